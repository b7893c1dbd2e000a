// The e-paper store's checkout page (www.epaper-store.example, POST /m/checkoutv2, form session_key):
// the page the app's WebView shows, whose script tells the app through its JS bridge
// (Android.getUserData('{"status":...}')) how the purchase of the signed-in user's cart ended.
// The payment is not rebuilt: a cart item is paid only where a test's own call marked it
// ("paid": true); then the cart's paid items move to the user's shelf and the status is true.
// Otherwise (no session, an empty cart, an unpaid item) nothing changes and the status is false.
// Store: "sessions" (AccountsHandler), "cart" [{email, vol_id, title_id, subscription_id, paid}],
// "shelf" [{email, vol_id, title_id}].
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CheckoutHandler implements HttpHandler {
    private final Store store;

    CheckoutHandler(Store store) {
        this.store = store;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        ApiHandler.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), params);
        boolean paid;
        synchronized (store) {
            try {
                paid = checkout(params.get("session_key"));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        String page = "<html><body><p>Checkout</p><script>Android.getUserData('{\"status\":" + paid
                + "}');</script></body></html>";
        ApiHandler.sendFile(exchange, "text/html; charset=UTF-8", page.getBytes("UTF-8"));
    }

    /** Moves the user's cart to the shelf when every item of it is paid; true if it did. */
    private boolean checkout(String sessionKey) throws JSONException {
        JSONObject session = store.find("sessions", "session_key", sessionKey);
        String email = session == null ? null : session.optString("email");
        JSONArray cart = store.list("cart");
        JSONArray items = new JSONArray();
        for (int i = 0; i < cart.length(); i++) {
            if (cart.getJSONObject(i).optString("email").equals(email)) {
                items.put(cart.getJSONObject(i));
            }
        }
        for (int i = 0; i < items.length(); i++) {
            if (!items.getJSONObject(i).optBoolean("paid")) {
                return false;
            }
        }
        for (int i = cart.length() - 1; i >= 0; i--) {
            JSONObject item = cart.getJSONObject(i);
            if (item.optString("email").equals(email)) {
                store.list("shelf").put(new JSONObject().put("email", email).put("vol_id", item.opt("vol_id"))
                        .put("title_id", item.opt("title_id")));
                cart.remove(i);
            }
        }
        return items.length() > 0;
    }
}
