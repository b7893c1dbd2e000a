// The news API of the app's feeds (default.apimobi.publisher.example/v3/...): the categories, the
// posts of a category page by page (error 1102 past the last page), a post by id, the running polls
// (all, or of a category), the posts related to a post (those sharing a category with it) and the
// breaking news of a site sent since a time. Parameters are path segments in pairs
// (.../token/<feed key>/cid/<id>/page/<n>/record/<count>/...).
// Store: "categories" [{token, id, name, type, icon, is_visible, webpage_link, sub_category[...]}],
// "posts" [{token, id, t, guid, category[{n, cid}], ...: the story JSON}], newest first,
// "polls" [{token, cid, id, ques, options[], sdt, edt, poll_position, ...}] (times in unix seconds),
// "breaking" [{mk, sent_on, title, message, post_id, weblink, expire_time}] (mk: the site's meta key;
// times in unix seconds).
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FeedHandler extends ApiHandler {
    static final int NOT_FOUND = 404;
    // the API's answer for a page past the last (the e-paper lists of the same API use it too)
    static final int NO_MORE = 1102;

    FeedHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String[] segments = path.replaceFirst("^/", "").split("/");
        if (segments.length < 3) {
            return null;
        }
        Map<String, String> args = pairs(segments, 3);
        String token = args.getOrDefault("token", "");
        long now = System.currentTimeMillis() / 1000;
        switch (segments[1] + "/" + segments[2]) {
            case "post/listcategories":
                JSONArray categories = new JSONArray();
                for (JSONObject category : items("categories", "token", token)) {
                    if (category.optBoolean("is_visible") || "true".equals(args.get("showall"))) {
                        categories.put(category);
                    }
                }
                return ok(categories);
            case "post/listposts":
                String cid = args.getOrDefault("cid", "0");
                int record = Integer.parseInt(args.getOrDefault("record", "20"));
                int first = (Integer.parseInt(args.getOrDefault("page", "1")) - 1) * record;
                JSONArray page = new JSONArray();
                int index = 0;
                for (JSONObject post : items("posts", "token", token)) {
                    if ((cid.equals("0") || inCategory(post, cid)) && index++ >= first && page.length() < record) {
                        page.put(post);
                    }
                }
                return page.length() > 0 ? ok(page) : error(NO_MORE, "No more posts");
            case "post/postbyid":
                for (JSONObject post : items("posts", "token", token)) {
                    if (post.optString("id").equals(args.get("pid"))) {
                        // a read, which the popular posts count (SearchHandler)
                        return ok(post.put("reads", post.optLong("reads") + 1));
                    }
                }
                return error(NOT_FOUND, "No post with this id");
            case "post/relatednewsbypost":
                // the other posts that share a category with the post, newest first
                JSONObject post = null;
                for (JSONObject item : items("posts", "token", token)) {
                    post = item.optString("id").equals(args.get("pid")) ? item : post;
                }
                if (post == null) {
                    return error(NOT_FOUND, "No post with this id");
                }
                JSONArray related = new JSONArray();
                JSONArray categoriesOfPost = post.optJSONArray("category");
                for (JSONObject item : items("posts", "token", token)) {
                    boolean shared = false;
                    for (int i = 0; categoriesOfPost != null && i < categoriesOfPost.length(); i++) {
                        shared |= inCategory(item, categoriesOfPost.optJSONObject(i).optString("cid"));
                    }
                    if (shared && item != post) {
                        related.put(item);
                    }
                }
                return ok(new JSONObject().put("related_news", related));
            case "poll/listactivepolls":
            case "poll/getpollsbycategory":
                JSONArray polls = new JSONArray();
                for (JSONObject poll : items("polls", "token", token)) {
                    boolean active = poll.optLong("sdt") <= now && now < poll.optLong("edt");
                    if (active && (!args.containsKey("cid") || poll.optString("cid").equals(args.get("cid")))) {
                        polls.put(poll);
                    }
                }
                return ok(polls);
            case "notification/getbreakingnews":
                // .../mk/<key>/<sent_on>: the key and the time are the last two segments
                long since = segments.length > 5 && !segments[5].isEmpty() ? Long.parseLong(segments[5]) : 0;
                JSONArray news = new JSONArray();
                for (JSONObject item : items("breaking", "mk", args.getOrDefault("mk", ""))) {
                    if (item.optLong("sent_on") >= since) {
                        news.put(item);
                    }
                }
                return ok(news);
            default:
                return null;
        }
    }

    /** The segments from {@code from} on as name/value pairs. */
    static Map<String, String> pairs(String[] segments, int from) {
        Map<String, String> pairs = new HashMap<>();
        for (int i = from; i + 1 < segments.length; i += 2) {
            pairs.put(segments[i], segments[i + 1]);
        }
        return pairs;
    }

    /** The items of list {@code name} whose {@code field} is {@code value}, in store order. */
    private List<JSONObject> items(String name, String field, String value) {
        JSONArray all = store.list(name);
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.optJSONObject(i);
            if (item != null && value.equals(item.optString(field))) {
                found.add(item);
            }
        }
        return found;
    }

    private static boolean inCategory(JSONObject post, String cid) {
        JSONArray categories = post.optJSONArray("category");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            if (cid.equals(categories.optJSONObject(i).optString("cid"))) {
                return true;
            }
        }
        return false;
    }
}
