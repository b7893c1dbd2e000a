/*
 * Copies an ad placement object into two flags and four strings, each read in its own try so a
 * failure only resets that field: flags fall back to false and strings to an empty string.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class AdConfig {

    public boolean enabled; //s
    public boolean scrollable; //is_scroll
    public String publisherId; //pid
    public String design;
    public String placement;
    public String mode;

    public AdConfig(JSONObject adObject) {

        try {
            enabled = Helper.optBooleanFlag(adObject,"s");
        } catch (Exception e) {
            enabled = false;
        }


        try {
            scrollable = Helper.optBooleanFlag(adObject,"is_scroll");
        } catch (Exception e) {
            scrollable = false;
        }

        try {
            // getString throws for a missing key, and a null adObject throws here too, so the
            // catch is what gives publisherId its fallback; design, placement and mode follow the
            // same path.
            publisherId = adObject.getString("pid");
        } catch (Exception e) {
            publisherId = "";
        }

        try {
            design = adObject.getString("design");
        } catch (Exception e) {
            design = "";
        }

        try {
            placement = adObject.getString("placement");
        } catch (Exception e) {
            placement = "";
        }

        try {
            mode = adObject.getString("mode");
        } catch (Exception e) {
            mode = "";
        }

    }
}
