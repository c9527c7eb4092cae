package app.util.arrays;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Class to KClass, for the view-model delegates (kotlin.jvm.internal.Reflection).
 */
public final class n {
    public static KClass a(Class cls) {
        return Reflection.getOrCreateKotlinClass(cls);
    }
}
