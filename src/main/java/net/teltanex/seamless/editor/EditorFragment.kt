/*
 * Hosts the pattern editor. It works out which project to open: an existing project URI, a new
 * project made from a template or from nothing, or the URI saved before the view was recreated. It
 * then connects the EditorViewModel's LiveData to the editor view, both toolbars, the bottom sheet
 * and the layer list, and it saves the project on every pause. Colour editing goes from
 * showColorPicker to a child ColorFragment, which calls onColorPreview for live changes and
 * onColorConfirmed to push one undoable action. A banner AdView is shown until the remove-ads
 * upgrade is entitled; it fades out on each user interaction and fades back in 3 s after the last
 * one.
 */
package net.teltanex.seamless.editor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import app.project.ProjectViewModel
import app.billing.BillingViewModel
import app.billing.db.PurchaseList
import app.ui.binding.EditorBinding
import app.editor.BottomSheetCallback
import app.editor.CosineInterpolator
import app.editor.EditorViewModel
import app.editor.GridEnabledObserver
import app.editor.GridToggleListener
import app.editor.HideViewRunnable
import app.editor.EditorMenuListener
import app.editor.LayerSelectionObserver
import app.editor.ToolbarMenuListener
import app.editor.MenuItemEnabler
import app.action.ColorAction
import app.action.BackgroundColorAction
import app.editor.color.ColorFragment
import app.gizmo.layer.Layer
import app.export.project.ProjectData
import app.project.repository.ProjectRepository
import app.debug.DebugLog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.teltanex.seamless.MainActivity
import net.teltanex.seamless.R

class EditorFragment : Fragment(), ColorFragment.OnColorChangeListener {

    /**
     * Set from the arguments, from the createProject callback or from saved state, and checked
     * with isInitialized before it is loaded or saved.
     */
    lateinit var projectUri: Uri

    /**
     * Scoped to this fragment, while projectManager and adViewModel are shared with every fragment
     * of the activity.
     */
    val editorViewModel: EditorViewModel by viewModels()
    private val projectManager: ProjectViewModel by activityViewModels()
    private val adViewModel: BillingViewModel by activityViewModels()
    private lateinit var layerListFragment: LayerListFragment

