package app.export.project;

import app.gizmo.layer.LayerData;

import java.util.List;

/**
 * Information about layers and the background color of a project
 */
public final class ProjectData {
    public final int backgroundColor;
    public final List<LayerData> layers;
    /**
     * Stores the list reference as given, so later changes to that list show through.
     */
    public ProjectData(List<LayerData> layers, int backgroundColor) {
        this.layers = layers;
        this.backgroundColor = backgroundColor;
    }

}
