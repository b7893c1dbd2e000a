/*
 * Holds shared constants: UI labels, asset file names for HTML templates and fonts, a widget data
 * key, notification action strings and a notification id.
 */
package com.ralvotor.whitelabel.model;

public class Constants {


    /**
     * Every value is public static but not final, so any class can reassign one while the app runs
     * and all readers then see the new value.
     */
    public static String defaultTemplateFile = "default_tN.html";


    public static String systemLabel = "System";


    public static String clearCacheLabel = "Clear Cache";
    public static String clearBookmarksLabel = "Clear Bookmarks";
    public static String clearOfflineDataLabel = "Clear Offline Data";

    public static String selectLanguageLabel = "Select Language";

    public static String feedbackLabel = "Feedback";
    public static String sendFeedbackLabel = "Send Feedback";

    public static String shareAppLabel = "Share App";
    public static String rateUsLabel = "Rate Us & Review";

    public static String moreLabel = "More";

    public static String aboutUsLabel = "About Us";
    public static String privacyPolicyLabel = "Privacy Policy";
    public static String termsLabel = "Terms and Conditions";
    public static String licensesLabel = "Licenses";

    public static String widgetDataKey = "WIDGET_DATA";

    /**
     * Seven action strings share the customnotification.action prefix, and each differs only in
     * its last segment.
     */
    public static String actionMain = "customnotification.action.main";
    public static String actionInit = "customnotification.action.init";
    public static String actionPrev = "customnotification.action.prev";
    public static String actionPlay = "customnotification.action.play";
    public static String actionNext = "customnotification.action.next";

    public static String actionStartForeground = "customnotification.action.startforeground";
    public static String actionStopForeground = "customnotification.action.stopforeground";

    public static int notificationId = 101;


    /**
     * These are bare file names with no directory, so the code that opens them must supply the
     * location.
     */
    public static String titleFontFile = "titlefont.ttf";
    public static String bylineFontFile = "bylinetext.ttf";
    public static String descFontFile = "desctext.ttf";
    public static String templateFile = "template.html";

    public static String menuFontFile = "menutext.ttf";
    public static String dateFontFile = "datetext.ttf";
    public static String weatherFontFile = "weatherfont.ttf";


    public static String storyTitleFontFile = "storyTitleFont.ttf";

    public static String montserratRegularFont = "Montserrat-Regular.ttf";
    public static String montserratBoldFont = "Montserrat-Bold.ttf";

    public static String ralewayBoldFont = "Raleway-Bold.ttf";

    public static String ralewaySemiBoldFont = "Raleway-SemiBold.ttf";


    public static String montserratExtraBoldFont = "Montserrat-ExtraBold.ttf";

    public static String montserratSemiBoldFont = "Montserrat-SemiBold.ttf";

    public static String headerFontFile = "headerFont.ttf";

    public static String nastaliqUrduFontFile = "NotoNastaliqUrdu-Regular.ttf";

    /**
     * Holds a literal marker text rather than a real URL.
     */
    public static String placeholderUrl = "Place_Holder_Url";

}
