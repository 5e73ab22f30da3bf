/*
 * Holds two values in public final fields. The class is final and does not override equals or
 * hashCode, so two pairs compare by identity.
 */
package com.welrotec.mdtlib.pair;

/**
 * Immutable pair of two values.
 */
public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }

    @Override
    public String toString() {
        // Prints, for example, "(1, a)"; null values appear as "null".
        return "(" + first + ", " + second + ")";
    }
}
