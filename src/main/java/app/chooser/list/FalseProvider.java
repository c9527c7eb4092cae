/*
 * Supplies a shared zero-argument function whose every call returns false.
 */
package app.chooser.list;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FalseProvider extends Lambda<Boolean> implements Function0<Boolean> {

    /**
     * One shared instance serves all callers, since the function holds no state.
     */
    public static final FalseProvider INSTANCE = new FalseProvider();

    public FalseProvider() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return Boolean.FALSE;
    }
}
