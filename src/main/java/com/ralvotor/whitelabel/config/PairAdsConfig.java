/*
 * Reads a pair of ad slots from the "pa" object: "t" for the top slot and "b" for the bottom one.
 * Without "pa" both stay null. With "pa" but no "t" or "b", that slot is still built from null, so
 * it is disabled with null strings. Each slot parses "size" the same way as the single ad unit
 * config.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PairAdsConfig {

    public PairAdConfig topAd;
    public PairAdConfig bottomAd;

    public PairAdsConfig(JSONObject jsonObject) {

        JSONObject adJsonObject = jsonObject.optJSONObject("pa");
        if (adJsonObject != null) {

            JSONObject adUnitTopObject = adJsonObject.optJSONObject("t");
            JSONObject adUnitBottomObject = adJsonObject.optJSONObject("b");

            topAd = new PairAdConfig(adUnitTopObject);
            bottomAd = new PairAdConfig(adUnitBottomObject);
        }
    }

    /**
     * Inner, not static, so each slot keeps a reference to its PairAdsConfig and needs one to be
     * created.
     */
    public class PairAdConfig {
        private String adUnit;
        private String height;
        private String width;
        private boolean enabled;

        public PairAdConfig(JSONObject adObject) {
            if (adObject != null) {
                // optString yields an empty string when "adunit" is missing.
                setAdUnit(adObject.optString("adunit"));
                try {
                    // enabled becomes false if Helper.optBooleanFlag throws.
                    this.enabled = Helper.optBooleanFlag(adObject, "s");
                } catch (Exception e) {
                    this.enabled = false;
                }
                this.setEnabled(enabled);
                // "size" is "width,height"
                String size = adObject.optString("size");
                // For "300,250" the height is "250" and the width "300". A size without a comma
                // gets height "100" and keeps its one value as the width.
                if (Helper.isNonEmpty(size)) {
                    List<String> list = Arrays.asList(size.split(","));
                    try {
                        setHeight(list.get(1));
                    } catch (Exception e) {
                        setHeight("100");
                    }
                    try {
                        setWidth(list.get(0));
                    } catch (Exception e) {
                        setWidth("320");
                    }
                }
            }
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getAdUnit() {
            return adUnit;
        }

        public void setAdUnit(String adUnit) {
            this.adUnit = adUnit;
        }

        public boolean isEnabled() {
            return enabled;
        }

    }

}
