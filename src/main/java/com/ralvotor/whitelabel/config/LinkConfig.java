/*
 * Reads a link from JSON: an "s" flag, a "url" and a "type". Each key is read separately, so a
 * missing one gives false or an empty string without touching the others.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class LinkConfig {
    public boolean enabled;
    public String url;
    public String type;

    public LinkConfig(JSONObject jsonObject) {
        try {
            this.enabled = Helper.optBooleanFlag(jsonObject, "s");
        } catch (Exception e) {
            this.enabled = false;
        }
        try {
            this.url = jsonObject.getString("url");
        } catch (Exception e) {
            this.url = "";
        }
        try {
            this.type = jsonObject.getString("type");
        } catch (Exception e) {
            this.type = "";
        }
    }
}
