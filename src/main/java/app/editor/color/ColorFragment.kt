/*
 * A dialog for choosing a colour. It takes an id and a start colour from its arguments, set by
 * newInstance. The user can change RGB with the picker view, alpha with the seek bar, or choose
 * from a horizontal list of recent colours, and the result is kept in currentColor. Every change
 * goes to the listener's onColorPreview, and dismissal sends onColorConfirmed with the start and
 * final colours. The listener is found in onAttach. The recent list is fed from the parent
 * fragment's EditorViewModel, and only when a parent exists.
 */
package app.editor.color

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.ColorInt
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.editor.EditorViewModel
import app.ui.binding.ColorPickerBinding
import net.teltanex.seamless.R
import kotlin.math.roundToInt

class ColorFragment : DialogFragment() {

    /**
     * Scoped to the parent fragment so the state is shared with it; requireParentFragment throws
     * without a parent, which is why the view model is only touched behind the parent check in
     * onViewCreated.
     */
    private val viewModel: EditorViewModel by viewModels({requireParentFragment()})
    private var listener: OnColorChangeListener? = null
    /**
     * Set only between onCreateView and onDestroyView; the !! reads assume the view exists.
     */
    private var binding: ColorPickerBinding? = null
    /**
     * Stays "none" when the arguments carry no key-id.
     */
    private var colorId: String = "none"
    /**
     * Kept unchanged after onViewCreated so onColorConfirmed can report the colour the dialog
     * opened with.
     */
    private var initialColor: Int = Color.WHITE
    private var currentColor: Int = Color.WHITE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The first match wins, in the order host context, parent fragment, target fragment; with
        // no match, return leaves listener null and every notification is silently dropped.
        listener = when {
            context is OnColorChangeListener -> context
            parentFragment is OnColorChangeListener -> parentFragment as OnColorChangeListener
            targetFragment is OnColorChangeListener -> targetFragment as OnColorChangeListener
            else -> return
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ColorPickerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keys must match those written by newInstance; with no arguments the colour defaults
        // to white.
        initialColor = arguments?.getInt("key-color", Color.WHITE) ?: Color.WHITE
        colorId = arguments?.getString("key-id") ?: colorId
        currentColor = initialColor
        val colorPickerView = binding!!.colorPicker
        val alphaSeekBar = binding!!.alphaSeekBar
        colorPickerView.setCurrentColor(currentColor)
        // Maps alpha 0..255 onto the bar's range, e.g. alpha 128 with max 100 gives 50.196, which
        // rounds to 50.
        alphaSeekBar.progress = (Color.alpha(currentColor) / 255f * alphaSeekBar.max).roundToInt()
        colorPickerView.setListener { color: Int ->
            val alpha = (alphaSeekBar.progress.toFloat() / alphaSeekBar.max * 255f).roundToInt()
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            currentColor = Color.argb(alpha, red, green, blue)
            notifyColorChanged()
        }
        alphaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set from code, as in onViewCreated and the recent-colour callback, is
                // ignored, so syncing the bar causes no second notification.
                if (!fromUser) return
                // Only the alpha channel is replaced; RGB comes from the current colour.
                val alpha = (progress.toFloat() / seekBar.max * 255f).roundToInt()
                val red = Color.red(currentColor)
                val green = Color.green(currentColor)
                val blue = Color.blue(currentColor)
                currentColor = Color.argb(alpha, red, green, blue)
                notifyColorChanged()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        val recentColorsList = view.findViewById<RecyclerView>(R.id.recentColorsList)
        recentColorsList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recentColorsList.adapter = RecentColorAdapter()
        val adapter = recentColorsList.adapter as RecentColorAdapter
        // A recent colour replaces all four channels, including alpha, and the picker and bar are
        // synced to it.
        adapter.onColorSelected = { color: Int ->
            currentColor = color
            colorPickerView.setCurrentColor(currentColor)
            alphaSeekBar.progress = (Color.alpha(currentColor) / 255f * alphaSeekBar.max).roundToInt()
            notifyColorChanged()
        }
        // Guards the parent-scoped view model, which would throw without a parent fragment;
        // without one the recent list stays empty.
        if (parentFragment != null)
            viewModel.layerOrder.observe(viewLifecycleOwner, RecentColorsObserver(recentColorsList))
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Fires on every dismissal, including cancel; if nothing changed, the old and new colours
        // are equal.
        listener?.onColorConfirmed(colorId, initialColor, currentColor)
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun notifyColorChanged() {
        listener?.onColorPreview(colorId, currentColor)
    }

    interface OnColorChangeListener {

        /**
         * Called whenever the selected color changes.
         *
         * @param id
         * @param color
         */
        fun onColorPreview(id: String, @ColorInt color: Int)

        /**
         * Called when the dialog is dismissed.
         *
         * @param id
         * @param oldColor
         * @param newColor
         */
        fun onColorConfirmed(
                id: String,
                @ColorInt oldColor: Int,
                @ColorInt newColor: Int
        )
    }

    /**
     * Replaces the adapter's whole array and redraws the full list; it relies on the adapter being
     * the RecentColorAdapter set in onViewCreated.
     */
    internal class RecentColorsObserver(private val recyclerView: RecyclerView) : Observer<IntArray> {
        override fun onChanged(value: IntArray) {
            val adapter = recyclerView.adapter as RecentColorAdapter
            adapter.colors = value
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /** A picker for the colour with the given id, starting from color. */
        fun newInstance(id: String, @ColorInt color: Int) = ColorFragment().apply {
            // These are the keys read back in onViewCreated.
            arguments = bundleOf("key-id" to id, "key-color" to color)
        }
    }
}
