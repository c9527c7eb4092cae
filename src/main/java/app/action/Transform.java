/*
 * Snapshot of a layer's translation, scale and rotation. set copies those values out of the
 * layer's data. applyTo writes them back and then has the layer rebuild its matrices. The defaults
 * are zero translation, unit scale and zero rotation.
 */
package app.action;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class Transform {

    public final PointF translation = new PointF(0, 0);
    public final PointF scale = new PointF(1, 1);
    public float rotation;

    public void applyTo(@NonNull Layer layer) {
        i_2.e(layer, "layer");
        layer.layerData.translation.set(translation);
        layer.layerData.scale.set(scale);
        layer.layerData.rotation = rotation;
        // Rebuilds the layer's matrices after its data is overwritten, so drawing and hit tests
        // use the new values.
        layer.updateMatrices();
    }

    public void set(@NonNull Layer layer) {
        i_2.e(layer, "layer");
        // PointF.set copies the coordinates, so later edits to the layer do not change this
        // snapshot.
        translation.set(layer.layerData.translation);
        scale.set(layer.layerData.scale);
        rotation = layer.layerData.rotation;
    }

    @Override
    @NonNull
    public String toString() {
        return new StringBuilder("Transform[translation = ").append(translation).append(", scale = ").append(scale).append(", rotation = ").append(rotation).append('}').toString();
    }
}
