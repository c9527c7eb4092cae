package app.util.arrays;

/**
 * The base of the compiled Kotlin lambdas: it holds their arity (kotlin.jvm.internal.Lambda).
 */
public abstract class Lambda<R> extends kotlin.jvm.internal.Lambda<R> {
    public Lambda(int arity) {
        super(arity);
    }
}
