/*
 * Packs a project folder into a single zip file. The entries are written in this order: the raw
 * layers.spj bytes, a PNG texture rendered from the parsed layers and background colour, and each
 * user image the layers refer to. Each entry goes through CompressedProjectIO.writeEntry, and use
 * closes the zip stream when the work ends or fails.
 */
package app.export.project

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.debug.DebugLog
import app.export.TextureRenderer
import app.project.repository.ProjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipOutputStream

suspend fun writeToZip(src: File, dst: File, context: Context) {
    // An existing file is not deleted; opening its output stream overwrites its contents.
    if (!dst.exists()) {
        dst.createNewFile()
    }
    ZipOutputStream(dst.outputStream().buffered()).use { zipOutputStream ->
        val byteArray = File(src, "layers.spj").readBytes()
        // The bytes are parsed only to find the layers and background; the same bytes are stored
        // unchanged below.
        val projectData = withContext(Dispatchers.IO) { byteArray.loadProjectData() }
        val layers = projectData.layers
        // Layers without a uri are dropped, and of the rest only URIs that ProjectRepository
        // treats as user images are kept.
        val images = layers.mapNotNull { it.uri?.let { uri -> Uri.parse(uri) } }.filter { ProjectRepository.isUserImageUri(it) }
        // Each image is named by its URI's last path segment, which is both the entry name and the
        // file looked up in src; a URI with no segment is dropped.
        val imageNames = images.mapNotNull { it.lastPathSegment }
        DebugLog.log("layers: $layers")
        DebugLog.log("user images: $imageNames")
        CompressedProjectIO.writeEntry(zipOutputStream, "layers.spj", byteArray)
        val textureBitmap = TextureRenderer.createTexture(context, layers, projectData.backgroundColor)
        val textureStream = ByteArrayOutputStream()
        textureBitmap.compress(Bitmap.CompressFormat.PNG, 100, textureStream)
        val textureBytes = textureStream.toByteArray()
        CompressedProjectIO.writeEntry(zipOutputStream, "texture.png", textureBytes)
        for (imageName in imageNames) {
            val imageFile = src.resolve(imageName)
            // A referenced image missing from src is skipped silently, so the zip can lack entries
            // that layers.spj points to.
            if (imageFile.exists()) {
                val imageFileBytes = imageFile.readBytes()
                CompressedProjectIO.writeEntry(zipOutputStream, imageName, imageFileBytes)
            }
        }
    }
}
