/*
 * Writes a JSON string to a file as a coroutine body. The file and text are captured at
 * construction, create builds a fresh instance per run, and both invoke and invokeSuspend hand off
 * to writeJson. writeJson makes any missing parent folders and the file, then overwrites the file
 * with the text as UTF-8 through a buffered writer and returns Unit. An IOException from writeJson
 * passes out of those overrides unwrapped via sneakyThrow, since they cannot declare it.
 */
package app.export.project;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

@DebugMetadata(c = "net.example.seamless.io.project.ProjectIO$saveProjectToJson$3", f = "ProjectIO.kt", l = {}, m = "invokeSuspend")
public final class SaveProjectJob extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final File $file;
    public final String $json;

    public SaveProjectJob(File file, String str, Continuation continuation) {
        super(2, continuation);
        this.$file = file;
        this.$json = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // obj, the scope, is unused; only the captured file and text are handed to the copy.
        return (Continuation<Unit>) (Continuation) new SaveProjectJob(this.$file, this.$json, continuation);
    }

    @Override
    public final Object invoke(CoroutineScope obj, Continuation<? super Unit> continuation) {
        try {
            return ((SaveProjectJob) (Object) create(obj, continuation)).writeJson(Unit.INSTANCE);
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            return writeJson(obj);
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * The body of invokeSuspend, which may throw the write's IOException.
     */
    final Object writeJson(Object obj) throws IOException {
        // A failed resumed result throws its exception here, before any file is touched.
        kotlin.ResultKt.throwOnFailure(obj);
        // A bare name like "a.json" has no parent, so no folder is created; for "projects/a.json"
        // with no projects folder, mkdirs makes that folder first.
        if (this.$file.getParentFile() != null) {
            File parentFile = this.$file.getParentFile();
            Intrinsics.checkNotNull(parentFile);
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        if (!this.$file.exists()) {
            this.$file.createNewFile();
        }
        File file = this.$file;
        Charset charset = Charsets.UTF_8;
        // Opening the stream truncates an existing file, so its old contents are replaced, not
        // appended to.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
        BufferedWriter bufferedWriter;
        if ((Object) outputStreamWriter instanceof BufferedWriter) {
            bufferedWriter = (BufferedWriter) (Object) outputStreamWriter;
        } else {
            bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
        }
        Unit unit;
        try {
            bufferedWriter.write(this.$json);
            bufferedWriter.flush();
            unit = Unit.INSTANCE;
        } catch (Throwable th) {
            // The writer is closed on both paths; on failure th stays the thrown error and any
            // close error is attached to it.
            kotlin.io.CloseableKt.closeFinally(bufferedWriter, th);
            throw th;
        }
        kotlin.io.CloseableKt.closeFinally(bufferedWriter, null);
        return unit;
    }

    // Rethrows a checked exception from a method that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original exception leaves as it is; the
        // RuntimeException return type only lets callers write throw to end the branch.
        throw (T) thrown;
    }
}
