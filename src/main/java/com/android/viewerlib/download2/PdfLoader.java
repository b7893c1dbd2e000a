/*
 * Gets a volume's page-list JSON and parses it into a mode string and a list of page keys, all
 * inside the constructor. The JSON comes from a cached file under the given path if one exists.
 * Otherwise RemoteDownloader writes the supplied JSON and the file is read back. getMode and
 * getPdfList only hold results after construction, and the list lives in a static field shared by
 * every instance. When the mode is "s", the cached list file is deleted and the volume's record is
 * removed from DownloadDatabase.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.download.RemoteDownloader;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ValueHolder;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.utility.ViewerLog;

public class PdfLoader {
    /**
     * Static, so each successful parse replaces it for all callers, and a parse that fails before
     * reaching "data" leaves the previous list in place.
     */
    private static ArrayList<ValueHolder> pdfList;
    private String mode;

    public PdfLoader(Context context, String source, String token,String pdfFilePath, JSONObject json){
        String jsonData = null;
        // load json data from cache file or network
        jsonData = fetchJsonData(context,source, token, pdfFilePath, json);
        // parse json data into mode and pdf list
        handleJson(context,jsonData);
    }

    public static ArrayList<ValueHolder> getPdfList(){
        return pdfList;
    }

    /**
     * Errors are caught inside, not thrown: a malformed entry or a missing "key" ends the loop but
     * keeps the keys read before it, e.g. entries [{key:a},{x:1},{key:c}] yield just [a].
     */
    private ArrayList<ValueHolder> parsePdfList(JSONArray listObject) throws Exception{
        pdfList = new ArrayList<ValueHolder>();

        try {
            for (int i = 0; i < listObject.length(); i++) {
                ValueHolder vh = new ValueHolder();
                JSONObject pdfObject = listObject.getJSONObject(i);
                vh.setValue(pdfObject.getString("key"));
                pdfList.add(vh);
            }

        } catch (Exception e) {
            ViewerLog.verbose("com.ralvotor.app.viewer.PdfLoader parseJson :: Exception==" + e.toString());
        }

        return pdfList;
    }

    /**
     * volumeId is used only for the second deletion; the first always resolves its directory from
     * CurrentVolume, and the returned value reflects only the second delete.
     */
    public static boolean deletePdfListFile(Context context, String volumeId) {

        final File fileDir = FileStorage.findSubDir(context, DownloadPaths.buildThumbDirPath(CurrentVolume.getVolumeId()));

        ViewerLog.info("com.ralvotor.app.viewer.PdfLoader", " deletePDFListjson path  :: " + fileDir);
        if(fileDir !=null) {
            // File.delete removes a directory only when it is empty, and its result is not checked
            // here.
            fileDir.delete();
        }

        File f = new File(DownloadPaths.buildThumbDirPath(volumeId));
        return f.delete();
    }

    private void handleJson(Context context, String jsonData) {

        try {

            JSONObject json = new JSONObject(jsonData);
            // Both "mode" and "data" are required; if "mode" is missing nothing is assigned, and
            // if "data" is missing mode is set but the list is not, and in both cases the "s"
            // cleanup is skipped.
            mode = json.getString("mode");
            pdfList = parsePdfList(json.getJSONArray("data"));
            ViewerLog.debug("com.ralvotor.app.viewer.PdfLoader handleJSON PdfLists " + pdfList.size());
            // Cleanup runs after parsing, so the list returned to callers still holds the keys
            // just read even though the cached file and database record are gone.
            if(mode.equals("s")){
                ViewerLog.info("Viewer"," json list File Deleted :: " + deletePdfListFile(context, CurrentVolume.getVolumeId()));
                DownloadDatabase ddb = new DownloadDatabase();
                ddb.deleteVolume(CurrentVolume.getVolumeId());
            }

        } catch (Exception e) {
            ViewerLog.debug("com.ralvotor.app.viewer.PdfLoader Exception e " + e.getMessage());
        }

    }

    /**
     * Cache first: the remote step runs only when no file exists at fileDirURI and a JSON object
     * was supplied; otherwise the result is null.
     */
    public String fetchJsonData(final Context context, final String source, final String token, final String fileDirURI,JSONObject json) {
        ViewerLog.debug("com.ralvotor.app.viewer.PdfLoader PdfLoader :getDataV2 path " + json + ">>" + fileDirURI);

        File fileDir = FileStorage.findSubDir(context, fileDirURI);

        String data = null;
        // If data not available, remote database is queried
        if (fileDir != null) {
            data = ViewerUtils.readFile(context, fileDir);
        } else{
            // Any exception in the remote step is swallowed and data stays null.
            try {
                if( json != null){
                    RemoteDownloader downloader = new RemoteDownloader(context, null, source, token);
                    // After a successful write the same path is looked up again, and data is read
                    // only if the file now exists there.
                    boolean result = downloader.writeEncryptedData(context, json.toString());
                    if (result) {
                        File fileDir1 = FileStorage.findSubDir(context, fileDirURI);
                        if (fileDir1 != null) {
                            data = ViewerUtils.readFile(context, fileDir1);
                        } else {
                            ViewerLog.debug("com.ralvotor.app.viewer.PdfLoader fileDir is null");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return data;
    }

    public String getMode() {
        return mode;
    }
}
