/*
 * Data access for project rows: one-shot insert and delete, plus observable LiveData queries.
 */
package app.project.repository;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ProjectDao {
    void delete(Project project);

    LiveData<Project> findByFilename(String filename);

    LiveData<List<Project>> getAllProjects();

    long insert(Project project);
}
