// The poll API of the app's feeds (default.apimobi.publisher.example/v3/poll/... and, for votes,
// mcms-api.publisher.example): the polls that have started, page by page, with their results
// (listresultpolls, error 1102 past the last page; a trailing time segment is ignored), a poll by id
// (getpolldetail), its results (getpollresult) and a vote (POST updatepollresult: form pid, oid: one
// or more option ids joined by commas, did: the device), which counts each chosen option once.
// A poll ended or unknown, or one the device already voted in, takes no vote.
// Store: "polls" (see FeedHandler; an option's "vote_count" is its count so far), "poll_votes"
// [{pid, did, oid}].
package stub.server;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PollHandler extends ApiHandler {
    static final int CLOSED = 1301;
    static final int VOTED = 1302;

    PollHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String[] segments = path.replaceFirst("^/", "").split("/");
        Map<String, String> args = FeedHandler.pairs(segments, 3);
        String token = args.getOrDefault("token", "");
        long now = System.currentTimeMillis() / 1000;
        JSONObject poll = store.find("polls", "id", args.getOrDefault("pid", params.get("pid")));
        if (poll != null && !poll.optString("token").equals(token)) {
            poll = null;
        }
        switch (segments.length > 2 ? segments[2] : "") {
            case "listresultpolls":
                int record = Integer.parseInt(args.getOrDefault("record", "10"));
                int first = (Integer.parseInt(args.getOrDefault("page", "1")) - 1) * record;
                JSONArray page = new JSONArray();
                JSONArray polls = store.list("polls");
                for (int i = 0, index = 0; i < polls.length() && page.length() < record; i++) {
                    JSONObject item = polls.getJSONObject(i);
                    if (item.optString("token").equals(token) && item.optLong("sdt") <= now && index++ >= first) {
                        page.put(withResults(item));
                    }
                }
                return page.length() > 0 ? ok(page) : error(FeedHandler.NO_MORE, "No more polls");
            case "getpolldetail":
            case "getpollresult":
                return poll == null ? error(FeedHandler.NOT_FOUND, "No poll with this id") : ok(withResults(poll));
            case "updatepollresult":
                if (poll == null) {
                    return error(FeedHandler.NOT_FOUND, "No poll with this id");
                }
                if (poll.optLong("edt") < now) {
                    return error(CLOSED, "The poll has ended");
                }
                for (int i = 0; i < store.list("poll_votes").length(); i++) {
                    JSONObject vote = store.list("poll_votes").getJSONObject(i);
                    if (vote.optString("pid").equals(poll.optString("id")) && vote.optString("did").equals(params.get("did"))) {
                        return error(VOTED, "Already voted");
                    }
                }
                JSONArray options = poll.getJSONArray("options");
                for (String id : params.getOrDefault("oid", "").split(",")) {
                    for (int i = 0; i < options.length(); i++) {
                        JSONObject option = options.getJSONObject(i);
                        if (option.optString("id").equals(id)) {
                            option.put("vote_count", option.optInt("vote_count") + 1);
                        }
                    }
                }
                store.list("poll_votes").put(new JSONObject().put("pid", poll.optString("id"))
                        .put("did", params.get("did")).put("oid", params.get("oid")));
                return ok();
            default:
                return null;
        }
    }

    /** A copy of {@code poll} whose options carry their vote counts and shares, and its total. */
    private static JSONObject withResults(JSONObject poll) throws JSONException {
        JSONObject copy = new JSONObject(poll.toString());
        JSONArray options = copy.optJSONArray("options");
        int total = 0;
        for (int i = 0; options != null && i < options.length(); i++) {
            total += options.getJSONObject(i).optInt("vote_count");
        }
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            int count = option.optInt("vote_count");
            option.put("vote_count", String.valueOf(count));
            option.put("vote_percentage", total == 0 ? "0" : String.format(Locale.ROOT, "%.2f", count * 100.0 / total));
        }
        return copy.put("total_votes", String.valueOf(total));
    }
}
