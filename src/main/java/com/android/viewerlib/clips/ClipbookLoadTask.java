/*
 * Fetches the user's clipbooks off the main thread and hands them to the activity that launched
 * it. doInBackground builds a ClipBookLoader from the stored activity and URL, and counts the load
 * as a success only when it yields a non-empty list. onPostExecute then passes that list, or an
 * empty one, to the activity through ClipbookListView.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;

public class ClipbookLoadTask extends AsyncTask<String, String, Boolean> {
	private ArrayList<ClipBook> clipbooks = new ArrayList<ClipBook>();
	private Activity activity;
	String apiUrl;

	public ClipbookLoadTask(Activity activity, String apiUrl) {
		this.activity = activity;
		this.apiUrl = apiUrl;

	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean isSuccess = false;

		// the url carries the session key, which must not reach the log
		String loggedUrl = apiUrl == null ? null : apiUrl.replaceAll("session_key/[^/]*", "session_key/***");
		ViewerLog.debugTagged(
				"com.ralvotor.app.v3.activity.RWClipbookListPopupActivity" + ".Async_LoadClipBooks",
				"doInBackground::apiurl>>" + loggedUrl);
		ClipBookLoader clippbookloader = new ClipBookLoader(activity, apiUrl);

		// Cancellation is checked once, before the fetch; a cancel that arrives later still lets
		// the loader run.
		if (isCancelled()) {
			ViewerLog.debugTagged(
					"com.ralvotor.app.v3.activity.RWClipbookListPopupActivity" + ".Async_LoadClipBooks",
					"task canselled .....returning from backdround>>>>>>>>>>>>>>>");
			return isSuccess;
		}
		clipbooks = clippbookloader.getClipBooks();
		if (clipbooks != null && clipbooks.size() > 0) {
			isSuccess = true;
		}

		return isSuccess;

	}

	/**
	 * Runs on the UI thread and is skipped if the task was cancelled; the activity must implement
	 * ClipbookListView or the cast throws.
	 */
	@Override
	protected void onPostExecute(Boolean isSuccess) {
		if (isSuccess) {
			ViewerLog.debugTagged(
					"com.ralvotor.app.v3.activity.RWClipbookListPopupActivity" + ".Async_LoadClipBooks",
					"clipbooklist size>>" + clipbooks.size());
			((ClipbookListView) activity).showClipbooks(clipbooks);
		} else {
			((ClipbookListView) activity).showClipbooks(new ArrayList<ClipBook>());
		}
	}

}
