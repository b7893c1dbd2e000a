/*
 * Chooses which banner ad unit to request for a layout container, using AppConfig's feed ad
 * settings, and hands the load to a new BannerAd bound to this controller. Each constructor
 * records the activity and container. Two of them load at once; the (container, primary, adCode)
 * form goes through loadBanner. Nothing is requested when the relevant ad type is disabled or the
 * chosen ad unit id is empty. The controller passes itself so BannerAd can call release when a
 * load fails.
 */
package com.ralvotor.whitelabel.other.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.logging.Logger;

public class AdController {
    private LinearLayout container;
    private Activity activity;
    private AdController controller;
    private String adUnitId = "";

    /**
     * Loads a banner of exactly width by height. Here adUnitId is the id sent to the ad view and
     * storyId is only used for analytics. The adUnitId field keeps its "" default in this form.
     */
    public AdController(LinearLayout container,final Activity activity, int width, int height,
                        String storyId, final String adUnitId) {
        Logger.debug("AdClass","AdClass " );
        this.activity = activity;
        controller = this;
        this.container = container;

        AdSize size = new AdSize(width, height);

        if(AppConfig.getInstance(this.activity).feedConfig.adConfig.bannerEnabled &&
                !TextUtils.isEmpty(adUnitId))
            new BannerAd(this.activity, controller, this.container).loadBannerWithSize(adUnitId,
                    size, storyId);
    }

    /**
     * Stores adCode in the adUnitId field, which loadBannerForType later passes to BannerAd as the
     * storyId used for analytics, not as the ad unit to request.
     */
    public AdController(LinearLayout container, final Activity activity, final Boolean primary,
                        final String adCode) {
        Logger.debug("AdClass","AdClass ");
        this.activity = activity;
        controller = this;
        this.container = container;
        adUnitId = adCode;
        loadBanner(primary);
    }

    /**
     * The placement string is passed on only as the analytics storyId; the ad unit id itself comes
     * from the config. The activity is checked for null before any AppConfig lookup.
     */
    public AdController(LinearLayout container, final Boolean primary, final Activity activity,
                        final String placement) {
        Logger.debug("AdClass","AdClass ");
        this.activity = activity;
        this.controller = this;
        this.container = container;
        this.adUnitId = placement;

        if (this.activity == null || !AppConfig.getInstance(this.activity).feedConfig.adConfig.bannerEnabled)
            return;

        // Both branches call loadLargeBanner, so either id is requested at MEDIUM_RECTANGLE size;
        // primary only decides which configured id is used.
        if (primary) {
            final String largeBannerAdUnitId =
                    AppConfig.getInstance(this.activity).feedConfig.adConfig.largeBannerAdUnitId;
            if (TextUtils.isEmpty(largeBannerAdUnitId))
                return;

            new BannerAd(this.activity, this.controller, this.container)
                    .loadLargeBanner(largeBannerAdUnitId, placement);
        } else {
            final String standardBannerAdUnitId =
                    AppConfig.getInstance(this.activity).feedConfig.adConfig.standardBannerAdUnitId;
            if (TextUtils.isEmpty(standardBannerAdUnitId))
                return;

            new BannerAd(this.activity, this.controller, this.container)
                    .loadLargeBanner(standardBannerAdUnitId, placement);
        }
    }

    /**
     * The local adUnitId shadows the field. It holds the id to request, while the field goes along
     * as the storyId. When primary, the id comes from the interstitial settings, falling back to
     * fallbackAdUnitId when the main id is null or empty. Otherwise it is the standard banner id,
     * used only when banners are enabled. If the chosen config is disabled, the local stays "" and
     * nothing loads.
     */
    private void loadBannerForType(final Boolean primary) {
        String adUnitId = "";

        if (primary) {
            if (AppConfig.getInstance(activity).feedConfig.interstitialConfig.enabled) {

                /* Fetching ad unit id */
                adUnitId = AppConfig.getInstance(activity).feedConfig.interstitialConfig.adUnitId;
                if (adUnitId == null || TextUtils.isEmpty(adUnitId))
                    adUnitId = AppConfig.getInstance(activity).feedConfig.interstitialConfig.fallbackAdUnitId;
            }
        } else {
            if (AppConfig.getInstance(activity).feedConfig.adConfig.bannerEnabled)
                adUnitId = AppConfig.getInstance(activity).feedConfig.adConfig.standardBannerAdUnitId;
        }

        if (!TextUtils.isEmpty(adUnitId))
            new BannerAd(activity, controller, container).loadStandardBanner(adUnitId, this.adUnitId);
    }

    public void release() {

    }

    /**
     * Public entry that reruns the same selection; each call creates a new BannerAd and adds
     * another view to the container.
     */
    public void loadBanner(final Boolean primary) {
        loadBannerForType(primary);
    }
}
