/*
 * Builds a project file by zipping a project directory in a background WorkManager job, then moves
 * the archive to a requested path. doWork takes the input directory and output path from inputData
 * and writes the zip to a temp file in the output's directory. It then copies the temp file over
 * the output, retrying for up to ten seconds. On success it either stores the output's file name
 * as a Project via the Room dao or asks the media scanner to index it. Failures return a failure
 * Result whose Data comes from buildError.
 */
package net.teltanex.seamless.io.workers

import android.content.Context
import android.media.MediaScannerConnection
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.debug.DebugLog
import app.export.project.writeToZip
import app.project.repository.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import net.teltanex.seamless.repository.ProjectRoomDatabase
import java.io.File

class GenerateProjectFileWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {

        // Indicate whether the work finished successfully with the Result
        val input = inputData.getString("inputDir")
                ?: return Result.failure(buildError("no input path"))
        val output = inputData.getString("outputPath")
                ?: return Result.failure(buildError("no output path"))
        // Unless the key holds a Boolean, this defaults to true, which selects the database insert
        // over the media scan.
        val shouldInsertProject = inputData.keyValueMap["shouldInsertProject"] as? Boolean ?: true

        val inDir = File(input)
        // A path that is missing or names a regular file fails early, before the database is
        // opened or any file is created.
        if (!inDir.exists() || !inDir.isDirectory)
            return Result.failure(buildError("file <$input> doesn't exist"))

        val outFile = File(output)

        val database = ProjectRoomDatabase.Companion.getInstance(applicationContext)
        val dao = database.projectDao()

        return withContext(Dispatchers.IO) {
            // Because the temp file sits next to the output, the copy below stays within one
            // directory; a null parent makes createTempFile fall back to the system temp
            // directory.
            val tmpFile = File.createTempFile("tmp", ".sp", outFile.parentFile)

            DebugLog.log("inDir " + inDir)
            DebugLog.log("outFile " + outFile)
            // The output path is created here as an empty file, before the archive exists.
            if (!outFile.exists())
                outFile.createNewFile()

            try {
                writeToZip(inDir, tmpFile, applicationContext)
            } catch (e: Exception) {
                val sb = StringBuilder()
                sb.append("failed to write project\n").append(e.localizedMessage)
                for (el in e.stackTrace)
                    sb.append("\nat ").append(el)
                Log.e("ERROR", sb.toString())
                // A failed archive is not copied over the output.
                tmpFile.delete()
                return@withContext Result.failure(buildError("failed to write project"))
            }

            // retry copying the temp file for up to 10 seconds
            val startTime = System.currentTimeMillis()
            var copied = false
            // A failure waits 500 ms before the next try, giving roughly 20 attempts in the 10 s
            // window; a successful copy breaks out without waiting.
            while (System.currentTimeMillis() - startTime < 10_000) {
                try {
                    // With overwrite on, the copy replaces the empty file created above or any
                    // earlier file at that path.
                    tmpFile.copyTo(outFile, true)
                    DebugLog.d("$tmpFile copied to $outFile")
                    copied = true
                    break
                } catch (e: Exception) {
                    val sb = StringBuilder("$tmpFile copied to $outFile failed\n")
                    sb.append(e.localizedMessage)
                    for (el in e.stackTrace)
                        sb.append("\nat ").append(el)
                    Log.e("ERROR", sb.toString())
                }
                delay(500)
            }

            // This runs whether or not a copy succeeded; without a copy the project is neither
            // recorded nor scanned.
            tmpFile.delete()
            if (!copied) return@withContext Result.failure(buildError("failed to copy project to $outFile"))

            if (shouldInsertProject) {
                DebugLog.d("inserting project ${outFile.name}")
                dao.insert(Project(outFile.name))
            } else {
                // let media scanner pick up the file
                MediaScannerConnection.scanFile(
                        applicationContext,
                        arrayOf(outFile.absolutePath),
                        null,
                        GenerateProjectFileScanListener)
            }
            Result.success()
        }
    }

    /**
     * Wraps the message under the key "error" so that every failure Result hands it to whoever
     * observes the work.
     */
    fun buildError(errorMsg: String): Data =
            Data.Builder().putString("error", errorMsg).build()

}
