/*
 * Shows the editor's layers in a horizontal RecyclerView, with a background-color tile first and
 * an add-layer tile last, and lets the user select layers and drag them into a new order. The
 * fragment shares EditorViewModel with its parent fragment. Adapter callbacks write into the view
 * model through swapLayers and selectedLayer. Three LayerListObserver instances push view-model
 * changes back into the adapter. The adapter is built in onViewCreated before those observers are
 * registered, because they reach it through the fragment's adapter property.
 */
package net.teltanex.seamless.editor

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import net.teltanex.seamless.R
import app.debug.DebugLog
import app.editor.EditorViewModel
import app.editor.LayerClickListener
import app.editor.LayerTouchListener
import app.gizmo.layer.BitmapLayer
import app.gizmo.layer.Layer

class LayerListFragment : Fragment() {

    /**
     * Scoped to the parent fragment's ViewModelStore, so this list and its parent see the same
     * view model; requireParentFragment throws if the fragment is not nested.
     */
    private val viewModel: EditorViewModel by viewModels(ownerProducer = { requireParentFragment() })
    lateinit var adapter: LayerAdapter
    private var surfaceColor: Int = Color.WHITE
    private var secondaryColor: Int = Color.WHITE

    /**
     * Resolves the theme's surface and secondary colors once per attach; the adapter uses them as
     * the unselected and selected card colors.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        surfaceColor = TypedValue().let {
            context.theme.resolveAttribute(com.google.android.material.R.attr.colorSurface, it, true)
            it.data
        }
        secondaryColor = TypedValue().let {
            context.theme.resolveAttribute(com.google.android.material.R.attr.colorSecondary, it, true)
            it.data
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_layer_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (view is RecyclerView) {
            // Starts empty; the real list arrives when the layerListUpdate observer fires and
            // replaces the adapter's list.
            adapter = LayerAdapter(emptyList(), surfaceColor, secondaryColor)
            // Any existing "shape-list" fragment is removed in the same transaction the new
            // ShapeListFragment is shown with, so only one copy ends up in the parent's child
            // fragment manager.
            adapter.onAddLayerClick = {
                val parent = parentFragment
                if (parent is EditorFragment) {
                    val fm = parent.childFragmentManager
                    val transaction = fm.beginTransaction()
                    val prev = fm.findFragmentByTag("shape-list")
                    if (prev != null) {
                        transaction.remove(prev)
                    }
                    ShapeListFragment().show(transaction, "shape-list")
                } else {
                    // the log tag is the caller's file and line
                    val element = Thread.currentThread().stackTrace[3]
                    Log.e(String.format("(%s:%d)", element.fileName, element.lineNumber), "${LayerListFragment::class.java.simpleName} should be attached to a ${EditorFragment::class.java.simpleName}")
                }
            }
            adapter.onBackgroundClick = {
                val parent = parentFragment
                if (parent is EditorFragment) {
                    parent.showColorPicker("bg-color")
                } else {
                    // the log tag is the caller's file and line
                    val element = Thread.currentThread().stackTrace[3]
                    Log.e(String.format("(%s:%d)", element.fileName, element.lineNumber), "${LayerListFragment::class.java.simpleName} should be attached to a ${EditorFragment::class.java.simpleName}")
                }
            }
            // Receives layer indexes, not adapter positions; onMove has already subtracted the
            // background tile's offset.
            adapter.onLayerMoved = { from, to ->
                viewModel.swapLayers(from, to, true)
            }
            adapter.onLayerSelected = {
                viewModel.selectedLayer.value = it
            }

            // Horizontal, matching the LEFT and RIGHT drag flags that DragTouchCallback uses when
            // dragEnabled is true.
            view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            view.adapter = adapter

            val callback = DragTouchCallback(adapter, true)
            val helper = ItemTouchHelper(callback)
            helper.attachToRecyclerView(view)

            // Long-press drag is disabled in DragTouchCallback, so a drag can only begin when a
            // view holder is handed to this callback.
            adapter.onStartDrag = { helper.startDrag(it) }
        }
        // Each observer's what code selects the branch in LayerListObserver.onChanged that casts
        // and applies that stream's value.
        viewModel.layerListUpdate.observe(viewLifecycleOwner, LayerListObserver(LayerListObserver.LAYERS_WHAT, this))
        viewModel.selectedLayer.observe(viewLifecycleOwner, LayerListObserver(LayerListObserver.SELECTED_LAYER_WHAT, this))
        viewModel.backgroundColor.observe(viewLifecycleOwner, LayerListObserver(LayerListObserver.BACKGROUND_WHAT, this))
    }

    /**
     * dragEnabled picks horizontal (true) or vertical drag directions. Swipe flags are 0 in both
     * cases, so no row is ever swiped and onSwiped is empty.
     */
    class DragTouchCallback(private val adapter: LayerAdapter, private val dragEnabled: Boolean) : ItemTouchHelper.Callback() {
        override fun isLongPressDragEnabled(): Boolean = false

        override fun isItemViewSwipeEnabled(): Boolean {
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return if (dragEnabled) {
                ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
            } else ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        }

