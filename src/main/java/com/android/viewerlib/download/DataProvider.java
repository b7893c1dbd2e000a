/*
 * Supplies text content for a URL, preferring a local copy in the secondary storage directory and
 * fetching through FileDownloader otherwise. The constructor fixes the folder and file name once;
 * getData and getCachedData then choose between disk and network by different rules.
 */
package com.android.viewerlib.download;

import android.content.Context;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

import java.io.File;

public class DataProvider {

	private Context context = null;
	private String url = null;
	private String folder = null;
	private String fileName = null;

	public DataProvider(Context context, String url) {
		this.context = context;
		this.url = url;
		this.folder = FileStorage.getSecondaryDirectory(this.context);
		this.fileName = FileStorage.resolvePath(url);
	}

	public String getData() {

		String response = null;
		ViewerLog.debugTagged("com.android.viewerlib.coredownloader.DataProvider", " getdata>> start >>" + System.currentTimeMillis());

		// A copy younger than 30 minutes (1,800,000 ms) is read from disk; a file modified 10
		// minutes ago is reused, while one modified 40 minutes ago is deleted and refetched.
		File file = FileStorage.getExistingFile(folder + fileName);
		// cached copy is used for 30 minutes
		if (file != null && System.currentTimeMillis() - file.lastModified() < 30 * 60 * 1000) {

			ViewerLog.debug("com.android.viewerlib.coredownloader.DataProvider getData : file exists >>" + file.length());
			response = ViewerUtils.readFile(file);
		} else {
			if (file != null) {
				file.delete();
			}
			ViewerLog.debug("com.android.viewerlib.coredownloader.DataProvider getData : file not exists>>");

			// Without a network the method returns null rather than stale data, which has already
			// been deleted.
			if (ViewerUtils.isNetworkAvailable(context)) {
				FileDownloader dw = new FileDownloader(context, url, folder, fileName);
				response = dw.downloadFile();
			}
		}
		ViewerLog.debugTagged("com.android.viewerlib.coredownloader.DataProvider", " getdata>> end >>" + System.currentTimeMillis());
		return response;
	}

	public String getCachedData() {
		String response = null;
		File file = FileStorage.getExistingFile(folder + fileName);
		ViewerLog.debug("com.android.viewerlib.coredownloader.DataProvider" + " getData : " + ":file=" + file);
		// The local copy is read only when no network is available; with a network, or with no
		// file, the content is downloaded again through the unencrypted path.
		if (file != null && !ViewerUtils.isNetworkAvailable(context)) {
			ViewerLog.debug("com.android.viewerlib.coredownloader.DataProvider getData : file exists");
			response = ViewerUtils.readFile(file);
		} else {
			ViewerLog.debug("com.android.viewerlib.coredownloader.DataProvider getData : file not exists");
			FileDownloader dw = new FileDownloader(context, url, folder, fileName);
			response = dw.downloadFile(false);
		}
		return response;
	}
}
