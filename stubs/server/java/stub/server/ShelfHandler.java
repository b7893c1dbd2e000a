// The signed-in user's shelf on the e-paper API (default.apimobi.publisher.example), the user known by
// the request's session-key header: the titles of a type whose issues the user bought
// (/v2/user/shelf/titles/type/<type>/page/<n>/pid/<pid>), TITLES_PAGE a page, each with its bought
// issues newest first (title_id, name, type, total_issues, issues [{volume_id, volume_name, published,
// coverimage{150, 300}}]), and one title's bought issues (/v2/user/shelf/titleissues/title_id/<id>/
// status/<s>/record/<n>/page/<p>). Past the last page error 1102; no session or an unknown one, 1001.
// The pid and status segments are taken as they come: the store keeps one publisher and no archive.
// Store: "shelf" [{email, vol_id, title_id}] (filled by CheckoutHandler), "titles", "volumes", "sessions".
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ShelfHandler extends ApiHandler {
    static final int TITLES_PAGE = 10;

    ShelfHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String[] parts = path.split("/"); // "", "v2", "user", "shelf", list, then name/value pairs
        params.putAll(FeedHandler.pairs(parts, 5));
        JSONObject session = store.find("sessions", "session_key", params.get("session-key"));
        if (session == null) {
            return error(EpaperHandler.SESSION_ENDED, "Session expired, please log in");
        }
        Map<String, List<JSONObject>> bought = bought(session.getString("email"));
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        JSONArray answer = new JSONArray();
        if (parts[4].equals("titles")) {
            List<JSONObject> titles = new ArrayList<>();
            for (String titleId : bought.keySet()) {
                JSONObject title = store.find("titles", "title_id", titleId);
                if (title != null && title.optString("type").equalsIgnoreCase(params.get("type"))) {
                    titles.add(title);
                }
            }
            for (int i = (page - 1) * TITLES_PAGE; i >= 0 && i < Math.min(page * TITLES_PAGE, titles.size()); i++) {
                JSONObject title = titles.get(i);
                List<JSONObject> issues = bought.get(title.getString("title_id"));
                answer.put(new JSONObject().put("title_id", title.get("title_id")).put("name", title.optString("name"))
                        .put("type", title.optString("type")).put("total_issues", issues.size()).put("issues", issues(issues, 0, issues.size())));
            }
        } else if (parts[4].equals("titleissues")) {
            List<JSONObject> issues = bought.getOrDefault(params.get("title_id"), new ArrayList<>());
            int record = Integer.parseInt(params.getOrDefault("record", "40"));
            answer = issues(issues, (page - 1) * record, page * record);
        } else {
            return null;
        }
        return answer.length() == 0 ? error(EpaperHandler.NO_MORE, "No more items") : ok(answer);
    }

    /** The volumes the user bought by title id, in the order of the first purchase, newest first. */
    private Map<String, List<JSONObject>> bought(String email) {
        Map<String, List<JSONObject>> bought = new LinkedHashMap<>();
        JSONArray shelf = store.list("shelf");
        for (int i = 0; i < shelf.length(); i++) {
            JSONObject item = shelf.optJSONObject(i);
            JSONObject volume = store.find("volumes", "volume_id", item.opt("vol_id"));
            if (item.optString("email").equals(email) && volume != null) {
                bought.computeIfAbsent(volume.optString("title_id"), id -> new ArrayList<>()).add(volume);
            }
        }
        for (List<JSONObject> volumes : bought.values()) {
            volumes.sort(Comparator.comparing((JSONObject volume) -> volume.optString("published")).reversed());
        }
        return bought;
    }

    /** The issues from index {@code first} to {@code end} (exclusive) of {@code volumes}. */
    private static JSONArray issues(List<JSONObject> volumes, int first, int end) throws JSONException {
        JSONArray issues = new JSONArray();
        for (int i = Math.max(first, 0); i < Math.min(end, volumes.size()); i++) {
            JSONObject volume = volumes.get(i);
            String cover = volume.optString("thumbpath");
            issues.put(new JSONObject().put("volume_id", volume.get("volume_id")).put("volume_name", volume.optString("volume_name"))
                    .put("published", volume.optString("published")).put("coverimage", new JSONObject().put("150", cover).put("300", cover)));
        }
        return issues;
    }
}
