/*
 * Fetches a book's archive from the network into its "<bookId>/epub" cache directory and reports
 * the local path. loadBook drives the flow: it takes the download URL from the cached URL file
 * when one exists, or else gets it from the book API through fetchJson, and then passes it to
 * downloadFile. Unless urlOnly is set, fetchJson also writes the URL into that cache file, so a
 * later loadBook can skip the API call. Failures set errorMessage on the viewer activity and
 * surface as a null path or a false return.
 */
package com.android.viewerlib.epubviewer;

import android.content.Context;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.download.FileDownloader;
import com.android.viewerlib.download.HttpHelper;
import com.android.viewerlib.utility.ViewerLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EpubDownloader {
    private EpubViewerActivity activity;
    /**
     * Set to true only by loadBook, when a download yields a path.
     */
    private boolean success = false;
    private String bookId;
    /**
     * Set by loadBook before fetchJson or downloadFile runs; both write their files into this
     * directory.
     */
    private File storageDir;
    private String bookDir;
    private String localPath = null;
    private String token;
    private Context context;

    private String TAG = "com.ralvotor.app.epubviewer.EpubDownloader";
    private boolean urlOnly = false;

    public EpubDownloader(EpubViewerActivity activity, String bookId,boolean urlOnly) {
        this.activity = activity;
        this.bookId = bookId;
        this.context = activity;
        // Read once per instance. In fetchJson its presence decides between a POST that carries
        // the session key and a plain read of the URL.
        token = ViewerUtils.getRwToken(context);
        this.urlOnly = urlOnly;
    }

    /**
     * storageDir must be set by loadBook first; it is assigned on both branches.
     */
    public String downloadFile(String downloadUrl) {
        URL downloadFile = null;
        File file = null;

        try {
            downloadFile = new URL(downloadUrl);

            // Both names come from the hashed book id, so the download is written as <hash>.temp
            // and renamed to <hash>.rwb only after all bytes are written.
            String zipFilename = EpubCacheUtils.hashBookUrl(bookId) + ".rwb";
            String tempFilename = EpubCacheUtils.hashBookUrl(bookId) + ".temp";

            ViewerLog.error(TAG, "DOWNLOADING  " + downloadFile);
            URLConnection ucon = downloadFile.openConnection();
            ViewerLog.error(TAG, "DOWNLOADING:- Opened Connection");
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            ViewerLog.error(TAG, "DOWNLOADING:- Got Input Stream");

            // The whole response body is collected in memory, and the file is written in one call
            // after the read loop ends.
            ByteArrayOutputStream baf = new ByteArrayOutputStream();

            ViewerLog.error(TAG, "DOWNLOADING:- Got Byte Output Stream");

            file = new File(storageDir, tempFilename);
            FileOutputStream fos = new FileOutputStream(file);
            ViewerLog.error(TAG, "DOWNLOADING:- Writting to File");
            int current = 0;
            byte[] buf = new byte[1024];
            // read returns the number of bytes filled, up to 1024, or -1 at end of stream, and
            // only that many bytes are copied from buf.
            while ((current = bis.read(buf)) != -1) {
                baf.write(buf, 0, current);
            }

            fos.write(baf.toByteArray());

            baf.close();
            fos.close();

            File file2 = new File(storageDir, zipFilename);
            // The returned path names the .rwb file this rename targets.
            file.renameTo(file2);
            ViewerLog.error(TAG, "DOWNLOAD Success at:" + file2.getAbsolutePath());
            return file2.getAbsolutePath();

        } catch (IOException e) {
            // Any IOException ends here, including a malformed URL or a failed connection:
            // errorMessage is set and null is returned.
            activity.errorMessage = "Unable to Download!!";
            ViewerLog.error("", e.toString());
            return null;
        }
    }

    /**
     * Returns true only when downloadFile produced a path. The first branch gets the URL from the
     * API, and the second reads it from the cached URL file. Both need the storage directory
     * before fetching or downloading.
     */
    public boolean loadBook() {

        File htmlJson = EpubCacheUtils.getBookJson(context, bookId);
        if (htmlJson == null) {
            String url = "";
            bookDir = bookId + "/epub";

            storageDir = EpubCacheUtils.getOrCreateDir(context, bookDir);
            if (storageDir == null) {
                activity.errorMessage = "Unable to write on external storage!";
                return false;
            }

            // call the api to fetch the URL
            ViewerLog.error(TAG, "Url requested for JSON := " + "https://www.bookshelf.example/read/pagesapi/epub/book/" + bookId);
            // fetchJson returns null on any API or parsing failure, having already set
            // errorMessage, and then no download is tried.
            url = fetchJson("https://www.bookshelf.example/read/pagesapi/epub/book/" + bookId);
            ViewerLog.debugTagged(TAG, "Url returned from JSON :=>>> " + url);


            if (url != null) {
                // download the file.
                localPath = downloadFile(url);
            }

            if (localPath != null) {
                success = true;
            }
        } else {
            // Json Exists, Let's Read!
            ViewerLog.error(TAG, "Json Exists!!!!");
            bookDir = bookId + "/epub";
            storageDir = EpubCacheUtils.getOrCreateDir(context, bookDir);
            if (storageDir == null) {
                activity.errorMessage = "Unable to write on external storage!";
                return false;
            }
            // The cached file holds only the URL string written by fetchJson, not a JSON document.
            String url = ViewerUtils.readFile(htmlJson);
            ViewerLog.error(TAG, "Url Loaded!!!!");

            if (url != null) {
                // download the file.
                localPath = downloadFile(url);
            } else {
                activity.errorMessage = "Unable to Read from external storage!";
            }

            if (localPath != null) {
                success = true;
            }
        }

        return success;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns the "url" value of a response whose "status" is true; otherwise it returns null with
     * errorMessage set.
     */
    public String fetchJson(String url) {
        // make the api call
        String jsonResponse = null;
        // With a session token the request is a form POST with a single session_key field; without
        // one the URL is read directly.
        if (token != null) {
            ViewerLog.debugTagged(TAG, "userToken>>>>>> present");
            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
            parameters.add(new BasicNameValuePair("session_key", token));
            ViewerLog.error(TAG, "URL requested:" + url);
            jsonResponse = HttpHelper.postForm(url, parameters);
        } else {
            ViewerLog.error(TAG, "URL requested:" + url);
            jsonResponse = FileDownloader.readUrl(url);
        }

        ViewerLog.error(TAG, "JSON := " + jsonResponse);

        // parse the json
        try {
            JSONObject json = new JSONObject(jsonResponse);
            // A missing "status" or "url" key makes org.json throw JSONException, which is caught
            // below, so either case gives null with errorMessage set.
            if (json.getBoolean("status") == true) {
                String urlLoc = json.getString("url");
                if (urlLoc != null) {
                    // In urlOnly mode the URL is returned without writing the cache file, so the
                    // next loadBook for this book calls the API again.
                    if (urlOnly) {
                        return urlLoc;
                    }
                    ViewerLog.error(TAG, "Loaded Json from Remote");

                    // write the json to file
                    String filename = EpubCacheUtils.hashBookUrl(bookId)
                            + ".json";

                    File file = new File(storageDir, filename);
                    if (file.exists()) {
                        ViewerLog.error(TAG, "Got stream jsonfile.exists ==");
                    } else {
                        ViewerLog.error(TAG,
                                "Got stream jsonfile.exists not exists");
                    }
                    ViewerLog.error("", "" + file.getAbsolutePath());

                    FileOutputStream fos = new FileOutputStream(file);

                    ViewerLog.error(TAG, "Got stream");
                    fos.write(urlLoc.getBytes());

                    ViewerLog.error(TAG, "Wrote Json");

                    return urlLoc;
                } else {
                    activity.errorMessage = "Unable to Download!";
                    return null;
                }
            } else {
                activity.errorMessage = "Unable to Download!";
                return null;
            }
        } catch (JSONException e) {

            activity.errorMessage = "Unable to Download!";
            ViewerLog.error(TAG, e.getMessage() + "");

            return null;

        } catch (IOException e) {

            // An IOException here comes from creating or writing the cache file, hence the storage
            // message.
            activity.errorMessage = "Unable to write on external storage!!";
            ViewerLog.error("", "IOException==" + e.toString());
            return null;
        }
    }
}
