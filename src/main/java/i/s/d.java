/*
 * Declares an interface that adds no members to the one it extends.
 */
package i.s;

public interface d extends a {}
