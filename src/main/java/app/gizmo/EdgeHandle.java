/*
 * Drag handle on one side of the selected layer that stretches the layer along one axis.
 * updateLayout maps the side's two end points into screen space. draw paints the side, a thicker
 * middle half and a dot at its midpoint, each first as a blurred shadow. onHit tests the touch
 * against the side. On a hit it fixes an anchor on the opposite side and an outward unit direction
 * turned by the layer's rotation. onDrag projects the finger onto that direction, sets the width
 * or height scale from the projected distance, and moves the translation halfway between the
 * anchor and the finger.
 */
package app.gizmo;

import static app.geometry.PointFUtilsKt.dot;
import static app.geometry.PointFUtilsKt.lerp;
import static app.geometry.PointFUtilsKt.mapPoint;
import static app.geometry.PointFUtilsKt.normalize;
import static app.geometry.PointFUtilsKt.scale;
import static app.geometry.PointFUtilsKt.subtract;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.geometry.Bounds;
import app.gizmo.layer.Layer;

import app.util.arrays.i_2;

public final class EdgeHandle extends GizmoHandle {
    /**
     * Screen-space end points of this side, refreshed by updateLayout; onHit measures the touch
     * distance to this segment.
     */
    @NonNull
    public final Bounds bounds;
    @NonNull
    public final PointF dragPoint;
    @NonNull
    public final PointF localPoint;
    /**
     * Points at 25% and 75% along the side, which bound the thicker middle stroke drawn in draw.
     */
    @NonNull
    public final PointF quarterPoint;
    @NonNull
    public final PointF threeQuarterPoint;
    /**
     * Outward unit direction of this side after rotation; onDrag measures signed distance along
     * it.
     */
    @NonNull
    public final PointF normal;
    /**
     * Point on the opposite side, level with the pivot, mapped by the layer's transform; onDrag
     * measures from here.
     */
    @NonNull
    public final PointF anchor;
    @NonNull
    public final PointF offset;
    /**
     * Reused in onHit to turn the normal by the layer's rotation, given in degrees.
     */
    @NonNull
    public final Matrix rotationMatrix;
    
    public final Edge edge;
    
    public EdgeHandle(@NonNull Gizmo gizmo, @NonNull Edge edge) {
        super(gizmo);
        i_2.e(gizmo, "gizmo");
        i_2.e(edge, "edge");
        this.edge = edge;
        bounds = new Bounds();
        dragPoint = new PointF();
        localPoint = new PointF();
        quarterPoint = new PointF();
        threeQuarterPoint = new PointF();
        normal = new PointF();
        anchor = new PointF();
        offset = new PointF();
        rotationMatrix = new Matrix();
    }
    
    @Override
    public void updateLayout() {
        Layer layer = gizmo.layer;
        if (layer != null)
            switch (edge) {
                case Left:
                    // Sides are set in layer-local units: left and top lie at 0, right and bottom
                    // at the layer size.
                    bounds.start.set(0, 0);
                    bounds.end.set(0, layer.size.y);
                    break;
                case Top:
                    bounds.start.set(0, 0);
                    bounds.end.set(layer.size.x, 0);
                    break;
                case Right:
                    bounds.start.set(layer.size.x, 0);
                    bounds.end.set(layer.size.x, layer.size.y);
                    break;
                case Bottom:
                    bounds.start.set(0, layer.size.y);
                    bounds.end.set(layer.size.x, layer.size.y);
                    break;
            }
        mapPoint(gizmo.layerMatrix, bounds.start);
        mapPoint(gizmo.layerMatrix, bounds.end);
    }
    
