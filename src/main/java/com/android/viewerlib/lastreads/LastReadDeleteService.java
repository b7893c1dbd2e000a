package com.android.viewerlib.lastreads;

import android.app.IntentService;
import android.content.Intent;

import com.android.viewerlib.download.FileStorage;
import com.android.viewerlib.download2.DownloadPaths;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;

/**
 * Deletes the stored pages of the volumes in the "volumeids" extra, in the background.
 */
public class LastReadDeleteService extends IntentService {

	public LastReadDeleteService() {
		super("LastReadDeleteService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ArrayList<String> volumeIds = intent.getStringArrayListExtra("volumeids");
		// An intent without the extra deletes nothing.
		if (volumeIds == null) {
			return;
		}
		for (String volumeId : volumeIds) {
			ViewerLog.debugTagged("com.android.viewerlib.lastreads.LastReadDeleteService", "deleting files of volume " + volumeId);
			String volumeRoot = DownloadPaths.volumeRoot(volumeId);
			// The subdirectory and the cache file are both found from the same volume root, so the
			// volume's pages and its cache go together.
			FileStorage.deleteSafely(FileStorage.findSubDir(this, volumeRoot));
			FileStorage.deleteSafely(FileStorage.findCacheFile(this, volumeRoot));
		}
	}
}
