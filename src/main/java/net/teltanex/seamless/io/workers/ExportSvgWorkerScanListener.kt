/*
 * Receives media-scanner completions for exported files and ignores the path and Uri.
 */
package net.teltanex.seamless.io.workers

import android.media.MediaScannerConnection
import android.net.Uri

object ExportSvgWorkerScanListener : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
    }

}
