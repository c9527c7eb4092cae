package i.s;

/**
 * The stripped interface that {@link d} extends; it declares no members.
 */
public interface a {}
