/*
 * Holds the shared state and resources for the on-canvas transform controls of the selected layer.
 * The constructor converts dp sizes to pixels with the display density, builds stroke and fill
 * paints from the theme's accent colour and a line colour resource, and creates the handles.
 * updateHandles stores the current view matrix and its inverse, combines the view matrix with the
 * layer's transform, and asks each handle to lay itself out in screen space. Handles read the
 * paints, sizes and matrices directly from this object.
 */
package app.gizmo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.util.arrays.i_2;

import app.action.Transform;
import app.action.TransformAction;
import app.gizmo.layer.Layer;

import net.teltanex.seamless.R;

public final class Gizmo {

    public final float strokeWidth;
    /**
     * Pixel radius of the corner circles and their touch area; edges use the smaller
     * touchTolerance.
     */
    public final float hitRadius;
    /**
     * minimumSize and maximumSize are plain numbers and are not scaled by density like the other
     * sizes.
     */
    public final float minimumSize;
    public final float maximumSize;
    public final float touchTolerance;
    public final float gap;
    public final Paint outlinePaint;
    public final Paint linePaint;
    public final Paint cornerPaint;
    public final Paint handlePaint;
    public final Drawable rotateDrawable;
    public final int shadowColor;
    public final BlurMaskFilter shadowFilter;
    public final float density;
    /**
     * The view matrix combined with the layer transform; it maps layer-local points to the screen.
     */
    public final Matrix layerMatrix;
    public final Matrix inverseLayerMatrix;
    /**
     * Inverse of the view matrix alone; edge drags use it to bring touches back out of screen
     * space.
     */
    public final Matrix inverseViewMatrix;
    public final Matrix viewMatrix;
    public final GizmoHandle[] handles;
    public final PointF startPoint;
    public final PointF currentPoint;
    public final PointF layerPoint;
    public final int accentColor;
    public final int lineColor;
    public boolean enabled = true;
    /**
     * A null layer means nothing is selected; updateHandles then only stores the view matrices.
     */
    public Layer layer;
    public Function1<? super TransformAction, Unit> onTransformChanged;
    public GizmoHandle activeHandle;
    public Transform downTransform, pendingTransform;
    
    public Gizmo(@NonNull Context context) {
        i_2.e(context, "context");
        final Resources resources = context.getResources();
        i_2.d(resources, "context.resources");
        // Density converts dp to pixels: on a screen with density 3.0, hitRadius is 48 px and
        // touchTolerance is 30 px.
        density = resources.getDisplayMetrics().density;
        rotateDrawable = context.getResources().getDrawable(R.drawable.ic_rotate_24dp, context.getTheme());
        minimumSize = 5;
        maximumSize = 64;
        strokeWidth = density * 24f;
        hitRadius = density * 16f;
        touchTolerance = density * 10f;
        gap = 4 * density;
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowColor = Color.BLACK;
        final TypedValue typedValue = new TypedValue();
        // Falls back to white when the theme does not resolve colorSecondary.
        accentColor = context.getTheme().resolveAttribute(com.google.android.material.R.attr.colorSecondary, typedValue, true) ?
                        typedValue.data : Color.WHITE;
        lineColor = context.getResources().getColor(R.color.gizmoLineColor);
        
        // An OUTER blur draws only outside the shape, which gives a halo about 2 dp wide behind
        // the handles.
        shadowFilter = new BlurMaskFilter(density * 2f, BlurMaskFilter.Blur.OUTER);
        layerMatrix = new Matrix();
        inverseLayerMatrix = new Matrix();
        inverseViewMatrix = new Matrix();
        viewMatrix = new Matrix();
        i_2.d(rotateDrawable, "rotateDrawable");
        // updateHandles lays the handles out in array order: one rotate handle, four edge handles,
        // one center handle and four corner handles.
        handles = new GizmoHandle[]{
                new RotateHandle(this, rotateDrawable),
                new EdgeHandle(this, EdgeHandle.Edge.Left),
                new EdgeHandle(this, EdgeHandle.Edge.Right),
                new EdgeHandle(this, EdgeHandle.Edge.Top),
                new EdgeHandle(this, EdgeHandle.Edge.Bottom),
                new CenterHandle(this),
                new CornerHandle(this, CornerHandle.Corner.TopLeft),
                new CornerHandle(this, CornerHandle.Corner.TopRight),
                new CornerHandle(this, CornerHandle.Corner.BottomLeft),
                new CornerHandle(this, CornerHandle.Corner.BottomRight),
        };
        startPoint = new PointF();
        currentPoint = new PointF();
        layerPoint = new PointF();
        // spare point, allocated but not kept
        new PointF();
        
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(lineColor);
        outlinePaint.setStrokeWidth(density * 2f);
        
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(accentColor);
        
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setColor(accentColor);
        
        linePaint.setStyle(Paint.Style.STROKE);
        // The middle stroke is three times the 2 dp outline width, so 6 dp, with rounded ends.
        linePaint.setStrokeWidth(outlinePaint.getStrokeWidth() * 3);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(lineColor);
    }
    
    public void updateHandles(@NonNull Matrix matrix) {
        viewMatrix.set(matrix);
        // invert returns false and leaves the target unchanged when the matrix cannot be inverted,
        // such as when a scale is zero.
        viewMatrix.invert(inverseViewMatrix);
        final Layer layer = this.layer;
        if (layer != null) {
            layerMatrix.set(matrix);
            // preConcat applies the layer transform before the view matrix: screen = view × layer
            // × local.
            layerMatrix.preConcat(layer.transform);
            layerMatrix.invert(inverseLayerMatrix);
            // Handles are laid out only after both matrices are current, because each handle reads
            // layerMatrix.
            for (GizmoHandle handle : handles)
                handle.updateLayout();
        }
    }
}
