/*
 * Records that a layer was added, so the addition can be reversed. Undo removes the layer through
 * the view model. Redo puts the layer back, either at the end of the list or at the stored
 * position, and then makes it the selected layer.
 */
package app.action;

import androidx.annotation.NonNull;

import app.editor.EditorViewModel;
import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class AddAction implements Action {
    public final Layer layer;
    public final EditorViewModel viewModel;
    public final int position;

    // Bit 4 of defaultMask means no position was given, so the layer is appended (-1).
    public AddAction(Layer layer, EditorViewModel viewModel, int position, int defaultMask) {
        // For example, defaultMask 4 or 6 turns any position into -1, while defaultMask 2 keeps
        // the given position.
        this(layer, viewModel, (defaultMask & 4) != 0 ? -1 : position);
    }

    public AddAction(Layer layer, EditorViewModel viewModel) {
        this(layer, viewModel, -1);
    }

    public AddAction(Layer layer, EditorViewModel viewModel, int position) {
        i_2.e(layer, "layer");
        i_2.e(viewModel, "viewModel");
        this.layer = layer;
        this.viewModel = viewModel;
        this.position = position;
    }

    @Override
    public void undo() {
        viewModel.removeLayer(layer, false);
    }

    @Override
    public void redo() {
        // -1 is the append marker that the two shorter constructors set; any other value is passed
        // to insertLayer as an index.
        if (position == -1)
            viewModel.addLayer(layer, false);
        else
            viewModel.insertLayer(position, layer, false);
        // Selecting the layer after re-adding it keeps the editor's selection on the restored
        // layer.
        viewModel.getSelectedLayer().setValue(layer);
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("AddAction[layer.assetUri = ").append(layer.layerData.uri).append(", position = ").append(position).append(']').toString();
    }
}
