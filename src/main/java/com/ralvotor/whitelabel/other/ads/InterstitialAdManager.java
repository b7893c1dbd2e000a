/*
 * Keeps one lazily created manager that builds and loads a Google Mobile Ads interstitial for
 * either the start slot or the close slot, and takes the ad unit from AppConfig's feed settings.
 * Each loadAd call replaces the held InterstitialAd and AdRequest, then attaches a listener that
 * reports a load success (1) or failure (0) to AnalyticsTracker. When a shown ad is closed, the
 * listener notifies the registered close listener and at once loads a fresh close-slot ad, so
 * callers read getInterstitial() for the next display.
 */
package com.ralvotor.whitelabel.other.ads;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.Locale;

import com.android.viewerlib.common.ViewerUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;

public class InterstitialAdManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static InterstitialAdManager instance;
    /**
     * Set by setCloseListener and called from onAdClosed of whichever interstitial is current; it
     * may be null, in which case closing only reloads.
     */
    private InterstitialCloseListener closeListener;
    /**
     * Replaced on every loadAd call; null until the first one.
     */
    private InterstitialAd interstitial;
    private AdRequest adRequest;

    private InterstitialAdManager() {

    }

    public static InterstitialAdManager getInstance() {
        if (null == instance) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * The context must be an Activity, because it is cast both for the InterstitialAd and for the
     * analytics screen name. A true isStartAd picks the start slot and false picks the close slot.
     * If the chosen slot is disabled, no ad unit is set and nothing loads, but the listener is
     * still attached. Because isStartAd is a Boolean, a null value throws when it is unboxed.
     */
    public void loadAd(final Context context,
                       Boolean isStartAd) {

        Logger.debug("MyInterstitialAd getInterstitialAd ");
        this.interstitial = new InterstitialAd((Activity) context);
        // Debuggable builds register fixed test device ids plus this device's hashed ANDROID_ID, so ads
        // served during development are marked as test ads.
        if (Helper.isDebuggable(context))
            this.adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice
                    ("EA36F13E6136B921EE4CC0A769D6F858").addTestDevice(md5Upper(Settings.Secure.getString(context
                    .getContentResolver(), Settings.Secure.ANDROID_ID))).build();
        else
            this.adRequest = new AdRequest.Builder().build();


        if (isStartAd) {
            if (AppConfig.getInstance(context).feedConfig.startInterstitial.enabled) {
                interstitial.setAdUnitId(AppConfig
                        .getInstance(context).feedConfig.startInterstitial.adUnitId);
                interstitial.loadAd(adRequest);
            }
        } else {
            if (AppConfig.getInstance(context).feedConfig.closeInterstitial.enabled) {
                interstitial.setAdUnitId(AppConfig.getInstance(context).feedConfig.closeInterstitial.adUnitId);
                interstitial.loadAd(adRequest);
            }
        }
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            // Called when an ad is loaded.
            @Override
            public void onAdLoaded() {
                Logger.debug("MyInterstitialAd", "onAdLoaded()");
                // The last argument 1 records a successful load; onAdFailedToLoad sends 0 with the
                // same category and label.
                AnalyticsTracker.getInstance(context).trackMonetization("interstitial", ((Activity) context)
                        .getLocalClassName(), "Interstitial - over", 1);
            }

            // Called when an ad failed to load.
            @Override
            public void onAdFailedToLoad(int error) {
                // The error is the SDK's numeric error code and is used only in this debug
                // message.
                String message = String.format("onFailedToReceiveAd (%s)", error);
                AnalyticsTracker.getInstance(context).trackMonetization("interstitial", ((Activity) context)
                        .getLocalClassName(), "Interstitial - over", 0);
                Logger.debug("MyInterstitialAd", message);
            }

            // Called when an ad opens an overlay that covers the screen.
            @Override
            public void onAdOpened() {
                Logger.debug("MyInterstitialAd", "onAdOpened()");

            }

            // Called when the user exits the ad and control is returned to your
            // application.
            @Override
            public void onAdClosed() {
                Logger.debug("MyInterstitialAd", "onAdClosed()");
                if (closeListener != null) closeListener.onDismissed();
                // Loads the next ad with the same context and always for the close slot, even when
                // this ad came from the start slot; the new InterstitialAd replaces the one held
                // in interstitial.
                InterstitialAdManager.getInstance().loadAd(context, false);
            }

            // Called when a user would be taken out of the application context.
            @Override
            public void onAdLeftApplication() {
                Logger.debug("MyInterstitialAd", "onAdLeftApplication()");
            }
        });

    }

    /**
     * Returns ViewerUtils' MD5 hash of value, upper-cased with Locale.US so the result does not
     * depend on the device locale; any exception from hashing yields an empty string.
     */
    static String md5Upper(String value) {
        try {
            return ViewerUtils.hash(value, "MD5").toUpperCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    public void setCloseListener(InterstitialCloseListener closeListener) {
        this.closeListener = closeListener;
    }


    public interface InterstitialCloseListener {
        void onDismissed();
    }

    /**
     * Returns the most recently created InterstitialAd, which may still be loading or may never
     * load; null before the first loadAd.
     */
    public InterstitialAd getInterstitial() {
        return interstitial;
    }
}
