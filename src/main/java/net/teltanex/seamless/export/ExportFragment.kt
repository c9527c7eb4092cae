/*
 * Shows a tiled preview of a project's texture and saves it as an image file. onViewCreated wires
 * the toolbar, the size and format spinners and the seek bar to helper listeners and observers,
 * each given this fragment, while ExportViewModel holds the chosen size, format and quality. When
 * findProject yields a non-null project, ProjectTextureLoader runs once the fragment is started.
 * export reads the public exportState and compressFormat fields, checks storage permission, saves
 * on the IO dispatcher, then posts a notification, tells MainActivity and leaves the export
 * screen.
 */
package net.teltanex.seamless.export

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap.CompressFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import app.ui.binding.ExportFragmentBinding
import app.export.ui.ExportFormatObserver
import app.export.ui.ExportFormatSelectedListener
import app.export.ui.ExportMenuListener
import app.export.ui.ExportViewModel
import app.export.ui.ImageSaveJob
import app.export.ui.ImageSizeSelectedListener
import app.export.ui.PreviewSizeObserver
import app.export.ui.ProjectTextureLoader
import app.export.ui.TileSeekBarListener
import app.export.ui.TileSizeObserver
import app.export.ui.TiledPattern
import app.export.ProjectFileNames
import app.project.repository.Project

import java.util.Date

import net.teltanex.seamless.MainActivity
import net.teltanex.seamless.R

