package app.chooser.list;

import i.p.a.Function0;
import app.util.arrays.Intrinsics;

/**
 * The constructor keeps nothing, so every instance behaves the same.
 */
public final class AlwaysFalseCondition implements g.s.v.b.b_2 {

    // the supplied function is not called; the result is always false
    public AlwaysFalseCondition(Function0 supplier) {
    }

    @Override
    public final boolean a() {
        Boolean result = Boolean.FALSE;
        Intrinsics.b(result, "invoke(...)");
        return result;
    }
}
