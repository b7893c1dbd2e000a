/*
 * Fetches a clip list for an Activity that must implement ClipsResultListener. fetchClips sends a
 * request through ApiClient with this object as the callback. onSuccess accepts only its own tag
 * and a true status, then stores the response. loadClips hands it to LoadClipsTask, which parses
 * it with ClipsParser in the background. The task reports onClipsReady for a non-empty list and
 * onClipsFailed otherwise.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipListController implements ApiCallback {

	private JSONObject response;
	private final Context context;
	private boolean hasMore = true;
	private Activity activity;
	private int page = 1;
	private ArrayList<Clip> clips;
	private Boolean newestFirst;

	public ClipListController(Activity activity) {
		context = activity;
		this.activity = activity;
	}

	private void loadClips() {
		if (response == null) {
			((ClipsResultListener) activity).onClipsFailed();
			return;
		}
		new LoadClipsTask().execute();

	}

	/**
	 * Reads the response and newestFirst fields on the background thread. It also writes the clips
	 * field, which is read back in onPostExecute.
	 */
	private class LoadClipsTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {

			ClipsParser parser = new ClipsParser(context);
			// newestFirst must be non-null here because it is unboxed; fetchClips sets it before
			// the request is sent.
			if (newestFirst)
				parser.loadClips(response);
			else
				parser.loadClipsDirect(response);
			clips = parser.getClips();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		protected void showResult(Boolean result) {

			if (clips != null && clips.size() > 0) {
				((ClipsResultListener) activity).onClipsReady(clips);
			} else {
				hasMore = false;
				((ClipsResultListener) activity).onClipsFailed();
			}
		}

	}

	@Override
	public void prepare() {

	}

	@Override
	public void onError(VolleyError error, String source) {
		((ClipsResultListener) activity).onClipsFailed();
	}

	public void fetchClips(String url, Boolean newestFirst) {
		ApiClient client = new ApiClient(context, this);
		this.newestFirst = newestFirst;
		// The tag passed here must match the tag checked in onSuccess; responses with any other
		// tag are ignored.
		client.getFreshJsonObject(url, true, "all.issues.volley.tag");

	}

	@Override
	public void onSuccess(JSONObject response, String source) {
		if (source.equalsIgnoreCase("all.issues.volley.tag")) {

			try {
				// A null reply, a missing status or a false status all end in onClipsFailed, after
				// any error code is checked.
				if (response == null
						|| !response.has("status")
						|| !response.getBoolean("status")) {

					if (response != null && response.has("error")) {
						JSONObject error = response.getJSONObject("error");
						// Code 1102 clears hasMore; code 1001 sends the session-expired broadcast
						// before the failure is reported.
						if (error.has("code") && error.getInt("code") == 1102) {
							hasMore = false;
						}
						if (error.has("code") && error.getInt("code") == 1001) {
							// SESSION expired
							Intent intent = new Intent();
							intent.setAction("android.SessionExpiredReceiver");
							activity.sendBroadcast(intent);
						}

					}
					((ClipsResultListener) activity).onClipsFailed();
					return;
				}

				this.response = response;
				loadClips();

			} catch (JSONException e) {

				return;
			}

		}

	}

}
