package com.android.viewerlib.serviceManager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.utility.JobServiceViewer;
import com.android.viewerlib.utility.ViewerLog;

/**
 * Downloads the queued volumes one after another, newest first, and stops once none is left.
 * Used below Android O; from O on the same work goes through JobServiceViewer.
 */
public class DownloadService extends Service {

    private static final String TAG = "com.android.viewerlib.serviceManager.DownloadService";
    /**
     * The receiver is registered on the first start only, though every start runs onStartCommand.
     */
    private boolean registered = false;

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ViewerEvents.allPagesAvailable.equals(intent.getAction())) {
                String volumeId = intent.getStringExtra("volume_id");
                ViewerLog.debugTagged(TAG, "all pages available, marking processed " + volumeId);
                // The volume is marked processed before the broadcast is queued as work.
                new DownloadDatabase().markProcessed(volumeId);
                JobServiceViewer.enqueueWork(DownloadService.this, intent);
            } else if (ViewerEvents.downloadServiceComplete.equals(intent.getAction())) {
                ViewerLog.debugTagged(TAG, "nothing left to download, stopping");
                // Stopping leads to onDestroy, which unregisters the receiver.
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ViewerLog.debugTagged(TAG, "onStartCommand");
        if (!registered) {
            IntentFilter filter = new IntentFilter(ViewerEvents.allPagesAvailable);
            filter.addAction(ViewerEvents.downloadServiceComplete);
            registerReceiver(volumeReceiver, filter);
            registered = true;
        }
        JobServiceViewer.enqueueWork(this, intent);
        // Not restarted after the process is killed; queued work resumes only on the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ViewerLog.debugTagged(TAG, "onDestroy");
        if (registered) {
            unregisterReceiver(volumeReceiver);
            registered = false;
        }
        // Clears the current volume on destroy.
        JobServiceViewer.clearCurrentVolume();
        super.onDestroy();
    }
}