class ExportFragment : Fragment() {
    val viewModel: ExportViewModel by viewModels()
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! here assumes the
     * view exists.
     */
    @JvmField var binding: ExportFragmentBinding? = null
    @JvmField var compressFormat: CompressFormat? = null
    /**
     * Tied to the fragment rather than the view, so it survives view recreation and is only
     * recycled in onDestroy.
     */
    @JvmField var exportState: TiledPattern? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.export_fragment, container, false)
        binding = ExportFragmentBinding.bind(root)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        exportState?.recycle()
        exportState = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val uri = arguments?.getParcelable<Uri>("project-uri")
        val navController = findNavController()
        val graph = navController.graph

        val appBarConfiguration = AppBarConfiguration(graph)
        binding!!.toolbar.setupWithNavController(navController, appBarConfiguration)
        binding!!.toolbar.setOnMenuItemClickListener(ExportMenuListener(this@ExportFragment))

        val sizes = ExportViewModel.sizes
        binding!!.sizeSpinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item, sizes
        )
        // indexOf returns -1 when the stored size is null or not in the list, so maxOf(-1, 0)
        // falls back to the first entry.
        binding!!.sizeSpinner.setSelection(
            maxOf(
                sizes.indexOf(viewModel.selectedSize.value),
                0
            )
        )
        binding!!.sizeSpinner.onItemSelectedListener = ImageSizeSelectedListener(this@ExportFragment, sizes)

        viewModel.selectedSize.observe(viewLifecycleOwner, PreviewSizeObserver(this@ExportFragment))

        val formats = ExportViewModel.formats
        binding!!.typeSpinner.adapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item, formats
        )
        // Same fallback as the size spinner: an unknown or null format selects index 0.
        binding!!.typeSpinner.setSelection(
            maxOf(
                formats.indexOf(viewModel.selectedFormat.value),
                0
            )
        )
        binding!!.typeSpinner.onItemSelectedListener = ExportFormatSelectedListener(this@ExportFragment, formats)

        viewModel.selectedFormat.observe(viewLifecycleOwner, ExportFormatObserver(this@ExportFragment))

        viewModel.selectedQuality.observe(viewLifecycleOwner, TileSizeObserver(this@ExportFragment))

        binding!!.sizeSeekBar.setOnSeekBarChangeListener(TileSeekBarListener(this@ExportFragment))

        // uri is null when the "project-uri" argument is missing, and it is passed to findProject
        // unchanged.
        viewModel.findProject(uri)
            .observe(viewLifecycleOwner, Observer { project: Project? ->
                if (project != null) {
                    // launchWhenStarted suspends the loader until the fragment is at least
                    // STARTED; a null project starts no load.
                    lifecycleScope.launchWhenStarted { ProjectTextureLoader(this@ExportFragment, uri, null).invokeSuspend(Unit) }
                }
            })
    }

    fun export() {
        if (!hasStoragePermission()) {
            // Returns without saving; onRequestPermissionsResult calls export again once the
            // permission is granted.
            requestStoragePermission()
            return
        }

        // Nothing is saved until a tiled pattern with a bitmap exists.
        val bitmap = exportState?.tileBitmap ?: return

        lifecycleScope.launchWhenStarted {
            val input = binding!!.nameInput.text
            // A null, empty or whitespace-only name becomes null so that a generated name is used.
            val name = if (input == null || input.isBlank()) null else input.toString()

            // Any other format, including a null compressFormat, gets the "jpeg" extension.
            val extension = when (compressFormat) {
                CompressFormat.PNG -> "png"
                CompressFormat.JPEG -> "jpg"
                CompressFormat.WEBP -> "webp"
                else -> "jpeg"
            }
            // For example, the name "wall" with PNG gives "wall.png", and a blank name gives
            // "img_" plus the formatted current date, then the extension.
            val filename = (name ?: "img_" + ProjectFileNames.timestampFormat.value.format(
                Date()
            )) + "." + extension
            // The save runs off the main thread, and a null Uri means the save produced nothing,
            // so no notification or navigation follows.
            val diskUri = withContext(Dispatchers.IO) { ImageSaveJob(this@ExportFragment, bitmap, compressFormat, filename, null).invokeSuspend(Unit) as Uri? }
            if (diskUri != null) {
                val activity = activity as? MainActivity
                if (activity != null) {
                    // show notification
                    val notificationManager = NotificationManagerCompat.from(activity)
                    if (notificationManager.areNotificationsEnabled()) {

                        // The notification is only built while the activity is at least CREATED.
                        if (activity.lifecycle.currentState >= Lifecycle.State.CREATED) {
                            val openIntent = Intent(Intent.ACTION_VIEW, diskUri)
                            val pendingIntent = PendingIntent.getActivity(activity, 0, openIntent, 0)
                            val builder = NotificationCompat.Builder(
                                activity,
                                "net.teltanex.seamless"
                            )
                                .setStyle(NotificationCompat.BigTextStyle())
                                .setSmallIcon(R.drawable.ic_export_24dp)
                                .setContentTitle(activity.getString(R.string.imageExported))
                                .setContentText(filename)
                                .setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_LOW)
                                .setAutoCancel(true)
                            // The id comes from the filename's hash, so exporting the same
                            // filename again replaces the earlier notification.
                            notificationManager.notify(filename.hashCode(), builder.build())
                        }
                    }
                    // Runs whether or not a notification was posted.
                    activity.onImageExported(filename, diskUri)
                }
                val currentDestination =
                    findNavController().currentDestination
                if (currentDestination != null) {
                    // Navigates up only if the export screen is still current, so a screen the
                    // user has since moved to is not popped.
                    if (currentDestination.id == R.id.destinationExport) {
                        findNavController().navigateUp()
                    }
                }
            }
        }
    }

    // writing to shared storage needs the permission only below Android 10
    fun requestStoragePermission() {
        // From Q onward nothing is requested, and hasStoragePermission returns true there, so
        // export never reaches this on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Request code 234 must match the check in onRequestPermissionsResult.
            requestPermissions(
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                234
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Uses code 233, which is separate from the 234 used for the permission request; an OK
        // result retries the export.
        if (requestCode == 233) {
            if (resultCode == Activity.RESULT_OK) {
                export()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 234) {
            // Re-checks the permission rather than reading grantResults, and retries only when it
            // is granted.
            if (hasStoragePermission()) {
                export()
            }
        }
    }

    fun hasStoragePermission(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }
}
