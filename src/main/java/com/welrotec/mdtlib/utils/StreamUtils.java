/*
 * Reads an entire input stream as UTF-8 text into a string, using chunks of up to READ_STEP_SIZE
 * chars.
 */
package com.welrotec.mdtlib.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {
    public static String readAll(InputStream stream) throws IOException {
        char[] buffer = new char[READ_STEP_SIZE];
        BufferedReader in = new BufferedReader(new InputStreamReader(stream, "utf-8"), READ_STEP_SIZE);
        StringBuilder responseBuilder = new StringBuilder();
        int readSize;
        // read returns -1 at the end of the stream, which ends the loop. Chunks are appended in
        // order, so the result is the whole decoded content.
        while ((readSize = in.read(buffer, 0, buffer.length)) > 0) {
            responseBuilder.append(buffer, 0, readSize);
        }
        return responseBuilder.toString();
    }

    private static final int READ_STEP_SIZE = 20000;
}
