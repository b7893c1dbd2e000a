/*
 * Lists the signed-in user's clipbooks for one clip in a popup and lets each row add that clip to
 * its clipbook or remove it. onCreate reads the session key and clip id, binds views and starts
 * ClipbookLoadTask, which calls back into showClipbooks with the result. Each row's button carries
 * a tag with the clipbook id and its next action; a click starts AddClipToClipbookTask, whose
 * response relabels and retags that button. createClipBook leads to RWCreateClipbookActivity, and
 * the popup finishes whenever it stops.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.viewerlib.ViewerResources.Id;
import com.android.viewerlib.ViewerResources.Layout;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.HttpHelper;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.utility.ViewerLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RWClipbookListPopupActivity extends Activity implements ClipbookListView {

	private static final String logTag = "com.ralvotor.app.v3.activity.RWClipbookListPopupActivity";
	private Context context;
	private RWClipbookListPopupActivity activity;
	private String clipId;
	private String sessionKey;
	private LinearLayout listLayout;
	private ProgressBar progressBar;
	private TextView emptyView;
	private ClipbookLoadTask loadTask;
	private ArrayList<ClipBook> clipbooks;
	private AddClipToClipbookTask addTask;
	private Button createButton;
	private Button addButton;
	/**
	 * Shared scratch field rewritten for each row in showClipbooks; only the current row's value
	 * is meaningful.
	 */
	private Boolean alreadyAdded;
	/**
	 * Set by AddClipToClipbookTask on its worker thread and cleared in its onPostExecute; a task
	 * that finds it already set cancels itself.
	 */
	private Boolean loading = false;

	private void bindViews() {
		listLayout = findViewById(Id.ll_clipbooks);
		progressBar = findViewById(Id.pbProgressFull);
		emptyView = findViewById(Id.tv_no_clipbook);
		createButton = findViewById(Id.btn_create_clipbbok);

	}

	/**
	 * Does nothing when offline or without a session key, so the progress bar keeps spinning and
	 * no list appears. The session key and clip id go into the URL as path segments.
	 */
	private void loadClipbooks() {
		if (ViewerUtils.isNetworkAvailable(context) && sessionKey != null) {
			String url = "https://api.clipserver.example/v1/clipbook/getallbyuser/session_key/" + sessionKey + "/clip_id/"
					+ clipId;
			loadTask = new ClipbookLoadTask(activity, url);
			loadTask.execute();

		}
	}

	@Override
	public void showClipbooks(ArrayList<ClipBook> clipbooks) {
		// Called from ClipbookLoadTask.onPostExecute on the UI thread; an empty list stands both
		// for no clipbooks and for a failed load.
		this.clipbooks = clipbooks;
		progressBar.setVisibility(View.GONE);
		if (this.clipbooks == null || this.clipbooks.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {

			// Rows are appended to listLayout without clearing it first, so each call adds a full
			// set of rows.
			for (int i = 0; i < this.clipbooks.size(); i++) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				LinearLayout child = (LinearLayout) inflater.inflate(Layout.clipbook_item, null);
				ClipBook clipbookModel = this.clipbooks.get(i);
				((TextView) child.findViewById(Id.tv_clipbook_name)).setText(clipbookModel.getName());
				// addButton is overwritten for every row; the click listener works on the clicked
				// view v instead, so each row acts on its own button.
				addButton = child.findViewById(Id.btn_addToClipbook);

				alreadyAdded = clipbookModel.getAlreadyAdded();
				// The tag stores the action the button will perform next. For example, clipbook 42
				// that already holds the clip gets the label Remove and the tag "42!@#Remove".
				if (alreadyAdded) {
					addButton.setText("Remove");
					ViewerLog.debugTagged(logTag, " inside already added true setting button new tag "
							+ clipbookModel.getClipBookId() + "  Remove");
					addButton.setTag(null);
					addButton.setTag(clipbookModel.getClipBookId() + "!@#Remove");

				} else {
					addButton.setText("Add");
					ViewerLog.debugTagged(logTag, " inside already added false setting button new tag "
									+ clipbookModel.getClipBookId() + "  Add");
					addButton.setTag(null);
					addButton.setTag(clipbookModel.getClipBookId() + "!@#Add");

				}
				addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only one add/remove request runs at a time: clicks while the last task
						// is RUNNING are logged and dropped.
						if (addTask == null || addTask.getStatus() != AsyncTask.Status.RUNNING) {
							// the tag holds "<clipbookId>!@#<Add|Remove>"
							String data = v.getTag().toString();
							// The characters in "!@#" are literal in a regex, so "42!@#Add" splits
							// into "42" and "Add".
							String[] parts = data.split("!@#");
							String clipbookId = parts[0];
							String action = parts[1];
							Button button = (Button) v;
							ViewerLog.debugTagged(logTag, "button tag and text >>>" + v.getTag().toString() + "  "
											+ button.getText());
							ViewerLog.debugTagged(logTag, "button action >>>" + action);
							// Either the tag or the visible label saying Remove selects removal;
							// the progress label set here stays until the task reports back.
							if (action.equals("Remove") || button.getText().equals("Remove")) {
								action = "Remove";
								button.setText("Removing...");
							} else {
								action = "Add";
								button.setText("Adding...");
							}

							ViewerUtils.trackEvent(context, action, "click", "RWClipbookListPopupActivity", 0);
							// The clicked button is passed along so the task can relabel and retag
							// this row when the response arrives.
							addTask = new AddClipToClipbookTask(clipId, clipbookId, action, button);
							addTask.execute();
						} else {

							ViewerLog.debugTagged(logTag, "onClick already loading >>");

						}

					}
				});

				listLayout.addView(child);
			}

		}

	}

	public void close(View v) {
		finish();
	}

	/**
	 * When offline it shows a toast. Without a session key the user goes to the login screen from
	 * ViewerSettings, when one is configured. Otherwise it opens the create screen for this clip
	 * and finishes, since that screen relaunches this list when it is done.
	 */
	public void createClipBook(View v) {

		if (!ViewerUtils.isNetworkAvailable(activity)) {
			Toast.makeText(context, "Sorry, no internet connectivity.", Toast.LENGTH_SHORT).show();
			return;
		}
		if (sessionKey == null) {
			Toast.makeText(context, "Please login", Toast.LENGTH_SHORT).show();
			Class loginClass = ViewerSettings.getInstance().getLoginClass();
			if (loginClass != null)
				startActivity(new Intent(this, loginClass));
			return;
		}
		Intent intent = new Intent(this, RWCreateClipbookActivity.class);
		intent.putExtra("clip_id", clipId);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.viewer_clipbooklistpopup);
		context = this;
		activity = this;
		ViewerLog.debugTagged(logTag, "onCreate");

		sessionKey = ViewerUtils.getRwToken(context);
		// finish() does not end onCreate, so binding and loading still run; loadClipbooks then
		// skips the fetch because sessionKey is null.
		if (sessionKey == null) {
			Toast.makeText(context, "Please login", Toast.LENGTH_SHORT).show();
			finish();
		}
		clipId = getIntent().getStringExtra("clip_id");
		if (clipId == null) {
			Toast.makeText(context, "Unable to load clipbooks", Toast.LENGTH_SHORT).show();
			finish();
		}
		ViewerUtils.trackScreen(activity, "clipbooklistpopup");
		bindViews();

		loadClipbooks();

	}

	/**
	 * Cancels whichever task is still running, so its result goes to onCancelled rather than
	 * onPostExecute and no button or list is updated after this screen is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (addTask != null && addTask.getStatus() == AsyncTask.Status.RUNNING) {
			addTask.cancel(true);
		}

		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	/**
	 * Finishing on every stop closes the popup whenever another screen covers it, such as the
	 * create or login screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		finish();
	}

	/**
	 * Posts one add or remove request for a clip and clipbook pair, then updates the row's button
	 * from the JSON status. It reads sessionKey, loading, context and activity from the enclosing
	 * activity.
	 */
	private class AddClipToClipbookTask extends AsyncTask<String, String, String> {
		String clipId;
		String clipbookId;
		String action;
		Button button;

		public AddClipToClipbookTask(String clipId, String clipbookId, String action, Button button) {
			this.clipId = clipId;
			this.clipbookId = clipbookId;
			this.action = action;
			this.button = button;
		}

		@Override
		protected String doInBackground(String... params) {
			String json = null;
			// cancel(true) does not leave this method; it interrupts this worker thread, and
			// whatever result follows goes to onCancelled instead of onPostExecute.
			if (loading) {
				ViewerLog.debugTagged(logTag + ".Async_AddClipToClipbook", "doInBackground already loading >>");
				this.cancel(true);
			}
			loading = true;
			String url;
			// Only "Remove", in any letter case, picks the remove endpoint; any other action adds.
			if (action.equalsIgnoreCase("Remove")) {
				url = "https://api.clipserver.example/v1/clipbook/removeclip";
			} else {
				url = "https://api.clipserver.example/v1/clipbook/addclip";
			}
			ViewerLog.debugTagged(logTag + ".Async_AddClipToClipbook",
					"doInBackground::api>>clip_id>>clipbbok_id>>action" + url + "  " + clipId + "  "
							+ clipbookId + "   " + action);
			List<NameValuePair> params1 = new ArrayList<NameValuePair>(3);
			params1.add(new BasicNameValuePair("session_key", sessionKey));
			params1.add(new BasicNameValuePair("clip_id", clipId));
			params1.add(new BasicNameValuePair("clipbook_id", clipbookId));
			json = HttpHelper.postForm(url, params1);
			ViewerLog.debugTagged(logTag + ".Async_AddClipToClipbook", "doInBackground::jsonForAdClip>>>>>>>>>>>>>>>> "
					+ json);

			return json;
		}

		/**
		 * Runs on the UI thread before the request; cancelling here ends the task before
		 * doInBackground runs, and onPostExecute is not called.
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
		}

		@Override
		protected void onPostExecute(String json) {
			ViewerLog.debugTagged(logTag + ".Async_AddClipToClipbook", "onPostExecute>>");
			super.onPostExecute(json);
			// Cleared first, so every delivered result, null or not, ends the in-flight mark.
			loading = false;
			if (json == null) {
				Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
				return;
			} else {
				try {
					JSONObject clipbookaddJSON = new JSONObject(json);

					// Success flips the button to the opposite action: a finished Add on clipbook
					// 42 leaves the label Remove and the tag "42!@#Remove".
					if (clipbookaddJSON.has("status") && clipbookaddJSON.getBoolean("status")) {
						String remaingAction;
						if (action.equalsIgnoreCase("Remove")) {
							remaingAction = "Add";
						} else {
							remaingAction = "Remove";
						}
						button.setText(remaingAction);
						ViewerLog.debugTagged(logTag + ".Async_AddClipToClipbook",
								" inside if setting button new tag " + clipbookId + "  " + remaingAction);
						button.setTag(null);
						button.setTag(clipbookId + "!@#" + remaingAction);

					} else {

						// When the server refuses, the button goes back to the action just tried,
						// so the user can try it again.
						Toast.makeText(context, "Unable to " + action.toLowerCase() + " clip.Please try later.",
								Toast.LENGTH_SHORT).show();
						button.setText(action);
						ViewerLog.debugTagged(logTag + ".Async_AddClipToClipbook",
								" inside else setting button new tag " + clipbookId + "  " + action);
						button.setTag(null);
						button.setTag(clipbookId + "!@#" + action);

					}

				} catch (Exception e) {

				}
			}
		}

	}
}
