/*
 * Records a finished page for the current volume when a broadcast arrives, by passing the intent's
 * page number to CurrentVolume.recordPageDownload.
 */
package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.core.CurrentVolume;

public class BestFitGeneratedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without a pagenum extra records page 0.
		int pagenum = intent.getIntExtra("pagenum", 0);
		ViewerLog.debug("com.android.viewerlib.broadcasts.BestFitGeneratedReceiver onReceive intent setDownloadPageWise " + intent.getAction() + " pagenum " + pagenum);
		CurrentVolume.recordPageDownload(context, pagenum);
	}

}
