/*
 * Skips the download of the volume named in the broadcast, but only when it is the volume
 * currently being downloaded; other volume ids are ignored.
 */
package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.serviceManager.DownloadDatabase;
import com.android.viewerlib.serviceManager.DownloadNotification;
import com.android.viewerlib.utility.ViewerJobManager;
import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.core.CurrentVolume;

public class DownloadSkipReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ViewerLog.debugTagged(getClass().getName(), "onReceive >>");

		// The int extra is turned into a string so it can be compared with CurrentVolume's id; a
		// missing vol_id becomes "1".
		String volumeId = intent.getIntExtra("vol_id", 1) + "";
		if (volumeId.equals(CurrentVolume.getVolumeId())) {
			ViewerLog.debugTagged(getClass().getName(), "onReceive VIEWERBroadcastConstant.VIEWER_ACTION_SKIP"
					+ " intent markProcessed and stopping job");

			// mark volume as SKIPPED
			DownloadDatabase downloadDatabase = new DownloadDatabase();
			// The skip and the disabled notification flag are stored before restartJobs is called,
			// so both are recorded by the time the jobs restart.
			downloadDatabase.markSkipped(volumeId);
			downloadDatabase.updateShowNotification(volumeId, false);
			DownloadNotification.getInstance().cancelNotification(context, volumeId);
			CurrentVolume.resetTimer();
			ViewerJobManager.restartJobs();
			ViewerUtils.trackEvent(context, "Skip : single", "clicked", "DownloadService", 0);
		}
	}
}
