package app.theme;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.functions.Function0;
import app.util.arrays.Intrinsics;

/**
 * Implementation of b.b_2 whose answer is fixed at false.
 */
public final class FalseSupplier implements AppBarConfiguration.OnNavigateUpListener {
    // The wrapped function always yields false, so it is not kept
    public FalseSupplier(Function0 function) {
    }

    @Override
    public final boolean onNavigateUp() {
        Boolean result = Boolean.FALSE;
        Intrinsics.b(result, "invoke(...)");
        return result;
    }
}
