package com.welrotec.mdtlib.persistence;

import java.util.Base64;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks) for values stored as strings.
 */
public final class Base64Coder {
    private Base64Coder() {}

    public static char[] encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).toCharArray();
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
