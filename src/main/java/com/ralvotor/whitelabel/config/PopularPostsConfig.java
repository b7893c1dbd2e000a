/*
 * Reads the popular posts feature: flag, time string, title, count, day span and message. Each has
 * its own default: false, "18:0", "Popular Posts", 10 and 6. The message defaults to the title, so
 * the title must be set before it.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class PopularPostsConfig {

    private String time;
    private String title;
    private String message;
    private boolean enabled;
    private int count;
    private int days;

    public PopularPostsConfig(JSONObject jsonObject) {
        try {
            this.setEnabled(Helper.optBooleanFlag(jsonObject, "s"));
        } catch (Exception e) {
            this.setEnabled(false);
        }
        try {
            this.setTime(jsonObject.getString("t"));
        } catch (Exception e) {
            this.setTime("18:0");
        }
        try {
            this.setTitle(jsonObject.getString("title"));
        } catch (Exception e) {
            this.setTitle("Popular Posts");
        }
        try {
            // getInt accepts a number or a numeric string; anything else gives 10.
            this.setCount(jsonObject.getInt("count"));
        } catch (Exception e) {
            this.setCount(10);
        }
        try {
            // Days come from "d" and fall back to 6 when it is missing or not numeric.
            this.setDays(jsonObject.getInt("d"));
        } catch (Exception e) {
            this.setDays(6);
        }
        // Uses the title chosen above, so with neither "title" nor "message" both are "Popular
        // Posts".
        this.setMessage(jsonObject.optString("message", this.getTitle()));
    }

    /**
     * Private, so message is set only by the constructor.
     */
    private void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

}
