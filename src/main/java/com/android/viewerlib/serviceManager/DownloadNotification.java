/*
 * Shows, updates and cancels one download notification per volume, with a progress bar and an
 * optional Skip or Resume action. updateNotification is the entry point. It reads the volume's
 * show_notification flag, then either builds a new notification, advances its progress, or
 * rebuilds it and marks it complete. When the flag is off, it cancels the notification. The
 * singleton keeps the builder, the manager and the notification id between calls, so the progress,
 * complete and stopped updates only work after createNotification has run once. The notification
 * id is the current volume id parsed as an int.
 */
package com.android.viewerlib.serviceManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.broadcasts.DownloadResumeReceiver;
import com.android.viewerlib.broadcasts.DownloadSkipReceiver;
import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.core.CurrentVolume;

public class DownloadNotification {
    /**
     * Last builder made by buildNotification; null until the first createNotification, and reused
     * by every later progress, complete and stopped update.
     */
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotifyManager;

    private static DownloadNotification instance;

    private DownloadNotification() {
    }

    /**
     * Created lazily on the first call with a plain null check; every caller then shares the same
     * builder, manager and id.
     */
    public static DownloadNotification getInstance() {
        if (instance == null)
            instance = new DownloadNotification();
        return instance;
    }

    /**
     * Stays 1 until createNotification sets it from the volume id; it is also the vol_id extra
     * sent to the Skip and Resume receivers.
     */
    int id = 1;

    /**
     * Replaces mBuilder with a fresh builder whose title is the volume title, with ", publisher"
     * added when a publisher is set. For example, title "Atlas" with publisher "Acme" gives
     * "Atlas, Acme", and a null or empty publisher gives just "Atlas". An action button is added
     * only when isProgress is true: "skip" adds a Skip action aimed at DownloadSkipReceiver,
     * "resume" adds a Resume action aimed at DownloadResumeReceiver, and any other type adds none.
     */
    private NotificationCompat.Builder buildNotification(PendingIntent
                                          intent, Context context, Boolean isProgress, String type) {
        mBuilder = new NotificationCompat.Builder(context);

        // From API 26 a notification must name an existing channel, so the "updates" channel is
        // created before use; creating it again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.Notification", " buildNotification setting channel for android O>> ");
            mBuilder.setChannelId("updates");
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("updates", "Updates", importance);
            // With no sound, the high-importance channel can post frequent progress updates
            // silently.
            mChannel.setSound(null, null);
            mNotifyManager.createNotificationChannel(mChannel);
        } else {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        String message;
        if (CurrentVolume.getPublisher() != null && !CurrentVolume.getPublisher().equals("")) {
            message = CurrentVolume.getTitle() + ", " + CurrentVolume.getPublisher();
        } else {
            message = CurrentVolume.getTitle();
        }
        mBuilder
                .setContentTitle(message)
                .setContentText("Download in progress")
                .setSmallIcon(ViewerResources.DrawableIds.ic_download)
                .setContentIntent(intent);
        // isProgress is unboxed here, so it must not be null; type is read only inside this
        // branch, so it must be non-null when isProgress is true.
        if (isProgress) {
            if (type.equals("skip")) {
                ViewerLog.debug("com.android.viewerlib.serviceManager.Notification Clicked on Skip ");
                Intent notificationIntent = new Intent(context, DownloadSkipReceiver.class);
                notificationIntent.putExtra("vol_id", id);
                // The request code comes from the current time, so each call gets a distinct
                // PendingIntent instead of FLAG_UPDATE_CURRENT overwriting an earlier one's
                // extras.
                PendingIntent quickPauseIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(ViewerResources.DrawableIds.resume, "Skip this", quickPauseIntent);
            } else if (type.equals("resume")) {
                Intent notificationIntent = new Intent(context, DownloadResumeReceiver.class);
                notificationIntent.putExtra("vol_id", id);
                PendingIntent quickPauseIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.addAction(ViewerResources.DrawableIds.pause, "Resume", quickPauseIntent);
            }
        }
        return mBuilder;
    }

    /**
     * progress_value is a percentage on a 0 to 100 bar, and progress is the count of pages done,
     * shown against the volume's page count. For example, 40 and 12 with 30 pages give the text
     * "Download in progress 12/30" and a bar at 40 of 100. Needs mBuilder and mNotifyManager set
     * by an earlier createNotification.
     */
    private void showProgressNotification(int progress_value, int progress) {
        ViewerLog.debug("com.android.viewerlib.serviceManager.Notification showNotification progress_value " + progress_value);
        mBuilder
                .setContentText("Download in progress " + progress + "/" + CurrentVolume.getPageCount());
        mBuilder.setProgress(100, progress_value, false);
        mNotifyManager.
                notify(id, mBuilder.build());
    }

