/*
 * A shared, stateless producer that answers false on every call; ProjectFragment wraps INSTANCE in
 * the fallback callback of its app bar configuration.
 */
package net.teltanex.seamless.chooser.project;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysFalseSupplier extends Lambda<Boolean> implements Function0<Boolean> {
    public static final AlwaysFalseSupplier INSTANCE = new AlwaysFalseSupplier();

    public AlwaysFalseSupplier() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return Boolean.FALSE;
    }
}
