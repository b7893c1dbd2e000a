/*
 * Builds the home screen configuration by handing one JSON object, or its named child objects, to
 * a series of sub-config constructors. Each step sits in its own try block, so a failure leaves
 * only that field null while the rest still load. cardsConfig, menuConfig and homeConfig receive
 * the whole object, and each list config gets its own child plus the shared resources object.
 * Callers should expect any sub-config except menuConfig to be null.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

public class HomeConfig {
    public String backgroundColor;
    public String reviewBackgroundColor;
    public boolean flagEnabled;
    public MenuConfig cardsConfig;
    public ToolbarConfig menuConfig;
    public SectionsConfig otherCategory;
    public ArticleConfig storyDetail;
    public HomeConfig2 homeConfig;
    public StoryInfo fontsConfig;
    public UpdateInfo appUpgrade;
    public CardDesignConfig newsList;
    public CardDesignConfig videosList;
    public CardDesignConfig videoGrid;
    public CardDesignConfig photosList;
    public CardDesignConfig reviewList;
    public HomeConfig(Context context, JSONObject jsonObject) {
        // Nothing in this constructor sets the flag to true.
        this.flagEnabled = false;

        //Screen background color
        try {
            this.backgroundColor = jsonObject.getString("bg");
        } catch (Exception e) {
            this.backgroundColor = "#FFFFFF";
        }

        try {
            this.reviewBackgroundColor = jsonObject.getString("rv_bg");
        } catch (Exception e) {
            this.reviewBackgroundColor = "#FFFFFF";
        }

        try {
            this.cardsConfig = new MenuConfig(context, jsonObject);
        } catch (Exception e) {
            this.cardsConfig = null;
        }

        try {
            this.menuConfig = new ToolbarConfig(jsonObject);
        } catch (Exception e) {
            // On failure, menuConfig falls back to a ToolbarConfig built from an empty object
            // instead of being left null.
            this.menuConfig = new ToolbarConfig(new JSONObject());
        }

        try {
            this.homeConfig = new HomeConfig2(context, jsonObject);
        } catch (Exception e) {
            this.homeConfig = null;
        }

        try {
            // getJSONObject throws when either news or resources is missing, so a missing
            // resources object nulls every list config below, as well as otherCategory.
            this.newsList = new CardDesignConfig(context, jsonObject.getJSONObject("news"), jsonObject.getJSONObject("resources"),null);
        } catch (Exception e) {
            this.newsList = null;
        }

        try {
            this.videosList = new CardDesignConfig(context, jsonObject.getJSONObject("videos"), jsonObject.getJSONObject("resources"),null);
        } catch (Exception e) {
            this.videosList = null;
        }

        try {
            // videoGrid is built from the same videos and resources objects as videosList, so the
            // two start out identical.
            this.videoGrid = new CardDesignConfig(context, jsonObject.getJSONObject("videos"), jsonObject.getJSONObject("resources"),null);
        } catch (Exception e) {
            this.videoGrid = null;
        }

        try {
            this.photosList = new CardDesignConfig(context, jsonObject.getJSONObject("photos"), jsonObject.getJSONObject("resources"),null);
        } catch (Exception e) {
            this.photosList = null;
        }

        try {
            this.reviewList = new CardDesignConfig(context, jsonObject.getJSONObject("review"), jsonObject.getJSONObject("resources"),null);
        } catch (Exception e){
            this.reviewList = null;
        }

        try {
            this.otherCategory = new SectionsConfig(context, jsonObject.getJSONObject("othercategory"),jsonObject.getJSONObject("resources"));
        } catch (Exception e) {
            this.otherCategory = null;
        }

        try {
            this.storyDetail = new ArticleConfig(context, jsonObject.getJSONObject("storydetail"));
        } catch (Exception e) {
            this.storyDetail = null;
        }

        try {
            // A missing resources object makes the chained call on null throw and leaves
            // fontsConfig null. A missing fonts object is instead passed on as null.
            this.fontsConfig = new StoryInfo(context, jsonObject.optJSONObject("resources").optJSONObject("fonts") );
        } catch (Exception e) {
            this.fontsConfig = null;
        }

        try {
            this.appUpgrade = new UpdateInfo(context, jsonObject.optJSONObject("appupgrade") );
        } catch (Exception e) {
            this.appUpgrade = null;
        }
    }
}
