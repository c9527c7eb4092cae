package app.editor;

import android.view.View;

import h.c.b.a.a.h_2;

/**
 * GONE also frees the view's layout space, not just its pixels.
 */
public final class HideViewRunnable implements Runnable {

    public HideViewRunnable(h_2 hiddenView) {
        view = hiddenView;
    }

    public final h_2 view;

    @Override
    public final void run() {
        view.setVisibility(View.GONE);
    }

}
