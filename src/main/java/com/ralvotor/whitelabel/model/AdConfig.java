/*
 * Builds an ad slot's settings from a JSON object: an ad unit string, an enabled flag, a count,
 * and a height and width kept as strings. Each value is read with its own fallback, so a missing
 * key never aborts construction. The rest of the class is plain getters and setters over these
 * fields.
 */
package com.ralvotor.whitelabel.model;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class AdConfig {


    private String adUnit;
    private boolean enabled;
    private String height;
    private String width;
    int count;


    /**
     * A null adObject skips everything, leaving adUnit, height and width null, enabled false and
     * count 0.
     */
    public AdConfig(JSONObject adObject) {

        if (adObject != null) {

            setAdUnit(adObject.optString("adunit"));
            try {
                // Any exception from the flag helper becomes false, so a malformed flag disables
                // the ad.
                enabled = Helper.optBooleanFlag(adObject, "s");
            } catch (Exception e) {
                enabled = false;
            }
            setEnabled(enabled);
            setCount(adObject.optInt("count"));
            // The defaults apply only when "h" or "w" is absent, because getString throws in that
            // case. For example, {"h":"250"} gives height 250 and width 320.
            String adHeight = "100";
            try {
                adHeight = adObject.getString("h");
            } catch (Exception e) {
                //no height set
            }
            setHeight(adHeight);
            String adWidth = "320";

            try {
                adWidth = adObject.getString("w");
            } catch (Exception e) {
                //no width set
            }
            setWidth(adWidth);
        }


    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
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

    public int getCount() {
        return count;
    }
}
