package app.util.arrays;

/**
 * The second name of {@link Lambda}.
 */
public abstract class j_2<R> extends Lambda<R> {
    public j_2(int arity) {
        super(arity);
    }
}
