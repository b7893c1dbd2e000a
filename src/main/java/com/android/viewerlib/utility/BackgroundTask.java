package com.android.viewerlib.utility;

import android.os.AsyncTask;

import java.util.concurrent.RejectedExecutionException;

/**
 * AsyncTask whose safeExecute runs it on the shared thread pool, so page renders do not wait
 * behind each other, and drops the task when the pool refuses it.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public void safeExecute(Params... params) {
		try {
			// Runs on the shared pool instead of the default serial executor, so tasks run side by
			// side.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} catch (RejectedExecutionException e) {
			// A refused task is only logged and never runs.
			ViewerLog.debug("com.android.viewerlib.utility.BackgroundTask safeExecute rejected " + e.getMessage());
		}
	}
}
