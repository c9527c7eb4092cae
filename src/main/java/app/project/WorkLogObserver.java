/*
 * Logs each state change of a WorkInfo reported for the copy-project worker, choosing the message
 * by the state's ordinal. Success and each state other than failure go to Log.d only when debug
 * logging is on, under a tag built from a stack frame's file name and line number. Failure takes
 * its own path, which reads the "error" value from the work's output data.
 */
package app.project;

import android.util.Log;

import app.debug.DebugLog;

import androidx.work.WorkInfo;
import androidx.lifecycle.Observer;

import app.util.arrays.Intrinsics;

import java.util.Arrays;

public final class WorkLogObserver<T> implements Observer {
    public static final WorkLogObserver INSTANCE = new WorkLogObserver<>();

    @Override
    public void onChanged(Object o) {
        WorkInfo workInfo = (WorkInfo) o;
        Intrinsics.d(workInfo, "workInfo");
        int ordinal = workInfo.getState().ordinal();
        String message;
        String tag;
        // state ordinal 2 is SUCCEEDED, 3 is FAILED
        if (ordinal != 2) {
            if (ordinal == 3) {
                // failures are logged even when debug logging is disabled
                String failureMessage = h.a.b.a.a.i("CopyProjectWorker failed: ").append(workInfo.getOutputData().getString("error")).toString();
                // With no "error" entry getString returns null, and the StringBuilder appends it
                // as the text "null".
                Intrinsics.e(failureMessage, "message");
                StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
                Object[] args = new Object[2];
                Intrinsics.d(stackTraceElement, "stackTraceElement");
                args[0] = stackTraceElement.getFileName();
                args[1] = stackTraceElement.getLineNumber();
                h.a.b.a.a.p(args, 2, "(%s:%d)", "java.lang.String.format(format, *args)", failureMessage);
                return;
            }
            // Any other state is logged by name, for example RUNNING gives "CopyProjectWorker
            // state: RUNNING".
            message = h.a.b.a.a.i("CopyProjectWorker state: ").append(workInfo.getState().name()).toString();
            Intrinsics.e(message, "message");
            if (!DebugLog.enabled) {
                return;
            }
            // Frame index 3 of the current thread's stack supplies the file and line that fill the
            // "(%s:%d)" tag, giving a tag like "(Foo.java:42)".
            StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
            Object[] args = new Object[2];
            Intrinsics.d(stackTraceElement, "stackTraceElement");
            args[0] = stackTraceElement.getFileName();
            args[1] = stackTraceElement.getLineNumber();
            tag = String.format("(%s:%d)", Arrays.copyOf(args, 2));
        } else {
            message = "CopyProjectWorker successful";
            Intrinsics.e("CopyProjectWorker successful", "message");
            if (!DebugLog.enabled) {
                return;
            }
            StackTraceElement stackTraceElement = h.a.b.a.a.q("Thread.currentThread()")[3];
            Object[] args = new Object[2];
            Intrinsics.d(stackTraceElement, "stackTraceElement");
            args[0] = stackTraceElement.getFileName();
            args[1] = stackTraceElement.getLineNumber();
            tag = String.format("(%s:%d)", Arrays.copyOf(args, 2));
        }
        // Both non-failure paths meet here with a formatted tag; the failure path has already
        // returned.
        Intrinsics.d(tag, "java.lang.String.format(format, *args)");
        Log.d(tag, message);
    }
}
