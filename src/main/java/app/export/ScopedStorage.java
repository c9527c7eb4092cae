package app.export;

import android.os.Build;

/**
 * Checks whether scoped storage is available
 */
public final class ScopedStorage {
    public static final ScopedStorage INSTANCE = null;

    /**
     * Whether scoped storage is available (device SDK 29+)
     */
    public static final boolean available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

}
