/*
 * Requests one Google Mobile Ads banner into a LinearLayout and reports the outcome. The
 * constructor hides the container. One of three load methods then builds a fresh AdView with a
 * size and ad unit id, attaches a listener, builds an AdRequest and starts the asynchronous load.
 * The listener shows the container on success and sends a monetization event with 1 for loaded or
 * 0 for failed, tagged with the activity's class name and the given storyId. On failure it calls
 * release on the owning AdController. Each call replaces the adView and adRequest fields.
 */
package com.ralvotor.whitelabel.other.ads;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

public class BannerAd {
    private Activity activity;
    private AdController controller;
    private AdRequest adRequest;
    private AdView adView;
    private LinearLayout container;

    public BannerAd(Activity activity, AdController controller,
                    LinearLayout container) {
        this.activity = activity;
        this.controller = controller;
        this.container = container;
        // The container stays GONE until an onAdLoaded callback makes it visible, so an empty slot
        // takes no space while the request is pending.
        if (this.container != null)
            this.container.setVisibility(View.GONE);
            // Runs whether or not the container is null, despite the indentation. It sets the
            // process-wide Logger switch, so every Logger call in the app follows whether this
            // build is debuggable.
            Logger.loggingActive = Helper.isDebuggable(this.activity);
    }
    /**
     * Here placement is the ad unit id. This is the only load method that waits for success before
     * putting the view into the container.
     */
    public void loadBannerWithSize(String placement, AdSize size,
                                   final String storyId) {
        Logger.debug("MyBannerAd", "getBannerAd ");
        adView = new AdView(activity);
        adView.setAdSize(size);
        adView.setAdUnitId(placement);
        // Listener callbacks onAdLoaded and onAdFailedToLoad handle load success and failure, judging by their log
        // text; onAdOpened, onAdClosed and onAdLeftApplication only log.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.debug("MyBannerAd", "onAdLoaded()");
                Logger.debug("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                // Clears whatever the container held before adding this view, so repeated loads
                // into one container show only the newest banner.
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(adView);
                }
                // Analytics failures are caught and printed so they cannot break the ad callback;
                // 1 marks a successful load.
                try {
                    AnalyticsTracker.getInstance(activity).trackMonetization(
                            "banner",
                            activity.getLocalClassName(),
                            storyId,
                            1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Shrinks the container to 1 pixel in height rather than changing its visibility.
                // It is read through getLayoutParams, so the container must already have layout
                // params.
                container.getLayoutParams().height = 1;
                Logger.debug("MyBannerAd",
                        "Google onFailedToReceiveAd (" + errorCode + ")");
                try {
                    AnalyticsTracker.getInstance(activity).trackMonetization(
                            "banner",
                            activity.getLocalClassName(),
                            storyId,
                            0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Tells the owning controller the load failed, after the 0 outcome has been
                // recorded.
                controller.release();
            }

            @Override
            public void onAdOpened() {
                Logger.debug("MyBannerAd", "onAdOpened()");
            }

            @Override
            public void onAdClosed() {
                Logger.debug("MyBannerAd", "onAdClosed()");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug("MyBannerAd", "onAdLeftApplication()");
            }
        });

        // Debuggable builds tag this device's hashed ANDROID_ID, plus a fixed id, as test devices in the
        // request.
        if (Helper.isDebuggable(activity)) {
            // The device's ANDROID_ID is read only in debuggable builds and only goes into the
            // request's test device list.
            String android_id = Settings.Secure.getString(activity
                            .getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            adRequest = new AdRequest.Builder().addTestDevice(
                    "TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(InterstitialAdManager.md5Upper(android_id)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Returns at once; the listener above fires later on the main thread with the result.
        adView.loadAd(adRequest);
    }

    /* Google ad */
    public void loadStandardBanner(String adUnitId,
                                   final String storyId) {
        // Requests a BANNER-size ad. The view is put into the container straight after the request
        // is sent, not on success.
        Logger.debug("MyBannerAd", "getBannerAd ");
        adView = new AdView(this.activity);
        // Fixed library size constant; the other methods use AdSize.MEDIUM_RECTANGLE instead.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.debug("MyBannerAd", "onAdLoaded()");
                Logger.debug("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                // The view is already in the container (added at the end of this method), so
                // success only needs to reveal it.
                if (container != null)
                    container.setVisibility(View.VISIBLE);
                try {
                    String classname = activity.getLocalClassName();
                    AnalyticsTracker.getInstance(activity).trackMonetization("banner", classname,
                            storyId, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug("MyBannerAd", "onAdFailedToLoad()");
                Logger.debug("MyBannerAd", "Google onFailedToReceiveAd (" + errorCode + ")");
                Logger.debug("MyBannerAd", "Google Ad failed " + activity.getLocalClassName());
                // Same analytics call as on success, with 0 marking the failure; the container is
                // left hidden.
                try {
                    String classname = activity.getLocalClassName();
                    AnalyticsTracker.getInstance(activity).trackMonetization("banner", classname,
                            storyId, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                controller.release();
            }

            @Override
            public void onAdOpened() {
                Logger.debug("MyBannerAd", "onAdOpened()");
            }

            @Override
            public void onAdClosed() {
                Logger.debug("MyBannerAd", "onAdClosed()");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug("MyBannerAd", "onAdLeftApplication()");
            }
        });

        if (Helper.isDebuggable(activity)) {
            String android_id = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String device_id = "TEST_DEVICE_ID_PLACEHOLDER";
            adRequest = new AdRequest.Builder()
                    .addTestDevice(device_id).addTestDevice(InterstitialAdManager.md5Upper(android_id)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);
        // Added right away while the container is still GONE. A failed load therefore leaves an
        // invisible view in place, and repeated calls stack views because nothing is removed.
        container.addView(adView);
    }

    /**
     * Same flow as loadStandardBanner but at MEDIUM_RECTANGLE size. AdController uses it for both
     * primary and secondary slots.
     */
    public void loadLargeBanner(String adUnitId, final String storyId) {
        Logger.debug("MyBannerAd", "getBannerAd ");
        adView = new AdView(this.activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.debug("MyBannerAd", "onAdLoaded()");
                Logger.debug("MyBannerAd", "Google onReceiveAd "
                        + activity.getLocalClassName());
                // Reveals the container that already holds the view added at the end of this
                // method.
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
                try {
                    String classname = activity.getLocalClassName();
                    AnalyticsTracker.getInstance(activity)
                            .trackMonetization("banner", classname, storyId, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug("MyBannerAd", "onAdFailedToLoad()");
                Logger.debug("MyBannerAd",
                        "Google onFailedToReceiveAd (" + errorCode + ")");
                Logger.debug("MyBannerAd",
                        "Google Ad failed " + activity.getLocalClassName());
                try {
                    String classname = activity.getLocalClassName();
                    AnalyticsTracker.getInstance(activity).trackMonetization(
                            "banner",
                            classname,
                            storyId,
                            0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The container is neither resized nor shown on failure, so the slot stays GONE.
                controller.release();
            }

            @Override
            public void onAdOpened() {
                Logger.debug("MyBannerAd", "onAdOpened()");
            }

            @Override
            public void onAdClosed() {
                Logger.debug("MyBannerAd", "onAdClosed()");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug("MyBannerAd", "onAdLeftApplication()");
            }
        });
        if (Helper.isDebuggable(activity)) {
            String android_id = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String device_id = "TEST_DEVICE_ID_PLACEHOLDER";
            adRequest = new AdRequest.Builder().addTestDevice(device_id)
                    .addTestDevice(InterstitialAdManager.md5Upper(android_id)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);
        // Added before the result is known; the container only becomes visible if onAdLoaded runs.
        container.addView(adView);
    }
}
