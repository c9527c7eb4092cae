package app.export.project;

import e.a.CoroutineScope;

import i.Unit;
import i.m.Continuation;
import i.m.j.a.DebugMetadata;
import i.m.j.a.SuspendLambda;
import i.p.a.Function2;
import app.util.arrays.Intrinsics;
import i.u.Charsets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Coroutine body that writes the JSON text to the file, creating any missing parent directories
 * first.
 */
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
    public final Continuation<Unit> a(Object obj, Continuation<?> continuation) {
        Intrinsics.e(continuation, "completion");
        // Each run gets a fresh copy bound to its own continuation, carrying the same file and
        // text.
        return (Continuation<Unit>) (Continuation) new SaveProjectJob(this.$file, this.$json, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        try {
            // An IOException from the write is rethrown unchecked because this signature cannot
            // declare it.
            return ((SaveProjectJob) (Object) a(obj, (Continuation) obj2)).g(Unit.a);
        } catch (IOException exception) {
            throw sneakyThrow(exception);
        }
    }

    @Override
    public final Object g(Object obj) throws IOException {
        h.c.b.b.a.o0(obj);
        // A bare file name has no parent, so no directory is made and the file lands relative to
        // the working directory.
        if (this.$file.getParentFile() != null) {
            File parentFile = this.$file.getParentFile();
            Intrinsics.c(parentFile);
            if (!parentFile.exists()) {
                File parentFile2 = this.$file.getParentFile();
                Intrinsics.c(parentFile2);
                parentFile2.mkdirs();
            }
        }
        if (!this.$file.exists()) {
            this.$file.createNewFile();
        }
        File file = this.$file;
        Charset charset = Charsets.a;
        // Opening without append truncates an existing file, so old contents are replaced.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, charset);
        BufferedWriter bufferedWriter;
        // An OutputStreamWriter is never a BufferedWriter, so the else branch always runs with an
        // 8192-char buffer.
        if ((Object) outputStreamWriter instanceof BufferedWriter) {
            bufferedWriter = (BufferedWriter) (Object) outputStreamWriter;
        } else {
            bufferedWriter = new BufferedWriter(outputStreamWriter, 8192);
        }
        Unit unit;
        try {
            BufferedWriter bufferedWriter2 = bufferedWriter;
            bufferedWriter2.write(this.$json);
            bufferedWriter2.flush();
            unit = Unit.a;
        } catch (Throwable th) {
            h.c.b.b.a.j(bufferedWriter, th);
            throw th;
        }
        h.c.b.b.a.j(bufferedWriter, null);
        return unit;
    }

    // Rethrows a checked exception from a method that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
