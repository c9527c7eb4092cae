/*
 * Reacts to a change of the chosen compression format. It logs the value when debug logging is on,
 * then stores it in the fragment's compressFormat field.
 */
package app.export.ui;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.Observer;

import app.debug.DebugLog;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import net.teltanex.seamless.export.ExportFragment;

public final class ExportFormatObserver<T> implements Observer<T> {
    public final ExportFragment fragment;

    @Override
    public final void onChanged(T t) {
        Bitmap.CompressFormat it = (Bitmap.CompressFormat) t;
        ExportFragment fragment = this.fragment;
        String message = "export type = " + it;
        Intrinsics.checkNotNullParameter(message, "message");

        if (DebugLog.enabled) {
            Thread thread = Thread.currentThread();
            Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
            // The log tag is built from the file name and line number of the frame three levels up
            // the current stack, giving a tag of the form "(Name.java:42)".
            StackTraceElement stackTraceElement = thread.getStackTrace()[3];
            String format = String.format("(%s:%d)", Arrays.copyOf(new Object[]{stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            Log.d(format, message);

        }
        // The format is stored whether or not logging is enabled.
        fragment.compressFormat = it;
    }

    public ExportFormatObserver(ExportFragment fragment) {
        this.fragment = fragment;
    }
}
