/*
 * Forwards each short-named call straight to the matching kotlin.jvm.internal.Intrinsics method
 * and adds no logic of its own; j never returns normally, because its target always throws.
 */
package app.util.arrays;

/**
 * The null checks and comparisons that compiled Kotlin code calls (kotlin.jvm.internal.Intrinsics).
 */
public class Intrinsics {
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /**
     * b and d forward to the same check, so both throw in the same way when value is null.
     */
    public static void b(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void c(Object value) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void j(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
