package com.welrotec.mdtlib.utils;

public final class Assertion {
    private Assertion() {}

    /**
     * Throws NullPointerException naming the position of the first null argument.
     */
    public static void nonNull(Object... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                throw new NullPointerException("argument " + i + " is null");
            }
        }
    }
}
