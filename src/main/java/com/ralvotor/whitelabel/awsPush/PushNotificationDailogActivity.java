/*
 * Shows a pushed notification's alert text in a popup-style activity and lets the user open the
 * linked content or dismiss it. onCreate reads the "type" and "alert" extras and a JSON string
 * extra, then pulls fields from it with getJsonString. It picks the two-button or single-button
 * layout and stores the fields that onClick later uses to choose where to go. On the view button,
 * onClick branches on the button label and then the type, logs a tap with AnalyticsTracker for the
 * content types, starts the target screen and closes the activity. An empty alert closes the
 * activity at once.
 */
package com.ralvotor.whitelabel.awsPush;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationDailogActivity extends Activity implements View.OnClickListener {

    private Dialog dialog;
    private TextView messageView;
    private TextView viewButton, cancelTwoButton, cancelSingleButton;
    private LinearLayout twoButtonLayout, singleButtonLayout;

    private JSONObject notificationData;
    /**
     * Start empty so the equalsIgnoreCase calls never meet null when extras are absent;
     * Bundle.getString with a default also returns the default for a missing key.
     */
    private String type = "", alertText = "", postId = "", content = "", alertMessage = "", sentOn = "", guid = "", weblinkUrl = "", notificationId = "";

    /**
     * Returns "" for a null object, a missing key or a JSONException; if the JSON extra failed to
     * parse, every field read through here is "".
     */
    private String getJsonString(JSONObject object, String key) {
        if (object != null) {
            try {
                return object.has(key) ? object.getString(key) : "";
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Finishing after startActivity removes the popup from the back stack behind the title screen.
     */
    private void openTitleDetail(Context context, String titleId) {
        Logger.debug("AsyncHttpClient", "loading title detail>>>");
        Intent intent = new Intent(context, GoToTitleActivity.class);
        intent.putExtra("title_id", titleId);
        startActivity(intent);
        finish();
    }

    private void openAlertPage(String postId, String alertText) {
        // Opens the story by its post id
        Helper.fetchStoryAndOpen(this, postId, false, "");
        finish();
    }

    /**
     * Passes the url to WebViewActivity under the "url" extra, then closes the popup.
     */
    private void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_view: {
                // The label, not the type, selects the web route: onCreate sets "Open Link" only
                // when a weblink exists and there is no usable post id or content, or when the
                // type is general or empty.
                if (viewButton.getText().equals("Open Link")) {
                    openWebView(this, weblinkUrl);
                    return;
                } else {
                    // Title promotions pass content as the id to both analytics and the title
                    // screen, while post and breaking news pass postId.
                    if (type.equalsIgnoreCase("TITLE_PROMOTION")) {
                        AnalyticsTracker.getInstance(this).trackNotificationTap(alertMessage, type, sentOn, content, guid, notificationId);
                        openTitleDetail(this, content);
                        return;
                    } else if (type.equalsIgnoreCase("post_promotion") || type.equalsIgnoreCase("breaking_news")) {
                        AnalyticsTracker.getInstance(this).trackNotificationTap(alertMessage, type, sentOn, postId, guid, notificationId);
                        openAlertPage(postId, alertText);
                        return;
                    } else if (type.equalsIgnoreCase("livetv_promotion")) {
                        AnalyticsTracker.getInstance(this).trackNotificationTap(alertMessage, type, sentOn, postId, guid, notificationId);
                        // Unlike the other branches, this one does not finish here or return.
                        Helper.openLiveVideo(this);
                    } else {
                        // Any other type does nothing and keeps the popup open.
                        return;
                    }
                }
            }
            // live TV falls through to close the dialog
            case R.id.tv_dialog_cancel_two:
            case R.id.tv_dialog_cancl_single:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_popup_notification);

        this.dialog = new Dialog(this);

        messageView = findViewById(R.id.tv_dialog_message);

        twoButtonLayout = findViewById(R.id.ll_two_btn);
        viewButton = findViewById(R.id.tv_dialog_view);
        cancelTwoButton = findViewById(R.id.tv_dialog_cancel_two);

        singleButtonLayout = findViewById(R.id.ll_single_btn);
        cancelSingleButton = findViewById(R.id.tv_dialog_cancl_single);

        // All three buttons go through onClick, which tells them apart by view id.
        cancelTwoButton.setOnClickListener(this);
        cancelSingleButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the extra is missing, "" fails to parse and notificationData stays null.
            String dataStr = bundle.getString("NOTIFICATION_Bundle", "");
            try {
                notificationData = new JSONObject(dataStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            type = bundle.getString("type", "");
            alertMessage = bundle.getString("alert", "");
        }

        // An empty alert skips all setup and finishes the activity.
        if (alertMessage != null && !TextUtils.isEmpty(alertMessage)) {
            messageView.setText(alertMessage);
            weblinkUrl = getJsonString(notificationData, "weblink_url");
            sentOn = getJsonString(notificationData, "sent_on");
            guid = getJsonString(notificationData, "guid");
            notificationId = getJsonString(notificationData, "notification_id");

            // For these content types the layout depends on the JSON; if notificationData is null,
            // or the type matches no branch, the visibilities stay as the layout XML defines them.
            if (type.equalsIgnoreCase("post_promotion") ||
                    type.equalsIgnoreCase("TITLE_PROMOTION") ||
                    type.equalsIgnoreCase("breaking_news")) {

                if (notificationData != null) {
                    alertText = getJsonString(notificationData, "alert");
                    if (alertText == null) {
                        alertText = "";
                    }
                    postId = getJsonString(notificationData, "post_id");
                    content = getJsonString(notificationData, "content");

                    // A post id counts only when it is non-empty and not "0"; for example, post_id
                    // "0" with empty content falls through to the weblink check, while any
                    // non-empty content alone is enough.
                    if ((postId != null && !TextUtils.isEmpty(postId) && !postId.equalsIgnoreCase("0")) || (content != null && !TextUtils.isEmpty(content))) {
                        Logger.debug("AsyncHttpClient", "post id in notif object>>" + postId);

                        twoButtonLayout.setVisibility(View.VISIBLE);
                        singleButtonLayout.setVisibility(View.GONE);
                    } else if (Helper.isNonEmpty(weblinkUrl)) {
                        twoButtonLayout.setVisibility(View.VISIBLE);
                        singleButtonLayout.setVisibility(View.GONE);
                        viewButton.setText("Open Link");
                    } else {
                        twoButtonLayout.setVisibility(View.GONE);
                        singleButtonLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (type.equalsIgnoreCase("livetv_promotion")) {
                    // Live TV always shows two buttons labelled "Open", whatever the JSON holds.
                    twoButtonLayout.setVisibility(View.VISIBLE);
                    singleButtonLayout.setVisibility(View.GONE);
                    viewButton.setText("Open");
            } else if (type.equalsIgnoreCase("general") || TextUtils.isEmpty(type)) {
                // without a url the alert is plain text and only the cancel button is shown
                if (Helper.isNonEmpty(weblinkUrl)) {
                    twoButtonLayout.setVisibility(View.VISIBLE);
                    singleButtonLayout.setVisibility(View.GONE);
                    viewButton.setText("Open Link");
                } else {
                    twoButtonLayout.setVisibility(View.GONE);
                    singleButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the popup, and the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
