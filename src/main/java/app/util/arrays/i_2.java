package app.util.arrays;

/**
 * The second name of {@link Intrinsics}.
 */
public class i_2 extends Intrinsics {
}