    @Override
    public void draw(@NonNull Canvas canvas) {
        i_2.e(canvas, "canvas");
        final PointF start = bounds.start;
        final PointF end = bounds.end;
        final PointF center = bounds.center;
        center.set(start);
        // Each point starts at start and is moved toward end by its fraction. With start (0,0) and
        // end (100,0), this gives center (50,0), quarterPoint (25,0) and threeQuarterPoint (75,0).
        lerp(center, end, 0.5f);
        quarterPoint.set(start);
        lerp(quarterPoint, end, 0.25f);
        threeQuarterPoint.set(start);
        lerp(threeQuarterPoint, end, 0.75f);
        
        // The original colours are saved so the shadow pass can borrow the shared paints and
        // return them unchanged.
        final int orignialOutlineColor = gizmo.outlinePaint.getColor();
        final int orignialLineColor = gizmo.linePaint.getColor();
        
        // Shadow pass: black with an outer blur, drawn first so the solid strokes land on top of
        // it.
        gizmo.outlinePaint.setMaskFilter(gizmo.shadowFilter);
        gizmo.outlinePaint.setColor(gizmo.shadowColor);
        gizmo.linePaint.setMaskFilter(gizmo.shadowFilter);
        gizmo.linePaint.setColor(gizmo.shadowColor);
        
        canvas.drawLine(start.x, start.y, end.x, end.y, gizmo.outlinePaint);
        canvas.drawLine(quarterPoint.x, quarterPoint.y, threeQuarterPoint.x, threeQuarterPoint.y, gizmo.linePaint);
        
        gizmo.outlinePaint.setMaskFilter(null);
        gizmo.outlinePaint.setColor(orignialOutlineColor);
        gizmo.linePaint.setMaskFilter(null);
        gizmo.linePaint.setColor(orignialLineColor);

        canvas.drawLine(start.x, start.y, end.x, end.y, gizmo.outlinePaint);
        canvas.drawLine(quarterPoint.x, quarterPoint.y, threeQuarterPoint.x, threeQuarterPoint.y, gizmo.linePaint);

        final int originalHandleColor = gizmo.handlePaint.getColor();
        gizmo.handlePaint.setMaskFilter(null);
        gizmo.handlePaint.setColor(originalHandleColor);
        // The midpoint dot is half the radius of the corner circles.
        canvas.drawCircle(center.x, center.y, gizmo.hitRadius*0.5f, gizmo.handlePaint);
    }
    
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onDrag(@NonNull PointF prev, @NonNull PointF current, float totalDeltaX, float totalDeltaY) {
        i_2.e(prev, "prev");
        i_2.e(current, "current");
        dragPoint.set(current);
        // The finger is taken out of screen space with the inverse view matrix, which is the space
        // the anchor was mapped into by the layer transform.
        mapPoint(gizmo.inverseViewMatrix, dragPoint);
        localPoint.set(dragPoint);
        subtract(localPoint, anchor);
        // The projection is positive when the finger lies on the outward side of the anchor and
        // negative when it lies past the anchor.
        float localProjection = dot(localPoint, normal);
        float normalLengthSqr = dot(normal, normal);
        offset.set(normal);
        scale(offset, localProjection / normalLengthSqr);
        float distance = offset.length();
        // length() loses the direction, so the sign is restored here; dragging past the anchor
        // gives a negative scale, which mirrors the layer.
        float signedDistance = Math.signum(localProjection) * distance;
        
        Layer layer = gizmo.layer;
        if (layer != null) {
            
            switch (edge) {
                case Left:
                case Right:
                    // For example, a right-edge drag on a layer with size.x 200, with the finger
                    // 300 units from the anchor along the normal, gives scale.x 1.5.
                    layer.layerData.scale.x = signedDistance / layer.size.x;
                    break;
                case Top:
                case Bottom:
                    layer.layerData.scale.y = signedDistance / layer.size.y;
                    break;
            }
            // The translation is set halfway from the anchor toward the finger. For example,
            // anchor (100,50), normal (1,0) and a distance of 300 give (250,50).
            layer.layerData.translation.set(
                    anchor.x + normal.x * signedDistance * 0.5f,
                    anchor.y + normal.y * signedDistance * 0.5f);
            layer.updateMatrices();
            return true;
        }
        
        return false;
    }
    
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean onHit(@NonNull PointF point) {
        i_2.e(point, "point");
        // Edges use touchTolerance rather than hitRadius, so their touch band is narrower than the
        // corner circles.
        float radius = gizmo.touchTolerance;
        boolean hit = bounds.distanceSquared(point) <= radius * radius;
        if (hit) {
            Layer l = gizmo.layer;
            if (l != null) {
                switch (edge) {
                    case Left:
                        // The anchor sits on the opposite side at pivot height: the left handle
                        // anchors on the right side and the top handle on the bottom side.
                        anchor.set(l.size.x, l.pivot.y);
                        normal.set(-1, 0);
                        break;
                    case Right:
                        anchor.set(0, l.pivot.y);
                        normal.set(1, 0);
                        break;
                    case Top:
                        anchor.set(l.pivot.x, l.size.y);
                        normal.set(0, -1);
                        break;
                    case Bottom:
                        anchor.set(l.pivot.x, 0);
                        normal.set(0, 1);
                        break;
                }
                // The anchor is mapped by the layer transform only, not by the view matrix, which
                // matches how onDrag brings drag points back with the inverse view matrix.
                mapPoint(l.transform, anchor);
                rotationMatrix.setRotate(l.layerData.rotation);
                mapPoint(rotationMatrix, normal);
                // Normalising keeps the projection in onDrag in the same units as the anchor, so
                // the divisor there is about 1.
                normalize(normal);
            }
        }
        return hit;
    }
    
    public enum Edge {Left, Right, Top, Bottom}
}
