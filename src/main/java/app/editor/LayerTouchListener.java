/*
 * Touch listener for a layer list row that asks the adapter's drag callback to start dragging the
 * row's view holder when the row is pressed.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gizmo.layer.Layer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.util.arrays.i_2;

import net.teltanex.seamless.editor.LayerListFragment;

public final class LayerTouchListener implements View.OnTouchListener {

    /**
     * The layer argument is not kept.
     */
    public LayerTouchListener(LayerListFragment.LayerAdapter layerAdapter, Layer layer, LayerListFragment.LayerAdapter.LayerViewHolder layerViewHolder) {
        holder = layerAdapter;
        itemHolder = layerViewHolder;
    }

    public final LayerListFragment.LayerAdapter holder;
    public final LayerListFragment.LayerAdapter.LayerViewHolder itemHolder;

    // Starts dragging the item as soon as it is pressed.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        i_2.d(motionEvent, "event");
        // Dragging starts on first contact.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            Function1<RecyclerView.ViewHolder, Unit> onStartDrag = holder.getOnStartDrag();
            // With no drag callback set on the adapter, presses do nothing.
            if (onStartDrag != null) {
                onStartDrag.invoke(itemHolder);
            }
        }
        // Returning false leaves the touch unconsumed, so the view still handles it as usual.
        return false;
    }

}
