/*
 * Loads the current volume's page metadata off the main thread and publishes it. doInBackground
 * builds a VolumePageMetaLoader from the given JSON and keeps its list in pageMetas. onPostExecute
 * then runs on the main thread and either stores that list in CurrentVolume and ContentDownloader
 * or broadcasts ViewerEvents.listNotAvailable.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ExtraInfo;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.utility.ViewerLog;

public class PageMetaListTask extends AsyncTask<String, Void, Boolean> {

    private Context context;
    private JSONObject jsonData;

    private ArrayList<ExtraInfo> pageMetas;

    public PageMetaListTask(Context context, JSONObject jsonObject) {
        super();
        this.context = context;
        this.jsonData = jsonObject;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... voidParam) {

        // Success requires a non-null, non-empty list. The loader gives null when no text could be
        // loaded, and an empty list when the text fails to parse or its status is false.
        boolean hasMetas = false;
        this.pageMetas = (new VolumePageMetaLoader(context, this.jsonData)).getPageMetas();
        if (this.pageMetas != null && !this.pageMetas.isEmpty()) {
            hasMetas = true;
        } else {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PageMetaListAsync", "PageMetaListAsync  doInBackground :: pageMetaList size is null ");
        }
        return hasMetas;
    }


    @Override
    protected void onPostExecute(Boolean success) {

        if (success == true) {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PageMetaListAsync", "PageMetaListAsync  onPostExecute :: pageMetaList size" + this.pageMetas.size());
            CurrentVolume.setExtras(this.pageMetas);

                ContentDownloader.setPageMetaList(this.pageMetas, " ");

        } else {
            ViewerLog.debugTagged("com.ralvotor.app.v3.viewer.PageMetaListAsync", "VIEWER_PDFLIST_NOT_AVAILABLE");
            // The broadcast is the only failure signal, and the intent carries no extras.
            Intent intent = new Intent(ViewerEvents.listNotAvailable);
            context.sendBroadcast(intent);

        }
    }
}
