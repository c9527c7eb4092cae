/*
 * Runs as a WorkManager job: it reads two uri strings from its input data, streams one project
 * file into another on the IO dispatcher and records the new file in the project database. Every
 * failure path returns Result.failure with a message under KEY_ERROR instead of throwing.
 */
package net.teltanex.seamless.io.workers

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.debug.DebugLog
import app.project.repository.Project
import app.project.repository.ProjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.teltanex.seamless.repository.ProjectRoomDatabase

/**
 * Copies the project file named by the uri string "nameIn" to the one named by "nameOut" and adds
 * the copy to the project table, so the project list shows both.
 */
class CopyProjectWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Missing keys fail at once, before any file or database work starts.
        val nameIn = inputData.getString(KEY_NAME_IN)
                ?: return Result.failure(buildError("no input project"))
        val nameOut = inputData.getString(KEY_NAME_OUT)
                ?: return Result.failure(buildError("no output project"))

        return withContext(Dispatchers.IO) {
            try {
                val src = ProjectRepository.openProjectStream(applicationContext, Uri.parse(nameIn))
                        ?: return@withContext Result.failure(buildError("project <$nameIn> can't be opened"))
                val outFile = ProjectRepository.getOrCreateOutputFile(applicationContext, Uri.parse(nameOut))
                DebugLog.log("copying project $nameIn to $outFile")
                // use closes both streams even when the copy throws, and the row is inserted only
                // after the copy has finished.
                src.use { input ->
                    outFile.outputStream().use { output -> input.copyTo(output) }
                }
                // The row holds the output file's name and the current time in milliseconds.
                ProjectRoomDatabase.Companion.getInstance(applicationContext).projectDao()
                        .insert(Project(outFile.name, System.currentTimeMillis()))
                Result.success()
            } catch (e: Exception) {
                Result.failure(buildError("error occurred while copying project: ${e.localizedMessage}"))
            }
        }
    }

    /**
     * Failure output carries the message under the key "error".
     */
    fun buildError(errorMsg: String): Data =
            Data.Builder().putString(KEY_ERROR, errorMsg).build()

    companion object {
        const val KEY_NAME_IN = "nameIn"
        const val KEY_NAME_OUT = "nameOut"
        const val KEY_ERROR = "error"
    }
}
