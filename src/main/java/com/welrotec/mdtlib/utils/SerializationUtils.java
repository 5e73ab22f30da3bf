/*
 * Converts Serializable objects to byte arrays and back with the standard object streams. Writing
 * errors are thrown as unchecked exceptions, while reading errors come back as null.
 */
package com.welrotec.mdtlib.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from byte arrays.
 */
public final class SerializationUtils {
    private SerializationUtils() {}

    public static byte[] serialize(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources flushes its buffered data before toByteArray
        // reads the bytes, so the array is complete.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // For example, an object that holds a field that is not serializable ends here, as a
            // RuntimeException.
            throw new RuntimeException("Failed to serialize " + object, e);
        }
        return bytes.toByteArray();
    }

    /**
     * Returns null for null data and for data that can't be read back.
     */
    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // The stored class must be present at run time; otherwise ClassNotFoundException is
            // caught and null is returned.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
