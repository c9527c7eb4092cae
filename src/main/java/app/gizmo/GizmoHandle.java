/*
 * Base class for the controls owned by a Gizmo. Each handle keeps a reference to its gizmo,
 * computes its screen position in updateLayout, paints itself in draw, and handles touches through
 * onHit and onDrag, which return true when the event was used.
 */
package app.gizmo;

import android.graphics.Canvas;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import app.util.arrays.i_2;

public abstract class GizmoHandle {
    
    @NonNull
    public final Gizmo gizmo;
    public void onSelectionChanged(boolean selected) {}
    
    public GizmoHandle(@NonNull Gizmo gizmo) {
        i_2.e(gizmo, "gizmo");
        this.gizmo = gizmo;
    }
    
    public abstract void updateLayout();
    
    public abstract void draw(@NonNull Canvas canvas);
    
    public abstract boolean onDrag(@NonNull PointF prev, @NonNull PointF current, float totalDeltaX, float totalDeltaY);
    
    public abstract boolean onHit(@NonNull PointF point);
}
