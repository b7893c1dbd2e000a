/*
 * Sends screen views and events to Google Analytics through a client tracker and an optional
 * master tracker, both kept in static fields. init stores the context and creates each tracker at
 * most once. The master tracker is made only when a usable master id is configured. Both tracking
 * methods re-run init while either tracker is missing, so init must first be called once with a
 * real context. Debuggable builds only log the hits; otherwise they are sent. Any exception while
 * tracking is caught and logged.
 */
package com.android.viewerlib.utility;

import android.content.Context;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;

public class AnalyticsTracker {


    private static final String TAG = AnalyticsTracker.class.getCanonicalName();
    private static com.google.android.gms.analytics.Tracker clientTracker;
    private static com.google.android.gms.analytics.Tracker masterTracker;
    private static Context appContext;

    /**
     * Later calls replace appContext but keep any tracker already created. The client tracker
     * always uses the configured analytics id, while the master tracker may stay null.
     */
    public static void init(Context context) {
        appContext = context;

        com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(appContext);
        if (clientTracker == null) {
            clientTracker = analytics.newTracker(ViewerSettings.getInstance().getAnalyticsId());
        }
        if (masterTracker == null) {
            String masterAnalytcsId = ViewerSettings.getInstance().getMasterAnalyticsId();
            ViewerLog.info(TAG, "Debug Tracked master analytics Id>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + masterAnalytcsId);
            // A master id given as the text "null", in any letter case, counts as absent, just
            // like null or empty.
            if (masterAnalytcsId != null && !masterAnalytcsId.isEmpty() && !masterAnalytcsId.equalsIgnoreCase("null")) {
                masterTracker = analytics.newTracker(masterAnalytcsId);
            }
        }
    }

    public static void trackPageView(String screenName) {
        try {
            // When no master id is configured, masterTracker stays null, so init runs on every
            // call; it leaves the existing client tracker untouched.
            if (clientTracker == null || masterTracker == null) {
                init(appContext);
            }
            // In a debuggable app the hit is only logged for each tracker that exists, and nothing
            // reaches Analytics.
            if (ViewerUtils.isDebuggable(appContext)) {
                if (clientTracker != null) {
                    ViewerLog.info(TAG, "Debug Tracked pageviews Client>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + screenName);
                }
                if (masterTracker != null) {
                    ViewerLog.info(TAG, "Debug Tracked pageviews Master>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + screenName);
                }

            } else {
                // clientTracker is used without a null check; if it is null, the exception falls
                // into the catch below and the hit is dropped.
                clientTracker.setScreenName(screenName);
                clientTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
                if (masterTracker != null) {
                    masterTracker.setScreenName(screenName);
                    masterTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
                }
            }
        } catch (Exception e) {
            ViewerLog.info(TAG, "EXCEPTION::" + e.toString());
        }
    }

    /**
     * value is widened to long because the event builder takes a long. The same category, action,
     * label and value go to the master tracker when it exists.
     */
    public static void trackEvent(String category, String action, String label, int value) {
        try {
            if (clientTracker == null || masterTracker == null) {
                init(appContext);
            }
            if (ViewerUtils.isDebuggable(appContext)) {
                if (clientTracker != null) {
                    ViewerLog.info(TAG, "Debug Tracked Event Client >>>>>>>>>>>>>>>>>>" + "category=" + " " + category + " " + "action=" + " " + action + " " + "label=" + " " + label + " " + "opt_value=" + " " + value);
                }
                if (masterTracker != null) {
                    ViewerLog.info(TAG, "Debug Tracked Event Master >>>>>>>>>>>>>>>>>>" + "category=" + " " + category + " " + "action=" + " " + action + " " + "label=" + " " + label + " " + "opt_value=" + " " + value);
                }
            } else {
                clientTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory(category)
                        .setAction(action)
                        .setLabel(label)
                        .setValue((long) value)
                        .build());

                if (masterTracker != null) {
                    masterTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                            .setCategory(category)
                            .setAction(action)
                            .setLabel(label)
                            .setValue((long) value)
                            .build());
                }
            }
        } catch (Exception e) {
            ViewerLog.info(TAG, "EXCEPTION::" + e.toString());
        }
    }


}
