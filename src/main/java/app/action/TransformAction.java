/*
 * Undoable layer transform built from two Transform snapshots. Undo applies the start snapshot and
 * redo applies the end one, and each call also rebuilds the layer's matrices.
 */
package app.action;

import androidx.annotation.NonNull;

import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class TransformAction implements Action {
    public final Layer layer;
    public final Transform startTransform;
    public final Transform endTransform;

    public TransformAction(Layer layer, Transform startTransform, Transform endTransform) {
        i_2.e(layer, "layer");
        i_2.e(startTransform, "startTransform");
        i_2.e(endTransform, "endTransform");
        this.layer = layer;
        // Both snapshots are kept by reference, so changing a Transform after the action is built
        // also changes what undo or redo applies.
        this.startTransform = startTransform;
        this.endTransform = endTransform;
    }

    @Override
    public void undo() {
        startTransform.applyTo(layer);
    }

    @Override
    public void redo() {
        endTransform.applyTo(layer);
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("TransformAction[startTransform = ").append(startTransform).append(", endTransform = ").append(endTransform).append(']').toString();
    }
}
