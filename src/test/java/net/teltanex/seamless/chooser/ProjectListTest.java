/*
 * Checks the chooser's two tabs: own projects and bundled templates. It also checks new projects
 * made from the FAB and from a template's Edit option. Tests store projects through
 * Chooser.putProject, wait for the rows with Chooser.awaitRows, and compare the adapter's items
 * with the file URIs. Each project file is opened as a zip and its entries are checked: layers.spj
 * and texture.png. The template test follows the whole path: the row opens the project screen,
 * Edit opens the editor on a copy, and two backs return to the chooser. The new project then shows
 * in the own projects tab.
 */
package net.teltanex.seamless.chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chooser.list.ProjectAdapter;
import app.editor.EditorViewModel;

import com.google.android.material.tabs.TabLayout;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.editor.EditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** The chooser's lists: own projects, templates, and new projects from the FAB and from a template. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectListTest {
    /**
     * The rows are ordered by the lastEdited value given to putProject, not by these names.
     */
    private static final String OLDER = "project_20240101_000000.sp";
    private static final String NEWER = "project_20240202_000000.sp";

    @Test
    public void ownProjectsShowNewestFirstWithTheirTexturesOrTheEmptyView() throws Exception {
        FragmentActivity activity = Chooser.start();
        // With no stored projects, the empty layout is shown and the list is GONE.
        Screens.await(() -> activity.findViewById(R.id.emptyListLayout).isShown());
        assertEquals(View.GONE, Chooser.list(activity).getVisibility());

        // lastEdited 1000 and 2000 make NEWER the most recent, so it must come first.
        Chooser.putProject(activity, OLDER, 1000L, "template_dots.sp", true);
        Chooser.putProject(activity, NEWER, 2000L, "template_diamonds.sp", true);
        RecyclerView list = Chooser.awaitRows(activity, 2);
        assertEquals(Arrays.asList(Chooser.projectUri(NEWER), Chooser.projectUri(OLDER)),
                ((ProjectAdapter) list.getAdapter()).items);
        assertEquals(View.GONE, activity.findViewById(R.id.emptyListLayout).getVisibility());
        assertTrue(list.isShown());

        // Each thumbnail is its project's texture.png, read out of the .sp file by the app's Glide loader.
        for (String[] project : new String[][]{{OLDER, "template_dots.sp"}, {NEWER, "template_diamonds.sp"}}) {
            Uri uri = Chooser.projectUri(project[0]);
            Screens.await(() -> thumbnail(activity, uri).getDrawable() instanceof BitmapDrawable);
            // Thumbnails are scaled, so mean colours are compared instead of pixels. Each channel
            // may differ by up to 12 on the 0–255 scale.
            assertTrue(Chooser.near(Chooser.mean(texture(activity, project[1])),
                    Chooser.mean(((BitmapDrawable) thumbnail(activity, uri).getDrawable()).getBitmap()), 12));
        }
    }

    @Test
    public void templatesTabListsTheBundledTemplatesAndEditingOneMakesANewProjectFromIt() throws Exception {
        FragmentActivity activity = Chooser.start();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(0, tabs.getSelectedTabPosition());
        tabs.getTabAt(1).select();
        // Tab 1 lists two bundled templates, diamonds before dots.
        RecyclerView list = Chooser.awaitRows(activity, 2);
        Uri dots = Uri.parse("file:///android_asset/templates/template_dots.sp");
        assertEquals(Arrays.asList(Uri.parse("file:///android_asset/templates/template_diamonds.sp"), dots),
                ((ProjectAdapter) list.getAdapter()).items);
        // Clicking before the thumbnail has a drawable could act on a row that is not fully bound,
        // so the wait comes first.
        Screens.await(() -> thumbnail(activity, dots).getDrawable() != null);

        Chooser.row(activity, dots).performClick();
        Screens.idle();
        // The row click opens the project screen. optionEdit there opens the editor.
        assertEquals(R.id.destinationProject, Chooser.destination(activity));
        activity.findViewById(R.id.optionEdit).performClick();
        Screens.idle();
        assertEquals(R.id.destinationEditor, Chooser.destination(activity));

        // The editor works on a new own project holding the template's layers, not on the template.
        File projects = new File(activity.getFilesDir(), "projects");
        // Exactly one file appears under projects: the copy made for editing.
        Screens.await(() -> projects.list() != null && projects.list().length == 1);
        File created = projects.listFiles()[0];
        // The name is "project_" plus 8 digits, an underscore, 6 digits and ".sp".
        assertTrue(created.getName().matches("project_\\d{8}_\\d{6}\\.sp"));
        try (InputStream template = activity.getAssets().open("templates/template_dots.sp")) {
            // The new file's bytes equal the template's, so the copy is unchanged when the editor
            // opens it.
            assertArrayEquals(template.readAllBytes(), Files.readAllBytes(created.toPath()));
        }
        EditorFragment editor = (EditorFragment) Chooser.shown(activity);
        EditorViewModel editorModel = editor.getEditorViewModel();
        // The editor has loaded the copy once its four layers are present. The URI then names the
        // copy, not the asset.
        Screens.await(() -> editorModel.getLayers().size() == 4);
        assertEquals(Chooser.projectUri(created.getName()), editor.getProjectUri());
        assertEquals(-3104, (int) editorModel.getBackgroundColor().getValue());

        // Leaving the editor saves the new project; the chooser still shows the templates, and its
        // own projects tab lists the new one.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.idle();
        assertEquals(R.id.destinationChooser, Chooser.destination(activity));
        TabLayout shownTabs = activity.findViewById(R.id.tabLayout);
        // The templates tab stays selected after returning, so the test switches to tab 0 itself.
        assertEquals(1, shownTabs.getSelectedTabPosition());
        shownTabs.getTabAt(0).select();
        Screens.await(() -> Chooser.list(activity).getAdapter() != null
                && Collections.singletonList(Chooser.projectUri(created.getName()))
                .equals(((ProjectAdapter) Chooser.list(activity).getAdapter()).items));
    }

    @Test
    public void fabCreatesAnEmptyProjectAndOpensTheEditorOnIt() throws Exception {
        FragmentActivity activity = Chooser.start();
        activity.findViewById(R.id.fab).performClick();
        Screens.await(() -> Chooser.destination(activity) == R.id.destinationEditor);

        // The editor destination receives the new project's URI as the "project-uri" argument.
        Uri uri = Chooser.nav(activity).getCurrentBackStackEntry().getArguments().getParcelable("project-uri");
        String name = uri.getLastPathSegment();
        assertTrue(name, name.matches("project_\\d{8}_\\d{6}\\.sp"));
        assertEquals(Chooser.projectUri(name), uri);
        File file = new File(activity.getFilesDir(), "projects/" + name);
        try (ZipFile zip = new ZipFile(file)) {
            // A new project's layers.spj holds an empty JSON array. trim drops any surrounding
            // whitespace.
            assertEquals("[]", new String(zip.getInputStream(zip.getEntry("layers.spj")).readAllBytes()).trim());
            ZipEntry texture = zip.getEntry("texture.png");
            // The texture.png entry exists and decodes to a bitmap of positive width.
            assertTrue(BitmapFactory.decodeStream(zip.getInputStream(texture)).getWidth() > 0);
        }
        EditorFragment editor = (EditorFragment) Chooser.shown(activity);
        // The layers are read only once loading is FALSE, so the empty list is the loaded state
        // and not the state before loading.
        Screens.await(() -> Boolean.FALSE.equals(editor.getEditorViewModel().getLoading().getValue()));
        assertEquals(uri, editor.getProjectUri());
        assertTrue(editor.getEditorViewModel().getLayers().isEmpty());
    }

    private static ImageView thumbnail(FragmentActivity activity, Uri uri) {
        return Chooser.row(activity, uri).findViewById(R.id.faceMeshView);
    }

    private static Bitmap texture(FragmentActivity activity, String template) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(activity.getAssets().open("templates/" + template))) {
            // Entries are read in order. decodeStream reads the current entry, texture.png. It
            // throws AssertionError when the template has no such entry.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("texture.png")) return BitmapFactory.decodeStream(zip);
            }
        }
        throw new AssertionError("no texture in " + template);
    }
}
