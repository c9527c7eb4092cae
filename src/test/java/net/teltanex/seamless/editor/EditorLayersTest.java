/*
 * Tests how layers are added, ordered, changed and generated in the editor, and how undo and redo
 * track each change. Every test starts a fresh activity and project through Editing. It then acts
 * through real views: strip tiles, shape list children, toolbar and option menu items, and
 * activity results. It checks the view model's layers, selection and history stack, plus the files
 * written under the project's temp folder. Image files are read back through `decode`, the
 * repository's suspend function is called through `saveUserImage`, and the strip is dragged
 * through `stripTouch` in window coordinates.
 */
package net.teltanex.seamless.editor;

import static net.teltanex.seamless.editor.Editing.model;
import static net.teltanex.seamless.editor.Editing.optionItem;
import static net.teltanex.seamless.editor.Editing.tile;
import static net.teltanex.seamless.editor.Editing.toolbarItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ReorderAction;
import app.editor.EditorViewModel;
import app.gizmo.layer.BitmapLayer;
import app.gizmo.layer.Layer;
import app.project.repository.ProjectRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Adding layers, the layer strip, the layer options, undo and redo, gen recursion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorLayersTest {
    /**
     * Root of the bundled shape assets; each shape's Uri is this prefix plus its file name.
     */
    private static final String TEXTURES = "file:///android_asset/textures/";

    /** The add tile opens the bundled shapes; a tap adds the shape as a selected, undoable layer. */
    @Test
    public void addTileOpensTheShapesAndATappedShapeBecomesAnUndoableLayer() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        // A new project has no history, so undo starts disabled.
        assertFalse(undoItem(editor).isEnabled());

        RecyclerView shapes = Editing.openShapeList(editor);
        // Four children: the "add your image" tile plus the three bundled PNGs; each PNG child's
        // tag is its asset Uri.
        Screens.await(() -> shapes.getChildCount() == 4);
        // The "add your image" tile comes first, then every PNG under assets/textures.
        assertEquals(Arrays.asList(Uri.parse(TEXTURES + "circle.png"), Uri.parse(TEXTURES + "square.png"),
                Uri.parse(TEXTURES + "triangle.png")), Arrays.asList(shapes.getChildAt(1).getTag(),
                shapes.getChildAt(2).getTag(), shapes.getChildAt(3).getTag()));
        // Child 3 is the triangle, the third shape after the add-image tile.
        shapes.getChildAt(3).performClick();
        Screens.await(() -> model.getLayers().size() == 1);
        Screens.idle();
        // Picking a shape closes the shape list.
        assertNull(editor.getChildFragmentManager().findFragmentByTag("shape-list"));

        BitmapLayer triangle = (BitmapLayer) model.getLayers().get(0);
        assertEquals(TEXTURES + "triangle.png", triangle.layerData.uri);
        // A new shape layer starts white at scale (1, 1) with its 256 px bitmap loaded, and is
        // selected.
        assertEquals(Color.WHITE, triangle.layerData.color);
        assertEquals(new PointF(1, 1), triangle.layerData.scale);
        assertEquals(256, triangle.bitmap.getWidth());
        assertSame(triangle, model.getSelectedLayer().getValue());
        // The strip holds two fixed tiles plus one per layer, so one layer gives 3 items and none
        // gives 2.
        assertEquals(3, Editing.strip(editor).getAdapter().getItemCount());
        assertTrue(undoItem(editor).isEnabled());

        toolbarItem(editor, R.id.menu_item_undo);
        assertTrue(model.getLayers().isEmpty());
        assertEquals(2, Editing.strip(editor).getAdapter().getItemCount());
    }

    /** The picked image, asked for with the storage permission, is copied at most 1024 px and added fitted to the page. */
    @Test
    public void pickedImageIsCopiedIntoTheProjectAndAddedFittedToThePage() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        // 2400 x 1200 is chosen so that one halving (1200 x 600) is still over 1024 and a second
        // one is needed.
        Uri photo = Editing.mediaImage(activity, 2400, 1200, Color.BLUE);

        // Without the permission the tile asks for it and opens no picker.
        Editing.openShapeList(editor).getChildAt(0).performClick();
        Screens.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Drains every started activity and checks that none is a pick intent, so no picker opened
        // before the permission was granted.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(started.getAction()));
        }

        // Granted, the picker opens, and the picked image becomes a layer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result is delivered by hand with the original request code, as the system would
        // after the user accepts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // Hands the picker's result, with the media Uri as its data, back to the activity.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Screens.await(() -> model.getLayers().size() == 1);

        BitmapLayer layer = (BitmapLayer) model.getLayers().get(0);
        // The project name is the project file's last path segment without ".sp"; it names both
        // the content Uri path and the temp folder.
        String project = editor.getProjectUri().getLastPathSegment().replace(".sp", "");
        Uri uri = Uri.parse(layer.layerData.uri);
        assertEquals("content:///user_image/" + project + "/" + uri.getLastPathSegment(), uri.toString());
        // 2400 x 1200 is halved until it fits in 1024: 600 x 300, stored in the project's temp folder.
        File copy = new File(activity.getFilesDir(), "temp_projects/" + project + "/" + uri.getLastPathSegment());
        Bitmap stored = decode(copy);
        assertEquals(600, stored.getWidth());
        assertEquals(300, stored.getHeight());
        // (300, 150) is the centre of the 600 x 300 copy, so it shows the colour survived the
        // scaling.
        assertEquals(Color.BLUE, stored.getPixel(300, 150));
        assertEquals(600, layer.bitmap.getWidth());
        // Fitted: the long side spans the page (1024), centred and upright.
        assertEquals(1024f / 600, layer.layerData.scale.x, 0.001f);
        assertEquals(1024f / 600, layer.layerData.scale.y, 0.001f);
        // Zero translation places the layer at the page centre.
        assertEquals(new PointF(0, 0), layer.layerData.translation);
        assertSame(layer, model.getSelectedLayer().getValue());
        toolbarItem(editor, R.id.menu_item_undo);
        assertTrue(model.getLayers().isEmpty());

        // An item that is no image leaves no file behind, so once it holds an image it is copied.
        Uri item = Editing.mediaImage(activity, 10, 10, Color.RED);
        File itemFile = Editing.mediaFile(activity, item);
        byte[] image = Files.readAllBytes(itemFile.toPath());
        Files.write(itemFile.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
        // Saving the text file returns a Uri but writes no file at that path.
        Uri saved = saveUserImage(activity, editor.getProjectUri(), item);
        File savedFile = new File(activity.getFilesDir(), "temp_projects/" + project + "/" + saved.getLastPathSegment());
        assertFalse(savedFile.exists());
        Files.write(itemFile.toPath(), image);
        // Once the real bytes are back, saving again returns the same Uri, and the file at that
        // path now decodes as red.
        assertEquals(saved, saveUserImage(activity, editor.getProjectUri(), item));
        assertEquals(Color.RED, decode(savedFile).getPixel(5, 5));
    }

    /**
     * Runs the repository's Kotlin suspend function from Java: runBlocking supplies the
     * continuation as the last argument, blocks until the call finishes, and the result is cast to
     * Uri.
     */
    private static Uri saveUserImage(Context context, Uri project, Uri image) throws Exception {
        return (Uri) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ProjectRepository.Companion.saveUserImage(context, project, image, continuation));
    }

    /** Tiles select their layer, dragging a tile's handle reorders as one step, the background tile opens the picker. */
    @Test
    public void stripTilesSelectReorderByDragAndOpenTheBackgroundPicker() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        Editing.addShape(editor, "square.png");
        Editing.addShape(editor, "circle.png");
        Layer square = model.getLayers().get(0);
        Layer circle = model.getLayers().get(1);

        // Tile 0 is the background, so tile 1 is the first layer, the square.
        tile(editor, 1).performClick();
        Screens.idle();
        assertSame(square, model.getSelectedLayer().getValue());
        assertSame(square, Editing.canvas(editor).getSelectedLayer());
        // Only the selected layer's tile shows as activated.
        assertTrue(tile(editor, 1).findViewById(R.id.layerBackgroundView).isActivated());
        assertFalse(tile(editor, 2).findViewById(R.id.layerBackgroundView).isActivated());

        // The square's tile dragged by its handle past the circle's tile swaps the two layers.
        int steps = model.history.backStack.size();
        View handle = tile(editor, 1).findViewById(R.id.dragHandle);
        View target = tile(editor, 2);
        int[] from = new int[2];
        handle.getLocationInWindow(from);
        int[] to = new int[2];
        target.getLocationInWindow(to);
        // The drag starts at the handle's centre in window coordinates.
        float x0 = from[0] + handle.getWidth() / 2f;
        float y0 = from[1] + handle.getHeight() / 2f;
        // The drag ends 4 px past the right edge of the circle's tile, on the same row, so it
        // moves only in x.
        float x1 = to[0] + target.getWidth() + 4;
        long down = SystemClock.uptimeMillis();
        stripTouch(activity, MotionEvent.ACTION_DOWN, down, down, x0, y0);
        // Ten moves, 16 ms apart, with an idle pass after each so the strip can process every step
        // before the next one.
        for (int i = 1; i <= 10; i++) {
            stripTouch(activity, MotionEvent.ACTION_MOVE, down, down + 16L * i, x0 + (x1 - x0) * i / 10, y0);
            Screens.idle();
        }
        // Releases at down + 200, after the last move at down + 160.
        stripTouch(activity, MotionEvent.ACTION_UP, down, down + 200, x1, y0);
        Screens.idle();
        assertEquals(Arrays.asList(circle, square), model.getLayers());
        // The whole drag adds one ReorderAction, however many moves it took.
        assertEquals(steps + 1, model.history.backStack.size());
        assertTrue(model.history.backStack.peek() instanceof ReorderAction);
        toolbarItem(editor, R.id.menu_item_undo);
        assertEquals(Arrays.asList(square, circle), model.getLayers());

        tile(editor, 0).performClick();
        Screens.idle();
        DialogFragment picker = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("frag-color");
        assertEquals("bg-color", picker.requireArguments().getString("key-id"));
        // The background picker opens with the current background colour, which is DKGRAY in a new
        // project.
        assertEquals(Color.DKGRAY, picker.requireArguments().getInt("key-color"));
    }

    /** Color, Duplicate and Delete work on the selected layer and are off without one; the switch drives the grid. */
    @Test
    public void layerOptionsActOnTheSelectedLayerAndTheSwitchTogglesTheGrid() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        Menu options = editor.getBinding().layerOptionsToolbar.getMenu();
        // With no layer selected, the three layer options are disabled.
        for (int id : new int[]{R.id.menu_item_color, R.id.menu_item_duplicate, R.id.menu_item_delete}) {
            assertFalse(options.findItem(id).isEnabled());
        }
        Editing.addShape(editor, "square.png");
        Layer square = model.getLayers().get(0);
        // Set directly on the layer so the picker's starting colour can be checked below.
        square.setColor(Color.RED);
        for (int id : new int[]{R.id.menu_item_color, R.id.menu_item_duplicate, R.id.menu_item_delete}) {
            assertTrue(options.findItem(id).isEnabled());
        }

        optionItem(editor, R.id.menu_item_color);
        DialogFragment picker = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("frag-color");
        assertEquals("layer-color", picker.requireArguments().getString("key-id"));
        assertEquals(Color.RED, picker.requireArguments().getInt("key-color"));
        // Dismissed without any change, so no colour step is recorded.
        picker.dismiss();
        Screens.idle();

        optionItem(editor, R.id.menu_item_duplicate);
        assertEquals(2, model.getLayers().size());
        // The duplicate is added after the original and becomes the selected layer.
        Layer copy = model.getLayers().get(1);
        assertNotSame(square, copy);
        // It is a new object with the same image Uri and colour as the original.
        assertEquals(square.layerData.uri, copy.layerData.uri);
        assertEquals(Color.RED, copy.layerData.color);
        assertSame(copy, model.getSelectedLayer().getValue());

        // Delete removes the selected layer, here the copy, and leaves nothing selected, so the
        // options turn off again.
        optionItem(editor, R.id.menu_item_delete);
        assertEquals(Arrays.asList(square), model.getLayers());
        assertNull(model.getSelectedLayer().getValue());
        assertFalse(options.findItem(R.id.menu_item_delete).isEnabled());

        // The grid switch turns grid drawing and snapping off and on; it is no seamless warning.
        View gridSwitch = options.findItem(R.id.menu_item_grid_switch).getActionView().findViewById(R.id.gridSwitchItem);
        // The first click turns the grid off, in both the canvas drawing and the controller; the
        // second click turns it back on.
        gridSwitch.performClick();
        Screens.idle();
        assertEquals(Boolean.FALSE, model.getGridEnabled().getValue());
        assertFalse(Editing.canvas(editor).gridEnabled);
        assertFalse(Editing.canvas(editor).controller.enabled);
        assertEquals(View.GONE, editor.getBinding().textWarning.getVisibility());
        gridSwitch.performClick();
        Screens.idle();
        assertTrue(Editing.canvas(editor).gridEnabled);
        assertTrue(Editing.canvas(editor).controller.enabled);
    }

    /** Undo and redo replay the steps in order, are on only when there is a step, and a new step drops the redo side. */
    @Test
    public void undoAndRedoReplayStepsInOrderAndAreOnOnlyWithAStep() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        assertFalse(undoItem(editor).isEnabled());
        assertFalse(redoItem(editor).isEnabled());

        // Four steps are made: add square, duplicate it, add circle (which becomes selected), then
        // delete the circle.
        Editing.addShape(editor, "square.png");
        Layer square = model.getLayers().get(0);
        optionItem(editor, R.id.menu_item_duplicate);
        Layer copy = model.getLayers().get(1);
        Editing.addShape(editor, "circle.png");
        Layer circle = model.getLayers().get(2);
        optionItem(editor, R.id.menu_item_delete);
        assertEquals(Arrays.asList(square, copy), model.getLayers());

        // Each undo peels off one step, newest first: the circle comes back, then it goes, then
        // the copy, then the square.
        List<List<Layer>> states = Arrays.asList(Arrays.asList(square, copy, circle), Arrays.asList(square, copy),
                Arrays.asList(square), Arrays.asList());
        for (List<Layer> state : states) {
            assertTrue(undoItem(editor).isEnabled());
            toolbarItem(editor, R.id.menu_item_undo);
            assertEquals(state, model.getLayers());
            assertTrue(redoItem(editor).isEnabled());
        }
        assertFalse(undoItem(editor).isEnabled());
        // Redo replays the same four steps oldest first and ends where the edits ended, at
        // [square, copy].
        List<List<Layer>> redone = Arrays.asList(Arrays.asList(square), Arrays.asList(square, copy),
                Arrays.asList(square, copy, circle), Arrays.asList(square, copy));
        for (List<Layer> state : redone) {
            toolbarItem(editor, R.id.menu_item_redo);
            assertEquals(state, model.getLayers());
        }
        assertFalse(redoItem(editor).isEnabled());

        // Two undos leave [square, copy], with two steps on the redo side.
        toolbarItem(editor, R.id.menu_item_undo);
        toolbarItem(editor, R.id.menu_item_undo);
        assertTrue(redoItem(editor).isEnabled());
        Editing.addShape(editor, "triangle.png");
        // A new step clears the redo side; the layers are now square, copy and triangle, which
        // makes 3.
        assertFalse(redoItem(editor).isEnabled());
        assertEquals(3, model.getLayers().size());
    }

    /** Gen recursion renders the layers over the background into a project image and adds it as a layer. */
    @Test
    public void genRecursionRendersThePatternIntoANewLayer() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        Editing.addShape(editor, "square.png");
        Editing.frame(editor);

        // Waits for the generated image to be added as a second layer, since it appears only after
        // the render finishes.
        toolbarItem(editor, R.id.menu_item_gen_recursion);
        Screens.await(() -> model.getLayers().size() == 2);
        BitmapLayer generated = (BitmapLayer) model.getLayers().get(1);
        Uri uri = Uri.parse(generated.layerData.uri);
        String project = editor.getProjectUri().getLastPathSegment().replace(".sp", "");
        // The generated image is stored like a picked image: a content Uri under the project name,
        // backed by a file in its temp folder.
        assertEquals("content:///user_image/" + project + "/" + uri.getLastPathSegment(), uri.toString());
        Bitmap stored = decode(new File(activity.getFilesDir(), "temp_projects/" + project + "/" + uri.getLastPathSegment()));
        // The page (1024 x 1024): the white square of 256 in the middle, the background around it.
        assertEquals(1024, stored.getWidth());
        assertEquals(1024, stored.getHeight());
        // The 256 px square centred on the 1024 page covers 384 to 640 on each axis, so (512, 512)
        // is white and (300, 300), below 384, shows the DKGRAY background.
        assertEquals(Color.WHITE, stored.getPixel(512, 512));
        assertEquals(Color.DKGRAY, stored.getPixel(300, 300));
        assertEquals(Color.WHITE, generated.bitmap.getPixel(512, 512));
        // The new layer is selected, and a single undo removes it.
        assertSame(generated, model.getSelectedLayer().getValue());
        toolbarItem(editor, R.id.menu_item_undo);
        assertEquals(1, model.getLayers().size());
    }

    /**
     * Reads the whole file and decodes it; BitmapFactory returns null when the bytes are not an
     * image.
     */
    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Undo and redo sit on the top toolbar, not in the layer options menu.
     */
    private static android.view.MenuItem undoItem(EditorFragment editor) {
        return editor.getBinding().toolbar.getMenu().findItem(R.id.menu_item_undo);
    }

    private static android.view.MenuItem redoItem(EditorFragment editor) {
        return editor.getBinding().toolbar.getMenu().findItem(R.id.menu_item_redo);
    }

    /**
     * Unlike pickerTouch, takes window coordinates and dispatches through the activity, which
     * reaches the strip in the main window.
     */
    private static void stripTouch(FragmentActivity activity, int action, long down, long at, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
