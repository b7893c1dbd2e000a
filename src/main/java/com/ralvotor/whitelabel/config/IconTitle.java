/*
 * Copies a tab's icon and title settings into public fields, each read in its own try that stores
 * a fallback on failure, so a null tabObject yields an empty title, font colour and icon.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class IconTitle {
    public Boolean enabled;
    public String title;
    public String  fontColor;
    public String icon;
    public int titleSize;
    public int subtitleSize;

    public IconTitle(JSONObject tabObject) {

        try {
            enabled = Helper.optBooleanFlag(tabObject,"s");
        } catch (Exception e) {
            enabled = false;
        }

        try {
            title = tabObject.getString("t");
        } catch (Exception e) {
            title = "";
        }

        try {
            fontColor = tabObject.getString("fc");
        } catch (Exception e) {
            fontColor = "";
        }

        try {
            icon = tabObject.getString("icon");
        } catch (Exception e) {
            icon = "";
        }

        try {
            // titleSize and subtitleSize both read fs, so they match when it is present; the 16
            // and 14 defaults differ only when fs is missing or not an integer.
            titleSize = tabObject.getInt("fs");
        } catch (Exception e) {
            titleSize = 16;
        }

        try {
            subtitleSize = tabObject.getInt("fs");
        } catch (Exception e) {
            subtitleSize = 14;
        }
    }
}
