/*
 * Creates a clip from a cropped area of the page being read. onCreate reads the session token, the
 * viewer type and the crop rectangle ("cord") from the extras, binds the views and starts
 * CategoryLoadTask. That task fetches categories off the main thread and adds one radio button per
 * category. On save, onClick checks the caption and the network; collectSelection then copies the
 * crop box, the chosen category and a page key from CurrentVolume, and submitClip posts them
 * through ApiClient. ApiClient calls prepare to show a progress dialog and then onSuccess or
 * onError; on success handleResult broadcasts the new clip id and closes the activity.
 */
package com.android.viewerlib.clips;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.network.ApiCallback;
import com.android.viewerlib.network.ApiClient;
import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.core.CurrentVolume;
import com.android.viewerlib.core.ExtraInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClipActivity extends AppCompatActivity implements
        ApiCallback {

    private CreateClipActivity self;
    private RectF cropRect;
    private LinearLayout cancelButton, saveButton;
    private ScrollView categoryScroll;
    public RadioGroup categoryGroup;
    private ProgressBar progressBar;
    public ProgressDialog progressDialog;
    public String logTag = "com.ralvotor.app.v3.activity.CreateClipActivity";
    public ArrayList<ClipCategory> categories;
    /**
     * Copied from cropRect by collectSelection and sent as x0, y0, x1 and y1.
     */
    private float cropLeft, cropTop, cropRight, cropBottom;
    private String pageKey;
    /**
     * 0 means no category was chosen, and submitClip then leaves category_id out.
     */
    private int categoryId;
    private String categoryName;
    private TextView captionView, captionLabel;
    /**
     * Reused by showToast so repeated messages update a single toast.
     */
    private Toast toast;
    private Context context;
    /**
     * When non-null, the caption UI is shown and the token is sent as session_key.
     */
    public String userToken;
    /**
     * "pdf" takes the page key from the page text; any other value takes it from the volume extras
     * label.
     */
    private String viewerType;

    final ArrayList<String> categoryNames = new ArrayList<String>();
    private String caption = null;
    private ApiClient volleyRequest;

    /**
     * The caption label and field are made visible only when a token exists. Without one they keep
     * the layout's visibility, and onClick does not read the caption.
     */
    private void bindViews() {

        cancelButton = findViewById(ViewerResources.Id.ll_cancel);
        saveButton = findViewById(ViewerResources.Id.ll_save);
        captionLabel = findViewById(ViewerResources.Id.tv_caption);
        captionView = findViewById(ViewerResources.Id.et_caption);
        categoryScroll = findViewById(ViewerResources.Id.sc_category);

        progressBar = findViewById(ViewerResources.Id.progress);

        if (userToken != null) {
            captionLabel.setVisibility(View.VISIBLE);
            captionView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receives the "data" object of a successful response. If it has "clipid", clipCreated is
     * broadcast with that id and position 0. A missing "key" throws JSONException before the
     * broadcast; the exception is printed and the broadcast skipped. The activity closes for any
     * non-null result, including that JSON failure, while a null result returns and leaves it
     * open.
     */
    private void handleResult(JSONObject result) {
        ViewerLog.debugTagged(logTag, "setUpResult :: " + result);
        if (result == null) {
            return;
        }
        try {

            if (result.has("clipid")) {
                String clipId = result.getString("clipid");
                result.getString("key");

                Intent clipEventIntent = new Intent(ViewerEvents.clipCreated);
                clipEventIntent.putExtra("clip_id", clipId);
                clipEventIntent.putExtra("position", 0);
                context.sendBroadcast(clipEventIntent);

            }

        } catch (JSONException j) {
            j.printStackTrace();

        }
        self.finish();
    }

    /**
     * Fills the fields that submitClip reads. Category and page key are reset first, so a failed
     * lookup leaves null or 0 rather than values from an earlier save attempt.
     */
    private void collectSelection() {

        cropLeft = cropRect.left;
        cropTop = cropRect.top;
        cropRight = cropRect.right;
        cropBottom = cropRect.bottom;
        Log.d("clip_create", cropLeft + ">" + cropTop + ">" + cropRight + ">"
                + cropBottom);

        categoryName = null;
        categoryId = 0;
        pageKey = null;
        // categoryGroup is only created after categories load. Before that, or with none loaded,
        // no category is sent.
        if (categoryGroup != null) {
            int selectedId = categoryGroup.getCheckedRadioButtonId();
            View selectedButton = categoryGroup.findViewById(selectedId);
            int index = categoryGroup.indexOfChild(selectedButton);
            // With no button checked the index is -1 and categoryId stays 0, which submitClip
            // omits. Radio ids equal list indexes, as set in bindCategoryButtons.
            if (index >= 0) {
                categoryName = categories.get(index).getName();
                categoryId = categories.get(index).getId();
            }

        }

        // For pdf, the key is the text of the page at the current progress. Otherwise it is the
        // label of the extras entry at progress - 1, so progress 3 reads index 2. Any exception,
        // such as an index out of range, shows a toast and leaves pageKey null, which makes
        // submitClip stop.
        try {
            if (viewerType.equalsIgnoreCase("pdf")) {
                pageKey = CurrentVolume.getPage(CurrentVolume.getProgress())
                        .getText();
            } else {
                ExtraInfo extraInfo = (ExtraInfo) CurrentVolume.getExtras().get(
                        CurrentVolume.getProgress() - 1);
                pageKey = extraInfo.getLabel();

            }

        } catch (Exception e) {
            showToast("Please try later.");
        }

    }

    /**
     * Stops with a toast when collectSelection found no page key. Otherwise it sends platform
     * "android", the crop box as strings (x0/y0 left/top, x1/y1 right/bottom) and the page key.
     * session_key, caption and category_id are added only when non-null or non-zero.
     */
    private void submitClip() {
        if (pageKey == null) {
            showToast("Please try later.");
            return;
        }

        ViewerLog.debug(logTag + " category_name " + categoryName);

        ViewerLog.debugTagged(logTag, "" + cropLeft);
        ViewerLog.debugTagged(logTag, "" + cropTop);
        ViewerLog.debugTagged(logTag, "" + cropRight);
        ViewerLog.debugTagged(logTag, "" + cropBottom);
        // The session token itself is kept out of the log
        ViewerLog.debugTagged(logTag, "userToken" + (userToken == null ? null : "***"));
        ViewerLog.debugTagged(logTag, "page_key" + pageKey);
        ViewerLog.debugTagged(logTag, "caption" + caption);
        ViewerLog.debugTagged(logTag, "category_id" + categoryId);

        HashMap<String, String> params = new HashMap<String, String>();

        try {

            params.put("platform", "android");
            params.put("x0", "" + cropLeft);
            params.put("y0", "" + cropTop);
            params.put("x1", "" + cropRight);
            params.put("y1", "" + cropBottom);
            params.put("page_key", pageKey);

            if (userToken != null) {
                params.put("session_key", userToken);
            }
            if (caption != null) {
                params.put("caption", caption);
            }
            if (categoryId != 0) {
                params.put("category_id", "" + categoryId);
            }

        } catch (Exception e) {
            ViewerLog.debugTagged(logTag, e.toString());
        }

        // A new client per submission, with this activity as the callback for prepare, onSuccess
        // and onError.
        volleyRequest = new ApiClient(context, this);

        String url = "https://api.newsviewer.example/v1/clip/create";
        String tag = "CreateClip.Volley";
        // The result arrives in onSuccess or onError; prepare shows the progress dialog for this
        // request.
        volleyRequest.postJsonObject(url, tag, params);

    }

    /**
     * Called from onDestroy so that a dialog still showing is closed along with the activity.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Dismisses the progress dialog and picks a message by Volley error type. The checks run in
     * order and the first match decides; an unlisted type keeps the generic text. The activity
     * stays open, so the user can retry.
     */
    @Override
    public void onError(VolleyError e, String extra) {
        ViewerLog.debugTagged(logTag, "VError >>");
        if (progressDialog != null)
            progressDialog.dismiss();

        String errorMsg = "Failed to create clip.Please try later.";

        if (e instanceof NetworkError) {
            errorMsg = "Sorry, no internet connectivity.";
        } else if (e instanceof ServerError) {
            errorMsg = "Failed to create clip.Please try later."
                    + "  server error ";

        } else if (e instanceof AuthFailureError) {
            errorMsg = "Failed to create clip.Please try later."
                    + "  AuthFailureError ";

        } else if (e instanceof ParseError) {
            errorMsg = "Failed to create clip.Please try later."
                    + "  ParseError ";

        } else if (e instanceof NoConnectionError) {
            errorMsg = "Failed to create clip.Please try later."
                    + "  NoConnectionError ";

        } else if (e instanceof TimeoutError) {
            errorMsg = "Failed to create clip.Please try later."
                    + "  TimeoutError ";

        }
        showToast(errorMsg);
        ViewerLog.debugTagged(logTag, errorMsg);
    }

    /**
     * Updates the text of the current toast while its view is on screen; otherwise a new toast is
     * made. The Toast built in onCreate has no view, so the first call always creates a fresh one.
     */
    public void showToast(String text) {
        if (toast.getView() == null || !toast.getView().isShown()) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else
            toast.setText(text);
        toast.show();
    }

    /**
     * Counts as success only if "status" is present and true and "data" exists; the data object
     * then goes to handleResult. A JSON type error is only logged, and the activity stays open
     * with the dialog already dismissed.
     */
    @Override
    public void onSuccess(JSONObject result, String extra) {
        ViewerLog.debugTagged(logTag, " VResponse " + result.toString());
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (result.has("status") && result.getBoolean("status")
                    && result.has("data")) {
                JSONObject data = result.getJSONObject("data");
                handleResult(data);
            } else {
                showToast("Failed to create clip.Please try later.");
            }

        } catch (JSONException j) {
            ViewerLog.debugTagged(logTag, j.toString());
        }
    }

    /**
     * Called by ApiClient before the request. The dialog cannot be cancelled, so it stays until
     * onSuccess, onError or onDestroy dismisses it.
     */
    @Override
    public void prepare() {
        progressDialog = new ProgressDialog(self);
        progressDialog.setTitle("Creating clip...");
        progressDialog.setMessage("Please wait.");

        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        progressDialog.show();

    }

    /**
     * Cancel closes the activity. For a signed-in user, Save first reads the caption and rejects
     * it if longer than 140 characters: 141 characters shows a toast and sends nothing. The click
     * is then tracked, and only with a network are the selection collected and the clip submitted.
     */
    public void onClick(View v) {
        if (v == cancelButton) {
            self.finish();
        } else if (v == saveButton) {
            ViewerLog.debugTagged(logTag, " clip save clicked");
            if (userToken != null) {
                caption = captionView.getText().toString();
                if (caption != null && caption.length() > 140) {
                    Toast.makeText(self,
                            "Only 140 characters allowed in caption",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            ViewerUtils.trackEvent(context, "clip_create", "clicked",
                    "CreateClipActivity", 0);

            if (ViewerUtils.isNetworkAvailable(self)) {
                collectSelection();
                submitClip();

            } else {
                showToast("Sorry, no internet connectivity.");
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        setContentView(ViewerResources.Layout.clipdata);
        context = this;
        // Gives showToast an object to check before any message has been shown.
        toast = new Toast(context);

        Bundle extras = getIntent().getExtras();
        // Without extras there is no crop box or viewer type, so the activity closes at once.
        if (extras == null) {
            finish();
            return;
        }
        userToken = extras.getString("userToken");
        viewerType = extras.getString("viewer_type");
        // The crop rectangle arrives as a RectF under "cord"; collectSelection reads it on save.
        cropRect = (RectF) extras.get("cord");

        bindViews();
        CategoryLoadTask task = new CategoryLoadTask();
        task.execute();

    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Fetches the category list in doInBackground through loadCategories, then builds the radio
     * buttons in onPostExecute through deliverResult, so the network call stays off the main
     * thread. It writes the outer categories field, which collectSelection later indexes.
     */
    public class CategoryLoadTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Returns true only for a non-null, non-empty list. The cancel check comes before
         * getCategories, so a task cancelled by then skips that call and reports failure.
         */
        protected Boolean loadCategories(Void... params) {
            Boolean success = false;
            String url = "https://api.newsviewer.example/v1/clip/getcategories";

            ClipCategoryLoader loader = new ClipCategoryLoader(context, url);

            if (isCancelled()) {
                ViewerLog.debugTagged(logTag,
                        "task canselled .....returning from backdround>>>>>>>>>>>>>>>");
                return success;

            }

            categories = loader.getCategories();
            if (categories != null && categories.size() > 0) {
                success = true;
            }
            return success;

        }

        /**
         * Each radio id is set to its list index 0..n-1, and buttons are added in list order, so
         * the child index that collectSelection reads matches the categories index. No button
         * starts checked, so saving without a choice sends no category.
         */
        public void bindCategoryButtons() {
            categoryGroup = new RadioGroup(self);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 8, 0, 8);
            for (int i = 0; i < categories.size(); i++) {
                RadioButton rb = new RadioButton(self);
                rb.setId(i);
                rb.setText(categories.get(i).getName());
                rb.setTextColor(getResources().getColor(
                        ViewerResources.Color.Black));
                rb.setTextSize(16);
                rb.setLayoutParams(params);
                categoryGroup.addView(rb);

            }

            categoryScroll.addView(categoryGroup);

        }

        /**
         * On failure with no network, the spinner is hidden and a connectivity toast shown. On
         * failure with a network, the spinner stays and no buttons appear. On success, the spinner
         * is hidden, the scroll area shown and the buttons built.
         */
        protected void deliverResult(Boolean b) {
            super.onPostExecute(b);

            if (!b && !ViewerUtils.isNetworkAvailable(context)) {
                progressBar.setVisibility(View.GONE);
                showToast("Sorry, no internet connectivity.");

            }

            if (b) {
                progressBar.setVisibility(View.GONE);
                categoryScroll.setVisibility(View.VISIBLE);
                bindCategoryButtons();

            }

        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadCategories(params);
        }

        @Override
        protected void onPostExecute(Boolean b) {
            deliverResult(b);

        }

    }
}
