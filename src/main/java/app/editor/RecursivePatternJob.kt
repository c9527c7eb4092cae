/*
 * Implemented as a suspend function type, so the job can be passed to anything that takes a
 * suspend (CoroutineScope) -> Unit and then invoked with that scope.
 */
package app.editor

import android.app.Application
import android.graphics.Color
import android.net.Uri
import app.export.TextureRenderer
import app.gizmo.layer.BitmapLayer
import app.gizmo.layer.LayerData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders the current layers over the background into one texture, stores it in the project as a
 * generated image and adds that image as a new layer (undoable), so the pattern can be repeated
 * inside itself.
 */
class RecursivePatternJob(
        private val viewModel: EditorViewModel,
        private val projectUri: Uri
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val context = viewModel.getApplication<Application>().applicationContext
        // Layers and colour are read on the calling thread before the switch to IO, so the render
        // uses this snapshot even if the editor changes meanwhile.
        val layers = viewModel.layers.map { it.layerData }
        // Falls back to dark grey when no background colour has been set.
        val backgroundColor = viewModel.backgroundColor.value ?: Color.DKGRAY
        // The renderer waits on each image load, so it runs off the main thread.
        val bitmap = withContext(Dispatchers.IO) {
            TextureRenderer.createTexture(context, layers, backgroundColor)
        }
        // A null uri means the image was not saved, and the job then ends without adding a layer.
        val uri = viewModel.saveGeneratedImage(context, projectUri, bitmap) ?: return
        // After withContext returns, this runs on the caller's dispatcher again.
        viewModel.addLayer(BitmapLayer(bitmap, LayerData(uri.toString(), null, 0f, null, 0, false, 62)))
    }
}
