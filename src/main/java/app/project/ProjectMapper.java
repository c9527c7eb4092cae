/*
 * Maps a single project to its Uri through the repository's helper, for use as a LiveData mapping
 * function.
 */
package app.project;

import app.project.repository.Project;
import app.project.repository.ProjectRepository;

import androidx.arch.core.util.Function;

import app.util.arrays.Intrinsics;

public final class ProjectMapper<I, O> implements Function {
    public static final ProjectMapper INSTANCE = new ProjectMapper<>();

    @Override
    public Object apply(Object o) {
        Project project = (Project) o;
        Intrinsics.d(project, "project");
        // The result is whatever Uri the repository derives for that project.
        return ProjectRepository.Companion.getProjectUri(project);
    }
}
