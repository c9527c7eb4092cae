/*
 * Holds the selected project URI and exposes it as projectUri, looking stored projects up through
 * the repository's DAO while passing null and template URIs through unchanged. createProject,
 * saveProject and deleteProject each launch their work in viewModelScope. createProject raises
 * isLoading around the repository call, sets the new URI as selected, then passes it to the
 * callback.
 */
package app.project

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.debug.DebugLog
import app.export.project.ProjectData
import app.project.repository.ProjectRepository
import kotlinx.coroutines.launch
import net.teltanex.seamless.App

class ProjectViewModel(application: Application) : AndroidViewModel(application) {
    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>().apply { value = false } }
    val repository: ProjectRepository = (application as App).projectRepository
    /** The URI as set; observers of projectUri see it through the lookup below. */
    private val selectedProjectUri = MutableLiveData<Uri>()
    val projectUri = selectedProjectUri.switchMap {
        DebugLog.logD("uri: $it")
        // Null and template URIs are not looked up in the DAO, so they are emitted as they are.
        if (it == null || ProjectRepository.isFileTemplateUri(it)) {
            MutableLiveData<Uri?>().apply { value = it }
        } else {
            // The lookup uses the URI's last path segment and throws if the URI has none.
            repository.projectDao.findByFilename(it.lastPathSegment!!).map { project -> ProjectMapper.INSTANCE.apply(project) as Uri? }
        }
    }

    @JvmOverloads
    fun createProject(callback: (Uri) -> Unit, templateUri: Uri? = null) {
        DebugLog.logD("createProject")
        viewModelScope.launch { 
            isLoading.value = true
            val project = repository.createNewProject(getApplication(), templateUri)
            val uri = ProjectRepository.getProjectUri(project)
            selectedProjectUri.value = uri
            isLoading.value = false
            callback(uri)
        }
    }

    fun setProjectUri(uri: Uri) {
        selectedProjectUri.value = uri
    }

    fun saveProject(uri: Uri, data: ProjectData) {
        // Saving is fire-and-forget, and the caller gets no signal when it finishes.
        viewModelScope.launch { SaveProjectJob(this@ProjectViewModel, uri, data)() }
    }

    fun deleteProject(uri: Uri) {
        viewModelScope.launch { DeleteProjectBlock(this@ProjectViewModel, uri)() }
    }
}
