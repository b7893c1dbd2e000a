/*
 * Fetches one page's plugin file on a background thread unless it is already cached.
 * downloadPlugin builds the endpoint URL from the page key and takes the cache paths from
 * DownloadPaths. PerPdfPluginLoader then downloads the file and broadcasts the page. The task
 * result is the loader's success flag, or false when nothing had to be fetched, and no
 * onPostExecute is defined.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.utility.ViewerLog;

public class PerPluginDownloaderAsync extends AsyncTask<Void, Void, Boolean> {

    /**
     * Static, shared by all instances; the last constructor call sets it.
     */
    private static Context appContext;
    private String volumeId = "", pageKey = "";
    private int pageNum = 0;

    public PerPluginDownloaderAsync(Context context, String volumeId, String pageKey, int pageNum) {
        this.appContext = context;
        this.volumeId = volumeId;
        this.pageKey = pageKey;
        this.pageNum = pageNum;
    }

    protected Boolean downloadPlugin(Void... param) {
        ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync doInBackground :: starts ");
        // Stays false when the file already exists, so false alone does not mean failure.
        Boolean result = false;
        if (isPluginExists()) {
            ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync doInBackground  alreadyExists ");
        } else {
            ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync doInBackground  already not Exists ");
            // The page key is appended to the URL path as given, with no encoding.
            String perPluginSource = "https://api.viewer.example/v1/page/plugins/page_key/" + pageKey;
            String filePath = DownloadPaths.dataPageFileName(volumeId, pageNum);
            String fileDirPath = DownloadPaths.buildPluginPounceDir(volumeId);

            String pluginInfoUrl = DownloadPaths.buildPluginFile(volumeId, pageNum);

            // Argument order matters: filePath fills the loader's token slot and pluginInfoUrl its
            // filePath slot. pluginInfoUrl is the path the loader checks in the cache, the same
            // one isPluginExists looks for.
            PerPdfPluginLoader perPdfPluginLoader = new PerPdfPluginLoader(appContext, perPluginSource, fileDirPath, filePath, pluginInfoUrl, pageNum);


            result = perPdfPluginLoader.isLoaded();
        }
        return result;
    }

    public boolean isPluginExists() {
        ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync CheckPerPluginExist :: pagenum " + pageNum);

        // Builds the path from CurrentVolume's id, not from the volumeId field used in
        // downloadPlugin.
        String pluginInfoPath = DownloadPaths.buildPluginFile(CurrentVolume.getVolumeId(), pageNum);

        //check if plugin file exist or not.
        File file = null;
        file = DownloadPaths.resolveCacheFile(appContext, pluginInfoPath);

        boolean isPluginAlreadyExists = false;
        if (file != null) {
            isPluginAlreadyExists = true;
        }

        ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPluginDownloaderAsync CheckPerPluginExist :: isPluginExists " + isPluginAlreadyExists);
        return isPluginAlreadyExists;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadPlugin(params);
    }
}
