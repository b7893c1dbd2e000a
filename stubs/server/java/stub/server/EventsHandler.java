// The recommendation SDK's event collector (events.example POST /putes/mobile, a JSON event) and its
// pre-click call (preclick.example GET /mobile/<publisher id>/click/pre-click, the click in its
// x-tracking-* headers): each request is recorded in the store, in "mobile_events" and
// "pre_clicks", and answered 200 with no body.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class EventsHandler implements HttpHandler {
    private final Store store;

    EventsHandler(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 404;
        try {
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/putes/mobile")) {
                JSONObject event = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (store) {
                    store.list("mobile_events").put(event);
                }
                status = 200;
            } else if (path.matches("/mobile/[^/]+/click/pre-click")) {
                JSONObject click = new JSONObject().put("publisher", path.split("/")[2]);
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    String name = header.getKey().toLowerCase(Locale.ROOT);
                    if (name.startsWith("x-tracking-")) {
                        click.put(name, header.getValue().get(0));
                    }
                }
                synchronized (store) {
                    store.list("pre_clicks").put(click);
                }
                status = 200;
            }
        } catch (JSONException e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }
}
