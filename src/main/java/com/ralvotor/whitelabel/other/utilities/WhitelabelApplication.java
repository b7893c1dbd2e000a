/*
 * Application class that sets up process-wide state and third-party services. Loading the class
 * loads the native-lib library, and both construction and onCreate store the static instance.
 * onCreate opens the PollStore, turns on logging for debug builds, registers a ForegroundTracker
 * and loads AppConfig. Only when the config has an app name does it call initServices, which
 * starts analytics, crash reporting, push, Facebook, comScore and the daily alarm; Realm is
 * initialized last.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.ralvotor.whitelabel.awsPush.AwsConfig;
import com.ralvotor.whitelabel.awsPush.CognitoClientManager;
import com.ralvotor.whitelabel.awsPush.manager.PushManager;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.ItemInfo;
import com.ralvotor.whitelabel.config.FeatureConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.fcm.FirebaseHelper;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PollStore;
import com.ralvotor.whitelabel.other.logging.Logger;

import io.realm.Realm;

public class WhitelabelApplication extends androidx.multidex.MultiDexApplication {

    public static MobileAnalyticsManager analyticsManager;
    private static WhitelabelApplication instance;

    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Set to true at the start of onCreate.
     */
    public static boolean initialized = false;
    public static PollStore dbHelper;

    /**
     * Changed only through the setter; this class never sets it itself.
     */
    private Activity currentActivity = null;
    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
    public WhitelabelApplication() {
        instance = this;
    }

    /**
     * Does nothing unless both id and key are non-empty; a null or empty appName is replaced by
     * the app_name string plus " - App". Any exception is printed, and comScore is then not
     * started.
     */
    private void initComscore(String id, String key, String appName) {

        try {
            if (Helper.isNonEmpty(key) && Helper.isNonEmpty(id)) {
                if (appName == null || TextUtils.isEmpty(appName))
                    appName = getResources().getString(R.string.app_name) + " - App";
                PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()
                        .publisherSecret(key)
                        .publisherId(id)
                        .applicationName(appName)
                        .build();
                // Add the new configuration to the analytics configuration
                Analytics.getConfiguration().addClient(myPublisherConfig);
                // Start collecting data
                Analytics.start(getApplicationContext());

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Each step has its own try: if getClient fails, pushManager stays null, so the register and
     * wasRegistered calls throw NullPointerException, which their catch blocks print.
     */
    private void initPushNotifications() {
        CognitoClientManager.initialize(getApplicationContext());
        PushManager pushManager = null;
        try {
            pushManager = CognitoClientManager.getInstance().getClient();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pushManager.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The registration is logged only when the manager reports it was registered.
            if (pushManager.wasRegistered()) {
                logRegistration(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads AppConfig.getCurrent() and its feedConfig, so AppConfig has to be loaded first. An
     * exception that escapes here, such as from a malformed push time, skips the rest of the setup
     * and is swallowed by onCreate.
     */
    public void initServices() {
        Helper.initViewer(getApplicationContext());
        FirebaseApp.initializeApp(this);
        FirebaseHelper.registerUserToken(this);
        try {
            new UserAgentProvider(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String appKey = AppConfig.getCurrent().feedConfig != null ? AppConfig.getCurrent().feedConfig.flurryKey : null;
        // A missing or empty Flurry key falls back to a fixed literal key.
        if (appKey == null || appKey.equalsIgnoreCase(""))
            appKey = "YOUR_ANALYTICS_API_KEY";

        // Sessions resumed within 10000 ms (10 seconds) count as the same Flurry session, and
        // uncaught exceptions are reported to Flurry.
        new com.flurry.android.FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).withContinueSessionMillis(10000L).build(this, appKey);

        if (Helper.isWhitelabelApp(getApplicationContext())) {
            AppConfig.getInstance(getApplicationContext());
            // Push setup runs only for whitelabel apps with notifications enabled and a non-empty
            // storage pool; its failures are printed and logged but do not stop the rest.
            if (AppConfig.notificationsEnabled && AwsConfig.storagePool != null && !TextUtils.isEmpty(AwsConfig.storagePool)) {
                try {
                    initPushNotifications();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("AWS", "FAILED");
                }
            }
            // The Facebook SDK starts only when the config has a Facebook app id.
            if(!TextUtils.isEmpty(AppConfig.getInstance(getApplicationContext()).fbId)) {
                com.facebook.FacebookSdk.sdkInitialize(this.getApplicationContext());
                com.facebook.FacebookSdk.setApplicationId(AppConfig.getInstance(getApplicationContext()).fbId);
                com.facebook.appevents.AppEventsLogger.activateApp(this);
            }
        }
        io.fabric.sdk.android.Fabric.with(this, new Crashlytics());

        Iconify.with(new MaterialModule());
        ItemInfo comscoreConfig = null;
        // A null feedConfig makes this throw; the catch leaves comscoreConfig null, so comScore is
        // skipped.
        try {
            comscoreConfig = AppConfig.getCurrent().feedConfig.comscore;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comscoreConfig != null && comscoreConfig.isEnabled()) {
            initComscore(comscoreConfig.getItemId(), comscoreConfig.getKey(), comscoreConfig.getName());
        }

        if(AppConfig.getCurrent().feedConfig!=null){
            FeatureConfig mConfig = AppConfig.getCurrent().feedConfig.cmsFeatures;
            if(mConfig!=null) {
                boolean vidgyorEnabled = mConfig.vidgyorEnabled;
                // the daily notification of the popular posts, at the config's time ("18:0")
                if (mConfig.pushNewsConfig != null && mConfig.pushNewsConfig.isEnabled()) {
                    // Expects "hour:minute"; a value without ':' or with non-numeric parts throws
                    // here, which ends initServices.
                    String[] time = mConfig.pushNewsConfig.getTime().split(":");
                    new AlarmReceiver().scheduleDailyAlarm(this, Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                }
            }
        }

    }

    void logRegistration(Context context) {
        final String action = "Registered";
        AnalyticsTracker.getInstance(context).trackSnsRegister(action);
    }

    public Activity getCurrentActivity() { return currentActivity; }


    @Override
    public void onCreate() {
        super.onCreate();
        initialized = true;
        // The PollStore is opened before initServices so that later setup can use it; onTerminate
        // closes it.
        dbHelper = PollStore.getInstance(getApplicationContext());
        instance = this;
        Logger.loggingActive = Helper.isDebugBuild(instance);

        registerActivityLifecycleCallbacks(new ForegroundTracker());
        AppConfig.getInstance(this);
        // The catch is empty, so any failure in initServices passes silently, and Realm is still
        // initialized afterwards.
        try {
            if (AppConfig.getInstance(getApplicationContext()).appName != null) {
                initServices();

            }
        } catch (Exception e) {
        }

        Realm.init(this);

    }

    @Override
    public void onTerminate() {
        // Closes the store opened in onCreate.
        dbHelper.close();
        super.onTerminate();
    }




}
