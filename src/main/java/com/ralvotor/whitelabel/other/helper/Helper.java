/*
 * Static helpers shared across the app's screens: preference wrappers keyed by a preferences-file
 * name, unit and screen-size conversions, date formatting, and converters that copy story data
 * between the NewsItem model and its Realm-backed forms. Navigation helpers filter a story list by
 * type, hand the filtered list to PostListHolder instead of the Intent, and start the detail,
 * gallery, video or web screens. When the list is too large to send, openStoryDetail falls back to
 * fetching one story by id over the network. Theming helpers read colours and gradients from the
 * AppConfig singleton and paint toolbars, cards and labels. Static state is shared between calls:
 * thumbnail sizes and the debuggable flag are computed once and reused, and interstitial timing
 * relies on a timestamp that showInterstitialAd writes and showInterstitialIfDue reads. Many
 * methods cast the Context to Activity or AppCompatActivity, so they must be given one.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.TransactionTooLargeException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.viewerlib.ViewerSettings;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.FeedActivities.FeedItem;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.PostListHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.awsPush.CognitoClientManager;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.io.StreamReader;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Author;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.Entity;
import com.ralvotor.whitelabel.model.KeyValuePair;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.config.AppSettings;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.FeatureConfig;
import com.ralvotor.whitelabel.model.config.EpaperSubscriptionConfig;
import com.ralvotor.whitelabel.model.config.ExitPopupConfig;
import com.ralvotor.whitelabel.config.GradientConfig;
import com.ralvotor.whitelabel.config.HomeConfig;
import com.ralvotor.whitelabel.config.ProjectsConfig;
import com.ralvotor.whitelabel.config.LinkConfig;
import com.ralvotor.whitelabel.config.MenuConfig;
import com.ralvotor.whitelabel.config.ToolbarConfig;
import com.ralvotor.whitelabel.config.UpdateInfo;
import com.ralvotor.whitelabel.mvp.ColorScheme;
import com.ralvotor.whitelabel.mvp.LocalizedText;
import com.ralvotor.whitelabel.mvp.PriceItem;
import com.ralvotor.whitelabel.mvp.StoryDetails;
import com.ralvotor.whitelabel.mvp.StoryRealm;
import com.ralvotor.whitelabel.other.Textviews.FontManager;
import com.ralvotor.whitelabel.other.ads.AdController;
import com.ralvotor.whitelabel.other.ads.InterstitialAdManager;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.CustomAlertDialogActivity;
import com.ralvotor.whitelabel.other.utilities.ShareCardBuilder;
import com.ralvotor.whitelabel.other.utilities.UserAgentProvider;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import io.realm.RealmList;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; the static fields below keep their values for the life of the process
 * and are shared by every caller.
 */
public class Helper
{
    public static boolean pushEnabled = true;
    public static boolean adsEnabled;
    /**
     * Process-wide flag written through setPendingRefresh.
     */
    public static boolean pendingRefresh = false;
    /**
     * Set while a cast session is connected; the story video plays on the cast device only then.
     */
    public static boolean castConnected = false;

    /**
     * Thumbnail sizes in pixels; zero means not yet computed, and once getThumbWidth or
     * getThumbHeight fills them in, the cached value is returned even if display density later
     * changes.
     */
    private static int thumbWidth;
    private static int thumbHeight;

    /**
     * Together with debuggable, caches the result of isDebuggable: while true the package manager
     * is consulted, and after the first lookup the stored answer is reused.
     */
    private static boolean debuggableUnchecked = true;
    private static boolean debuggable;
    /**
     * Prefix for this class's debug log lines.
     */
    private static String logTag = "com.ralvotor.whitelabel.other.helper";
    /**
     * Metrics last read by getThumbWidth or getThumbHeight; whichever computes first overwrites
     * it.
     */
    private static DisplayMetrics cachedDisplayMetrics;

