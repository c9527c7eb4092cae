package app.editor;

import app.util.arrays.i_2;

// Fallback for navigating up that never handles the event itself.
public final class FalseSupplier implements g.s.v.b.b_2 {

    /**
     * The supplier argument is ignored, so the answer never depends on it.
     */
    public FalseSupplier(i.p.a.a supplier) {
    }


    @Override
    public final boolean a() {
        Boolean b = Boolean.FALSE;
        i_2.b(b, "invoke(...)");
        return b;
    }

}
