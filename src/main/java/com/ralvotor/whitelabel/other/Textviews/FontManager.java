/*
 * Loads every custom typeface the app's text views use, once per process, and hands them out
 * through getters. The first getInstance call stores the application context, reads the font
 * settings from AppConfig and resolves each face. A face comes from the downloaded fonts directory
 * when a file of that name exists there, and from the bundled "fonts/" assets otherwise. The text
 * view classes call getInstance in their constructors, so the faces are loaded on the first
 * inflation of any of them. They are then reused unchanged.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.ralvotor.whitelabel.config.StoryInfo;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Constants;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;

public class FontManager {

    private Context context;

    /**
     * Design font settings read from AppConfig; a non-empty value in any of its fields switches
     * that role to Constants.nastaliqUrduFontFile.
     */
    private StoryInfo fontSettings;

    private Typeface titleTypeface;
    private Typeface bylineTypeface;
    private Typeface descriptionTypeface;
    private Typeface menuTypeface;
    private Typeface summaryTypeface;
    private Typeface weatherTypeface;
    private Typeface storyTitleTypeface;
    private Typeface cricketTypeface;
    private Typeface cricketBoldTypeface;
    private Typeface pollBoldTypeface;
    private Typeface pollSemiBoldTypeface;
    private Typeface pollExtraBoldTypeface;
    private Typeface voteSemiBoldTypeface;
    private Typeface headerTypeface;

    /**
     * Lazily created singleton; it stays null until the first getInstance call, and the faces are
     * never reloaded after that.
     */
    public static FontManager instance;

    /**
     * Prefers a file of the same name in Helper.getFontsDirectory, so a downloaded font overrides
     * the bundled one. For example, "a.ttf" is read from <fontsDir>/a.ttf when present, else from
     * the asset fonts/a.ttf. createFromAsset throws if that asset is missing too.
     */
    private Typeface loadTypeface(String fontFile) {
        File file = new File(Helper.getFontsDirectory(context), fontFile);

        if (file.exists()) {
            return Typeface.createFromFile(file);
        } else {
            return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
        }
    }
    /**
     * Later calls ignore their context argument and return the cached instance, even if the app
     * config has changed since.
     */
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager();
            // The application context is kept so the singleton does not hold on to an activity. It
            // must be set before loadTypefaces, which reads both AppConfig and the fonts directory
            // through it.
            instance.context = context.getApplicationContext();
            instance.loadTypefaces();
        }
        return instance;
    }

    /**
     * Six roles (title, byline, description, menu, summary, story title) depend on the config. For
     * each one, any non-empty setting string, whatever its text, picks the nastaliq file; null or
     * "" picks that role's default.
     */
    private void loadTypefaces() {
        fontSettings = AppConfig.getInstance(context).designConfig.fontsConfig;

        // Example: title "x" loads Constants.nastaliqUrduFontFile, while title null or "" loads
        // Constants.titleFontFile.
        titleTypeface = loadTypeface(
                fontSettings.title != null && !TextUtils.isEmpty(fontSettings.title) ?
                        Constants.nastaliqUrduFontFile :
                        Constants.titleFontFile);

        bylineTypeface = loadTypeface(
                fontSettings.byline != null && !TextUtils.isEmpty(fontSettings.byline) ?
                        Constants.nastaliqUrduFontFile :
                        Constants.bylineFontFile);

        descriptionTypeface = loadTypeface(
                fontSettings.postExcerpt != null && !TextUtils.isEmpty(fontSettings.postExcerpt) ?
                        Constants.nastaliqUrduFontFile :
                        Constants.descFontFile);

        menuTypeface = loadTypeface(
                fontSettings.menu != null && !TextUtils.isEmpty(fontSettings.menu) ?
                        Constants.nastaliqUrduFontFile :
                        Constants.menuFontFile);

        // The summary face is driven by the date setting and defaults to the date font file.
        summaryTypeface = loadTypeface(
                fontSettings.date != null && !TextUtils.isEmpty(fontSettings.date) ?
                        Constants.nastaliqUrduFontFile :
                        Constants.dateFontFile);

        storyTitleTypeface = loadTypeface(
                fontSettings.storyTitle != null && !TextUtils.isEmpty(fontSettings.storyTitle) ?
                        Constants.nastaliqUrduFontFile :
                        Constants.storyTitleFontFile);

        // The faces from here on are fixed files that ignore fontSettings.
        weatherTypeface = loadTypeface(Constants.weatherFontFile);
        cricketTypeface = loadTypeface(Constants.montserratRegularFont);
        cricketBoldTypeface = loadTypeface(Constants.montserratBoldFont);

        pollBoldTypeface = loadTypeface(Constants.ralewayBoldFont);
        pollSemiBoldTypeface = loadTypeface(Constants.ralewaySemiBoldFont);
        pollExtraBoldTypeface = loadTypeface(Constants.montserratExtraBoldFont);
        voteSemiBoldTypeface = loadTypeface(Constants.montserratSemiBoldFont);
        headerTypeface = loadTypeface(Constants.headerFontFile);
    }

    public Typeface getTitleTypeface() {
        return titleTypeface;
    }

    public Typeface getBylineTypeface() {
        return bylineTypeface;
    }

    public Typeface getDescriptionTypeface() {
        return descriptionTypeface;
    }

    public Typeface getMenuTypeface() {
        return menuTypeface;
    }

    public Typeface getWeatherTypeface() {
        return weatherTypeface;
    }

    public Typeface getStoryTitleTypeface() {
        return storyTitleTypeface;
    }

    public Typeface getCricketTypeface() { return cricketTypeface; }

    public Typeface getCricketBoldTypeface() {
        return cricketBoldTypeface;
    }

    public Typeface getPollBoldTypeface() {
        return pollBoldTypeface;
    }

    public Typeface getPollSemiBoldTypeface() {
        return pollSemiBoldTypeface;
    }

    public Typeface getPollExtraBoldTypeface() {
        return pollExtraBoldTypeface;
    }

    public Typeface getVoteSemiBoldTypeface() {
        return voteSemiBoldTypeface;
    }

    public Typeface getHeaderTypeface() {
        return headerTypeface;
    }
}
