/*
 * Abstract base for a drawable layer: it keeps the editable LayerData and derives from it a
 * transform from layer pixels to page space, its inverse and the transformed bounds. Subclasses
 * draw, hit test, copy and tint; setColor stamps lastUpdated and asks the subclass to rebuild its
 * tint.
 */
package app.gizmo.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class Layer {

    public final LayerData layerData;
    public final Matrix transform;
    public final Matrix inverse;
    public final PointF pivot;
    public final PointF size;
    public final RectF bounds;
    public final float tileStep;
    public final Matrix mirror;
    public long lastUpdated;

    public Layer() {
        // 63 sets all six default bits, so every LayerData field takes its default.
        this(new LayerData(null, null, 0, null, 0, false, 63));
    }

    public Layer(LayerData layerData) {
        this.layerData = layerData;
        this.transform = new Matrix();
        this.inverse = new Matrix();
        this.pivot = new PointF();
        this.size = new PointF(1f, 1f);
        this.bounds = new RectF();
        this.tileStep = 1024f;
        this.mirror = new Matrix();
        this.lastUpdated = System.currentTimeMillis();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract boolean hitTest(float x, float y);

    public abstract boolean hitTestLocal(float x, float y);

    public abstract Layer copy();

    public final void fitToSize() {
        // Scales so the longer side spans one tileStep and resets position and rotation; a 512 by
        // 256 layer gets scale 2 and becomes 1024 by 512.
        final float scale = tileStep / Math.max(size.x, size.y);
        layerData.translation.set(0f, 0f);
        layerData.scale.set(scale, scale);
        layerData.rotation = 0f;
    }

    public final void setColor(int color) {
        layerData.color = color;
        lastUpdated = System.currentTimeMillis();
        updateColorFilter();
    }

    public abstract void updateColorFilter();

    public final void updateMatrices() {
        transform.reset();
        // Applied in reverse order of the calls: scale and rotate about the pivot, then translate
        // so the pivot lands on the translation; pivot (50,50) with translation (200,300) maps to
        // (200,300).
        transform.preTranslate(layerData.translation.x - pivot.x, layerData.translation.y - pivot.y);
        transform.preRotate(layerData.rotation, pivot.x, pivot.y);
        transform.preScale(layerData.scale.x, layerData.scale.y, pivot.x, pivot.y);
        transform.invert(inverse);

        if (layerData.mirror) {
            mirror.reset();
            // Built only when mirror is set, with the x translation, the rotation and the x scale
            // negated.
            mirror.preTranslate(-layerData.translation.x - pivot.x, layerData.translation.y - pivot.y);
            mirror.preRotate(-layerData.rotation, pivot.x, pivot.y);
            mirror.preScale(-layerData.scale.x, layerData.scale.y, pivot.x, pivot.y);
        }
        bounds.set(0, 0, size.x, size.y);
        transform.mapRect(bounds);
    }

}
