// The clip and clipbook API of the viewer (api.newsviewer.example, api.viewer.example and
// api.clipserver.example, /v1/clip/ and /v1/clipbook/; a title's clips also on default.apimobi.publisher.example): GETs with their values as path pairs
// (/v1/clip/get/vol_id/42), POSTs as forms. Creating, deleting and the clipbooks need the session_key
// of a signed-in user (the "sessions" of the accounts API); without one the answer is the API's
// session error, 1001, which the viewer takes for an ended session.
// Store: "clip_categories" [{id, name}]; "pages" [{key, volume_id, pagenum}] and "volumes"
// [{volume_id, volume_name, title_id, name, type}], the issue a clipped page belongs to; "clips"
// [{id, key, x0, y0, x1, y1, page_id, page_num, volume_id, volume_name, title_id, title_name,
// title_type, caption, category_id, created, deleted, is_featured, featured_on, thumb_url,
// original_url, email}] (email: the user who clipped it) in order of creation; "clipbooks"
// [{clipbook_id, name, slug, description, category_id, category_name, email, clips [clip ids]}].
// The clips' images (thumb_url, original_url on cache.pagecache.example/clips/) are plain images of
// the clip's size on a page of 1000 x 1400 pixels, the thumbnail a quarter of that.
package stub.server;

