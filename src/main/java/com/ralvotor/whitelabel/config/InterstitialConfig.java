package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

/**
 * One interstitial ad slot: the switch, its ad unit and the unit used when that one is empty. A
 * null object leaves the slot off and the units null.
 */
public class InterstitialConfig {
    public boolean enabled;
    public String adUnitId;
    public String fallbackAdUnitId;

    public InterstitialConfig(JSONObject adObject) {
        try {
            enabled = Helper.optBooleanFlag(adObject, "s");
        } catch (Exception e) {
            enabled = false;
        }
        // A missing key gives an empty unit. The units stay null only when the object itself is
        // null.
        if (adObject != null) {
            adUnitId = adObject.optString("adunit");
            fallbackAdUnitId = adObject.optString("fallback_adunit");
        }
    }
}
