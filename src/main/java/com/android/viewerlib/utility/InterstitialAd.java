/*
 * Loads a Google Mobile Ads interstitial when ViewerSettings enables it and displays it from the
 * load callback, recording a "displayed" or "failed" event through ViewerUtils.trackEvent. Each
 * loadInterstitialAd call creates a new ad object and stores it in the interstitialAd field, which
 * the listener reads when the load completes.
 */
package com.android.viewerlib.utility;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.Locale;

public class InterstitialAd {

    private static final String TAG = InterstitialAd.class.getCanonicalName();

    private Context context;

    private Activity activity;

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * attrs is not stored. The activity serves as both the Context used for event tracking and the
     * Activity that the ad and the content resolver need.
     */
    public InterstitialAd(Activity activity, AttributeSet attrs) {
        this.activity = activity;
        this.context = activity;
    }


    /**
     * When interstitial ads are disabled it returns before creating anything, so interstitialAd
     * keeps whatever it held before. Otherwise each call replaces it with a new ad.
     */
    public void loadInterstitialAd() {
        ViewerLog.debugTagged(TAG, "getInterstitialAd ");

        if (!ViewerSettings.getInstance().isInterstitialAdEnabled()) {
            ViewerLog.debugTagged(TAG, "Interstitial ads are switched off.returning....");
            return;
        }

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd
                .setAdUnitId(ViewerSettings.getInstance()
                        .getInterstitialAdId());

        AdRequest.Builder requestBuilder;

        // Debuggable builds register a fixed test device and this device's hashed ANDROID_ID. Release
        // builds send a plain request.
        if (ViewerUtils.isDebuggable(activity)) {
            requestBuilder = new AdRequest.Builder()
                    .addTestDevice(
                            "B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(ViewerUtils.hash(String.valueOf(Settings.Secure
                            .getString(activity.getContentResolver(),
                                    Settings.Secure.ANDROID_ID)), "MD5").toUpperCase(Locale.US));
        } else {
            requestBuilder = new AdRequest.Builder();
        }

        final AdRequest adRequest = requestBuilder.build();
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Calls interstitialAd.show() only when interstitialAd.isLoaded() returns true, then
                // tracks "displayed" either way.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                ViewerUtils.trackEvent(context, "Ads-INTERSTITIAL", "displayed", "",
                        0);
            }

            @Override
            public void onAdOpened() {

            }

            // Only the fact of failure is tracked, with an empty label and a value of 0. The error
            // code i does not reach the event.
            @Override
            public void onAdFailedToLoad(int i) {
                String errorMessage = "onFailedToReceiveAd (" + i + ")";
                ViewerUtils.trackEvent(context, "Ads-INTERSTITIAL", "failed", "",
                        0);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }

        });


    }

    public void show() {

    }

}
