/*
 * Uses the same before and after colour pattern as the background action, but calls setColor on a
 * single layer and involves no view model.
 */
package app.action;

import androidx.annotation.NonNull;

import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class ColorAction implements Action {
    public final Layer layer;
    public final int startColor;
    public final int endColor;

    public ColorAction(Layer layer, int startColor, int endColor) {
        i_2.e(layer, "layer");
        this.layer = layer;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void undo() {
        // Neither undo nor redo reads the layer's current colour, so each call simply overwrites
        // it and the two can run in any order.
        layer.setColor(startColor);
    }

    @Override
    public void redo() {
        layer.setColor(endColor);
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("ColorAction[startColor = #").append(Integer.toHexString(startColor)).append(", endColor = #").append(Integer.toHexString(endColor)).append(']').toString();
    }
}
