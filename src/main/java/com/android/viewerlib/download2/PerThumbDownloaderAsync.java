/*
 * Downloads the thumbnails of a volume's pages on a background thread, skipping any that are
 * already stored. Entry i of the list is page i+1 and holds the source URL in its value. For each
 * missing page a PerPdfThumbLoader is created, and it does the download in its constructor.
 * Cancellation is checked before starting and before each page, and onPostExecute only logs.
 */
package com.android.viewerlib.download2;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.core.KeyValue;
import com.android.viewerlib.utility.ViewerLog;

/**
 * Thumb downloader for the per pdf view.
 */
public class PerThumbDownloaderAsync extends AsyncTask<Void, Void, Void> {

	private Context context;
	private String volumeId;
	ArrayList<KeyValue> thumbs = new ArrayList<KeyValue>();

	public PerThumbDownloaderAsync(Context context, String volumeId,
			ArrayList<KeyValue> thumbs) {
		this.context = context;
		this.volumeId = volumeId;
		this.thumbs = thumbs;
	}

	protected Void downloadThumbs(Void... param) {

		if (!isCancelled()) {

			ViewerLog.debug("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync doInBackground :: starts ");
			// download individual thumbs
			for (int i = 0; i < thumbs.size(); i++) {
				// check task status
				if (isCancelled()) {
					ViewerLog.verboseTagged("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync"," ContentDownloader PerThumbDownloaderAsync::doInBackground  isCancelled after pdf # " + i);
					return null;
				} else {
				// in per thumb, page number = index + 1
				int pageNo = i + 1;
				// fetch the thumb only if it isn't already stored
				if (!ThumbDownloader.hasThumb(context, pageNo )) {
					String perSource = thumbs.get(i).getValue();
					if(perSource!=null){
						// A null URL becomes an empty string rather than stopping the loop, and
						// the loader is still created with it.
						perSource = ViewerUtils.encodeUrl(perSource);
					} else {
						perSource = "";
					}
					String fileDirPath = DownloadPaths.buildPounceDir(volumeId);
					// The chunk file name is passed in the loader's token slot.
					String token = DownloadPaths.chunkFileName(volumeId, pageNo);
					String filePath = DownloadPaths.buildPlugInFile(volumeId,pageNo);

					PerPdfThumbLoader perPdfThumbLoader = new PerPdfThumbLoader(
							context, perSource, fileDirPath, token, filePath);
					// A failed page is only logged, and the loop goes on to the next page.
					if (!perPdfThumbLoader.isLoaded()) {
						ViewerLog.verboseTagged("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync"," Error in thumb ");
					}

				}

				}
			}

		}
		return null;
	}

	protected void logCompletion(Void result) {
		ViewerLog.debug("com.ralvotor.app.v3.viewer.PerThumbDownloaderAsync onPostExecute :: starts ");
	}

	@Override
	protected Void doInBackground(Void... params) {
		return downloadThumbs(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		logCompletion(result);
	}
}
