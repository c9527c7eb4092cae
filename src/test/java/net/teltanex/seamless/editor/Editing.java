/*
 * Static steps shared by the editor tests. start launches the app and openNew taps the chooser's
 * FAB. awaitEditor then polls until the editor's view exists, its view model reports loading false
 * and the layer strip has children. The other helpers reach the editor's parts (model, canvas,
 * strip, toolbars) through that fragment. Gestures convert page points to view points with
 * onScreen and then to window coordinates in touch, so events go through the activity's dispatch
 * like real input. After a gesture, frame idles the looper and draws the view offscreen, because
 * layers get their matrices only from a draw.
 */
package net.teltanex.seamless.editor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.BillingViewModel;
import app.billing.PurchaseAcknowledgeListener;
import app.editor.EditorViewModel;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;

import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The editor tests' steps: start, open the editor, its parts, and touches as a finger gives them. */
final class Editing {
    /**
     * No instances: the class holds only static helpers.
     */
    private Editing() {
    }

    /** Starts the app as a launcher does. */
    static FragmentActivity start() throws Exception {
        return (FragmentActivity) Screens.launch();
    }

    /** The fragment the navigation host shows. */
    static Fragment shown(FragmentActivity activity) {
        // Destinations live in the nav host's child fragment manager; its primary navigation
        // fragment is the one currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainNavHost)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until the editor shows and has loaded its project. */
    static EditorFragment awaitEditor(FragmentActivity activity) throws Exception {
        // Each condition guards the next, so the casts only run on an EditorFragment. Loading is
        // compared by reference to Boolean.FALSE, so a null value, before the first one is posted,
        // keeps the wait going.
        Screens.await(() -> shown(activity) instanceof EditorFragment && shown(activity).getView() != null
                && ((EditorFragment) shown(activity)).getEditorViewModel().getLoading().getValue() == Boolean.FALSE
                && strip((EditorFragment) shown(activity)).getChildCount() > 0);
        return (EditorFragment) shown(activity);
    }

    /** The chooser's FAB: a new empty project in the editor. */
    static EditorFragment openNew(FragmentActivity activity) throws Exception {
        activity.findViewById(R.id.fab).performClick();
        return awaitEditor(activity);
    }

    static EditorViewModel model(EditorFragment editor) {
        return editor.getEditorViewModel();
    }

    static EditorView canvas(EditorFragment editor) {
        return editor.getBinding().editorView;
    }

    /** The layer strip: background tile, one tile per layer, add tile. */
    static RecyclerView strip(EditorFragment editor) {
        // The strip is the root view of the "layerListFragment" child fragment, cast to
        // RecyclerView.
        return (RecyclerView) editor.getChildFragmentManager().findFragmentById(R.id.layerListFragment).getView();
    }

    /** The strip's tile at the adapter position, once the strip has laid it out. */
    static View tile(EditorFragment editor, int position) throws Exception {
        RecyclerView strip = strip(editor);
        // A view holder alone is not enough: the wait also needs no layout pending, so a following
        // click lands on a laid-out view.
        Screens.await(() -> strip.getAdapter().getItemCount() > position
                && strip.findViewHolderForAdapterPosition(position) != null && !strip.isLayoutRequested());
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the shape list from the strip's add tile and returns its grid. */
    static RecyclerView openShapeList(EditorFragment editor) throws Exception {
        // The add tile is the last adapter position: with two layers the count is 4 (background,
        // two layers, add) and the click goes to position 3.
        tile(editor, strip(editor).getAdapter().getItemCount() - 1).performClick();
        // The shape list is found by its "shape-list" tag and counts as open only once its grid
        // has child views to click.
        Screens.await(() -> editor.getChildFragmentManager().findFragmentByTag("shape-list") != null
                && editor.getChildFragmentManager().findFragmentByTag("shape-list").getView() != null
                && ((RecyclerView) editor.getChildFragmentManager().findFragmentByTag("shape-list").getView())
                .getChildCount() > 0);
        return (RecyclerView) editor.getChildFragmentManager().findFragmentByTag("shape-list").getView();
    }

    /** Adds the bundled shape (e.g. "square.png") as the user does, through the add tile and the shape list. */
    static void addShape(EditorFragment editor, String name) throws Exception {
        int before = model(editor).getLayers().size();
        RecyclerView shapes = openShapeList(editor);
        View item = null;
        // Only laid-out children are searched, matching the last path segment of each Uri tag; if
        // none matches, item stays null and the click below throws.
        for (int i = 0; i < shapes.getChildCount(); i++) {
            Object tag = shapes.getChildAt(i).getTag();
            if (tag instanceof Uri && ((Uri) tag).getLastPathSegment().equals(name)) item = shapes.getChildAt(i);
        }
        item.performClick();
        // Both conditions are needed: the new layer is added and the shape list has closed, so the
        // next step sees the editor alone.
        Screens.await(() -> model(editor).getLayers().size() == before + 1
                && editor.getChildFragmentManager().findFragmentByTag("shape-list") == null);
        frame(editor);
    }

    /** Lets the main looper run, then draws the editor as a frame does; layers take their matrices from the draw. */
    static void frame(EditorFragment editor) {
        Screens.idle();
        draw(editor);
    }

    static void draw(EditorFragment editor) {
        EditorView view = canvas(editor);
        // The draw goes into a throwaway bitmap of the view's size, so the view must be laid out:
        // createBitmap rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Where the page point (x, y) shows on the editor view. */
    static PointF onScreen(EditorFragment editor, float x, float y) {
        float[] p = {x, y};
        // viewMatrix maps page coordinates to view pixels, so the point is converted in place.
        canvas(editor).viewMatrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    /** One touch event at the editor view's point, given to the window as the screen gives it. */
    static void touch(FragmentActivity activity, EditorFragment editor, int action, long down, long at, PointF p) {
        int[] origin = new int[2];
        canvas(editor).getLocationInWindow(origin);
        // The event is built in window coordinates by adding the view's window origin: with the
        // view at (0, 200), view point (40, 40) becomes (40, 240).
        MotionEvent event = MotionEvent.obtain(down, at, action, origin[0] + p.x, origin[1] + p.y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A one-finger drag on the editor view from a to b in steps, the view drawn after each move.
     * The looper runs only after the finger lifts: Robolectric's idle plays animations (the banner's
     * fade on the first touch) to their end at once, and that jump of the clock would read as a long press.
     */
    static void drag(FragmentActivity activity, EditorFragment editor, PointF a, PointF b) {
        // The clock reads once; all moves are stamped 16 ms apart after it, about one frame each,
        // so gesture detection sees steady motion.
        long down = SystemClock.uptimeMillis();
        touch(activity, editor, MotionEvent.ACTION_DOWN, down, down, a);
        int steps = 8;
        for (int i = 1; i <= steps; i++) {
            // Each step is a linear interpolation: from x 0 to 80 the moves land at 10, 20 … 80,
            // and the last one lands exactly on b.
            PointF p = new PointF(a.x + (b.x - a.x) * i / steps, a.y + (b.y - a.y) * i / steps);
            touch(activity, editor, MotionEvent.ACTION_MOVE, down, down + 16L * i, p);
            draw(editor);
        }
        // The lift comes 16 ms after the last move, at b itself, so no extra motion is reported.
        touch(activity, editor, MotionEvent.ACTION_UP, down, down + 16L * steps + 16, b);
        frame(editor);
    }

    /** A tap on the editor view at p. */
    static void tap(FragmentActivity activity, EditorFragment editor, PointF p) {
        long down = SystemClock.uptimeMillis();
        touch(activity, editor, MotionEvent.ACTION_DOWN, down, down, p);
        // The lift comes 50 ms after the press at the same point, well inside the platform's
        // long-press timeout, so it reads as a tap.
        touch(activity, editor, MotionEvent.ACTION_UP, down, down + 50, p);
        Screens.idle();
        frame(editor);
    }

    /**
     * An image of the size and colour in the media store, as a gallery holds it; returns its uri.
     * The file is written where the store keeps the row's data (its "_data" column).
     */
    static Uri mediaImage(Context context, int width, int height, int color) throws Exception {
        ContentValues values = new ContentValues();
        values.put("_display_name", "photo.png");
        values.put("mime_type", "image/png");
        // The row goes into the "external_primary" volume; the store picks the file path, which
        // mediaFile reads back.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
        File file = mediaFile(context, uri);
        // The store's directory may not exist on the test file system, so it is created before
        // writing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless (the quality hint is ignored), so the stored image keeps the exact
            // colour.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** The file that holds a media store item (its "_data" column). */
    static File mediaFile(Context context, Uri uri) {
        // Reads the first column of the first row; the uri is expected to name an existing row.
        try (Cursor row = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            row.moveToFirst();
            return new File(row.getString(0));
        }
    }

    /** The activity's BillingViewModel, the one its screens share. */
    static BillingViewModel billing(Activity activity) {
        // With the activity as owner, the provider returns the same instance on every call, so the
        // repeated calls in buyRemoveAds read one model.
        return new ViewModelProvider((FragmentActivity) activity).get(BillingViewModel.class);
    }

    /** The store acknowledges a bought remove-ads upgrade: the test's own call hands the purchase. */
    static void buyRemoveAds(Activity activity) throws Exception {
        // The purchase is built from JSON with purchaseState 0 and a signature string; no billing
        // client is involved.
        Purchase purchase = new Purchase("{\"productId\":\"upgrade_1_99\",\"purchaseToken\":\"token-editor\","
                + "\"purchaseState\":0}", "c2lnbmF0dXJl");
        // The listener is called directly with response code 0, the billing library's OK, as if
        // the store had just confirmed the acknowledgement.
        new PurchaseAcknowledgeListener(purchase, billing(activity).repository)
                .onAcknowledgePurchaseResponse(BillingResult.newBuilder().setResponseCode(0).build());
        // The entitlement reaches the inventory asynchronously, so the test waits until it is
        // non-null and entitled.
        Screens.await(() -> billing(activity).inventory.getValue() != null && billing(activity).inventory.getValue().entitled);
    }

    /** Picks the image in the gallery through the shape list's "add your image" tile; waits for its layer. */
    static void pickImage(FragmentActivity activity, EditorFragment editor, Uri image) throws Exception {
        // The read permission is granted on the shadow application before the tile is clicked; the
        // steps below expect the picker to have been started.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        int before = model(editor).getLayers().size();
        // The first child of the shape grid is the "add your image" tile.
        openShapeList(editor).getChildAt(0).performClick();
        Screens.idle();
        // Robolectric records the picker launch instead of starting it. receiveResult hands back
        // RESULT_OK with the image as the data uri, as a gallery returns it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
        Screens.await(() -> model(editor).getLayers().size() == before + 1);
        frame(editor);
    }

    /** Clicks an item of the editor's toolbar menu (undo, redo, save as, gen recursion). */
    static void toolbarItem(EditorFragment editor, int id) {
        // performIdentifierAction runs the menu item's handler without the toolbar needing to be
        // drawn; the idle lets what it posts run.
        editor.getBinding().toolbar.getMenu().performIdentifierAction(id, 0);
        Screens.idle();
    }

    /** Clicks an item of the layer options bar (color, duplicate, delete). */
    static void optionItem(EditorFragment editor, int id) {
        editor.getBinding().layerOptionsToolbar.getMenu().performIdentifierAction(id, 0);
        Screens.idle();
    }
}
