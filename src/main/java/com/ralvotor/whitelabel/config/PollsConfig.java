/*
 * Reads the polls feature: an on/off flag, a category-polls flag, a title defaulting to "Polls"
 * and an optional list of gradient strings. Each key has its own fallback, so one bad key does not
 * affect the others.
 */
package com.ralvotor.whitelabel.config;

import android.text.TextUtils;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PollsConfig {
    private String title;
    private boolean enabled;
    private boolean categoryPolls;

    public List<String> grad;

    public PollsConfig(JSONObject jsonObject) {
        try {
            this.setEnabled(Helper.optBooleanFlag(jsonObject, "s"));
        } catch (Exception e) {
            this.setEnabled(false);
        }

        try {
            this.setCategoryPolls(Helper.optBooleanFlag(jsonObject, "isCategoryPolls"));
        } catch (Exception e) {
            this.setCategoryPolls(false);
        }

        try {
            this.setTitle(jsonObject.getString("t"));
        } catch (Exception e) {
            this.setTitle("Polls");
        }

        try {

            // Splitting on commas with the surrounding spaces dropped turns "a , b,c" into [a, b,
            // c]; grad stays null when "grad" is missing or empty.
            String gradients = jsonObject.optString("grad");
            if (gradients != null && !TextUtils.isEmpty(gradients)) {
                // Arrays.asList gives a fixed-size list, so add or remove on grad throws.
                grad = Arrays.asList(gradients.split("\\s*,\\s*"));
            }
        } catch (Exception e) {
            e.printStackTrace();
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

    public void setCategoryPolls(boolean categoryPolls) {
        this.categoryPolls = categoryPolls;
    }

    public boolean isCategoryPolls() {
        return categoryPolls;
    }
}
