/*
 * Unpacks every entry of the given ZipInputStream into outDir as a coroutine body. outDir is
 * created first, and each entry is copied into the file named by its entry name. The zip stream is
 * closed at the end, also on failure, so callers hand the stream over. An entry whose canonical
 * path would land outside outDir stops the run with a SecurityException, leaving files already
 * written in place. invoke runs a fresh copy at once and always returns Unit.
 */
package app.export.project;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@DebugMetadata(
        f = "CompressedProjectIO.kt",
        l = {},
        m = "invokeSuspend",
        c = "net.teltanex.seamless.io.project.CompressedProjectIO$extractProject$2"
)
/* compiled from: CompressedProjectIO.kt */
public final class ExtractProjectCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final File $outDir;
    public final ZipInputStream $this_extractProject;

    public ExtractProjectCoroutine(File outDir, ZipInputStream extractProject,  Continuation completion) {
        super(2, completion);
        $outDir = outDir;
        $this_extractProject = extractProject;
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Unit> p2) {
        ExtractProjectCoroutine coroutine = new ExtractProjectCoroutine($outDir, $this_extractProject, p2);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its result is Unit and can be dropped.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ExtractProjectCoroutine($outDir, $this_extractProject, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            // The return value is ignored; if the directory cannot be made, opening the first
            // entry's file fails instead.
            $outDir.mkdirs();
            ZipInputStream zipInputStream = $this_extractProject;
            Throwable error = null;

            try {
                while (true) {
                    ZipEntry zipEntry = zipInputStream.getNextEntry();
                    if (zipEntry == null) {
                        break;
                    }

                    File newFile = new File($outDir, zipEntry.getName());
                    String canonicalPath = newFile.getCanonicalPath();
                    // With outDir /data/p, entry "layers.spj" becomes /data/p/layers.spj and
                    // passes, while "../x" becomes /data/x and is rejected. Appending the
                    // separator also rejects a sibling path such as /data/p2.
                    String destDirPath = $outDir.getCanonicalPath();
                    // reject entries that would be written outside of the output directory
                    if (!StringsKt.startsWith(canonicalPath, destDirPath + File.separator, false)) {
                        throw new SecurityException("zip entry was not in the intended directory");
                    }

                    OutputStream fileStream = new FileOutputStream(newFile);
                    BufferedOutputStream outputStream = fileStream instanceof BufferedOutputStream
                            ? (BufferedOutputStream) fileStream : new BufferedOutputStream(fileStream, 8192);
                    Throwable copyError = null;
                    try {
                        // copyTo reads only until the current entry ends, since ZipInputStream
                        // reports end of stream at each entry boundary.
                        ByteStreamsKt.copyTo(zipInputStream, outputStream, 8192);
                    } catch (Throwable e) {
                        copyError = e;
                        throw e;
                    } finally {
                        // Closes the output file after each entry, even when copying fails.
                        CloseableKt.closeFinally(outputStream, copyError);
                    }
                    // Moves past the rest of this entry before getNextEntry reads the next header.
                    zipInputStream.closeEntry();
                }
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                // Closes the zip stream and, on failure, attaches any close error as suppressed.
                CloseableKt.closeFinally(zipInputStream, error);
            }

            return Unit.INSTANCE;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
