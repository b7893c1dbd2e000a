// The news API's searches (default.apimobi.publisher.example/v3/post/...): a keyword search of the
// posts (search/token/<k>/keyword/<q>/page/<n>/record/<count>/...: title, content or tags hold the
// keyword; data.posts[], newest first), the posts of a tag or an entity
// (tagsearch|entitysearch/token/<k>/keyword/<tag>/...: data[]) and the most read posts of the last
// days (realtimetrendingarticles/token/<k>/record/<count>/duration/<days>: data[], most read first).
// Store: "posts" (see FeedHandler) with "tags" ("a,b"), "entities" [{name, original_name, ...}],
// "reads" (the read count, which a post read by id adds one to) and "dt" (unix seconds).
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchHandler extends ApiHandler {

    SearchHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String[] segments = path.replaceFirst("^/", "").split("/", -1);
        if (segments.length < 3) {
            return null;
        }
        Map<String, String> args = FeedHandler.pairs(segments, 3);
        String keyword = args.getOrDefault("keyword", "").replace('+', ' ').trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        JSONArray posts = store.list("posts");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.optString("token").equals(args.get("token"))) {
                found.add(post);
            }
        }
        switch (segments[2]) {
            case "search":
                found.removeIf(post -> keyword.isEmpty() || !(contains(post.optString("t"), keyword)
                        || contains(post.optString("content"), keyword) || tags(post).contains(keyword)));
                int record = Integer.parseInt(args.getOrDefault("record", "20"));
                int first = (Integer.parseInt(args.getOrDefault("page", "1")) - 1) * record;
                JSONArray page = new JSONArray();
                for (int i = first; i < found.size() && page.length() < record; i++) {
                    page.put(found.get(i));
                }
                return ok(new JSONObject().put("posts", page));
            case "tagsearch":
                found.removeIf(post -> !tags(post).contains(keyword));
                return ok(new JSONArray(found));
            case "entitysearch":
                found.removeIf(post -> !entities(post).contains(keyword));
                return ok(new JSONArray(found));
            case "realtimetrendingarticles":
                long since = System.currentTimeMillis() / 1000 - Long.parseLong(args.getOrDefault("duration", "1")) * 86400;
                found.removeIf(post -> post.optLong("dt") < since);
                found.sort((a, b) -> Long.compare(b.optLong("reads"), a.optLong("reads")));
                int count = Integer.parseInt(args.getOrDefault("record", "10"));
                return ok(new JSONArray(found.subList(0, Math.min(count, found.size()))));
            default:
                return null;
        }
    }

    private static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static List<String> tags(JSONObject post) {
        List<String> tags = new ArrayList<>();
        for (String tag : post.optString("tags").split(",")) {
            tags.add(tag.trim().toLowerCase(Locale.ROOT));
        }
        return tags;
    }

    private static List<String> entities(JSONObject post) {
        List<String> names = new ArrayList<>();
        JSONArray entities = post.optJSONArray("entities");
        for (int i = 0; entities != null && i < entities.length(); i++) {
            names.add(entities.optJSONObject(i).optString("name").trim().toLowerCase(Locale.ROOT));
        }
        return names;
    }
}
