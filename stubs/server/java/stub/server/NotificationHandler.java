// The notification history of the news API (default.apimobi.publisher.example/v3/notification/history/
// mk/<site key>/page/<n>/record/<count>/<time>): the notifications sent to a site up to the time of the
// device's latest push (unix seconds; all when it is empty), newest first, page by page (error 1102 past
// the last page).
// Store: "notifications" [{mk, sent_on ("yyyy-MM-dd HH:mm:ss", UTC), message_type, title, message, excerpt,
// post_id, weblink, share_url, expire_time (unix seconds), image{th, m, l}}] (mk: the site's meta key).
package stub.server;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class NotificationHandler extends ApiHandler {
    private static final DateTimeFormatter SENT_ON = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    NotificationHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        // v3/notification/history/mk/<key>/page/<n>/record/<count>[/<time>]
        String[] segments = path.replaceFirst("^/", "").split("/");
        if (segments.length < 9) {
            return null;
        }
        long until = segments.length > 9 && !segments[9].isEmpty() ? Long.parseLong(segments[9]) : Long.MAX_VALUE;
        int record = Integer.parseInt(segments[8]);
        int first = (Integer.parseInt(segments[6]) - 1) * record;
        List<JSONObject> sent = new ArrayList<>();
        JSONArray all = store.list("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (item.optString("mk").equals(segments[4]) && secondsOf(item) <= until) {
                sent.add(item);
            }
        }
        sent.sort(Comparator.comparing((JSONObject item) -> item.optString("sent_on")).reversed());
        JSONArray page = new JSONArray();
        for (int i = first; i < sent.size() && page.length() < record; i++) {
            page.put(sent.get(i));
        }
        return page.length() > 0 ? ok(page) : error(FeedHandler.NO_MORE, "No more notifications");
    }

    private static long secondsOf(JSONObject item) {
        return LocalDateTime.parse(item.optString("sent_on"), SENT_ON).toEpochSecond(ZoneOffset.UTC);
    }
}
