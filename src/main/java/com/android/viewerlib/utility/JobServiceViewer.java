/*
 * Starts downloads of volumes queued in DownloadDatabase, one at a time. enqueueWork stores the
 * context and calls downloadContent on the caller's thread. downloadContent takes the first
 * unprocessed volume, or broadcasts downloadServiceComplete when none is left. For a found volume,
 * startDownloadProcess stops any current download, opens the new volume, broadcasts
 * downloadServiceInitiated and starts ContentDownloader. Once onHandleWork has registered
 * volumeReceiver, an allPagesAvailable broadcast marks the named volume processed, so the next
 * query skips it. The static appContext must be set through enqueueWork before anything that uses
 * it runs.
 */
package com.android.viewerlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.android.viewerlib.download2.BestFitGenerator;
import com.android.viewerlib.download2.ContentDownloader;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.overlay.MuPdfRenderer;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.core.CurrentVolume;

public class JobServiceViewer extends androidx.core.app.JobIntentService {
    private static Context appContext;
    /**
     * Static so the static download methods can use it in their log lines.
     */
    private static String TAG = "com.android.viewerlib.v3.ViewerClass.JobServiceViewer";


    /**
     * Reacts only to allPagesAvailable; the volume_id extra names the row to mark processed in the
     * download table.
     */
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ViewerLog.debug(TAG + " BroadcastReceiver :: action " + action);
            if (action.equals(ViewerEvents.allPagesAvailable)) {
                ViewerLog.debug(TAG + " BroadcastReceiver :: inside if ");
                String volume_id = intent.getStringExtra("volume_id");
                DownloadDatabase mDownloadDatabase = new DownloadDatabase();
                mDownloadDatabase.markProcessed(volume_id);
                ViewerLog.debugTagged(TAG, "BroadcastReceiver  VIEWER_ALL_PAGES_AVAILABLE markProcessed volume_id " + volume_id);
                DebugTrace.trace("DownloadService :: All page successfully downloaded");
                ViewerLog.debug(TAG + " BroadcastReceiver :: inside if _viewerActivityopened " + CurrentVolume.ready);

            }
        }
    };


    @Override
    protected void onHandleWork(Intent intent) {
        ViewerLog.debugTagged(TAG, "onHandleWork");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ViewerEvents.allPagesAvailable);
        // The receiver lives on this service's context and is registered anew on each onHandleWork
        // call.
        this.registerReceiver(volumeReceiver, filter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Follows the same steps as downloadContent, except that when no volume is left it also calls
     * stopSelf after broadcasting completion.
     */
    Runnable downloadRunnable = new Runnable() {
        public void run() {
            ViewerLog.debug(TAG + " downloadContent :: run");
            DownloadDatabase mDownloadDatabase = new DownloadDatabase();
            Cursor _cursor = mDownloadDatabase.getUnprocessedVolume();


            if (_cursor != null && _cursor.getCount() > 0) {

                ViewerLog.debug(TAG + " downloadContent :: run inside if ");
                int index = _cursor.getColumnIndex("vid");
                String volume_id = _cursor.getString(index);
                ViewerLog.debugTagged(TAG, "downloadContent :: volume_id " + volume_id);
                index = _cursor.getColumnIndex("name");
                String title = _cursor.getString(index);
                index = _cursor.getColumnIndex("type");
                String type = _cursor.getString(index);
                // When the cursor has no title_id or title_name column, the defaults "0" and ""
                // are passed on.
                String title_id = "0";
                ViewerLog.debug(TAG + " downloadContent :: run inside if title_id 0");
                if ((index = _cursor.getColumnIndex("title_id")) != -1) {
                    title_id = _cursor.getString(index);
                    ViewerLog.debug(TAG + " downloadContent :: run inside if title_id " + title_id);
                }
                String title_name = "";
                ViewerLog.debug(TAG + " downloadContent :: run inside if title_name ");
                if ((index = _cursor.getColumnIndex("title_name")) != -1) {
                    title_name = _cursor.getString(index);
                    ViewerLog.debug(TAG + " downloadContent :: run inside if title_name " + title_name);
                }
                // The cursor is closed before the download starts, so it is not held open during
                // the long-running work.
                if (_cursor != null)
                    _cursor.close();

                startDownloadProcess(volume_id, type, title, title_id, title_name);

            } else {
                ViewerLog.debug(TAG + " downloadContent :: run inside else  ");
                Intent intent = new Intent(ViewerEvents.downloadServiceComplete);
                appContext.sendBroadcast(intent);
                stopSelf();
            }



        }
    };

    public static void enqueueWork(Context context, Intent work) {
        ViewerLog.debugTagged(TAG, "enqueueWork");
        appContext = context;
        downloadContent();
    }

    /**
     * Stops the content downloader and the best-fit generator first, then resets progress to 0 and
     * closes the rendered document.
     */
    public static void clearCurrentVolume() {
        ViewerLog.debugTagged(TAG, "clear_current_volume  ");
        ContentDownloader.killProcess();
        BestFitGenerator.getInstance().killProcess();
        CurrentVolume.setProgress(0);
        MuPdfRenderer.closeDocument();
    }

    /**
     * Order matters: the old volume is cleared before the new one opens, and the type column is
     * stored as the volume name. The initiated broadcast goes out before downloadPdfList starts. A
     * CodedException is only logged, so a failed start sends neither a completion broadcast nor a
     * retry.
     */
    private static void startDownloadProcess(String vol_id, String type, String title, String title_id, String title_name) {
        ViewerLog.debug(TAG + " start_download_process vol_id " + vol_id);
        DebugTrace.trace("DownloadService :: start_download_process");
        clearCurrentVolume();
        CurrentVolume.openVolume(appContext, vol_id, title, title_id, title_name);
        CurrentVolume.setVolumeName(type);
        Intent intent = new Intent(ViewerEvents.downloadServiceInitiated);
        appContext.sendBroadcast(intent);
        ContentDownloader download_content = new ContentDownloader(appContext);
        try {
            download_content.downloadPdfList();
        } catch (CodedException ex) {
            ViewerLog.debug(TAG + " RWException :: e.message " + ex.getMessage());
        }
    }

    // starts the first unprocessed volume, or reports that nothing is left to download
    private static void downloadContent() {
        ViewerLog.debug(TAG + " downloadContent :: run");
        DownloadDatabase mDownloadDatabase = new DownloadDatabase();
        Cursor _cursor = mDownloadDatabase.getUnprocessedVolume();


        // A null cursor or one with no rows means nothing is queued, so the only result is the
        // completion broadcast.
        if (_cursor != null && _cursor.getCount() > 0) {

            ViewerLog.debug(TAG + " downloadContent :: run inside if ");
            // Values are read at the cursor's current position, and the row supplies the volume
            // id, name, type and optional title columns.
            int index = _cursor.getColumnIndex("vid");
            String volume_id = _cursor.getString(index);
            ViewerLog.debugTagged(TAG, "downloadContent :: volume_id " + volume_id);
            index = _cursor.getColumnIndex("name");
            String title = _cursor.getString(index);
            index = _cursor.getColumnIndex("type");
            String type = _cursor.getString(index);
            String title_id = "0";
            ViewerLog.debug(TAG + " downloadContent :: run inside if title_id 0");
            if ((index = _cursor.getColumnIndex("title_id")) != -1) {
                title_id = _cursor.getString(index);
                ViewerLog.debug(TAG + " downloadContent :: run inside if title_id " + title_id);
            }
            String title_name = "";
            ViewerLog.debug(TAG + " downloadContent :: run inside if title_name ");
            if ((index = _cursor.getColumnIndex("title_name")) != -1) {
                title_name = _cursor.getString(index);
                ViewerLog.debug(TAG + " downloadContent :: run inside if title_name " + title_name);
            }
            if (_cursor != null)
                _cursor.close();

            startDownloadProcess(volume_id, type, title, title_id, title_name);

        } else {
            ViewerLog.debug(TAG + " downloadContent :: run inside else  ");
            Intent intent = new Intent(ViewerEvents.downloadServiceComplete);
            appContext.sendBroadcast(intent);
        }



    }

}
