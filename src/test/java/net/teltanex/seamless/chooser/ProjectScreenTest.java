/*
 * Robolectric tests of the chooser's project screen and of the project uri helpers it relies on.
 * Each UI test starts the app with Chooser.start, writes a project with Chooser.putProject and
 * waits for its row. It then goes through open, which clicks the row and checks that navigation
 * carried the clicked uri as the "project-uri" argument. The tests click the screen's options and
 * check the destination, the list adapter's items and the files in the app's "projects" directory.
 * The copy-failure test enqueues CopyProjectWorker directly, and projectUriKinds calls
 * ProjectRepository's companion helpers with no screen at all.
 */
package net.teltanex.seamless.chooser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.chooser.list.ProjectAdapter;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.editor.EditorViewModel;
import app.project.WorkLogObserver;
import app.project.repository.ProjectRepository;

import net.teltanex.seamless.R;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.editor.EditorFragment;
import net.teltanex.seamless.io.workers.CopyProjectWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The project screen: preview, Edit, Export, Copy and Delete, and the project uri rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectScreenTest {
    /**
     * It has the shape project_, eight digits, an underscore, six digits and .sp, which the copy
     * tests match generated names against; getProjectName returns it without the .sp.
     */
    private static final String NAME = "project_20240101_000000.sp";

    /**
     * Waits until as many rows are laid out as the adapter holds, so the row for uri exists. It
     * then clicks it and idles the looper so the navigation finishes. Finally it checks both the
     * destination and that the top back stack entry's "project-uri" argument equals uri.
     */
    private static void open(FragmentActivity activity, Uri uri) throws Exception {
        Chooser.awaitRows(activity, ((ProjectAdapter) Chooser.list(activity).getAdapter()).getItemCount());
        Chooser.row(activity, uri).performClick();
        Screens.idle();
        assertEquals(R.id.destinationProject, Chooser.destination(activity));
        assertEquals(uri, Chooser.nav(activity).getCurrentBackStackEntry().getArguments().getParcelable("project-uri"));
    }

    /**
     * Back goes through the activity's dispatcher, as the system button does. The idle lets the
     * pop finish before the caller asserts on the destination.
     */
    private static void back(FragmentActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.idle();
    }

    @Test
    public void previewShowsTheTiledTextureAndEditAndExportOpenOnTheProject() throws Exception {
        FragmentActivity activity = Chooser.start();
        Uri uri = Chooser.projectUri(NAME);
        // The final true writes the project file; the copy-failure test passes false and then
        // finds the projects directory empty.
        Chooser.putProject(activity, NAME, 1000L, "template_dots.sp", true);
        Chooser.awaitRows(activity, 1);
        open(activity, uri);
        ImageView preview = activity.findViewById(R.id.previewImageView);
        // The preview is filled asynchronously, so the test polls until the image view holds a
        // bitmap.
        Screens.await(() -> preview.getDrawable() instanceof BitmapDrawable);
        try (InputStream texture = ProjectRepository.Companion.openTextureStream(activity, uri)) {
            // The preview is not pixel-identical to the texture (it shows it tiled), so only the
            // mean colours are compared, within a tolerance of 12.
            assertTrue(Chooser.near(Chooser.mean(BitmapFactory.decodeStream(texture)),
                    Chooser.mean(((BitmapDrawable) preview.getDrawable()).getBitmap()), 12));
        }

        activity.findViewById(R.id.optionExport).performClick();
        Screens.idle();
        assertEquals(R.id.destinationExport, Chooser.destination(activity));
        assertEquals(uri, Chooser.nav(activity).getCurrentBackStackEntry().getArguments().getParcelable("project-uri"));

        // Back from Export lands on the project screen again, so Export was pushed on top of it
        // rather than replacing it.
        back(activity);
        assertEquals(R.id.destinationProject, Chooser.destination(activity));
        activity.findViewById(R.id.optionEdit).performClick();
        Screens.idle();
        assertEquals(R.id.destinationEditor, Chooser.destination(activity));
        EditorFragment editor = (EditorFragment) Chooser.shown(activity);
        EditorViewModel editorModel = editor.getEditorViewModel();
        // The editor loads the project asynchronously; template_dots.sp is expected to yield four
        // layers.
        Screens.await(() -> editorModel.getLayers().size() == 4);
        assertEquals(uri, editor.getProjectUri());
        // Opening an existing project in the editor must not write a new file: the directory still
        // holds only NAME.
        assertEquals(Collections.singletonList(NAME), Arrays.asList(new File(activity.getFilesDir(), "projects").list()));
    }

    @Test
    public void copyAddsASecondProjectAndDeleteDropsEachFromTheList() throws Exception {
        FragmentActivity activity = Chooser.start();
        Uri uri = Chooser.projectUri(NAME);
        File original = Chooser.putProject(activity, NAME, 1000L, "template_dots.sp", true);
        Chooser.awaitRows(activity, 1);
        open(activity, uri);
        activity.findViewById(R.id.optionCopy).performClick();
        Screens.idle();
        // Copy leaves the project screen and returns to the list.
        assertEquals(R.id.destinationChooser, Chooser.destination(activity));

        Chooser.awaitRows(activity, 2);
        File projects = new File(activity.getFilesDir(), "projects");
        assertEquals(2, projects.list().length);
        // The copy is whichever file is not the original; get() fails the test if there is none.
        File copy = Arrays.stream(projects.listFiles()).filter(f -> !f.equals(original)).findFirst().get();
        assertTrue(copy.getName().matches("project_\\d{8}_\\d{6}\\.sp"));
        // The copy gets a fresh name in the same pattern but byte-for-byte the same content.
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(copy.toPath()));
        Uri copyUri = Chooser.projectUri(copy.getName());
        // The list is expected to show the copy ahead of the original.
        assertEquals(Arrays.asList(copyUri, uri), ((ProjectAdapter) Chooser.list(activity).getAdapter()).items);

        open(activity, uri);
        activity.findViewById(R.id.optionDelete).performClick();
        Screens.idle();
        assertEquals(R.id.destinationChooser, Chooser.destination(activity));
        Chooser.awaitRows(activity, 1);
        assertEquals(Collections.singletonList(copyUri), ((ProjectAdapter) Chooser.list(activity).getAdapter()).items);

        open(activity, copyUri);
        activity.findViewById(R.id.optionDelete).performClick();
        // Deleting the last project swaps the list for the empty layout; the test waits for that
        // rather than for a row count.
        Screens.await(() -> activity.findViewById(R.id.emptyListLayout).isShown());
        assertFalse(Chooser.list(activity).isShown());
    }

    @Test
    public void copyWorkerOfAProjectWhoseFileIsGoneFailsWithItsErrorAndAddsNothing() throws Exception {
        FragmentActivity activity = Chooser.start();
        Uri uri = Chooser.projectUri(NAME);
        Chooser.putProject(activity, NAME, 1000L, "template_dots.sp", false);
        Chooser.awaitRows(activity, 1);

        // As the Copy option enqueues it (the preview of a project without its file can't open).
        OneTimeWorkRequest copy = new OneTimeWorkRequest.Builder(CopyProjectWorker.class)
                .setInputData(new Data.Builder().putString("nameIn", uri.toString())
                        .putString("nameOut", Chooser.projectUri("project_20240303_000000.sp").toString()).build())
                .build();
        // The request carries both projects as uri strings under "nameIn" and "nameOut"; the
        // source file was never written, so the copy has nothing to read.
        WorkManager workManager = WorkManager.getInstance(activity);
        workManager.enqueue(copy);
        LiveData<WorkInfo> state = workManager.getWorkInfoByIdLiveData(copy.getId());
        // observeForever keeps the LiveData active without a lifecycle owner, so its value updates
        // while the test polls.
        state.observeForever(WorkLogObserver.INSTANCE);
        // The value is null until the first WorkInfo arrives; isFinished is true for SUCCEEDED,
        // FAILED and CANCELLED, so the wait ends on any final state.
        Screens.await(() -> state.getValue() != null && state.getValue().getState().isFinished());

        WorkInfo info = state.getValue();
        assertEquals(WorkInfo.State.FAILED, info.getState());
        String error = info.getOutputData().getString("error");
        // The error is passed as the assertion message so a mismatch shows the actual text; it
        // must name the missing project.
        assertTrue(error, error.startsWith("error occurred while copying project:") && error.contains(NAME));
        // The failure must also be logged with the same error text after the "CopyProjectWorker
        // failed: " prefix.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("CopyProjectWorker failed: " + error)));
        Screens.idle();
        // The failed copy adds no row: the list still holds only the original entry, and no output
        // file appears in the empty directory.
        assertEquals(Collections.singletonList(uri), ((ProjectAdapter) Chooser.list(activity).getAdapter()).items);
        assertEquals(0, new File(activity.getFilesDir(), "projects").list().length);
    }

    @Test
    public void projectUriKinds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri project = Chooser.projectUri(NAME);
        Uri template = Uri.parse("file:///android_asset/templates/template_dots.sp");
        Uri userImage = Uri.parse("content:///user_image/project_20240101_000000/img_FF.jpg");

        // Scheme and extension both count. The projects path with the content scheme is rejected,
        // as are a .zip under file and the bare root.
        assertTrue(ProjectRepository.Companion.isSpProject(project));
        assertTrue(ProjectRepository.Companion.isSpProject(template));
        assertFalse(ProjectRepository.Companion.isSpProject(userImage));
        assertFalse(ProjectRepository.Companion.isSpProject(Uri.parse("content:///user_file/projects/" + NAME)));
        assertFalse(ProjectRepository.Companion.isSpProject(Uri.parse("file:///user_file/projects/project_1.zip")));
        assertFalse(ProjectRepository.Companion.isSpProject(Uri.parse("file:///")));

        // Only an asset under templates counts as a template; an asset texture png does not.
        assertTrue(ProjectRepository.Companion.isFileTemplateUri(template));
        assertFalse(ProjectRepository.Companion.isFileTemplateUri(project));
        assertFalse(ProjectRepository.Companion.isFileTemplateUri(Uri.parse("file:///android_asset/textures/circle.png")));
        assertTrue(ProjectRepository.Companion.isUserImageUri(userImage));
        assertFalse(ProjectRepository.Companion.isUserImageUri(project));
        assertEquals("project_20240101_000000", ProjectRepository.Companion.getProjectName(project));

        // A project keeps its own file; saving or copying a template makes a new project file.
        File projects = ProjectRepository.Companion.getProjectsDir(context);
        // An existing project resolves to its own file. A template resolves to a new file in the
        // projects directory with a generated project name, never the template's name.
        assertEquals(new File(projects, NAME), ProjectRepository.Companion.getOrCreateOutputFile(context, project));
        File fromTemplate = ProjectRepository.Companion.getOrCreateOutputFile(context, template);
        assertEquals(projects, fromTemplate.getParentFile());
        assertNotEquals("template_dots.sp", fromTemplate.getName());
        assertTrue(fromTemplate.getName().matches("project_\\d{8}_\\d{6}\\.sp"));

        // Templates are read from the assets; a user image is not a project.
        try (InputStream texture = ProjectRepository.Companion.openTextureStream(context, template)) {
            // The template's texture is read from the bundled assets and decodes 1024 pixels wide.
            assertEquals(1024, BitmapFactory.decodeStream(texture).getWidth());
        }
        // Asking for a project stream from a user image uri throws IllegalArgumentException
        // instead of opening anything.
        assertThrows(IllegalArgumentException.class, () -> ProjectRepository.Companion.openProjectStream(context, userImage));
    }
}
