/*
 * Handles a halted download service by retrying a limited number of times before giving up. The
 * retry counter lives in the shared static ViewerBroadcastReceiver.retryCount, so every halt
 * broadcast counts against the same budget.
 */
package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.serviceManager.DownloadNotification;
import com.android.viewerlib.utility.ViewerBroadcastReceiver;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.core.CurrentVolume;

public class DownloadServiceHaultedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ViewerLog.debugTagged(getClass().getName(), "onReceive >>");

		// With the limit of 2, successive halts go: count 0 restarts and becomes 1, count 1
		// restarts and becomes 2, count 2 shows the stopped notification and resets to 0.
		if (ViewerBroadcastReceiver.retryCount < 2) {

			ViewerLog.debug(getClass().getName() + " onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED "
					+ " downloadserviceRetryCount " + ViewerBroadcastReceiver.retryCount + " Restarting Download service");
			// restart the download jobs
			ViewerJobManager.restartJobs();
			ViewerBroadcastReceiver.retryCount = ViewerBroadcastReceiver.retryCount + 1;
		} else {
			ViewerLog.debug(getClass().getName() + " onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED "
					+ " downloadserviceRetryCount " + ViewerBroadcastReceiver.retryCount + " Notification haulted");
			// Progress defaults to 1 when the sender supplies none.
			int process = intent.getIntExtra("progress_value", 1);
			DownloadNotification.getInstance().showStoppedNotification(CurrentVolume.getVolumeId(), process);
			// Resetting here lets a later halt start a fresh round of two restarts.
			ViewerBroadcastReceiver.retryCount = 0;

			ViewerJobManager.stopJobs();

		}
	}
}
