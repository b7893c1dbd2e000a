/*
 * Downloads every page of a volume in list order on a background thread, then asks
 * BestFitGenerator to retry its queue on the main thread. Entry k of the caller's list is page
 * k+1, and its value is passed as the page key to PdfDownloader.downloadSinglePage right after
 * setCurrentPage marks that page. Cancellation is checked before starting and before each page, so
 * a page already in progress finishes.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ValueHolder;
import com.android.viewerlib.utility.ViewerLog;

public class PerPdfDownloaderAsync extends AsyncTask<Void, Void, Void>{

    /**
     * Static, so each constructor call replaces the context for every instance.
     */
    private static Context appContext;
    private PdfDownloader downloader;
    private String volumeId;
    ArrayList<ValueHolder> pdfList = new ArrayList<ValueHolder>();

    public PerPdfDownloaderAsync(Context context, String volumeId, ArrayList<ValueHolder> pdfList){
        this.appContext = context;
        this.volumeId = volumeId;
        this.pdfList = pdfList;
    }

    /**
     * Uses the current volume from CurrentVolume, not any task's volumeId; a null from
     * resolveCacheFile means the fit file is absent.
     */
    public static boolean pageFileExists(Context context,int pageNum){
        String pageFile = DownloadPaths.buildFitFile(CurrentVolume.getVolumeId(), pageNum);
        File file = DownloadPaths.resolveCacheFile(context, pageFile);

        if (file == null){
            return false;
        }
        return true;
    }

    protected Void downloadPages(Void... params) {
        if(!isCancelled()) {
            ViewerLog.debug("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync doInBackground :: starts  " + pdfList.size());
            downloader = new PdfDownloader(appContext);
            // For example, a list of three keys downloads pages 1, 2 and 3 with the keys at index
            // 0, 1 and 2.
            for (int k = 0; k < pdfList.size(); k++) {
                if (isCancelled()) {
                    ViewerLog.verboseTagged("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync"," ContentDownloader PerPdfDownloaderAsync :: doInBackground  isCancelled after pdf # ");
                    return null;
                }
                downloader.setCurrentPage(k + 1);
                downloader.downloadSinglePage(volumeId, (k + 1), pdfList.get(k).getValue());
            }
            return null;
        } else {
            return null;
        }
    }

    protected void finishDownload(Void result) {
        ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PerPdfDownloaderAsync"," bestfitgenerator onPostExecute retryProcessQueue ");
        // AsyncTask calls onPostExecute only for a task that was not cancelled, and such a task
        // has created downloader in downloadPages, so it is non-null here; the page marker is set
        // to 10000 before the queue retry.
        downloader.setCurrentPage(10000);
        BestFitGenerator.getInstance().retryProcessQueue();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return downloadPages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishDownload(result);
    }
}
