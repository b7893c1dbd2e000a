package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.download.RemoteDownloader;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.core.VolumeExtras;
import com.android.viewerlib.utility.ViewerLog;

public class PerPdfPluginLoader {

    /**
     * Stays false after the two-argument constructor, whatever the parse outcome.
     */
    private Boolean loaded = false;
    /**
     * Appended in the order link, video, upload_video, gallery, and never cleared.
     */
    private ArrayList<VolumeExtras> items = new ArrayList<VolumeExtras>();

    public PerPdfPluginLoader(Context context, String filePath) {
        File file = DownloadPaths.resolveCacheFile(context, filePath);
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", " PerPdf_PluginLoader : :file=" + file);
        // With no cached file nothing is parsed and items stays empty.
        if (file != null) {
            //file exists,
            ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : file exists");
            handleJson(context, ViewerUtils.readFile(file));
        }
    }

    /**
     * In PerPluginDownloaderAsync the token argument receives the data page file name and filePath
     * the plugin file path that is looked up in the cache.
     */
    public PerPdfPluginLoader(Context context, String perSource, String fileDirPath, String token, String filePath, int pagenum) {
        loaded = loadPerPluginData(context, perSource, fileDirPath, token, filePath, pagenum);
    }

    /**
     * The page number travels under the extra "pagenum"; loadPerPluginData sends this whether or
     * not the load succeeded.
     */
    private void sendPageBroadcast(Context context, int pageNum) {

        Intent intent = new Intent();
        intent.setAction(ViewerEvents.pluginDownloaded);
        intent.putExtra("pagenum", pageNum);
        context.sendBroadcast(intent);
    }

    private void handleJson(Context context, String jsonData) {

        ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader :handleJSON starts jsonObj " + jsonData);
        try {
            // Unparsable text or a missing top-level "data" object ends in the catch below,
            // leaving items unchanged.
            JSONObject json = new JSONObject(jsonData);

            JSONObject dataObj = json.getJSONObject("data");

            // Each category is optional: has() guards the getJSONArray call, and empty arrays are
            // skipped.
            if (dataObj.has("link")) {
                JSONArray linkArr = dataObj.getJSONArray("link");
                if (linkArr != null && linkArr.length() > 0) {
                    this.parseLinkJson(linkArr);
                }
            }

            if (dataObj.has("video")) {
                JSONArray videoArr = dataObj.getJSONArray("video");
                if (videoArr != null && videoArr.length() > 0) {
                    this.parseVideoJson(videoArr);
                }
            }

            if (dataObj.has("upload_video")) {
                JSONArray uploadVideoArr = dataObj.getJSONArray("upload_video");
                if (uploadVideoArr != null && uploadVideoArr.length() > 0) {
                    this.parseUploadVideoJson(uploadVideoArr);
                }
            }

            if (dataObj.has("gallery")) {
                JSONArray galleryArr = dataObj.getJSONArray("gallery");
                if (galleryArr != null && galleryArr.length() > 0) {
                    this.parseGalleryJson(galleryArr);
                }
            }
        } catch (Exception e) {
            // An exception in one category stops the later categories, but entries already added
            // stay in items.
            ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
        }
    }

