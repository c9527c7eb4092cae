/*
 * Static wrappers around android.util.Log. log, logD and d write debug lines only while the
 * mutable enabled flag is true, and that flag starts at DEBUG. e always writes.
 */
package app.debug;

import android.util.Log;

/**
 * The app's debug log: each message goes to logcat tagged "(File:line)" of its caller.
 */
public final class DebugLog {
    public static final boolean DEBUG = true;
    public static final boolean ENABLED = DEBUG;
    public static boolean enabled = DEBUG;

    private static String tag() {
        // Takes the stack frame at a fixed depth above this method, so tag must be called directly
        // from the logging methods. Any extra call layer between them shifts which frame names the
        // tag.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        return "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }

    public static void log(String message) {
        if (enabled) Log.d(tag(), message);
    }

    public static void logD(String message) {
        if (enabled) Log.d(tag(), message);
    }

    public static void d(String message) {
        if (enabled) Log.d(tag(), message);
    }

    public static void e(String message) {
        Log.e(tag(), message);
    }
}
