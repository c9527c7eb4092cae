/*
 * Creates a new, empty project file as a coroutine body and returns it. When no name is given, one
 * is generated from the current time, and the file is resolved inside baseDir. A missing file is
 * written as a zip with two entries: "layers.spj" holds an empty JSON array, and "texture.png"
 * holds a 1024x1024 PNG showing only the background color. An existing file is returned as it is,
 * unread and unchanged. invoke runs a fresh copy at once, and any failure is rethrown unchanged.
 */
package app.export.project;

import android.content.Context;
import android.graphics.Bitmap;

import app.export.ProjectFileNames;
import app.export.TextureRenderer;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;

@DebugMetadata(
        f = "CompressedProjectIO.kt",
        l = {},
        m = "invokeSuspend",
        c = "net.teltanex.seamless.io.project.CompressedProjectIO$createEmptyFile$2"
)
/* compiled from: CompressedProjectIO.kt */
public final class CreateEmptyProjectFile extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super File>, Object> {
    public final File $baseDir;
    public final String $fileName;
    public final Context $context;

    public CreateEmptyProjectFile(File baseDir, String fileName, Context context, Continuation completion) {
        super(2, completion);
        this.$baseDir = baseDir;
        this.$fileName = fileName;
        this.$context = context;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Copies the captured directory, name and context into a new instance bound to the given
        // continuation.
        return (Continuation<Unit>) (Continuation) new CreateEmptyProjectFile(this.$baseDir, this.$fileName, this.$context, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super File> p2) {
        return new CreateEmptyProjectFile(this.$baseDir, this.$fileName, this.$context, p2).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            File baseDir = this.$baseDir;
            String fileName = this.$fileName;
            if (fileName == null) {
                fileName = ProjectFileNames.createProjectFileName();
            }

            File layersFile = FilesKt.resolve(baseDir, fileName);
            if (!layersFile.exists()) {
                layersFile.createNewFile();
                Context context = this.$context;
                OutputStream fileStream = new FileOutputStream(layersFile);
                // A FileOutputStream is never a BufferedOutputStream, so this always wraps it in
                // an 8192-byte buffer.
                ZipOutputStream out = new ZipOutputStream(fileStream instanceof BufferedOutputStream
                        ? (BufferedOutputStream) fileStream : new BufferedOutputStream(fileStream, 8192));
                Throwable error = null;

                try {
                    out.putNextEntry(new ZipEntry("layers.spj"));
                    // toString(0) on an empty array gives "[]".
                    String layersJson = new JSONArray().toString(0);
                    byte[] layersBytes = layersJson.getBytes(Charsets.UTF_8);
                    out.write(layersBytes);
                    out.closeEntry();
                    out.putNextEntry(new ZipEntry("texture.png"));
                    // With no layers, the texture is the cleared bitmap filled with this color,
                    // which is the same default LoadProjectCoroutine uses for bgColor.
                    Bitmap bitmap = TextureRenderer.createTexture(context, CollectionsKt.emptyList(), -12303292);
                    // PNG is lossless, so the quality argument 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.closeEntry();
                } catch (Throwable e) {
                    error = e;
                    throw e;
                } finally {
                    // Closes the zip stream, which finishes the archive. If writing failed, any
                    // close failure is added to that error as suppressed instead of replacing it.
                    CloseableKt.closeFinally(out, error);
                }
            }
            return layersFile;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
