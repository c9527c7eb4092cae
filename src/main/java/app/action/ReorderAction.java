/*
 * Reverses a layer reorder by calling swapLayers with the two stored positions, in one order for
 * redo and in the opposite order for undo.
 */
package app.action;

import androidx.annotation.NonNull;

import app.editor.EditorViewModel;

import app.util.arrays.i_2;

public final class ReorderAction implements Action {

    public final int oldPosition;
    public final int newPosition;
    public final EditorViewModel viewModel;

    public ReorderAction(int oldPosition, int newPosition, EditorViewModel viewModel) {
        i_2.e(viewModel, "viewModel");
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
        this.viewModel = viewModel;
    }

    @Override
    public void undo() {
        // For example, with oldPosition 1 and newPosition 3, redo calls swapLayers(1, 3) and undo
        // calls swapLayers(3, 1).
        viewModel.swapLayers(newPosition, oldPosition, false);
    }

    @Override
    public void redo() {
        viewModel.swapLayers(oldPosition, newPosition, false);
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("ReorderAction[oldPosition = ").append(oldPosition).append(", newPosition = ").append(newPosition).append(']').toString();
    }
}
