// The APIs that the e-paper viewer (com.android.viewerlib) calls to read an issue: on
// api.publisher.example the issue (/v1/content/viewervolume/), its page meta and the pages that
// carry plugins (/v1/volume/), the shelf (/v1/user/shelf/) and the feedback post (/v1/feedback/);
// on www.publisher.example the PDF list and the thumbnails (/read/); on api.viewer.example a page's
// plugins and the user profile (/v1/page/, /v1/user/profile/).
// Store: "volumes" [{volume_id, volume_name, name, title_id, type, price, ...: the fields the
// viewer reads}], "pages" [{volume_id, pagenum, key, width, height, chunks, pdf, image}] (pdf and
// image name files of the data folder, served by PageFileHandler), "plugins" [{page_key, type
// (link|video|upload_video|gallery), attributes{x0, y0, x1, y1, ...}}], "shelf" [{email, vol_id}],
// "sessions" [{session_key, email}] (shared with AccountsHandler) and "feedback", which posts fill.
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ViewerHandler extends ApiHandler {
    static final int NO_VOLUME = 1601;
    static final int NO_SESSION = 1602;
    static final int NOT_FREE = 1603;
    /** The host of the page files; see PageFileHandler. */
    static final String FILES = "https://cache.pagecache.example/";

    ViewerHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        Map<String, String> named = pairs(path);
        JSONObject volume = store.find("volumes", "volume_id", named.get("volume_id"));
        if (path.startsWith("/v1/content/viewervolume/")) {
            return volume == null ? error(NO_VOLUME, "Volume not found") : ok(volume);
        } else if (path.startsWith("/v1/volume/pagemeta/")) {
            return volume == null ? error(NO_VOLUME, "Volume not found") : ok(pageMeta(volume));
        } else if (path.startsWith("/v1/volume/pluginpages/")) {
            return volume == null ? error(NO_VOLUME, "Volume not found") : ok(pluginPages(volume));
        } else if (path.startsWith("/read/pagesapi/pdfs/")) {
            return pdfList(path.replaceFirst("/$", "").replaceFirst(".*/", ""), params.get("session_key"));
        } else if (path.startsWith("/read/pagemeta/getthumb/")) {
            return thumbs(path.replaceFirst("/$", "").replaceFirst(".*/", ""));
        } else if (path.startsWith("/v1/page/plugins/")) {
            return ok(plugins(named.get("page_key")));
        } else if (path.startsWith("/v1/user/profile/get/")) {
            JSONObject session = store.find("sessions", "session_key", named.get("session_key"));
            return session == null ? error(NO_SESSION, "Invalid session")
                    : ok(new JSONObject().put("email", session.getString("email")));
        } else if (path.startsWith("/v1/user/shelf/isissueexists/")) {
            JSONObject session = store.find("sessions", "session_key", named.get("session_key"));
            return session == null ? error(NO_SESSION, "Invalid session")
                    : ok(new JSONObject().put("result", onShelf(session, named.get("vol_id"))));
        } else if (path.startsWith("/v1/user/shelf/addfreeissuetoshelf")) {
            return addToShelf(params.get("session_key"), params.get("vol_id"));
        } else if (path.startsWith("/v1/feedback/sendfromdevice")) {
            store.list("feedback").put(new JSONObject(params));
            return ok();
        }
        return null;
    }

    /** The name/value pairs of a path such as /v1/volume/pagemeta/volume_id/7/session_key/k. */
    private static Map<String, String> pairs(String path) {
        Map<String, String> named = new HashMap<>();
        String[] parts = path.split("/");
        for (int i = 1; i + 1 < parts.length; i++) {
            named.putIfAbsent(parts[i], parts[i + 1]);
        }
        return named;
    }

    /** The pages of a volume in page order. */
    private List<JSONObject> pages(String volumeId) {
        List<JSONObject> pages = new ArrayList<>();
        JSONArray all = store.list("pages");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("volume_id").equals(volumeId)) {
                pages.add(all.optJSONObject(i));
            }
        }
        pages.sort(Comparator.comparingInt(page -> page.optInt("pagenum")));
        return pages;
    }

    /** Each page by its number: its key, its image in horizontal chunks, and its clips (none). */
    private JSONObject pageMeta(JSONObject volume) throws JSONException {
        String volumeId = volume.getString("volume_id");
        JSONObject metas = new JSONObject();
        for (JSONObject page : pages(volumeId)) {
            int width = page.getInt("width");
            int height = page.getInt("height");
            int count = page.optInt("chunks", 1);
            JSONArray chunks = new JSONArray();
            for (int i = 0; i < count; i++) {
                chunks.put(new JSONObject().put("url", FILES + volumeId + "/" + page.getString("key") + "-" + (i + 1) + ".jpg")
                        .put("width", String.valueOf(width)).put("height", String.valueOf(height / count))
                        .put("tx", "0").put("ty", String.valueOf(i * (height / count))));
            }
            JSONObject level1 = new JSONObject().put("width", String.valueOf(width))
                    .put("height", String.valueOf(height)).put("chunks", chunks);
            metas.put(page.getString("pagenum"), new JSONObject().put("key", page.getString("key"))
                    .put("pagenum", page.getString("pagenum")).put("levels", new JSONObject().put("level1", level1))
                    .put("clips", new JSONArray()));
        }
        return metas;
    }

    /** The pages of the volume that carry plugins: the page key and its number. */
    private JSONArray pluginPages(JSONObject volume) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject page : pages(volume.getString("volume_id"))) {
            if (store.find("plugins", "page_key", page.getString("key")) != null) {
                result.put(new JSONObject().put("key", page.getString("key")).put("num", page.getInt("pagenum")));
            }
        }
        return result;
    }

    /**
     * The PDF of each page by its key, and the reading mode: "f" (full) for a free issue or one on
     * the session's shelf, else "s" (sample, which the viewer does not keep).
     */
    private JSONObject pdfList(String volumeId, String sessionKey) throws JSONException {
        JSONObject volume = store.find("volumes", "volume_id", volumeId);
        if (volume == null) {
            return error(NO_VOLUME, "Volume not found");
        }
        JSONObject session = store.find("sessions", "session_key", sessionKey);
        boolean full = isFree(volume) || (session != null && onShelf(session, volumeId));
        JSONArray list = new JSONArray();
        for (JSONObject page : pages(volumeId)) {
            list.put(new JSONObject().put("key", page.getString("key")));
        }
        return ok(list).put("mode", full ? "f" : "s");
    }

    /** The thumbnail of each page, keyed by page number (the viewer reads this object as it is). */
    private JSONObject thumbs(String volumeId) throws JSONException {
        JSONObject thumbs = new JSONObject();
        for (JSONObject page : pages(volumeId)) {
            thumbs.put(page.getString("pagenum"), new JSONObject().put("key", page.getString("key"))
                    .put("url", FILES + volumeId + "/" + page.getString("key") + "-thumb.jpg"));
        }
        return thumbs;
    }

    /** The plugins of a page, grouped by type, each with its attributes and the page key. */
    private JSONObject plugins(String pageKey) throws JSONException {
        JSONObject groups = new JSONObject();
        JSONArray all = store.list("plugins");
        for (int i = 0; i < all.length(); i++) {
            JSONObject plugin = all.getJSONObject(i);
            if (plugin.getString("page_key").equals(pageKey)) {
                JSONObject attributes = new JSONObject(plugin.getJSONObject("attributes").toString()).put("page_key", pageKey);
                JSONArray group = groups.optJSONArray(plugin.getString("type"));
                groups.put(plugin.getString("type"), (group == null ? new JSONArray() : group)
                        .put(new JSONObject().put("attributes", attributes)));
            }
        }
        return groups;
    }

    private JSONObject addToShelf(String sessionKey, String volumeId) throws JSONException {
        JSONObject session = store.find("sessions", "session_key", sessionKey);
        JSONObject volume = store.find("volumes", "volume_id", volumeId);
        if (session == null) {
            return error(NO_SESSION, "Invalid session");
        }
        if (volume == null) {
            return error(NO_VOLUME, "Volume not found");
        }
        if (!isFree(volume)) {
            return error(NOT_FREE, "This issue is not free");
        }
        if (!onShelf(session, volumeId)) {
            store.list("shelf").put(new JSONObject().put("email", session.getString("email")).put("vol_id", volumeId));
        }
        return ok(new JSONObject().put("result", true));
    }

    private static boolean isFree(JSONObject volume) {
        return volume.optDouble("price", 0) == 0;
    }

    private boolean onShelf(JSONObject session, String volumeId) {
        JSONArray shelf = store.list("shelf");
        for (int i = 0; i < shelf.length(); i++) {
            JSONObject item = shelf.optJSONObject(i);
            if (item.optString("email").equals(session.optString("email")) && item.optString("vol_id").equals(volumeId)) {
                return true;
            }
        }
        return false;
    }
}
