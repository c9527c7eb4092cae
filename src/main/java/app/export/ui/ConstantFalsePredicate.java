/*
 * Navigate-up listener that always reports that it did not handle the event. The function given to
 * its constructor is neither stored nor called.
 */
package app.export.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConstantFalsePredicate implements androidx.navigation.ui.AppBarConfiguration.OnNavigateUpListener {
    public ConstantFalsePredicate(Function0 function) {
    }

    @Override
    public final boolean onNavigateUp() {
        Boolean bool = Boolean.FALSE;
        Intrinsics.checkNotNullExpressionValue(bool, "invoke(...)");
        return bool;
    }
}
