/*
 * Holds the app's process-wide configuration as one lazily created instance. Its fields are filled
 * from a JSON config, either the copy cached in shared preferences (read by getInstance) or a
 * fresh one from fetchConfig, which parses it, caches it and then refreshes the font files. The
 * static URLs are built when the class loads, from the base host fields. parseConfig later
 * reassigns some of those bases but rebuilds only the poll-update and cart URLs, so the final URLs
 * keep their load-time hosts. Parsing also copies AWS values into AwsConfig's static fields.
 * getInstance must run first, because getCurrent and the static file methods read instance and its
 * appContext.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.ralvotor.whitelabel.awsPush.AwsConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.config.AppSettings;
import com.ralvotor.whitelabel.config.HomeConfig;
import com.ralvotor.whitelabel.config.LinkConfig;
import com.ralvotor.whitelabel.other.Textviews.FontManager;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.network.ByteArrayRequest;

import java.io.File;

import org.json.JSONObject;

public class AppConfig {
    public static String placeholder = "";
    public static final Boolean enabled = true;
    public static String defaultApiBase = "https://default.apimobi.publisher.example/";
    public static String webBase = "https://www.publisher.example/";
    public static String mcmsApiBase = "https://mcms-api.publisher.example/";
    public static String apiBase = "https://api.publisher.example/";

    /**
     * Final, so it captures defaultApiBase at class initialisation; reassigning defaultApiBase in
     * parseConfig changes neither apiRoot nor any URL built from it.
     */
    public static final String apiRoot = defaultApiBase;
    public static final String cricketMatchDetailsUrl = apiRoot + "v3/cricket/getfullmatchdetails/match/";
    public static final String cricketRecentMatchesUrl = apiRoot + "v3/cricket/getrecentmatches";
    public static final String realtimeTrendingArticlesUrl = apiRoot + "v3/post/realtimetrendingarticles/token/";
    public static final String tagSearchUrl = apiRoot + "v3/post/tagsearch/token/";
    public static final String entitySearchUrl = apiRoot + "v3/post/entitysearch/token/";
    public static final String notificationHistoryUrl = apiRoot + "v3/notification/history/mk/";
    public static final String postMetaUrl = defaultApiBase + "v3/post/getmeta/mk/";
    /**
     * Debug builds ask these instead of apiRoot and postMetaUrl; they start as the same hosts and
     * Helper.getAppConfigUrl moves them to the mcms host for meta key 1384365360.
     */
    public static String stagingBaseUrl = apiRoot;
    public static String stagingMetaUrl = postMetaUrl;
    /**
     * Built from the load-time mcmsApiBase and not rebuilt when parseConfig switches hosts.
     */
    public static String postMetaMcmsUrl = mcmsApiBase + "v3/post/getmeta/mk/";
    public static final String breakingNewsUrl = apiRoot + "v3/notification/getbreakingnews/mk/";

    public static final String suggestKeywordsUrl = apiRoot + "v3/post/suggestkeywords/token/";
    public static final String searchUrl = apiRoot + "v3/post/search/token/";
    public static final String postByIdUrl = apiRoot + "v3/post/postbyid/pid/";
    public static final String postByGuidUrl = apiRoot + "v3/post/postbyid/guid/";
    public static final String listPostsUrl = apiRoot + "v3/post/listposts/token/";
    public static final String trendingPostsUrl = apiRoot + "v3/post/trendingposts/token/";
    public static final String activePollsUrl = apiRoot + "v3/poll/listactivepolls/token/";
    public static final String pollResultUrl = apiRoot + "v3/poll/getpollresult/token/";
    /**
     * Built from the initial mcmsApiBase and rebuilt by parseConfig when it picks mcmsApiBase.
     */
    public static String updatePollResultUrl = mcmsApiBase + "v3/poll/updatepollresult/token/";
    public static final String pollDetailUrl = apiRoot + "v3/poll/getpolldetail/token/";
    public static final String resultPollsUrl = apiRoot + "v3/poll/listresultpolls/token/";
    public static final String pollsByCategoryUrl = apiRoot + "v3/poll/getpollsbycategory/token/";
    public static final String titleVolumesUrl = apiRoot + "v1/content/titlevolumes/title_id/";
    public static final String clipByTitleUrl = apiRoot + "v1/clip/get/title_id/";

    public static final String topicArnUrl = apiRoot + "v2/whitelabel/gettopicarn/title_id/";
    public static String currentWeatherUrl = apiRoot + "v3/weather/getcurrentweather/city/";

    public static String unusedText = "";

    public static String dailyHoroscopeUrl = apiRoot + "v3/astrology/getdailyhoroscope";

    public static final String authorsByWebsiteUrl = apiRoot + "v1/post/getauthorsbywebsite/website_key/";
    public static final String authorPostsByWebsiteUrl = apiRoot + "v1/post/getauthorpostsbywebsite/website_key/";
    public static String issueExistsUrl = apiRoot + "v2/user/shelf/isissueexists/";
    /**
     * Built from the initial apiBase and rebuilt by parseConfig when it picks apiBase.
     */
    public static String cartAddItemUrl = apiBase + "v1/cart/additem/";
    public static final String shelfTitlesUrl = apiRoot + "v2/user/shelf/titles/";
    /**
     * Shared prefix for version-2 endpoints, fixed to the load-time apiRoot like the constants
     * above.
     */
    public static final String v2ApiRoot = apiRoot + "v2/";


    public static final String clipUrl = apiRoot + "v1/clip/get/";
    public static final String titleDetailUrl = apiRoot + "v1/content/titledetail/";
    public static final String volumeDetailUrl = apiRoot + "v1/content/volumedetail/volume_id/";

    /**
     * Set once by the first getInstance call and never cleared in this class.
     */
    private static AppConfig instance = null;
    public boolean debugBuild;
    public String appName;
    public String appDesc;
    public String termsCondition;
    public String privacyPolicy;
    public int websiteId;
    public String appMetaId;
    public String playStoreUrl;
    public String fbId;
    public String launcher;
    public String feedbackEmail;
    public String bannerLogo;
    public boolean epaperEnabled;
    /**
     * Starts empty and is replaced only when the epaper section is enabled; suffixToRemove stays
     * null until then.
     */
    public String prefixToRemove = "";
    public String suffixToRemove;
    /**
     * Cleared only for one specific package name in parseConfig; every other app keeps ads on.
     */
    public boolean adsEnabled = true;
    public String epaperKey;
    public boolean feedEnabled;
    public String feedKey;
    /**
     * Static and derived from the package name on every parseConfig, not read from the JSON.
     */
    public static String appKey;
    public static String appPath;
    public AppSettings feedConfig;
    public HomeConfig designConfig;
    /**
     * Static and set from the "notf_s" flag, so it reflects the last config parsed by any caller.
     */
    public static boolean notificationsEnabled;
    public String awsId;
    public String awsPoolId;
    public String androidArn;
    public String awsAndroidArn;
    public String facebookPageUrl;
    public String twitterUrl;
    public String websiteUrl;
    public String speedTestUrl;
    private Context appContext;
    private LinkConfig liveTvConfig;
    private LoginStatus premiumConfig;
    public boolean trendingEnabled = true;
    public boolean liveScoreEnabled = true;
    /**
     * Filled from a response's "error" object and left untouched by responses without one, so they
     * hold the most recent error seen.
     */
    public int errorCode;
    public String errorMessage;

    String collectionMetaPath = "v1/collection/getmeta/pub_slug/";
    /**
     * Built per instance from the load-time apiRoot; parseConfig never rebuilds it.
     */
    public String collectionMetaUrl = apiRoot + collectionMetaPath;
    public String profileGetUrl = apiRoot + "v2/user/profile/get/session_key/";

    public static final CharSequence networkUnavailableMessage = "Network unavailable!";


    private String locale;

    private AppConfig() {
    }

    /**
     * Later calls return the existing instance and ignore their context. The first call keeps only
     * the application context and restores fields from the last cached config, if one exists.
     */
    public static AppConfig getInstance(Context context) {
        //             we only need one instance
        if (instance != null)
            return instance;
        else
            instance = new AppConfig();

        //   pass context to prevent memory leak
        instance.appContext = context.getApplicationContext();

        // Same preference file and key that fetchConfig writes after a successful fetch, so this
        // is the "data" object of the last good response.
        String configData = Helper.getStringPreference(context, "AppConfig", "AppConfigData");
        if (configData != null) {
            instance.parseConfig(configData);
        }
        return instance;
    }

    /**
     * A preference under this class's name, keyed by file name, records the URL last fetched for
     * that file. A new non-empty URL deletes the old file, records the URL and queues a download.
     * The same URL does nothing. An empty or null URL deletes the file. The recorded URL, not
     * whether the file exists, decides whether a download starts.
     */
    private static void saveFile(String data, String desFileName) {
        final String oldFileName = Helper.getStringPreference(instance.appContext, AppConfig.class.getName(), desFileName);
        File desDirPath = new File(Helper.getFontsDirectory(instance.appContext), desFileName);
        if(data != null && !TextUtils.isEmpty(data) && !oldFileName.equals(data)) {
            if(desDirPath.exists())
                desDirPath.delete();

            try {
                Helper.putStringPreference(instance.appContext, AppConfig.class.getName(), desFileName, data);
                downloadFile(data, desFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(data == null || TextUtils.isEmpty(data)) {
            if(desDirPath.exists())
                desDirPath.delete();
        }
    }

    /**
     * Static and overwritten by each downloadFile call, so it references only the most recently
     * queued request.
     */
    private static ByteArrayRequest pendingRequest;
    /**
     * Issues a GET for the URL and, on success, writes the bytes into the fonts directory under
     * the given name; errors are ignored and leave no file behind.
     */
    private static void downloadFile(String fileUrl,  final String desFileName) {
        try {
            pendingRequest = new ByteArrayRequest(Request.Method.GET,
                    fileUrl,
                    new Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            saveResponse(response);
                        }

                        public void saveResponse(byte[] response) {
                            Helper.saveBytesToFile(response, desFileName, Helper.getFontsDirectory(AppConfig.instance.appContext));
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }, null);
            // A new Volley request queue is created for every download rather than reusing one.
            Volley.newRequestQueue(instance.appContext, new HurlStack()).add(pendingRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until getInstance has created the instance.
     */
    public static AppConfig getCurrent() {
        return instance;
    }

    /**
     * Receives true only when the server response carried status true; network errors report
     * false.
     */
    public interface AppConfigCallback {
        void onResult(boolean status);
    }


    /**
     * Ensures the fonts directory exists, then syncs the five font files with the current design
     * config. A missing designConfig or fontsConfig throws inside each try and leaves that URL
     * empty, so saveFile deletes the matching file.
     */
    public static void saveAllFiles()
    {
        File custDir = new File(Helper.getFontsDirectory(instance.appContext));
        if (!custDir.exists())
            custDir.mkdirs();
        String titleFontUrl = "", bylineFontUrl = "", menuFontUrl = "", dateFontUrl = "",descFontUrl = "";
        try {
            titleFontUrl = getCurrent().designConfig.fontsConfig.title;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            bylineFontUrl = getCurrent().designConfig.fontsConfig.byline;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            menuFontUrl = getCurrent().designConfig.fontsConfig.menu;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            dateFontUrl = getCurrent().designConfig.fontsConfig.date;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            descFontUrl = getCurrent().designConfig.fontsConfig.postExcerpt;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        saveFile(titleFontUrl, Constants.titleFontFile);
        saveFile(bylineFontUrl, Constants.bylineFontFile);
        saveFile(menuFontUrl, Constants.menuFontFile);
        saveFile(dateFontUrl, Constants.dateFontFile);
        saveFile(descFontUrl, Constants.descFontFile);
    }



    public LinkConfig getLiveTv() {
        return liveTvConfig;
    }

    /**
     * On a true status it resets the FontManager instance, parses the data, caches it and syncs
     * fonts. The order matters: saveAllFiles reads the designConfig that parseConfig builds. The
     * callback then gets the status. A response without a boolean "status" ends in the empty catch
     * without calling the callback.
     */
    public void fetchConfig(final AppConfigCallback callback) {
        String url = Helper.getAppConfigUrl(appContext);
        ApiClient.getInstance(appContext).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            public void handleResponse(JSONObject response) {
                try {
                    Boolean status = response.getBoolean("status");
                    if (status) {
                        // Drops the static FontManager instance before the new design and font
                        // files are loaded.
                        FontManager.instance = null;
                        JSONObject data = response.getJSONObject("data");
                        parseConfig(data.toString());
                        Helper.putStringPreference(appContext, "AppConfig", "AppConfigData", data.toString());
                        saveAllFiles();
                    }

                    JSONObject errorObj = response.optJSONObject("error");
                    if(errorObj != null) {
                        try {
                            errorMessage = errorObj.optString("message");
                            errorCode = errorObj.optInt("code");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    callback.onResult(status);
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onResult(false);
            }
        },false);
    }

    /**
     * Each key is read in its own try, so a missing or mistyped key falls back to a default
     * without skipping the rest; the outer catch covers unparsable JSON. The bare and
     * instance-qualified fields are the same object here, because the shown callers always call
     * this on the singleton.
     */
    public void parseConfig(String jsonString) {
        try {
            JSONObject data = new JSONObject(jsonString);
            try {
                // The app name comes from the string resource, not from the JSON.
                instance.appName = appContext.getResources().getString(R.string.app_name);
            } catch (Exception e) {
                instance.appName = "";
            }
            try {
                instance.appDesc = data.getString("app_desc");
            } catch (Exception e) {
                instance.appDesc = "";
            }
            try {
                instance.termsCondition = data.getString("terms_condition");
            } catch (Exception e) {
                instance.termsCondition = "";
            };
            try {
                instance.privacyPolicy = data.getString("privacy_policy");
            } catch (Exception e) {
                instance.privacyPolicy = "";
            }
            try {
                instance.websiteId = data.getInt("website_id");
            } catch (Exception e) {
                instance.websiteId = 0;
            }
            try {
                instance.appMetaId = data.getString("app_meta_id");
            } catch (Exception e) {
                instance.appMetaId = "";
            }
            try {
                // Built from the package name, so it is the same for every config.
                instance.playStoreUrl =  "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
            } catch (Exception e) {
                instance.playStoreUrl = "";
            }
            try {
                // Unlike its neighbours, a missing "fb_id" keeps the previous value instead of
                // resetting it.
                instance.fbId = data.getString("fb_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                instance.launcher = data.getString("launcher");
            } catch (Exception e) {
                instance.launcher = "";
            }
            try {
                instance.feedbackEmail = data.getString("feedback_eid");
            } catch (Exception e) {
                instance.feedbackEmail = "helpdesk@publisher.example";
            }
            try {
                instance.bannerLogo = data.getString("banner_logo");
            } catch (Exception e) {
                instance.bannerLogo = "";
            }

            try {
                    // Only the integer 1 enables notifications; any other value, or a missing key,
                    // disables them.
                    notificationsEnabled = (data.getInt("notf_s") == 1);
            } catch (Exception e) {
                    notificationsEnabled = false;
            }

            // AwsConfig fields are static. For aws_id, aws_pool_id and both ARNs, the AwsConfig
            // field is written only on success, so a missing key empties the local field but
            // leaves AwsConfig's previous value.
            try {
                AwsConfig.storagePool = data.getString("gcm_id");
            } catch (Exception e) {
                AwsConfig.storagePool = "";
            }

            try {
                awsId = data.getString("aws_id");
                AwsConfig.storageName = awsId;
            } catch (Exception e) {
                awsId = "";
            }
            try {
                liveTvConfig = new LinkConfig(data.getJSONObject("live_tv"));
            } catch (Exception e) {
                liveTvConfig = null;
            }

            try {
                awsPoolId = data.getString("aws_pool_id");
                AwsConfig.identityPoolId = awsPoolId;
            } catch (Exception e) {
                awsPoolId = "";
            }

            try {
                androidArn = data.getString("android_a_arn");
                AwsConfig.clientName = androidArn;
            } catch (Exception e) {
                androidArn = "";
            }

            try {
                awsAndroidArn = data.getString("aws_android_arn");
                AwsConfig.apiKey = awsAndroidArn;
            } catch (Exception e) {
                awsAndroidArn = "";
            }

            try {
                facebookPageUrl = data.getString("fb_page_url");
            } catch (Exception e) {
                facebookPageUrl = "";
            }

            try {
                twitterUrl = data.getString("twitter_url");
            } catch (Exception e) {
                twitterUrl = "";
            }

            try {
                websiteUrl = data.getString("website_url");
            } catch (Exception e) {
                websiteUrl = "";
            }

            try {
                locale = data.getString("locale");
            } catch (Exception e) {
                locale = "";
            }

            try {
                // File the video player downloads to measure the connection before it picks a
                // stream quality.
                speedTestUrl = data.getString("speed_test_url");
            } catch (Exception e) {
                speedTestUrl = "";
            }

            try {
                // A missing "epaper" object disables epaper.
                instance.epaperEnabled = Helper.optBooleanFlag(data.getJSONObject("epaper"), "s");
            } catch (Exception e) {
                instance.epaperEnabled = false;
            }

            try {
                // BooleanUtils.toBoolean maps 0 to false and any other integer to true; a missing
                // "feed" object or "s" key leaves the feed enabled, the opposite default from
                // epaper.
                instance.feedEnabled = org.apache.commons.lang3.BooleanUtils.toBoolean(data.getJSONObject("feed").getInt("s"));
            } catch (Exception e) {

                instance.feedEnabled = true;
            }

            // Only an enabled epaper section sets the epaper key, the two base hosts and the title
            // prefix and suffix.
            if(instance.epaperEnabled) {
                try {
                    instance.epaperKey = data.getJSONObject("epaper").getString("k");
                } catch (Exception e) {
                    instance.epaperKey = "";
                }
                try {
                    defaultApiBase = data.getJSONObject("epaper").getString("b_url");
                } catch (Exception e) {
                    defaultApiBase = "https://default.apimobi.publisher.example";
                }

                try {
                    webBase = data.getJSONObject("epaper").getString("s_b_url");
                } catch (Exception e) {
                    webBase = "https://www.publisher.example/";
                }

                // Read from top-level keys, not from the epaper object, even though they are gated
                // by it.
                try {
                    instance.prefixToRemove = data.getString("prefixTitleToRemove");
                } catch (Exception e) {
                    instance.prefixToRemove = "";
                }

                try {
                    instance.suffixToRemove = data.getString("suffixTitleToRemove");
                } catch (Exception e) {
                    instance.suffixToRemove = "";
                }
            }

            // When "settings" is absent, optJSONObject returns null and the chained call throws;
            // the catch leaves isTwinApp at 0.
            int isTwinApp = 0;
            try {
                JSONObject twinAppObj = data.optJSONObject("settings").optJSONObject("isTwinApp");
                if(twinAppObj != null) {
                    isTwinApp = twinAppObj.optInt("s");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the epaper block, so when both apply the feed's "b_url" wins: epaper X
            // then feed Y leaves defaultApiBase as Y.
            if(instance.feedEnabled || isTwinApp == 1) {
                try {
                    instance.feedKey = data.getJSONObject("feed").getString("k");
                } catch (Exception e) {
                    instance.feedKey = "";
                }
                try {
                    defaultApiBase = data.getJSONObject("feed").getString("b_url");
                } catch (Exception e) {
                    defaultApiBase = "https://default.apimobi.publisher.example";
                }
            }

            // A failed parse here, or for the design or premium object, keeps the previous object
            // instead of nulling it.
            try {
                instance.feedConfig = new AppSettings(appContext, data);
            } catch (Exception e) {

            }
            try {
                instance.designConfig = new HomeConfig(appContext, data.getJSONObject("design"));
            } catch (Exception e) {

            }
            try {
                instance.premiumConfig = new LoginStatus(appContext, data.getJSONObject("premium"));
            } catch (Exception e) {

            }
            try {
                // Takes the text after the last dot and drops its final character, so
                // "com.ralvotor.whitelabel.test" yields "tes" and appPath becomes "/tes/".
                appKey = appContext.getPackageName().substring(appContext.getPackageName().lastIndexOf(".") + 1, appContext.getPackageName().length() - 1);
            } catch (Exception e) {
                appKey = "";
            }

            try {
                appPath = "/" + appKey + "/";
            } catch (Exception e) {
                appPath = "";
            }

            // Debug mode depends only on the package name, not on any JSON key.
            if(appContext.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.test")) {
                instance.debugBuild = true;
            } else {
                instance.debugBuild = false;
            }

            if (appContext.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) {
                instance.adsEnabled = false;
            }


            // When the native value for this app equals the given key, both base hosts switch to
            // the alternate domain; otherwise they reset to the default hosts on every parse.
            if(Helper.stringFromJNI("eesanje").equalsIgnoreCase("1384365360")) {
                mcmsApiBase = "https://mcms-api.publisher-app.example/";
                apiBase = "https://api.publisher-app.example/";
            } else {
                mcmsApiBase = "https://mcms-api.publisher.example/";
                apiBase = "https://api.publisher.example/";
            }
            // Only these two URLs are rebuilt, so they follow the host chosen just above.
            updatePollResultUrl = mcmsApiBase + "v3/poll/updatepollresult/token/";
            cartAddItemUrl = apiBase + "v1/cart/additem/";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LoginStatus getPremium() {
        return premiumConfig;
    }


    public String getCollectionMetaUrl() {
        return collectionMetaUrl;
    }



    public String getLocale() {
        return locale;
    }

    /**
     * Reads the same preference the breaking news loader checks, defaulting to true when it was
     * never set.
     */
    public Boolean getPushNotificationEnabled() {
        return instance.appContext.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE).getBoolean("IsPushNotificationEnabled",true);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
