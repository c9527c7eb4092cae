/*
 * Function object taking no arguments whose invoke always returns false; INSTANCE is a shared
 * instance for callers.
 */
package app.editor;

public final class FalseProvider extends kotlin.jvm.internal.Lambda<Boolean> implements kotlin.jvm.functions.Function0<Boolean> {
    public static final FalseProvider INSTANCE = new FalseProvider();

    public FalseProvider() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return false;
    }

}
