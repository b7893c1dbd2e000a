/*
 * Turns the "settings" object of the web config into app-wide values and nested config objects,
 * all public fields set once in this constructor. Most keys are read in their own try block, so a
 * missing or mistyped key resets only that field to its default or to null, and the rest still
 * load. The "ads" sub-object feeds several fields: counts, the epaper, feed, alert and IMA slots,
 * and the banner and interstitial slots. Later keys use opt* defaults or null checks instead of
 * try blocks. imaAds and gpKey are private and reached through getters.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.config.EpaperSubscriptionConfig;
import com.ralvotor.whitelabel.model.config.ExitPopupConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings {
    public String nrKey;
    public String gaKey;
    public String trendingCategory;
    public String appVersion;
    public String analyticsId;
    public String flurryKey;
    public int swipeCount;
    public int interval;
    public ScreenConfig epaper;
    public ListingConfig feed;
    public AdUnitConfig alertAds;
    public ItemInfo comscore;
    public FeatureConfig cmsFeatures;
    public CategoryInfo twinApp;
    public ItemStyle pin;
    public String prefix;
    public String suffix;
    public boolean snackEnabled;
    public boolean pngEnabled;
    public boolean jpgEnabled;
    public String categoryObj;
    public boolean disableCardShare;
    public String smrId;
    public boolean ontabEnabled;
    public String ontabType;
    public boolean isHdEpaper = false;
    public BannerAdsConfig adConfig;
    public InterstitialConfig interstitialConfig;
    public InterstitialConfig startInterstitial;
    public InterstitialConfig closeInterstitial;
    public ExitPopupConfig exitPopup;
    public EpaperSubscriptionConfig epaperSubscription;
    public boolean hideTitleInShare;
    public boolean hideShare;
    public String viewerPrimaryColor;
    public String viewerSecondaryColor;
    public String viewerBannerAdUnitId;
    public String viewerInterstitialAdUnitId;
    public boolean viewerSearchEnabled;
    public boolean viewerShareEnabled;
    public boolean viewerBookmarksEnabled;

    private ImaAdsConfig imaAds;
    private String gpKey;

    public AppSettings(Context context, JSONObject webConfigObject) {
        JSONObject settingsObject = webConfigObject.optJSONObject("settings");

        try {
            this.nrKey = settingsObject.getString("nr_k");
        } catch (Exception e) {
            this.nrKey = "";
        }
        try {
            this.gaKey = settingsObject.getString("ga");
        } catch (Exception e) {
            this.gaKey = "";
        }
        try {
            this.trendingCategory = settingsObject.getString("trending_category");
        } catch (Exception e) {
            this.trendingCategory = "";
        }
        try {
            // Without "app_version" the version comes from Helper.getAppVersionName. "1.0" is kept
            // only if that call returns null.
            this.appVersion = settingsObject.getString("app_version");
        } catch (Exception e) {
            this.appVersion = "1.0";

            String version = Helper.getAppVersionName(context);
            if (version != null) {
                this.appVersion = version;
            }
        }
        try {
            this.analyticsId = settingsObject.getString("rwanalyticsid");
        } catch (Exception e) {
            this.analyticsId = "";
        }
        try {
            this.flurryKey = settingsObject.getString("flurry_key");
        } catch (Exception e) {
            this.flurryKey = "YOUR_FLURRY_API_KEY";
        }
        try {
            // Both counts sit under "ads" and fall back to 5 when "ads" or the key is missing or
            // not a number.
            this.swipeCount = settingsObject.getJSONObject("ads").getInt("i_swipe_count");
        } catch (Exception e) {
            this.swipeCount = 5;
        }
        try {
            this.interval = settingsObject.getJSONObject("ads").getInt("i_interval");
        } catch (Exception e) {
            this.interval = 5;
        }
        try {
            // A missing "ads" or slot object makes getJSONObject throw, so epaper, feed and
            // alertAds can each be null.
            this.epaper = new ScreenConfig(settingsObject.getJSONObject("ads").getJSONObject("epaper"));
        } catch (Exception e) {
            this.epaper = null;
        }
        try {
            this.feed = new ListingConfig(context, settingsObject.getJSONObject("ads").getJSONObject("feed"));
        } catch (Exception e) {
            this.feed = null;
        }
        try {
            this.alertAds = new AdUnitConfig(context, settingsObject.getJSONObject("ads").getJSONObject("alertAds"));
        } catch (Exception e) {
            this.alertAds = null;
        }
        try {
            // Only JSONException is caught here; on it, comscore stays null and the trace is
            // printed.
            this.comscore = new ItemInfo(context, settingsObject.getJSONObject("comscore"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cmsFeatures = new FeatureConfig(context, settingsObject.getJSONObject("cms_features"));
        } catch (Exception e) {
            cmsFeatures = null;
        }

        try {
            // optJSONObject returns null for a missing "ads", so the chained call throws and
            // imaAds is null. A missing "imaAds" alone passes null into ImaAdsConfig instead.
            this.imaAds = new ImaAdsConfig(context, settingsObject.optJSONObject("ads").optJSONObject("imaAds"));
        } catch (Exception e) {
            imaAds = null;
        }

        try {
            // twinApp also receives the whole web config, not only its own sub-object. Like pin
            // below, it falls back to null on any exception, including one thrown inside its
            // constructor.
            twinApp = new CategoryInfo(context, settingsObject.getJSONObject("isTwinApp"), webConfigObject);
        } catch (Exception e) {
            twinApp = null;
        }
        try {
            pin = new ItemStyle(context, settingsObject.getJSONObject("pin"));
        } catch (Exception e) {
            pin = null;
        }
        try {
            this.prefix = settingsObject.getString("prefix");
        } catch (Exception e) {
            this.prefix = "";
        }
        try {
            this.suffix = settingsObject.getString("suffix");
        } catch (Exception e) {
            this.suffix = "";
        }
        try {
            // getBoolean accepts a boolean or the strings "true"/"false"; any other value throws
            // and gives false.
            this.snackEnabled = settingsObject.getBoolean("e_snack");
        } catch (Exception e) {
            this.snackEnabled = false;
        }
        try {
            this.pngEnabled = settingsObject.getBoolean("e_png");
        } catch (Exception e) {
            this.pngEnabled = false;
        }
        try {
            this.jpgEnabled = settingsObject.getBoolean("e_jpg");
        } catch (Exception e) {
            this.jpgEnabled = false;
        }
        // From here on, missing keys use opt* defaults: "lite" for categoryObj, "" for gpKey and
        // false for disableCardShare.
        categoryObj = settingsObject.optString("category_obj", "lite");

        {
            this.gpKey = settingsObject.optString("gp_key", "");
        }

        this.disableCardShare = settingsObject.optBoolean("disableCardShare", false);

        try {
            // A missing "smrid" gives "" and prints the trace.
            smrId = settingsObject.getString("smrid");
        } catch (Exception e) {

            this.smrId = "";
            e.printStackTrace();
        }

        try {
            // Without "ontab", ontabObject is null, the optString call throws, and ontabType stays
            // null.
            JSONObject ontabObject = settingsObject.optJSONObject("ontab");
            this.ontabEnabled = Helper.optBooleanFlag(ontabObject, "s");
            this.ontabType = ontabObject.optString("type");

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // isHdEpaper starts false and returns to false if Helper.optBooleanFlag throws.
            this.isHdEpaper = Helper.optBooleanFlag(settingsObject, "isHdEpaper");
        } catch (Exception e) {
            this.isHdEpaper = false;
        }

        // The ad slots come from "ads" like the ones above; a missing slot, or a missing "ads",
        // gives a disabled one.
        JSONObject adsObject = settingsObject.optJSONObject("ads");
        if (adsObject == null) {
            adsObject = new JSONObject();
        }
        adConfig = new BannerAdsConfig(adsObject.optJSONObject("banner"));
        interstitialConfig = new InterstitialConfig(adsObject.optJSONObject("interstitial"));
        startInterstitial = new InterstitialConfig(adsObject.optJSONObject("start_interstitial"));
        closeInterstitial = new InterstitialConfig(adsObject.optJSONObject("close_interstitial"));

        // Both are always constructed, with null passed in when their keys are missing.
        exitPopup = new ExitPopupConfig(settingsObject.optJSONObject("exit_popup"));
        epaperSubscription = new EpaperSubscriptionConfig(settingsObject.optJSONObject("epaper_subscription"));

        // "share" flags: "ht" leaves the title out of shared text, "hs" shares a notification
        // without its link.
        JSONObject shareObject = settingsObject.optJSONObject("share");
        if (shareObject != null) {
            // optBoolean gives false for a missing or non-boolean key, and both flags stay false
            // when "share" is absent.
            hideTitleInShare = shareObject.optBoolean("ht");
            hideShare = shareObject.optBoolean("hs");
        }

        // Settings handed to the e-paper viewer; without "viewer" the colours and ad units stay
        // null and the viewer features off.
        JSONObject viewerObject = settingsObject.optJSONObject("viewer");
        if (viewerObject != null) {
            viewerPrimaryColor = viewerObject.optString("pc", null);
            viewerSecondaryColor = viewerObject.optString("sc", null);
            JSONObject viewerAdsObject = viewerObject.optJSONObject("ads");
            if (viewerAdsObject != null) {
                // The two ad unit ids also stay null when "viewer" exists but has no "ads" object.
                viewerBannerAdUnitId = viewerAdsObject.optString("b", null);
                viewerInterstitialAdUnitId = viewerAdsObject.optString("i", null);
            }
            // Each viewer flag is false unless "viewer" sets it to true.
            viewerSearchEnabled = viewerObject.optBoolean("search");
            viewerShareEnabled = viewerObject.optBoolean("share");
            viewerBookmarksEnabled = viewerObject.optBoolean("bookmarks");
        }
    }

    /**
     * Null when "ads" is absent or ImaAdsConfig threw.
     */
    public ImaAdsConfig getImaAds() {
        return imaAds;
    }

    /**
     * Holds "" when "gp_key" is absent.
     */
    public String getGpKey() {
        return gpKey;
    }
}
