/*
 * Runnable that sets the given ad view to GONE each time it runs, so it stops taking layout space.
 */
package app.editor;

import android.view.View;

import com.google.android.gms.ads.AdView;

public final class HideViewRunnable implements Runnable {

    public HideViewRunnable(AdView hiddenView) {
        view = hiddenView;
    }

    public final AdView view;

    @Override
    public final void run() {
        view.setVisibility(View.GONE);
    }

}
