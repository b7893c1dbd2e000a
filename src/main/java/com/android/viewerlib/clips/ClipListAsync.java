/*
 * Loads clips off the main thread through ClipsLoader and reports them to the launching Activity,
 * which must implement ClipsLoadListener. The loaded list and the loading flag are static, so
 * every instance shares them and they stay readable after the task ends. The refresh flag picks
 * onClipsUpdated over onClipsLoaded.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

public class ClipListAsync extends AsyncTask<String, String, Boolean> {
	private static String logTag = "com.ralvotor.app.v3.async.ClipListAsync";
	private Activity activity;
	String sourceUrl;
	Boolean refresh = false, useCache;
	public static boolean loading = false;
	public static ArrayList<Clip> clips = new ArrayList<Clip>();
	public static int page = 1;

	public ClipListAsync() {
	}

	public ClipListAsync(Activity activity, String sourceUrl, Boolean refresh, Boolean useCache) {
		this.activity = activity;
		this.sourceUrl = sourceUrl;
		this.refresh = refresh;
		this.useCache = useCache;
	}

	@Override
	protected void onPreExecute() {
		ViewerUtils.isNetworkAvailable(activity);
	}

	/**
	 * Runs on the background thread. The return value is always true, so deliverResult always
	 * reaches the listener.
	 */
	protected Boolean loadClips(String... params) {
		ViewerLog.debug(logTag + " : async ClipListAsync : doInBackground starts ");
		loading = true;

		ClipsLoader issueLoader = new ClipsLoader(activity, useCache);
		issueLoader.loadClips(sourceUrl);
		clips = issueLoader.getClips();

		ViewerLog.debug(logTag + " : ClipListAsync : doInBackground ends");
		return true;
	}

	/**
	 * An AsyncTask can execute only once; calling this twice on the same instance throws
	 * IllegalStateException.
	 */
	public void startLoading() {
		this.execute();
	}

	protected void onProgress(String... values) {
	}

	protected void deliverResult(Boolean result) {
		if (result) {

			// A null list from the loader is replaced, so listeners always receive a list.
			if (clips == null)
				clips = new ArrayList<Clip>();

			ViewerLog.info(logTag, " onPostExecute ::_postList.size()===" + clips.size());
			loading = false;
			if (refresh) {
				((ClipsLoadListener) activity).onClipsUpdated(clips);
			} else {
				((ClipsLoadListener) activity).onClipsLoaded(clips);
			}
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {
		return loadClips(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		deliverResult(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		onProgress(values);
	}
}