        /**
         * Keeps the first (background) and last (add) positions out of any drag. With 3 layers,
         * itemCount is 5 and addPos is 4, so only positions 1 to 3 can trade places.
         */
        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val c = recyclerView.adapter?.itemCount ?: 0
            val addPos = c - 1
            return current.adapterPosition != addPos && target.adapterPosition != addPos
                    && current.adapterPosition != 0 && target.adapterPosition != 0
        }

        /**
         * Repeats the canDropOver check and returns true only when the move was applied.
         */
        override fun onMove(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val c = recyclerView.adapter?.itemCount ?: 0
            val addPos = c - 1
            return if (current.adapterPosition != addPos && target.adapterPosition != addPos
                    && current.adapterPosition != 0 && target.adapterPosition != 0) {
                val a = current.adapterPosition
                val b = target.adapterPosition
                Log.d("DragTouchHelperCallback", "onMove $a, $b")
                // The background tile shifts adapter positions by one, so one is subtracted to get
                // layer indexes. A move from position 1 to 3 passes 0 and 2. The adapter's own
                // list is not reordered here; it is replaced when layerListUpdate emits.
                adapter.onLayerMoved?.invoke(a - 1, b - 1)
                // Moves the row on screen at once, without waiting for the view model to emit a
                // new list.
                adapter.notifyItemMoved(a, b)
                true
            } else {
                false
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        /**
         * Adds only a debug log after the base class handles the move.
         */
        override fun onMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
            if (DebugLog.DEBUG) {
                // the log tag is the caller's file and line
                val element = Thread.currentThread().stackTrace[3]
                Log.d(String.format("(%s:%d)", element.fileName, element.lineNumber), "DragTouchHelperCallback onMove: $fromPos, $toPos")
            }
        }
    }

    /**
     * Positions are: 0 for the background tile, 1 to layers.size for the layers, and layers.size +
     * 1 for the add tile.
     */
    class LayerAdapter(var layers: List<Layer>, private val unselectedColor: Int, private val selectedColor: Int) : RecyclerView.Adapter<LayerAdapter.LayerViewHolder>() {
        /**
         * -1 means no layer is selected; bound rows compare it against layerData.id.
         */
        var selectedId: Long = -1L
        var backgroundColor: Int = Color.DKGRAY
        var onAddLayerClick: (() -> Unit)? = null
        var onBackgroundClick: (() -> Unit)? = null
        var onLayerMoved: ((Int, Int) -> Unit)? = null
        var onLayerSelected: ((Layer) -> Unit)? = null
        var onStartDrag: ((RecyclerView.ViewHolder) -> Unit)? = null

        init {
            setHasStableIds(false)
        }

        /**
         * Type codes are 3 for the background tile, 2 for the add tile and 0 for a layer. With 2
         * layers, position 3 is the add tile.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position == 0 -> 3
                position == layers.size + 1 -> 2
                else -> 0
            }
        }

        override fun getItemCount(): Int {
            // One background tile, the layers, then one add tile.
            return 1 + layers.size + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
            return LayerViewHolder(when (viewType) {
                3 -> LayoutInflater.from(parent.context).inflate(R.layout.item_bg_color, parent, false)
                2 -> LayoutInflater.from(parent.context).inflate(R.layout.item_add_layer, parent, false)
                else -> LayoutInflater.from(parent.context).inflate(R.layout.item_layer, parent, false)
            })
        }

        /**
         * Click and touch listeners are set again on every bind, so a recycled view always acts on
         * the layer it currently shows.
         */
        override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            when (viewType) {
                3 -> {
                    holder.view.setOnClickListener {
                        onBackgroundClick?.invoke()
                    }
                    holder.view.findViewById<View>(R.id.viewBackgroundColor).setBackgroundColor(backgroundColor)
                }
                2 -> {
                    holder.view.setOnClickListener {
                        onAddLayerClick?.invoke()
                    }
                }
                else -> {
                    // Subtracting 1 skips the background tile; position 1 maps to layers[0].
                    val layer = layers[position - 1]

                    holder.view.apply {
                        // Only a BitmapLayer sets the image and its tint, taken from
                        // layerData.color.
                        if (layer is BitmapLayer) {
                            findViewById<ImageView>(R.id.layerImageView).apply {
                                setImageBitmap(layer.bitmap)
                                imageTintList = ColorStateList.valueOf(layer.layerData.color)
                            }
                        }
                        // Stores the bound layer on the view itself.
                        tag = layer
                        findViewById<View>(R.id.layerBackgroundView).apply {
                            // The activated state and the card color both follow selectedId, so a
                            // change in selection needs a rebind to show.
                            isActivated = layer.layerData.id == selectedId
                        }
                        (this as? MaterialCardView)?.setCardBackgroundColor(
                            if (layer.layerData.id == selectedId) selectedColor else unselectedColor
                        )
                        setOnClickListener(LayerClickListener(this@LayerAdapter, layer, holder))
                        findViewById<View>(R.id.dragHandle).setOnTouchListener(LayerTouchListener(this@LayerAdapter, layer, holder))
                    }
                }
            }
        }

        inner class LayerViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
