/*
 * Builds the thumbnail list for the current volume on a background thread through ThumbLoader.
 * Then, on the main thread, it hands that list with the cache name to
 * ThumbDownloader.notifyThumbs.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.KeyValue;
import com.android.viewerlib.utility.ViewerLog;

public  class ThumbDownloaderTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private String key;
    private String path;
    private final String cacheName;
    /**
     * count and cacheName are copied at construction, so later setter calls on the ThumbDownloader
     * do not affect a task already created.
     */
    private int count;

    ArrayList<KeyValue> thumbs = new ArrayList<KeyValue>();
    private final JSONObject jsonData;

    public ThumbDownloaderTask(Context context, JSONObject jsonObject, String key, String path, int count, String cacheName) {

        this.context = context;
        this.key = key;
        this.path = path;
        this.jsonData = jsonObject;
        this.count = count;
        this.cacheName = cacheName;
    }

    @Override
    protected Void doInBackground(Void... voidParam) {

        ViewerLog.debug("com.ralvotor.app.viewer.ThumbDownloaderAsync doInBackground :: starts ");

        String fullPath = DownloadPaths.buildThumbDir(CurrentVolume.getVolumeId());
        // Replaces the initial empty list, and ThumbLoader returns null here when the text does
        // not parse as a JSON object.
        this.thumbs = new ThumbLoader(this.context, this.jsonData, this.key, this.path, fullPath, this.count).getThumbs();
        return null;
    }

    @Override
    protected void onPostExecute(Void voidParam) {

        ViewerLog.debug("com.ralvotor.app.viewer.ThumbDownloaderAsync onPostExecute :: starts ");

        // A null list skips the download entirely.
        if(this.thumbs != null) {
            ThumbDownloader.notifyThumbs(this.thumbs, this.cacheName);
        }
    }
}
