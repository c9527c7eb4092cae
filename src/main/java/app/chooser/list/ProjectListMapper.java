/*
 * Turns a list of projects into a list of their Uris, one per project and in the same order, for
 * use as a LiveData mapping.
 */
package app.chooser.list;

import app.project.repository.Project;
import app.project.repository.ProjectRepository;

import androidx.arch.core.util.Function;

import app.util.arrays.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ProjectListMapper<I, O> implements Function {
    public static final ProjectListMapper INSTANCE = new ProjectListMapper<>();

    @Override
    public Object apply(Object o) {
        Iterable list = (List) o;
        Intrinsics.d(list, "projectList");
        // Sizes the result from the input when it is a collection, and otherwise starts with room
        // for 10.
        ArrayList arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Project it : (Iterable<Project>) list) {
            ProjectRepository.Companion repo = ProjectRepository.Companion;
            Object uri = repo.getProjectUri(it);
            arrayList.add(uri);
        }
        return arrayList;
    }
}
