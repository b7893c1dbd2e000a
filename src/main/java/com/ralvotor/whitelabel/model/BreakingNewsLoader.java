/*
 * Replaces the container's content with a new breaking news layout and fills it from cached data
 * or from a repository fetch. Cached data is used only when the app's push preference is on, the
 * system allows notifications, and either forceShow is set or the stored sent-on time equals the
 * time-to-be-saved. Otherwise it fetches and, on failure, falls back to any cached data.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.ralvotor.whitelabel.FeedActivities.BreakingNewsLayout;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

public class BreakingNewsLoader {
    Context context;
    LinearLayout container;
    boolean forceShow;


    public BreakingNewsLoader(Context context, LinearLayout container, boolean forceShow) {
        this.context = context;
        this.container = container;
        this.forceShow = forceShow;
    }

    public void showBreakingNews() {

        // Clears earlier content so repeated calls never stack layouts.
        container.removeAllViews();

        final BreakingNewsLayout layout = new BreakingNewsLayout(context, container);
        container.addView(layout);

        String metaData = "";
        try {
            metaData = Helper.getStringPreference(context, BreakingNewsLoader.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String savedData = metaData;

        // These timestamps are stored under the messaging service's class name.
        String sentOn = Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        String timeToBeSaved = Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved");

        boolean pushNotificationsEnabled = Helper.getBooleanPreference(context, "notification_enable_database", "IsPushNotificationEnabled", true);
        boolean isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        // Example: push on and system notifications allowed gives 1; without forceShow, differing
        // sent-on and time-to-be-saved values drop it to 0 and force a fetch.
        int showOldData = (pushNotificationsEnabled && isNotificationEnabled) ? 1 : 0;
        if (!forceShow && !sentOn.equalsIgnoreCase(timeToBeSaved))
            showOldData = 0;

        if (savedData != null && !TextUtils.isEmpty(savedData) && showOldData == 1 && showOldData == 1) {
            layout.setData(savedData);
        } else {
            new BreakingNewsRepository(context, new BreakingNewsRepository.BreakingNewsCallback() {
                @Override
                public void onSuccess(String metadata) {
                    layout.setData(metadata);
                }

                @Override
                public void onFailure() {

                    if (savedData != null && !TextUtils.isEmpty(savedData))
                        layout.setData(savedData);
                }
            });
        }
    }


}
