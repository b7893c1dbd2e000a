/*
 * Holds one ad slot read from a JSON object: an on/off flag, an ad unit id, and a width and height
 * split from a "size" string. A null object leaves the strings null and the slot disabled.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AdUnitConfig {
    private String adUnit;
    private String height;
    private String width;
    private boolean enabled;

    public AdUnitConfig(Context context, JSONObject adObject) {
        if (adObject != null) {

            // Only an "s" value of 1 enables the slot; a missing key reads as 0.
            if (adObject.optInt("s") == 1)
                enabled = true;
            else
                enabled = false;

            adUnit = adObject.optString("adunit");

            // "size" is "width,height"
            String size = adObject.optString("size");
            if (Helper.isNonEmpty(size)) {
                List<String> list = Arrays.asList(size.split(","));
                // For "320,50" the height is "50" and the width "320". For "300" alone, get(1)
                // throws, so the height falls back to "100" and the width stays "300". A size that
                // fails Helper.isNonEmpty leaves both null.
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

    public String getAdUnit() {
        return adUnit;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getWidth() {
        return width;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
