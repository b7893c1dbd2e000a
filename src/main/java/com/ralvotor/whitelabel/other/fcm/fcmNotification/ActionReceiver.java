/*
 * Receives notification action broadcasts, closes the notification shade, and then routes by
 * action. "share" (case-insensitive) builds share text from the intent's "bundle" extra, and any
 * other action saves the bundled story as a bookmark. The share text depends on the bundle's type:
 * story or web-link promotions, live TV promotions and title promotions each take a different
 * route, and the last goes through ShareHelper and Helper.shareAppLink.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;

/**
 * Handles Intent.Acion click in push Notification.
 * It either Shares a story
 * Or Bookmarks a notification
 */

public class ActionReceiver extends BroadcastReceiver {
    /**
     * Requires a "bundle" extra with a non-null "type"; a missing bundle or type throws. A type
     * that matches no branch shares nothing.
     */
    private void handleShare(Context context, Intent intent) {
        String type;
        String message;
        String weblink;
        String titleId;
        Bundle bundle = intent.getBundleExtra("bundle");
        NewsItem item = bundle.getParcelable("story");
        type = bundle.getString("type");
        message = bundle.getString("message");
        weblink = bundle.getString("weblink");
        String extraText = "";
        // For these three types the story's link wins over weblink, and the app download header
        // and Play Store URL follow. For example, a null item with weblink "w" gives "w\n\n" +
        // header + "\n" + store URL.
        if (type.equalsIgnoreCase("post_promotion") || type.equalsIgnoreCase
                ("breaking_news") || type.equalsIgnoreCase("general")) {

            // With hideShare set, the chooser still opens, but with empty text and only the
            // message as the subject.
            if (!AppConfig.getInstance(context).feedConfig.hideShare) {
                if (item != null)
                    extraText += item.link + "\n\n";
                else if (Helper.isNonEmpty(weblink))
                    extraText += weblink + "\n\n";

                extraText += Helper.getDownloadAppHeader(context) + "\n" + AppConfig.getInstance
                        (context).playStoreUrl;
            }
            startShareChooser(extraText, message, context);

        } else if (type.equalsIgnoreCase("livetv_promotion")) {
            if (!AppConfig.getInstance(context).feedConfig.hideShare) {
                // Falls back to an empty URL when no live TV entry is configured, so the text then
                // starts with two blank lines.
                String url = AppConfig.getInstance(context).getLiveTv() != null ? AppConfig
                        .getInstance(context).getLiveTv().url : "";
                extraText += url + "\n\n";
                extraText += Helper.getDownloadAppHeader(context) + "\n" + AppConfig.getInstance
                        (context).playStoreUrl;
            }
            startShareChooser(extraText, message, context);
        } else if (type.equalsIgnoreCase("TITLE_PROMOTION")) {
            titleId = bundle.getString("titleId");
            String shareText = ShareHelper.getShareTextSimple(message, titleId, context);
            String uri = ShareHelper.getEditionText(message, titleId, context);
            Helper.shareAppLink(shareText, uri, context);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
     */
    private void startShareChooser(String shareBody, String subject_text, Context
            context) {
        Intent Email = new Intent(Intent.ACTION_SEND);
        Email.putExtra(Intent.EXTRA_TEXT, shareBody);
        Email.putExtra(Intent.EXTRA_SUBJECT, subject_text);
        Email.setType("text/plain");
        Intent shareIntent = Intent.createChooser(Email, "Share via...");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }


    /**
     * Bookmarks are keyed by item.id, so a repeat tap only shows a toast and inserts no duplicate;
     * a missing story does nothing.
     */
    private void handleBookmark(Context context, Intent intent) {
        FeedDatabaseHelper database = FeedDatabaseHelper.getInstance(context);
        Bundle bundle = intent.getBundleExtra("bundle");
        NewsItem item = bundle.getParcelable("story");

        if (item != null) {
            if (database.isBookmarked(item.id)) {
                Toast.makeText(context, "Already in bookmarks", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                database.insertBookmark(item);
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Close the notification after the click action is performed
        Intent iclose = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Sent before handling, so the notification shade is closed before the share chooser or
        // the toast appears.
        context.sendBroadcast(iclose);
        if (intent.getAction().equalsIgnoreCase("share")) {
            handleShare(context, intent);
        } else {
            handleBookmark(context, intent);
        }
    }
}
