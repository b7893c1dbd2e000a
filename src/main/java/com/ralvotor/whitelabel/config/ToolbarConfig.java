/*
 * Builds toolbar styling from a style object's toolbar section: colours, a logo flag, text sizes,
 * an optional gradient and the action items parsed by PrimaryActions. Each value has its own try
 * with a fallback, and the gradient is resolved by name against the resources section of the whole
 * style.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ralvotor.whitelabel.model.Setting;

public class ToolbarConfig {

    public String textColor;
    public boolean showLogo;
    public float titleSize;
    public float headerSize;
    public GradientConfig gradient;
    public ArrayList<Setting> items = new ArrayList<>();
    private PrimaryActions actions;

    public String backgroundColor;
    public String iconColor;


    /**
     * dbStyle must be non-null, since its toolbar lookup is not inside a try.
     */
    public ToolbarConfig(JSONObject dbStyle) {

        // toolbar may be null here; the tries below then fall back, and the optJSONArray call
        // further down is guarded against it.
        JSONObject toolbar = dbStyle.optJSONObject("toolbar");

        try {
            backgroundColor = toolbar.getString("bg");
        } catch (Exception e) {
            backgroundColor = "#FFFFFF";
        }

        try {
            textColor = toolbar.getString("fc");
        } catch (Exception e) {
            textColor = "#000000";
        }

        try {
            iconColor = toolbar.getString("ic");
        } catch (Exception e) {
            iconColor = "#000000";
        }

        try {
            showLogo = Helper.optBooleanFlag(toolbar,"logo");
        } catch (Exception e) {
            showLogo = false;
        }

        try {
            titleSize = toolbar.getInt("fs");
        } catch (Exception e) {
            titleSize = 16;
        }


        try {
            // headerSize reads the same fs key as titleSize, so they differ only when fs is
            // missing or not an integer: 16 against 18.
            headerSize = toolbar.getInt("fs");
        } catch (Exception e) {
            headerSize = 18;
        }

        try {
            String gradientKey = toolbar.optString("g");
            // The gradient is looked up by the name in g under resources.gradients; a missing
            // level or name ends in the catch and leaves gradient null.
            gradient = new GradientConfig(dbStyle.optJSONObject("resources").optJSONObject("gradients").getJSONObject(gradientKey));
        } catch (Exception e) {
            gradient = null;
        }

        JSONArray toolbarActions = toolbar != null ? toolbar.optJSONArray("primaryactions") : null;

        actions = new PrimaryActions(toolbarActions);

        // items is replaced by the very list held by actions, so changes through either are seen
        // by both.
        items = actions.getActionItems();


    }
    public PrimaryActions getActions() {
        return actions;
    }
}