    /**
     * Integer.parseInt throws NumberFormatException when the volume id is not numeric. The id is
     * also the request code of the content intent, so each volume gets its own PendingIntent that
     * opens PdfViewerActivity with its volume_id. Each call passes the type "skip".
     */
    private void createNotification(Context context, Boolean isProgress) {
        // the volume id doubles as the notification id
        id = Integer.parseInt(CurrentVolume.getVolumeId());
        ViewerLog.debug("com.android.viewerlib.serviceManager.Notification createNotification id " + id);
        Intent notificationIntent1 = new Intent(context, PdfViewerActivity.class);
        notificationIntent1.putExtra("volume_id", CurrentVolume.getVolumeId());
        notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intent = PendingIntent.getActivity(context,
                id,
                notificationIntent1, 0);
        mBuilder = buildNotification(intent, context, isProgress, "skip");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewerLog.debugTagged("com.android.viewerlib.serviceManager.Notification", " buildNotification setting channel for android O>> ");
            mBuilder.setChannelId("updates");
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("updates", "Updates", importance);
            mChannel.setSound(null, null);
            mNotifyManager.createNotificationChannel(mChannel);
        } else {
            mNotifyManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Posting under the same id replaces any notification already shown for this volume.
        mNotifyManager.notify(id, mBuilder.build());
    }

    // true when the current volume's download row has show_notification set to 1
    private boolean isNotificationEnabled() {
        DownloadDatabase mDownloadDatabase = new DownloadDatabase();
        Cursor res = mDownloadDatabase.getVolumeByVid(CurrentVolume.getVolumeId());
        boolean showNotification = false;
        // A missing or empty result leaves the answer false, so a volume with no download row gets
        // no notification.
        if (res != null && res.getCount() > 0) {
            int notification_flag = res.getInt(res.getColumnIndex("show_notification"));
            res.close();
            if (notification_flag == 1) {
                showNotification = true;
            }
        }
        return showNotification;
    }

    private void showCompleteNotification() {
        mBuilder.setContentText("Download complete");
        mBuilder.setProgress(0, 0, false);
        mNotifyManager.notify(id, mBuilder.build());
    }

    /**
     * Dispatches on progress_value. For example, 0 starts a new notification, 55 updates the bar
     * (building first if needed), and 100 or more rebuilds without an action and shows completion.
     * When notifications are off for the volume, any notification under its id is cancelled
     * instead.
     */
    public void updateNotification(Context context, int progress_value, int progress) {
        if (isNotificationEnabled()) {
            if (progress_value == 0) {
                ViewerLog.debug("com.android.viewerlib.serviceManager.Notification createNotification progress_value 0");
                createNotification(context, true);
            } else if (progress_value < 100) {
                // Covers an update that arrives at a nonzero value before this instance has built
                // anything, so showProgressNotification never sees a null builder.
                if (mBuilder == null) {
                    ViewerLog.debug("com.android.viewerlib.serviceManager.Notification createNotification mBuilder null ");
                    createNotification(context, true);
                }
                ViewerLog.debug("com.android.viewerlib.serviceManager.Notification createNotification updating progress_value " + progress_value);
                showProgressNotification(progress_value, progress);
            } else {
                ViewerLog.debug("com.android.viewerlib.serviceManager.Notification createNotification complete " + progress_value);
                // isProgress false means the completed notification carries no Skip action.
                createNotification(context, false);
                showCompleteNotification();
            }
        } else {
            NotificationManager
                    nMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancel(Integer.parseInt(CurrentVolume.getVolumeId()));
        }
    }

    /**
     * vol_id must parse as an int; cancelling an id with no notification posted has no effect.
     */
    public void cancelNotification(Context context, String vol_id) {
        NotificationManager
                nMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(Integer.parseInt(vol_id));
    }

    /**
     * Does nothing until a builder exists. The bar uses the 0 to 100 scale, and the notification
     * replaces the existing one only when vol_id matches the id it was posted under.
     */
    public void showStoppedNotification(String vol_id, int progress) {
        if (mBuilder != null) {
            mBuilder.setContentText("Download Stopped - Network error");
            mBuilder.setProgress(100, progress, false);
            mNotifyManager.
                    notify(Integer.parseInt(vol_id), mBuilder.build());
        }
    }
}
