/*
 * Registered with Gson as a type adapter factory, it supplies an adapter only for the String type
 * and returns null for every other type, so Gson falls back to its other adapters for those.
 */
package com.norbemex.app.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Makes Gson read a JSON null where a String is expected as "" instead of null.
 */
public class GsonNullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <A> TypeAdapter<A> create(Gson gson, TypeToken<A> type) {
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<A>) new NullStringToEmptyAdapter();
    }

    private static class NullStringToEmptyAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader reader) throws IOException {
            // The null token is consumed with nextNull before "" is returned; otherwise the reader
            // would stay on that token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // A JSON boolean becomes the text "true" or "false"; nextString would throw on a
            // boolean token.
            if (reader.peek() == JsonToken.BOOLEAN) {
                return Boolean.toString(reader.nextBoolean());
            }
            // Strings and numbers both come back as text, for example 12.5 is read as "12.5"; an
            // object or array token makes nextString throw.
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // Writing keeps a null as JSON null, so the mapping to "" applies only when reading.
            if (value == null) {
                writer.nullValue();
            } else {
                writer.value(value);
            }
        }
    }
}