    /**
     * Shows a one-time prompt only on devices whose manufacturer string matches one of four names,
     * asking the user to open a vendor screen so push notifications can be delivered; on other
     * devices it does nothing.
     */
    public static void showAutoStartPermissionDialog(Context context) {
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer) || "oppo".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer) || "oneplus".equalsIgnoreCase(manufacturer)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            AlertDialog dialog = builder.create();
            String message = "";
            String title = "";
            String positiveText = "";
            // The first three manufacturers share the auto-start text; only the fourth reaches the
            // inner branch and gets the battery-optimization text instead.
            if (!"xiaomi".equalsIgnoreCase(manufacturer) && !"oppo".equalsIgnoreCase(manufacturer)
                    && !"vivo".equalsIgnoreCase(manufacturer)) {
                if ("oneplus".equalsIgnoreCase(manufacturer)) {
                    message = "Please disable battery optimization for " + context.getResources().getString(R.string.app_name)
                            + ". To deliver notification properly.";
                    title = "Please Disable Battery Optimization";
                    positiveText = "Allow";
                }
            } else {
                message = "To deliver notification properly we need auto start permission for "
                        + context.getResources().getString(R.string.app_name) + ".";
                title = "Please Enable Auto Start";
                positiveText = "Allow";
            }
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                // Starts the vendor settings screen only if it exists on the device
                private void startComponent(Intent intent, String packageName, String className, Context ctx) {
                    intent.setComponent(new ComponentName(packageName, className));
                    // 65536 is PackageManager.MATCH_DEFAULT_ONLY, so only activities that accept a
                    // default-category launch are counted.
                    if (ctx.getPackageManager().queryIntentActivities(intent, 65536).size() > 0) {
                        ctx.startActivity(intent);
                    }
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        // Records that the user acted on the prompt, in the preferences file named
                        // after this class, before any settings screen is opened.
                        Helper.putBooleanPreference(context, Helper.class.getName(), "action_taken_for_push", Boolean.valueOf(true));
                        Intent intent = new Intent();
                        String brand = Build.MANUFACTURER;
                        if ("xiaomi".equalsIgnoreCase(brand)) {
                            startComponent(intent, "com.miui.securitycenter",
                                    "com.miui.permcenter.autostart.AutoStartManagementActivity", context);
                        } else if ("oppo".equalsIgnoreCase(brand)) {
                            startComponent(intent, "com.coloros.safecenter",
                                    "com.coloros.safecenter.permission.startup.StartupAppListActivity", context);
                        } else if (!"vivo".equalsIgnoreCase(brand)) {
                            Intent settingsIntent = new Intent();
                            settingsIntent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                            context.startActivity(settingsIntent);
                        } else {
                            startComponent(intent, "com.vivo.permissionmanager",
                                    "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", context);
                        }
                    } catch (Exception e) {
                    }
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Helper.putBooleanPreference(context, Helper.class.getName(), "action_taken_for_push", Boolean.valueOf(true));
                    dialog.cancel();
                }
            });
            // Not cancelable, so the prompt can only be left through one of the two buttons.
            builder.setCancelable(false);
            builder.show();
            // The same flag is stored as soon as the dialog is shown, so it is recorded even
            // before either button is pressed.
            putBooleanPreference(context, Helper.class.getName(), "action_taken_for_push", Boolean.valueOf(true));
        }
    }

    /**
     * Adds 0.5 so that a later int cast rounds to nearest; for example 40 dp at density 2.625
     * gives 105.5, which setMediaIcon casts to 105 px.
     */
    public static float dpToPixels(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density + 0.5f;
    }

    /**
     * Inverse of dpToPixels without the rounding offset; 105 px at density 2.625 gives 40 dp.
     */
    public static float pxToDp(Context context, float px)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density;
    }

    /**
     * Uses the system scaled density, so the user's font-size setting affects the result; the cast
     * truncates, so 14 sp at scale 3.0 gives 42.
     */
    public static int spToPx(float sp, Context context)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Picks grid columns from a pixel width: 1920 and up gives 5, 1280 and up 4, 800 and up 3,
     * anything smaller 2; for example 1080 px gives 3.
     */
    public static int getColumnCountForWidth(int screenWidth) {
        Logger.debug(logTag + " : setGridViewCol screen_width" + screenWidth);
        if (screenWidth >= 1920)
            return 5;
        if (screenWidth >= 1280)
            return 4;
        if (screenWidth >= 800)
            return 3;
        return 2;
    }

    /**
     * One column fewer than getColumnCountForWidth for widths of 1280 and more (4 at 1920 and up,
     * 3 at 1280 and up), and 2 for everything narrower, including the 800 to 1279 range where the
     * other method gives 3.
     */
    public static int getReducedColumnCountForWidth(int screenWidth) {
        int columns = 2;
        if (screenWidth >= 1920) {
            columns = 4;
        } else if (screenWidth >= 1280) {
            columns = 3;
        }
        return columns;
    }

    /**
     * Returns the height of the default display in pixels.
     */
    public static int getVisibleHeight(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int height = point.y;
        return height;
    }

    /**
     * Divides by whole density buckets: densityDpi / 160 is integer division, clamped to at least
     * 1, and size / that is also integer division; for example size 100 at 480 dpi gives 100 / 3 =
     * 33, and at 120 dpi the divisor clamps to 1 and 100 is returned.
     */
    public static int scaleByDensity(Context context, int size) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        return Math.round(size / Math.max(1, densityDpi / 160));
    }

    /**
     * Darkens the configured menu background colour by 20%.
     */
    public static int getThemeDarkenedColor(Context context, HomeConfig designConfig) {
        // Zero, a fully transparent colour, is returned when the config or its menu section is
        // missing or the colour string cannot be parsed.
        int color = 0;
        if (designConfig != null) {
            try {
                float hsv[] = new float[3];
                if (designConfig.menuConfig != null) {
                    color = Color.parseColor(designConfig.menuConfig.backgroundColor);
                    Color.colorToHSV(color, hsv);
                    // Index 2 of the HSV array is value (brightness); hue and saturation are kept.
                    hsv[2] *= 0.8f;
                    color = Color.HSVToColor(hsv);

                    // One package name gets a fixed colour in place of the computed one.
                    if(context.getPackageName().equalsIgnoreCase("com.abn.jyothy")){
                        return Color.parseColor("#052822");
                    }else{
                        return color;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    /**
     * Order of the two timestamps does not matter because of Math.abs; convert truncates, so 90000
     * ms in MINUTES gives 1.
     */
    public static long elapsedTimeIn(long timeStampStartMillis, long timeStampEndMillis, TimeUnit unit) {
        return unit.convert(Math.abs(timeStampEndMillis - timeStampStartMillis), TimeUnit.MILLISECONDS);
    }

    /**
     * The context must be an Activity because of the cast; finishAffinity closes this activity and
     * the ones below it in the task, leaving the new main screen.
     */
    private static void restartToMainActivity(Context context) {
        Intent i = new Intent(context, MainActivityNewDesign.class);
        context.startActivity(i);
        ((Activity) context).finishAffinity();
    }

    /**
     * Starts the in-app player marked as a youtube source and returns the intent it used.
     */
    private static Intent openYoutubeVideo(Activity activity, String url) {
        Intent newIntent = new Intent(activity, NativeVideoPlayActivity.class);
        newIntent.putExtra("video_url", url);
        newIntent.putExtra("video_url_type", "youtube");
        activity.startActivity(newIntent);
        return newIntent;
    }

    /**
     * Copies each Entity into a PriceItem by constructor position (type, name, salience, original
     * name); realmToEntities reads them back through title, description, price and code, so the
     * round trip depends on both constructors keeping the same argument order.
     */
    private static RealmList<PriceItem> entitiesToRealm(List<Entity> entityList) {
        RealmList<PriceItem> realmList = new RealmList<>();
        for (Entity entity : entityList) {
            realmList.add(new PriceItem(entity.getType(), entity.getName(), entity.getSalience(), entity.getOriginalName()));
        }
        return realmList;
    }

    /**
     * Same mapping as entitiesToRealm; fillRealmFromStory uses this one and storyToRealm the
     * other.
     */
    private static RealmList<PriceItem> entitiesToRealmList(List<Entity> entityList) {
        RealmList<PriceItem> realmList = new RealmList<>();
        for (Entity entity : entityList) {
            realmList.add(new PriceItem(entity.getType(), entity.getName(), entity.getSalience(), entity.getOriginalName()));
        }
        return realmList;
    }

    /**
     * Reverse of entitiesToRealm: the four PriceItem getters feed the Entity constructor in the
     * order type, name, salience, original name.
     */
    private static List<Entity> realmToEntities(RealmList<PriceItem> realmList) {
        List<Entity> entityList = new ArrayList<>();
        for (PriceItem priceItem : realmList) {
            entityList.add(new Entity(priceItem.getTitle(), priceItem.getDescription(), priceItem.getPrice(), priceItem.getCode()));
        }
        return entityList;
    }

    private static List<Entity> realmToEntityList(RealmList<PriceItem> realmList) {
        List<Entity> entityList = new ArrayList<>();
        for (PriceItem priceItem : realmList) {
            entityList.add(new Entity(priceItem.getTitle(), priceItem.getDescription(), priceItem.getPrice(), priceItem.getCode()));
        }
        return entityList;
    }

    /**
     * Builds a NewsItem from a stored related-story record; used recursively through
     * realmListToStories, so related stories of related stories are converted too, as deep as the
     * stored nesting goes.
     */
    private static NewsItem storyToNewsItem(Context context, StoryRealm storyRealm)
    {
        NewsItem newsItem = new NewsItem(context);
        newsItem.setLink(storyRealm.getLink());
        newsItem.setContent(storyRealm.getContent());
        newsItem.setBadge(storyRealm.getBadge());
        newsItem.setExtra(storyRealm.getExtra());
        newsItem.setCategoryId(storyRealm.getCategoryId());
        newsItem.setCategoryName(storyRealm.getCategoryName());
        newsItem.setDisplayType(storyRealm.getDisplayType());
        newsItem.setDate(storyRealm.getDate());
        newsItem.setIntro(storyRealm.getIntro());
        newsItem.setTags(storyRealm.getTags());
        newsItem.setImageLarge(storyRealm.getImageLarge());
        // These three list conversions are outside any try, so the Realm lists must be non-null or
        // this call ends with an exception.
        newsItem.setGalleryImages(realmToCustomFields(storyRealm.getCustomFieldsRealm()));
        newsItem.setEntities(realmToEntityList(storyRealm.getEntitiesRealm()));
        newsItem.setAuthors(realmToAuthors(storyRealm.getAuthorsRealm()));

        // A failure converting related stories is caught here so the rest of the item is still
        // filled in, with no related list set.
        try {
            newsItem.setRelatedNews(realmListToStories(context, storyRealm.getRelatedRealm()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        newsItem.setThumbnail(storyRealm.getThumbnail());
        newsItem.setCaption(storyRealm.getCaption());
        newsItem.setId(storyRealm.getId());
        newsItem.setType(storyRealm.getType());
        newsItem.setSaved(storyRealm.isSaved());
        newsItem.setGallery(storyRealm.isGallery());
        newsItem.setVideo(storyRealm.isVideo());
        newsItem.setPremium(storyRealm.isPremium());
        newsItem.setUrl(storyRealm.getUrl());
        newsItem.setVideoUrl(storyRealm.getVideoUrl());
        newsItem.setTitle(storyRealm.getTitle());

        try {
            // The poll id and its expiry are copied together and only when an id is present, so
            // items without a poll keep their defaults.
            if(isNonEmpty(storyRealm.getPollId())){
                newsItem.setPollId(storyRealm.getPollId());
                newsItem.setExpireTime(storyRealm.getExpireTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            newsItem.setRawJson(storyRealm.getRawJson());
        } catch (Exception e) {
            e.printStackTrace();
        }

        newsItem.setVideoType(storyRealm.getVideoType());

        try {
            if(isNonEmpty(storyRealm.getSecondCategoryName())){
                newsItem.setSecondCategoryName(storyRealm.getSecondCategoryName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsItem;
    }

    /**
     * True only for a non-null string of length at least one; whitespace counts as non-empty.
     */
    public static boolean isNonEmpty(String text){
        return text != null && !TextUtils.isEmpty(text);
    }

    /**
     * Maps each LocalizedText title to a key and subtitle to a value; customFieldsToRealm does the
     * reverse.
     */
    private static List<KeyValuePair> realmToCustomFields(RealmList<LocalizedText> realmList) {
        List<KeyValuePair> list = new ArrayList<>();
        for (LocalizedText contrib : realmList) {
            list.add(new KeyValuePair(contrib.getTitle(), contrib.getSubtitle()));
        }
        return list;
    }

    private static RealmList<LocalizedText> customFieldsToRealm(List<KeyValuePair> pairList) {
        RealmList<LocalizedText> realmList = new RealmList<>();
        for (KeyValuePair pair : pairList) {
            realmList.add(new LocalizedText(pair.getKey(), pair.getValue()));
        }
        return realmList;
    }

    /**
     * Iterates the Realm list, so a null list throws; storyToNewsItem and fillStoryFromRealm both
     * call it inside a try.
     */
    private static ArrayList<NewsItem> realmListToStories(Context context, RealmList<StoryRealm> realmList)
    {
        ArrayList<NewsItem> list = new ArrayList<>();
        for (StoryRealm storyRealm : realmList) {
            list.add(storyToNewsItem(context, storyRealm));
        }
        return list;
    }

    /**
     * Copies every cached field of a StoryDetails into the given NewsItem and returns that same
     * instance, so the caller's object is changed in place. Each list conversion has its own try,
     * so one bad or null list leaves only that field unset.
     */
    public static NewsItem fillStoryFromRealm(StoryDetails storyDetails, NewsItem newsItem, Activity activity) {
        newsItem.setLink(storyDetails.getRealmLink());
        newsItem.setContent(storyDetails.getRealmContent());
        newsItem.setBadge(storyDetails.getRealmBadge());
        newsItem.setExtra(storyDetails.getRealmExtra());
        newsItem.setCategoryId(storyDetails.getRealmCategoryId());
        newsItem.setCategoryName(storyDetails.getRealmCategoryName());
        newsItem.setDisplayType(storyDetails.getRealmDisplayType());
        newsItem.setDate(storyDetails.getRealmDate());
        newsItem.setIntro(storyDetails.getRealmIntro());
        newsItem.setTags(storyDetails.getRealmTags());
        newsItem.setImageLarge(storyDetails.getRealmImageLarge());

        try {
            newsItem.setGalleryImages(realmToCustomFields(storyDetails.getRealmCustomFields()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            newsItem.setEntities(realmToEntities(storyDetails.getRealmEntities()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            newsItem.setRelatedNews(realmListToStories(activity, storyDetails.getRealmRelated()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            newsItem.setAuthors(realmToAuthors(storyDetails.getRealmAuthors()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        newsItem.setThumbnail(storyDetails.getRealmThumbnail());
        newsItem.setCaption(storyDetails.getRealmCaption());
        newsItem.setId(storyDetails.getRealmId());
        newsItem.setType(storyDetails.getRealmType());
        newsItem.setSaved(storyDetails.isRealmSaved());
        newsItem.setVideo(storyDetails.isRealmVideo());
        newsItem.setGallery(storyDetails.isRealmGallery());
        newsItem.setPremium(storyDetails.isRealmPremium());
        newsItem.setUrl(storyDetails.getRealmUrl());
        newsItem.setVideoUrl(storyDetails.getRealmVideoUrl());
        newsItem.setTitle(storyDetails.getRealmTitle());
        // Raw JSON and video type are copied unguarded; an exception from their getters propagates
        // to the caller.
        newsItem.setRawJson(storyDetails.getRealmRawJson());
        newsItem.setVideoType(storyDetails.getRealmVideoType());

        try {
            if(isNonEmpty(storyDetails.getRealmPollId())){
                newsItem.setPollId(storyDetails.getRealmPollId());
                newsItem.setExpireTime(storyDetails.getRealmExpireTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(isNonEmpty(storyDetails.getRealmSecondCategoryName())){
                newsItem.setSecondCategoryName(storyDetails.getRealmSecondCategoryName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return newsItem;
    }

    /**
     * Mirror of fillStoryFromRealm that writes a NewsItem into the given StoryDetails and returns
     * it; the same null tolerance applies per list.
     */
    public static StoryDetails fillRealmFromStory(StoryDetails storyDetails, NewsItem newsItem) {
        storyDetails.setRealmLink(newsItem.link);
        storyDetails.setRealmContent(newsItem.content);
        storyDetails.setRealmBadge(newsItem.badge);
        storyDetails.setRealmExtra(newsItem.extra);
        storyDetails.setRealmCategoryId(newsItem.categoryId);
        storyDetails.setRealmCategoryName(newsItem.categoryName);
        storyDetails.setRealmDisplayType(newsItem.displayType);
        storyDetails.setRealmDate(newsItem.date);
        storyDetails.setRealmIntro(newsItem.intro);
        storyDetails.setRealmTags(newsItem.tags);
        storyDetails.setRealmImageLarge(newsItem.imageLarge);

        try {
            storyDetails.setRealmCustomFields(customFieldsToRealm(newsItem.galleryImages));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            storyDetails.setRealmEntities(entitiesToRealmList(newsItem.entities));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            storyDetails.setRealmAuthors(authorsToRealm(newsItem.getAuthors()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Related stories are converted through storyToRealm, which recurses into their own
            // related lists.
            storyDetails.setRealmRelated(storiesToRealm(newsItem.relatedNews));
        } catch (Exception e) {
            e.printStackTrace();
        }

        storyDetails.setRealmThumbnail(newsItem.getThumbnail());
        storyDetails.setRealmCaption(newsItem.caption);
        storyDetails.setRealmId(newsItem.id);
        storyDetails.setRealmType(newsItem.type);
        storyDetails.setRealmSaved(newsItem.saved);
        storyDetails.setRealmGallery(newsItem.gallery);
        storyDetails.setRealmVideo(newsItem.video);
        storyDetails.setRealmPremium(newsItem.premium);
        storyDetails.setRealmUrl(newsItem.url);
        storyDetails.setRealmVideoUrl(newsItem.videoUrl);
        storyDetails.setRealmTitle(newsItem.title);
        storyDetails.setRealmVideoType(newsItem.getVideoType());
        storyDetails.setRealmRawJson(newsItem.getRawJson());
        // Stamped with the current wall-clock time on each save, so the record shows when it was
        // last cached rather than when the story was published.
        storyDetails.setRealmTimestamp(System.currentTimeMillis());

        try {
            if(isNonEmpty(newsItem.pollId)){
                storyDetails.setRealmPollId(newsItem.pollId);
                storyDetails.setRealmExpireTime(newsItem.expireTime);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(isNonEmpty(newsItem.secondCategoryName)){
                storyDetails.setRealmSecondCategoryName(newsItem.secondCategoryName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storyDetails;
    }

    /**
     * Works with storyToRealm as a mutual recursion; a null list throws here, which storyToRealm
     * catches around setRelatedNews for nested levels.
     */
    private static RealmList<StoryRealm> storiesToRealm(List<NewsItem> newsItemList) {
        RealmList<StoryRealm> storyRealmList = new RealmList<>();
        for (NewsItem newsItem : newsItemList) {
            storyRealmList.add(storyToRealm(newsItem));
        }
        return storyRealmList;
    }

    /**
     * Builds a fresh StoryRealm for a related story, field for field like fillRealmFromStory, and
     * gives each one its own timestamp.
     */
    private static StoryRealm storyToRealm(NewsItem newsItem) {
        StoryRealm storyRealm = new StoryRealm();
        storyRealm.setLink(newsItem.link);
        storyRealm.setContent(newsItem.content);
        storyRealm.setBadge(newsItem.badge);
        storyRealm.setExtra(newsItem.extra);
        storyRealm.setCategoryId(newsItem.categoryId);
        storyRealm.setCategoryName(newsItem.categoryName);
        storyRealm.setDisplayType(newsItem.displayType);
        storyRealm.setDate(newsItem.date);
        storyRealm.setIntro(newsItem.intro);
        storyRealm.setTags(newsItem.tags);
        storyRealm.setImageLarge(newsItem.imageLarge);

        // These three conversions are unguarded, so a null gallery, entity or author list ends the
        // call; for a nested story that exception is caught by the enclosing setRelatedNews try
        // one level up.
        storyRealm.setCustomFields(customFieldsToRealm(newsItem.galleryImages));
        storyRealm.setEntities(entitiesToRealm(newsItem.entities));
        storyRealm.setAuthors(authorsToRealm(newsItem.getAuthors()));

        storyRealm.setThumbnail(newsItem.getThumbnail());
        storyRealm.setCaption(newsItem.caption);
        storyRealm.setId(newsItem.id);
        storyRealm.setType(newsItem.type);
        storyRealm.setSaved(newsItem.saved);
        storyRealm.setVideo(newsItem.video);
        storyRealm.setGallery(newsItem.gallery);
        storyRealm.setPremium(newsItem.premium);
        storyRealm.setUrl(newsItem.url);
        storyRealm.setVideoUrl(newsItem.videoUrl);
        storyRealm.setTitle(newsItem.title);
        storyRealm.setRawJson(newsItem.getRawJson());
        storyRealm.setVideoType(newsItem.getVideoType());
        storyRealm.setTimestamp(System.currentTimeMillis());

        try {
            if(isNonEmpty(newsItem.pollId)){
                storyRealm.setPollId(newsItem.pollId);
                storyRealm.setExpireTime(newsItem.expireTime);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            storyRealm.setRelatedNews(storiesToRealm(newsItem.relatedNews));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if(isNonEmpty(newsItem.secondCategoryName)){
                storyRealm.setSecondCategoryName(newsItem.secondCategoryName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return storyRealm;
    }

    /**
     * Positional mapping: the three hex getters of ColorScheme feed the Author constructor, and
     * authorsToRealm puts type, name and image back into the same three slots.
     */
    private static List<Author> realmToAuthors(RealmList<ColorScheme> realmList) {
        List<Author> authors = new ArrayList<>();
        for (ColorScheme colorScheme : realmList) {
            authors.add(new Author(colorScheme.getHexPrimary(), colorScheme.getHexSecondary(), colorScheme.getHexAccent()));
        }
        return authors;
    }

    private static RealmList<ColorScheme> authorsToRealm(List<Author> authors) {
        RealmList<ColorScheme> realmList = new RealmList<>();
        for (Author author : authors) {
            realmList.add(new ColorScheme(author.getType(), author.getName(), author.getImage()));
        }
        return realmList;
    }

    /**
     * True only when the update entry is enabled, the installed version name is non-empty, and
     * compareVersionStrings says the installed version is lower; for example installed 2.3 against
     * configured 2.10 gives -1 because 3 is less than 10. A non-numeric part makes Integer.valueOf
     * throw, which is caught and yields false.
     */
    private static Boolean isAppUpdateAvailable(Context context, UpdateInfo updateInfo)
    {
        try {
            if (updateInfo.isEnabled()) {
                String appVersion = getAppVersionName(context);
                if (appVersion != null && !TextUtils.isEmpty(appVersion)) {
                    String versionFromConfig = updateInfo.getVersion();
                    int res = compareVersionStrings(appVersion, versionFromConfig);
                    if (res == -1) {
                        System.out.println("appVersionFromConfig is greater than currentAppVersion");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the coloured byline under a card: badge, separator and relative date, each a
     * ForegroundColorSpan, combined according to the card's showByline and showDate flags. Returns
     * null only if something fails before infoText is first assigned, and an empty string when
     * neither part is shown.
     */
    public static CharSequence buildStoryInfoText(NewsItem storyObj, CardConfig cardConfig, Context context) {
        CharSequence infoText = null;
        String rawdatatime = "";
        try {

            // storyObj.date holds epoch seconds as text; formatTimestamp turns it into this
            // pattern, which is parsed straight back to get a Date.
            rawdatatime = Helper.formatTimestamp(storyObj.date, "yyyy-MM-dd kk:mm:ss");

            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
            Date rawdate = null;
            try {
                // If parsing fails, rawdate stays null and time 0 is used below.
                rawdate = s.parse(rawdatatime);
            } catch (ParseException e) {
                System.out.println("Exception " + e);
            }

            // Flags value 1 is DateUtils.FORMAT_SHOW_TIME; the result is a relative phrase
            // followed by a comma and a time, for dates within a week.
            rawdatatime = (String) DateUtils.getRelativeDateTimeString(context, rawdate != null ? rawdate.getTime() : 0L, 0L, DateUtils.WEEK_IN_MILLIS, 1);
            // Keeps only the text before the first comma, so a result such as "3 hours ago, 10:15
            // AM" becomes "3 hours ago"; split always yields at least one piece, so the loop takes
            // the first and stops.
            Iterator<String> li = Arrays.asList(rawdatatime.split(",")).iterator();
            int c = 0;
            while (li.hasNext()) {
                if (c == 0) {
                    rawdatatime = li.next();
                    break;
                }
            }
            infoText = "";
            Spannable spanRef = new SpannableString("");
            Spannable spanDate = new SpannableString("");
            Spannable spanDot = new SpannableString("");
            // Each span is built in its own try: a null badge leaves an empty span, and a bad
            // colour string leaves the text uncoloured, without stopping the other pieces.
            try {
                spanRef = new SpannableString(storyObj.badge);
                spanRef.setSpan(new ForegroundColorSpan(Color.parseColor(cardConfig.menuColor)), 0, storyObj.badge.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spanDate = new SpannableString(rawdatatime);
                spanDate.setSpan(new ForegroundColorSpan(Color.parseColor(cardConfig.dateColor)), 0, rawdatatime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spanDot = new SpannableString(cardConfig.bylineSeparator);
                spanDot.setSpan(new ForegroundColorSpan(Color.parseColor(cardConfig.dateColor)), 0, cardConfig.bylineSeparator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Badge and date, joined by the separator, when the badge is non-empty and the byline
            // is on; badge alone if the date is hidden; otherwise the date alone when allowed.
            if (!storyObj.badge.equals("") && cardConfig.showByline) {
                if (cardConfig.showDate) {
                    infoText = TextUtils.concat(spanRef, spanDot, spanDate);
                } else {
                    infoText = TextUtils.concat(spanRef);
                }
            } else if (cardConfig.showDate) {
                infoText = TextUtils.concat(spanDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoText;
    }

    /**
     * unixTime is in seconds and is multiplied by 1000; a null or empty zone name means the device
     * zone, and TimeZone.getTimeZone returns GMT for an unknown id. An invalid pattern is caught
     * and gives an empty string.
     */
    public static String formatUnixTime(long unixTime, String timeZone, String format) {
        String timeString = "";
        try {
            Calendar.getInstance();
            TimeZone timezone;
            if (timeZone == null || TextUtils.isEmpty(timeZone)) {
                timezone = TimeZone.getDefault();
            } else {
                timezone = TimeZone.getTimeZone(timeZone);
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            simpleDateFormat.setTimeZone(timezone);
            timeString = simpleDateFormat.format(new Date(unixTime * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * Returns whether write-storage permission is already granted (0 is PERMISSION_GRANTED). When
     * it is not, a request with code 112 is started on API 23 and up and false is returned at
     * once, so the caller's action does not run this time and must be repeated after the user
     * answers.
     */
    private static boolean checkAndRequestStoragePermission(Activity activity) {
        boolean result;
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            result = true;
        } else {
            result = false;
        }
        if (!result) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 112);
            }


        }

        return result;

    }
    /**
     * Shows the shared interstitial only if it has finished loading, and then saves the show time
     * that showInterstitialIfDue measures from.
     */
    public static void showInterstitialAd(Context context) {

        InterstitialAd mInterstitialAd = InterstitialAdManager.getInstance().getInterstitial();
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            Helper.putLongPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        }
    }
    /**
     * Decides whether an interstitial is due, only when the feed section is enabled and has an
     * image URL. Elapsed time is counted in seconds since the last saved show; a missing value
     * reads as 0, so an ad that was never shown is always due.
     */
    public static void showInterstitialIfDue(Context context) {

        AppSettings appSettings = AppConfig.getInstance(context).feedConfig;

        if (appSettings != null) {
            if (appSettings.feed != null && appSettings.feed.enabled && isNonEmpty(appSettings.feed.imageUrl)) {
                long interstitial_time_saved = Helper.getLongPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED");
                long current_time = System.currentTimeMillis();
                long elapsed_time_secs = TimeUnit.MILLISECONDS.toSeconds(current_time - interstitial_time_saved);

                int interval_secs;
                // When the first-time flag is set, a short 20-second interval is used once and the
                // flag is cleared, so later checks use the configured interval.
                if (Helper.getBooleanPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_FIRST_TIME", false)) {
                    interval_secs = 20;
                    Helper.putBooleanPreference(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_FIRST_TIME", false);
                } else {
                    // The configured interval is in minutes; for example 3 gives 180 seconds, and
                    // an ad last shown 200 seconds ago is then shown again.
                    interval_secs = appSettings.interval * 60;
                }

                if (elapsed_time_secs >= interval_secs) {
                    showInterstitialAd(context);
                }
            }
        }
    }

    /**
     * Differs from getDownloadAppText only by the trailing colon; this form is used in share texts
     * before the store link.
     */
    public static String getDownloadAppHeader(Context context) {
        return "Download " + context.getResources().getString(R.string.app_name) + " official app:";
    }

    public static String getDownloadAppText(Context context) {
        return "Download " + context.getResources().getString(R.string.app_name) + " official app";
    }

    /**
     * keyName is the name of the preferences file and propertyName the key inside it; a missing
     * key gives an empty string, never null.
     */
    public static String getStringPreference(Context context, String keyName, String propertyName) {
        SharedPreferences sp = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        return sp.getString(propertyName, "");
    }

    /**
     * Reads the whole file line by line and appends a newline after every line, including the
     * last; any error is logged and an empty string returned.
     */
    public static String readFileText(File fl) {
        String str = "";
        try {
            FileReader is = new FileReader(fl);
            BufferedReader reader = new BufferedReader(is);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line).append("\n");
            }
            str = sb.toString();
        } catch (Exception e) {
            Logger.debug("Helper : readData :: Exception==" + e.toString());
        }
        return str;
    }

    /**
     * Hashes the text's bytes (platform default charset) with MD5 and prints the digest in base
     * 36, for a short key of letters and digits.
     */
    static String hashStringBase36(String text){
        byte[] digest = md5Digest(text.getBytes());
        // The BigInteger constructor reads the digest as a signed two's-complement number; abs
        // removes a possible minus sign.
        BigInteger b = new BigInteger(digest);
        b = b.abs();
        return b.toString(36);
    }

    /**
     * Returns null only if the platform has no MD5 implementation.
     */
    private static byte[] md5Digest(byte[] data)
    {
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) { }

        return hash;
    }
    /**
     * Inserts a two-digit alpha byte after the hash sign to make an ARGB colour string; alpha is
     * expected in 0..1. For example "#1A2B3C" with 0.5 gives round(127.5) = 128 = "80", so
     * "#801A2B3C"; with 0.0 the single digit "0" is padded to "00".
     */
    private static String withAlphaHex(String hex, double alpha)
    {
        String alphaStr = Long.toHexString(Math.round(alpha * 255));
        if (alphaStr.length() == 1){
            alphaStr = "0" + alphaStr;
        }
        String newHex = hex.replace("#", "#" + alphaStr);
        return newHex;
    }
    /**
     * timestamp is epoch seconds as text; an empty or null pattern falls back to the default,
     * where kk is hour 1 to 24. Formatting uses the en-IN locale; a non-numeric timestamp or bad
     * pattern gives an empty string.
     */
    public static String formatTimestamp(String timestamp, String format){
        try {
            if (format == null || TextUtils.isEmpty(format)) {
                format = "yyyy-MM-dd kk:mm:ss";
            }
            Long tsLong = Long.parseLong(timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("en", "IN"));
            return sdf.format(new Date(tsLong * 1000));
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Like formatTimestamp but moves the time by offsetSecs through a calendar before formatting;
     * a negative offset moves it back, so -3600 shows one hour earlier.
     */
    public static String formatTimestampOffset(String timestamp, String format, int offsetSecs){
        try {
            if (format == null || TextUtils.isEmpty(format)) {
                format = "yyyy-MM-dd kk:mm:ss";
            }
            Long tsLong = Long.parseLong(timestamp);
            SimpleDateFormat df = new SimpleDateFormat(format, new Locale("en", "IN"));
            Date date = new Date(tsLong * 1000);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, offsetSecs);
            return df.format(calendar.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Opens the photo gallery over only the "photos" items of the list. When item is given, its
     * position in that filtered list is used, so item must be a photos item contained in items or
     * the gallery lookup fails; when item is null the raw index is passed through.
     */
    public static void openPhotoGalleryForStory(Activity activity, List<NewsItem> items, int index, NewsItem item){
        ArrayList<NewsItem> singleTypeList = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            NewsItem listItem = items.get(i);
            if (listItem.type.equalsIgnoreCase("photos")) {
                singleTypeList.add(listItem);
            }
        }
        int photoGalleryIndex = item != null ? singleTypeList.indexOf(item) : index;
        Helper.openPhotoGallery(activity, singleTypeList, photoGalleryIndex);
    }




    /**
     * Downloads the app configuration for the language at position, saves it, resets config-bound
     * singletons and restarts the app on the main screen. A progress overlay stays up until the
     * request succeeds or fails.
     */
    public static void fetchConfigAndSelectLanguage(Activity activity, int position){


        final KProgressHUD progressHud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();


        final AppConfig appConfig = AppConfig.getInstance(activity);
        String url = getAppConfigUrl(activity);
        ApiClient.getInstance(activity).sendJsonRequest(url, new Response.Listener<JSONObject>() {

            // Turns notifications on or off on the current push client; a missing client or any
            // failure is ignored so the config switch continues.
            private void updatePushState(boolean value) {
                PushManager client = null;
                try {
                    CognitoClientManager cognito = CognitoClientManager.getInstance();
                    if (cognito != null) {
                        client = cognito.getClient();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (client != null) {
                    try {
                        client.setNotificationsEnabled(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleSuccess(JSONObject response) {
                try {
                    if (progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                    // The position is saved before the status is checked, so it is stored even
                    // when the server reports a failure.
                    Helper.putIntPreference(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", position);

                    if (response.getBoolean("status")) {
                        FontManager.instance = null;
                        // Notifications are disabled on the old client before the client singleton
                        // is cleared, so the previous client is switched off before a new one can
                        // be made for the new configuration.
                        updatePushState(false);
                        CognitoClientManager.instance = null;
                        JSONObject data = response.getJSONObject("data");
                        appConfig.parseConfig(data.toString());
                        // The raw config JSON is kept in preferences and written through
                        // AppConfig.saveAllFiles, so it is available on the next start without a
                        // network call.
                        Helper.putStringPreference(activity, "AppConfig", "AppConfigData", data.toString());
                        AppConfig.saveAllFiles();

                        WhitelabelApplication app = (WhitelabelApplication) activity.getApplication();
                        updatePushState(true);
                        if (app != null) {
                            app.initServices();
                        }
                        // Restarting finishes the current task so every screen is rebuilt from the
                        // new configuration.
                        Helper.restartToMainActivity(activity);

                    }

                } catch (Exception e) {
                    // Any exception during the switch, including a missing status or data field,
                    // still restarts the app.
                    Helper.restartToMainActivity(activity);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // The message depends on connectivity; a Snackbar needs the content view, and a
                // Toast is used if that fails.
                if (!Helper.isNetworkAvailable(activity)) {
                    String message = "No Internet Connection";
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    String message = "Some thing went wrong";
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

            }
        },false);
    }



    /**
     * Loads one full story by id and opens it on its own in the detail screen; the progress
     * overlay is shown only when progress is true. If the server answers with status false,
     * backupUrl is opened in the web view instead.
     */
    public static void fetchStoryAndOpen(final Activity activity, String id, boolean progress, final String backupUrl) {

        final KProgressHUD progressHud = !progress ? null : KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setDetailsLabel("")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();

        AppConfig appConfig = AppConfig.getInstance(activity);

        // The story id and the feed token are path segments of the post-by-id endpoint, with the
        // full object requested.
        String postByIdUrl = AppConfig.postByIdUrl + id + "/token/" + appConfig.feedKey + "/object/full";
        ApiClient.getInstance(activity).sendJsonRequest(postByIdUrl, new Response.Listener<JSONObject>() {

            public void handleSuccess(JSONObject  response) {
                if (progress && progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }

                if (response != null) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            NewsItem item = new NewsItem(data);
                            openStoryStandalone(activity, item);
                        } else {
                            Intent webView = new Intent(activity, WebViewActivity.class);
                            webView.putExtra("url", backupUrl);
                            activity.startActivity(webView);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (progress && progressHud != null && progressHud.isShowing()) {
                        progressHud.dismiss();
                    }
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress && progressHud != null && progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                // Network failures only produce a message when the device has no active network;
                // other errors close the overlay silently.
                if (!Helper.isNetworkAvailable(activity)) {
                    String message = "No Internet Connection";
                    try {
                        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        }, true);
    }

    /**
     * Same request as fetchStoryAndOpen but always with an overlay and without a web fallback; the
     * context must be an Activity because openStoryStandalone casts it.
     */
    public static void fetchPostAndOpen(Context context, String id) {
        final KProgressHUD progressHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show();

        String postUrl = AppConfig.postByIdUrl + id + "/token/" + AppConfig.getInstance(context).feedKey + "/object/full";
        ApiClient.getInstance(context).sendJsonRequest(postUrl, new Response.Listener<JSONObject>() {

            public void handleSuccess(JSONObject response) {
                progressHud.dismiss();
                if (response != null) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            NewsItem item = new NewsItem(data);
                            openStoryStandalone(context, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHud.dismiss();
            }
        }, true);
    }

    /**
     * The list goes through the PostListHolder static holder rather than the Intent, so it is not
     * limited by Intent size; the position is sent as a String.
     */
    private static void openStoryDetailWithCategory(Context context, ArrayList<NewsItem> list, int i, Category category)
    {
        Intent intent = new Intent(context, StoryDetailActivity.class);
        if (category != null) {
            intent.putExtra("category", category);
        }
        PostListHolder.setPosts(list);
        intent.putExtra("position", String.valueOf(i));
        context.startActivity(intent);
    }

    /**
     * Opens a story from a feed list. Readable types go to the detail screen with the list
     * filtered to news, videos, photos, astro and review items and the position recomputed within
     * it; a photos item opens the gallery instead; any other type does nothing.
     */
    public static void openStoryDetail(Activity activity, ArrayList<NewsItem> posts, int index, int requestCode, Category category, int fromPage) {
        NewsItem item = posts.get(index);
        FeatureConfig cmsFeatures = null;
        try {
            cmsFeatures = AppConfig.getCurrent().feedConfig.cmsFeatures;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (item.type.equalsIgnoreCase("news") || item.type.equalsIgnoreCase("videos") || item.type.equalsIgnoreCase("astro") || item.type.equalsIgnoreCase("review")) {
            ArrayList<NewsItem> newsItems = new ArrayList<>();
            for (int i = 0; i < posts.size(); ++i) {
                NewsItem listItem = posts.get(i);
                // Photos are kept in the filtered list so they can be swiped to from the detail
                // screen, even though a tapped photos item takes the gallery branch.
                if (listItem.type.equalsIgnoreCase("news") || listItem.type.equalsIgnoreCase("videos") || listItem.type.equalsIgnoreCase("photos") || listItem.type.equalsIgnoreCase("astro") || listItem.type.equalsIgnoreCase("review")) {
                    newsItems.add(listItem);
                }
            }
            Intent storyDetail = new Intent(activity, StoryDetailActivity.class);
            PostListHolder.setPosts(newsItems);
            if (category != null && isNonEmpty(category.id)) {
                storyDetail.putExtra("category", category);
            }

            storyDetail.putExtra("current_page", fromPage);
            // indexOf finds the tapped item in the filtered list, which can differ from index when
            // other types were removed.
            storyDetail.putExtra("position", String.valueOf(newsItems.indexOf(item)));
            try {
                // With read tracking enabled the screen is started for a result under requestCode,
                // so the caller can learn which stories were read.
                if (cmsFeatures != null && cmsFeatures.readEnabled) {
                    activity.startActivityForResult(storyDetail, requestCode);
                } else {
                    activity.startActivity(storyDetail);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // When the launch fails because the Intent transaction is too large, the method
                // falls back to fetching a single story by id from the network without an overlay.
                if (e.getCause() instanceof TransactionTooLargeException) {
                    if (newsItems.size() > 0) {
                        String id = newsItems.get(index).id;
                        fetchStoryAndOpen(activity, id, false, "");
                    }
                }
            }
        } else if (item.type.equalsIgnoreCase("photos")) {
            Helper.openPhotoGalleryForStory(activity, posts, index, item);
        }
    }

    /**
     * Stores the notification fields under fixed keys, with "flag" marking a notification tap, and
     * logs the receipt; handleNotificationExtras reads the same keys back.
     */
    public static void addNotificationExtras(Context context, Intent intent, String id, String title, String type, String sentOn, String guid, String notificationId) {
        intent.putExtra("flag", "notificationTap");
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("sentOn", sentOn);
        intent.putExtra("guid", guid);
        intent.putExtra("notificationId", notificationId);
        AnalyticsTracker.getInstance(context).trackNotificationReceived(title, type, sentOn, id, guid, notificationId);
    }

    /**
     * Logs a notification tap only when the bundle carries a non-empty "flag" set by
     * addNotificationExtras.
     */
    public static void handleNotificationExtras(Context context, Bundle extras) {
        if (extras != null && extras.containsKey("flag")) {
            String flag = extras.getString("flag");
            if (flag != null && !TextUtils.isEmpty(flag)) {
                String id = extras.getString("id");
                String type = extras.getString("type");
                String title = extras.getString("title");
                String sentOn = extras.getString("sentOn");
                String guid = extras.getString("guid");
                String notificationId = extras.getString("notificationId");
                AnalyticsTracker.getInstance(context).trackNotificationTap(title, type, sentOn, id, guid, notificationId);
            }
        }
    }

    /**
     * Adds a ripple foreground to the card only on API 21 and up and when the feed config enables
     * the tap effect with type "ripple"; a config error leaves the card unchanged.
     */
    public static void applyRippleForeground(Context context, CardView cardView) {
        boolean ripple = false;
        try {
            AppSettings appSettings = AppConfig.getInstance(context).feedConfig;
            ripple = appSettings != null && appSettings.ontabEnabled
                    && appSettings.ontabType != null
                    && !TextUtils.isEmpty(appSettings.ontabType)
                    && appSettings.ontabType.equalsIgnoreCase("ripple");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ripple) {
            // Clickable is set to false on the card itself, which leaves touch handling to views
            // underneath while the foreground draws the ripple.
            cardView.setClickable(false);
            cardView.setForeground(context.getDrawable(R.drawable.ripple_effect));
        }
    }

    /**
     * Wraps a single story in a one-item list and opens it at position 0 with request code 2, no
     * category and page 1; the context must be an Activity.
     */
    public static void openStoryStandalone(Context context, NewsItem item) {
        ArrayList<NewsItem> temp = new ArrayList<>();
        temp.add(item);
        Helper.openStoryDetail((Activity)context, temp, 0, 2, null, 1);
    }

    public static void showToast(Context context, String message){
        Toast.makeText(context, message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast only when it has no view or its view is not on screen; where getView returns
     * null, as it does for text toasts on newer platform versions, the toast is always shown.
     */
    public static void showToastIfHidden(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(message);
        }
        if (toast != null && (toast.getView() == null || !toast.getView().isShown())) {
            toast.show();
        }
    }

    /**
     * Each put writes one key into the preferences file named keyName and uses commit, which
     * writes synchronously before returning; the success result is not checked.
     */
    public static void putIntPreference(Context context, String keyName, String propertyName, int value) {
        SharedPreferences sp = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putInt(propertyName, value);
        edt.commit();
    }
    public static void putLongPreference(Context context, String keyName, String propertyName, long value) {
        SharedPreferences sp = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putLong(propertyName, value);
        edt.commit();
    }
    public static void putBooleanPreference(Context context, String keyName, String propertyName, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putBoolean(propertyName, value);
        edt.commit();
    }
    public static void putStringPreference(Context context, String keyName, String propertyName, String value) {
        SharedPreferences sp = context.getSharedPreferences(keyName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString(propertyName, value);
        edt.commit();
    }

    /**
     * Reads from the same per-keyName file the put methods write; the default is returned when the
     * key is missing.
     */
    public static int getIntPreference(Context context, String keyName, String propertyName, int defaultValue) {
        return context.getSharedPreferences(keyName, Context.MODE_PRIVATE).getInt(propertyName, defaultValue);
    }

    /**
     * Returns 0 when the key is missing; showInterstitialIfDue treats that as an ad never shown.
     */
    public static long getLongPreference(Context context, String keyName, String propertyName) {
        return context.getSharedPreferences(keyName, Context.MODE_PRIVATE).getLong(propertyName, 0L);
    }

    public static Boolean getBooleanPreference(Context context, String keyName, String propertyName, Boolean defaultValue) {
        return context.getSharedPreferences(keyName, Context.MODE_PRIVATE).getBoolean(propertyName, defaultValue);
    }

    /**
     * Sends the selected item as an extra and the whole list through PostListHolder, with the
     * position under "pos".
     */
    private static void openPhotoGallery(Context context, ArrayList<NewsItem> list, int i)
    {
        NewsItem item = list.get(i);
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra("post", item);
        PostListHolder.setPosts(list);
        intent.putExtra("pos", i);
        intent.putExtra("title", item.title);
        context.startActivity(intent);
    }

    /**
     * Opens a story while keeping only news, videos and photos items. For each other item before
     * the tapped one the index is lowered by one, so it points at the same story in the filtered
     * list; for example types ads, news, ads, news with index 3 become news, news with index 1.
     * Only the tapped item's type is null-checked, so list items need a non-null type.
     */
    public static void openStoryOrGallery(Context context, List<NewsItem> posts, int index, Category category) {
        NewsItem item = posts.get(index);
        if (item.type != null && (item.type.equalsIgnoreCase("news") || item.type.equalsIgnoreCase("videos"))) {
            final int tappedIndex = index;
            ArrayList<NewsItem> newsItems = new ArrayList<>();
            for (int i = 0; i < posts.size(); ++i) {
                NewsItem listItem = posts.get(i);
                if (!listItem.type.equalsIgnoreCase("news") && !listItem.type.equalsIgnoreCase("videos") && !listItem.type.equalsIgnoreCase("photos")) {
                    if(i < tappedIndex){
                        --index;
                    }
                } else {
                    newsItems.add(listItem);
                }
            }
            openStoryDetailWithCategory(context, newsItems, index, category);
        } else if (item.type.equalsIgnoreCase("photos")) {
            openPhotoGalleryForStory((Activity)context, posts, index, item);
        }
    }

    /**
     * Paints a vertical two-colour gradient on the view; at least two colour strings are needed or
     * nothing changes.
     */
    public static void applyTwoColorGradient(View view, String[] colors)
    {
        List<String> colorsList = Arrays.asList(colors);
        if (colorsList != null && colorsList.size() > 1) {
            final int start = Color.parseColor(colorsList.get(0));
            final int end = Color.parseColor(colorsList.get(1));

            PaintDrawable paint;
            paint = new PaintDrawable();
            paint.setShape(new RectShape());


            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int top = view.getHeight();
                    // The second colour stop is at 0.5, so the blend fills the top half of the
                    // view's height and the lower half is the solid end colour.
                    LinearGradient lg = new LinearGradient(0, 0, 0, top, new int[]{start, end}, new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };
            paint.setShaderFactory(sf);
            view.setBackground(paint);

        }
    }
    /**
     * Greys out a card whose story id is in readList, when read tracking is on: text turns a dim
     * colour and images are desaturated. Any failure, such as missing config, leaves the card as
     * it is.
     */
    public static void applyReadGrayscale(ImageView profile, ImageView arrowButton, TextView headline, TextView category, NewsItem storyObj, Context context, ArrayList<String> readList){
        try {
            if (AppConfig.getCurrent().feedConfig.cmsFeatures.readEnabled) {
                // Filters are cleared first so a recycled view bound to an unread story does not
                // keep the grey from a previous story.
                profile.setColorFilter(null);
                if(arrowButton != null) {
                    arrowButton.setColorFilter(null);
                }
                if (readList != null && readList.size() > 0) {
                    for (int j = 0; j < readList.size(); j++) {
                        // Match by exact id; the loop stops at the first hit.
                        if (storyObj.id.equals(readList.get(j))) {
                            int silver = ContextCompat.getColor(context, R.color.dim_foreground_dark);
                            headline.setTextColor(silver);
                            category.setTextColor(silver);
                            try {
                                ColorMatrix matrix = new ColorMatrix();
                                matrix.setSaturation(0);
                                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                                profile.setColorFilter(filter);
                                if(arrowButton != null){
                                    arrowButton.setColorFilter(filter);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The AdController constructor does the loading and placement into bottomLayout; the instance
     * is not kept.
     */
    public static void showBannerAd(LinearLayout bottomLayout, final Activity mActivity) {
        Logger.debug(logTag + " : setAd");

        new AdController(bottomLayout, true, mActivity, "Banner - in content");
    }
    /**
     * Same as showBannerAd but the caller chooses banner or another format and the ad unit.
     */
    public static void showAdInLayout(LinearLayout bottomLayout, final Activity mActivity
            ,Boolean banner, String ad_unit) {
        Logger.debug(logTag + " : setAd");

        new AdController(bottomLayout,mActivity,banner, ad_unit);
    }
    /**
     * Shows the story toolbar only when the context-menu feature is on and share buttons are not
     * hidden, tints its overflow icon with the card tap colour, and wires the share and save menu
     * items.
     */
    public static void setupStoryToolbar(Toolbar toolbar, NewsItem item, CardConfig cardConfig, Activity activity, boolean hideShareButtons, LinearLayout shareLayout)
    {
        FeatureConfig cmsFeatures = null;
        try {
            cmsFeatures = AppConfig.getCurrent().feedConfig.cmsFeatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing feature config is treated the same as the feature being off.
        if (cmsFeatures == null || !cmsFeatures.contextMenuEnabled || hideShareButtons) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            Drawable iconDrawable = toolbar.getOverflowIcon();
            if (cardConfig != null && iconDrawable != null) {
                iconDrawable = DrawableCompat.wrap(iconDrawable);
                // wrap and mutate give the toolbar its own drawable copy, so the tint does not
                // spread to other users of the same icon.
                DrawableCompat.setTint(iconDrawable.mutate(), Color.parseColor(cardConfig.tapColor));
                toolbar.setOverflowIcon(iconDrawable);
            }
        }

        // The listener is attached even when the toolbar is hidden, so it is ready if the toolbar
        // is made visible later.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            FeedDatabaseHelper databaseHelper;

            @Override
            public boolean onMenuItemClick(MenuItem item1) {

                if (item1.getItemId() == R.id.share) {
                    if (shareLayout != null) {
                        Helper.shareStoryWithFallback(item, activity, shareLayout);
                    }
                }

                if (item1.getItemId() == R.id.save) {
                    databaseHelper = FeedDatabaseHelper.getInstance(activity);
                    // The bookmark is stored only once per story id; a repeat tap just shows a
                    // toast.
                    if (databaseHelper.isBookmarked(item.id)) {
                        Toast.makeText(activity, "Already in bookmarks", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                        databaseHelper.insertBookmark(item);
                    }

                }

                // Returns true for every item, so menu clicks are never passed on to other
                // handlers.
                return true;
            }
        });
    }


    public static void openEpaperTitle(Title title, Context context) {
        Intent intent = new Intent(context, TitleDescriptionActivity.class);
        intent.putExtra("title_object", title);
        context.startActivity(intent);
    }
    /**
     * Paints the bottom sheet with a three-stop gradient when the menu gradient lists at least two
     * colours; the third stop repeats the second when only two are given. With fewer colours both
     * the sheet and the ad view get the solid menu background colour.
     */
    public static void applyBackgroundTheme(MenuConfig menuConfig, View bottomSheetlayout, RelativeLayout relativeAdView) {
        final GradientConfig gradient = menuConfig.gradient;
        List<String> colorsList = gradient.categories;
        if (colorsList != null && colorsList.size() > 1) {
            final int startColor = Color.parseColor(colorsList.get(0));
            final int midColor = Color.parseColor(colorsList.get(1));
            final int endColor = Color.parseColor(colorsList.get(colorsList.size() > 2 ? 2 : 1));

            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int auxWidth = 0;
                    int auxHeight = 0;
                    // The gradient label sets the end point: "diagonal" runs to the sheet's width
                    // and height, "vertical" to its height, and any other label, or none, runs
                    // horizontally across its width.
                    if (isNonEmpty(gradient.label)) {
                        if (gradient.label.equalsIgnoreCase("diagonal")) {
                            auxWidth = bottomSheetlayout.getWidth();
                            auxHeight = bottomSheetlayout.getHeight();
                        } else if (gradient.label.equalsIgnoreCase("vertical")) {
                            auxWidth = 0;
                            auxHeight = bottomSheetlayout.getHeight();
                        } else {
                            auxWidth = bottomSheetlayout.getWidth();
                            auxHeight = 0;
                        }
                    } else {
                        auxWidth = bottomSheetlayout.getWidth();
                        auxHeight = 0;
                    }
                    LinearGradient lg = new LinearGradient(0, 0, auxWidth, auxHeight, new int[]{startColor, midColor, endColor}, new float[]{0, 0.5f, 1.0f}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };
            PaintDrawable paint;
            paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(sf);
            bottomSheetlayout.setBackground(paint);
        } else {
            bottomSheetlayout.setBackgroundColor(Color.parseColor(menuConfig.backgroundColor));
            relativeAdView.setBackgroundColor(Color.parseColor(menuConfig.backgroundColor));
        }
    }
    /**
     * Gradient form of applyToolbarTheme for the support action bar; the context must be an
     * AppCompatActivity with one.
     */
    private static void applyActionBarTheme(ToolbarConfig toolbarConfig, Context context)
    {
        final GradientConfig gradient = toolbarConfig.gradient;
        List<String> colorsList = gradient.categories;
        if (colorsList != null && colorsList.size() > 1) {
            final int startColor = Color.parseColor(colorsList.get(0));
            final int midColor = Color.parseColor(colorsList.get(1));
            final int endColor = Color.parseColor(colorsList.get(colorsList.size() > 2 ? 2 : 1));
            DisplayMetrics display = Helper.getDisplayMetricsOf(context);
            // The default display's width sets the horizontal extent; 400 px is used if no metrics
            // are available.
            final int screenWidth = display != null ? display.widthPixels : 400;
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int auxWidth = 0; int auxHeight = 0;
                    // "diagonal" and "vertical" both end at the screen width and the action bar
                    // height; other labels run horizontally across the screen; with no label the
                    // gradient spans a fixed 400 px and then repeats.
                    if (isNonEmpty(gradient.label)) {
                        if (gradient.label.equalsIgnoreCase("diagonal")) {
                            auxWidth = screenWidth;
                            auxHeight = ((AppCompatActivity) context).getSupportActionBar().getHeight();
                        } else if (gradient.label.equalsIgnoreCase("vertical")) {
                            auxWidth = screenWidth;
                            auxHeight = ((AppCompatActivity) context).getSupportActionBar().getHeight();
                        } else {
                            auxWidth = screenWidth;
                            auxHeight = 0;
                        }
                    } else {
                        auxWidth = 400;
                        auxHeight = 0;
                    }
                    LinearGradient lg = new LinearGradient(0, 0, auxWidth, auxHeight, new int[]{startColor, midColor, endColor}, new float[]{0, 0.5f, 1.0f}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };
            PaintDrawable paint;
            paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(sf);
            ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(paint);
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getInstance(context).designConfig.menuConfig.backgroundColor));
            ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Colours the action bar from the menu config: the gradient when it is marked valid,
     * otherwise, or if building it throws, the solid background colour.
     */
    public static void applyToolbarTheme(Context context) {
        ToolbarConfig toolbarConfig = AppConfig.getInstance(context).designConfig.menuConfig;
        GradientConfig gradient = toolbarConfig.gradient;
        ColorDrawable colorDrawable;
        if (gradient != null && gradient.valid) {
            try {
                applyActionBarTheme(toolbarConfig, context);
                // Returning here keeps the solid colour below from replacing the gradient.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getInstance(context).designConfig.menuConfig.backgroundColor));
            }
        } else {
            colorDrawable = new ColorDrawable(Color.parseColor(AppConfig.getInstance(context).designConfig.menuConfig.backgroundColor));
        }
        ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);
    }

    /**
     * Maps a card style name, ignoring case, to its layout; "titleOnImage" and "titleOnImageGrad"
     * share one layout and unknown names fall back to the banner card. A null style throws.
     */
    public static int getCardLayoutResource(String style) {
        if (style.equalsIgnoreCase("imageThenTitle")) {
            return R.layout.image_then_title_card_item;
        }
        if (style.equalsIgnoreCase("titleOnImage")) {
            return R.layout.title_on_image_grad;
        }
        if (style.equalsIgnoreCase("titleThenImage")) {
            return R.layout.title_then_image;
        }
        if (style.equalsIgnoreCase("banner")) {
            return R.layout.banner_card;
        }
        if (style.equalsIgnoreCase("titleOnImageGrad")) {
            return R.layout.title_on_image_grad;
        }
        if (style.equalsIgnoreCase("breakingnews")) {
            return R.layout.breaking_news_card;
        }
        return R.layout.banner_card;
    }

    /**
     * Ad-card counterpart of getCardLayoutResource: all three image-then-title style names share
     * one ad layout, and unknown names fall back to the ad banner.
     */
    public static int getAdCardLayoutResource(String style) {
        if (style.equalsIgnoreCase("imageThenTitle") || style.equalsIgnoreCase("titleOnImageGrad")|| style.equalsIgnoreCase("titleOnImage")) {
            return R.layout.ads_image_then_title_card_item;
        } else if (style.equalsIgnoreCase("titleThenImage")) {
            return R.layout.ads_title_then_image;
        } else if (style.equalsIgnoreCase("banner")) {
            return R.layout.ads_banner_card;
        }else if(style.equalsIgnoreCase("rightImageBanner")){
            return R.layout.ads_rightimage_banner_card;
        } else {
            return R.layout.ads_banner_card;
        }
    }

    /**
     * Shares a story as plain text through the system chooser and logs the share; any failure,
     * such as missing config, is caught so nothing is shared.
     */
    public static void shareStory(NewsItem item, Activity context)
    {
        try {
            AnalyticsTracker.getInstance(context).trackPostShare(item);
            boolean isOptedOut = AppConfig.getInstance(context).feedConfig.hideTitleInShare;
            // Lines are title (left out when hideTitleInShare is set), story URL, the download
            // header, then the store URL.
            String text = (isOptedOut ? "" : (item.title + "\n")) + item.url + "\n"
                    + Helper.getDownloadAppHeader(context) + '\n' + AppConfig.getInstance(context).playStoreUrl;
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_SUBJECT, item.title);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            context.startActivity(Intent.createChooser(share, "Share Using..."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shares a rendered card image unless card sharing is disabled in config, in which case plain
     * text is shared. Card sharing needs storage permission; when it is missing, a request is made
     * and nothing is shared until the user tries again.
     */
    public static void shareStoryWithFallback(NewsItem item, Activity activity, LinearLayout shareLayout)
    {
        try {
            boolean disable_card_share = AppConfig.getCurrent().feedConfig.disableCardShare;
            if (!disable_card_share) {
                if (checkAndRequestStoragePermission(activity)) {
                    new ShareCardBuilder(activity, item, shareLayout, "");
                }
            } else {
                shareStory(item, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a play icon, gallery icon or nothing over a card image. When videoFirst and
     * canShowYTIcon are both set, the icon is centred and sized to 40 dp; otherwise a video item
     * shows the play icon when allowed, a gallery item shows the gallery icon only on large cards,
     * and any other case hides the view.
     */
    public static void setMediaIcon(NewsItem newsItem, ImageView imageView, boolean videoFirst, Context context, boolean islargeCard, boolean canShowYTIcon) {

        imageView.setVisibility(View.VISIBLE);
        if (videoFirst && canShowYTIcon) {
            // The view must sit in a RelativeLayout; passing 0 removes the top and right alignment
            // rules so centring can take effect.
            RelativeLayout.LayoutParams auxParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            auxParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            auxParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            auxParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            auxParam.height = (int) dpToPixels(context, 40);
            auxParam.width = (int) dpToPixels(context, 40);
            imageView.setLayoutParams(auxParam);
            imageView.setImageResource(R.drawable.youtube_play_icon);
        } else if ((newsItem.gallery && newsItem.video && islargeCard && canShowYTIcon)
                || (newsItem.video && canShowYTIcon)) {
            imageView.setImageResource(R.drawable.youtube_play_icon);
        } else if (newsItem.gallery && islargeCard) {
            imageView.setImageResource(R.drawable.galleryicon);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the premium label only when the item is premium and the pin-post UI feature is on; the
     * background fades the menu colour from opaque to half to transparent, for example "#1A2B3C",
     * "#801A2B3C", "#001A2B3C".
     */
    public static void setVideoBadge(NewsItem newsItem, TextView vipLabel) {
        if (newsItem.premium && AppConfig.getCurrent().feedConfig.cmsFeatures.pinPostUiEnabled) {
            vipLabel.setVisibility(View.VISIBLE);
            String backgroundColor = AppConfig.getCurrent().designConfig.menuConfig.backgroundColor;
            applyThreeColorGradient(vipLabel, new String[]{backgroundColor, withAlphaHex(backgroundColor, 0.5), withAlphaHex(backgroundColor, 0.0)});
            vipLabel.setTextColor(Color.parseColor(AppConfig.getCurrent().designConfig.menuConfig.textColor));
        } else {
            vipLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal three-stop gradient across the view's width; all three array entries are read, so
     * callers pass three colours.
     */
    private static void applyThreeColorGradient(View image, String[] colors)
    {
        List<String> colorsList = Arrays.asList(colors);
        if (colorsList != null && colorsList.size() > 1) {
            final int start = Color.parseColor(colorsList.get(0));
            final int mid = Color.parseColor(colorsList.get(1));
            final int end = Color.parseColor(colorsList.get(2));

            PaintDrawable paint;
            paint = new PaintDrawable();
            paint.setShape(new RectShape());


            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int right = image.getWidth();
                    LinearGradient lg = new LinearGradient(0, 0, right, 0, new int[]{start, mid, end}, new float[]{0, 0.5f, 1.0f}, Shader.TileMode.REPEAT);
                    return lg;
                }
            };
            paint.setShaderFactory(sf);
            image.setBackground(paint);

        }
    }
    /**
     * Colours the whole title with the configured menu text colour; the context must be an
     * AppCompatActivity with a support action bar.
     */
    public static void setActionBarTitleColor(String title, Context context){
        Spannable text = new SpannableString(title);
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.getInstance(context).designConfig.menuConfig.textColor)),0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((AppCompatActivity) context).getSupportActionBar().setTitle(text);
    }

    /**
     * Appends a powered-by line, the download header and the Play Store link for this package to
     * the content, then shares it as plain text.
     */
    public static void shareAppLink(String subject, String content, Context context)
    {
        String footer = Helper.getDownloadAppHeader(context) + "\n" +
                "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String secondFooter = "\n-- powered by publisher.example\n" + footer;
        shareTextIntent(subject, content + secondFooter, context);
    }

    /**
     * Wraps the send intent in a chooser, so the user always picks the target app.
     */
    private static void shareTextIntent(String subject, String text, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share to ..."));
    }

    public static void setPendingRefresh(boolean pendingRefresh)
    {
        Helper.pendingRefresh = pendingRefresh;
    }

    /**
     * Writes bytes into storageDir under name s, which must be an existing directory; null bytes
     * do nothing.
     */
    public static void saveBytesToFile(byte[] bytes, String s, String storageDir)
    {
        if (bytes != null) {
            // Colons are replaced with dots before the file is created, so "12:30.pdf" becomes
            // "12.30.pdf".
            s = s.replace(":", ".");

            try {
                InputStream inputStream = new ByteArrayInputStream(bytes);
                File file = new File(storageDir, s);
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));

                // Copies in 1 KB chunks; an IOException is printed and any partly written file is
                // left in place.
                byte data[] = new byte[1024];
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isFeatureFlagEnabled() {
        return AppConfig.notificationsEnabled;
    }


    /**
     * True when startTimestamp minus endTimestamp, in whole hours, is at least windowHours, also
     * converted from milliseconds to whole hours. For example a 25-hour gap against a 24-hour
     * window gives true; a null argument fails on unboxing and gives false.
     */
    private static boolean isWithinHours(Long startTimestamp, Long endTimestamp, Long windowHours)
    {
        try {
            long diff = startTimestamp - endTimestamp;
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            long windowCheck = TimeUnit.MILLISECONDS.toHours(windowHours);
            return hours >= windowCheck;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans the whole list and matches by id ignoring case, or by guid when both guids are
     * non-empty; null entries are skipped.
     */
    public static boolean containsStory(ArrayList<NewsItem> list, NewsItem item)
    {
        boolean found = false;
        for (NewsItem listItem : list) {
            if (listItem == null) {
                continue;
            }
            if ((listItem.id != null && listItem.id.equalsIgnoreCase(item.id))
                    || (listItem.guid != null && !TextUtils.isEmpty(listItem.guid) &&
                    !TextUtils.isEmpty(item.guid) && listItem.guid.equalsIgnoreCase(item.guid))) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Reads an integer flag where 1 means true; a missing key or a value optInt cannot turn into a
     * number reads as 0 and gives false.
     */
    public static boolean optBooleanFlag(JSONObject object, String propertyName)
    {
        boolean value = false;
        try {
            value = object.optInt(propertyName) == 1;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Parses with the device locale and time zone; any failure, including a null date, returns 0.
     */
    public static long parseDateMillis(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            return simpleDateFormat.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Reads a UTC timestamp and returns a phrase relative to now with one-second resolution. The
     * local format-and-parse keeps the same instant; a parse failure gives an empty string, and a
     * null input throws rather than returning.
     */
    public static CharSequence getRelativeTimeSpan(String utcDate) {
        CharSequence relativeTime = "";
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = utcFormat.parse(utcDate);
            SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            localFormat.setTimeZone(TimeZone.getDefault());
            relativeTime = DateUtils.getRelativeTimeSpanString(localFormat.parse(localFormat.format(date)).getTime(),
                    System.currentTimeMillis(), 1000L);
        } catch (ParseException e) {
        }
        return relativeTime;
    }

    /**
     * Returns the user-agent string held by UserAgentProvider.
     */
    public static String getSharedStateValue() {
        return UserAgentProvider.userAgent;
    }

    /**
     * Reads a text asset in full; a missing asset gives an empty string.
     */
    public static String readAssetText(Context context, String fileName) {
        String text = "";
        try {
            text = StreamReader.from(context.getAssets().open(fileName)).readText();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Asks before leaving the app. When the exit popup is enabled and the device has a network, a
     * custom dialog activity is started; otherwise a plain dialog whose Yes button finishes every
     * activity in the task.
     */
    public static void showExitDialog(Activity activity) {
        AppSettings appSettings = AppConfig.getCurrent().feedConfig;
        ExitPopupConfig exitPopup = null;
        try {
            exitPopup = appSettings.exitPopup;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exitPopup != null && exitPopup.isEnabled() && isNetworkAvailable(activity)) {
            activity.startActivity(new Intent(activity, CustomAlertDialogActivity.class)
                    .putExtra("MSG", "Are you sure you want to exit the app?"));
        } else {
            new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme_Base))
                    .setTitle(AppConfig.getInstance(activity).appName)
                    .setMessage("Are you sure you want to exit the app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            activity.finishAffinity();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                        }
                    }).show();
        }
    }

    /**
     * "window" is the window service; the metrics describe the default display in pixels.
     */
    public static int getScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Turns a "yyyy-MM-dd kk:mm:ss" string into "MMM dd, yyyy" with the device locale; a parse
     * failure returns null, and a null input throws.
     */
    public static String toDisplayDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
        String displayDate;
        try {
            Date parsed = format.parse(date);
            displayDate = new SimpleDateFormat("MMM dd, yyyy").format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
            displayDate = null;
        }
        return displayDate;
    }

    /**
     * Same conversion as toDisplayDate but returns null for null input or any failure instead of
     * throwing.
     */
    public static String toDisplayDateSafe(String date) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(date);
            return new SimpleDateFormat("MMM dd, yyyy").format(parsed);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the language list from the multi-site projects array: "n" becomes the label, "k" the
     * URL, and the weight is the 1-based array position. Entries that are not JSON objects are
     * skipped but still count toward later weights.
     */
    public static ArrayList<FeedItem> getLanguageList() {
        JSONArray languages = AppConfig.getCurrent().feedConfig.cmsFeatures.multiSiteConfig.projects;
        ArrayList<FeedItem> list = new ArrayList<>();
        list.clear();
        for (int i = 0; i < languages.length(); i++) {
            JSONObject object = languages.optJSONObject(i);
            if (object != null) {
                FeedItem feedItem = new FeedItem();
                feedItem.setLabel(object.optString("n"));
                feedItem.setUrl(object.optString("k"));
                feedItem.setWeight(i + 1);
                list.add(feedItem);
            }
        }
        return list;
    }

    /**
     * Opens the configured live TV link. YouTube links go to the in-app player marked youtube,
     * "weblink" to the web view, and any other type to the native player.
     */
    public static void openLiveVideo(Activity activity) {
        LinkConfig liveVideo = AppConfig.getInstance(activity).getLiveTv();
        if (liveVideo != null && liveVideo.type != null) {
            String videoType = liveVideo.type;
            if (AppConfig.getCurrent().feedConfig != null) {
                FeatureConfig cmsFeatures = AppConfig.getCurrent().feedConfig.cmsFeatures;
                // When this feature flag is on, the type is overridden with a value that the
                // branch below excludes, so this method then starts nothing.
                if (cmsFeatures != null && cmsFeatures.vidgyorEnabled) {
                    videoType = "vidgyor";
                }
            }
            if (!videoType.equalsIgnoreCase("vidgyor")) {
                if (videoType.equalsIgnoreCase("youtube")) {
                    openYoutubeVideo(activity, liveVideo.url);
                } else {
                    Intent intent;
                    if (videoType.equalsIgnoreCase("weblink")) {
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", liveVideo.url);
                    } else {
                        intent = new Intent(activity, NativeVideoPlayActivity.class);
                        intent.putExtra("video_url", liveVideo.url);
                        intent.putExtra("video_url_type", "native");
                    }
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Compares two "dd-MM-yyyy" strings by parsed date, so "1-2-2000" style and zero-padded forms
     * of the same day match; empty, null or unparsable input gives false.
     */
    public static boolean isSameDay(String firstDate, String secondDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            if (firstDate != null && !TextUtils.isEmpty(firstDate) && secondDate != null && !TextUtils.isEmpty(secondDate)) {
                Date second = format.parse(secondDate);
                if (format.parse(firstDate).equals(second)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Returns -1, 0 or 1 comparing dotted version strings part by part
    private static int compareVersionStrings(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        int min = Math.min(firstParts.length, secondParts.length);
        int result = 0;
        for (int i = 0; i < min; i++) {
            int firstValue = Integer.valueOf(firstParts[i]);
            int secondValue = Integer.valueOf(secondParts[i]);
            if (firstValue < secondValue) {
                result = -1;
                break;
            }
            if (firstValue > secondValue) {
                result = 1;
                break;
            }
        }
        // Once all shared parts are equal, the longer string counts as greater, so "1.2" compared
        // with "1.2.0" gives -1.
        if (result == 0 && firstParts.length != secondParts.length) {
            if (firstParts.length > secondParts.length) {
                result = 1;
            } else {
                result = -1;
            }
        }
        return result;
    }

    /**
     * Formats the current time with the device locale and time zone.
     */
    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Only checks that an active network exists; it does not check that it is connected or has
     * internet access.
     */
    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }

    /**
     * Folder under the external storage root named after the app, with a Fonts subfolder.
     */
    public static String getFontsDirectory(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name)
                + "/Fonts";
    }

    public static String extractYoutubeId(String url) {
        Matcher matcher = Pattern.compile("^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$", 2)
                .matcher(url);
        return matcher.matches() ? matcher.group(1) : parseYoutubeIdFallback(url);
    }

    private static String parseYoutubeIdFallback(String url) {
        String videoId;
        if (url.contains("?v=")) {
            int start = url.indexOf("?v=") + 3;
            // Takes exactly 11 characters after "?v=", so a shorter remainder throws
            // StringIndexOutOfBoundsException.
            videoId = url.substring(start, start + 11);
        } else {
            // An embed link returns everything after the embed path, including any query string;
            // other URLs give null.
            if (url.contains("//www.youtube.com/embed/")) {
                String[] parts = url.split("www.youtube.com/embed/");
                if (parts.length == 2) {
                    return parts[1];
                }
            }
            videoId = null;
        }
        return videoId;
    }

    /**
     * Fresh metrics of the default display on every call; nothing is cached here.
     */
    public static DisplayMetrics getDisplayMetricsOf(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static Boolean isYoutubeUrl(String url) {
        if (url == null) {
            return false;
        }
        if (URLUtil.isValidUrl(url) && "www.youtube.com".equals(Uri.parse(url).getHost())) {
            return true;
        }
        return false;
    }

    /**
     * Walks back from the end while characters are digits and returns that tail; for example
     * "page12" gives "12" and "abc" gives "". A null input is caught and gives "".
     */
    public static String getTrailingDigits(String text) {
        String digits = "";
        try {
            int length;
            for (length = text.length(); length > 0 && Character.isDigit(text.charAt(length - 1)); length--) {
            }
            digits = text.substring(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digits;
    }

    /**
     * Chooses the first screen after startup and finishes the calling Activity. With the feed on,
     * the language picker appears when multi-site is enabled and "multiplesites" has not been
     * stored as true, else the main screen; with the feed off, the e-paper home opens if enabled.
     */
    public static void launchHome(Context context) {
        if (AppConfig.getInstance(context).feedEnabled) {
            ProjectsConfig languageConfig;
            try {
                languageConfig = AppConfig.getCurrent().feedConfig.cmsFeatures.multiSiteConfig;
            } catch (Exception e) {
                e.printStackTrace();
                languageConfig = null;
            }
            context.startActivity(languageConfig != null && languageConfig.enabled && !getBooleanPreference(context,
                    AppConfigSplashScreen.class.getName(), "multiplesites", false).booleanValue()
                    ? new Intent(context, ChooseLanguage.class)
                    : new Intent(context, MainActivityNewDesign.class));
        } else {
            if (!AppConfig.getInstance(context).epaperEnabled) {
                // When neither feed nor e-paper is enabled, the method returns without starting
                // anything or finishing the activity.
                return;
            }
            launchEpaperHome(context);
        }
        ((Activity) context).finish();
    }

    /**
     * Opens the subscription screen when e-paper subscription is enabled and the user has not
     * subscribed, otherwise the e-paper home; the preference key is read as written.
     */
    public static void launchEpaperHome(Context context) {
        Logger.loggingActive = isDebuggable(context);
        EpaperSubscriptionConfig subscription;
        try {
            subscription = AppConfig.getCurrent().feedConfig.epaperSubscription;
        } catch (Exception e) {
            e.printStackTrace();
            subscription = null;
        }
        Boolean subscribed = getBooleanPreference(context, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER",
                false);
        context.startActivity(subscription != null && subscription.isEnabled() && !subscribed.booleanValue()
                ? new Intent(context, SubscribeEpaperCollection.class) : new Intent(context, HomeActivity.class));
    }

    /**
     * Formats the epoch seconds into a date string in the device zone and parses it back, giving
     * the same instant to whole seconds, then checks whether now is past it. Null or empty input
     * gives false; a non-numeric value throws NumberFormatException.
     */
    public static boolean isExpired(String unixTime) throws ParseException {
        if (unixTime != null && !TextUtils.isEmpty(unixTime)) {
            Date date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                    .parse(formatUnixTime(Long.parseLong(unixTime), "", "dd-MM-yyyy HH:mm:ss"));
            if (System.currentTimeMillis() > date.getTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the config URL from the meta key, app version and build type. The meta key comes from
     * the chosen language, or a native lookup when none is stored; debug builds use the staging
     * base and add an environment segment.
     */
    public static String getAppConfigUrl(Context context) {
        Logger.loggingActive = isDebuggable(context);
        String metaKey = "";
        try {
            metaKey = getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no language chosen yet, the built-in key from the native method is used; a debug
        // build warns with a toast if that is empty too.
        if (metaKey == null || TextUtils.isEmpty(metaKey)) {
            metaKey = stringFromJNI("eesanje");
            if (isDebugBuild(context) && !isNonEmpty(metaKey)) {
                Toast.makeText(context, "Meta key is not available", Toast.LENGTH_LONG).show();
            }
        }
        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appVersion = getAppVersionName(context);
        // For the host app's own package name, both meta key and version are replaced by
        // placeholder values from AppConfig.
        if (isNonEmpty(packageName) && packageName.equalsIgnoreCase("com.ralvotor")) {
            metaKey = AppConfig.placeholder;
            appVersion = AppConfig.unusedText;
        }
        // For this one meta key the staging URLs are changed in static AppConfig fields, so the
        // change lasts for the rest of the process.
        if (metaKey.equalsIgnoreCase("1384365360")) {
            AppConfig.stagingBaseUrl = "https://mcms-api.publisher.example/";
            AppConfig.stagingMetaUrl = AppConfig.stagingBaseUrl + "v3/post/getmeta/mk/";
        }
        // The resulting URL has the form base, meta key, "/v/", version, then
        // "/environment/staging" only on debug builds.
        String url = (isDebugBuild(context) ? AppConfig.stagingMetaUrl : AppConfig.postMetaUrl) + metaKey;
        return url + "/v/" + appVersion + (isDebugBuild(context) ? "/environment/staging" : "");
    }

    /**
     * Debuggable builds use the staging base; the feed token and showall flag are path segments.
     */
    public static String getCategoriesUrl(Context context) {
        String url = (isDebuggable(context) ? AppConfig.stagingBaseUrl : AppConfig.apiRoot)
                + "v3/post/listcategories/token/";
        return url + AppConfig.getInstance(context).feedKey + "/showall/true";
    }

    /**
     * 2 is ApplicationInfo.FLAG_DEBUGGABLE; unlike isDebuggable this reads the flag on every call
     * without caching.
     */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    /**
     * Screen views are sent from release builds only, like the logging that isDebugBuild turns on.
     */
    public static boolean shouldTrackScreens(Context context) {
        // Returns true exactly when the debuggable flag is not set.
        return !isDebugBuild(context);
    }

    /**
     * True for every package except the host package name.
     */
    public static boolean isWhitelabelApp(Context context) {
        return !context.getPackageName().equalsIgnoreCase("com.ralvotor");
    }

    /**
     * Chooses columns from the physical diagonal in inches: 7 and up gives 5, 6 and up 4, 4 and up
     * 3, else 2. For example 1080 x 2340 px at 400 dpi is 2.7 by 5.85 inches, a 6.44-inch
     * diagonal, so 4.
     */
    public static int getColumnCountForScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getMetrics(metrics);
        double diagonalInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0)
                + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
        return diagonalInches >= 7.0 ? 5 : diagonalInches >= 6.0 ? 4 : diagonalInches >= 4.0 ? 3 : 2;
    }

    /**
     * Computed once from density and cached in thumbHeight; 213 dpi is DENSITY_TV and gets 309 px,
     * the same as density 2.0, and heights then step down to 116 px below density 1.0.
     */
    public static int getThumbHeight(Context context) {
        if (thumbHeight == 0) {
            cachedDisplayMetrics = getDisplayMetricsOf(context);
            if (cachedDisplayMetrics.densityDpi == 213) {
                thumbHeight = 309;
            } else if (cachedDisplayMetrics.density >= 2.5F) {
                thumbHeight = 386;
            } else if (cachedDisplayMetrics.density >= 2.0F) {
                thumbHeight = 309;
                Logger.debug(logTag + " : getThumbHeight xhdpi " + thumbHeight);
            } else if (cachedDisplayMetrics.density >= 1.5F) {
                thumbHeight = 232;
            } else {
                thumbHeight = cachedDisplayMetrics.density >= 1.0F ? 154 : 116;
            }
        }
        return thumbHeight;
    }

    /**
     * Width counterpart of getThumbHeight with its own cache; paired values include 250 by 386 px
     * at density 2.5 and up and 100 by 154 px at density 1.0.
     */
    public static int getThumbWidth(Context context) {
        if (thumbWidth == 0) {
            cachedDisplayMetrics = getDisplayMetricsOf(context);
            String label;
            if (cachedDisplayMetrics.densityDpi == 213) {
                thumbWidth = 200;
                label = " : getThumbWidth DENSITY_TV";
            } else if (cachedDisplayMetrics.density >= 2.5F) {
                thumbWidth = 250;
                label = " : getThumbWidth xxhdpi";
            } else if (cachedDisplayMetrics.density >= 2.0F) {
                thumbWidth = 200;
                label = " : getThumbWidth xhdpi";
            } else if (cachedDisplayMetrics.density >= 1.5F) {
                thumbWidth = 150;
                label = " : getThumbWidth hdpi";
            } else if (cachedDisplayMetrics.density >= 1.0F) {
                thumbWidth = 100;
                label = " : getThumbWidth mdpi";
            } else {
                thumbWidth = 75;
                label = " : getThumbWidth else";
            }
            Logger.debug(logTag + label + thumbWidth);
        }
        return thumbWidth;
    }

    /**
     * Masks the size bits of screenLayout (0xf) and treats large (3) and extra-large (4) screens
     * as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & 0xf) >= 3;
    }

    /**
     * Reads FLAG_DEBUGGABLE once through the package manager and caches it; later calls return the
     * cached value and only log.
     */
    public static boolean isDebuggable(Context context) {
        Logger.debug(logTag + " isDebuggable starts ");
        Logger.debug(logTag + " isDebuggable debuggable_set " + debuggableUnchecked);
        if (debuggableUnchecked) {
            Logger.debug(logTag + " isDebuggable processinf for first time ");
            PackageManager packageManager = context.getPackageManager();
            try {
                // The flag is masked with 2, FLAG_DEBUGGABLE, so the result is true only for
                // debuggable builds.
                debuggable = (packageManager.getApplicationInfo(context.getPackageName(), 0).flags &= 2) != 0;
            } catch (PackageManager.NameNotFoundException e) {
            }
            // Marked as checked even after NameNotFoundException, so debuggable then stays false
            // for the process.
            debuggableUnchecked = false;
        }
        Logger.debug(logTag + " isDebuggable value = " + debuggable);
        return debuggable;
    }

    /**
     * Native lookup; getAppConfigUrl passes a fixed name and uses the result as the default meta
     * key.
     */
    public static native String stringFromJNI(String p0);

    /**
     * Returns the manifest versionName, or null if the package info cannot be read;
     * isAppUpdateAvailable then treats the update as unavailable.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error("Helper", "getAppVersion :: Exception==" + e.toString());
            versionName = null;
        }
        return versionName;
    }

    /**
     * True only when the configured mode string equals "lite" ignoring case; missing config gives
     * false.
     */
    public static boolean isLiteMode(Context context) {
        String mode = "";
        try {
            mode = AppConfig.getInstance(context).feedConfig.categoryObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode != null && !TextUtils.isEmpty(mode) && mode.equalsIgnoreCase("lite");
    }

    /**
     * Shows an update prompt at most once per configured interval (hours) when the config lists a
     * newer version, and records the time in "saved_date" only when the prompt is shown.
     */
    public static void showUpdateDialogIfNeeded(Context context) {
        Date date = new Date();
        SharedPreferences sharedPreferences = context.getSharedPreferences(MainActivityNewDesign.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        UpdateInfo updateInfo;
        try {
            updateInfo = AppConfig.getInstance(context).designConfig.appUpgrade;
        } catch (Exception e) {
            e.printStackTrace();
            updateInfo = null;
        }
        if (updateInfo != null) {
            int intervalHours = updateInfo.getInterval();
            boolean intervalPassed;
            try {
                Long intervalMillis = TimeUnit.HOURS.toMillis(intervalHours);
                // With no saved date, the default is now minus the interval, so the first check
                // passes: the gap equals the interval.
                long savedDate = sharedPreferences.getLong("saved_date", date.getTime() - intervalMillis);
                // Arguments are now, last shown and the interval in milliseconds; for example with
                // a 24-hour interval, a prompt last shown 25 hours ago is due again.
                intervalPassed = isWithinHours(Long.valueOf(date.getTime()), Long.valueOf(savedDate), intervalMillis);
            } catch (Exception e) {
                e.printStackTrace();
                intervalPassed = false;
            }
            if (isAppUpdateAvailable(context, updateInfo) && intervalPassed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                        R.style.AppTheme));
                builder.setTitle("" + context.getResources().getString(R.string.app_name));
                builder.setMessage(updateInfo.getMessage());
                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        context.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.show();
                builder.setCancelable(false);
                editor.putLong("saved_date", date.getTime());
                editor.commit();
            }
        }
    }

    /**
     * Configures the e-paper viewer library from AppConfig, only when e-paper is enabled; any
     * config error stops the setup and is printed.
     */
    public static void initViewer(Context context) {
        try {
            if (AppConfig.getInstance(context).epaperEnabled) {
                // initialize must run first because every following setter goes through
                // getInstance.
                ViewerSettings.initialize(context);
                ViewerSettings.getInstance().setPrimaryColor(context, AppConfig.getInstance(context).feedConfig.viewerPrimaryColor);
                ViewerSettings.getInstance().setSecondaryColor(context, AppConfig.getInstance(context).feedConfig.viewerSecondaryColor);
                ViewerSettings.getInstance().setBannerAdId(AppConfig.getInstance(context).feedConfig.viewerBannerAdUnitId);
                ViewerSettings.getInstance().setInterstitialAdId(AppConfig.getInstance(context).feedConfig.viewerInterstitialAdUnitId);
                ViewerSettings.getInstance().setLoggingEnabled(false);
                ViewerSettings.getInstance().setBaseUrl(AppConfig.defaultApiBase);
                ViewerSettings.getInstance().setOfflineEnabled(Boolean.valueOf(false));
                // Fixed viewer values: 7 days of cache, 15-second timeout, image quality 90,
                // offline off, zoom on, no full screen.
                ViewerSettings.getInstance().setCacheDays(7);
                ViewerSettings.getInstance().setTimeoutSeconds(15);
                ViewerSettings.getInstance().setPublisherId(AppConfig.getInstance(context).epaperKey);
                ViewerSettings.getInstance().setImageQuality(90);
                ViewerSettings.getInstance().setFullScreen(false);
                ViewerSettings.getInstance().setZoomEnabled(true);
                ViewerSettings.getInstance().setSearchEnabled(AppConfig.getInstance(context).feedConfig.viewerSearchEnabled);
                ViewerSettings.getInstance().setShareEnabled(AppConfig.getInstance(context).feedConfig.viewerShareEnabled);
                ViewerSettings.getInstance().setBookmarksEnabled(AppConfig.getInstance(context).feedConfig.viewerBookmarksEnabled);
                ViewerSettings.getInstance().setHdViewerEnabled(AppConfig.getInstance(context).feedConfig.isHdEpaper);
                ViewerSettings.getInstance().setAnalyticsId(context, AppConfig.getInstance(context).feedConfig.analyticsId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the configured mode, defaulting to "lite" when it is missing, empty or unreadable.
     */
    public static String getAppMode(Context context) {
        String mode = "lite";
        try {
            mode = AppConfig.getInstance(context).feedConfig.categoryObj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isNonEmpty(mode) ? "lite" : mode;
    }

    /**
     * Asks before clearing the app cache directory; Yes deletes it and logs status 1 when the
     * deleteDirectory call in the condition reports success, No logs status 0.
     */
    public static void showClearCacheDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cache Data");
        builder.setMessage("Are you sure you want to clear your Cache").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        File cacheDir = context.getCacheDir();
                        if (cacheDir != null && cacheDir.isDirectory()) {
                            SettingsActivity.deleteDirectory(cacheDir);
                            if (SettingsActivity.deleteDirectory(cacheDir)) {
                                AnalyticsTracker.getInstance(context).trackStatus("clear_cache", 1);
                            }
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                        AnalyticsTracker.getInstance(context).trackStatus("clear_cache", 0);
                    }
                });
        builder.create().show();
    }

    /**
     * Opens a mail app with a feedback message containing device and app-version details; if no
     * app can handle the mailto link, the exception is caught and nothing happens.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW");
        // The configured feedback address is used when non-empty, otherwise a built-in default
        // address.
        String email = AppConfig.getInstance(context).feedbackEmail != null
                && !AppConfig.getInstance(context).feedbackEmail.equals("") ? AppConfig.getInstance(context).feedbackEmail
                : "helpdesk@publisher.example";
        AnalyticsTracker.DeviceInfo deviceInfo = new AnalyticsTracker.DeviceInfo(context);
        String subject = "Feedback For " + AppConfig.getInstance(context).appName + " Android App";
        String body = "\tDevice Info :\n\tModel Name : " + deviceInfo.getModel() + "\n\tAndroid OS Version : " + deviceInfo.getOsVersion()
                + "\n\tMobile Resolution : " + deviceInfo.getScreenSize() + "\n\tManufacturer : " + deviceInfo.getManufacturer() + "\n\tApplication Version : "
                + deviceInfo.getAppVersion() + "\n\n";
        // Subject and body are placed in the mailto query as they are, including tabs and
        // newlines.
        intent.setData(Uri.parse("mailto:" + email + "?subject=" + subject + "&body=" + body));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