import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ClipHandler extends ApiHandler {
    static final int SESSION_ENDED = 1001;
    /** The code ClipListController takes for the end of a list. */
    static final int NO_MORE = 1102;
    static final int BAD_REQUEST = 1202;
    private static final int PAGE_SIZE = 20;
    private static final String IMAGES = "https://cache.pagecache.example/clips/";

    ClipHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String[] parts = path.split("/"); // "", "v1", "clip", "get", then name/value pairs
        if (parts.length < 4) {
            return null;
        }
        params.putAll(FeedHandler.pairs(parts, 4));
        String action = parts[2] + "/" + parts[3];
        if (action.equals("clip/getcategories")) {
            return ok(store.list("clip_categories"));
        } else if (action.equals("clip/get")) {
            return ok(new JSONObject().put("clips", clips(params)));
        } else if (action.equals("clipbook/listclips")) {
            return clipbookClips(params);
        }
        JSONObject session = store.find("sessions", "session_key", params.get("session_key"));
        if (!action.matches("clip/(create|delete)|clipbook/(getallbyuser|create|addclip|removeclip)")) {
            return null;
        } else if (session == null) {
            return error(SESSION_ENDED, "Session expired, please log in");
        }
        String email = session.getString("email");
        JSONObject clip = store.find("clips", "id", params.get("clip_id"));
        JSONObject clipbook = store.find("clipbooks", "clipbook_id", params.get("clipbook_id"));
        switch (action) {
            case "clip/create":
                return createClip(email, params);
            case "clip/delete":
                if (clip == null || !email.equals(clip.optString("email"))) {
                    return error(BAD_REQUEST, "No such clip of yours");
                }
                store.remove("clips", "id", params.get("clip_id"));
                JSONArray clipbooks = store.list("clipbooks");
                for (int i = 0; i < clipbooks.length(); i++) {
                    remove(clipbooks.getJSONObject(i).getJSONArray("clips"), params.get("clip_id"));
                }
                return ok();
            case "clipbook/getallbyuser":
                return ok(clipbooksOf(email, params.get("clip_id")));
            case "clipbook/create":
                String name = params.getOrDefault("name", "").trim();
                if (name.isEmpty()) {
                    return error(BAD_REQUEST, "Enter a name");
                }
                clipbook = new JSONObject().put("clipbook_id", nextId("clipbooks", "clipbook_id")).put("name", name)
                        .put("slug", name.toLowerCase().replaceAll("[^a-z0-9]+", "-")).put("description", "")
                        .put("category_id", "").put("category_name", "").put("email", email).put("clips", new JSONArray());
                store.list("clipbooks").put(clipbook);
                return ok(new JSONObject().put("clipbook_id", clipbook.get("clipbook_id")));
            default: // clipbook/addclip, clipbook/removeclip
                if (clipbook == null || !email.equals(clipbook.optString("email")) || clip == null) {
                    return error(BAD_REQUEST, "No such clip or clipbook of yours");
                }
                JSONArray ids = clipbook.getJSONArray("clips");
                remove(ids, params.get("clip_id"));
                if (action.equals("clipbook/addclip")) {
                    ids.put(clip.get("id"));
                }
                return ok();
        }
    }

    /** The handler of the clips' images ({@code <key>.jpg}, {@code <key>_thumb.jpg}). */
    HttpHandler images() {
        return exchange -> {
            String name = exchange.getRequestURI().getPath().replaceFirst(".*/", "");
            JSONObject clip;
            synchronized (store) {
                clip = store.find("clips", "key", name.replaceFirst("(_thumb)?\\.jpg$", ""));
            }
            byte[] file = null;
            if (clip != null) {
                int scale = name.endsWith("_thumb.jpg") ? 4 : 1;
                BufferedImage image = new BufferedImage(
                        Math.max(1, (int) ((clip.optDouble("x1") - clip.optDouble("x0")) * 1000 / scale)),
                        Math.max(1, (int) ((clip.optDouble("y1") - clip.optDouble("y0")) * 1400 / scale)), BufferedImage.TYPE_INT_RGB);
                Graphics2D paint = image.createGraphics();
                paint.setColor(new Color(0xE8E0C8));
                paint.fillRect(0, 0, image.getWidth(), image.getHeight());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", out);
                file = out.toByteArray();
            }
            sendFile(exchange, "image/jpeg", file);
        };
    }

    /** The clips of an issue (vol_id) or a title (title_id) or those made before a clip (clip_id), newest first, "record" of them at most. */
    private JSONArray clips(Map<String, String> params) {
        JSONArray all = store.list("clips");
        JSONArray found = new JSONArray();
        String volumeId = params.get("vol_id");
        String titleId = params.get("title_id");
        int before = Integer.parseInt(params.getOrDefault("clip_id", String.valueOf(Integer.MAX_VALUE)));
        int limit = Integer.parseInt(params.getOrDefault("record", String.valueOf(Integer.MAX_VALUE)));
        for (int i = all.length() - 1; i >= 0 && found.length() < limit; i--) {
            JSONObject clip = all.optJSONObject(i);
            if ((volumeId == null || volumeId.equals(clip.optString("volume_id")))
                    && (titleId == null || titleId.equals(clip.optString("title_id"))) && clip.optInt("id") < before) {
                found.put(clip);
            }
        }
        return found;
    }

    /** A page of a clipbook's clips, in the order they were added. */
    private JSONObject clipbookClips(Map<String, String> params) throws JSONException {
        JSONObject clipbook = store.find("clipbooks", "clipbook_id", params.get("clipbook_id"));
        if (clipbook == null) {
            return error(BAD_REQUEST, "No such clipbook");
        }
        JSONArray ids = clipbook.getJSONArray("clips");
        int first = (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * PAGE_SIZE;
        if (first > 0 && first >= ids.length()) {
            return error(NO_MORE, "No more clips");
        }
        JSONArray page = new JSONArray();
        for (int i = first; i < Math.min(ids.length(), first + PAGE_SIZE); i++) {
            page.put(store.find("clips", "id", ids.get(i)));
        }
        return ok(page);
    }

    /** The user's clipbooks, each telling whether it holds clip {@code clipId}. */
    private JSONArray clipbooksOf(String email, String clipId) throws JSONException {
        JSONArray all = store.list("clipbooks");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject clipbook = all.getJSONObject(i);
            JSONArray ids = clipbook.getJSONArray("clips");
            if (email.equals(clipbook.optString("email"))) {
                JSONObject latest = ids.length() == 0 ? null : store.find("clips", "id", ids.get(ids.length() - 1));
                found.put(new JSONObject(clipbook, new String[] {"clipbook_id", "name", "slug", "description", "category_id", "category_name"})
                        .put("total_clips", String.valueOf(ids.length()))
                        .put("already_added", indexOf(ids, clipId) >= 0)
                        .put("latest_clip_thumburl", latest == null ? "" : latest.optString("thumb_url")));
            }
        }
        return found;
    }

    /** A new clip of the user on the page {@code page_key} names, with the crop, caption and category sent. */
    private JSONObject createClip(String email, Map<String, String> params) throws JSONException {
        JSONObject page = store.find("pages", "key", params.get("page_key"));
        JSONObject volume = page == null ? null : store.find("volumes", "volume_id", page.opt("volume_id"));
        if (volume == null) {
            return error(BAD_REQUEST, "No such page");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        JSONObject clip = new JSONObject().put("id", nextId("clips", "id")).put("key", key)
                .put("x0", params.get("x0")).put("y0", params.get("y0")).put("x1", params.get("x1")).put("y1", params.get("y1"))
                .put("page_id", page.get("key")).put("page_num", page.get("pagenum")).put("volume_id", volume.get("volume_id"))
                .put("volume_name", volume.get("volume_name")).put("title_id", volume.get("title_id"))
                .put("title_name", volume.get("name")).put("title_type", volume.get("type"))
                .put("caption", params.getOrDefault("caption", "")).put("category_id", params.getOrDefault("category_id", ""))
                .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("deleted", "0")
                .put("is_featured", "0").put("featured_on", "").put("thumb_url", IMAGES + key + "_thumb.jpg")
                .put("original_url", IMAGES + key + ".jpg").put("email", email);
        store.list("clips").put(clip);
        return ok(new JSONObject().put("clipid", clip.get("id")).put("key", key));
    }

    /** One more than the greatest {@code field} of list {@code name}. */
    private int nextId(String name, String field) {
        JSONArray items = store.list(name);
        int max = 0;
        for (int i = 0; i < items.length(); i++) {
            max = Math.max(max, items.optJSONObject(i).optInt(field));
        }
        return max + 1;
    }

    private static int indexOf(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.opt(i).toString().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** Takes {@code id} out of the list of ids, if it is there. */
    private static void remove(JSONArray ids, String id) {
        if (indexOf(ids, id) >= 0) {
            ids.remove(indexOf(ids, id));
        }
    }
}
