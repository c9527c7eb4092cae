/*
 * Gizmo handle that moves a layer: a touch inside the layer, inset by the gizmo's gap, marks it
 * hovered, and drags add the pointer movement to the layer's translation. Selecting the layer
 * snaps that translation to a grid. updateLayout places the centre cross at the layer pivot in
 * screen space, and draw paints it only while hovered, so updateLayout must run before draw for
 * the cross to sit at the current pivot.
 */
package app.gizmo;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import app.geometry.PointFUtilsKt;
import app.gizmo.layer.Layer;

public final class CenterHandle extends GizmoHandle {

    /**
     * Set only by onHit and cleared by onSelectionChanged; draw does nothing while it is false.
     */
    public boolean hovered;
    public final PointF localTouch = new PointF();
    public final RectF hitBounds = new RectF();
    public final PointF delta = new PointF();
    public final PointF center = new PointF();

    public CenterHandle(Gizmo gizmo) {
        super(gizmo);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!hovered || gizmo.layer == null) {
            return;
        }
        float x = center.x;
        float y = center.y;
        int savedColor = gizmo.outlinePaint.getColor();
        // Shadow pass first, then the cross in the original color on top.
        gizmo.outlinePaint.setMaskFilter(gizmo.shadowFilter);
        gizmo.outlinePaint.setColor(gizmo.shadowColor);
        // Each arm reaches half the hit radius from the centre, so the whole cross spans one hit
        // radius.
        final float radius = gizmo.hitRadius / 2f;
        canvas.drawLine(x, y - radius, x, y + radius, gizmo.outlinePaint);
        canvas.drawLine(x - radius, y, x + radius, y, gizmo.outlinePaint);
        gizmo.outlinePaint.setMaskFilter(null);
        gizmo.outlinePaint.setColor(savedColor);
        canvas.drawLine(x, y - radius, x, y + radius, gizmo.outlinePaint);
        canvas.drawLine(x - radius, y, x + radius, y, gizmo.outlinePaint);
    }

    @Override
    public boolean onDrag(PointF prev, PointF current, float distX, float distY) {
        final Layer layer = gizmo.layer;
        if (layer != null) {
            // The distances are negated and mapped through the inverse view matrix, which turns
            // the screen-space movement into the layer's translation space before it is added.
            delta.set(-distX, -distY);
            PointFUtilsKt.mapVector(gizmo.inverseViewMatrix, delta);
            PointFUtilsKt.add(layer.layerData.translation, delta);
            return true;
        }
        return false;
    }

    @Override
    public boolean onHit(PointF point) {
        hovered = false;
        final Layer layer = gizmo.layer;
        if (layer != null) {
            localTouch.set(point);
            // The touch is mapped into the layer's own coordinates, where the layer spans 0..size,
            // so the inset rectangle works whatever the rotation or scale; with a gap of 10 and a
            // 100 by 80 layer, only local points from (10,10) to (90,70) hover.
            PointFUtilsKt.mapPoint(gizmo.inverseLayerMatrix, localTouch);
            hitBounds.set(gizmo.gap, gizmo.gap, layer.size.x - gizmo.gap, layer.size.y - gizmo.gap);
            hovered = hitBounds.contains(localTouch.x, localTouch.y);
        }
        return hovered;
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        hovered = false;
        if (selected) {
            final Layer layer = gizmo.layer;
            if (layer != null) {
                // Snap the translation to the grid when it lies within a quarter step of a grid line.
                final PointF translation = layer.layerData.translation;
                float x = translation.x;
                // Math.rint rounds to the nearest multiple of maximumSize, halves going to even;
                // with step s, x = 1.2s gives xv = s and snaps because 0.2s <= 0.25s, while x =
                // 1.3s is left alone.
                float xv = (float) Math.rint(x / gizmo.maximumSize) * gizmo.maximumSize;
                translation.x = Math.abs(x - xv) <= 0.25f * gizmo.maximumSize ? xv : x;

                float y = translation.y;
                float yv = (float) Math.rint(y / gizmo.maximumSize) * gizmo.maximumSize;
                translation.y = Math.abs(y - yv) <= 0.25f * gizmo.maximumSize ? yv : y;
            }
        }
    }

    @Override
    public void updateLayout() {
        final Layer layer = gizmo.layer;
        if (layer != null) {
            center.set(layer.pivot.x, layer.pivot.y);
        }
        PointFUtilsKt.mapPoint(gizmo.layerMatrix, center);
    }

}
