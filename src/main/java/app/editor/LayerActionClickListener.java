/*
 * Forwards a view click to an optional callback on a layer list adapter, chosen by the mode fixed
 * at construction: 0 runs the add-layer callback, 1 the background callback.
 */
package app.editor;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import net.teltanex.seamless.editor.LayerListFragment;

public final class LayerActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public LayerActionClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The callback is fetched on every click, so one set after construction still fires; owner
        // must be a LayerAdapter or the cast fails.
        switch (this.mode) {
            case 0:
                LayerListFragment.LayerAdapter layerAdapter = (LayerListFragment.LayerAdapter) this.owner;
                Function0<Unit> onAddLayerClick = layerAdapter.getOnAddLayerClick();
                // A null callback means none is set, and the click is ignored.
                if (onAddLayerClick != null) {
                    onAddLayerClick.invoke();
                    return;
                }
                return;
            case 1:
                LayerListFragment.LayerAdapter adapter = (LayerListFragment.LayerAdapter) this.owner;
                Function0<Unit> onBackgroundClick = adapter.getOnBackgroundClick();
                if (onBackgroundClick != null) {
                    onBackgroundClick.invoke();
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
