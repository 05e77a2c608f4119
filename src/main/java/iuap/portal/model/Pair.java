/*
 * Holds two values in public final fields; the private constructor leaves of as the only way to
 * create one.
 */
package iuap.portal.model;

/**
 * An immutable pair of two values.
 */
public class Pair<A, B> {
    public final A one;
    public final B two;

    private Pair(A one, B two) {
        this.one = one;
        this.two = two;
    }

    public static <A, B> Pair<A, B> of(A one, B two) {
        return new Pair<A, B>(one, two);
    }
}
