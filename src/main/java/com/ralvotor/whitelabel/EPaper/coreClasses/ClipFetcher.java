/*
 * Returns a clip-list response string for one URL. It reads the cached file when the device is
 * offline and otherwise delegates to TextCache, passing the same cache root and encoded URL key.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.ralvotor.whitelabel.EPaper.data.TextCache;
import com.ralvotor.whitelabel.other.helper.FileHelper;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;

public class ClipFetcher {

	private Context context;
	private String url;

	private String contextKey, urlKey;

	public ClipFetcher(Context context, String url) {

		this.context = context;
		this.url = url;

		this.contextKey = FileHelper.getCacheRoot(context);
		this.urlKey = FileHelper.encodeFileName(url);

	}

	public String fetchResponse() {

		File file = FileHelper.getCacheFile(contextKey + urlKey);

		// Offline with a cached copy: read it instead of fetching
		if (file != null) {
			
			if (!Helper.isNetworkAvailable(context)) 
			{
				String jsonText = Helper.readFileText(file);
				return jsonText;
			}
		}

		// Reached with no cached file, or with a cached file while the network is up.
		String jsonText = (new TextCache(context, this.url, contextKey,
				this.urlKey)).load();

		return jsonText;
	}
}
