package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.awsPush.CognitoClientManager;
import com.ralvotor.whitelabel.awsPush.PushNotificationDailogActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Shows the pushes that arrive through Firebase messaging. The data of a push carries "type"
 * (post_promotion, breaking_news, general, TITLE_PROMOTION, livetv_promotion), "alert" and the
 * keys PushNotificationDailogActivity reads from "NOTIFICATION_Bundle" (post_id, content,
 * weblink_url, sent_on, guid, notification_id), plus "share_url". Tapping the notification opens
 * that activity; the Share and Bookmark actions go to ActionReceiver.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Alerts shown since the notification hub was last opened; the hub clears it, and the
     * "notifications_list" setting that keeps it across restarts.
     */
    public static ArrayList<String> notificationList = new ArrayList<>();

    /**
     * Every push goes to this one channel. On Android 8 and later the system keeps the name and
     * importance the channel was first created with.
     */
    private static final String CHANNEL_ID = "my_channel_01";

    /**
     * A new token of this device reaches the push client, which points its endpoint at it.
     */
    @Override
    public void onNewToken(String token) {
        // The client manager is initialized here because a new token can arrive before any screen
        // of the app has run.
        CognitoClientManager.initialize(this);
        CognitoClientManager.getInstance().getClient().setDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String type = valueOf(data, "type");
        // A missing key reads as an empty string, so the type check below never meets null.
        String sentOn = valueOf(data, "sent_on");
        // The hub asks for the history up to the latest push, and the breaking-news bar fetches
        // again when a breaking push is newer than the one it saved.
        Helper.putStringPreference(this, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp", sentOn);
        if (type.equalsIgnoreCase("breaking_news")) {
            Helper.putStringPreference(this, MyFirebaseMessagingService.class.getName(), "breaking_sent_on", sentOn);
        }
        // The timestamps above are saved even when the checks below keep the notification from
        // showing.
        SharedPreferences settings = getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);
        // Each setting defaults to true, so with nothing saved every push shows at any hour. A
        // push with an empty alert is never shown.
        if (settings.getBoolean("IsPushNotificationEnabled", true)
                && (settings.getBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", true) || !isNight())
                && Helper.isNonEmpty(valueOf(data, "alert"))) {
            showNotification(data, settings);
        }
    }

    /**
     * Missing keys become empty strings so callers can compare and store values without null
     * checks.
     */
    private static String valueOf(Map<String, String> data, String key) {
        String value = data.get(key);
        return value != null ? value : "";
    }

    /**
     * Night is 10 pm to 7 am, as the notification settings name it.
     */
    private static boolean isNight() {
        // The hour is taken in the device's default time zone. Example: 22:30 and 06:59 are night,
        // 07:00 is not.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 22 || hour < 7;
    }

    private void showNotification(Map<String, String> data, SharedPreferences settings) {
        String type = valueOf(data, "type");
        String alert = valueOf(data, "alert");
        String postId = valueOf(data, "post_id");
        String notificationId = valueOf(data, "notification_id");
        String appName = getResources().getString(R.string.app_name);
        // Ids that are not numbers still give each push its own notification.
        int id = notificationId.matches("\\d{1,9}") ? Integer.parseInt(notificationId) : notificationId.hashCode();

        Intent open = new Intent(this, PushNotificationDailogActivity.class);
        open.putExtra("type", type);
        open.putExtra("alert", alert);
        // The whole data map travels as one JSON string, from which the activity reads the keys
        // listed on the class.
        open.putExtra("NOTIFICATION_Bundle", new JSONObject(data).toString());
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Helper.addNotificationExtras(this, open, postId, alert, type, valueOf(data, "sent_on"),
                valueOf(data, "guid"), notificationId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_stat_app)
                .setContentTitle(appName)
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Sound and vibration are added one at a time. Each is on unless its setting is saved as
        // false.
        int defaults = 0;
        if (settings.getBoolean("IsPushNotoficationSoundEnabled", true))
            defaults |= NotificationCompat.DEFAULT_SOUND;
        if (settings.getBoolean("IsPushNotoficationVibrationEnabled", true))
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        builder.setDefaults(defaults);

        ArrayList<String> alerts = rememberAlert(settings, alert);
        // The list holds every alert since the hub last cleared it. Example: three alerts give
        // three lines and "3 new".
        if (alerts.size() > 1) {
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle().setSummaryText(alerts.size() + " new");
            for (String line : alerts) {
                inbox.addLine(line);
            }
            builder.setStyle(inbox);
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alert));
        }

        NewsItem story = null;
        // An empty post_id or "0" means there is no story. Such pushes get Share with a null story
        // and no Bookmark.
        if (Helper.isNonEmpty(postId) && !postId.equals("0")) {
            story = storyOf(data);
        }
        builder.addAction(0, "Share", actionIntent("share", id, data, story));
        if (story != null) {
            builder.addAction(0, "Bookmark", actionIntent("bookmark", id, data, story));
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification on a channel that does not exist is not shown, so the
        // channel is created before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(id, builder.build());
    }

    /**
     * Adds the alert to the list and saves the list, restoring it first after a restart.
     */
    private ArrayList<String> rememberAlert(SharedPreferences settings, String alert) {
        // A process restart empties the static list but not the setting, so an empty list is
        // refilled from the setting before the new alert is added.
        if (notificationList.isEmpty()) {
            try {
                JSONArray saved = new JSONArray(settings.getString("notifications_list", "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    notificationList.add(saved.optString(i));
                }
            } catch (JSONException e) {
                // An unreadable setting keeps whatever was restored before the error, and the new
                // alert is still added.
                e.printStackTrace();
            }
        }
        notificationList.add(alert);
        // commit writes synchronously, so the saved list already includes this alert when the
        // notification is posted.
        settings.edit().putString("notifications_list", new JSONArray(notificationList).toString()).commit();
        return notificationList;
    }

    /**
     * The story a post push is about, with what the push tells of it: id, title, guid and link.
     */
    private static NewsItem storyOf(Map<String, String> data) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", valueOf(data, "post_id"));
            object.put("t", valueOf(data, "alert"));
            object.put("guid", valueOf(data, "guid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NewsItem story = new NewsItem(object);
        story.setLink(valueOf(data, "share_url"));
        return story;
    }

    /**
     * Share and Bookmark use the same request code but different actions, so their PendingIntents
     * stay apart. FLAG_UPDATE_CURRENT lets a later push with the same id replace their extras.
     */
    private PendingIntent actionIntent(String action, int id, Map<String, String> data, NewsItem story) {
        Bundle bundle = new Bundle();
        // story is null for pushes without a post.
        bundle.putParcelable("story", story);
        bundle.putString("type", valueOf(data, "type"));
        bundle.putString("message", valueOf(data, "alert"));
        bundle.putString("weblink", valueOf(data, "weblink_url"));
        bundle.putString("titleId", valueOf(data, "content"));
        Intent intent = new Intent(this, ActionReceiver.class);
        intent.setAction(action);
        intent.putExtra("bundle", bundle);
        return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
