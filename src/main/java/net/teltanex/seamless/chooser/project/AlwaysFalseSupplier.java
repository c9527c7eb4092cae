package net.teltanex.seamless.chooser.project;

import i.p.a.a;
import app.util.arrays.j_2;

/**
 * Stateless and shared through INSTANCE. Returns false every time.
 */
public final class AlwaysFalseSupplier extends j_2 implements a<Boolean> {
    public static final AlwaysFalseSupplier INSTANCE = new AlwaysFalseSupplier();

    public AlwaysFalseSupplier() {
        super(0);
    }

    @Override
    public Boolean a() {
        return Boolean.FALSE;
    }
}