    private var _binding: EditorBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! on the null backing field.
     */
    val binding get() = _binding!!
    /**
     * Both sets are cloned from the same layout in onViewCreated, and only sheetConstraints gets
     * the extra bottom connection to the collapsed-sheet guideline.
     */
    @JvmField val baseConstraints = ConstraintSet()
    @JvmField val sheetConstraints = ConstraintSet()
    /**
     * Posts to the main thread, so showAdRunnable can touch the AdView directly; it is also used
     * to cancel a pending show.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val showAdRunnable = ShowAdRunnable()
    private var adView: AdView? = null
    /**
     * Never reset, so the AdView is sized and loaded once per fragment instance even when the view
     * is created again.
     */
    private var adLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = EditorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (adView?.parent as? ViewGroup)?.removeView(adView)
        _binding = null
    }

    override fun onDestroy() {
        // Destroyed here rather than in onDestroyView because the same AdView instance is reused
        // by every view this fragment creates.
        adView?.destroy()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
        (activity as? MainActivity)?.userInteractionCallback = {
            DebugLog.d("onUserInteraction")
            adView?.let {
                // Checking visibility first means an ad that is already hidden is not animated
                // again.
                if (it.visibility == View.VISIBLE) {
                    it.animate().setDuration(500L).alpha(0f).withEndAction(HideViewRunnable(it)).start()
                }
            }
            handler.removeCallbacks(showAdRunnable)
            handler.postDelayed(showAdRunnable, 3000L)
        }
    }

    override fun onPause() {
        // Saves on every pause once the project exists and has finished loading; with no layers or
        // background colour set, an empty list and DKGRAY are written.
        val layerViews = editorViewModel.layerListLive.value ?: emptyList()
        val backgroundColor = editorViewModel.backgroundColor.value ?: Color.DKGRAY
        val list = layerViews.map { it.layerData }
        val projectData = ProjectData(list, backgroundColor)
        // Comparing loading with false also skips the save while loading is still null, so a
        // project that is only half loaded never overwrites the stored one.
        if (::projectUri.isInitialized && editorViewModel.loading.value == false) projectManager.saveProject(projectUri, projectData)
        adView?.pause()
        (activity as? MainActivity)?.let {
            it.userInteractionCallback = null
        }
        handler.removeCallbacks(showAdRunnable)
        super.onPause()
    }

    /**
     * Called for intermediate picker values; it changes the state directly and records nothing for
     * undo.
     */
    override fun onColorPreview(id: String, color: Int) {
        if (id == BG_COLOR_ID) {
            // Only the LiveData is set here; the observer registered in onViewCreated passes the
            // colour on to the editor view.
            editorViewModel.backgroundColor.value = color
        } else if (id == LAYER_COLOR_ID) {
            val layerView = binding.editorView.selectedLayer
            if (layerView != null) {
                layerView.layerData.color = color
                layerView.lastUpdated = System.currentTimeMillis()
                layerView.updateColorFilter()
                binding.editorView.invalidate()
                val adapter = layerListFragment.adapter
                // indexOf returns -1 for a layer that is not in the list, which equals
                // NO_POSITION. A layer at list index 2 is refreshed at adapter position 3.
                val index = adapter.layers.indexOf(layerView)
                if (index != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChanged(index + 1) // adapter positions are shifted by one
                }
            }
        }
    }

    override fun onColorConfirmed(id: String, startingColor: Int, newColor: Int) {
        // The confirmed change from startingColor to newColor is pushed as one undoable action.
        if (id == BG_COLOR_ID) {
            editorViewModel.pushAction(BackgroundColorAction(editorViewModel, startingColor, newColor))
        } else if (id == LAYER_COLOR_ID) {
            val layerView = binding.editorView.selectedLayer
            if (layerView != null) {
                editorViewModel.pushAction(ColorAction(layerView, startingColor, newColor))
                // Called after the layer colour action is pushed; the background branch does not
                // call it.
                editorViewModel.updateLayerOrder()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = arguments
        val startWithNewProject = arguments?.getParcelable<Uri?>(ARG_PROJECT_URI)
        // The cast throws if the layout holds no LayerListFragment under this id, so the layout
        // must always include it.
        layerListFragment = childFragmentManager.findFragmentById(R.id.layerListFragment) as LayerListFragment

        // A view recreated from the back stack keeps the project the view model already holds.
        if (savedInstanceState == null && !::projectUri.isInitialized) {
            // A non-null URI that is not a file template is loaded as an existing project; a
            // template or no URI goes down the new-project path.
            if (startWithNewProject != null && !ProjectRepository.isFileTemplateUri(startWithNewProject)) {
                DebugLog.d("loading existing project")
                this.projectUri = startWithNewProject
                editorViewModel.loadProject(projectUri)
                projectManager.setProjectUri(projectUri)
            } else {
                DebugLog.d("creating new project")
                // createProject returns at once and creates the project in the background;
                // projectUri is set when the callback runs.
                runBlocking {
                    // The callback sets projectUri; until it runs, onPause and onSaveInstanceState
                    // find no project URI.
                    projectManager.createProject(templateUri = startWithNewProject, callback = { uri ->
                        this@EditorFragment.projectUri = uri
                        editorViewModel.loadProject(projectUri)
                    })
                }
            }
        } else if (savedInstanceState != null) {
            // Restores the URI that onSaveInstanceState stored under the same key as the argument.
            val p = savedInstanceState.getParcelable<Uri>(ARG_PROJECT_URI)
            if (p != null) projectUri = p
        }

        // The integer picks the handler in ObserverAdapter: 0 for the layer list, 1 for the
        // background colour and 2 for the export flag.
        editorViewModel.layerListLive.observe(viewLifecycleOwner, ObserverAdapter<List<Layer>>(0, this))
        editorViewModel.backgroundColor.observe(viewLifecycleOwner, ObserverAdapter<Int>(1, this))
        // Keeps needsSquare with an active observer for as long as the view lives, although its
        // values are ignored here.
        editorViewModel.needsSquare.observe(viewLifecycleOwner, NoOpObserver<Boolean>())
        editorViewModel.canExport.observe(viewLifecycleOwner, ObserverAdapter<Boolean>(2, this))

        // postValue sets the selection later on the main thread, not at once, so selectedLayer
        // observers run after the view's own callback has returned.
        binding.editorView.setOnSelectionChangeListener { layerView -> editorViewModel.selectedLayer.postValue(layerView) }
        // Every finished transform gesture becomes one entry on the view model's undo stack.
        binding.editorView.setOnSaveTransformActionListener { action -> editorViewModel.pushAction(action) }

        baseConstraints.clone(binding.constraintLayoutEditor)
        sheetConstraints.clone(binding.constraintLayoutEditor)
        // This extra connection keeps the editor view above the collapsed sheet whenever
        // sheetConstraints is applied.
        sheetConstraints.connect(R.id.editorView, ConstraintSet.BOTTOM, R.id.guidelineSheetCollapsed, ConstraintSet.TOP)
        // The 500 ms cosine-eased ChangeBounds is given to BottomSheetCallback, which gets the
        // constraint layout and this fragment as well.
        var transition: ChangeBounds = ChangeBounds()
        transition.duration = 500L
        transition.interpolator = CosineInterpolator.INSTANCE
        val behavior = BottomSheetBehavior.from(binding.bottomSheetEditor)
        val bottomSheetCallback = BottomSheetCallback(this, binding.constraintLayoutEditor, transition)
        behavior.addBottomSheetCallback(bottomSheetCallback)
        // Starts expanded every time the view is created, whatever state the sheet was in before.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        // navigation stuff
        val navController = findNavController()
        // Built from the graph, so the graph's start destination counts as top level and gets no
        // up arrow.
        val appBarConfiguration = AppBarConfiguration(navController.graph)
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
        val menu: Menu = binding.toolbar.menu
        val undoItem = menu.findItem(R.id.menu_item_undo)
        // The undo and redo items are enabled or disabled as canUndo and canRedo change.
        editorViewModel.canUndo.observe(viewLifecycleOwner, MenuItemEnabler(0, undoItem))
        val redoItem = menu.findItem(R.id.menu_item_redo)
        editorViewModel.canRedo.observe(viewLifecycleOwner, MenuItemEnabler(1, redoItem))
        binding.toolbar.setOnMenuItemClickListener(ToolbarMenuListener(this))

        val toolbar = binding.layerOptionsToolbar
        val toolbarMenu = toolbar.menu
        val a = requireActivity()
        // The layer options menu is inflated into the second toolbar through the activity's menu
        // inflater each time the view is created.
        a.menuInflater.inflate(R.menu.menu_layer_options, toolbarMenu)
        val gridSwitchItem = toolbarMenu.findItem(R.id.menu_item_grid_switch)
        val colorItem = toolbarMenu.findItem(R.id.menu_item_color)
        val duplicateItem = toolbarMenu.findItem(R.id.menu_item_duplicate)
        val deleteItem = toolbarMenu.findItem(R.id.menu_item_delete)

        val gridSwitchMenuItemView = gridSwitchItem.actionView
        // The switch sits inside the grid item's action layout; if it is missing, the exception
        // names the resource that could not be found.
        val gridSwitchView = gridSwitchMenuItemView.findViewById<SwitchMaterial>(R.id.gridSwitchItem)
                ?: throw NullPointerException("Missing required view with ID: "
                        + gridSwitchMenuItemView.resources.getResourceName(R.id.gridSwitchItem))
        val relativeLayout = gridSwitchMenuItemView as RelativeLayout
        var isChecked = editorViewModel.gridEnabled.value
        // With no stored grid value, the switch starts checked.
        if (isChecked == null) isChecked = true
        gridSwitchView.isChecked = isChecked
        // The listener is attached after isChecked is set, so setting the initial state does not
        // report a toggle.
        gridSwitchView.setOnCheckedChangeListener(GridToggleListener(this))

        editorViewModel.gridEnabled.observe(viewLifecycleOwner, GridEnabledObserver(binding.editorView))
        binding.layerOptionsToolbar.setOnMenuItemClickListener(EditorMenuListener(this, binding.editorView))
        // The selection observer receives the colour, duplicate and delete items along with the
        // editor view.
        editorViewModel.selectedLayer.observe(viewLifecycleOwner, LayerSelectionObserver(binding.editorView, colorItem, duplicateItem, deleteItem))

        adViewModel.inventory.observe(viewLifecycleOwner, object : Observer<PurchaseList?> {
            override fun onChanged(purchaseEvent: PurchaseList?) {
                val entitled = purchaseEvent?.entitled
                DebugLog.d("remove ads upgrade entitled: $entitled")
                // Until the upgrade is owned (no row yet, or false) the AdView is created at most
                // once and shown in its container.
                if (entitled == true) {
                    binding.adViewContainer.visibility = View.GONE
                } else {
                    if (adView == null) {
                        adView = AdView(requireContext())
                    }
                    // The AdView outlives the view, so it is added to each new container.
                    if (adView?.parent == null) binding.adViewContainer.addView(adView)
                    // Each non-entitled inventory change adds one more layout listener, and
                    // adLoaded lets only the first layout pass size and load the ad.
                    binding.adViewContainer.viewTreeObserver
                            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    if (!adLoaded) {
                                        adLoaded = true
                                        adView?.let {
                                            val display = requireActivity().windowManager.defaultDisplay
                                            val outMetrics = DisplayMetrics()
                                            display.getMetrics(outMetrics)
                                            val density = outMetrics.density
                                            val originalAdWidthPx = binding.adViewContainer.width.toFloat()
                                            // A container that has not been measured yet reports 0
                                            // width, so the screen width is used instead. For
                                            // example, 1080 px at density 2.75 gives 392 dp after
                                            // toInt truncation.
                                            val adWidth = if (originalAdWidthPx == 0f) {
                                                outMetrics.widthPixels.toFloat()
                                            } else {
                                                originalAdWidthPx
                                            }

                                            val adWidthDp = (adWidth / density).toInt()
                                            // Asks the ads library for an anchored adaptive banner
                                            // size that fits this width in dp for the current
                                            // orientation.
                                            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidthDp)
                                            it.adSize = adSize
                                        }
                                        adView?.adUnitId = "ca-app-pub-0000000000000000/0000000000"
                                        // The ad is requested only after its size and unit id have
                                        // been set.
                                        adView?.loadAd(AdRequest.Builder().build())
                                    }
                                }
                            })
                    // Shown at once, before the ad has loaded; the layout listener then loads it
                    // on the next layout pass.
                    binding.adViewContainer.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the project URI under the argument key so that onViewCreated can restore it.
        outState.putParcelable(ARG_PROJECT_URI, projectUri)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Permission is checked again through checkSelfPermission instead of reading grantResults;
        // any other request code, or a refusal, is only logged.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE && hasStoragePermission()) {
            DebugLog.d("permission granted launching image picker")
            launchImagePicker()
        } else {
            DebugLog.e("requestCode = $requestCode, permission granted = ${hasStoragePermission()}")
        }
    }

    fun launchImagePicker() {
        if (hasStoragePermission()) {
            (activity as? MainActivity)?.refreshAd()
            val i = Intent()
            i.action = Intent.ACTION_PICK
            i.type = "image/*"

            // The picked image comes back in onActivityResult under RESULT_LOAD_IMAGE.
            startActivityForResult(i, RESULT_LOAD_IMAGE)
        } else {
            val permissions = arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
            // The reply arrives in onRequestPermissionsResult, which calls this method again once
            // access is granted.
            requestPermissions(permissions, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
        }
    }

    private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == RESULT_LOAD_IMAGE) {
            (activity as? MainActivity)?.showPopupAd()
            if (resultCode == Activity.RESULT_OK) {
                val userImageUri = data?.data
                if (userImageUri != null) {
                    DebugLog.d("saving user image $userImageUri")
                    // Copying the image into the project runs in a lifecycle-bound coroutine, and
                    // the result is added as a layer only after the copy returns.
                    lifecycleScope.launch {
                        val saveUserImage = ProjectRepository.saveUserImage(
                                requireContext(),
                                projectUri,
                                userImageUri
                        )
                        editorViewModel.addUserImage(saveUserImage)
                    }
                } else {
                    DebugLog.e("user image uri null")
                }
            }
        }
    }

    fun showColorPicker(key: String) {
        val color = if (key == BG_COLOR_ID) {
            // The background colour must already be set before the background picker opens, or
            // this line throws.
            editorViewModel.backgroundColor.value!!
        } else {
            val b: Layer? = editorViewModel.selectedLayer.value
            // With no layer selected, the layer picker opens on white.
            if (b == null) Color.WHITE else b.layerData.color
        }

        // Any earlier picker with the same tag is removed in the same transaction that shows the
        // new one, so only one is ever attached.
        val f = childFragmentManager.findFragmentByTag(FRAG_COLOR)
        val transaction = childFragmentManager.beginTransaction()
        if (f != null)
            transaction.remove(f)
        val colorPickerDialogFragment = ColorFragment.newInstance(key, color)
        colorPickerDialogFragment.show(transaction, FRAG_COLOR)
    }

    companion object {
        const val ARG_PROJECT_URI = "project-uri"
        const val BG_COLOR_ID = "bg-color"
        const val LAYER_COLOR_ID = "layer-color"
        const val FRAG_COLOR = "frag-color"
        /**
         * The two request codes differ, so picker results and permission replies cannot be
         * mistaken for each other.
         */
        const val RESULT_LOAD_IMAGE = 1420
        const val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1421
    }

    /**
     * Makes the ad visible first and then fades its alpha up to 1 over 500 ms, reversing the
     * fade-out in the interaction callback.
     */
    inner class ShowAdRunnable : Runnable {
        override fun run() {
            DebugLog.d("showAdCallback called")
            adView?.let {
                it.visibility = View.VISIBLE
                it.animate().setDuration(500L).alpha(1f).start()
            }
        }
    }

    /**
     * Sends each LiveData value to one of the fragment's private handlers, chosen by index. The
     * owner must be an EditorFragment, and an index other than 0, 1 or 2 ignores the value.
     */
    class ObserverAdapter<T : Any>(private val index: Int, private val owner: Any) : Observer<T> {
        @Suppress("UNCHECKED_CAST")
        override fun onChanged(o: T) {
            when (index) {
                0 -> (owner as EditorFragment).onLayerListChanged(o as List<Layer>)
                1 -> (owner as EditorFragment).onBackgroundColorChanged(o as Int)
                2 -> (owner as EditorFragment).onCanExportChanged(o as Boolean)
            }
        }
    }

    /**
     * Accepts every value and does nothing with it.
     */
    class NoOpObserver<T : Any> : Observer<T> {
        override fun onChanged(o: T) {
            // do nothing
        }
    }

    private fun onLayerListChanged(list: List<Layer>) {
        DebugLog.d("layer list changed")
        // Hands the whole new list to the editor view on every change.
        binding.editorView.setLayers(list)
    }

    private fun onCanExportChanged(canExport: Boolean) {
        // The warning appears when export is not allowed, and the editor view gets the same flag
        // as its seamless hint.
        binding.textWarning.visibility = if (canExport) View.GONE else View.VISIBLE
        binding.editorView.setProbablySeamless(canExport)
    }

    private fun onBackgroundColorChanged(color: Int) {
        DebugLog.d("background color changed")
        // Sets the canvas colour of the editor view from the background colour LiveData.
        binding.editorView.canvasBackgroundColor = color
    }

}
