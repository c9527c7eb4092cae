/*
 * Runs as a WorkManager job that trims the temporary projects directory to the five most recently
 * modified entries. It works on the IO dispatcher and deletes older entries recursively. Entries
 * are sorted oldest-first with FileAgeComparator, so the head of the list is what gets removed.
 * Any thrown error becomes a failure result whose message is stored under KEY_ERROR.
 */
package net.teltanex.seamless.io.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.debug.DebugLog
import app.project.repository.ProjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TempProjectCleanupWorker(appContext: Context, params: WorkerParameters) :
        CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                val tempProjectDir = ProjectRepository.getTempProjectsDir(applicationContext)
                DebugLog.log("cleanup worker starting for $tempProjectDir")
                if (tempProjectDir.exists()) {
                    val list = tempProjectDir.listFiles()
                    // listFiles gives null when the path is not a readable directory; that case
                    // counts as zero entries.
                    val files = list?.sortedWith(FileAgeComparator()) ?: emptyList()
                    // keep only the MAX_COUNT most recently modified entries
                    if (files.size > MAX_COUNT) {
                        // For example, eight entries give extra = 3, so indices 0 to 2, the three
                        // oldest, are deleted.
                        val extra = files.size - MAX_COUNT
                        DebugLog.log("removing  $extra entries")
                        files.subList(0, extra).forEach {
                            it.deleteRecursively()
                        }
                    } else
                        DebugLog.log("skipping cleanup only ${files.size} entries")
                } else
                    DebugLog.log("skipping cleanup $tempProjectDir doesn't exist")
                Result.success()
            } catch (e: Throwable) {
                failure("error occurred while copying project: ${e.localizedMessage}")
            }
        }
    }

    private fun failure(errorMsg: String): Result {
        val outputData = Data.Builder().putString(KEY_ERROR, errorMsg).build()
        return Result.failure(outputData)
    }

    companion object {
        private const val MAX_COUNT = 5
        const val KEY_ERROR = "error"
    }
}
