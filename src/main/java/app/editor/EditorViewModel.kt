/*
 * Keeps the editor's layered document as shared state published through LiveData: the layer list,
 * a derived colour order, the selection, the background, the undo/redo flags and the loading flag.
 * The add, insert, remove and swap methods change the one shared layers list and republish it.
 * Unless told otherwise, they also push an Action, which clears redo and refreshes the undo/redo
 * and square state. loadProject reads a project on the IO dispatcher, then replaces every layer
 * back on the main context. saveGeneratedImage writes a bitmap as a PNG into the project's temp
 * directory and returns a uri for it.
 */
package app.editor

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.action.Action
import app.action.AddAction
import app.action.DeleteAction
import app.action.ReorderAction
import app.debug.DebugLog
import app.debug.DualStack
import app.export.ProjectFileNames
import app.gizmo.layer.BitmapLayer
import app.gizmo.layer.Layer
import kotlinx.coroutines.CoroutineScope
import app.project.repository.ProjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.teltanex.seamless.editor.EditorView
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class EditorViewModel(application: Application) : AndroidViewModel(application) {
    val bounds = RectF(EditorView.PAGE_BOUNDS)
    /**
     * backStack holds actions that can be undone and forwardStack those that can be redone;
     * canUndo and canRedo mirror them.
     */
    @JvmField val history = DualStack<Action>()
    val layers: MutableList<Layer> = ArrayList()
    /**
     * layerListLive and layerListUpdate wrap the same list object; they differ only in that
     * updateLayers can skip republishing layerListUpdate.
     */
    val layerListLive: MutableLiveData<MutableList<Layer>> = MutableLiveData(layers)
    val backgroundColor = MutableLiveData(Color.DKGRAY)
    val layerListUpdate: MutableLiveData<MutableList<Layer>> = MutableLiveData(layers)
    /**
     * Distinct layer colours, with the most recently updated first, as built by updateLayerOrder.
     */
    val layerOrder: MutableLiveData<IntArray> = MutableLiveData(IntArray(0))
    val selectedLayer: MutableLiveData<Layer?> = MutableLiveData(null)
    val canUndo = MutableLiveData(history.hasBack())
    val canRedo = MutableLiveData(history.hasForward())
    val loading = MutableLiveData(false)
    val canExport = MutableLiveData(true)
    val needsSquare = MutableLiveData(true)
    val gridEnabled = MutableLiveData(true)

    init {
        // Publishes the initial empty list and an empty colour order to observers.
        updateLayers()
    }

    fun updateLayers(skipLayerListUpdate: Boolean = false) {
        // Setting the same list instance again is what notifies observers after the list was
        // changed in place.
        layerListLive.value = layers
        if (!skipLayerListUpdate) layerListUpdate.value = layers
        updateLayerOrder()
    }

    fun addLayer(layer: Layer, addToHistory: Boolean = true) {
        layers.add(layer)
        // A newly added layer becomes the selection, while insertLayer leaves the selection as it
        // was.
        selectedLayer.value = layer
        DebugLog.log("adding layer ${layer.layerData.uri}")
        updateLayers()
        if (addToHistory) pushAction(AddAction(layer, this))
    }

    fun insertLayer(index: Int, layer: Layer, addToHistory: Boolean = true) {
        layers.add(index, layer)
        updateLayers()
        if (addToHistory) pushAction(AddAction(layer, this, index))
    }

    fun removeLayer(layer: Layer, addToHistory: Boolean = true) {
        // The index is read before removal so the DeleteAction can put the layer back at the same
        // position.
        val index = layers.indexOf(layer)
        layers.remove(layer)
        updateLayers()
        selectedLayer.value = null
        if (addToHistory) pushAction(DeleteAction(layer, this, index))
    }

    // A square is needed when no layer other than a square image covers the whole page bounds
    fun updateSquareState() {
        val found = layers.firstOrNull() {
            // A layer whose uri is null counts as not being a square image here, because the elvis
            // yields false and is then negated.
            it.bounds.contains(bounds) && !(it.layerData.uri?.contains("square.png", ignoreCase = true) ?: false)
        }
        val hasSquare = found == null
        // The value is set only when it changes, so observers are not notified with the same value
        // again.
        if (needsSquare.value != hasSquare)
            needsSquare.value = hasSquare
    }

    fun loadProject(uri: Uri) {
        DebugLog.log("loadProject(${uri.lastPathSegment})")
        viewModelScope.launch {
            loading.value = true
            val context = getApplication<Application>().applicationContext
            // Extraction runs on the launching context and finishes before the IO block reads the
            // project.
            ProjectRepository.extractProjectToTempDir(context, uri)
            val (bitmapLayers: List<BitmapLayer>, bgColor: Int) = withContext(Dispatchers.IO) {
                val project = ProjectRepository.loadProject(context, uri)
                val bitmapLayers = ArrayList<BitmapLayer>()
                for (layerData in project.layers) {
                    // Layers whose texture fails to load are skipped, so fewer layers can load
                    // than project.layers lists.
                    val layerBitmap = BitmapLayer.loadTexture(context, layerData.uri)?.get()
                    if (layerBitmap != null) {
                        bitmapLayers.add(BitmapLayer(layerBitmap, layerData))
                    }
                }
                Pair(bitmapLayers, project.backgroundColor)
            }
            // The old layers are replaced only once loading finishes, back on the main context
            // where LiveData values can be set.
            layers.clear()
            layers.addAll(bitmapLayers)
            updateLayers()
            backgroundColor.value = bgColor
            updateSquareState()
            loading.value = false
        }
    }

    /**
     * Loads the user image at uri and adds it as a new layer fitted to size; AddUserImageTask is
     * the body.
     */
    @Suppress("UNCHECKED_CAST")
    fun addUserImage(uri: Uri) {
        viewModelScope.launch(block = AddUserImageTask(this, uri, null) as suspend CoroutineScope.() -> Unit)
    }

    fun swapLayers(layer1: Int, layer2: Int, addToHistory: Boolean = true) {
        val temp = layers[layer1]
        layers[layer1] = layers[layer2]
        layers[layer2] = temp
        // Only layerListLive and layerOrder are refreshed here; layerListUpdate is not
        // republished.
        layerListLive.value = layers

        updateLayerOrder()

        if (addToHistory) pushAction(ReorderAction(layer1, layer2, this))
    }

    fun pushAction(action: Action) {
        history.backStack.push(action)
        // Any new action drops the redo entries, so a redo is no longer possible after a fresh
        // edit.
        history.forwardStack.clear()
        updateUndoRedo()
        updateSquareState()
    }

    suspend fun saveGeneratedImage(context: Context, projectUri: Uri, bitmap: Bitmap): Uri? {
        val projectName: String = ProjectRepository.getProjectName(projectUri)
        val projectDir: File = ProjectRepository.getOrCreateTempDirForProject(context, projectName)
        val filename = ProjectFileNames.createImageFileName(null)
        val file = projectDir.resolve(filename)
        // An existing file is left untouched and the caller gets null.
        if (file.exists()) {
            DebugLog.log("file already exists $file")
            return null
        } else {
            DebugLog.log("creating new file $file")
        }

        // Write failures are logged and not rethrown; the caller gets null and no file is left.
        val written = withContext(Dispatchers.IO) {
            file.createNewFile()
            try {
                // use closes the stream, and the block's value is the Boolean from compress, so
                // written is true, false, or null from the catch.
                BufferedOutputStream(FileOutputStream(file), 8192).use { bos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                }
            } catch (exception: Exception) {
                val stackTrace = exception.stackTrace
                val sb = StringBuilder("failed to copy user image")
                        .append("\n")
                        .append(exception.localizedMessage)
                for (t in stackTrace) {
                    sb.append("\n").append("at ").append(t)
                }
                Log.e("ERROR", sb.toString())
                null
            }
        }
        // For example, when compress returns false, written is false, so the partial file is
        // deleted and null is returned.
        if (written != true) {
            file.delete()
            return null
        }

        // The result appends "projectName/filename" to USER_IMAGE_URI.
        return Uri.withAppendedPath(ProjectRepository.USER_IMAGE_URI, projectName + "/" + filename)
    }

    fun updateLayerOrder() {
        // Example: layers with colour A at time 5, B at 9 and A at 7 sort to B, A, A, and distinct
        // keeps the first of each, giving [B, A].
        layerOrder.value = layers.map { layer -> Pair(layer.layerData.color, layer.lastUpdated) }
                .sortedBy { pair -> -pair.second }
                .map { pair -> pair.first }
                .distinct()
                .toIntArray()
    }

    fun setBackgroundColor(color: Int) {
        backgroundColor.value = color
    }

    /**
     * Called after an undo or redo: refreshes the undo/redo state and the layer list, since an
     * action may have changed a layer in place.
     */
    fun onHistoryChanged() {
        updateUndoRedo()
        updateLayers()
    }

    fun updateUndoRedo() {
        canUndo.value = history.hasBack()
        canRedo.value = history.hasForward()
    }
}
