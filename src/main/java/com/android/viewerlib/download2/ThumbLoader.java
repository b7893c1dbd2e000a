/*
 * Loads the thumbnail key and address list for a volume. It reads the cached file at fullPath or,
 * when none exists, saves the given JSON through RemoteDownloader and reads it back. The
 * constructor runs both steps and leaves the result for getThumbs.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.KeyValue;
import com.android.viewerlib.download.RemoteDownloader;
import com.android.viewerlib.common.ViewerUtils;

public class ThumbLoader {


    private ArrayList<KeyValue> thumbs;

    public ArrayList<KeyValue> getThumbs() {
        return this.thumbs;
    }


    public ThumbLoader(Context context, JSONObject jsonObject, String key, String path, String fullPath, int count) {

        String theData = loadData(context, jsonObject, key, path, fullPath);
        parseThumbs(theData, count);

    }

    public String loadData(Context context, JSONObject jsonData, String key, String path, String fullPath) {

        String plainData = null;

        File pecFile = DownloadPaths.resolveCacheFile(context, fullPath);

        // The cached file takes precedence over the JSON argument; with neither present, null is
        // returned.
        if(pecFile != null) {

            plainData = ViewerUtils.readFile(pecFile);

        } else {

            if(jsonData != null) {

                try {
                    // The text is saved by key and path but read back through fullPath, and an
                    // exception from either step yields null.
                    boolean dataIsSaved = (new RemoteDownloader(context, null, key, path)).writePlainData(jsonData.toString());

                    if(dataIsSaved) {
                        pecFile = DownloadPaths.resolveCacheFile(context, fullPath);

                        if(pecFile != null) {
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


    private void parseThumbs(String plainData, int count) {


        final String THUMB_KEY = "key";
        final String THUMB_URL = "url";

            try {

                JSONObject jObj = new JSONObject(plainData);
                // The list is created only after the text parses. Null or malformed text therefore
                // leaves thumbs null, while a later failure keeps the entries already added.
                thumbs = new ArrayList<KeyValue>();

                // entries are keyed "1" .. count
                for (int i = 0; i < count; i++) {

                    // Example: count 2 reads "1" and then "2", each giving a key from "key" and a
                    // value from "url". If "2" is missing, getJSONObject throws and the list holds
                    // one entry.
                    JSONObject obj = jObj.getJSONObject(""+(i+1));
                    KeyValue kv = new KeyValue();
                    kv.setKey(obj.getString(THUMB_KEY));
                    kv.setValue(obj.getString(THUMB_URL));
                    thumbs.add(kv);

                }

            }catch (Exception e) {
            }
    }



}
