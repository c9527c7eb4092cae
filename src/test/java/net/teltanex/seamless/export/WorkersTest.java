/*
 * Drives two WorkManager workers end to end in Robolectric. One is the cleanup an app restart
 * enqueues, which trims temp_projects. The other is ExportSvgWorker, which packs a temp project
 * folder into a .sp file in the projects folder; after a successful export the project table lists
 * that file. Screens.await polls until the expected folder state or a finished WorkInfo appears.
 * run enqueues one export and returns its final WorkInfo, and assertOnlyRow checks that the
 * project table holds exactly one filename.
 */
package net.teltanex.seamless.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.export.project.CompressedProjectIO;
import app.project.repository.ProjectRepository;

import net.teltanex.seamless.App;
import net.teltanex.seamless.Screens;
import net.teltanex.seamless.io.workers.ExportSvgWorker;
import net.teltanex.seamless.io.workers.TempProjectCleanupWorker;
import net.teltanex.seamless.repository.ProjectRoomDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The workers: the temp project cleanup the start enqueues, and the project file ExportSvgWorker writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkersTest {

    @Test
    public void theStartKeepsTheFiveNewestTempProjects() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File temp = ProjectRepository.Companion.getTempProjectsDir(app);
        // Eight projects opened at different times (the name order is not the age order), one a plain file.
        String[] names = {"project_c", "project_a", "project_h", "project_e", "project_b", "project_g", "project_d", "stray.sp"};
        // Entry i is stamped i minutes after a fixed base, so later positions in names are newer.
        // The five newest, indices 3 to 7, are project_e, project_b, project_g, project_d and
        // stray.sp, which is the list expected below.
        for (int i = 0; i < names.length; i++) {
            File entry = new File(temp, names[i]);
            if (names[i].endsWith(".sp")) {
                // Names ending in .sp become one-byte plain files, and the rest become folders
                // holding a bare-array layers.spj.
                Files.write(entry.toPath(), new byte[] {1});
            } else {
                entry.mkdirs();
                Files.write(new File(entry, "layers.spj").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
            }
            // Stamped after the contents are written, because writing layers.spj would change the
            // folder's time again. setLastModified returns false on failure, hence the assertTrue.
            assertTrue(entry.setLastModified(1_600_000_000_000L + i * 60_000L));
        }
        // The app starts again: App.onCreate enqueues the cleanup.
        AppStart.restart(app);
        Screens.await(() -> temp.list().length == 5);
        List<String> left = Arrays.asList(temp.list());
        left.sort(null);
        // stray.sp survives as one of the five, so a plain file is ranked by age just like a
        // folder.
        assertEquals(Arrays.asList("project_b", "project_d", "project_e", "project_g", "stray.sp"), left);
        List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosByTag(TempProjectCleanupWorker.class.getName()).get();
        assertFalse(runs.isEmpty());
        // The lookup is by the worker's class name as its tag. Every run found under that tag must
        // have succeeded.
        for (WorkInfo run : runs) assertEquals(WorkInfo.State.SUCCEEDED, run.getState());
    }

    @Test
    public void exportSvgWorkerZipsATempProjectIntoAProjectFile() throws Exception {
        Activity activity = AppStart.launch();
        Context context = activity.getApplicationContext();
        // A project as the editor leaves it in temp_projects: its layers and the user image one layer
        // shows; the image of the second layer is missing, so the texture skips that layer.
        File in = ProjectRepository.Companion.getOrCreateTempProjectDir(context, "project_20240101_120000");
        String layer = "{\"id\":1,\"image\":\"content:///user_image/project_20240101_120000/img_1F.jpg\",\"translation\":{\"x\":0,\"y\":0},"
                + "\"scale\":{\"x\":1,\"y\":1},\"rotation\":0,\"color\":-1,\"mirror\":false}";
        // The second layer copies the first with img_2F and id 2; only img_1F.jpg is ever written
        // to the folder.
        byte[] layers = ("{\"version\":\"1.1\",\"bgColor\":-16776961,\"layers\":[" + layer + ","
                + layer.replace("img_1F", "img_2F").replace("\"id\":1", "\"id\":2") + "]}").getBytes(StandardCharsets.UTF_8);
        Files.write(new File(in, "layers.spj").toPath(), layers);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // The bytes are PNG although the name ends in .jpg, and the export is expected to store
        // them unchanged.
        try (FileOutputStream out = new FileOutputStream(new File(in, "img_1F.jpg"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] imageBytes = Files.readAllBytes(new File(in, "img_1F.jpg").toPath());
        File projects = ProjectRepository.Companion.getProjectsDir(context);
        File out = new File(projects, "project_20240101_120000.sp");

        WorkInfo done = run(context, new Data.Builder().putString("inputDir", in.getPath())
                .putString("outputPath", out.getPath()).build());
        assertEquals(WorkInfo.State.SUCCEEDED, done.getState());
        // Entry order is layers.spj, texture.png, then images. img_2F is absent because its file
        // does not exist.
        assertEquals(Arrays.asList("layers.spj", "texture.png", "img_1F.jpg"), ProjectFilesTest.entries(out));
        assertArrayEquals(layers, CompressedProjectIO.INSTANCE.readZipEntry(new FileInputStream(out), "layers.spj"));
        assertArrayEquals(imageBytes, CompressedProjectIO.INSTANCE.readZipEntry(new FileInputStream(out), "img_1F.jpg"));
        Bitmap texture = BitmapFactory.decodeStream(CompressedProjectIO.INSTANCE.openZipEntry(new FileInputStream(out), "texture.png"));
        assertEquals(1024, texture.getWidth());
        // The 1024 px texture shows the blue bgColor at (300, 300) and the red image of the
        // untransformed layer at the centre.
        assertEquals(Color.BLUE, texture.getPixel(300, 300));
        assertEquals(Color.RED, texture.getPixel(512, 512));
        // The projects folder holds the output and nothing else.
        assertEquals(Arrays.asList(out.getName()), Arrays.asList(projects.list()));
        assertOnlyRow(context, out.getName());

        // With no layers.spj no archive is built: the work fails and the project file keeps its bytes.
        byte[] saved = Files.readAllBytes(out.toPath());
        File bare = ProjectRepository.Companion.getOrCreateTempProjectDir(context, "project_20240101_130000");
        WorkInfo unwritten = run(context, new Data.Builder().putString("inputDir", bare.getPath())
                .putString("outputPath", out.getPath()).build());
        assertEquals(WorkInfo.State.FAILED, unwritten.getState());
        // The failed export must leave the earlier project file byte for byte as it was.
        assertArrayEquals(saved, Files.readAllBytes(out.toPath()));
        // An output that can't be replaced (a folder that is not empty) fails once the copy retries end.
        File blocked = new File(projects, "blocked.sp");
        // A folder with a child in it, so blocked.sp cannot be replaced by a file.
        assertTrue(new File(blocked, "keep").mkdirs());
        WorkInfo uncopied = run(context, new Data.Builder().putString("inputDir", in.getPath())
                .putString("outputPath", blocked.getPath()).build());
        assertEquals(WorkInfo.State.FAILED, uncopied.getState());
        // Failed exports add no row, so the first export's row is still the only one.
        assertOnlyRow(context, out.getName());

        WorkInfo missing = run(context, new Data.Builder().putString("inputDir", new File(in.getParentFile(), "gone").getPath())
                .putString("outputPath", out.getPath()).build());
        assertEquals(WorkInfo.State.FAILED, missing.getState());
        // The error must name the missing folder. It is also the failure message.
        assertTrue(missing.getOutputData().getString("error"), missing.getOutputData().getString("error").contains("gone"));
        WorkInfo noOutput = run(context, new Data.Builder().putString("inputDir", in.getPath()).build());
        assertEquals(WorkInfo.State.FAILED, noOutput.getState());
        assertEquals("no output path", noOutput.getOutputData().getString("error"));
        // No file named after the missing folder appears in the projects folder.
        assertFalse(new File(projects, "gone.sp").exists());
    }

    /**
     * moveToFirst is false on an empty table, so this fails both with no row and with a different
     * first row.
     */
    private static void assertOnlyRow(Context context, String filename) {
        try (Cursor rows = ProjectRoomDatabase.Companion.getInstance(context).query("SELECT filename FROM project_table", null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(filename, rows.getString(0));
            assertEquals(1, rows.getCount());
        }
    }

    /**
     * Builds an export request, enqueues it, and polls WorkManager by the request id until its
     * state is finished (SUCCEEDED, FAILED or CANCELLED).
     */
    static WorkInfo run(Context context, Data input) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ExportSvgWorker.class).setInputData(input).build();
        WorkManager.getInstance(context).enqueue(request);
        UUID id = request.getId();
        // One-element array, because the polling lambda can only capture effectively final locals
        // but must hand the WorkInfo back.
        WorkInfo[] info = new WorkInfo[1];
        Screens.await(() -> {
            try {
                info[0] = WorkManager.getInstance(context).getWorkInfoById(id).get();
            } catch (Exception e) {
                // Future.get throws checked exceptions; wrapping them in an AssertionError fails
                // the test with the cause attached.
                throw new AssertionError(e);
            }
            // The null check covers a lookup that returns no info for the id.
            return info[0] != null && info[0].getState().isFinished();
        });
        return info[0];
    }
}
