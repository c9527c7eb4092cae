/*
 * Drives the editor's colour picker and banner ad through real touches and checks the view model,
 * canvas, strip tiles and undo history. The colour test opens the picker from a strip tile or the
 * layer options menu. It then feeds drags and taps to the picker dialog's window through
 * pickerDrag, pickerTap and pickerTouch, and reads the live colour after each gesture. Closing the
 * dialog must leave exactly one history step. `picker()` must run before any gesture, because it
 * waits for the dialog fragment and draws it once.
 */
package net.teltanex.seamless.editor;

import static net.teltanex.seamless.editor.Editing.model;
import static net.teltanex.seamless.editor.Editing.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.action.BackgroundColorAction;
import app.action.ColorAction;
import app.editor.EditorViewModel;
import app.gizmo.layer.Layer;

import com.google.android.gms.ads.AdView;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The colour picker; the banner ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorColorTest {

    /** Ring, square, opacity and recent colours set the colour live; closing the picker is one undo step. */
    @Test
    public void pickerSetsBackgroundAndLayerColoursLiveAndClosingIsOneUndoStep() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        Editing.addShape(editor, "square.png");
        Editing.addShape(editor, "circle.png");
        Layer square = model.getLayers().get(0);
        Layer circle = model.getLayers().get(1);

        // Background: the ring picks the hue (green at 120 degrees) and keeps the saturation and value
        // of the starting grey, the square its brightest, fullest corner, the opacity bar halves the
        // alpha; each shows at once.
        tile(editor, 0).performClick();
        DialogFragment picker = picker(editor);
        // Taken before any gesture, so the check after closing can prove that three separate
        // gestures together add exactly one history step.
        int steps = model.history.backStack.size();
        View wheel = picker.requireView().findViewById(R.id.colorPickerView);
        // `c` is the wheel's centre in its own coordinates and `ring` is the radius the hue drags
        // travel along; both are reused for the second picker below.
        float c = wheel.getWidth() / 2f;
        float ring = c - 12 - 8;
        // The drag runs along the ring from angle 0 to 120 degrees, so the last touch lands on the
        // green hue.
        pickerDrag(picker, wheel, new PointF(c + ring, c), new PointF(c + ring * (float) Math.cos(Math.toRadians(120)),
                c + ring * (float) Math.sin(Math.toRadians(120))));
        // DKGRAY is a grey with zero saturation, so changing only the hue leaves the stored colour
        // unchanged.
        assertEquals(Color.DKGRAY, (int) model.getBackgroundColor().getValue());
        // A drag from the centre to the view's top-right corner (width, 0) sets the square's
        // fullest saturation and highest value; at hue 120 this gives pure green.
        pickerDrag(picker, wheel, new PointF(c, c), new PointF(wheel.getWidth(), 0));
        assertEquals(Color.GREEN, (int) model.getBackgroundColor().getValue());
        // The canvas shows the new colour while the dialog is still open, not only after it
        // closes.
        assertEquals(Color.GREEN, Editing.canvas(editor).getCanvasBackgroundColor());
        View opacity = picker.requireView().findViewById(R.id.opacitySeekbar);
        // A tap in the middle of the opacity bar should set alpha to about half of 255, so the
        // check below allows 128 ± 8.
        pickerTap(picker, opacity, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        int halfGreen = model.getBackgroundColor().getValue();
        // Masking with 0xffffff drops the alpha byte, which shows the opacity change kept the RGB
        // at pure green.
        assertEquals(0x00ff00, halfGreen & 0xffffff);
        assertEquals(128, Color.alpha(halfGreen), 8);
        picker.requireDialog().cancel();
        Screens.idle();
        // Three gestures and the cancel add a single BackgroundColorAction.
        assertEquals(steps + 1, model.history.backStack.size());
        assertTrue(model.history.backStack.peek() instanceof BackgroundColorAction);
        Editing.toolbarItem(editor, R.id.menu_item_undo);
        // Undo goes back to the colour from before the picker opened, not to an in-between value
        // such as the full green.
        assertEquals(Color.DKGRAY, (int) model.getBackgroundColor().getValue());
        Editing.toolbarItem(editor, R.id.menu_item_redo);
        assertEquals(halfGreen, (int) model.getBackgroundColor().getValue());

        // Layer: the square turns blue (hue 240) on the canvas and in its strip tile.
        tile(editor, 1).performClick();
        // Tile 1 holds the first layer, the square; the picker for a layer colour opens from the
        // layer options menu.
        Editing.optionItem(editor, R.id.menu_item_color);
        picker = picker(editor);
        // The new dialog has its own view, so the wheel must be looked up again.
        wheel = picker.requireView().findViewById(R.id.colorPickerView);
        pickerDrag(picker, wheel, new PointF(c + ring, c), new PointF(c + ring * (float) Math.cos(Math.toRadians(240)),
                c + ring * (float) Math.sin(Math.toRadians(240))));
        // Hue 240 at full saturation and value is pure blue.
        pickerDrag(picker, wheel, new PointF(c, c), new PointF(wheel.getWidth(), 0));
        assertEquals(Color.BLUE, square.layerData.color);
        // An idle pass lets the strip tile rebind before its tint is read.
        Screens.idle();
        assertEquals(Color.BLUE, ((ImageView) tile(editor, 1).findViewById(R.id.layerImageView))
                .getImageTintList().getDefaultColor());
        picker.requireDialog().cancel();
        Screens.idle();
        // The layer path records a ColorAction, not a BackgroundColorAction.
        assertTrue(model.history.backStack.peek() instanceof ColorAction);

        // The white circle's picker lists the square's just confirmed blue first, then white; it takes the blue.
        tile(editor, 2).performClick();
        Editing.optionItem(editor, R.id.menu_item_color);
        picker = picker(editor);
        RecyclerView recent = picker.requireView().findViewById(R.id.recentColorsList);
        // Waits until the recent list has laid out both entries; each entry's tag holds its colour
        // as an int.
        Screens.await(() -> recent.getChildCount() == 2);
        // Blue comes first because it was confirmed most recently; white is the circle's starting
        // colour.
        assertEquals(Color.BLUE, recent.getChildAt(0).getTag());
        assertEquals(Color.WHITE, recent.getChildAt(1).getTag());
        // One tap on a recent swatch applies it at once.
        recent.getChildAt(0).performClick();
        assertEquals(Color.BLUE, circle.layerData.color);
        picker.requireDialog().cancel();
        Screens.idle();
        Editing.toolbarItem(editor, R.id.menu_item_undo);
        // Undo reverts only the circle and leaves the square's earlier blue in place.
        assertEquals(Color.WHITE, circle.layerData.color);
        assertEquals(Color.BLUE, square.layerData.color);
    }

    /** Without the remove-ads upgrade a banner sits above the canvas and fades while the user touches; owned, it goes. */
    @Test
    public void bannerShowsUntilRemoveAdsIsOwnedAndFadesWhileTheUserTouches() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        // The banner is the first child of this container.
        ViewGroup container = editor.getBinding().adViewContainer;
        assertEquals(View.VISIBLE, container.getVisibility());
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A tap on the canvas counts as a touch that starts the fade.
        Editing.tap(activity, editor, new PointF(50, 50));
        // 700 ms is long enough for the banner to fade out and be set to GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.GONE, banner.getVisibility());
        // Three seconds after the last touch it fades back in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The fade back in ends at full alpha, not just at visible.
        assertEquals(1f, banner.getAlpha(), 0.01f);

        Editing.buyRemoveAds(activity);
        Screens.idle();
        // Owning the upgrade hides the whole container, not only the banner.
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Waits until the "frag-color" fragment exists and has a view, then returns it as a dialog
     * fragment.
     */
    private static DialogFragment picker(EditorFragment editor) throws Exception {
        Screens.await(() -> editor.getChildFragmentManager().findFragmentByTag("frag-color") != null
                && editor.getChildFragmentManager().findFragmentByTag("frag-color").getView() != null);
        DialogFragment picker = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("frag-color");
        // Shown once, as the screen draws it, so the picker places its pointers.
        View root = picker.requireDialog().getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view's width or height is zero, so this depends
        // on the dialog having been laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return picker;
    }

    /** A drag on the view (its own coordinates) given to the dialog's window. */
    private static void pickerDrag(DialogFragment picker, View view, PointF a, PointF b) {
        // Every event in the gesture shares this down time; only the event time moves forward.
        long down = SystemClock.uptimeMillis();
        pickerTouch(picker, view, MotionEvent.ACTION_DOWN, down, down, a.x, a.y);
        for (int i = 1; i <= 4; i++) {
            // Four moves at quarter steps, 16 ms apart; for example, i = 2 puts the touch halfway
            // from a to b at down + 32.
            pickerTouch(picker, view, MotionEvent.ACTION_MOVE, down, down + 16L * i, a.x + (b.x - a.x) * i / 4,
                    a.y + (b.y - a.y) * i / 4);
        }
        // UP lands exactly on b at down + 80, after the last move at down + 64.
        pickerTouch(picker, view, MotionEvent.ACTION_UP, down, down + 80, b.x, b.y);
        Screens.idle();
    }

    /**
     * Press and release at the same point 50 ms apart, with no moves in between.
     */
    private static void pickerTap(DialogFragment picker, View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        pickerTouch(picker, view, MotionEvent.ACTION_DOWN, down, down, x, y);
        pickerTouch(picker, view, MotionEvent.ACTION_UP, down, down + 50, x, y);
        Screens.idle();
    }

    /**
     * The picker lives in its own dialog window, so events go to the dialog rather than to the
     * activity.
     */
    private static void pickerTouch(DialogFragment picker, View view, int action, long down, long at, float x, float y) {
        Dialog dialog = picker.requireDialog();
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        // The view's offset in the window is added, so callers can pass coordinates local to the
        // view; meta state is 0.
        MotionEvent event = MotionEvent.obtain(down, at, action, origin[0] + x, origin[1] + y, 0);
        dialog.dispatchTouchEvent(event);
        // Returns the obtained event to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }
}
