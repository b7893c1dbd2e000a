/*
 * Copies menu colours, sizes and height into public fields; every read has its own try with a
 * fallback, so a null menuObject yields the full set of defaults, for example height 50 and menu
 * colour #ffffff.
 */
package com.ralvotor.whitelabel.config;

import org.json.JSONObject;

public class MenuStyle {
    public String menuColor;
    public int subtitleSize;
    public String subMenuColor;
    public int titleSize;
    public int height;
    public String fontColor;
    public String headerFontColor;

    public MenuStyle(JSONObject menuObject) {
        try {
            menuColor = menuObject.getString("mc");
        } catch (Exception e) {
            menuColor = "#ffffff";
        }

        try {
            // titleSize and subtitleSize both come from fs; only a missing or non-integer fs
            // separates them, giving 15 and 16.
            titleSize = menuObject.getInt("fs");
        } catch (Exception e) {
            titleSize = 15;
        }

        try {
            this.subtitleSize = menuObject.getInt("fs");
        } catch (Exception e) {
            subtitleSize = 16;
        }

        try {
            this.height = menuObject.getInt("h");
        } catch (Exception e) {
            height = 50;
        }

        try {
            fontColor = menuObject.getString("fc");
        } catch (Exception e) {
            fontColor = "#000000";
        }

        try {
            headerFontColor = menuObject.getString("hfc");
        } catch (Exception e) {
            headerFontColor = "#cccccc";
        }

        try {
            subMenuColor = menuObject.getString("smc");
        } catch (Exception e) {
            subMenuColor = "#ffffff";
        }
    }
}
