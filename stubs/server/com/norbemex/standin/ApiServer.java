// Part of the stand-in for the app's API server (which can't be had): ApiServer.
package com.norbemex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for the app's API server on 127.0.0.1: every path takes a BaseCode "key" and
 * dispatches on its callback name ("module.method") to the handlers the *Handlers classes
 * register; the answer is {"errCode":1000,"info":...} or {"errCode":n,"errMessage":...}.
 * Paths under /img/ serve the images the state keeps.
 */
public class ApiServer {

    static final Gson GSON = new Gson();

    /** Answers one call with its info (any object Gson can write), or throws ApiError. */
    public interface Handler {
        Object handle(Request request);
    }

    private final State state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer server;

    public ApiServer() {
        this(new State());
    }

    public ApiServer(State state) {
        this.state = state;
        UserHandlers.register(this);
        HomeHandlers.register(this);
        MineHandlers.register(this);
        CarHandlers.register(this);
        VippHandlers.register(this);
        CardHandlers.register(this);
        ShopHandlers.register(this);
        ShareHandlers.register(this);
        ContactHandlers.register(this);
        AutoHandlers.register(this);
        InsureHandlers.register(this);
        MaintenanceHandlers.register(this);
        HelpHandlers.register(this);
        GroupHandlers.register(this);
        AppraiseHandlers.register(this);
        OrderHandlers.register(this);
        MaintainHandlers.register(this);
        DangerHandlers.register(this);
    }

    public State getState() {
        return state;
    }

    public void on(String callback, Handler handler) {
        handlers.put(callback, handler);
    }

    /** Listens on 127.0.0.1; port 0 takes any free port. */
    public ApiServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/img/", this::image);
        server.start();
        return this;
    }

    /** The value for the system property norbemex.api.host, e.g. "http://127.0.0.1:41234". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A JSON object from name/value pairs. */
    public static JsonObject json(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            object.add((String) namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
        }
        return object;
    }

    /** GET /img/name: an image the state keeps (uploads, QR codes). */
    private void image(HttpExchange exchange) throws IOException {
        byte[] body;
        synchronized (state) {
            body = state.images.get(exchange.getRequestURI().getPath().substring("/img/".length()));
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            Request request = Request.parse(exchange, state);
            Handler handler = handlers.get(request.callback);
            if (handler == null) {
                throw new ApiError(ApiError.UNKNOWN_CALL, "未知的接口: " + request.callback);
            }
            JsonElement info;
            synchronized (state) {
                info = GSON.toJsonTree(handler.handle(request));
            }
            answer = json("errCode", 1000, "info", info.isJsonNull() ? new JsonObject() : info);
            for (Entry<String, JsonElement> entry : request.top.entrySet()) {
                answer.add(entry.getKey(), entry.getValue());
            }
        } catch (ApiError e) {
            answer = json("errCode", e.code, "errMessage", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = json("errCode", 500, "errMessage", String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
