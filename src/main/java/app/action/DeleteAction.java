/*
 * Mirror of the add action. Redo removes the layer from the view model. Undo reinserts the layer
 * at the recorded position, or appends it when that position is -1, and then selects it again.
 */
package app.action;

import androidx.annotation.NonNull;

import app.editor.EditorViewModel;
import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class DeleteAction implements Action {
    public final Layer layer;
    public final EditorViewModel viewModel;
    public final int position;

    public DeleteAction(Layer layer, EditorViewModel viewModel, int position) {
        i_2.e(layer, "layer");
        i_2.e(viewModel, "viewModel");
        this.layer = layer;
        this.viewModel = viewModel;
        this.position = position;
    }

    @Override
    public void undo() {
        // Reinsertion uses the index stored when the action was built, so it must be the index the
        // layer had before it was removed.
        if (position == -1)
            viewModel.addLayer(layer, false);
        else
            viewModel.insertLayer(position, layer, false);
        viewModel.getSelectedLayer().setValue(layer);
    }

    @Override
    public void redo() {
        viewModel.removeLayer(layer, false);
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("DeleteAction[layer.assetUri = ").append(layer.layerData.uri).append(", position = ").append(position).append(']').toString();
    }
}
