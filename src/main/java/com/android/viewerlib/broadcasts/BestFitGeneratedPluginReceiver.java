/*
 * Starts a per-page plugin download on broadcast, handing the pagenum extra to
 * PerPluginDownloader.
 */
package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.download2.PerPluginDownloader;
import com.android.viewerlib.utility.ViewerLog;

public class BestFitGeneratedPluginReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ViewerLog.debugTagged(getClass().getName(), "onReceive >>");
		// A missing pagenum extra yields 0; the downloader instance created below is not kept.
		int pagenum = intent.getIntExtra("pagenum", 0);
		new PerPluginDownloader(context, pagenum);
	}

}
