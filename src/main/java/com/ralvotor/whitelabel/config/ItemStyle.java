/*
 * Reads navigation, menu and share colors, font sizes, a height and an animation interval from a
 * JSON style object into public fields.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ItemStyle {
    public String name = "";
    public int animationInterval = 6;

    public String navBackgroundColor;
    public String navFontColor;
    public int navFontSize;

    public String menuBackgroundColor;
    public String menuFontColor;
    public int menuFontSize;

    public String shareColor;

    public float height;

    public ItemStyle(Context context, JSONObject jsonObject) {
        // For a null object, name stays empty and animationInterval stays 6, while colors stay
        // null and sizes stay 0.
        if (jsonObject != null) {
            name = jsonObject.optString("name");

            navBackgroundColor = jsonObject.optString("n_bc");
            navFontColor = jsonObject.optString("n_fc");
            navFontSize = jsonObject.optInt("n_fs");

            menuBackgroundColor = jsonObject.optString("m_bc");
            menuFontColor = jsonObject.optString("m_fc");
            menuFontSize = jsonObject.optInt("m_fs");

            shareColor = jsonObject.optString("sh_c");

            // Unlike the dp-to-pixel conversions elsewhere in these configs, h is converted from
            // pixels to dp, and an absent key passes 0.
            height = Helper.pxToDp(context, jsonObject.optInt("h"));

            // optInt falls back to the current value when the key is absent, so the default of 6
            // is kept.
            animationInterval = jsonObject.optInt("animation_interval", animationInterval);
        }
    }
}
