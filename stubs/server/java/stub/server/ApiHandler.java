// Base of the stand-in server's handlers: one API (a host family, or a path under it) whose answers
// are computed from the store and sent as JSON in the API's envelope
// ({"status": true, "data": ...} or {"status": false, "error": {"code", "message"}}).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiHandler implements HttpHandler {
    protected final Store store;

    protected ApiHandler(Store store) {
        this.store = store;
    }

    /**
     * The answer to a request for {@code path} with the query and form parameters, or null when
     * the path is not one of this API's (the server then answers 404).
     */
    protected abstract JSONObject answer(String path, Map<String, String> params) throws JSONException;

    protected static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    protected static JSONObject ok(Object data) throws JSONException {
        return ok().put("data", data);
    }

    protected static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("status", false)
                .put("error", new JSONObject().put("code", code).put("message", message));
    }

    /** Sends {@code file} of content type {@code type}, or 404 when it is null. */
    static void sendFile(HttpExchange exchange, String type, byte[] file) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (file != null) {
                out.write(file);
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        if (exchange.getRequestHeaders().containsKey("session-key")) {
            params.put("session-key", exchange.getRequestHeaders().getFirst("session-key"));
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        int status = 200;
        JSONObject body;
        try {
            synchronized (store) {
                body = answer(path, params);
            }
            if (body == null) {
                status = 404;
                body = error(404, "Not found: " + path);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = new JSONObject(Map.of("status", false));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Adds the pairs of a query string or form body ({@code a=1&b=2}) to {@code params}. */
    static void decode(String pairs, Map<String, String> params) {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
