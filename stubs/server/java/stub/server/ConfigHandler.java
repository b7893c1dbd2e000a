// The app-config API (default.apimobi.publisher.example, and mcms-api.publisher.example for staging):
// GET /v3/post/getmeta/mk/<meta key>/v/<app version>[/environment/staging] answers the stored config of
// that meta key as "data", or error 1204 when the config marks that version as outdated; and the
// latest-apps list of the internal test build (api.publisher.example /v3/post/getlatestapps/...),
// one entry per stored config.
// Store: "configs" [{meta_key, app_name, latest_version, outdated_versions: [version], data: {config}}].
package stub.server;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ConfigHandler extends ApiHandler {
    // the error code that makes the app offer its update
    static final int OUTDATED_VERSION = 1204;
    static final int NO_CONFIG = 1203;
    private static final Pattern META = Pattern.compile("/v3/post/getmeta/mk/([^/]*)/v/([^/]*)(/environment/[^/]+)?/?");

    ConfigHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if (path.startsWith("/v3/post/getlatestapps/")) {
            return latestApps();
        }
        Matcher meta = META.matcher(path);
        if (!meta.matches()) {
            return null;
        }
        JSONObject config = store.find("configs", "meta_key", meta.group(1));
        if (config == null) {
            return error(NO_CONFIG, "No app with this meta key");
        }
        JSONArray outdated = config.optJSONArray("outdated_versions");
        for (int i = 0; outdated != null && i < outdated.length(); i++) {
            if (outdated.optString(i).equals(meta.group(2))) {
                return error(OUTDATED_VERSION, "This version of " + config.optString("app_name")
                        + " is no longer supported. Please update the app.");
            }
        }
        return ok(config.getJSONObject("data"));
    }

    private JSONObject latestApps() throws JSONException {
        JSONArray configs = store.list("configs");
        JSONArray apps = new JSONArray();
        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.getJSONObject(i);
            apps.put(new JSONObject().put("app_name", config.optString("app_name"))
                    .put("app_meta_key", config.optString("meta_key"))
                    .put("latest_version", config.optString("latest_version"))
                    .put("logo", config.getJSONObject("data").optString("banner_logo")));
        }
        return ok(apps);
    }
}
