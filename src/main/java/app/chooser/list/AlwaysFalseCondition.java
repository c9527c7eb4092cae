package app.chooser.list;

import kotlin.jvm.functions.Function0;
import app.util.arrays.Intrinsics;

/**
 * The constructor keeps nothing, so every instance behaves the same.
 */
public final class AlwaysFalseCondition implements androidx.navigation.ui.AppBarConfiguration.OnNavigateUpListener {

    // the supplied function is not called; the result is always false
    public AlwaysFalseCondition(Function0 supplier) {
    }

    @Override
    public final boolean onNavigateUp() {
        Boolean result = Boolean.FALSE;
        Intrinsics.b(result, "invoke(...)");
        return result;
    }
}
