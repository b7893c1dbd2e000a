/*
 * Resolves a local path to the book's archive, reusing cached data when it can and otherwise
 * handing the work to EpubDownloader. getEpubPath first makes sure the book's cache directory
 * exists, then checks for the cached URL file. If that file and the archive are both present, the
 * archive path is returned; otherwise a download runs. Failures return null, with an explanation
 * left in the activity's errorMessage, set either here or by the downloader.
 */
package com.android.viewerlib.epubviewer;

import com.android.viewerlib.utility.ViewerLog;

import java.io.File;

public class EpubDataProvider {

    private String TAG = "com.ralvotor.app.epubviewer.EpubDataProvider";
    private EpubViewerActivity activity;
    private String bookId;
    private boolean urlOnly = false;

    /**
     * The id is kept as its decimal string because the cache helpers and the downloader called
     * below take string ids.
     */
    public EpubDataProvider(EpubViewerActivity activity, int bookId,boolean urlOnly) {
        this.activity = activity;
        this.bookId = Integer.toString(bookId);
        this.urlOnly = urlOnly;
    }

    public String getEpubPath() {
        if (EpubCacheUtils.getOrCreateDir(activity, bookId) == null) {
            activity.errorMessage = "Unable to write on external storage!";
            return null;
        } else {
            // Without the cached URL file a full download runs, and its path, or null on failure,
            // is returned directly.
            if (EpubCacheUtils.getBookJson(activity, bookId) == null) {
                EpubDownloader dataProvider = new EpubDownloader(activity,
                        bookId,urlOnly);
                boolean success = dataProvider.loadBook();
                if (success) {
                    return dataProvider.getLocalPath();
                } else {
                    return null;
                }
            } else {
                // The URL file exists here but the archive may not; only a missing archive leads
                // to a new download.
                File sqliteFile = EpubCacheUtils.getBookArchive(activity.getApplicationContext(),bookId);
                String zipFileUrl;
                if (sqliteFile != null) {
                    ViewerLog.error(TAG, "Serving from SQLite from cache getEpubSqlitePath :: sqlitefile==" + sqliteFile);
                    zipFileUrl = sqliteFile.getAbsolutePath();
                    return zipFileUrl;
                }else {
                    ViewerLog.error(TAG,"HTML not found in cache");
                    EpubDownloader dataProvider = new EpubDownloader(activity,
                            bookId,urlOnly);
                    boolean success = dataProvider.loadBook();
                    if (success) {
                        return dataProvider.getLocalPath();
                    } else {
                        return null;
                    }
                }
            }
        }
    }
}
