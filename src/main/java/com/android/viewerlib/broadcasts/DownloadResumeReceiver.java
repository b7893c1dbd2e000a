/*
 * Receives the download-resume broadcast and only writes a debug log entry; no download state is
 * changed here.
 */
package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.utility.ViewerLog;

public class DownloadResumeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ViewerLog.debugTagged(getClass().getName(), "onReceive >>");

	}

}
