/*
 * Runs a standalone check of a Gson instance built with a custom adapter factory: a sample JSON
 * response is parsed into TestBean and then serialized back to stdout. The factory supplies
 * adapters only when the raw type is String or List, and returns null for every other type so
 * Gson's built-in adapters handle them. The List adapter reads any non-array value as an empty
 * list, so a field such as test that arrives as "" becomes an empty list instead of failing the
 * whole parse.
 */
package com.norbemex.test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FunctionTest {
    /**
     * Any parse or adapter failure from test() is caught here and only printed, so the program
     * still exits normally.
     */
    public static void main(String[] args){
        try {
            test();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void test() throws Exception {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                // Matching on the raw type means List<String>, List<Integer> and a bare List all
                // get the same adapter, while a field declared as ArrayList does not match and
                // falls through.
                Class<? super T> rawType = type.getRawType();
                if (rawType == String.class) {
                    return (TypeAdapter<T>) new TypeAdapter<String>() {
                        @Override
                        public void write(JsonWriter out, String value) throws IOException {
                            if (value == null) {
                                out.nullValue();
                            } else {
                                out.value(value);
                            }
                        }

                        @Override
                        public String read(JsonReader reader) throws IOException {
                            // JSON null is read as an empty string
                            if (reader.peek() == JsonToken.NULL) {
                                // The debug markers here and in the List adapter are printed
                                // without line breaks, so they run together with the JSON printed
                                // at the end.
                                System.out.print("read-JsonToken.NULL");
                                reader.nextNull();
                                return "";
                            }
                            return reader.nextString();
                        }
                    };
                }
                if (rawType == List.class) {
                    // write emits the list as a JSON array, or null for a null list.
                    return (TypeAdapter<T>) new TypeAdapter<List>() {
                        @Override
                        public void write(JsonWriter out, List value) throws IOException {
                            if (value == null) {
                                out.nullValue();
                                return;
                            }
                            out.beginArray();
                            for (Object element : value) {
                                // Each element goes through the Object adapter, which Gson
                                // resolves from the element's runtime class, so String elements
                                // are written by this factory's String adapter.
                                gson.getAdapter(Object.class).write(out, element);
                            }
                            out.endArray();
                        }

                        @Override
                        public List read(JsonReader in) throws IOException {
                            // A non-array value is skipped and yields an empty list; an array is
                            // read element by element.
                            if (in.peek() != JsonToken.BEGIN_ARRAY) {
                                System.out.print("!=JsonToken.BEGIN_ARRAY");
                                in.skipValue();
                                return new ArrayList();
                            } else {
                                System.out.print("==JsonToken.BEGIN_ARRAY");
                                List list = new ArrayList();
                                in.beginArray();
                                while (in.hasNext()) {
                                    // Elements are read with the Object adapter rather than the
                                    // declared element type, so a JSON number inside an array
                                    // lands in a List<String> as a Double, while JSON strings stay
                                    // strings.
                                    list.add(gson.getAdapter(Object.class).read(in));
                                }
                                in.endArray();
                                return list;
                            }
                        }
                    };
                }
                // Returning null lets Gson fall back to its other factories for this type.
                return null;
            }
        }).create();
        // Traced through the adapters: host is [], so it prints ==JsonToken.BEGIN_ARRAY and
        // becomes an empty list; test is "", so it prints !=JsonToken.BEGIN_ARRAY and is skipped
        // into an empty list; quest stays "" because it is not null; uid, is_service and city_id
        // arrive as quoted numbers but still fill int fields, since Gson's int adapter accepts
        // numeric strings.
        String strTest = "{\"errCode\":1000,\"info\":{\"uid\":\"44\",\"mobile\":\"13800000000\",\"token\":\"TOKEN_PLACEHOLDER\",\"realname\":\"\\u5f20\\u4e09\",\"auto_number\":\"\\u95fdA00000\",\"is_service\":\"1\",\"city_id\":\"350200\"},\"userFlag\":0,\"message\":0,\"quest\":\"\",\"relogin\":0,\"host\":[],\"test\":\"\"}";
        TestBean testBean = gson.fromJson(strTest, TestBean.class);
        // The re-serialized output shows test as [] rather than the empty string it arrived as.
        System.out.print(gson.toJson(testBean));
    }

    /**
     * Field names match the JSON keys exactly because this Gson has no naming policy, so renaming
     * a field silently drops that value.
     */
    private class TestBean implements Serializable{
        private class Info implements Serializable{
            int uid;
            String mobile;
            String token;
            String realname;
            String auto_number;
            int is_service;
            int city_id;
        }
        Info info;
        int errCode;
        int userFlag;
        String quest;
        int relogin;
        int message;
        List<String> host;
        List<String> test;
    }
}
