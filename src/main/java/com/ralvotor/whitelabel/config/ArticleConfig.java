/*
 * Turns an article page style object into public display settings: text sizes, colours, a date
 * format, and flags for sections such as related posts, tags and sharing. A null style returns at
 * once and leaves every field at its Java default (0, false or null), not at the fallbacks below.
 * Otherwise each key is read on its own, mostly inside a try whose catch stores a fallback, so a
 * missing key, a missing parent object such as t or desc, or a value of the wrong type only
 * affects that one field. A few keys use opt methods instead, which never throw and supply their
 * own defaults.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class ArticleConfig {
    public float titleSize;
    public float descSize;
    public float bySize;
    public float titleFont;
    public float descFont;
    public float byFont;
    public String dateFormat;
    public boolean showDate;
    public boolean showBy;
    public boolean showCategoryHeader;
    public String categoryHeaderColor;
    public float categoryHeaderSize;
    public String titleColor;
    public String descColor;
    public String byColor;
    public String dateColor;
    public String linkColor;
    public boolean shareBottom;
    public String bgColor;
    public boolean bodyHtml;
    public boolean atd;
    public boolean thumbImage;
    public boolean randomGallery;
    public boolean videoDesc;
    public boolean openLinkInWebBrowser;
    public int adSwipeCount;
    public boolean taboola;
    public boolean relatedShown;
    public boolean readMore;
    public int relatedCount;
    public boolean showTags;
    public boolean showExcerpt;
    public boolean showEntity;
    public boolean showSocialShare;
    public boolean showAuthorImage;
    public String irValue;
    public int userRate;
    public boolean thumbClick;
    public String type;
    public String fontMode;
    private boolean fullImageCaptionShown;
    private String fullImageCaptionColor;
    private int fullImageCaptionSize;

    public boolean isAppLogo() {
        return appLogo;
    }

    public boolean isPostSearch() {
        return postSearch;
    }

    private boolean postSearch;
    private boolean appLogo;

    public ArticleConfig(Context context, JSONObject style) {

        if (style == null) {
            return;
        }

        try {
            // getInt truncates a fractional size, so an fs of 16.5 becomes 16 before the widening
            // cast to float; a missing t object or fs key gives 17.
            titleSize = (float) style.getJSONObject("t").getInt("fs");
        } catch (Exception e) {
            titleSize = 17;
        }

        try {
            descSize = (float) style.getJSONObject("desc").getInt("fs");
        } catch (Exception e) {
            descSize = 15;
        }

        try {
            bySize = (float) style.getJSONObject("by").getInt("fs");
        } catch (Exception e) {
            bySize = 17;
        }
        try {
            showBy = Helper.optBooleanFlag(style.getJSONObject("by"), "s");
        } catch (Exception e) {
            showBy = false;
        }

        try {
            // titleFont reads the f key of t, while descFont and byFont below read the same fs
            // keys as descSize and bySize with the same fallbacks, so those two pairs always hold
            // equal values.
            titleFont = (float) style.getJSONObject("t").getInt("f");
        } catch (Exception e) {
            titleFont = 17;
        }

        try {
            descFont = (float) style.getJSONObject("desc").getInt("fs");
        } catch (Exception e) {
            descFont = 15;
        }

        try {
            byFont = (float) style.getJSONObject("by").getInt("fs");
        } catch (Exception e) {
            byFont = 17;
        }

        try {
            // Falls back to the pattern dd MMM yyyy whenever the date object or its format key is
            // missing.
            dateFormat = style.getJSONObject("date").getString("format");
        } catch (Exception e) {
            dateFormat = "dd MMM yyyy";
        }
        try {
            // showDate and showBy depend on their parent objects too; a missing date or by object
            // turns them off.
            showDate = Helper.optBooleanFlag(style.getJSONObject("date"), "s");
        } catch (Exception e) {
            showDate = false;
        }
        try {
            showCategoryHeader = Helper.optBooleanFlag(style.getJSONObject("categoryHeader"), "s");
        } catch (Exception e) {
            showCategoryHeader = false;
        }

        try {
            // The three categoryHeader values fall back independently, so a header object with
            // only s set still gets colour #000000 and size 12.
            categoryHeaderColor = style.getJSONObject("categoryHeader").getString("fc");
        } catch (Exception e) {
            categoryHeaderColor = "#000000";
        }

        try {
            categoryHeaderSize = (float) style.getJSONObject("categoryHeader").getInt("fs");
        } catch (Exception e) {
            categoryHeaderSize = 12;
        }


        try {
            titleColor = style.getJSONObject("t").getString("fc");
        } catch (Exception e) {
            titleColor = "#000000";
        }

        try {
            descColor = style.getJSONObject("desc").getString("fc");
        } catch (Exception e) {
            descColor = "#2f2f2f";
        }

        try {
            linkColor = style.getString("linkColor");
        } catch (Exception e) {
            linkColor = "#0000dd";
        }

        try {
            byColor = style.getJSONObject("by").getString("fc");
        } catch (Exception e) {
            byColor = "#d3d3d3";
        }

        try {
            dateColor = style.getJSONObject("date").getString("fc");
        } catch (Exception e) {
            dateColor = "#d3d3d3";
        }

        // Parse fullImageCaption; the caption fields stay unset when the object is absent
        JSONObject fullImageCaptionJson = style.optJSONObject("fullImageCaption");
        if (fullImageCaptionJson != null) {
            // Only an s of exactly 1 shows the caption; 0, 2 or a missing s all give false.
            fullImageCaptionShown = fullImageCaptionJson.optInt("s", 0) == 1;
            fullImageCaptionColor = fullImageCaptionJson.optString("fc", "#808080");
            // The 12 and #808080 defaults apply only when the caption object exists but lacks fs
            // or fc.
            fullImageCaptionSize = fullImageCaptionJson.optInt("fs", 12);
        }

        try {
            shareBottom = style.getBoolean("shareBottom");
        } catch (Exception e) {
            shareBottom = false;
        }

        try {
            bgColor = style.getString("bgcolor");
        } catch (Exception e) {
            bgColor = "#ffffff";
        }


        try {
            bodyHtml = style.getBoolean("bodyHtml");
        } catch (Exception e) {
            bodyHtml = false;
        }

        try {
            atd = style.getBoolean("is_atd");
        } catch (Exception e) {
            atd = false;
        }



        // thumbImage, like videoDesc and thumbClick below, defaults to true when the key is
        // absent, unlike most other flags here.
        try {
            thumbImage = style.getBoolean("thumbImage");
        } catch (Exception e) {
            thumbImage = true;
        }

        // optBoolean cannot throw, so no try is needed; a missing key gives false.
        randomGallery = style.optBoolean("randomGallery");

        try {
            videoDesc = style.getBoolean("video_desc");
        } catch (Exception e) {
            videoDesc = true;
        }

        try {
            openLinkInWebBrowser = style.getBoolean("openLinkInWebBrowser");
        } catch (Exception e) {
            openLinkInWebBrowser = false;
        }

        try {
            // The count is parsed from the value's string form: "3" gives 3, while something
            // Integer.valueOf rejects, such as "3.5", falls back to 5.
            adSwipeCount = Integer.valueOf(style.getString("adSwipeCount"));
        } catch (Exception e) {
            adSwipeCount = 5;
        }

        try {
            taboola = style.getBoolean("taboola");
        } catch (Exception e) {
            taboola = false;
        }


        try {
            // relatedShown and relatedCount share the related object; without it the section is
            // off and the count defaults to 6.
            relatedShown = Helper.optBooleanFlag(style.getJSONObject("related"), "s");
        } catch (Exception e) {
            relatedShown = false;
        }

        try {
            relatedCount = style.getJSONObject("related").getInt("count");
        } catch (Exception e) {
            relatedCount = 6;
        }

        try {
            showTags = style.getBoolean("isTags");
        } catch (Exception e) {
            showTags = false;
        }

        try {
            showEntity = style.getBoolean("isEntity");
        } catch (Exception e) {
            showEntity = false;
        }

        try {
            showExcerpt = style.getBoolean("isExcerpt");
        } catch (Exception e) {
            showExcerpt = false;
        }

        try {
            showSocialShare = style.getBoolean("isSocialShare");
        } catch (Exception e) {
            showSocialShare = false;
        }

        try {
            // True only when is_author_image equals 1; optInt returns 0 for a missing key, which
            // gives false.
            showAuthorImage = style.optInt("is_author_image") == 1 ;
        } catch (Exception e) {
            showAuthorImage = false;
        }

        try {
            // The catch stores nothing, so readMore keeps its field default of false when the read
            // fails.
            readMore = Helper.optBooleanFlag(style,"is_read_more");
        } catch (Exception e) {
        }

        // appLogo and postSearch are private and exposed through isAppLogo and isPostSearch; each
        // is true only for the value 1.
        appLogo = style.optInt("app_logo", 0) == 1;

        postSearch = style.optInt("a_postSearch",0) == 1;


        try {
            // userRate falls back to 60 when u_rate is missing or not an integer.
            userRate = style.getInt("u_rate");
        } catch (Exception e) {
            userRate = 60;
        }


        try {
            thumbClick = style.getBoolean("thumb_click");
        } catch (Exception e) {
            thumbClick = true;
        }

        try {
            type = style.getString("type");
        } catch (Exception e) {
            type = "";
        }


        // optString gives an empty string, not null, for a missing ir.
        irValue = style.optString("ir");
        // Handed to the story page's script with the colours; optString gives "" when missing.
        fontMode = style.optString("fontMode");

    }

    public int getFullImageCaptionSize() {
        return fullImageCaptionSize;
    }

    public String getFullImageCaptionColor() {
        return fullImageCaptionColor;
    }

    public boolean isFullImageCaptionShown() {
        return fullImageCaptionShown;
    }

}
