/*
 * Fetches a plugin list for the current volume and hands it on. Callers set key, path and url,
 * then call downloadPlugin, which issues a tagged JSON request. Whichever of onSuccess or onError
 * answers for that tag starts a PluginDownloaderTask. That task parses and caches the list and
 * finally calls notifyPlugins to pass it to ContentDownloader.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.Section;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.utility.CodedException;
import com.android.volley.VolleyError;

public class PluginDownloader  implements ApiCallback {

    private static String TAG = "com.ralvotor.app.viewer.PluginDownloader";

    private String url;
    String path;
    private String key;
    /**
     * Static, so each new instance replaces the context used by every instance and by the tasks
     * they start.
     */
    private static Context appContext;

    public PluginDownloader(Context context) {
        appContext = context;
    }


    public static void notifyPlugins(ArrayList<Section> plugins) {
        ContentDownloader.setPluginList(plugins);
    }

    private void startDownloadTask(JSONObject jObj) {
        (new PluginDownloaderTask(appContext, jObj, this.key, this.path)).execute();
    }

    public void downloadPlugin() throws CodedException {
        // All three setters must run first; otherwise a CodedException with code 404 is thrown
        // before any request is made.
        if (this.key == null || this.path == null || this.url == null) {
            throw new CodedException(404, "Some values are null");
        }

        (new ApiClient(appContext,this)).getJsonObject(this.url, true, "load.plugin.volley.tag");
    }

    @Override
    public void onError(VolleyError error, String TAG) {
        if (TAG.equalsIgnoreCase("load.plugin.volley.tag")) {
            // A failed request still starts the task, with null JSON, so a list already on disk
            // can still be loaded.
            startDownloadTask(null);
        }
    }

    @Override
    public void prepare() {

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onSuccess(JSONObject jObj, String TAG)  {

        if (TAG.equalsIgnoreCase("load.plugin.volley.tag")) {
            startDownloadTask(jObj);
        }
    }

}
