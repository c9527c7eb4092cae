/*
 * Saves a project by writing its layers as JSON to layers.spj in a temporary project folder, then
 * queuing GenerateProjectFileWorker to build the output file from that folder. The file work runs
 * on Dispatchers.IO, and the loading flag on the view model is raised first. Worker progress is
 * followed through WorkManager's LiveData, and the flag is cleared only when the work ends.
 */
package app.project

import android.app.Application
import android.net.Uri
import androidx.lifecycle.Observer
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.debug.DebugLog
import app.export.project.ProjectData
import app.project.repository.ProjectRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.teltanex.seamless.io.workers.GenerateProjectFileWorker
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds one save request; invoke only reads these fields and never reassigns them.
 */
class SaveProjectJob(
    private val viewModel: ProjectViewModel,
    private val projectUri: Uri,
    private val project: ProjectData
) {

    /**
     * Returns once the work is queued and the observer attached, before the worker finishes, so
     * the loading flag stays set after this call returns.
     */
    suspend operator fun invoke() {
        viewModel.isLoading.value = true
        val context = viewModel.getApplication<Application>().applicationContext

        val projectLayersFile = withContext(Dispatchers.IO) {
            val projectName = ProjectRepository.getProjectName(projectUri)
            val projectDir = ProjectRepository.getOrCreateTempProjectDir(context, projectName)
            // A missing file is created empty, and an existing one is kept and later overwritten
            // by writeText.
            File(projectDir, "layers.spj").apply { if (!exists()) createNewFile() }
        }
        val spjOutputFile = withContext(Dispatchers.IO) {
            ProjectRepository.getOrCreateOutputFile(context, projectUri)
        }

        withContext(Dispatchers.IO) {
            DebugLog.d("saving layers to ${projectLayersFile.absolutePath}")
            // The JSON has version "1.1", bgColor and one object per layer in project.layers
            // order; an empty layer list gives an empty "layers" array.
            val json = JSONObject().apply {
                put("version", "1.1")
                put("bgColor", project.backgroundColor)
                put("layers", JSONArray().apply {
                    project.layers.forEach { layerData ->
                        put(JSONObject().apply {
                            put("id", layerData.id)
                            put("image", layerData.uri)
                            put("translation", JSONObject().apply {
                                put("x", layerData.translation.x.toDouble())
                                put("y", layerData.translation.y.toDouble())
                            })
                            put("scale", JSONObject().apply {
                                put("x", layerData.scale.x.toDouble())
                                put("y", layerData.scale.y.toDouble())
                            })
                            put("rotation", layerData.rotation.toDouble())
                            put("color", layerData.color)
                            put("mirror", layerData.mirror)
                        })
                    }
                })
            }.toString(0)

            withContext(Dispatchers.IO) {
                projectLayersFile.writeText(json)
            }
        }

        // The worker gets the folder that holds layers.spj, not the file itself, along with the
        // absolute output path.
        val inputData = Data.Builder()
            .putString("inputDir", projectLayersFile.parentFile?.absolutePath)
            .putString("outputPath", spjOutputFile.absolutePath)
            .build()

        val request = OneTimeWorkRequestBuilder<GenerateProjectFileWorker>()
            .setInputData(inputData)
            .build()

        val workManager = WorkManager.getInstance(viewModel.getApplication<Application>())
        workManager.enqueue(request)
        val workInfoLiveData = workManager.getWorkInfoByIdLiveData(request.id)
        // observeForever is not tied to any lifecycle, so the observer has to remove itself, as it
        // does after a SUCCEEDED or FAILED state.
        workInfoLiveData.observeForever(object : Observer<WorkInfo> {
            override fun onChanged(workInfo: WorkInfo) {
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        DebugLog.d("GenerateProjectFileWorker successful")
                        // The project URI is passed back to the view model only after a successful
                        // build.
                        viewModel.setProjectUri(projectUri)
                    }

                    WorkInfo.State.FAILED -> {
                        // If the worker put no "error" string in its output, the message shows
                        // null.
                        val error = "GenerateProjectFileWorker failed: ${workInfo.outputData.getString("error")}"
                        DebugLog.e(error)
                    }

                    else -> {
                        DebugLog.d("GenerateProjectFileWorker state: ${workInfo.state.name}")
                        // work not finished yet, stay in loading state
                        return
                    }
                }
                // Only SUCCEEDED and FAILED reach this line. Every other state returns early, so the
                // loading flag stays set until the worker finishes with either result, and then the
                // observer is removed.
                viewModel.isLoading.value = false
                workInfoLiveData.removeObserver(this)
            }
        })
    }
}
