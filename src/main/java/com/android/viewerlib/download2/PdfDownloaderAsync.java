/*
 * Loads a volume's page list on a background thread and hands the result back on the main thread.
 * doInBackground calls fetchPdfList, which builds a PdfLoader on the cache path from
 * DownloadPaths.buildThumbDirPath for the current volume. It keeps the loader's list and mode in
 * fields. onPostExecute calls showResult, which reads those fields: a non-empty list is forwarded
 * with its mode to PdfDownloader, and a null or empty one sends the listNotAvailable broadcast.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ValueHolder;
import com.android.viewerlib.utility.ViewerLog;

public class PdfDownloaderAsync extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String source = "";
    private String volumeKey;
    private String pdfTitle;
    private JSONObject json = null;
    /**
     * Written on the worker thread in fetchPdfList and read in showResult; AsyncTask runs
     * onPostExecute after doInBackground has finished.
     */
    ArrayList<ValueHolder> pdfList = new ArrayList<ValueHolder>();

    private String mode;

    public PdfDownloaderAsync(Context context, String sourceArg, String token, JSONObject jsonObject) {
        this.context = context;
        source = sourceArg;
        this.volumeKey = token;
        this.json = jsonObject;
    }

    //doInBackground
    protected Void fetchPdfList(Void... param) {
        ViewerLog.debug("com.ralvotor.app.v3.viewer.PdfDownloaderAsync doInBackground :: starts " + source + "  " + volumeKey + "  " + pdfTitle);

        String pdfListPath = "";
        pdfListPath = DownloadPaths.buildThumbDirPath(CurrentVolume.getVolumeId());
        PdfLoader pdf = new PdfLoader(context, source, volumeKey, pdfListPath, json);
        // getPdfList is static on PdfLoader, so this is the list from the latest parse by any
        // loader, not one tied to this instance.
        pdfList = pdf.getPdfList();
        mode  = pdf.getMode();
        return null;
    }

    //onPostExecute
    protected void showResult(Void result) {
        // Null when no parse has ever set the shared list; zero when the parsed "data" array had
        // no readable entries.
        if (pdfList != null && pdfList.size() > 0) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PdfDownloaderAsync", " onPostExecute available PdfList size >>" + pdfList.size());
            PdfDownloader.forwardPdfList(pdfList, mode);
        } else {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PdfDownloaderAsync", " onPostExecute  VIEWER_LIST_NOT_AVAILABLE  sending broadcast");
            // send list availability broadcast
            final Intent intent = new Intent(ViewerEvents.listNotAvailable);
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchPdfList(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResult(result);
    }
}
