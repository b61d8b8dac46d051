/*
 * Writes the list into an in-memory byte array with ObjectOutputStream and reads it straight back,
 * so the result shares no objects with the input.
 */
package com.norbemex.library.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Deep copies through Java serialization.
 */
public class SerializationUtils {

    /** A deep copy of the list and its elements, which must be Serializable; null gives null. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> clone(List<T> list) throws SerializationException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            // Closing flushes the stream's buffer; without it toByteArray could miss the last
            // bytes.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            try {
                return (List<T>) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new SerializationException(e);
        } catch (ClassNotFoundException e) {
            throw new SerializationException(e);
        }
    }
}
