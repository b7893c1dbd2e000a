package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * Video ads played before a video: the switch "s" and the ad tag URL "adtag". A missing key gives
 * false or an empty string.
 */
public class ImaAdsConfig {
    private boolean enabled;
    private String adTagUrl;

    public ImaAdsConfig(Context context, JSONObject imaObject) {
        try {
            enabled = Helper.optBooleanFlag(imaObject, "s");
        } catch (Exception e) {
            enabled = false;
        }
        try {
            // getString throws on a missing key or a null object. Both cases give an empty tag
            // URL.
            adTagUrl = imaObject.getString("adtag");
        } catch (Exception e) {
            adTagUrl = "";
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }
}
