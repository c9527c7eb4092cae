/*
 * Robolectric tests of the editor canvas's gestures. Each test opens a new project, adds bundled
 * shapes through Editing and touches page points mapped to the screen by onScreen. handleDrag
 * draws first so layer matrices exist, and pinch and dispatch build two-finger events. Assertions
 * read each layer's LayerData (translation, scale, rotation), the selection, the controller's
 * layer, the view matrix and the history back stack. undo checks after each gesture that it
 * reverts to the unit square at the centre.
 */
package net.teltanex.seamless.editor;

import static net.teltanex.seamless.editor.Editing.canvas;
import static net.teltanex.seamless.editor.Editing.drag;
import static net.teltanex.seamless.editor.Editing.model;
import static net.teltanex.seamless.editor.Editing.onScreen;
import static net.teltanex.seamless.editor.Editing.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.action.TransformAction;
import app.editor.EditorViewModel;
import app.gizmo.layer.Layer;
import app.gizmo.layer.LayerData;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Selecting and transforming layers on the canvas; panning, zooming and resetting the view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCanvasTest {

    /** A tap selects the topmost opaque layer; the centre handle moves it, one undo step, snapped to the grid. */
    @Test
    public void tapSelectsTheTopmostOpaqueLayerAndTheCentreHandleMovesItAsOneUndoStep() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        Editing.addShape(editor, "square.png");
        Editing.addShape(editor, "circle.png");
        // Layers are indexed in the order they were added, so the circle, added later, lies above
        // the square.
        Layer square = model.getLayers().get(0);
        Layer circle = model.getLayers().get(1);

        // The circle lies on top, but its corners are clear: a tap there picks the square below.
        tap(activity, editor, onScreen(editor, -120, -120));
        // The square spans -128 to 128 on each axis. The point (-120, -120) lies about 170 units
        // from the centre, outside the circle's radius of 128 but inside the square.
        assertSame(square, model.getSelectedLayer().getValue());
        assertSame(square, canvas(editor).controller.layer);
        assertTrue(editor.getBinding().layerOptionsToolbar.getMenu().findItem(R.id.menu_item_delete).isEnabled());
        tap(activity, editor, onScreen(editor, 0, 0));
        assertSame(circle, model.getSelectedLayer().getValue());
        // A tap on no layer clears the selection, the gizmo and the layer options.
        tap(activity, editor, onScreen(editor, 300, -300));
        assertNull(model.getSelectedLayer().getValue());
        assertNull(canvas(editor).controller.layer);
        assertFalse(editor.getBinding().layerOptionsToolbar.getMenu().findItem(R.id.menu_item_delete).isEnabled());

        // The centre handle drags the selected layer; 118 page units snap to the grid line at 128.
        tap(activity, editor, onScreen(editor, 0, 0));
        // The history size is read before the drag, so the check below counts only what the
        // gesture added.
        int steps = model.history.backStack.size();
        float scale = viewScale(editor);
        PointF centre = onScreen(editor, 0, 0);
        // Page units are turned into screen pixels with the view scale; y decreases upward, so the
        // target is 118 right and 118 up.
        drag(activity, editor, centre, new PointF(centre.x + 118 * scale, centre.y - 118 * scale));
        assertEquals(new PointF(128, -128), circle.layerData.translation);
        assertEquals(new PointF(0, 0), square.layerData.translation);
        // Eight moves and a lift push one TransformAction, not one per move.
        assertEquals(steps + 1, model.history.backStack.size());
        assertTrue(model.history.backStack.peek() instanceof TransformAction);

        Editing.toolbarItem(editor, R.id.menu_item_undo);
        assertEquals(new PointF(0, 0), circle.layerData.translation);
        Editing.toolbarItem(editor, R.id.menu_item_redo);
        assertEquals(new PointF(128, -128), circle.layerData.translation);
    }

    /** The handle maths: corners scale, edges stretch and mirror past the anchor, rotate turns; snapping only with the grid. */
    @Test
    public void handlesScaleStretchMirrorAndRotateAndReleaseSnapsOnlyWithTheGrid() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        Editing.addShape(editor, "square.png");
        LayerData data = model.getLayers().get(0).layerData;

        // The bottom-right corner dragged to twice its distance from the centre doubles the size.
        handleDrag(activity, editor, 128, 128, 256, 256);
        assertNear(2, data.scale.x);
        assertNear(2, data.scale.y);
        assertEquals(new PointF(0, 0), data.translation);
        undo(editor, data);

        // The right edge stretches along x while the left edge stays: 256 wide becomes 512.
        handleDrag(activity, editor, 128, 0, 384, 0);
        assertNear(2, data.scale.x);
        assertNear(1, data.scale.y);
        assertNear(128, data.translation.x);
        undo(editor, data);

        // Dragged past the left edge it mirrors: half the width, lying left of that edge.
        handleDrag(activity, editor, 128, 0, -256, 0);
        assertNear(-0.5f, data.scale.x);
        assertNear(-192, data.translation.x);
        // Bounds come from the drawn matrix, so the layer is drawn before they are read.
        Editing.frame(editor);
        assertNear(-256, model.getLayers().get(0).bounds.left);
        assertNear(-128, model.getLayers().get(0).bounds.right);
        undo(editor, data);

        // The rotate handle, two stroke widths right of the right edge, turns by the angle swept
        // around the centre: with the grid on 94 degrees snap to 95, 93 stay off the 5 degree step.
        float handle = 128 + 2 * canvas(editor).controller.strokeWidth / viewScale(editor);
        double angle = Math.toRadians(93);
        double nearStep = Math.toRadians(94);
        // The end point is on the same radius at 94 degrees, so the swept angle is exactly 94,
        // within snapping range of 95.
        handleDrag(activity, editor, handle, 0, (float) (handle * Math.cos(nearStep)), (float) (handle * Math.sin(nearStep)));
        assertEquals(95f, data.rotation, 0f);
        undo(editor, data);
        handleDrag(activity, editor, handle, 0, (float) (handle * Math.cos(angle)), (float) (handle * Math.sin(angle)));
        assertNear(93, data.rotation);
        undo(editor, data);

        // With the grid switched off nothing snaps: the rotation stays at 93 and a move stays at 118.
        editor.getBinding().layerOptionsToolbar.getMenu().findItem(R.id.menu_item_grid_switch).getActionView()
                .findViewById(R.id.gridSwitchItem).performClick();
        // The switch click is handled through the looper, so the idle makes the grid change take
        // effect before the next drag.
        Screens.idle();
        handleDrag(activity, editor, handle, 0, (float) (handle * Math.cos(angle)), (float) (handle * Math.sin(angle)));
        assertNear(93, data.rotation);
        undo(editor, data);
        // Starting on the centre moves the layer, as in the first test; with the grid off, 118 is
        // kept rather than snapped to 128.
        handleDrag(activity, editor, 0, 0, 118, 0);
        assertNear(118, data.translation.x);
    }

    /** A drag off the layer pans (held inside the world), a pinch zooms (not below half the fit), a double tap resets. */
    @Test
    public void dragOffTheLayerPansPinchZoomsAndDoubleTapResetsTheView() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        Editing.addShape(editor, "square.png");
        LayerData square = model(editor).getLayers().get(0).layerData;
        EditorView view = canvas(editor);
        // A copy, because the view keeps changing its own matrix object as the view pans and
        // zooms.
        Matrix fit = new Matrix(view.viewMatrix);
        float fitScale = viewScale(editor);

        // The square stays selected, but the drag starts off it: the view moves, not the layer.
        PointF origin = onScreen(editor, 0, 0);
        // Screen point (40, 40) is off the square, so the drag pans: its delta of +60, -30 pixels
        // moves the page origin by the same amount.
        drag(activity, editor, new PointF(40, 40), new PointF(100, 10));
        PointF moved = onScreen(editor, 0, 0);
        assertNear(origin.x + 60, moved.x);
        assertNear(origin.y - 30, moved.y);
        assertEquals(new PointF(0, 0), square.translation);
        // The history still holds a single entry after the pan, so panning pushed nothing.
        assertEquals(1, model(editor).history.backStack.size());
        // The pan stops where the world's left edge (-2048) reaches the view's left edge.
        drag(activity, editor, new PointF(10, 40), new PointF(310, 40));
        // Two pans of 300 pixels would carry the world's left edge past the view's left edge; the
        // clamp stops it at x 0.
        drag(activity, editor, new PointF(10, 40), new PointF(310, 40));
        assertNear(0, onScreen(editor, -2048, 0).x);
        // A double tap restores the fit matrix exactly, not just approximately.
        doubleTap(activity, editor, new PointF(40, 40));
        assertEquals(fit, view.viewMatrix);

        // A span going from 180 to 300 pixels is a ratio of about 1.67, well above the asserted
        // 1.2.
        pinch(activity, editor, 180, 300);
        assertTrue(viewScale(editor) > 1.2f * fitScale);
        pinch(activity, editor, 300, 180);
        pinch(activity, editor, 300, 180);
        // Three pinches of 300 to 180 at 0.6 each would scale by 0.216, taking about 1.67 times
        // fit down to about 0.36, below half the fit. The result is held at minScale yet still
        // under the fit.
        pinch(activity, editor, 300, 180);
        assertTrue(viewScale(editor) >= view.minScale);
        assertTrue(viewScale(editor) < fitScale);
        doubleTap(activity, editor, new PointF(40, 40));
        assertEquals(fit, view.viewMatrix);
        // Zooming the view never changes the layer: the square keeps scale 1.
        assertEquals(new PointF(1, 1), square.scale);
    }

    /**
     * Two taps 150 ms apart, each 50 ms long. The second press falls within the platform's
     * double-tap timeout, so the gesture detector sees a double tap.
     */
    private static void doubleTap(FragmentActivity activity, EditorFragment editor, PointF p) {
        long down = SystemClock.uptimeMillis();
        Editing.touch(activity, editor, MotionEvent.ACTION_DOWN, down, down, p);
        Editing.touch(activity, editor, MotionEvent.ACTION_UP, down, down + 50, p);
        Editing.touch(activity, editor, MotionEvent.ACTION_DOWN, down + 150, down + 150, p);
        Editing.touch(activity, editor, MotionEvent.ACTION_UP, down + 150, down + 200, p);
        Editing.frame(editor);
    }

    /** A one-finger drag between two page points; the layer is drawn first, as it is on screen. */
    private static void handleDrag(FragmentActivity activity, EditorFragment editor, float x0, float y0, float x1, float y1) {
        // The frame comes first so the view matrix and layer matrices are current before the page
        // points are mapped.
        Editing.frame(editor);
        drag(activity, editor, onScreen(editor, x0, y0), onScreen(editor, x1, y1));
    }

    /** Undoes the last gesture, which puts the layer back to the unit square at the centre. */
    private static void undo(EditorFragment editor, LayerData data) {
        Editing.toolbarItem(editor, R.id.menu_item_undo);
        assertEquals(new PointF(1, 1), data.scale);
        assertEquals(new PointF(0, 0), data.translation);
        assertEquals(0f, data.rotation, 0f);
    }

    /**
     * Two fingers on a horizontal line through the view's centre, their distance going from span0
     * to span1 (screen pixels), given to the window as the screen gives them.
     */
    private static void pinch(FragmentActivity activity, EditorFragment editor, float span0, float span1) {
        EditorView view = canvas(editor);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is in window coordinates, because the events go to the activity's window, not
        // to the view.
        float cx = at[0] + view.getWidth() / 2f;
        float cy = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        dispatch(activity, down, down, MotionEvent.ACTION_DOWN, new float[]{cx - span0 / 2}, cy);
        // The second finger goes down with pointer index 1 encoded in the action's index bits,
        // which is how the platform reports which pointer changed.
        dispatch(activity, down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{cx - span0 / 2, cx + span0 / 2}, cy);
        int steps = 10;
        float span = span0;
        for (int i = 1; i <= steps; i++) {
            // Each step interpolates the span: from 180 to 300 over ten steps, step 1 is 192. The
            // last span stays in span for the lifts.
            span = span0 + (span1 - span0) * i / steps;
            dispatch(activity, down, down + 10 + 16L * i, MotionEvent.ACTION_MOVE, new float[]{cx - span / 2, cx + span / 2}, cy);
        }
        long end = down + 10 + 16L * steps + 16;
        // The second finger lifts first, with its index in the action, and then the first lifts
        // alone with ACTION_UP, as a real two-finger release arrives.
        dispatch(activity, down, end, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[]{cx - span / 2, cx + span / 2}, cy);
        dispatch(activity, down, end + 16, MotionEvent.ACTION_UP, new float[]{cx - span / 2}, cy);
        Editing.frame(editor);
    }

    /**
     * Pointer ids equal their index, all touch at the same y with pressure and size 1. The event
     * has no meta or button state, precision 1, device 0 and the touchscreen source.
     */
    private static void dispatch(FragmentActivity activity, long down, long at, int action, float[] xs, float y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, at, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float viewScale(EditorFragment editor) {
        float[] values = new float[9];
        canvas(editor).viewMatrix.getValues(values);
        // Only the x scale is read; it stands for the zoom because the view matrix is expected to
        // scale both axes alike without rotating.
        return values[Matrix.MSCALE_X];
    }

    /**
     * The size of expected picks the tolerance: scales such as 2 and -0.5 use 0.03, while 93
     * degrees and -192 units use 1.5.
     */
    private static void assertNear(float expected, float actual) {
        // Scales are compared to 0.03, page units and degrees to 1.5.
        assertEquals(expected, actual, Math.abs(expected) < 5 ? 0.03f : 1.5f);
    }
}
