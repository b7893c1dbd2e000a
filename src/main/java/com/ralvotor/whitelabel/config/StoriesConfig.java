/*
 * Reads the stories feature: an "s" flag defaulting to false and a "t" title defaulting to "My
 * Stories". Each is read separately, so one missing key does not reset the other.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class StoriesConfig {

    private String title;
    private boolean enabled;

    public StoriesConfig(JSONObject jsonObject) {
        try {
            this.setEnabled(Helper.optBooleanFlag(jsonObject,"s"));
        } catch (Exception e) {
            this.setEnabled(false);
        }

        try {
            this.setTitle(jsonObject.getString("t"));
        } catch (Exception e) {
            this.setTitle("My Stories");
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }
}
