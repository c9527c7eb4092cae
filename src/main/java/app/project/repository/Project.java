/*
 * Row model for a saved project: a filename and a last-edited time in milliseconds, as from
 * System.currentTimeMillis. Two projects are equal only when both fields match, and hashCode
 * combines the same two fields so equal projects hash alike.
 */
package app.project.repository;

import app.util.arrays.Intrinsics;

public final class Project {
    public String filename;
    public long lastEdited;

    public Project(String filename, long lastEdited) {
        Intrinsics.e(filename, "filename");
        this.filename = filename;
        this.lastEdited = lastEdited;
    }

    public Project(String filename) {
        this(filename, System.currentTimeMillis());
    }

    // Default-argument form: bit 2 of the mask replaces lastEdited with the current time
    public Project(String filename, long lastEdited, int mask) {
        // Project("a", 5, 2) gets the current time and Project("a", 5, 0) keeps 5; mask 3 also
        // takes the current time, mask 1 or 4 does not.
        this(filename, (mask & 2) != 0 ? System.currentTimeMillis() : lastEdited);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Project) {
                Project project = (Project) other;
                if (Intrinsics.a(this.filename, project.filename) && this.lastEdited == project.lastEdited) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String name = this.filename;
        int nameHash;
        if (name != null) {
            nameHash = name.hashCode();
        } else {
            // A null filename, which the DAO's cursor reads can produce, hashes as 0.
            nameHash = 0;
        }

        return nameHash * 31 + Long.hashCode(this.lastEdited);
    }

    @Override
    public String toString() {
        StringBuilder builder = h.a.b.a.a.i("Project(filename=");
        builder.append(this.filename);
        builder.append(", lastEdited=");
        builder.append(this.lastEdited);
        builder.append(")");
        return builder.toString();
    }
}
