/*
 * Turns the current volume's page metadata into ExtraInfo objects. The constructor calls loadData,
 * which reads a cached file from the volume's page-meta directory or downloads the given JSON
 * through FileDownloader. loadData decrypts the text when it lacks a status field. handleResponse
 * then parses the "data" object into pageMetas. getPageMetas returns null when no text was loaded,
 * and a list, possibly empty, otherwise.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ExtraInfo;
import com.android.viewerlib.download.FileDownloader;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

public class VolumePageMetaLoader {

    private Context context;
    private ArrayList<ExtraInfo> pageMetas;

    public ArrayList<ExtraInfo> getPageMetas() {
        return pageMetas;
    }

    public VolumePageMetaLoader(Context context, JSONObject jsonObject) {

        ViewerLog.debugTagged("com.ralvotor.app.v3.loader.VolumePageMetaLoader", " constractor :: starts");

        this.context = context;
        ViewerLog.debugTagged("com.ralvotor.app.v3.loader.VolumePageMetaLoader", "VolumePageMetaLoader api res >>"+jsonObject);

            String extraContent = loadData(this.context, jsonObject, DownloadPaths.identityPath(CurrentVolume.getVolumeId()), DownloadPaths.getSdPageMetaExtension(), DownloadPaths.buildSdPageMetaDir(CurrentVolume.getVolumeId()));

            // Returning here leaves pageMetas null, which PageMetaListTask treats the same as an
            // empty list.
            if (extraContent == null) {
                return;
            }

        handleResponse(extraContent);
    }



    public void handleResponse(String response){

        // Set before parsing, so malformed text or a false status yields an empty list rather than
        // null.
        pageMetas = new ArrayList<ExtraInfo>();

        try {

            JSONObject jObj = new JSONObject(response);
            Boolean status = jObj.getBoolean("status");

            if (status) {
                JSONObject metas = jObj.getJSONObject("data");
                pageMetas = parsePageMetaList(metas);
            }

        }catch(Exception e){
            ViewerLog.debugTagged("com.ralvotor.app.v3.loader.VolumePageMetaLoader", e.toString());
        }
    }

    public String loadData(Context context, JSONObject jsonData, String key, String pagePddExtension, String pageMetaDir) {

        String plainData = null;

        File pecFile = FileStorage.findSubDir(context, pageMetaDir);

        // A cached file takes precedence, and the JSON argument is used only when no file exists
        // at pageMetaDir.
        if (pecFile != null) {

            plainData = ViewerUtils.readFile(pecFile);
            ViewerLog.debugTagged("encrypt already saved >> " ,plainData);

        } else {
            if (jsonData != null) {
                plainData = (new FileDownloader(context, key, pagePddExtension)).downloadEncryptedFile(jsonData.toString());
            } else {
                return null;
            }
        }

        if (plainData == null) {
            return plainData;
        }
        
        // content that already carries a status field is plain json
        if (plainData.toLowerCase().contains("status")) {
            return plainData;
        }
        
        // The decryption key is derived from the context by ViewerUtils.buildKey.
        plainData = ViewerUtils.decrypt(plainData, ViewerUtils.buildKey(context).toString());

        return plainData;

    }



    public static ExtraInfo parsePageMeta(JSONObject jsonObject) {

        ExtraInfo pageMeta = null;

        try {
            // Created before any field is read, so a missing field still returns the object, with
            // only the earlier setters applied.
            pageMeta = new ExtraInfo();

            pageMeta.setLabel(jsonObject.getString("key"));
            pageMeta.setIdentifier(jsonObject.getString("pagenum"));
            pageMeta.setAttributes(jsonObject.getJSONObject("levels"));
            pageMeta.setItems(jsonObject.getJSONArray("clips"));


        } catch (Exception e) {
            ViewerLog.error("com.ralvotor.app.v3.loader.VolumePageMetaLoader","getPageMetaByJsonObj :: outer exception=="+e.toString());
        }
        ViewerLog.debugTagged("com.ralvotor.app.v3.loader.VolumePageMetaLoader"," getPageMetaByJsonObj::end");
        return  pageMeta;
    }


    /**
     * The parameter is a JSON object whose entries are keyed "1" up to its length, not an array.
     */
    public static ArrayList<ExtraInfo> parsePageMetaList(JSONObject jsonArray) {

        ArrayList<ExtraInfo> pageMetaList = new ArrayList<ExtraInfo>();

        ExtraInfo pageMeta;
        JSONObject jObjItem;

        try {
            // Example: keys "1", "2" and "3" give length 3 and three reads. Keys "1" and "3" give
            // length 2, so the read of "2" throws, the loop ends and one entry is returned.
            for (int index = 1; index <= jsonArray.length(); index++){

                jObjItem = jsonArray.getJSONObject(""+index);

                pageMeta = parsePageMeta(jObjItem);

                // parsePageMeta returns null only when creating the ExtraInfo itself fails.
                if (pageMeta != null) {
                    pageMetaList.add(pageMeta);
                }
            }
        } catch(Exception e) {
            ViewerLog.error("com.ralvotor.app.v3.loader.VolumePageMetaLoader","getPageMetaListByJsonArray :: outer exception=="+e.toString());
        }

        ViewerLog.debugTagged("com.ralvotor.app.v3.loader.VolumePageMetaLoader", " getPageMetaListByJsonArray::end  return count="+pageMetaList.size());

        return pageMetaList;
    }


}
