/*
 * Reads and writes named entries of a zip-packed project. readZipEntry scans a stream in order for
 * one entry and returns its bytes, or null when the entry is absent or cannot be read. loadLayers
 * and openZipEntry build on it, and loadLayers decodes layers.spj into ProjectData. writeEntry
 * adds one complete entry to a ZipOutputStream that the caller opens and closes.
 */
package app.export.project

import android.graphics.Color
import android.util.Log
import app.debug.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object CompressedProjectIO {

    suspend fun loadLayers(inputStream: InputStream): ProjectData {
        // Only the parsing runs on the IO dispatcher, since the zip is read on the caller's
        // context. A missing or unreadable entry gives an empty project with a dark-grey
        // background.
        return readZipEntry(inputStream, "layers.spj")?.let { bytes -> withContext(Dispatchers.IO) { bytes.loadProjectData() } }
                ?: ProjectData(emptyList(), Color.DKGRAY)
    }

    fun writeEntry(
            zipOutputStream: ZipOutputStream,
            name: String,
            bytes: ByteArray
    ) {
        val entry = ZipEntry(name)
        val message = "writing entry <$name>"
        if (DebugLog.enabled)
            DebugLog.log(message)
        // Each entry is opened, filled and closed in turn, so successive calls write successive
        // entries into the same stream.
        zipOutputStream.putNextEntry(entry)
        zipOutputStream.write(bytes)
        zipOutputStream.closeEntry()
    }

    fun readZipEntry(
            inputStream: InputStream,
            entryName: String
    ): ByteArray? {
        // use closes the ZipInputStream, and with it the stream passed in, on every path,
        // including the early return below.
        ZipInputStream(inputStream).use { zipInputStream ->
            val entries = mutableListOf<String>()
            var entry: ZipEntry? = zipInputStream.nextEntry
            while (entry != null) {
                entries.add(entry.name)
                // The first entry with a matching name wins; later entries with the same name are
                // never reached.
                if (entry.name == entryName) {
                    return try {
                        val result = zipInputStream.readBytes()
                        zipInputStream.closeEntry()
                        result
                    } catch (e: Exception) {
                        val errorMessage = "error reading entry <$entryName> from file"
                        val builder = StringBuilder(errorMessage).append("\n").append(e.localizedMessage)
                        for (i in e.stackTrace.indices) {
                            builder.append("\nat ").append(e.stackTrace[i])
                        }
                        Log.e("ERROR", builder.toString())
                        null
                    }
                }
                // Skips past an entry that does not match before moving to the next one.
                zipInputStream.closeEntry()
                entry = zipInputStream.nextEntry
            }
            val message = "error reading entry <$entryName> from file entry not found in $entries"
            // tag the log with the caller's file and line
            val element = Thread.currentThread().stackTrace[3]
            Log.e(String.format("(%s:%d)", element.fileName, element.lineNumber), message)
        }
        return null
    }

    fun openZipEntry(
            inputStream: InputStream,
            entryName: String
    ): ByteArrayInputStream? {
        // The whole entry is read into memory before it is wrapped.
        return readZipEntry(inputStream, entryName)?.let { ByteArrayInputStream(it) }
    }
}

/**
 * Parses the bytes of a project's layers.spj entry into its layers and background colour; the body
 * is [LoadProjectCoroutine].
 */
fun ByteArray.loadProjectData(): ProjectData =
        LoadProjectCoroutine(this, null).invokeSuspend(Unit) as ProjectData
