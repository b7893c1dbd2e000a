/*
 * Runs PluginLoader on a background thread for the current volume's plugin path. Then, on the main
 * thread, it forwards any resulting list to PluginDownloader.notifyPlugins.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.Section;
import com.android.viewerlib.utility.ViewerLog;

public class PluginDownloaderTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String label;
    private String key;
    private String path;
    ArrayList<Section> plugins = new ArrayList<Section>();
    private final JSONObject jsonData;

    public PluginDownloaderTask(Context context, JSONObject jsonObject, String key, String path) {

        this.context = context;
        this.key = key;
        this.path = path;
        this.jsonData = jsonObject;

    }

    @Override
    protected Void doInBackground(Void... voidParam) {

        ViewerLog.debug("com.ralvotor.app.v3.viewer.PluginDownloaderAsync doInBackground :: starts " + this.label);

        String fullPath = DownloadPaths.buildPluginPath(CurrentVolume.getVolumeId());
        // The initial empty list is replaced here, and the new value is null when the loader could
        // not parse the text or its "data" array.
        this.plugins = new PluginLoader(this.context, this.jsonData, this.key, this.path, fullPath).getPlugins();
        return null;

    }


    @Override
    protected void onPostExecute(Void voidParam) {

        // A null list means parsing failed, so no notification is sent.
        if(this.plugins != null) {
            PluginDownloader.notifyPlugins(this.plugins);
        }
    }


}
