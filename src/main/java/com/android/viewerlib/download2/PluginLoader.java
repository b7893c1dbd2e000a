/*
 * Produces the plugin sections for one volume, preferring a copy already on disk. The constructor
 * does all the work. loadData returns the cached text at fullPath, or first writes the given JSON
 * through RemoteDownloader and reads it back. handleJson then parses the text's "data" array into
 * Section objects, which getPlugins returns.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.viewerlib.core.Section;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.download.RemoteDownloader;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

public class PluginLoader {


    /**
     * Stays null when the text is null or has no "data" array; otherwise it holds the sections
     * parsed before any failing entry.
     */
    private ArrayList<Section> plugins;

    public ArrayList<Section> getPlugins() {
        return this.plugins;
    }


    public PluginLoader(Context context, JSONObject jsonObject, String key, String path, String fullPath) {

        String theData = loadData(context, jsonObject, key, path, fullPath);
        handleJson(context, theData);

    }


    public String loadData(Context context, JSONObject jsonData, String key, String path, String fullPath) {

        String plainData = null;

        ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader getData :start path "+fullPath);

        File pecFile = FileStorage.findSubDir(context, fullPath);

        ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader getData : :file=" + pecFile);

        // A cached file wins over fresh JSON, so the JSON argument is ignored while that file
        // exists.
        if(pecFile != null) {

            ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader getData : file exists");

            plainData = ViewerUtils.readFile(pecFile);

        } else {

            if(jsonData != null) {
                ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader getData : file not exists");

                try {
                    // The text is saved with key and path and then located again through fullPath.
                    // If that lookup finds nothing, null is returned even though the save reported
                    // success.
                    boolean dataIsSaved = (new RemoteDownloader(context, null, key, path)).writePlainData(jsonData.toString());

                    if(dataIsSaved) {
                        pecFile = FileStorage.findSubDir(context, fullPath);

                        if(pecFile != null) {
                            ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader getData : file now exists");
                            plainData = ViewerUtils.readFile(pecFile);
                        }
                    }

                } catch (Exception ex) {
                    plainData = null;
                }
            }
        }
        return plainData;
    }


    private void handleJson(Context context, String plainData) {

        final String JSON_DATA = "data";
        ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader :handleJSON starts jsonObj "+plainData);

        try {

            JSONObject jObj = new JSONObject(plainData);

            JSONArray data = jObj.getJSONArray(JSON_DATA);
            this.plugins = parsePlugins(data);

            ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader handleJSON PluginList "+this.plugins.size());

        }catch (Exception e) {
            ViewerLog.debug("com.ralvotor.app.viewer.PluginLoader Exception e "+e.getMessage());

        }

    }



    private ArrayList<Section> parsePlugins(JSONArray data) throws Exception {
        // The field is assigned before the loop, so entries added before a failing one are kept.
        plugins = new ArrayList<Section>();

        try {
            for (int i = 0; i < data.length(); i++) {
                Section section = new Section();

                JSONObject obj = data.getJSONObject(i);

                final String PLUGIN_KEY = "key";
                final String PLUGIN_NUMBER = "num";

                // Example: {"key":"a","num":3} becomes a Section titled a with number 3. A missing
                // num stops the loop at that entry.
                section.setTitle(obj.getString(PLUGIN_KEY));
                section.setNumber(obj.getInt(PLUGIN_NUMBER));

                plugins.add(section);

            }
        } catch (Exception ex) {

            ViewerLog.verbose("com.ralvotor.app.viewer.PluginLoader parseJson :: Exception=="+ex.toString());
        }
          return plugins;
    }


}
