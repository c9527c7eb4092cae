/*
 * Handles a tap on a layer row: it takes the Layer from the view's tag, passes it to the adapter's
 * callback, stores its id as selected and redraws every row.
 */
package app.editor

import android.view.View
import net.teltanex.seamless.editor.LayerListFragment
import app.gizmo.layer.Layer

class LayerClickListener(
        private val owner: LayerListFragment.LayerAdapter,
        layer: Layer,
        holder: LayerListFragment.LayerAdapter.LayerViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val clickedLayer = v.tag as Layer
        owner.onLayerSelected?.invoke(clickedLayer)
        owner.selectedId = clickedLayer.layerData.id
        owner.notifyDataSetChanged()
    }
}
