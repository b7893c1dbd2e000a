package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.app.Activity;
import android.os.AsyncTask;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Loads clips off the UI thread and reports them to the launching activity, which must implement
 * ClipListCallback.
 */
public class ClipListAsync extends AsyncTask {

	private static String className = "com.ralvotor.app.v3.async.ClipListAsync";

	private Activity activity;
	/**
	 * Static state is shared by every instance, so results and the loading flag outlive any single
	 * task.
	 */
	public static ArrayList<Clip> clips = new ArrayList<Clip>();
	public static int pageNumber = 1;
	public static boolean loading = false;

	String url;
	Boolean clipsOnly;

	Boolean refresh = false;

	public ClipListAsync(Activity activity, String url, Boolean refresh,
			Boolean clipsOnly) {

		this.activity = activity;

		this.url = url;
		this.refresh = refresh;
		this.clipsOnly = clipsOnly;

	}

	protected Boolean loadClips(String... s) {

		// Only one load runs at a time; a second call returns false while the first is in
		// progress.
		if (loading)
			return false;
		else
			loading = true;

		ClipListParser parser = new ClipListParser(activity, url, clipsOnly);

		clips = parser.getClips();

		return true;
	}

	/**
	 * Starts loading the clips in the background.
	 */
	public void startLoading() {

		this.execute(new String[0]);
	}

	/**
	 * Runs on the UI thread before {@link #doInBackground}.
	 */
	@Override
	protected void onPreExecute() {
		Helper.isNetworkAvailable(activity);
	}

	/**
	 * Loads the clips on a background thread.
	 */
	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadClips((String[]) arg0);
	}

	/**
	 * Called when progress is published during loading.
	 */
	@Override
	protected void onProgressUpdate(Object[] values) {
		onProgress((String[]) values);
	}

	protected void onProgress(String... values) {

	}

	/**
	 * Called after the background computation finishes. It delivers the
	 * loaded clips to the activity.
	 */
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Boolean) result);
	}

	protected void deliverResult(Boolean result) {

		if (result) {

			// A null list from the parser becomes an empty list, so callbacks never receive null.
			if (clips == null)
				clips = new ArrayList<Clip>();

			// The flag is cleared only on success; a false result leaves the callback uncalled.
			ClipListAsync.loading = false;

			if (refresh)
				((ClipListCallback) activity).onClipsRefreshed(clips);
			else
				((ClipListCallback) activity).onClipsLoaded(clips);
		}
	}

}
