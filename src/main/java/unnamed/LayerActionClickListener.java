package unnamed;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import net.teltanex.seamless.editor.LayerListFragment;

/**
 * Mode 0 calls the adapter's add-layer callback, mode 1 its background callback; owner must be a
 * LayerListFragment.LayerAdapter.
 */
public final class LayerActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public LayerActionClickListener(int mode2, Object owner2) {
        this.mode = mode2;
        this.owner = owner2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                LayerListFragment.LayerAdapter layerAdapter = (LayerListFragment.LayerAdapter) this.owner;
                Function0<Unit> function03 = layerAdapter.getOnAddLayerClick();
                // Read at click time, so a callback set later still runs; a null callback makes
                // the click a no-op.
                if (function03 != null) {
                    function03.invoke();
                    return;
                }
                return;
            case 1:
                LayerListFragment.LayerAdapter layerAdapter2 = (LayerListFragment.LayerAdapter) this.owner;
                Function0<Unit> function04 = layerAdapter2.getOnBackgroundClick();
                if (function04 != null) {
                    function04.invoke();
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