    /**
     * Link entries keep the raw "type" as title and "value" as subtitle.
     */
    private void parseLinkJson(JSONArray linkArr) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArr=" + linkArr);
        for (int i = 0; i < linkArr.length(); i++) {
            VolumeExtras volEx = new VolumeExtras();

            try {
                JSONObject mainObj = linkArr.getJSONObject(i);
                // Every attribute read uses getString, which throws on a missing key; that entry
                // is then dropped and the loop goes on with the next one.
                JSONObject attObj = mainObj.getJSONObject("attributes");

                volEx.setSubtitle(attObj.getString("value"));
                volEx.setTitle(attObj.getString("type"));
                volEx.setAuthor(attObj.getString("x0"));
                volEx.setIsbn(attObj.getString("x1"));
                volEx.setSeries(attObj.getString("y0"));
                volEx.setCopyright(attObj.getString("y1"));
                volEx.setTagline(attObj.getString("page_key"));

                // Added only after all seven reads succeed, so items never holds a partly filled
                // record.
                items.add(volEx);

                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + items.size());

            } catch (JSONException e) {
                ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Video entries get the fixed title "youtube-link" and carry the link in the subtitle.
     */
    private void parseVideoJson(JSONArray videoArr) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseVideoJson : videoArr=" + videoArr);
        for (int i = 0; i < videoArr.length(); i++) {
            VolumeExtras volEx = new VolumeExtras();

            try {
                JSONObject mainObj = videoArr.getJSONObject(i);
                JSONObject attObj = mainObj.getJSONObject("attributes");

                volEx.setSubtitle(attObj.getString("youtube-link"));
                volEx.setTitle("youtube-link");
                volEx.setAuthor(attObj.getString("x0"));
                volEx.setIsbn(attObj.getString("x1"));
                volEx.setSeries(attObj.getString("y0"));
                volEx.setCopyright(attObj.getString("y1"));
                volEx.setTagline(attObj.getString("page_key"));

                items.add(volEx);

                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + items.size());

            } catch (JSONException e) {
                ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Same layout as parseVideoJson, but the subtitle comes from "video_url" and the title is
     * fixed to "upload_video".
     */
    private void parseUploadVideoJson(JSONArray videoArr) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseVideoJson : videoArr=" + videoArr);
        for (int i = 0; i < videoArr.length(); i++) {
            VolumeExtras volEx = new VolumeExtras();

            try {
                JSONObject mainObj = videoArr.getJSONObject(i);
                JSONObject attObj = mainObj.getJSONObject("attributes");

                volEx.setSubtitle(attObj.getString("video_url"));
                volEx.setTitle("upload_video");
                volEx.setAuthor(attObj.getString("x0"));
                volEx.setIsbn(attObj.getString("x1"));
                volEx.setSeries(attObj.getString("y0"));
                volEx.setCopyright(attObj.getString("y1"));
                volEx.setTagline(attObj.getString("page_key"));

                items.add(volEx);

                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + items.size());

            } catch (JSONException e) {
                ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Gallery entries have no subtitle; the "images" array is stored whole through setTags and the
     * title is fixed to "gallery".
     */
    private void parseGalleryJson(JSONArray galleryArr) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseVideoJson : galleryArr=" + galleryArr);
        for (int i = 0; i < galleryArr.length(); i++) {
            VolumeExtras volEx = new VolumeExtras();

            try {
                JSONObject mainObj = galleryArr.getJSONObject(i);
                JSONObject attObj = mainObj.getJSONObject("attributes");

                // getJSONArray throws when "images" is missing or is not an array, which drops the
                // entry.
                volEx.setTags(attObj.getJSONArray("images"));
                volEx.setTitle("gallery");
                volEx.setAuthor(attObj.getString("x0"));
                volEx.setIsbn(attObj.getString("x1"));
                volEx.setSeries(attObj.getString("y0"));
                volEx.setCopyright(attObj.getString("y1"));
                volEx.setTagline(attObj.getString("page_key"));

                items.add(volEx);

                ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "parseLinkJson : linkArrlist=" + items.size());

            } catch (JSONException e) {
                ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader Exception e " + e.getMessage());
            }
        }
    }

    /**
     * Reports the outcome of loadPerPluginData, so it is false for any loader built with the
     * two-argument constructor.
     */
    public Boolean isLoaded() {
        return loaded;
    }

    /**
     * Returns true when the file is already cached, or was downloaded and now resolves. Returns
     * false when the download reports failure, the file still cannot be found afterwards, or any
     * exception is thrown.
     */
    public Boolean loadPerPluginData(Context context, String perSource, String fileDirPath, String token, String filePath, int pagenum) {

        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", " getperPluginData :perSource" + perSource);
        Boolean isLoaded = true;
        File file = DownloadPaths.resolveCacheFile(context, filePath);

        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", " getperPluginData : :file=" + file);
        if (file != null) {
            //file exists,
            ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : file exists");
        } else {
            try {
                //file does not exist.
                //perSource holds the url to download from
                boolean result = new RemoteDownloader(context, perSource, fileDirPath, token).downloadPdf();
                if (result) {
                    // Resolved again because the first lookup returned null; a download reported
                    // as successful that still leaves no file counts as not loaded.
                    File file1 = DownloadPaths.resolveCacheFile(context, filePath);
                    if (file1 != null) {
                        //downloaded,
                        ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : file now exists");
                    } else {
                        //fileDir is null
                        ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader getData : plugins not loaded");
                        isLoaded = false;
                    }
                } else {
                    ViewerLog.verboseTagged("com.ralvotor.app.v3.viewer.PerPdf_PluginLoader", "getperPluginMemDownData :file download failed");
                    isLoaded = false;
                }
            } catch (Exception e) {
                isLoaded = false;
            }
        }
        // Reached on every path, including failures, so a pluginDownloaded broadcast alone does
        // not mean the file is present.
        sendPageBroadcast(context, pagenum);
        return isLoaded;
    }

    public ArrayList<VolumeExtras> getItems() {
        return items;
    }
}
