/*
 * Downloads a zipped native library and unpacks it into the viewer save directory, running one
 * AsyncTask per start command. onStartCommand stores volume_id and so_path from the intent in
 * fields and starts the task. onPreExecute posts notification 1, the background step downloads and
 * unzips, and onPostExecute passes a result code to onResult. onResult reports the outcome,
 * broadcasting volume_id to SODownloadedReceiver on success, then cancels notification 1 and stops
 * the service.
 */
package com.android.viewerlib.serviceManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.broadcasts.SODownloadedReceiver;
import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.download.RemoteDownloader;
import com.android.viewerlib.utility.ViewerLog;

import java.io.File;

public class DownloadServiceHDVIEWER extends Service {
    /**
     * Shared with the task: each start command overwrites these fields before launching a new
     * task.
     */
    private String volumeId = null;
    private String soPath = null;
    private NotificationCompat.Builder notificationBuilder;
    private DownloadServiceHDVIEWER serviceContext;

    @Override
    public IBinder onBind(Intent arg0) {
        ViewerLog.debug("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViewerLog.debug("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewerLog.debug("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER onDestroy ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ViewerLog.debug("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER onStartCommand");
        serviceContext = this;
        if (intent == null) {
            // A null intent carries nothing to download, so the method returns without starting a
            // task.
            return START_STICKY;
        }
        Bundle extras = intent.getExtras();
        volumeId = extras.getString("volume_id");
        soPath = extras.getString("so_path");
        new DownloadVolumeTask().execute();
        return START_STICKY;
    }

    private class DownloadVolumeTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return downloadVolume(params);
        }

        protected Integer downloadVolume(Void... params) {
            // Result codes: 0 when there is no save directory, 1 when the download succeeded, 2
            // when it failed.
            File directory = FileStorage.ensureViewerSaveDir(serviceContext);
            if (directory == null) {
                return 0;
            } else {
                boolean status = false;
                // soPath is joined without a separator, so it must already end with one.
                String aUrl = soPath + "libmupdf_java.so.zip";
                String name = "libmupdf_java.so.zip";
                ViewerLog.debug("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER downloadContent :: url " + aUrl);
                try {
                    RemoteDownloader oRemoteDwldr = new RemoteDownloader(serviceContext, aUrl, null, name);

                    String dirName = directory.toString();
                    String filePath = dirName + "/" + name;
                    try {
                        String downloadPath = filePath + ".temp";
                        // The download is given a .temp path alongside the final path. Only a true
                        // status leads to unzipping into the same directory.
                        status = oRemoteDwldr.downloadRaw(downloadPath, filePath);
                        if (status) {
                            oRemoteDwldr.unzipFile(filePath, dirName + "/");
                        }
                    } catch (Exception e) {
                        // An unzip failure is caught here and does not clear status, so the task
                        // still returns 1 and the success broadcast is sent.
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    // download errors leave status false and are reported as a failed result
                }
                // status stays false if creating RemoteDownloader or the download itself throws,
                // which gives 2.
                return status ? 1 : 2;
            }
        }

        protected void onResult(Integer result) {
            // Called from onPostExecute on the main thread, which is where the Toast and broadcast
            // are issued.
            super.onPostExecute(result);
            if (result == 0) {
                Toast.makeText(serviceContext, "Directory not available.", Toast.LENGTH_LONG).show();
            } else if (result == 1) {
                ViewerLog.debug("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER sending broadcast to SODownloadedReceiver ");
                Intent intent = new Intent(serviceContext, SODownloadedReceiver.class);
                intent.putExtra("volume_id", volumeId);
                serviceContext.sendBroadcast(intent);
            }
            NotificationManager mNotificationManager = (NotificationManager) serviceContext.getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            // Id 1 matches the notification posted in onPreExecute. It is cancelled for every
            // result, including 2, which shows no message.
            mNotificationManager.cancel(1);
            // stopSelf() with no start id stops the service outright rather than per start
            // request.
            stopSelf();
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult(result);
        }

        @Override
        protected void onPreExecute() {
            //set notification for download
            Toast.makeText(serviceContext, "Downloading HD Library", Toast.LENGTH_LONG).show();
            notificationBuilder = new NotificationCompat.Builder(serviceContext);
            notificationBuilder.setContentTitle((CharSequence) "HD Library").setContentText("Downloading").setSmallIcon(ViewerResources.DrawableIds.ic_download);

            NotificationManager notificationManager = null;
            // Notification channels exist only from Android O on, so there the builder gets a
            // channel id and the channel is created with sound off before notifying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ViewerLog.debugTagged("com.android.viewerlib.serviceManager.DownloadServiceHDVIEWER", " buildNotification setting channel for android O>> ");
                String channelId = "updates";
                String channelName = "Updates";

                notificationBuilder.setChannelId(channelId);
                notificationManager = (NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            } else {
                notificationManager = (NotificationManager) serviceContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Posted before the background work begins, since onPreExecute runs on the main thread
            // ahead of doInBackground.
            notificationManager.notify(1, notificationBuilder.build());

            super.onPreExecute();
        }
    }
}
