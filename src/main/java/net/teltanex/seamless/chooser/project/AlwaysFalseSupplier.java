package net.teltanex.seamless.chooser.project;

import kotlin.jvm.functions.Function0;
import app.util.arrays.j_2;

/**
 * Stateless and shared through INSTANCE. Returns false every time.
 */
public final class AlwaysFalseSupplier extends j_2<Boolean> implements Function0<Boolean> {
    public static final AlwaysFalseSupplier INSTANCE = new AlwaysFalseSupplier();

    public AlwaysFalseSupplier() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return Boolean.FALSE;
    }
}
