/*
 * Drag handle at one corner of the selected layer that scales the layer uniformly. updateLayout
 * maps the corner and the layer's pivot into screen space through the gizmo's layer matrix. onHit
 * tests a touch against a circle of hitRadius around the corner; on a hit it records the layer's
 * scale and the distance from the pivot to the touch. onDrag then multiplies that saved scale by
 * the ratio of the current distance to the saved distance. draw paints a blurred shadow circle and
 * then the solid corner circle.
 */
package app.gizmo;

import static app.geometry.PointFUtilsKt.distance;
import static app.geometry.PointFUtilsKt.distanceSquared;
import static app.geometry.PointFUtilsKt.mapPoint;
import static app.geometry.PointFUtilsKt.scale;

import android.graphics.Canvas;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class CornerHandle extends GizmoHandle {

    @NonNull
    public final Corner corner;
    @NonNull
    public final PointF basePoint;
    @NonNull
    public final PointF cornerPoint;
    /**
     * Holds the layer's scale copied in onHit, used as the starting value for every drag step.
     */
    @NonNull
    public final PointF baseTranslation;
    /**
     * Holds the distance from the pivot to the touch, in screen pixels, recorded by onHit; while
     * it is zero, onDrag changes nothing.
     */
    public float startAngle;

    public CornerHandle(@NonNull Gizmo gizmo, @NonNull Corner corner) {
        super(gizmo);
        i_2.e(gizmo, "gizmo");
        i_2.e(corner, "corner");
        this.corner = corner;
        cornerPoint = new PointF();
        basePoint = new PointF();
        baseTranslation = new PointF();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void updateLayout() {
        final Layer layer = gizmo.layer;
        if (layer != null) {
            // The corner is placed in layer-local units, with (0,0) at top left and size at bottom
            // right, and is mapped to the screen after the switch.
            basePoint.set(layer.pivot);
            switch (corner) {
                case TopLeft:
                    cornerPoint.set(0, 0);
                    break;
                case BottomLeft:
                    cornerPoint.set(0, layer.size.y);
                    break;
                case TopRight:
                    cornerPoint.set(layer.size.x, 0);
                    break;
                case BottomRight:
                    cornerPoint.set(layer.size.x, layer.size.y);
                    break;
            }
        }
        mapPoint(gizmo.layerMatrix, basePoint);
        mapPoint(gizmo.layerMatrix, cornerPoint);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        i_2.e(canvas, "canvas");
        // The shared paint's colour is saved and restored, so other users of cornerPaint still
        // draw with the accent colour.
        final int originalPaintColor = gizmo.cornerPaint.getColor();
        gizmo.cornerPaint.setMaskFilter(gizmo.shadowFilter);
        gizmo.cornerPaint.setColor(gizmo.shadowColor);
        canvas.drawCircle(cornerPoint.x, cornerPoint.y, gizmo.hitRadius, gizmo.cornerPaint);
        gizmo.cornerPaint.setMaskFilter(null);
        gizmo.cornerPaint.setColor(originalPaintColor);
        canvas.drawCircle(cornerPoint.x, cornerPoint.y, gizmo.hitRadius, gizmo.cornerPaint);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onDrag(@NonNull PointF prev, @NonNull PointF current, float totalDeltaX, float totalDeltaY) {
        i_2.e(prev, "prev");
        i_2.e(current, "current");
        // Without a recorded distance there is nothing to divide by, so the drag is ignored.
        if (startAngle == 0)
            return false;
        float currentAngle = distance(basePoint, current);
        
        Layer layer = gizmo.layer;
        if (layer != null) {
            // Starting from the saved scale each time ties the result to the total drag rather
            // than to the sum of per-event steps. For example, a saved scale of (2,2), a hit 50 px
            // from the pivot and a finger now 75 px away give a scale of (3,3).
            layer.layerData.scale.set(baseTranslation);
            scale(layer.layerData.scale, currentAngle / startAngle);
        }
        return true;
    }

    @Override
    public boolean onHit(@NonNull PointF point) {
        i_2.e(point, "point");
        float radius = gizmo.hitRadius;
        boolean hit = distanceSquared(cornerPoint, point) <= radius * radius;
        
        if (hit) {
            Layer layer = gizmo.layer;
            if (layer != null) {
                baseTranslation.set(layer.layerData.scale);
            }
            startAngle = distance(basePoint, point);
        }
        return hit;
    }

    public enum Corner {TopLeft, TopRight, BottomLeft, BottomRight}
}
