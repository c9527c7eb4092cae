/*
 * Exposes the stored projects as a LiveData list of Uris for the chooser screen. The constructor
 * opens the project DAO from the shared Room database, wraps it in a repository, and maps the
 * repository's project list through ProjectListMapper.
 */
package app.chooser.list;

import android.app.Application;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import app.project.repository.ProjectDao;
import app.project.repository.ProjectRepository;

import androidx.lifecycle.AndroidViewModel;

import app.util.arrays.Intrinsics;

import java.util.List;

import net.teltanex.seamless.repository.ProjectRoomDatabase;

public final class ProjectListViewModel extends AndroidViewModel {
    public final ProjectRepository repository;
    public final LiveData<List<Uri>> projects;

    public ProjectListViewModel(Application application) {
        super(application);
        Intrinsics.e(application, "application");
        ProjectDao projectDao = ProjectRoomDatabase.Companion.getInstance(application).projectDao();
        this.repository = new ProjectRepository(projectDao);
        // The mapping runs again on each new project list, and only while projects has active
        // observers.
        LiveData mapped = Transformations.map(repository.getProjects(), ProjectListMapper.INSTANCE::apply);
        Intrinsics.d(mapped, "Transformations.map(repo\u2026omProject(it) }\n        }");
        this.projects = mapped;
    }
}
