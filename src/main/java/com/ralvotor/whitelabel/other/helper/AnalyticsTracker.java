/*
 * Sends app usage events to two analytics back ends at once. Each public track method fills an
 * Android Bundle and logs it through the analytics object returned by FirebaseHelper. It then
 * calls its private send counterpart, which rebuilds the same keys as a HashMap of strings and
 * passes it to TrackingSdk.logEvent under the same event name. Most events add the AppConfig
 * locale as language, and each event adds AppConfig's websiteId as wid when it is non-zero. One
 * lazily created instance holds the application context used for every AppConfig and
 * FirebaseHelper lookup, and each event method catches and prints its own exceptions instead of
 * throwing them to the caller. The nested DeviceInfo captures build, package and screen-size
 * details once, when it is constructed.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.fcm.FirebaseHelper;
import com.tracking.sdk.TrackingSdk;

import java.util.HashMap;

public class AnalyticsTracker {

    private static String TAG = "AnalyticsHelper";

    /**
     * The single shared tracker, created on the first getInstance call; nothing in this class ever
     * clears or replaces it.
     */
    private static AnalyticsTracker instance;

    /**
     * Always the application context that getInstance supplies, so the long-lived singleton does
     * not pin an Activity. Every AppConfig.getInstance and FirebaseHelper.getAnalytics call below
     * reads through this field, except logScreenView, which gets the caller's context.
     */
    private Context context;

    /**
     * Private so instances come only from getInstance, which passes the application context rather
     * than the caller's.
     */
    private AnalyticsTracker(Context context) {
        this.context = context;

    }

    /**
     * Synchronized so two threads racing on the first call cannot build two trackers. Only the
     * context passed on the very first call is used; later calls ignore their argument and return
     * the same object. A null context on that first call throws NullPointerException from
     * getApplicationContext, and no instance is stored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Logs category_view with the category's name and id, then mirrors it to TrackingSdk. A null
     * category throws inside the try, so nothing is logged to either back end and the exception is
     * only printed.
     */
    public void trackCategoryView(Category category) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("categoryName", category.name);
            bundle.putString("categoryId", category.id);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            // wid is added only for a non-zero websiteId, so a build configured with 0 sends no
            // wid key at all. With websiteId 42 the Bundle gets the int 42, and the HashMap copy
            // in sendCategoryView gets the string "42".
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            // The Firebase event is logged before the TrackingSdk copy. If anything above throws,
            // the catch below skips sendCategoryView as well, so neither back end gets the event.
            FirebaseHelper.getAnalytics(context).logEvent("category_view", bundle);
            sendCategoryView(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs bookmark_post with the post's id, guid and title, then mirrors it to TrackingSdk
     * through sendBookmarkPost.
     */
    public void trackBookmarkPost(NewsItem newsItem) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }
            // Tags are attached only when Helper.isNonEmpty accepts them. post_view, entity_tap,
            // post_read, tts_initiate and tag_tap instead put tags unconditionally, so those
            // events can carry a null tags value.
            if (Helper.isNonEmpty(newsItem.tags)) {
                bundle.putString("tags", newsItem.tags);
            }

            FirebaseHelper.getAnalytics(context).logEvent("bookmark_post", bundle);
            sendBookmarkPost(newsItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs post_view with post, category, tags and entityName fields. source is the fixed string
     * "category" whatever screen the call comes from. A null entityName is stored as a null value
     * rather than left out.
     */
    public void trackPostView(NewsItem newsItem, String entityName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("source", "category");
            bundle.putString("categoryName", newsItem.categoryName);
            bundle.putString("categoryId", newsItem.categoryId);
            bundle.putString("tags", newsItem.tags);
            bundle.putString("entityName", entityName);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            // sendPostView repeats the same key set so both back ends receive matching fields.
            FirebaseHelper.getAnalytics(context).logEvent("post_view", bundle);
            sendPostView(newsItem, entityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs entity_tap with the same post fields as post_view plus the tapped entity's name. The
     * optional original name is added only when it is present.
     */
    public void trackEntityTap(NewsItem newsItem, String entityName, String entityOriginalName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("source", "category");
            bundle.putString("categoryName", newsItem.categoryName);
            bundle.putString("categoryId", newsItem.categoryId);
            bundle.putString("tags", newsItem.tags);
            bundle.putString("entityName", entityName);

            // entityOriginalName is left out entirely when Helper.isNonEmpty rejects it, and
            // sendEntityTap applies the same check so both back ends agree.
            if (Helper.isNonEmpty(entityOriginalName)) {
                bundle.putString("entityOriginalName", entityOriginalName);
            }

            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("entity_tap", bundle);
            sendEntityTap(newsItem, entityName, entityOriginalName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs popularpostdata_status with a caller-supplied status string, plus language and wid.
     */
    public void trackPopularPostStatus(String status) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("popularpostdata_status", bundle);
            sendPopularPostStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic status event: the caller picks the event name, and the same name is used for
     * Firebase and TrackingSdk. status is an int here. sendStatusEvent turns it into a string, so
     * a status of 3 arrives as 3 in the Bundle and "3" in the HashMap.
     */
    public void trackStatus(String eventName, int status) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent(eventName, bundle);
            sendStatusEvent(eventName, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The gate is checked against the singleton's application context. The caller's own context is
     * what reaches logScreenView, and that method can only record a screen when this context is an
     * Activity.
     */
    public void trackScreen(String screenName, Context context) {
        if (Helper.shouldTrackScreens(this.context)) {
            logScreenView(screenName, context);
        }
    }


    /**
     * Logs poll_view with the poll id and title. Poll events carry no language key, only wid when
     * it is configured.
     */
    public void trackPollView(String pollId, String pollTitle) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pollID", pollId);
            bundle.putString("pollTitle", pollTitle);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("poll_view", bundle);
            sendPollView(pollId, pollTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs poll_submit. pollOptions is passed through as a single string exactly as the caller
     * formatted it.
     */
    public void trackPollSubmit(String pollId, String pollTitle, String pollOptions) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pollID", pollId);
            bundle.putString("pollTitle", pollTitle);
            bundle.putString("pollOptions", pollOptions);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("poll_submit", bundle);
            sendPollSubmit(pollId, pollTitle, pollOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs monetization with the ad type, screen, location and an int status, which
     * sendMonetization turns into its decimal string.
     */
    public void trackMonetization(String adType, String screenName, String location, int status) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("adType", adType);
            bundle.putString("screenName", screenName);
            bundle.putString("location", location);
            bundle.putInt("status", status);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("monetization", bundle);
            sendMonetization(adType, screenName, location, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs video_watched. The URL key is written video_url, and this event has no postId or guId
     * keys, only id and guid.
     */
    public void trackVideoWatched(String title, String id, String videoUrl, String guid) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("id", id);
            bundle.putString("guid", guid);
            bundle.putString("video_url", videoUrl);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("video_watched", bundle);
            sendVideoWatched(title, id, videoUrl, guid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs notification_tap with the notification's metadata. The content id is normalised below
     * before it is stored.
     */
    public void trackNotificationTap(String title, String type, String sentOn, String id, String guid, String notificationId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("type", type);
            bundle.putString("sentOn", sentOn);
            bundle.putString("guid", guid);
            bundle.putString("notificationId", notificationId);

            // Null, empty and "0" ids are all recorded as "N/A". For example, an id of "0" becomes
            // "N/A", while "1234" is kept as "1234". The null test comes first so equalsIgnoreCase
            // is never called on null.
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                bundle.putString("id", id);
            } else {
                bundle.putString("id", "N/A");
            }

            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("notification_tap", bundle);
            // The raw id is passed on, not the normalised one. sendNotificationTap repeats the
            // same null/empty/"0" test, so both back ends still end up with the same id value.
            sendNotificationTap(title, type, sentOn, id, guid, notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs post_share. sharedVia is always the constant "android-os-share", and tags are added
     * only when non-empty, as in bookmark_post.
     */
    public void trackPostShare(NewsItem newsItem) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("sharedVia", "android-os-share");
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }
            if (Helper.isNonEmpty(newsItem.tags)) {
                bundle.putString("tags", newsItem.tags);
            }

            FirebaseHelper.getAnalytics(context).logEvent("post_share", bundle);
            sendPostShare(newsItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds exactly the same keys as post_view but logs them as post_read, so the two events are
     * told apart only by their names.
     */
    public void trackPostRead(NewsItem newsItem, String entityName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("source", "category");
            bundle.putString("categoryName", newsItem.categoryName);
            bundle.putString("categoryId", newsItem.categoryId);
            bundle.putString("tags", newsItem.tags);
            bundle.putString("entityName", entityName);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("post_read", bundle);
            sendPostRead(newsItem, entityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs cast_event. Unlike the other post events, the keys here are guid and postTitle rather
     * than guId and postName, and no language is sent. cType holds the caller's cast type string.
     */
    public void trackCastEvent(NewsItem newsItem, String castType, String castUrl) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("cType", castType);
            bundle.putString("postId", newsItem.id);
            bundle.putString("guid", newsItem.guid);
            bundle.putString("postTitle", newsItem.getTitle());
            bundle.putString("castUrl", castUrl);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("cast_event", bundle);
            sendCastEvent(newsItem, castType, castUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs user_search with the raw search text under the key user_search, plus language and wid.
     */
    public void trackUserSearch(String search) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("user_search", search);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("user_search", bundle);
            sendUserSearch(search);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs poll_share with the poll id and title. Like the other poll events it carries no
     * language key.
     */
    public void trackPollShare(String pollId, String pollTitle) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pollID", pollId);
            bundle.putString("pollTitle", pollTitle);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("poll_share", bundle);
            sendPollShare(pollId, pollTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs tracking_sdk_subscription with four caller-built strings for the subscribed and
     * unsubscribed categories. Note the key subsCatIds, which sendSubscriptionTracking matches
     * exactly. No language is sent.
     */
    public void trackSubscription(String subCatNames, String subsCatIds, String unsubCatNames, String unsubCatIds) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("subCatNames", subCatNames);
            bundle.putString("subsCatIds", subsCatIds);
            bundle.putString("unsubCatNames", unsubCatNames);
            bundle.putString("unsubCatIds", unsubCatIds);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("tracking_sdk_subscription", bundle);
            sendSubscriptionTracking(subCatNames, subsCatIds, unsubCatNames, unsubCatIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs notification_received with the same fields and the same id normalisation as
     * trackNotificationTap, so a received/tap pair for one notification carries matching keys.
     */
    public void trackNotificationReceived(String title, String type, String sentOn, String id, String guid, String notificationId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("type", type);
            bundle.putString("sentOn", sentOn);
            bundle.putString("guid", guid);
            bundle.putString("notificationId", notificationId);

            // Same rule as for taps: null, empty or "0" becomes "N/A", and any other id is kept as
            // given.
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                bundle.putString("id", id);
            } else {
                bundle.putString("id", "N/A");
            }

            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("notification_received", bundle);
            sendNotificationReceived(title, type, sentOn, id, guid, notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs tts_initiate with the post_view key set minus entityName.
     */
    public void trackTtsInitiate(NewsItem newsItem) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("source", "category");
            bundle.putString("categoryName", newsItem.categoryName);
            bundle.putString("categoryId", newsItem.categoryId);
            bundle.putString("tags", newsItem.tags);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("tts_initiate", bundle);
            sendTtsInitiate(newsItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs tag_tap with the post fields plus the specific tagName tapped. tags still holds the
     * post's full tags value.
     */
    public void trackTagTap(NewsItem newsItem, String tagName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("postId", newsItem.id);
            bundle.putString("guId", newsItem.guid);
            bundle.putString("postName", newsItem.getTitle());
            bundle.putString("source", "category");
            bundle.putString("categoryName", newsItem.categoryName);
            bundle.putString("categoryId", newsItem.categoryId);
            bundle.putString("tags", newsItem.tags);
            bundle.putString("tagName", tagName);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("tag_tap", bundle);
            sendTagTap(newsItem, tagName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs section_name with a caller-supplied card label, plus language and wid.
     */
    public void trackSectionName(String card) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("card", card);
            bundle.putString("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("section_name", bundle);
            sendSectionName(card);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs sns_register with a caller-supplied action string. Only action and wid are sent.
     */
    public void trackSnsRegister(String action) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("sns_register", bundle);
            sendSnsRegister(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs notification_status with a status string. There is no language key, unlike
     * popularpostdata_status.
     */
    public void trackNotificationStatus(String status) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("notification_status", bundle);
            sendNotificationStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs volume_share with the volume id and, when configured, wid.
     */
    public void trackVolumeShare(String volumeId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("volumeId", volumeId);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("volume_share", bundle);
            sendVolumeShare(volumeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs epaper_share with the e-paper id and, when configured, wid.
     */
    public void trackEpaperShare(String ePaperId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ePaperId", ePaperId);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("epaper_share", bundle);
            sendEpaperShare(ePaperId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs epaper_status with a status string and, when configured, wid.
     */
    public void trackEpaperStatus(String status) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            if (AppConfig.getInstance(context).websiteId != 0) {
                bundle.putInt("wid", AppConfig.getInstance(context).websiteId);
            }

            FirebaseHelper.getAnalytics(context).logEvent("epaper_status", bundle);
            sendEpaperStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TrackingSdk half of category_view, called only after the Firebase event has been logged. Its
     * own try/catch means a failure here leaves the Firebase event in place and is only printed.
     */
    private void sendCategoryView(Category category) {

        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("categoryName", category.name);
            fields.put("categoryId", category.id);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                // TrackingSdk takes only string values, so the int websiteId is converted with
                // String.valueOf.
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("category_view", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors bookmark_post as a string map. The same isNonEmpty rule decides whether tags is
     * included.
     */
    private void sendBookmarkPost(NewsItem newsItem) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            if (Helper.isNonEmpty(newsItem.tags)) {
                fields.put("tags", newsItem.tags);
            }

            TrackingSdk.logEvent("bookmark_post", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors post_view. HashMap accepts null values, so null category fields, tags or entityName
     * are stored as null entries rather than dropped.
     */
    private void sendPostView(NewsItem newsItem, String entityName) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("source", "category");
            fields.put("categoryName", newsItem.categoryName);
            fields.put("categoryId", newsItem.categoryId);
            fields.put("tags", newsItem.tags);
            fields.put("entityName", entityName);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("post_view", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors entity_tap, including the optional entityOriginalName check.
     */
    private void sendEntityTap(NewsItem newsItem, String entityName, String entityOriginalName) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("source", "category");
            fields.put("categoryName", newsItem.categoryName);
            fields.put("categoryId", newsItem.categoryId);
            fields.put("tags", newsItem.tags);
            fields.put("entityName", entityName);

            if (Helper.isNonEmpty(entityOriginalName)) {
                fields.put("entityOriginalName", entityOriginalName);
            }

            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("entity_tap", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors popularpostdata_status with the status string unchanged.
     */
    private void sendPopularPostStatus(String status) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("status", status);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("popularpostdata_status", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors the caller-named status event. The int status becomes its decimal string, so -1 is
     * sent as "-1".
     */
    private void sendStatusEvent(String eventName, int status) {

        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("status", String.valueOf(status));
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent(eventName, fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and reads only its argument, not the singleton's context, because recording a screen
     * needs the Activity that is currently showing.
     */
    private static void logScreenView(String screenName, Context context) {

        try {
            // Casting a non-Activity context, such as an application context, throws
            // ClassCastException, which the catch below prints, and no screen is recorded. A null
            // context passes the cast and is stopped by the null check.
            Activity currentActivity = (Activity) context;
            if (currentActivity != null) {
                // A null class override lets the analytics library fall back to the Activity's own
                // class name for the screen class.
                FirebaseHelper.getAnalytics(context).setCurrentScreen(currentActivity, screenName, /* class override */ null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors poll_view with pollID and pollTitle as given.
     */
    private void sendPollView(String pollID, String pollTitle) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("pollID", pollID);
            fields.put("pollTitle", pollTitle);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("poll_view", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors poll_submit, including the caller's pollOptions string.
     */
    private void sendPollSubmit(String pollID, String pollTitle, String pollOptions) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("pollID", pollID);
            fields.put("pollTitle", pollTitle);
            fields.put("pollOptions", pollOptions);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("poll_submit", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors monetization with the int status turned into a string by String.valueOf.
     */
    private void sendMonetization(String adType, String screenName, String location, int status) {

        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("adType", adType);
            fields.put("screenName", screenName);
            fields.put("location", location);
            fields.put("status", String.valueOf(status));
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("monetization", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors video_watched with the same key names, including video_url.
     */
    private void sendVideoWatched(String title, String id, String videoUrl, String guid) {


        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("title", title);
            fields.put("id", id);
            fields.put("guid", guid);
            fields.put("video_url", videoUrl);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("video_watched", fields);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors notification_tap. It receives the raw id and applies the normalisation itself.
     */
    private void sendNotificationTap(String title, String type, String sentOn, String id, String guid, String notificationId) {


        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("title", title);
            fields.put("type", type);
            fields.put("sentOn", sentOn);
            fields.put("guid", guid);
            fields.put("notificationId", notificationId);

            // null, "" or "0" becomes "N/A" here too, so this map and the Bundle built in
            // trackNotificationTap agree.
            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                fields.put("id", id);
            } else {
                fields.put("id", "N/A");
            }

            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("notification_tap", fields);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors notification_received. It gets the raw id and normalises it the same way.
     */
    private void sendNotificationReceived(String title, String type, String sentOn, String id, String guid, String notificationId) {


        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("title", title);
            fields.put("type", type);
            fields.put("sentOn", sentOn);
            fields.put("guid", guid);
            fields.put("notificationId", notificationId);

            if (id != null && !TextUtils.isEmpty(id) && !id.equalsIgnoreCase("0")) {
                fields.put("id", id);
            } else {
                fields.put("id", "N/A");
            }

            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("notification_received", fields);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors post_share with the constant sharedVia value and conditional tags.
     */
    private void sendPostShare(NewsItem newsItem) {


        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("sharedVia", "android-os-share");
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            if (Helper.isNonEmpty(newsItem.tags)) {
                fields.put("tags", newsItem.tags);
            }

            TrackingSdk.logEvent("post_share", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors post_read with the same keys as sendPostView but under the post_read event name.
     */
    private void sendPostRead(NewsItem newsItem, String entityName) {


        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("source", "category");
            fields.put("categoryName", newsItem.categoryName);
            fields.put("categoryId", newsItem.categoryId);
            fields.put("tags", newsItem.tags);
            fields.put("entityName", entityName);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("post_read", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Mirrors cast_event, keeping the cType, guid and postTitle key names used in trackCastEvent.
     */
    private void sendCastEvent(NewsItem newsItem, String castType, String castUrl) {

        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("cType", castType);
            fields.put("postId", newsItem.id);
            fields.put("guid", newsItem.guid);
            fields.put("postTitle", newsItem.getTitle());
            fields.put("castUrl", castUrl);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("cast_event", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mirrors user_search with the search text unchanged.
     */
    private void sendUserSearch(String search) {


        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("user_search", search);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("user_search", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors poll_share with pollID and pollTitle.
     */
    private void sendPollShare(String pollID, String pollTitle) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("pollID", pollID);
            fields.put("pollTitle", pollTitle);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("poll_share", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors tracking_sdk_subscription. The parameter here is subCatIds, but it is stored under
     * the same subsCatIds key that the Bundle uses.
     */
    private void sendSubscriptionTracking(String subCatNames, String subCatIds, String unsubCatNames, String unsubCatIds) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("subCatNames", subCatNames);
            fields.put("subsCatIds", subCatIds);
            fields.put("unsubCatNames", unsubCatNames);
            fields.put("unsubCatIds", unsubCatIds);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("tracking_sdk_subscription", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors tts_initiate with the post and category fields and no entityName.
     */
    private void sendTtsInitiate(NewsItem newsItem) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("source", "category");
            fields.put("categoryName", newsItem.categoryName);
            fields.put("categoryId", newsItem.categoryId);
            fields.put("tags", newsItem.tags);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("tts_initiate", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors tag_tap, including the post's full tags and the tapped tagName.
     */
    private void sendTagTap(NewsItem newsItem, String tagName) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("postId", newsItem.id);
            fields.put("guId", newsItem.guid);
            fields.put("postName", newsItem.getTitle());
            fields.put("source", "category");
            fields.put("categoryName", newsItem.categoryName);
            fields.put("categoryId", newsItem.categoryId);
            fields.put("tags", newsItem.tags);
            fields.put("tagName", tagName);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("tag_tap", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors section_name with the card label.
     */
    private void sendSectionName(String card) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("card", card);
            fields.put("language", AppConfig.getInstance(context).getLocale());
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("section_name", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors sns_register with the action string.
     */
    private void sendSnsRegister(String action) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("action", action);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }

            TrackingSdk.logEvent("sns_register", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors notification_status with the status string.
     */
    private void sendNotificationStatus(String status) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("status", status);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("notification_status", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors volume_share with the volume id.
     */
    private void sendVolumeShare(String volumeId) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("volumeId", volumeId);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("volume_share", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors epaper_share with the e-paper id.
     */
    private void sendEpaperShare(String ePaperId) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("ePaperId", ePaperId);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("epaper_share", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors epaper_status with the status string.
     */
    private void sendEpaperStatus(String status) {
        try {
            HashMap<String, String> fields = new HashMap<>();
            fields.put("status", status);
            if (AppConfig.getInstance(context).websiteId != 0) {
                fields.put("wid", String.valueOf(AppConfig.getInstance(context).websiteId));
            }
            TrackingSdk.logEvent("epaper_status", fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures device and app details from Build, PackageManager and the display metrics of the
     * given context. Values are read once at construction and not refreshed afterwards, so a
     * rotation or configuration change later does not update screenSize.
     */
    public static class DeviceInfo {
        private Context context;

        private String model;
        private String screenSize;
        private String osVersion;
        private int sdkVersion;
        private String appVersion;
        private String manufacturer;
        private String board;
        private String packageName;
        private String buildDisplay;
        private int heightDp; // in dp units not in pixels.
        /**
         * Set together with heightDp by loadDisplayMetrics, and truncated toward zero by the int
         * cast there.
         */
        private int widthDp;

        /**
         * Every field is filled during construction, so the context must be non-null and able to
         * return resources and a package manager. A null context makes this constructor throw.
         */
        public DeviceInfo(Context context) {
            this.context = context;
            loadScreenSize();
            loadModel();
            loadScreenSize();
            loadManufacturer();
            loadBoard();
            loadAppVersion();
            loadPackageName();
            loadSdkVersion();
            loadOsVersion();
            loadBuildDisplay();
        }

        private void loadOsVersion() {
            // The user-visible Android release string from Build.VERSION.RELEASE, unlike the
            // integer API level stored by loadSdkVersion.
            osVersion = Build.VERSION.RELEASE;
        }

        private void loadSdkVersion() {
            sdkVersion = Build.VERSION.SDK_INT;
        }

        public String getModel() {
            return model;
        }

        public String getScreenSize() {
            return screenSize;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void loadModel() {
            model = Build.MODEL;
        }

        /**
         * Refreshes widthDp and heightDp before formatting, so the string always matches the
         * current metrics. For example, 411 and 891 give "411dp X 891dp", with width first.
         */
        public void loadScreenSize() {
            loadDisplayMetrics();
            screenSize = widthDp + "dp X " + heightDp + "dp";
        }

        public void loadManufacturer() {
            manufacturer = Build.MANUFACTURER;
        }

        public void loadBoard() {
            board = Build.BOARD;
        }

        public void loadDisplayMetrics() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // dp = px / (densityDpi / 160), since 160 dpi is the baseline density. For example,
            // 2340 px at 420 dpi gives 2340 / 2.625 = 891.4, truncated to 891, and 1080 px width
            // gives 411.
            heightDp = (int) (metrics.heightPixels / (metrics.densityDpi / 160f));
            widthDp = (int) (metrics.widthPixels / (metrics.densityDpi / 160f));
        }

        /**
         * versionName comes from this app's own package info. If the package lookup throws
         * NameNotFoundException, the exception is swallowed and appVersion stays null, so
         * getAppVersion returns null.
         */
        public void loadAppVersion() {
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {

            }
        }

        public void loadPackageName() {
            // The context's package name, the same one used for the version lookup in
            // loadAppVersion.
            packageName = context.getPackageName();
        }

        public void loadBuildDisplay() {
            buildDisplay = Build.DISPLAY;
        }

        @Override
        public String toString() {
            return super.toString();
        }

    }


}
