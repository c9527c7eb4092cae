/*
 * Tests the editor's project lifecycle under Robolectric by driving the real screens through the
 * Editing and Screens helpers. The first test builds a new project with a shape and a picked
 * image, presses back, then opens the saved zip to check layers.spj, texture.png, the stored image
 * and the database row. The second test goes the other way: it writes a zip and a row by hand,
 * opens the project from the chooser, and checks that the editor's model, canvas and extracted
 * temp files match. Saving and loading finish after the triggering call returns, so every check of
 * their results first polls with Screens.await. The private helpers read the zip, the chooser list
 * and the Room database; database work runs on a separate thread that is joined before the result
 * is used.
 */
package net.teltanex.seamless.editor;

import static net.teltanex.seamless.editor.Editing.model;
import static net.teltanex.seamless.editor.Editing.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.EditorViewModel;
import app.gizmo.layer.BitmapLayer;
import app.gizmo.layer.LayerData;
import app.project.repository.Project;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.repository.ProjectRoomDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Opening a project, saving it when the editor pauses, save as. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorProjectTest {
    /**
     * Asset URI of the square shape. The first test expects it as the saved layer's "image", and
     * the second test writes it into its hand-made project.
     */
    private static final String SQUARE = "file:///android_asset/textures/square.png";

    /** Leaving the editor writes layers.spj and zips it with texture.png and the user images into the project file, with its row. */
    @Test
    public void leavingTheEditorSavesTheProjectFileWithItsTextureImagesAndRow() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        EditorViewModel model = model(editor);
        // Fixed as soon as the editor opens; its last path segment is the file name the save later
        // writes under projects/.
        Uri projectUri = editor.getProjectUri();
        // A new project opens empty.
        assertTrue(model.getLayers().isEmpty());
        // A new project's background is DKGRAY. The same value must come back as "bgColor" and as
        // the texture's top rows.
        assertEquals(Color.DKGRAY, (int) model.getBackgroundColor().getValue());

        Editing.addShape(editor, "square.png");
        // Screen pixels per model unit. Multiplying the drag by it makes the square move by
        // exactly 64 x 128 in model units: with a scale of 2, the finger travels 128 x 256 pixels.
        float scale = Editing.canvas(editor).viewMatrix.mapRadius(1);
        // The drag starts at model point (0, 0). The expected translation of exactly 64, 128 only
        // holds if the new square starts there.
        PointF centre = onScreen(editor, 0, 0);
        Editing.drag(activity, editor, centre, new PointF(centre.x + 64 * scale, centre.y + 128 * scale));
        // A 300 x 200 green image becomes layer 1, above the square.
        Editing.pickImage(activity, editor, Editing.mediaImage(activity, 300, 200, Color.GREEN));
        LayerData square = model.getLayers().get(0).layerData;
        LayerData image = model.getLayers().get(1).layerData;
        // The last segment of the image's URI is also the name of its entry in the zip, read
        // further down.
        String imageName = Uri.parse(image.uri).getLastPathSegment();

        // Leaving the editor starts the save, which completes only after this call returns.
        activity.getOnBackPressedDispatcher().onBackPressed();
        File file = new File(activity.getFilesDir(), "projects/" + projectUri.getLastPathSegment());
        // layerCount returns -1 while the zip is missing or half written, so the reads below only
        // see a complete file holding both layers.
        Screens.await(() -> layerCount(file) == 2);

        try (ZipFile zip = new ZipFile(file)) {
            JSONObject json = new JSONObject(new String(zip.getInputStream(zip.getEntry("layers.spj")).readAllBytes()));
            assertEquals("1.1", json.getString("version"));
            assertEquals(Color.DKGRAY, json.getInt("bgColor"));
            JSONArray layers = json.getJSONArray("layers");
            JSONObject first = layers.getJSONObject(0);
            assertEquals(square.id, first.getLong("id"));
            assertEquals(SQUARE, first.getString("image"));
            assertEquals(64, first.getJSONObject("translation").getDouble("x"), 0);
            assertEquals(128, first.getJSONObject("translation").getDouble("y"), 0);
            // Dragging moves the square but leaves its scale at 1.
            assertEquals(1, first.getJSONObject("scale").getDouble("x"), 0);
            assertEquals(0, first.getDouble("rotation"), 0);
            assertEquals(Color.WHITE, first.getInt("color"));
            assertFalse(first.getBoolean("mirror"));
            JSONObject second = layers.getJSONObject(1);
            assertEquals(image.uri, second.getString("image"));
            // The 300-pixel-wide image is fitted to the 1024-wide page: 1024 / 300 ≈ 3.413. The
            // same factor is used for y, so the height becomes 200 × 3.413 ≈ 683.
            assertEquals(1024.0 / 300, second.getJSONObject("scale").getDouble("y"), 0.001);

            // The texture is the page: the green image (1024 x 683) over the middle, the background above it.
            Bitmap texture = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("texture.png")));
            assertEquals(1024, texture.getWidth());
            // The 683-pixel-high image is centred on the 1024 page, covering rows of roughly 170
            // to 853. So row 512 is green, while row 10 lies above the image and shows the
            // background.
            assertEquals(Color.GREEN, texture.getPixel(512, 512));
            assertEquals(Color.DKGRAY, texture.getPixel(512, 10));
            Bitmap stored = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry(imageName)));
            // The image is stored at its own 300-pixel width, not at its scaled size on the page.
            assertEquals(300, stored.getWidth());
        }
        // onIo joins every filename in the table with commas; splitting them back lets the test
        // look for this project among any others.
        assertTrue(Arrays.asList(onIo(activity, "SELECT filename FROM project_table").split(","))
                .contains(projectUri.getLastPathSegment()));

        // Back on the chooser, the project is listed.
        Screens.await(() -> row(activity, projectUri) != null);
    }

    /** A project picked in the chooser opens with its layers, background and user images, extracted for the editor. */
    @Test
    public void openingASavedProjectLoadsItsLayersBackgroundAndUserImages() throws Exception {
        FragmentActivity activity = Editing.start();
        String name = "project_20240101_000000";
        // A user image is referred to by project name and file name. The test expects the editor
        // to find it in the project's temp folder.
        String imageUri = "content:///user_image/" + name + "/img_photo.png";
        // Same layout as the saved layers.spj. A "color" of -1 is 0xFFFFFFFF, which is opaque
        // white.
        JSONObject json = new JSONObject().put("version", "1.1").put("bgColor", 0xff3366ff).put("layers", new JSONArray()
                .put(new JSONObject().put("id", 11).put("image", SQUARE)
                        .put("translation", new JSONObject().put("x", 64).put("y", 128))
                        .put("scale", new JSONObject().put("x", 0.5).put("y", 2)).put("rotation", 30)
                        .put("color", Color.RED).put("mirror", false))
                .put(new JSONObject().put("id", 12).put("image", imageUri)
                        .put("translation", new JSONObject().put("x", 0).put("y", 0))
                        .put("scale", new JSONObject().put("x", 2).put("y", 2)).put("rotation", 0)
                        .put("color", -1).put("mirror", false)));
        File file = new File(activity.getFilesDir(), "projects/" + name + ".sp");
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            entry(zip, "layers.spj", json.toString().getBytes());
            entry(zip, "texture.png", png(8, 8, Color.RED));
            // The entry is named after the last segment of imageUri, which is how the editor finds
            // the image inside the zip.
            entry(zip, "img_photo.png", png(64, 32, Color.YELLOW));
        }
        // The row makes the chooser list the file. The insert runs on its own thread and is
        // joined, so the row exists before the chooser is checked.
        Thread insert = new Thread(() -> ProjectRoomDatabase.Companion.getInstance(activity).projectDao()
                .insert(new Project(name + ".sp", 1000L)));
        insert.start();
        insert.join();

        Uri uri = Uri.parse("file:///user_file/projects/" + name + ".sp");
        // The chooser tags each row with its project URI, and row() matches on that tag.
        Screens.await(() -> row(activity, uri) != null);
        row(activity, uri).performClick();
        // Lets the project screen appear before its Edit option is looked up.
        Screens.idle();
        activity.findViewById(R.id.optionEdit).performClick();
        EditorFragment editor = Editing.awaitEditor(activity);
        EditorViewModel model = model(editor);
        // Layers load after the editor is shown, so the test waits until both are present.
        Screens.await(() -> model.getLayers().size() == 2);

        assertEquals(uri, editor.getProjectUri());
        assertEquals(0xff3366ff, (int) model.getBackgroundColor().getValue());
        assertEquals(0xff3366ff, Editing.canvas(editor).getCanvasBackgroundColor());
        LayerData square = model.getLayers().get(0).layerData;
        assertEquals(11, square.id);
        assertEquals(new LayerData(SQUARE, new PointF(64, 128), 30, new PointF(0.5f, 2), Color.RED, false), square);
        // The second layer is a BitmapLayer, so its decoded bitmap can be checked against the
        // zip's 64 x 32 yellow image.
        BitmapLayer photo = (BitmapLayer) model.getLayers().get(1);
        assertEquals(12, photo.layerData.id);
        assertEquals(imageUri, photo.layerData.uri);
        // The user image is read from the project, extracted into its temp folder.
        assertTrue(new File(activity.getFilesDir(), "temp_projects/" + name + "/img_photo.png").exists());
        assertEquals(64, photo.bitmap.getWidth());
        assertEquals(Color.YELLOW, photo.bitmap.getPixel(10, 10));
        // The canvas draws the same layer list the model holds.
        assertEquals(model.getLayers(), Editing.canvas(editor).getLayers());
        assertEquals(4, Editing.strip(editor).getAdapter().getItemCount());
    }

    /** Save as opens the export screen on this project. */
    @Test
    public void saveAsOpensTheExportScreenOnThisProject() throws Exception {
        FragmentActivity activity = Editing.start();
        EditorFragment editor = Editing.openNew(activity);
        Editing.toolbarItem(editor, R.id.menu_item_save_as);
        // Waits until a different fragment is shown and its view has been created, so its
        // arguments and destination can be read.
        Screens.await(() -> Editing.shown(activity) != editor && Editing.shown(activity).getView() != null);
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainNavHost);
        assertEquals(R.id.destinationExport, host.getNavController().getCurrentDestination().getId());
        // The export screen receives the editor's project under the "project-uri" argument.
        assertEquals(editor.getProjectUri(), Editing.shown(activity).requireArguments().getParcelable("project-uri"));
    }

    /** The layer count of the project file's layers.spj, or -1 while it is missing or being written. */
    private static int layerCount(File file) {
        // Any failure counts as "not ready": a missing file, a truncated zip, or a missing entry
        // (a null entry makes getInputStream throw).
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry("layers.spj");
            return new JSONObject(new String(zip.getInputStream(entry).readAllBytes())).getJSONArray("layers").length();
        } catch (Exception e) {
            return -1;
        }
    }

    /** The chooser's row for the project, or null. */
    private static View row(FragmentActivity activity, Uri uri) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is absent whenever the chooser is not the screen being shown.
        if (list == null) return null;
        // Only rows currently laid out as children are checked, so a row scrolled out of view
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (uri.equals(list.getChildAt(i).getTag())) return list.getChildAt(i);
        }
        return null;
    }

    /** The first column of the query's rows in the projects database, joined with ",". */
    private static String onIo(Context context, String sql) throws Exception {
        StringBuilder values = new StringBuilder();
        // The builder is filled on the worker thread and read only after join(), which makes its
        // contents visible to this thread. No rows give an empty string.
        Thread query = new Thread(() -> {
            try (Cursor cursor = ProjectRoomDatabase.Companion.getInstance(context).query(sql, null)) {
                while (cursor.moveToNext()) {
                    if (values.length() > 0) values.append(',');
                    values.append(cursor.getString(0));
                }
            }
        });
        query.start();
        query.join();
        return values.toString();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the result is a solid-colour image
        // of the given size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
