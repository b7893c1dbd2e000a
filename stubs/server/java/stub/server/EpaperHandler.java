// The e-paper APIs of the app (default.apimobi.publisher.example): a publisher's collections of titles
// (/v1/collection/getmeta/pub_slug/<key>/order/order), a title's issues, a title or an issue by id
// (/v1/content/titlevolumes/, titledetail/, volumedetail/), a title's push topic, named as the app
// names it (/v2/whitelabel/gettopicarn/: ralvotor-titleid-<id>), whether an issue is the user's
// (/v2/user/shelf/isissueexists/) and the user's profile (/v2/user/profile/get/); and on
// api.publisher.example the cart (POST /v1/cart/additem/: error 1202 for an item it holds already).
// A title answers as the title with its latest issue: title_id, name, pname, type, description,
// category, language, web_url, subscription, market_price{months_3, months_6, months_12} and of the
// issue volume_id, volume_name, volume_description, coverimage_300, published, price.
// Store: "collections" [{pub_slug, collection, titles [title ids], sub_collection [{name, titles}]}] in
// order; "titles" [the title's fields]; "volumes" [{volume_id, volume_name, title_id, description,
// published, price, thumbpath}] (shared with ViewerHandler); "shelf" [{email, vol_id}] (the user's
// issues); "cart" [{email, vol_id, title_id, subscription_id}]; "sessions" and "accounts" (AccountsHandler).
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EpaperHandler extends ApiHandler {
    static final int SESSION_ENDED = 1001;
    /** The end of a list. */
    static final int NO_MORE = 1102;
    /** What the cart answers for an item it holds already. */
    static final int IN_CART = 1202;
    static final int NOT_FOUND = 1601;

    EpaperHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String[] parts = path.split("/"); // "", version, api, action, then name/value pairs
        for (int i = 1; i + 1 < parts.length; i++) {
            params.putIfAbsent(parts[i], parts[i + 1]);
        }
        JSONObject title = store.find("titles", "title_id", params.get("title_id"));
        JSONObject session = store.find("sessions", "session_key", params.get("session_key"));
        switch (parts.length < 4 ? "" : parts[2] + "/" + parts[3]) {
            case "collection/getmeta":
                return collections(params.get("pub_slug"));
            case "content/titlevolumes":
                return title == null ? error(NOT_FOUND, "Title not found") : issues(title, params);
            case "content/titledetail":
                return title == null ? error(NOT_FOUND, "Title not found") : ok(titleJson(title, null));
            case "content/volumedetail":
                JSONObject volume = store.find("volumes", "volume_id", params.get("volume_id"));
                return volume == null ? error(NOT_FOUND, "Volume not found")
                        : ok(titleJson(store.find("titles", "title_id", volume.opt("title_id")), volume));
            case "whitelabel/gettopicarn":
                return title == null ? error(NOT_FOUND, "Title not found")
                        : ok(new JSONObject().put("topic_arn", "ralvotor-titleid-" + title.get("title_id")));
            case "user/shelf":
                return session == null ? error(SESSION_ENDED, "Session expired, please log in")
                        : ok(new JSONObject().put("result", owns(session.getString("email"), params.get("vol_id"))));
            case "user/profile":
                return session == null ? error(SESSION_ENDED, "Session expired, please log in") : profile(session.getString("email"));
            case "cart/additem":
                return session == null ? error(SESSION_ENDED, "Session expired, please log in") : addToCart(session.getString("email"), params);
            default:
                return null;
        }
    }

    /** The collections of a publisher, each with its titles and its sub-collections' titles. */
    private JSONObject collections(String publisher) throws JSONException {
        JSONArray all = store.list("collections");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject collection = all.getJSONObject(i);
            if (collection.optString("pub_slug").equals(publisher)) {
                JSONObject answer = new JSONObject().put("collection", collection.getString("collection"))
                        .put("titles", titles(collection.optJSONArray("titles")));
                JSONArray subs = collection.optJSONArray("sub_collection");
                for (int j = 0; subs != null && j < subs.length(); j++) {
                    answer.append("sub_collection", new JSONObject().put("name", subs.getJSONObject(j).getString("name"))
                            .put("titles", titles(subs.getJSONObject(j).optJSONArray("titles"))));
                }
                found.put(answer);
            }
        }
        return found.length() == 0 ? error(NOT_FOUND, "No collections") : ok(found);
    }

    private JSONArray titles(JSONArray ids) throws JSONException {
        JSONArray titles = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject title = store.find("titles", "title_id", ids.get(i));
            if (title != null) {
                titles.put(titleJson(title, null));
            }
        }
        return titles;
    }

    /** The issues of a title, newest first, "record" a page; past the last page the list's end. */
    private JSONObject issues(JSONObject title, Map<String, String> params) throws JSONException {
        List<JSONObject> volumes = volumes(title.getString("title_id"));
        int record = Integer.parseInt(params.getOrDefault("record", "20"));
        int first = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * record;
        if (first >= volumes.size()) {
            return error(NO_MORE, "No more issues");
        }
        JSONArray page = new JSONArray();
        for (int i = first; i < Math.min(first + record, volumes.size()); i++) {
            page.put(titleJson(title, volumes.get(i)));
        }
        return ok(page);
    }

    /** The volumes of a title, newest first. */
    private List<JSONObject> volumes(String titleId) {
        List<JSONObject> volumes = new ArrayList<>();
        JSONArray all = store.list("volumes");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("title_id").equals(titleId)) {
                volumes.add(all.optJSONObject(i));
            }
        }
        volumes.sort(Comparator.comparing((JSONObject volume) -> volume.optString("published")).reversed());
        return volumes;
    }

    /** A title with the fields of {@code volume}, or of its latest volume when that is null. */
    private JSONObject titleJson(JSONObject title, JSONObject volume) throws JSONException {
        JSONObject answer = new JSONObject(title.toString());
        if (volume == null) {
            List<JSONObject> volumes = volumes(title.getString("title_id"));
            volume = volumes.isEmpty() ? null : volumes.get(0);
        }
        if (volume != null) {
            answer.put("volume_id", volume.get("volume_id")).put("volume_name", volume.optString("volume_name"))
                    .put("volume_description", volume.optString("description")).put("published", volume.optString("published"))
                    .put("price", volume.optString("price", "0.00")).put("coverimage_300", volume.optString("thumbpath"));
        }
        return answer;
    }

    private boolean owns(String email, String volumeId) {
        JSONArray shelf = store.list("shelf");
        for (int i = 0; i < shelf.length(); i++) {
            JSONObject item = shelf.optJSONObject(i);
            if (item.optString("email").equals(email) && item.optString("vol_id").equals(volumeId)) {
                return true;
            }
        }
        return false;
    }

    /** The account's display name (the part of its email before @ when it has none) and picture. */
    private JSONObject profile(String email) throws JSONException {
        JSONObject account = store.find("accounts", "email", email);
        String name = account == null ? "" : account.optString("display_name", "");
        return ok(new JSONObject().put("display_name", name.isEmpty() ? email.replaceFirst("@.*", "") : name)
                .put("image", account == null ? "" : account.optString("image", "")));
    }

    private JSONObject addToCart(String email, Map<String, String> params) throws JSONException {
        if (store.find("volumes", "volume_id", params.get("vol_id")) == null) {
            return error(NOT_FOUND, "Volume not found");
        }
        String plan = params.getOrDefault("subscription_id", "0");
        JSONArray cart = store.list("cart");
        for (int i = 0; i < cart.length(); i++) {
            JSONObject item = cart.getJSONObject(i);
            if (item.getString("email").equals(email) && item.getString("vol_id").equals(params.get("vol_id"))
                    && item.getString("subscription_id").equals(plan)) {
                return error(IN_CART, "This item is already in your cart");
            }
        }
        cart.put(new JSONObject().put("email", email).put("vol_id", params.get("vol_id"))
                .put("title_id", params.getOrDefault("title_id", "")).put("subscription_id", plan));
        return ok(new JSONObject().put("result", true));
    }
}
