/*
 * Stores a background colour change as a before and after pair of colour ints and replays it
 * through the view model. Undo sets the start colour and redo sets the end colour.
 */
package app.action;

import androidx.annotation.NonNull;

import app.editor.EditorViewModel;

import app.util.arrays.i_2;

public final class BackgroundColorAction implements Action {
    public final EditorViewModel viewModel;
    public final int startColor;
    public final int endColor;

    public BackgroundColorAction(EditorViewModel viewModel, int startColor, int endColor) {
        i_2.e(viewModel, "viewModel");
        this.viewModel = viewModel;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void undo() {
        viewModel.setBackgroundColor(startColor);
    }

    @Override
    public void redo() {
        viewModel.setBackgroundColor(endColor);
    }

    @Override
    @NonNull
    public String toString() {
        // Integer.toHexString drops leading zeros, so a colour value of 0 prints as #0 rather than
        // #00000000.
        return new StringBuilder("BackgroundColorAction[startColor = #").append(Integer.toHexString(startColor)).append(", endColor = #").append(Integer.toHexString(endColor)).append(']').toString();
    }
}
