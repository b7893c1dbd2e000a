/*
 * Turns one card-design JSON object into display settings for a card: colors, fonts, sizes, on/off
 * flags, grid counts, and four-value padding and corner-radius arrays. The JSON constructor reads
 * each key in its own try block. A missing key, a wrong type, or an absent nested object
 * (optJSONObject returns null and the chained call throws) only swaps in that field's fallback and
 * never stops the rest. Lengths from the JSON are treated as dp and turned into pixels through
 * Helper.dpToPixels, while font sizes are kept as raw numbers. Callers read the public fields
 * directly, and the two private flags plus cardStyle are also exposed through getters.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.view.WindowManager;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class CardConfig {
    public String scaleType;
    public float cornerRadius;
    public boolean showShare;
    public boolean showVideoIcon;
    public String shareIconName;
    public float width;
    public float height;
    /**
     * Each array is filled in the order the comma-separated JSON list gives its values, and every
     * slot holds pixels once the JSON constructor has run.
     */
    public float[] imageCornerRadius= new float[4];
    public float[] cardCornerRadius= new float[4];
    public float imageSpacing;
    public float[] menuPadding = new float[4];
    public float[] photoPadding = new float[4];
    public String layoutType;
    public String backgroundColor;
    public String menuColor;
    /**
     * One column and two rows stand whenever card_count is missing or has fewer than two parts.
     */
    public int columns = 1;
    public int rows = 2;
    public boolean showExcerpt;
    public boolean showCatLabel;
    public String excerptColor;
    public float excerptSize;
    public float excerptLargeSize;
    public String excerptAlign;
    public String titleColor;
    public float titleSize;
    public float titleLargeSize;
    private boolean hideThumb;
    private boolean cardStyleEnabled;
    public String styleType;
    public String imageRatio;
    public int cardStyle;
    public String listStyle;
    public int maxLines;
    public String titleAlign;
    public String bylineAlign;
    public String bylineColor;
    public String bylineFont;
    public float bylineSize;
    public float bylineLargeSize;
    public String bylineSeparator;
    public String metaColor;
    public boolean showByline;
    public boolean showDate;
    public String dateColor;
    public String dateFont;
    public float dateSize;
    public float dateLargeSize;
    public String excerptFont;
    /**
     * Set to true by the JSON constructor even when jsonObject is null, and left false by the
     * no-argument constructor.
     */
    public boolean parsed;
    public boolean showGalleryIcon;
    public boolean cardLabelEnabled;
    public SeparatorConfig bannerStyle;
    public int tapFontSize;
    public String tapColor;
    /**
     * Switches on only the gallery and video icons. Every other field keeps its Java default or
     * initializer, so strings are null, sizes 0, columns 1 and rows 2.
     */
    public CardConfig() {
        showGalleryIcon = true;
        showVideoIcon = true;
    }

    public CardConfig(Context context, JSONObject jsonObject) {
        showGalleryIcon = true;
        showVideoIcon = true;

        try {
            this.parsed = true;
        } catch (Exception e) {
            this.parsed = false;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // With a null object nothing below runs, so the result matches the no-argument constructor
        // apart from parsed being true.
        if (jsonObject != null) {
            //Card(Photo) configurations
            try {
                this.backgroundColor = jsonObject.getString("bg");
            } catch (Exception e) {
                this.backgroundColor = "#FFFFFF";
            }

            try {
                this.menuColor = jsonObject.getString("menu_c");
            } catch (Exception e) {
                this.menuColor = "#FFFFFF";
            }

            try {
                this.layoutType = jsonObject.getString("type");
            } catch (Exception e) {
                this.layoutType = "titleThenImage";
            }

            // styleType is read from the same type key as layoutType, so both hold the same value.
            try {
                this.styleType = jsonObject.getString("type");
            } catch (Exception e) {
                this.styleType = "titleThenImage";
            }

            try {
                this.scaleType = jsonObject.getString("scale_type_image");
            } catch (Exception e) {
                this.scaleType = "CENTER_CROP";  //Default (center crop)
            }

            //Columns and rows
            try {
                // optString returns an empty string when card_count is absent, and splitting that
                // gives one element, so the length check keeps the defaults. For 3,4 this gives
                // three columns and four rows. For 3,x, columns becomes 3 before parsing x throws,
                // so rows stays 2.
                String[] x = jsonObject.optString("card_count").split(",");
                if(x != null && x.length >= 2){
                    columns = Integer.parseInt(x[0]);
                    rows = Integer.parseInt(x[1]);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            //Menu Margins(Padding)
            try {
                // Expects four comma-separated dp values, as in 8,4,8,4. Fewer than four parts or
                // a non-number throws, and the catch then sets all four slots to 5 dp, overwriting
                // any already filled. The same pattern is used for p, i_cr and d_cr below.
                String[] x = jsonObject.getString("m").split(",");
                this.menuPadding[0] = Helper.dpToPixels(context, Integer.parseInt(x[0]));
                this.menuPadding[1] = Helper.dpToPixels(context, Integer.parseInt(x[1]));
                this.menuPadding[2] = Helper.dpToPixels(context, Integer.parseInt(x[2]));
                this.menuPadding[3] = Helper.dpToPixels(context, Integer.parseInt(x[3]));
            } catch (Exception e) {
                this.menuPadding[0] = Helper.dpToPixels(context, 5);
                this.menuPadding[1] = Helper.dpToPixels(context, 5);
                this.menuPadding[2] = Helper.dpToPixels(context, 5);
                this.menuPadding[3] = Helper.dpToPixels(context, 5);
            }

            //Padding
            try {
                String[] x = jsonObject.getString("p").split(",");
                this.photoPadding[0] = Helper.dpToPixels(context, Integer.parseInt(x[0]));
                this.photoPadding[1] = Helper.dpToPixels(context, Integer.parseInt(x[1]));
                this.photoPadding[2] = Helper.dpToPixels(context, Integer.parseInt(x[2]));
                this.photoPadding[3] = Helper.dpToPixels(context, Integer.parseInt(x[3]));
            } catch (Exception e) {
                this.photoPadding[0] = Helper.dpToPixels(context, 5);
                this.photoPadding[1] = Helper.dpToPixels(context, 5);
                this.photoPadding[2] = Helper.dpToPixels(context, 5);
                this.photoPadding[3] = Helper.dpToPixels(context, 5);
            }

            try {
                String[] x = jsonObject.getString("i_cr").split(",");
                this.imageCornerRadius[0] = Helper.dpToPixels(context, Integer.parseInt(x[0]));
                this.imageCornerRadius[1] = Helper.dpToPixels(context, Integer.parseInt(x[1]));
                this.imageCornerRadius[2] = Helper.dpToPixels(context, Integer.parseInt(x[2]));
                this.imageCornerRadius[3] = Helper.dpToPixels(context, Integer.parseInt(x[3]));
            } catch (Exception e) {
                this.imageCornerRadius[0] = Helper.dpToPixels(context, 5);
                this.imageCornerRadius[1] = Helper.dpToPixels(context, 5);
                this.imageCornerRadius[2] = Helper.dpToPixels(context, 5);
                this.imageCornerRadius[3] = Helper.dpToPixels(context, 5);
            }

            //cardCornerRadius
            try {
                String[] x = jsonObject.getString("d_cr").split(",");
                this.cardCornerRadius[0] = Helper.dpToPixels(context, Integer.parseInt(x[0]));
                this.cardCornerRadius[1] = Helper.dpToPixels(context, Integer.parseInt(x[1]));
                this.cardCornerRadius[2] = Helper.dpToPixels(context, Integer.parseInt(x[2]));
                this.cardCornerRadius[3] = Helper.dpToPixels(context, Integer.parseInt(x[3]));
            } catch (Exception e) {
                this.cardCornerRadius[0] = Helper.dpToPixels(context, 5);
                this.cardCornerRadius[1] = Helper.dpToPixels(context, 5);
                this.cardCornerRadius[2] = Helper.dpToPixels(context, 5);
                this.cardCornerRadius[3] = Helper.dpToPixels(context, 5);
            }

            //Image Spacing between boxes
            try {
                // Spacing falls back to 10 dp, width to 320 dp and height to 300 dp when the key
                // is absent or not an integer.
                this.imageSpacing = Helper.dpToPixels(context, jsonObject.getInt("i_s"));
            } catch (Exception e) {
                this.imageSpacing = Helper.dpToPixels(context,(float) 10);
            }

            //Width
            try {
                this.width = Helper.dpToPixels(context, jsonObject.getInt("w"));
            } catch (Exception e) {
                this.width = Helper.dpToPixels(context, 320);
            }

            //Height
            try {
                this.height = Helper.dpToPixels(context, jsonObject.getInt("h"));
            } catch (Exception e) {
                this.height = Helper.dpToPixels(context, 300);
            }

            //Excerpt(Description)
            try {
                // When the excerpt object is missing, optJSONObject gives null and that null is
                // handed to Helper.optBooleanFlag. The false fallback applies only if that call
                // throws.
                this.showExcerpt = Helper.optBooleanFlag(jsonObject.optJSONObject("excerpt"), "s");
            } catch (Exception e) {
                this.showExcerpt = false;
            }

            //Category label
            try {
                // optInt gives 0 for a missing key, so only an explicit 1 turns the category label
                // on.
                int x = jsonObject.optInt("isCatLabel");
                if (x == 1) {
                    this.showCatLabel = true;
                } else {
                    this.showCatLabel = false;
                }
            } catch (Exception e) {
                this.showCatLabel = false;
            }


            //Excerpt font color
            try {
                this.excerptColor = jsonObject.optJSONObject("excerpt").getString("fc");
            } catch (Exception e) {
                this.excerptColor = "#000000";
            }

            //Excerpt font size
            try {
                // excerptSize and excerptLargeSize both read excerpt.fs, so they hold the same
                // value unless reading fails, when they fall back to 16 and 18.
                this.excerptSize = jsonObject.optJSONObject("excerpt").getInt("fs");
            } catch (Exception e) {
                this.excerptSize = 16;
            }

            //Excerpt font size(large)
            try {
                this.excerptLargeSize = jsonObject.optJSONObject("excerpt").getInt("fs");
            } catch (Exception e) {
                this.excerptLargeSize = 18;
            }

            //Excerpt text alignment
            try {
                // optString yields an empty string when ta is absent, so the l fallback applies
                // only when the excerpt object itself is missing and the call on null throws.
                // Title and byline alignment behave the same way.
                this.excerptAlign = jsonObject.optJSONObject("excerpt").optString("ta");
            } catch (Exception e) {
                this.excerptAlign = "l";
            }

            //Title font color
            try {
                this.titleColor = jsonObject.optJSONObject("t").getString("fc");
            } catch (Exception e) {
                this.titleColor = "#000000";
            }

            //Title font size
            try {
                // As with the excerpt, the normal and large title sizes share t.fs and differ only
                // in their fallbacks, 18 and 22.
                this.titleSize = jsonObject.optJSONObject("t").getInt("fs");
            } catch (Exception e) {
                this.titleSize = 18;
            }

            //Title font size(large)
            try {
                this.titleLargeSize = jsonObject.optJSONObject("t").getInt("fs");
            } catch (Exception e) {
                this.titleLargeSize = 22;
            }

            //Title max lines
            try {
                // Three lines are used both when t has no ml and when t itself is missing.
                this.maxLines = jsonObject.optJSONObject("t").optInt("ml",3);
            } catch (Exception e) {
                this.maxLines = 3;
            }


            try {
                this.titleAlign =jsonObject.optJSONObject("t").optString("ta");
            } catch (Exception e){
                this.titleAlign = "l";
            }

            try {
                this.bylineAlign =jsonObject.optJSONObject("by").optString("ta");
            } catch (Exception e){
                this.bylineAlign = "l";
            }

            //Byline(Description)
            try {
                // If this call throws, the byline falls back to shown, whereas the excerpt above
                // falls back to hidden.
                this.showByline = Helper.optBooleanFlag(jsonObject.optJSONObject("by"), "s");
            } catch (Exception e) {
                this.showByline = true;
            }

            //Byline(Description) font color
            try {
                this.bylineColor = jsonObject.optJSONObject("by").getString("fc");
            } catch (Exception e) {
                this.bylineColor = "#888888";
            }

            //Byline(Description) font family
            try {
                this.bylineFont = jsonObject.optJSONObject("by").getString("fn");
            } catch (Exception e) {
                this.bylineFont = "HelveticaNeue-Light";
            }

            //Byline(Description) font size
            try {
                this.bylineSize = jsonObject.optJSONObject("by").getInt("fs");
            } catch (Exception e) {
                this.bylineSize = 12;
            }

            //Byline(Description) font size(large)
            try {
                this.bylineLargeSize = jsonObject.optJSONObject("by").getInt("fs");
            } catch (Exception e) {
                this.bylineLargeSize = 13;
            }


            try {
                this.tapFontSize = jsonObject.optInt("tap_fs");
            } catch (Exception e) {
                this.tapFontSize = 12;
            }

            //Tap font color
            try {
                this.tapColor = jsonObject.optString("tap_fc");
            } catch (Exception e) {
                this.tapColor = "#ffffff";
            }

            //Byline(Description) separator
            try {
                this.bylineSeparator = jsonObject.optJSONObject("by").getString("sp");
            } catch (Exception e) {
                this.bylineSeparator = " | ";
            }

            //Meta(Category) color
            try {
                // metaColor reads the same by.fc key as bylineColor, with the same #888888
                // fallback.
                this.metaColor = jsonObject.optJSONObject("by").getString("fc");
            } catch (Exception e) {
                this.metaColor = "#888888";
            }

            //Corner radius
            try {
                this.cornerRadius = Helper.dpToPixels(context, jsonObject.getInt("cr"));
            } catch (Exception e) {
                this.cornerRadius = Helper.dpToPixels(context, 5);
            }

            // cs is read here as a number defaulting to 2, and again below as a flag for
            // cardStyleEnabled, so one key drives both fields.
            this.cardStyle = jsonObject.optInt("cs", 2);



            //Share with card
            try {
                this.showShare = Helper.optBooleanFlag(jsonObject, "share");
            } catch (Exception e) {
                this.showShare = false;
            }
            //Gallery icon
            try {
                // The key is spelled isGalleyIcon in the JSON. optBoolean's default keeps the icon
                // shown when the key is missing.
                this.showGalleryIcon = jsonObject.optBoolean("isGalleyIcon", true);
            } catch (Exception e) {
                this.showGalleryIcon = true;
            }
            //Video icon
            try {
                this.showVideoIcon = jsonObject.optBoolean("isVideoIcon", true);
            } catch (Exception e) {
                this.showVideoIcon = true;
            }
            //Hide thumb
            try {
                this.hideThumb = Helper.optBooleanFlag(jsonObject, "is_hide_thumb");
            } catch (Exception e) {
                this.hideThumb = false;
            }

            //Card style
            try {
                this.cardStyleEnabled = Helper.optBooleanFlag(jsonObject, "cs");
            } catch (Exception e) {
                this.cardStyleEnabled = false;
            }

            // optString leaves listStyle, and imageRatio at the end, as an empty string when the
            // key is absent.
            this.listStyle = jsonObject.optString("list_style");

            try {
                // A missing sharingIcon leaves an empty name rather than null.
                this.shareIconName = jsonObject.getString("sharingIcon");
            } catch (Exception e) {
                this.shareIconName = "";
            }

            //Date(Description)
            try {
                this.showDate = Helper.optBooleanFlag(jsonObject.optJSONObject("date"), "s");
            } catch (Exception e) {
                this.showDate = true;
            }

            //Date(Description) font color
            try {
                this.dateColor = jsonObject.optJSONObject("date").getString("fc");
            } catch (Exception e) {
                this.dateColor = "#FF5600";
            }

            //Card label
            try {
                this.cardLabelEnabled = Helper.optBooleanFlag(jsonObject,"isCardLabelEnable");
            } catch (Exception e) {
                this.cardLabelEnabled = false;
            }

            //Date(Description) font family
            try {
                // The date font comes from the top-level dateFontFamily key, not from the date
                // object that supplies the date color and sizes.
                this.dateFont = jsonObject.getString("dateFontFamily");
            } catch (Exception e) {
                this.dateFont = "HelveticaNeue-Light";
            }

            //Date(Description) font size
            try {
                // Both date sizes read date.fs, and only their fallbacks, 12 and 13, differ.
                this.dateSize = jsonObject.optJSONObject("date").getInt("fs");
            } catch (Exception e) {
                this.dateSize = 12;
            }

            //Date(Description) font size(large)
            try {
                this.dateLargeSize = jsonObject.optJSONObject("date").getInt("fs");
            } catch (Exception e) {
                this.dateLargeSize = 13;
            }

            try {
                // Like the date font, the excerpt font is read from a top-level key rather than
                // from the excerpt object.
                this.excerptFont = jsonObject.getString("excerptFontFamily");
            } catch (Exception e) {
                this.excerptFont = "RobotoCondensed-Light";
            }

            //Image ratio
            this.imageRatio = jsonObject.optString("ir");
        }

    }

    /**
     * cardStyle is also public, and this getter returns the same value.
     */
    public int getCardStyle() {
        return cardStyle;
    }

    public boolean isHideThumb() {
        return hideThumb;
    }

    /**
     * True only when Helper.optBooleanFlag accepted the cs key, and false when that call threw.
     */
    public boolean isCardStyleEnabled() {
        return cardStyleEnabled;
    }
}
