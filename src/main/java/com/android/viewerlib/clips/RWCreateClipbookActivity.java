/*
 * Lets the signed-in user create a named clipbook. onCreate reads the session key, the clip id and
 * two flags from the intent. createClipbook rejects an empty name and starts CreateClipbookTask,
 * which swaps the action row for a progress bar, posts the name with the session key and toasts
 * the outcome. Cancel and an answered request both end in returnToList, which reopens the clipbook
 * list popup for this clip unless the screen came from the user profile.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.viewerlib.ViewerResources.Id;
import com.android.viewerlib.ViewerResources.Layout;
import com.android.viewerlib.download.HttpHelper;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RWCreateClipbookActivity extends Activity {
	private static final String logTag = "com.ralvotor.app.v3.activity.RWClipbookListPopupActivity";
	private Context context;
	private RWCreateClipbookActivity activity;
	private String clipId;
	private String sessionKey;
	private Boolean reloadClipList = false;
	private Boolean fromUserProfile = false;
	private TextView nameInput;
	private ProgressBar progressBar;
	private CreateClipbookTask createTask;
	private RelativeLayout actionLayout;
	private Button createButton;

	private void bindViews() {
		nameInput = findViewById(Id.et_clipbook_name);
		progressBar = findViewById(Id.pbProgressFull);
		createButton = findViewById(Id.btn_create_clipbook);
		actionLayout = findViewById(Id.rl_clipbook_action);

	}

	/**
	 * Starts a fresh list popup rather than returning to one, since the list finishes itself in
	 * onStop; when opened from the user profile it only closes.
	 */
	private void returnToList() {
		if (!fromUserProfile) {
			Intent intent = new Intent(context, RWClipbookListPopupActivity.class);
			intent.putExtra("clip_id", clipId);
			startActivity(intent);
		}
		finish();
	}

	public void cancel(View v) {
		reloadClipList = false;
		returnToList();
	}

	public void createClipbook(View v) {
		ViewerLog.debugTagged(logTag, "creating clipbook>>" + nameInput.getText().toString());
		String clipBookName = nameInput.getText().toString();
		// getText().toString() yields a string, so the empty check is what matters; a name of only
		// spaces is not empty and passes.
		if (clipBookName == null || clipBookName.isEmpty()) {
			Toast.makeText(context, "Please enter clipbook name", Toast.LENGTH_SHORT).show();
			return;
		}
		createTask = new CreateClipbookTask(clipBookName);
		createTask.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.viewer_create_clipbook);
		context = this;
		activity = this;
		ViewerLog.debugTagged(logTag, "onCreate");

		sessionKey = ViewerUtils.getRwToken(context);
		// finish() does not end onCreate, so the form is still set up;
		// CreateClipbookTask.onPreExecute checks sessionKey again before any request.
		if (sessionKey == null) {
			ViewerLog.debugTagged(logTag, "user not logged in");
			Toast.makeText(context, "Please login", Toast.LENGTH_SHORT).show();
			finish();
		}
		clipId = getIntent().getStringExtra("clip_id");
		reloadClipList = getIntent().getBooleanExtra("reload_cliplist", false);
		fromUserProfile = getIntent().getBooleanExtra("from_user_profile", false);
		ViewerUtils.trackScreen(activity, "createclipbookpopup");
		bindViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (createTask != null && createTask.getStatus() == AsyncTask.Status.RUNNING) {
			createTask.cancel(true);
		}

	}

	/**
	 * Runs after onCreate too, so every resume shows the action row and hides the progress bar.
	 */
	@Override
	public void onResume() {
		super.onResume();
		progressBar.setVisibility(View.GONE);
		actionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts the session key and the clipbook name to the create endpoint and reports the outcome
	 * on the UI thread.
	 */
	private class CreateClipbookTask extends AsyncTask<String, String, String> {
		String clipbookName;

		public CreateClipbookTask(String pClipbookName) {
			clipbookName = pClipbookName;
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;

			String url = "https://api.clipserver.example/v1/clipbook/create";
			ViewerLog.debugTagged(logTag + ".Async_CreateClipbook", "doInBackground::api>>clipbbok_name>>"
					+ "https://api.clipserver.example/v1/clipbook/create" + "  " + clipbookName);

			List<NameValuePair> params1 = new ArrayList<NameValuePair>(2);
			params1.add(new BasicNameValuePair("session_key", sessionKey));
			params1.add(new BasicNameValuePair("name", clipbookName));
			json = HttpHelper.postForm(url, params1);
			ViewerLog.debugTagged(logTag + ".Async_CreateClipbook", "doInBackground::json>>>>>>>>>>>>>>>> " + json);

			return json;
		}

		/**
		 * Cancelling here ends the task before doInBackground runs and skips onPostExecute, so the
		 * action row stays visible.
		 */
		@Override
		protected void onPreExecute() {

			if (!ViewerUtils.isNetworkAvailable(activity)) {
				Toast.makeText(context, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
				this.cancel(true);
				return;
			}
			if (sessionKey == null) {
				Toast.makeText(context, "Please log in", Toast.LENGTH_SHORT).show();
				this.cancel(true);
				return;
			}
			// Swaps the action row for the progress bar while the request is in flight.
			progressBar.setVisibility(View.VISIBLE);
			actionLayout.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(String json) {
			ViewerLog.debugTagged(logTag + ".Async_CreateClipbook", "onPostExecute>>");
			super.onPostExecute(json);

			// On a null response the form is shown again so the user can retry, and no
			// return to the list happens.
			if (json == null) {
				Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				actionLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				try {
					JSONObject clipbookaddJSON = new JSONObject(json);
					// After the success toast or the refusal toast, and also after an unparsable
					// response, control falls through to returnToList.
					if (clipbookaddJSON.has("status") && clipbookaddJSON.getBoolean("status")) {
						Toast.makeText(context, "Clipbook created", Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(context, "Unable to create clipbook.Please try later.", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {

				}
			}
			returnToList();
		}

	}
}
