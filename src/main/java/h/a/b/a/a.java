/*
 * Groups small shared helpers: StringBuilder appends that end in toString, and logging whose tag
 * is built with String.format. q returns the calling thread's stack trace after a not-null check.
 */
package h.a.b.a;

import android.util.Log;

import java.util.Arrays;

/**
 * The app's outlined helpers: debug logging and StringBuilder calls shared by many call sites.
 */
public final class a {
    public static String e(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String g(StringBuilder builder, String first, String second, String third, String fourth) {
        return builder.append(first).append(second).append(third).append(fourth).toString();
    }

    public static StringBuilder i(String start) {
        return new StringBuilder(start);
    }

    public static void o(Object[] args, int count, String format, String checkMessage, String message) {
        // Arrays.copyOf keeps the first count arguments and pads with null when count exceeds
        // args.length; String.format then throws if format needs more than count arguments.
        Log.d(String.format(format, Arrays.copyOf(args, count)), message);
    }

    public static void p(Object[] args, int count, String format, String checkMessage, String message) {
        Log.e(String.format(format, Arrays.copyOf(args, count)), message);
    }

    public static StackTraceElement[] q(String checkMessage) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(stackTrace, checkMessage);
        return stackTrace;
    }
}
