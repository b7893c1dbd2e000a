/*
 * Reads the navigation menu's type, colours, sizes, submenu style, tab bar actions and gradient.
 * Most horizontal-menu values fall back to their main counterparts, so each main value is read
 * before the horizontal one that copies it. The tabs list comes from the "tabbaractions" array
 * through PrimaryActions. The gradient is looked up by id in the root object's
 * "resources.gradients", not inside "menu".
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.Setting;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Built from the "menu" object, with many fallbacks. A missing "menu" is read as an empty object,
 * so each field takes its default.
 */
public class MenuConfig {

    public String menuType;
    public boolean submenuEnabled;
    public String menuColor;
    public String fontColor;
    public String selectedMenuColor;
    public String borderColor;
    public int fontSize;
    public int fontSizeLarge;
    public int height;
    public ArrayList<Setting> tabs = new ArrayList<Setting>();

    public String backgroundColor;
    public String bottomColor;
    public String horizontalFontColor;
    public int horizontalFontSize;
    public String horizontalSelectedMenuColor;
    public String horizontalMenuColor;
    public String headerFontColor;
    public String horizontalHeaderFontColor;
    public MenuStyle submenu;

    private PrimaryActions tabBarActions;

    public GradientConfig gradient;
    /**
     * jsonObject is the root config; "menu" and "resources" are both read from it.
     */
    public MenuConfig(Context context, JSONObject jsonObject) {
        {
            JSONObject menuObject = jsonObject.optJSONObject("menu");
            if (menuObject == null) {
                menuObject = new JSONObject();
            }
            try {
                this.menuType = menuObject.getString("type");
            } catch (Exception e) {
                this.menuType = "LeftSlidingMenuDrawer";
            }
            // The submenu switch comes from "submenu.s"; a missing "submenu" leaves it false.
            try {
                JSONObject submenuJsonObject = menuObject.getJSONObject("submenu");
                this.submenuEnabled = Helper.optBooleanFlag(submenuJsonObject, "s");
            } catch (Exception e) {
                this.submenuEnabled = false;
            }
            // A "TopTabsPagerMenu" type, matched ignoring case, always turns the submenu on
            // whatever "submenu.s" says.
            if (this.menuType.equalsIgnoreCase("TopTabsPagerMenu")) {
                this.submenuEnabled = true;
            }
            try {
                this.fontSize = menuObject.getInt("fs");
            } catch (Exception e) {
                this.fontSize = 15;
            }
            try {
                this.fontSizeLarge = menuObject.getInt("fs");
            } catch (Exception e) {
                this.fontSizeLarge = 16;
            }
            try {
                this.menuColor = menuObject.getString("mc");
            } catch (Exception e) {
                this.menuColor = "#ffffff";
            }
            try {
                this.fontColor = menuObject.getString("fc");
            } catch (Exception e) {
                this.fontColor = "#000000";
            }
            try {
                this.selectedMenuColor = menuObject.getString("smc");
            } catch (Exception e) {
                this.selectedMenuColor = "#888888";
            }
            try {
                // Falls back to menuColor, so with neither "mc" nor "horiz_mc" both are "#ffffff".
                this.horizontalMenuColor = menuObject.getString("horiz_mc");
            } catch (Exception e) {
                this.horizontalMenuColor = this.menuColor;
            }
            try {
                this.height = menuObject.getInt("h");
            } catch (Exception e) {
                this.height = 50;
            }
            try {
                this.horizontalFontColor = menuObject.getString("horiz_fc");
            } catch (Exception e) {
                // Same pattern: "horiz_fc" falls back to fontColor, giving "#000000" when neither
                // key is set.
                this.horizontalFontColor = this.fontColor;
            }
            // optInt also falls back to fontSize when "horiz_fs" is not a number, e.g. 15 when
            // "fs" is absent too.
            this.horizontalFontSize = menuObject.optInt("horiz_fs", this.fontSize);
            try {
                this.horizontalSelectedMenuColor = menuObject.getString("horiz_smc");
            } catch (Exception e) {
                this.horizontalSelectedMenuColor = selectedMenuColor;
            }
            try {
                this.headerFontColor = menuObject.getString("hfc");
            } catch (Exception e) {
                // horizontalHeaderFontColor copies this empty default when "horiz_hfc" is missing.
                this.headerFontColor = "";
            }
            try {
                this.horizontalHeaderFontColor = menuObject.getString("horiz_hfc");
            } catch (Exception e) {
                this.horizontalHeaderFontColor = headerFontColor;
            }
            try {
                // submenu is null when "submenu" is missing, while submenuEnabled can still be
                // true for TopTabsPagerMenu.
                this.submenu = new MenuStyle(menuObject.getJSONObject("submenu"));
            } catch (Exception e) {
                this.submenu = null;
            }

            this.backgroundColor = menuObject.optString("bbc", "#000000");
            this.borderColor = menuObject.optString("bsc", "#cccccc");
            this.bottomColor = menuObject.optString("buc", "#ffffff");


            JSONArray tabbarActionsArray = menuObject.optJSONArray("tabbaractions");
            // PrimaryActions is always created and receives null when "tabbaractions" is missing;
            // getTabBarActions returns this same object.
            tabBarActions = new PrimaryActions(tabbarActionsArray);

            // Replaces the empty list set at the field, so tabs holds whatever PrimaryActions
            // returns.
            this.tabs = tabBarActions.getActionItems();

            try {
                String gradientId = menuObject.optString("g");
                // "g" names an entry in resources.gradients; a missing "resources", "gradients" or
                // entry throws and leaves gradient null.
                JSONObject gradients = jsonObject.optJSONObject("resources").optJSONObject("gradients");
                JSONObject gradientObject = gradients.getJSONObject(gradientId);
                this.gradient = new GradientConfig(gradientObject);
            } catch (Exception e) {
                this.gradient = null;
            }
        }
    }

    public PrimaryActions getTabBarActions() {
        return tabBarActions;
    }
}
