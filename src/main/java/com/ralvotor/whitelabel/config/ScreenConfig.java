/*
 * Reads one screen's settings from JSON: an enabled flag, bucket, mode, icon, ad spacing and two
 * ad configurations. Every key is read in its own try block. Missing strings become empty and the
 * swipe count becomes 4. A failed ad config leaves its field null for callers to check.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.model.AdBannerConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ScreenConfig {
    public boolean enabled;
    public String bucket;
    public String mode;
    public String icon;
    public int swipesBetweenAds;
    private boolean listingEnabled;
    private AdBannerConfig listingConfig;
    private PairAdsConfig adConfig;

    public ScreenConfig(JSONObject jsonObject) {
        try {
            this.enabled = Helper.optBooleanFlag(jsonObject, "s");
        } catch (Exception e) {
            this.enabled = false;
        }

        try {
            this.bucket = jsonObject.getString("b");
        } catch (Exception e) {
            this.bucket = "";
        }

        try {
            this.mode = jsonObject.getString("m");
        } catch (Exception e) {
            this.mode = "";
        }

        try{
            this.icon = jsonObject.getString("i");
        } catch (Exception e){
            this.icon = "";
        }

        try {
            // Four swipes between ads is used when adSwipeCount is absent or not an integer.
            this.swipesBetweenAds = jsonObject.getInt("adSwipeCount");
        } catch (Exception e) {
            this.swipesBetweenAds = 4;
        }


        try {
            // The listing flag and the listing ad config both come from the listing child object.
            this.listingEnabled = Helper.optBooleanFlag(jsonObject.optJSONObject("listing"), "s");
        } catch (Exception e) {
            this.listingEnabled = false;
        }

        try{
            // If this constructor throws, listingConfig stays null.
            this.listingConfig = new AdBannerConfig(jsonObject.optJSONObject("listing"));
        }
        catch (Exception e)
        {

        }

        try{
            // The pair-ads config is built from the whole screen object rather than a child.
            this.adConfig = new PairAdsConfig(jsonObject);
        } catch (Exception e){
            this.adConfig = null;
        }
    }

    public PairAdsConfig getAdConfig() {
        return adConfig;
    }

    public AdBannerConfig getListingConfig() {
        return listingConfig;
    }

    public boolean isListingEnabled() {
        return listingEnabled;
    }
}
