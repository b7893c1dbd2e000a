/*
 * Receives viewer broadcasts and maps each action to a download step: killing the content process,
 * starting a per-page plugin download, recording a finished page, retrying or stopping the
 * download service, skipping the current volume, or opening a message dialog. Each action is
 * tested in its own if block rather than an else-if chain. Any exception is caught and printed,
 * which ends the remaining checks for that broadcast.
 */
package com.android.viewerlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.activity.Dialog_MsgBoxActivity;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.download2.ContentDownloader;
import com.android.viewerlib.download2.PerPluginDownloader;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.serviceManager.DownloadNotification;

public class ViewerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so the halt count is shared by every receiver instance and survives between
     * broadcasts until it is reset in the halt branch.
     */
    public static int retryCount=0;

    @Override
    public void onReceive(Context context, Intent intent) {
        ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive intent >>>>>>>>>>>>>> "+ intent.getAction() );
        try {

            // A broadcast with no action returns early, before any of the equals calls below could
            // dereference a null action.
            if(intent.getAction()==null){
                ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive return ");
                return;
            }

            if(intent.getAction().equals(ViewerEvents.cancelContentScript) || (intent.getAction().equals(ViewerEvents.cancelPdfScript))) {
                ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT intent " + intent.getAction() );
                ContentDownloader.killProcess();
            }

            if(intent.getAction().equals(ViewerEvents.bestFitGeneratedPlugin)){
                // The page number defaults to 0 when the extra is absent; the PerPluginDownloader
                // created below is not kept in any field or variable.
                int page_num  =(int) intent.getIntExtra("pagenum", 0);
                PerPluginDownloader flashdownloader = new PerPluginDownloader(context,page_num);
            }

            if(intent.getAction().equals(ViewerEvents.bestFitGenerated)){
                int page_num  =(int) intent.getIntExtra("pagenum", 0);
                ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive intent "+ intent.getAction() +" pagenum " + page_num );
                CurrentVolume.recordPageDownload(context, page_num);
            }
            if (intent.getAction().equals(ViewerEvents.downloadServiceHaulted)) {
                ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED intent "+ intent.getAction() +" downloadserviceRetryCount " + retryCount);
                // Two restarts are allowed before giving up. With the count at 0 and then 1, the
                // service is restarted and the count rises to 1 and then 2. The third halt sees 2,
                // shows the stopped notification, resets the count to 0 and stops the jobs.
                if (retryCount < 2) {
                    ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED  downloadserviceRetryCount " + retryCount +
                            " Restarting Download service");
                    ViewerJobManager.restartJobs();
                    retryCount++;
                } else {
                    ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED  downloadserviceRetryCount " + retryCount +
                            " Notification haulted");
                    // The last known page comes from the "progress_value" extra and defaults to 1
                    // if absent.
                    int pageNo = intent.getIntExtra("progress_value", 1);
                    DownloadNotification.getInstance().showStoppedNotification(CurrentVolume.getVolumeId(), pageNo);
                    retryCount = 0;
                    ViewerJobManager.stopJobs();
                }
            }
            if (intent.getAction().equals(ViewerEvents.downloadSkip)) {
                ViewerLog.debug("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_ACTION_SKIP intent "+intent.getAction());
                // The id arrives as an int extra (default 1) and is turned into a string so it can
                // be compared with CurrentVolume's id. Only a skip for the volume being downloaded
                // has any effect.
                String vol_id = intent.getIntExtra("vol_id", 1) + "";
                if (vol_id.equals(CurrentVolume.getVolumeId())) {
                    ViewerLog.debugTagged("com.android.viewerlib.utility.RWBroadcastReceiver", "onReceive VIEWERBroadcastConstant.VIEWER_ACTION_SKIP intent markProcessed and stopping job");
                    // The volume is marked skipped and its notification disabled and cancelled.
                    // The timer is then reset and the jobs restarted so the service moves on.
                    DownloadDatabase DB = new DownloadDatabase();
                    DB.markSkipped(vol_id);
                    DB.updateShowNotification(vol_id, false);
                    DownloadNotification.getInstance().cancelNotification(context, vol_id);
                    CurrentVolume.resetTimer();
                    ViewerJobManager.restartJobs();
                    ViewerUtils.trackEvent(context, "Skip : single", "clicked", "DownloadService", 0);
                }
            }
            if (intent.getAction().equals(ViewerEvents.viewerSoDownloaded)) {
                // getExtras() can return null when the intent has no extras; the
                // NullPointerException that follows would be caught by the outer handler.
                String vol_id = intent.getExtras().getString("volume_id");
                Intent dialogBoxIntent = new Intent(context, Dialog_MsgBoxActivity.class);
                dialogBoxIntent.putExtra("volume_id",vol_id);
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                // receiver's context rather than from an activity.
                dialogBoxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogBoxIntent);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
