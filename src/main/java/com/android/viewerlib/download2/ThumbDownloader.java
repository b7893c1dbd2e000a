/*
 * Requests the thumbnail list for the current volume and starts its download, and also reads
 * single cached thumbnails by position. Callers run setKey, setPath, setUrl and setCount, plus
 * setCacheName, whose value is passed on unchecked. downloadThumb then issues a tagged JSON
 * request. onSuccess or onError for that tag starts a ThumbDownloaderTask, which parses the list
 * and calls notifyThumbs to begin the download in ContentDownloader under cacheName.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.KeyValue;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.ViewerLog;
import com.android.volley.VolleyError;

public class ThumbDownloader implements ApiCallback {

    private static String TAG = "com.ralvotor.app.v3.viewer.ThumbDownloader";

    private String url;
    String path;
    private String key;
    /**
     * Static, so each construction replaces the context used by every instance.
     */
    private static Context appContext;
    private String cacheName;
    /**
     * Zero until setCount is called, and downloadThumb refuses to run while it is zero.
     */
    private int count = 0;

    public ThumbDownloader(Context context) {
        appContext = context;
    }


    public static void notifyThumbs(ArrayList<KeyValue> thumbs, String cacheName) {
        ContentDownloader.startThumbnailDownload(thumbs, cacheName);
    }

    private void startDownloadTask(JSONObject jObj) {
        (new ThumbDownloaderTask(this.appContext, jObj, this.key, this.path, this.count, this.cacheName)).execute();
    }

    public static  Bitmap decodeThumb(Context context, int position) {
        Bitmap imgBitmap = null;
        // The path depends on the globally current volume, so the same position gives a different
        // file after CurrentVolume switches volumes.
        final String metaPath = DownloadPaths.buildPlugInFile(CurrentVolume.getVolumeId(), position);

        File cacheImage = DownloadPaths.resolveCacheFile(context, metaPath);
            if( cacheImage != null) {
                try {

                    // An undecodable image makes decodeFile return null, and OutOfMemoryError is
                    // caught too, so callers get either a bitmap or null.
                    imgBitmap = BitmapFactory.decodeFile( cacheImage.getAbsolutePath());

                }catch(OutOfMemoryError e){
                    ViewerLog.debug(TAG+" getImage OutOfMemoryError :: e " + e.getMessage());
                }catch(Exception e){
                    ViewerLog.debug(TAG+" getImage Exception :: e " + e.getMessage());
                }
            }
            return imgBitmap;
    }


    public static boolean hasThumb(Context context, int position) {
        final String metaPath = DownloadPaths.buildPlugInFile(CurrentVolume.getVolumeId(), position);
        // Looks the same path up through FileStorage.findSubDir, while decodeThumb resolves it
        // through DownloadPaths.resolveCacheFile.
        File cacheImage = FileStorage.findSubDir(context, metaPath);
        return cacheImage != null;
    }

    public void downloadThumb() throws CodedException {

        if (this.key == null || this.path == null || this.url == null || this.count == 0) {
            throw new CodedException(404, "Some values are null");
        }

        (new ApiClient(appContext,this)).getJsonObject(this.url, true, "load.thumb.volley.tag");
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void onError(VolleyError error, String TAG) {
        if (TAG.equalsIgnoreCase("load.thumb.volley.tag")) {
            // A failed request still starts the task with null JSON, so a list already cached on
            // disk can be used.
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

        if (TAG.equalsIgnoreCase("load.thumb.volley.tag")) {
            startDownloadTask(jObj);
        }
    }

}
