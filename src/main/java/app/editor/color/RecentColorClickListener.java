/*
 * Click listener bound to one position in the recent-colours list. It reads the colour and the
 * callback from the adapter at click time, not at binding.
 */
package app.editor.color;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the colour at the bound position to the adapter's onColorSelected callback.
 */
public final class RecentColorClickListener implements View.OnClickListener {
    public final RecentColorAdapter adapter;
    public final int position;

    public RecentColorClickListener(RecentColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        Function1<? super Integer, Unit> listener = adapter.onColorSelected;
        if (listener != null) {
            // position must still fall inside adapter.colors when the click happens, or this read
            // throws ArrayIndexOutOfBoundsException. The int colour is boxed to Integer for the
            // callback.
            listener.invoke(adapter.colors[position]);
        }
    }
}
