/*
 * Gizmo handle that rotates a layer around its pivot. updateLayout puts a round knob two stroke
 * widths beyond the layer's right edge, level with the pivot, and prepares the icon matrix; draw
 * paints the knob, its connecting line and the icon. A touch within one stroke width of the knob
 * makes onHit record the layer's rotation and the touch's angle around the pivot. Each onDrag then
 * sets the rotation from how far that angle has turned, so onHit must come before the drag.
 * Selecting the layer snaps its rotation to a step.
 */
package app.gizmo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableKt;

import app.debug.DebugLog;
import app.geometry.PointFUtilsKt;
import app.gizmo.layer.Layer;
import app.gizmo.layer.LayerData;

public final class RotateHandle extends GizmoHandle {

    /**
     * Angle in degrees of the touch around the pivot at hit time, from atan2, so within -180..180.
     */
    public float startAngle;
    /**
     * The layer's rotation at hit time; onDrag adds the turned angle to it.
     */
    public float startRotation;
    // Degrees per radian.
    public final float angleScale;
    public final PointF vector;
    /**
     * Screen-space offset from the right-edge point to the knob, of length 2 * strokeWidth along
     * the layer's x axis.
     */
    public final PointF axis;
    public final PointF center;
    /**
     * Layer pivot in screen space; all angles are measured around it.
     */
    public final PointF handle;
    public final Matrix matrix;
    public final Paint paint;
    public final Bitmap icon;

    public RotateHandle(Gizmo gizmo, Drawable rotateDrawable) {
        super(gizmo);
        angleScale = 57.295776F;
        vector = new PointF();
        axis = new PointF();
        center = new PointF();
        handle = new PointF();
        matrix = new Matrix();
        // Filtering and anti-aliasing smooth the icon, which is drawn scaled and rotated.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        icon = DrawableKt.toBitmap(rotateDrawable, rotateDrawable.getIntrinsicWidth(), rotateDrawable.getIntrinsicHeight(), null);
    }

    @Override
    public void draw(Canvas canvas) {
        int savedColor = gizmo.outlinePaint.getColor();
        int savedColorHandle = gizmo.handlePaint.getColor();

        // Shadow pass with the blur filter first, then the same shapes in the saved colours on
        // top; the icon is drawn once, last.
        gizmo.outlinePaint.setMaskFilter(gizmo.shadowFilter);
        gizmo.outlinePaint.setColor(gizmo.shadowColor);
        gizmo.handlePaint.setMaskFilter(gizmo.shadowFilter);
        gizmo.handlePaint.setColor(gizmo.shadowColor);
        // The line runs from the edge point (center - axis) out to the knob.
        canvas.drawLine(center.x - axis.x, center.y - axis.y, center.x, center.y, gizmo.outlinePaint);
        canvas.drawCircle(center.x, center.y, gizmo.strokeWidth, gizmo.handlePaint);

        gizmo.outlinePaint.setMaskFilter(null);
        gizmo.outlinePaint.setColor(savedColor);
        gizmo.handlePaint.setMaskFilter(null);
        gizmo.handlePaint.setColor(savedColorHandle);
        canvas.drawLine(center.x - axis.x, center.y - axis.y, center.x, center.y, gizmo.outlinePaint);
        canvas.drawCircle(center.x, center.y, gizmo.strokeWidth, gizmo.handlePaint);
        canvas.drawBitmap(icon, matrix, paint);
    }

    @Override
    public boolean onDrag(PointF prev, PointF current, float distX, float distY) {
        final Layer layer = gizmo.layer;
        if (layer != null) {
            vector.set(current);
            PointFUtilsKt.subtract(vector, handle);
            float angle = (float) Math.atan2(vector.y, vector.x) * angleScale;
            LayerData layerData = layer.layerData;
            // Rotation follows the turned angle: a hit at 30 degrees with rotation 10, dragged to
            // 75, gives 10 + 45 = 55. Crossing the negative x axis makes atan2 jump by 360, which
            // is an equivalent rotation.
            layerData.rotation = angle - startAngle + startRotation;
            String message = "layerData.rotation = " + layer.layerData.rotation;
            if (DebugLog.enabled) {
                // Debug trace prefixed with the caller's source location.
                StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
                String location = String.format("(%s:%d)", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
                String line = location + message;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onHit(PointF point) {
        // Squared distance against squared stroke width avoids a square root; a touch exactly
        // strokeWidth away still hits.
        boolean result = PointFUtilsKt.distanceSquared(center, point) <= gizmo.strokeWidth * gizmo.strokeWidth;
        if (result) {
            vector.set(point);
            PointFUtilsKt.subtract(vector, handle);
            final Layer layer = gizmo.layer;
            LayerData layerData = layer != null ? layer.layerData : null;
            if (layerData != null) {
                startRotation = layerData.rotation;
                startAngle = (float) Math.atan2(vector.y, vector.x) * angleScale;
                String message = "startAngle = " + startAngle + ", tmp = " + vector;
                if (DebugLog.enabled) {
                    // Debug trace prefixed with the caller's source location.
                    StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
                    String location = String.format("(%s:%d)", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
                    String line = location + message;
                }
            } else {
                // Without layer data there is nothing to rotate, so the knob ignores the hit.
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onSelectionChanged(boolean selected) {
        final Layer layer = gizmo.layer;
        if (selected && layer != null) {
            // Snap the rotation to the nearest 5 degree step when within a quarter step of it.
            LayerData layerData = layer.layerData;
            float rotation = layerData.rotation;
            float rotationSnapped = (float) Math.rint(rotation / gizmo.minimumSize) * gizmo.minimumSize;
            layerData.rotation = Math.abs(rotation - rotationSnapped) <= 0.25f * gizmo.minimumSize ? rotationSnapped : rotation;
        }
    }

    @Override
    public void updateLayout() {
        final Layer layer = gizmo.layer;
        if (layer != null) {
            // Layer-space point on the right edge at the pivot's height; both points are then
            // mapped to screen space by the layer matrix.
            center.set(layer.size.x, layer.pivot.y);
            handle.set(layer.pivot.x, layer.pivot.y);
        }
        PointFUtilsKt.mapPoint(gizmo.layerMatrix, center);
        PointFUtilsKt.mapPoint(gizmo.layerMatrix, handle);
        // The unit x axis is mapped as a direction so the knob offset follows the layer's
        // rotation.
        axis.set(1f, 0f);
        PointFUtilsKt.mapVector(gizmo.layerMatrix, axis);
        // The handle sits two stroke widths outside the layer's right edge.
        PointFUtilsKt.normalize(axis);
        PointFUtilsKt.scale(axis, gizmo.strokeWidth * 2f);
        PointFUtilsKt.add(center, axis);
        matrix.reset();
        final float iconOffsetX = icon.getWidth() * 0.5f;
        final float iconOffsetY = icon.getHeight() * 0.5f;
        // Scales the icon to one stroke width across; for example, a 48 pixel icon with
        // strokeWidth 24 gets 0.5.
        final float iconScale = gizmo.strokeWidth / icon.getWidth();
        // Pre-concatenation applies the scale first, then the rotation, both about the icon's
        // centre, and the translation last, which moves that centre onto the knob.
        matrix.preTranslate(center.x - iconOffsetX, center.y - iconOffsetY);
        final Layer currentLayer = gizmo.layer;
        final float rotation = currentLayer != null && currentLayer.layerData != null ? currentLayer.layerData.rotation : 0f;
        matrix.preRotate(rotation, iconOffsetX, iconOffsetY);
        matrix.preScale(iconScale, iconScale, iconOffsetX, iconOffsetY);
    }

}
