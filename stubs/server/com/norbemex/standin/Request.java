// Part of the stand-in for the app's API server (which can't be had): Request.
package com.norbemex.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One API call: the BaseCode "key" (callback, params, uid, token, cityid) taken from the GET query or
 * the POST form (url-encoded or multipart, whose file parts are kept as bytes).
 */
public class Request {

    public final State state;
    public final String callback;
    public final JsonObject params;
    public final String token;
    public final int uid;
    public final int cityid;
    public final Map<String, byte[]> files;
    /** Fields a handler adds beside errCode and info. */
    final JsonObject top = new JsonObject();

    Request(State state, JsonObject key, Map<String, byte[]> files) {
        this.state = state;
        this.callback = text(key.get("callback"));
        this.params = key.has("params") && key.get("params").isJsonObject()
                ? key.getAsJsonObject("params") : new JsonObject();
        this.token = text(key.get("token"));
        this.uid = key.has("uid") && !key.get("uid").isJsonNull() ? (int) key.get("uid").getAsDouble() : 0;
        this.cityid = key.has("cityid") && !key.get("cityid").isJsonNull() ? (int) key.get("cityid").getAsDouble() : 0;
        this.files = files;
    }

    static Request parse(HttpExchange exchange, State state) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), fields);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, fields, files);
            } else {
                decodeForm(new String(body, StandardCharsets.UTF_8), fields);
            }
        }
        String key = fields.get("key");
        if (key == null || key.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "缺少key参数");
        }
        return new Request(state, JsonParser.parseString(key).getAsJsonObject(), files);
    }

    /** The caller's user; a missing or unknown token answers errCode 1005. */
    public State.User user() {
        State.User user = userOrNull();
        if (user == null) {
            throw new ApiError(ApiError.NEED_LOGIN, "请先登录");
        }
        return user;
    }

    public State.User userOrNull() {
        return token == null ? null : state.user(token);
    }

    /** A car of the logged-in caller. */
    public State.Car car(int carId) {
        State.Car car = user().car(carId);
        if (car == null) {
            throw new ApiError(ApiError.BAD_PARAM, "车辆不存在");
        }
        return car;
    }

    public String str(String name) {
        String value = text(params.get(name));
        return value == null ? "" : value;
    }

    public int num(String name, int fallback) {
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            return fallback;
        }
        return (int) value.getAsDouble();
    }

    /** Adds a field to the response beside errCode and info. */
    public void putTop(String name, Object value) {
        top.add(name, ApiServer.GSON.toJsonTree(value));
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static void decodeForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Parts with a filename go to files, the others to fields. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> fields,
                                       Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int partStart = start + delimiter.length();
            if (text.startsWith("--", partStart)) {
                break;
            }
            int end = text.indexOf("\r\n" + delimiter, partStart);
            if (end < 0) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", partStart);
            String headers = text.substring(partStart, headerEnd);
            byte[] data = text.substring(headerEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                files.put(name, data);
            } else {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
