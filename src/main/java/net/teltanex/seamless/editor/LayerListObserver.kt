/*
 * Relays EditorViewModel LiveData changes into LayerListFragment's adapter. There is one observer
 * per stream, and the id given to the constructor decides how the value is cast and applied.
 */
package net.teltanex.seamless.editor

import android.util.Log
import androidx.lifecycle.Observer
import app.debug.DebugLog
import app.gizmo.layer.Layer

class LayerListObserver<T>(private val id: Int, private val fragment: LayerListFragment) : Observer<T> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T) {
        when (id) {
            LAYERS_WHAT -> {
                if (DebugLog.DEBUG) {
                    // the log tag is the caller's file and line
                    val element = Thread.currentThread().stackTrace[3]
                    Log.d(String.format("(%s:%d)", element.fileName, element.lineNumber), "layer list changed")
                }
                val list: List<Layer> = t as List<Layer>
                fragment.adapter.apply {
                    // Replaces the whole list and redraws every row, since positions may have
                    // shifted.
                    layers = list
                    notifyDataSetChanged()
                }
            }
            SELECTED_LAYER_WHAT -> {
                val layer: Layer? = t as Layer?
                fragment.adapter.apply {
                    // A null selection maps to -1, so every row draws as unselected.
                    selectedId = layer?.layerData?.id ?: -1L
                    // Full refresh, because both the old and the new selected rows change their
                    // card color.
                    notifyDataSetChanged()
                }
            }
            BACKGROUND_WHAT -> {
                val layer = t as Int
                fragment.adapter.apply {
                    backgroundColor = layer
                    // Only position 0, the background tile, shows this color.
                    notifyItemChanged(0)
                }
                fragment.adapter.notifyItemChanged(0)
            }
        }
    }

    companion object {
        const val LAYERS_WHAT = 0
        const val SELECTED_LAYER_WHAT = 1
        const val BACKGROUND_WHAT = 2
    }
}
