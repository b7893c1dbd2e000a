/*
 * Places a BANNER-size AdView into a caller-supplied RelativeLayout, taking the on/off switch and
 * the ad unit id from ViewerSettings. The constructor hides the container, and loadBannerAd builds
 * the view, attaches a listener, requests an ad and adds the view to the container. The container
 * is shown only from the listener's load callback, and each outcome is recorded as a "displayed"
 * or "failed" event through ViewerUtils.trackEvent.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

/**
 * Loads a banner ad into the given container, which stays hidden until an ad has loaded.
 */

public class MyBannerAd {

    /**
     * Used to build the AdView, reach the content resolver for the device id and record tracking
     * events.
     */
    private final Context context;
    private final RelativeLayout bannerContainer;

    /**
     * GONE rather than INVISIBLE, so the empty container takes no layout space before an ad
     * arrives.
     */
    public MyBannerAd(Context context, RelativeLayout bannerContainer) {
        this.context = context;
        this.bannerContainer = bannerContainer;

        this.bannerContainer.setVisibility(View.GONE);
    }


    /**
     * When banners are disabled it returns before any view is added, so the container stays GONE.
     * Each enabled call adds another AdView to the same container.
     */
    public void loadBannerAd() {

        Log.d("arl: MyBannerAd: ", "getBannerAd");

        if (!ViewerSettings.getInstance().isBannerAdEnabled()) {
            Log.d("arl: MyBannerAd: ", "banner ads are switched off.returning....");
            return;
        }

        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(ViewerSettings.getInstance()
                .getBannerAdId());

        // Attached before loadAd so the listener is already in place when the first load callback
        // arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("arl: MyBannerAd: ", "onAdLoaded");
                bannerContainer.setVisibility(View.VISIBLE);
                // A tracking failure is caught and printed, so it cannot undo the visibility
                // change made just above.
                try {
                    ViewerUtils
                            .trackEvent(context, "Ads-BANNER", "displayed", "",
                                    0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdOpened() {

            }

            // The container stays GONE, and only the failure itself is tracked, with an empty
            // label and a value of 0.
            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("arl: MyBannerAd: ", "onAdFailedToLoad");
                String errorMessage = "Google onFailedToReceiveAd (" + i + ")";

                try {
                    ViewerUtils
                            .trackEvent(context, "Ads-BANNER", "failed", "",
                                    0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });


        AdRequest.Builder requestBuilder;

        // Debuggable builds register a fixed test device and this device's hashed ANDROID_ID with the
        // request. Release builds send a plain request.
        if (ViewerUtils.isDebuggable(context)) {
            Log.d("arl: MyBannerAd: ", "ad isDebuggable");
            requestBuilder = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(ViewerUtils.hash(String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)), "MD5").toUpperCase(Locale.US));
        } else {
            Log.d("arl: MyBannerAd: ", "ad Live");

            requestBuilder = new AdRequest.Builder();
        }


        AdRequest adRequest = requestBuilder.build();
        Log.d("arl: MyBannerAd: ", "ad ending");

        // The request starts before the view is added. addView then attaches it to a container
        // that is still GONE until onAdLoaded runs.
        adView.loadAd(adRequest);
        bannerContainer.addView(adView);

    }


}
