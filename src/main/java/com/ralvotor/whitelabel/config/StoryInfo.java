/*
 * Copies six display strings for a story from a JSON object into public fields.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import org.json.JSONObject;

public class StoryInfo {

    public String title;
    public String byline;
    public String menu;
    public String postExcerpt;
    public String date;
    public String storyTitle;


    public StoryInfo(Context c, JSONObject null_banner_info){
        try {
            // optString already returns an empty string for a missing key, so these catches matter
            // only when null_banner_info is null; each field then becomes "" through its own
            // catch.
            this.title = null_banner_info.optString("title");
        }
        catch (Exception e){
            this.title = "";
        }
        try {
            this.byline = null_banner_info.optString("byline");
        }
        catch (Exception e){
            this.byline = "";
        }
        try {
            this.menu = null_banner_info.optString("menu");
        }
        catch (Exception e){
            this.menu = "";
        }
        try {
            this.postExcerpt = null_banner_info.optString("postExcerpt");
        }
        catch (Exception e){
            this.postExcerpt = "";
        }
        try {
            this.date = null_banner_info.optString("date");
        }
        catch (Exception e){
            this.date = "";
        }
        try {
            this.storyTitle = null_banner_info.optString("storyTitle");
        }
        catch (Exception e){
            this.storyTitle = "";
        }

    }
}
