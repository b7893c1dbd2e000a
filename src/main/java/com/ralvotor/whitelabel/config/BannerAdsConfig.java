package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * Banner ads of the app: the switch and the two ad units, for the large and the standard size. A
 * null object leaves banners off and both units null.
 */
public class BannerAdsConfig {
    public boolean bannerEnabled;
    public String largeBannerAdUnitId;
    public String standardBannerAdUnitId;

    public BannerAdsConfig(JSONObject bannerObject) {
        try {
            // A flag that cannot be read counts as banners off.
            bannerEnabled = Helper.optBooleanFlag(bannerObject, "s");
        } catch (Exception e) {
            bannerEnabled = false;
        }
        if (bannerObject != null) {
            // optString gives an empty string for a missing key, so the units stay null only for a
            // null object.
            largeBannerAdUnitId = bannerObject.optString("large_adunit");
            standardBannerAdUnitId = bannerObject.optString("adunit");
        }
    }
}
