package app.theme;

import g.s.v.b;

import i.p.a.Function0;
import app.util.arrays.Intrinsics;

/**
 * Implementation of b.b_2 whose answer is fixed at false.
 */
public final class FalseSupplier implements b.b_2 {
    // The wrapped function always yields false, so it is not kept
    public FalseSupplier(Function0 function) {
    }

    @Override
    public final boolean a() {
        Boolean result = Boolean.FALSE;
        Intrinsics.b(result, "invoke(...)");
        return result;
    }
}
