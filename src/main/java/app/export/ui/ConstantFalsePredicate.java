package app.export.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The function passed in is ignored.
 */
public final class ConstantFalsePredicate implements g.s.v.b.b_2 {
    public ConstantFalsePredicate(Function0 function) {
    }

    @Override
    public final boolean a() {
        Boolean bool = Boolean.FALSE;
        Intrinsics.b(bool, "invoke(...)");
        return bool;
    }
}
