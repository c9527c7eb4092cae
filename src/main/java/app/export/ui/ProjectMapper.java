/*
 * Identity mapping that only casts each value to Project. Null passes through, and a value of any
 * other type throws ClassCastException.
 */
package app.export.ui;

import app.project.repository.Project;

public final class ProjectMapper<I, O> implements androidx.arch.core.util.Function<Object, Project> {
    public static final ProjectMapper INSTANCE = new ProjectMapper();

    @Override
    public Project apply(Object it) {
        return (Project) it;
    }

}
