/*
 * Checks three things the export path relies on, running under Robolectric with native graphics.
 * First, how TiledPattern redraws its tile bitmap when the tile count or size changes. Second, the
 * project files ProjectRepository creates, either empty or from a template, and then extracts into
 * temp folders. Third, how CompressedProjectIO parses layers.spj. Suspend calls run to completion
 * through runBlocking with an empty context, so every assertion sees a finished result. The static
 * helpers entries and zip list a zip's entry names and build one-entry archives, and WorkersTest
 * reuses entries.
 */
package net.teltanex.seamless.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import app.export.project.CompressedProjectIO;
import app.export.project.CompressedProjectIOKt;
import app.export.project.ExtractProjectCoroutine;
import app.export.project.ProjectData;
import app.export.ui.TiledPattern;
import app.gizmo.layer.LayerData;
import app.project.repository.Project;
import app.project.repository.ProjectRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import net.teltanex.seamless.App;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** The rules that exporting rests on: the tiled pattern, and project files written, read and extracted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectFilesTest {

    /**
     * Traces one TiledPattern through its starting state, two tile counts and two resizes. The
     * pattern's red left half and blue right half let single pixels show where each tile begins.
     */
    @Test
    public void tiledPatternRepeatsThePatternTileCountTimesAcrossTheShorterSide() {
        // A 64 px pattern: left half red, right half blue.
        Bitmap pattern = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pattern);
        canvas.drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        canvas.drawRect(32, 0, 64, 64, blue);

        TiledPattern tiled = new TiledPattern(pattern);
        List<Bitmap> ready = new ArrayList<>();
        // Counts redraws. The Unit return is what a Kotlin function type needs from Java. The
        // first assertEquals on ready shows that no earlier redraw is counted, because the
        // listener is set after the constructor has drawn.
        tiled.onTileReady = bitmap -> {
            ready.add(bitmap);
            return kotlin.Unit.INSTANCE;
        };
        assertEquals(1024, tiled.tileBitmap.getWidth());
        assertEquals(1024, tiled.tileBitmap.getHeight());
        // One tile spans the 1024 px: red up to 512, blue after.
        assertEquals(Color.RED, tiled.tileBitmap.getPixel(300, 500));
        assertEquals(Color.BLUE, tiled.tileBitmap.getPixel(700, 500));

        tiled.setTileCount(2);
        assertEquals(Arrays.asList(tiled.tileBitmap), ready);
        // With 2 tiles over 1024 px each tile is 512 px wide, with its halves 256 px. So x 300
        // lies in the blue half (256..511) of the first tile, and x 600 in the red half (512..767)
        // of the second.
        assertEquals(Color.BLUE, tiled.tileBitmap.getPixel(300, 500));
        assertEquals(Color.RED, tiled.tileBitmap.getPixel(600, 500));

        // 1280 x 720 with 2 tiles: each tile is 360 px, from the shorter side.
        Bitmap square = tiled.tileBitmap;
        tiled.resize(1280, 720);
        assertEquals(1280, tiled.tileBitmap.getWidth());
        assertEquals(720, tiled.tileBitmap.getHeight());
        // A resize to a new size swaps in a new bitmap and recycles the old one, so a bitmap held
        // from before, like square, can no longer be drawn.
        assertTrue(square.isRecycled());
        // With 360 px tiles the halves are 180 px. So 100 lies in red 0..179, 250 in blue
        // 180..359, 460 in the second tile's red 360..539, and 1270 in the fourth tile's blue
        // 1260..1439, cut off at 1280.
        assertEquals(Color.RED, tiled.tileBitmap.getPixel(100, 300));
        assertEquals(Color.BLUE, tiled.tileBitmap.getPixel(250, 300));
        assertEquals(Color.RED, tiled.tileBitmap.getPixel(460, 300));
        assertEquals(Color.BLUE, tiled.tileBitmap.getPixel(1270, 300));

        // The same size keeps the bitmap and redraws it; a tile count below 1 counts as 1.
        Bitmap same = tiled.tileBitmap;
        tiled.resize(1280, 720);
        assertSame(same, tiled.tileBitmap);
        tiled.setTileCount(0);
        assertEquals(1, tiled.tileCount);
        // With one tile over the 720 px shorter side, red covers x 0..359 and blue covers
        // 360..719.
        assertEquals(Color.RED, tiled.tileBitmap.getPixel(300, 300));
        assertEquals(Color.BLUE, tiled.tileBitmap.getPixel(500, 300));
        // Four redraws: setTileCount(2), both resizes (the same-size one included) and
        // setTileCount(0).
        assertEquals(4, ready.size());
    }

    /**
     * Creates an empty project and a template copy, checks their zip contents, extracts one the
     * way the editor does, and checks that entry names escaping the target folder are refused.
     */
    @Test
    public void newProjectsAndTemplatesBecomeProjectFilesThatExtract() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only works if the Robolectric application is the app's App class; otherwise the cast
        // throws.
        ProjectRepository repository = ((App) context).projectRepository;

        // The lambda hands runBlocking's continuation to the suspend function, and the Object it
        // returns is the Project. A null template gives an empty project.
        Project empty = (Project) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.createNewProject(context, null, continuation));
        // The expected name is "project_", then 8 digits, "_", 6 digits and ".sp". The filename is
        // the failure message.
        assertTrue(empty.filename, empty.filename.matches("project_\\d{8}_\\d{6}\\.sp"));
        File file = new File(ProjectRepository.Companion.getProjectsDir(context), empty.filename);
        // entries keeps zip order, so this also checks that layers.spj comes before texture.png
        // and that there is nothing else.
        assertEquals(Arrays.asList("layers.spj", "texture.png"), entries(file));
        // An empty project stores a bare JSON array, the same form loadProjectData is shown to
        // accept in the third test.
        assertEquals("[]", new String(CompressedProjectIO.INSTANCE.readZipEntry(new FileInputStream(file), "layers.spj"), StandardCharsets.UTF_8));
        // Every lookup opens its own FileInputStream, because one pass through a stream cannot be
        // rewound for the next.
        Bitmap texture = BitmapFactory.decodeStream(CompressedProjectIO.INSTANCE.openZipEntry(new FileInputStream(file), "texture.png"));
        assertEquals(1024, texture.getWidth());
        // Dark grey is also the default background loadProjectData gives when there are no layers.
        assertEquals(Color.DKGRAY, texture.getPixel(512, 512));
        // A missing entry reads as null rather than throwing.
        assertNull(CompressedProjectIO.INSTANCE.readZipEntry(new FileInputStream(file), "img_1.jpg"));
        // The texture the export screen tiles is the texture.png entry, not the zip.
        Uri uri = ProjectRepository.Companion.getProjectUri(empty);
        assertEquals(1024, BitmapFactory.decodeStream(ProjectRepository.Companion.openTextureStream(context, uri)).getWidth());

        Uri template = Uri.parse("file:///android_asset/templates/template_diamonds.sp");
        Project copy = (Project) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> repository.createNewProject(context, template, continuation));
        File copied = new File(ProjectRepository.Companion.getProjectsDir(context), copy.filename);
        try (InputStream asset = context.getAssets().open("templates/template_diamonds.sp")) {
            // The template's bytes are copied unchanged, with nothing rewritten.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }

        // The editor opens a project by extracting it into temp_projects/<name>.
        Uri copyUri = ProjectRepository.Companion.getProjectUri(copy);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ProjectRepository.Companion.extractProjectToTempDir(context, copyUri, continuation));
        // The folder name is the filename with ".sp" removed, so project_X.sp extracts to
        // temp_projects/project_X.
        File temp = new File(ProjectRepository.Companion.getTempProjectsDir(context), copy.filename.replace(".sp", ""));
        List<String> extracted = new ArrayList<>(Arrays.asList(temp.list()));
        // Directory listing order is not fixed, so both lists are sorted before comparing.
        extracted.sort(null);
        List<String> zipped = entries(copied);
        zipped.sort(null);
        assertEquals(zipped, extracted);
        assertArrayEquals(CompressedProjectIO.INSTANCE.readZipEntry(new FileInputStream(copied), "layers.spj"),
                Files.readAllBytes(new File(temp, "layers.spj").toPath()));

        // Entries that would land outside the folder are refused, a sibling that shares its prefix too.
        File out = new File(context.getCacheDir(), "out");
        // Relative to the cache dir, "../out2/evil.txt" resolves to cacheDir/out2/evil.txt. That
        // path string begins with cacheDir/out, so a check on the string prefix alone would pass
        // it. The test expects a SecurityException for both names.
        for (String name : new String[] {"../evil.txt", "../out2/evil.txt"}) {
            // Makes the sibling folder exist, so that only the refusal can keep evil.txt out of
            // it.
            new File(context.getCacheDir(), "out2").mkdirs();
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zip(name, "x")));
            assertThrows(name, SecurityException.class,
                    () -> new ExtractProjectCoroutine(out, zip, null).invokeSuspend(kotlin.Unit.INSTANCE));
        }
        // Refusing the entry must also leave nothing written at either target.
        assertFalse(new File(context.getCacheDir(), "evil.txt").exists());
        assertFalse(new File(context.getCacheDir(), "out2/evil.txt").exists());
    }

    /**
     * Parses a versioned layers.spj object with one full layer, one layer without an image and one
     * layer without an id. Then it checks the lenient cases and the strict case.
     */
    @Test
    public void layersJsonReadsAsTheEditorSavesIt() throws Exception {
        // bgColor -16776961 is 0xFF0000FF (Color.BLUE), and color -65536 is 0xFFFF0000
        // (Color.RED).
        String json = "{\"version\":\"1.1\",\"bgColor\":-16776961,\"layers\":["
                + "{\"id\":77,\"image\":\"file:///android_asset/textures/circle.png\",\"translation\":{\"x\":3.5,\"y\":-4},"
                + "\"scale\":{\"x\":2,\"y\":0.5},\"rotation\":45,\"color\":-65536,\"mirror\":true},"
                + "{\"id\":78},"
                + "{\"image\":\"content:///user_image/project_1/img_A.jpg\"}]}";
        byte[] project = zip("layers.spj", json);
        ProjectData data = (ProjectData) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> CompressedProjectIO.INSTANCE.loadLayers(new ByteArrayInputStream(project), continuation));
        assertEquals(Color.BLUE, data.backgroundColor);
        // A layer without an image is dropped.
        assertEquals(2, data.layers.size());
        LayerData first = data.layers.get(0);
        assertEquals(77, first.id);
        assertEquals("file:///android_asset/textures/circle.png", first.uri);
        assertEquals(3.5f, first.translation.x, 0);
        assertEquals(-4f, first.translation.y, 0);
        assertEquals(2f, first.scale.x, 0);
        assertEquals(0.5f, first.scale.y, 0);
        assertEquals(45f, first.rotation, 0);
        assertEquals(Color.RED, first.color);
        assertTrue(first.mirror);
        // Missing fields take their defaults; the id is the layer's index.
        LayerData second = data.layers.get(1);
        // The third JSON layer has no id and stands at index 2, so the index still counts the
        // dropped layer.
        assertEquals(2, second.id);
        // A missing translation reads as 1 on x, the same as a missing scale.
        assertEquals(1f, second.translation.x, 0);
        assertEquals(1f, second.scale.y, 0);
        // -1 is opaque white (0xFFFFFFFF).
        assertEquals(-1, second.color);
        assertFalse(second.mirror);

        // The empty project's bare array, and a file without layers.spj, give no layers on dark grey.
        ProjectData bare = CompressedProjectIOKt.loadProjectData("[]".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, bare.layers.size());
        assertEquals(Color.DKGRAY, bare.backgroundColor);
        // The texture.png content "x" is never decoded; only the absence of layers.spj matters
        // here.
        byte[] textureOnly = zip("texture.png", "x");
        ProjectData none = (ProjectData) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> CompressedProjectIO.INSTANCE.loadLayers(new ByteArrayInputStream(textureOnly), continuation));
        assertEquals(0, none.layers.size());
        assertEquals(Color.DKGRAY, none.backgroundColor);
        // An object with no layers array throws, unlike the bare array or a missing entry, which
        // both fall back to defaults.
        assertThrows(JSONException.class, () -> CompressedProjectIOKt.loadProjectData("{\"bgColor\":1}".getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Lists entry names in stored order, unsorted, so callers can assert the order of entries.
     */
    static List<String> entries(File file) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // getNextEntry returns null after the last entry, which ends the loop.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) names.add(entry.getName());
        }
        return names;
    }

    /**
     * Builds a one-entry archive through the app's own writeEntry. The try block closes the
     * ZipOutputStream before toByteArray, so the central directory is already written and the
     * bytes form a complete zip.
     */
    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            CompressedProjectIO.INSTANCE.writeEntry(zip, name, text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
