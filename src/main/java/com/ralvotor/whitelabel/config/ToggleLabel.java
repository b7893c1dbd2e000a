/*
 * Holds an on flag and a label read from one JSON object, each in its own try with a fallback.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ToggleLabel {
    private boolean enabled;
    private String label;
    public ToggleLabel(JSONObject object) {
        try {
            setEnabled(Helper.optBooleanFlag(object,"s"));
        } catch (Exception ignored) {
            setEnabled(false);
        }

        try {
            // getString throws for a missing l or a null object, leaving the label as an empty
            // string.
            setLabel(object.getString("l"));
        } catch (Exception ignored) {
            setLabel("");
        }

    }
    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public String getLabel() {
        return label;
    }
}
