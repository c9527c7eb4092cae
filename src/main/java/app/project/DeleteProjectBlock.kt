/*
 * Suspending action that deletes the project named by the URI's last path segment through the view
 * model's repository.
 */
package app.project

import android.net.Uri
import app.project.repository.Project

internal class DeleteProjectBlock(private val viewModel: ProjectViewModel, val uri: Uri) {
    operator suspend fun invoke() {
        val repository = viewModel.repository
        val project = Project(uri.lastPathSegment!!)
        repository.deleteProject(project)
    }
}
