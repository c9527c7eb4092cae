package app.project

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.debug.DebugLog
import app.project.repository.ProjectRepository
import kotlinx.coroutines.launch
import net.teltanex.seamless.App

class ProjectViewModel(application: Application) : AndroidViewModel(application) {
    private val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>().apply { value = false } }
    val repository: ProjectRepository = (application as App).projectRepository
    val projectUri = MutableLiveData<Uri>().apply {
        Transformations.switchMap(this) {
            DebugLog.logD("uri: $it")
            if (it == null || ProjectRepository.isSpecialUri(it)) {
                MutableLiveData<Uri?>().apply { value = it }
            } else {
                // Throws if the URI has no last path segment.
                Transformations.map(repository.projectDao.getByFilename(it.lastPathSegment!!), ProjectMapper.instance)
            }
        }
    }

    fun createProject(callback: (Uri) -> Unit) {
        DebugLog.logD("createProject")
        // viewModelScope runs on the main thread, so the LiveData values can be set directly. The
        // coroutine is cancelled when the ViewModel is cleared.
        viewModelScope.launch { 
            isLoading.value = true
            val project = repository.createNewProject(getApplication(), null)
            val uri = ProjectRepository.toUri(project)
            // Set before the callback, so observers already see the new URI when it runs.
            projectUri.value = uri
            isLoading.value = false
            callback(uri)
        }
    }

    fun setProjectUri(uri: Uri) {
        projectUri.value = uri
    }
}
