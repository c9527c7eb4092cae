/*
 * Shows a bottom sheet listing shape images, with an add-user-image entry first, and sends each
 * tap either to a PNG bitmap load or to the parent editor's image picker. onViewCreated works out
 * the column count from the screen width, builds the item list and attaches ShapeAdapter. The
 * adapter stores each item as its row's view tag, and one shared click listener dispatches on that
 * tag's type. Both tap paths log a Firebase select-content event.
 */
package net.teltanex.seamless.editor

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import app.editor.EditorViewModel
import app.editor.ShapeBitmapHandler
import app.thumbnail.BitmapTarget
import app.export.asset.AssetCatalog

import net.teltanex.seamless.R

import kotlin.math.floor

/** Show a grid of shape drawables. */
class ShapeListFragment : BottomSheetDialogFragment() {

    /**
     * Scoped to the parent fragment's ViewModel store, so this sheet and its parent get the same
     * EditorViewModel; reading it throws if the sheet has no parent fragment.
     */
    val viewModel: EditorViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /**
     * Replaced in onViewCreated; the initial 4 is not used by the shown code.
     */
    private var spanCount = 4

    /**
     * Marker object that lets the adapter and the click listener tell the add entry apart from Uri
     * items.
     */
    class AddUserImageItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shape_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val shapeImageSize: Int = resources.getDimensionPixelSize(R.dimen.layer_image_size)
        val shapeViewWidth = shapeImageSize + resources.getDimensionPixelSize(R.dimen.keyline_3) * 2
        // Example: a 100 px image with a 16 px keyline gives a 132 px cell, and dividing by 133 on
        // a 1080 px screen gives 8.12, which floors to 8 columns.
        spanCount = floor(resources.displayMetrics.widthPixels / (shapeViewWidth + 1).toFloat()).toInt()
        // The list is only set up when the inflated root is itself a RecyclerView; otherwise the
        // sheet stays empty.
        if (view is RecyclerView) {
            val items: MutableList<Any> = ArrayList()
            items.add(AddUserImageItem())
            // Catalog textures follow the marker; onBindViewHolder loads an image only for entries
            // that are Uri.
            items.addAll(AssetCatalog.fromContext(requireContext()).textures)
            with(view) {
                layoutManager = when {
                    // A count of 0 or 1 falls back to a vertical list, because GridLayoutManager
                    // rejects a span count below 1.
                    spanCount <= 1 -> LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    else -> GridLayoutManager(context, spanCount)
                }
                adapter = ShapeAdapter(items)
            }
        }
    }

    private inner class ShapeAdapter(private val items: List<Any>) : RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder>() {
        /**
         * Reads the tag set at bind time, so a recycled row always acts on its current item; tags
         * of any other type are ignored.
         */
        private val clickListener: View.OnClickListener = View.OnClickListener { v ->
            v.tag.also { tag ->
                when (tag) {
                    is Uri -> selectShapeImage(tag)
                    is AddUserImageItem -> launchUserImagePicker()
                }
            }
        }
        private val addViewType = 1

        override fun getItemCount() = items.size

        /**
         * The default view type from super is 0, which differs from addViewType, so
         * onCreateViewHolder can pick the layout.
         */
        override fun getItemViewType(position: Int) = when (items[position]) {
            is AddUserImageItem -> addViewType
            else -> super.getItemViewType(position)
        }

        override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
            val item = items[position]
            when (item) {
                is Uri -> item.also { uri ->
                    Glide.with(holder.itemView.context)
                            .load(uri)
                            .into(holder.itemView.findViewById<ImageView>(R.id.shapeImageView))
                }
                is AddUserImageItem -> {
                    // TODO: add add user image icon
                }
            }

            // Tag and listener are set on every bind because holders are reused for different
            // positions.
            holder.itemView.apply {
                tag = item
                setOnClickListener(clickListener)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {

            val layoutRes = when (viewType) {
                addViewType -> R.layout.item_add_user_image
                else -> R.layout.item_shape
            }
            return LayoutInflater.from(parent.context)
                    .inflate(layoutRes, parent, false)
                    .let {
                        ShapeViewHolder(it)
                    }
        }

        private inner class ShapeViewHolder(item: View) : RecyclerView.ViewHolder(item)
    }

    private fun launchUserImagePicker() {
        if (parentFragment is EditorFragment)
            (parentFragment as EditorFragment).launchImagePicker()
        else {
            val message = "${ShapeListFragment::class.java.simpleName} should be attached to a ${EditorFragment::class.java.simpleName}"
            // tag the warning with the caller's source position
            val element = Thread.currentThread().stackTrace[3]
            Log.w(String.format("(%s:%d)", element.fileName, element.lineNumber), message)
        }
        // Analytics are logged only while a context is available, but the sheet is dismissed
        // either way, even after the warning path.
        val context = context
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleOf(
                    FirebaseAnalytics.Param.ITEM_ID to "UserImage",
                    FirebaseAnalytics.Param.ITEM_NAME to "UserImage",
                    FirebaseAnalytics.Param.CONTENT_TYPE to "image"
            ))
        }
        dismiss()
    }

    private fun selectShapeImage(uri: Uri) {
        // Only last segments ending in "png" (case-insensitive) are loaded; for example "star.PNG"
        // loads, while "star.svg" is skipped but still logged below.
        uri.lastPathSegment?.also {
            if (it.endsWith("png", true)) {
                val uriString = uri.toString()
                Glide.with(requireContext()).asBitmap()
                        .load(uriString)
                        .into(BitmapTarget(ShapeBitmapHandler(this, uriString)))
            }
        }

        // "Null" stands in as the item ID when the Uri has no last segment; unlike the picker
        // path, this path does not dismiss the sheet.
        val path: String = uri.lastPathSegment ?: "Null"
        val context = context ?: return
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleOf(
                FirebaseAnalytics.Param.ITEM_ID to path,
                FirebaseAnalytics.Param.ITEM_NAME to path,
                FirebaseAnalytics.Param.CONTENT_TYPE to "shape"
        ))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
