/*
 * Runs the splash screen: it optionally plays a background video, then loads the app config and
 * navigates home once it is ready. In the normal case onCreate calls loadAppConfig, which either
 * refreshes an already cached config through fetchConfig or, when no app name is cached, calls
 * requestAppConfig to download, parse and persist it. When the package name matches the special
 * value checked in onCreate, a list of apps is fetched first and showAppListDialog lets the user
 * enter or pick an app ID and version before the request runs. Failures lead to the update dialog
 * or the retryable network dialog, and success ends in openNextScreen, either at once or after the
 * splash delay.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Promo;
import com.ralvotor.whitelabel.other.ads.InterstitialAdManager;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Splash activity that loads the app config before leaving for the next screen. When the package
 * name is "com.ralvotor", it first lets the user pick which app's config to load.
 */
public class AppConfigSplashScreen extends ThemedActivity {

    /**
     * Posted on the handler with the splash_time delay so that navigation happens only after the
     * splash has been shown for that many milliseconds.
     */
    public class DelayedNavigation implements Runnable {
        @Override
        public void run() {
            openNextScreen();
        }
    }

    /**
     * Set to this in onCreate and used as the Context inside the anonymous listeners and dialogs,
     * where this would mean the listener.
     */
    AppConfigSplashScreen activity;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the activity, and posted runnables run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The instance that requestAppConfig parses into, so it must be assigned before
     * requestAppConfig runs; loadAppConfig and the OK button in showAppListDialog both set it
     * first.
     */
    AppConfig appConfig;
    /**
     * Only requested when the package name is "com.ralvotor". Its entries fill the package
     * chooser.
     */
    String latestAppsUrl = "http://api.publisher.example/v3/post/getlatestapps/environment/staging/platform/android";
    /**
     * Maps one app entry onto Promo fields: the title holds app_name, the subtitle holds
     * app_meta_key and the url holds latest_version. showAppListDialog later reads the subtitle
     * back as the package name and the url as the version name. optString yields an empty string
     * for a missing key instead of throwing.
     */
    private Promo parseAppInfo(JSONObject appInfo) {
        Promo promo = new Promo();
        promo.setTitle(appInfo.optString("app_name"));
        promo.setSubtitle(appInfo.optString("app_meta_key"));
        promo.setUrl(appInfo.optString("latest_version"));
        promo.setImageUrl(appInfo.optString("logo"));
        return promo;
    }

    /**
     * Shows an error dialog that offers to update the app from the Play Store
     * or to quit. Network failures use a separate, retryable dialog instead - see
     * {@link #showNetworkError()}.
     */
    private void showErrorDialog(String message) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Error.")
                    .setMessage(message)
                    .setPositiveButton("Update App", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three lists are parallel and share index order, since they are built from the same
     * promos loop, so the tapped row index picks the matching package and version; choosing a row
     * only fills the two text fields and does not submit them.
     */
    private void showPackageChooser(final ArrayList<String> appNameList,
                                    final ArrayList<String> packageNameList, final EditText packageNameET,
                                    final ArrayList<String> versionNameList, final EditText versionNameET) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.splash_text);
        builder.setTitle("Select Package Name");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                activity, android.R.layout.simple_list_item_1, appNameList);
        builder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = packageNameList.get(which);
                        String versionName = versionNameList.get(which);
                        packageNameET.setText(strName);
                        versionNameET.setText(versionName);
                    }
                });
        builder.show();
    }

    /**
     * Reads the response's optional {@code error} block. A failed request with
     * error code 1204 shows the update dialog with the server's message; every
     * other case shows the retryable network error dialog.
     */
    private void handleConfigError(JSONObject response, Boolean isSuccess) {
        try {
            // A missing error block leaves the code at 0. For example, a body with no error block,
            // or with code 500, goes to the network dialog, while code 1204 with message "X" shows
            // the update dialog with "X".
            JSONObject errorObj = response.optJSONObject("error");
            String actualErrMsg = "";
            int errorCode = 0;
            if (errorObj != null) {
                actualErrMsg = errorObj.optString("message");
                errorCode = errorObj.optInt("code");
            }
            if (isSuccess || errorCode != 1204) {
                showNetworkError();
            } else if (actualErrMsg != null && !TextUtils.isEmpty(actualErrMsg)) {
                showErrorDialog(actualErrMsg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null appName means no config has been cached yet, so a full network request is needed;
     * otherwise the cached config is refreshed through fetchConfig.
     */
    private void loadAppConfig() {
        appConfig = AppConfig.getInstance(this);
        if (appConfig.appName == null) {
            requestAppConfig();
        } else {
            AppConfig.getCurrent().fetchConfig(new AppConfig.AppConfigCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    AppConfig appConfig = AppConfig.getInstance(activity);
                    int errorCode = 0 ;
                    if(appConfig != null)
                        errorCode = appConfig.errorCode;
                    // Code 1204 is handled the same way as in handleConfigError, but here the code
                    // and message come from the AppConfig instance rather than from a JSON
                    // response.
                    if (!isSuccess && errorCode == 1204) {
                        String errorMessage = appConfig.errorMessage;
                        if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                            showErrorDialog(appConfig.errorMessage);
                        }
                    } else {
                        try {
                            // An invalid or missing color makes parseColor or the field chain
                            // throw; the exception is caught so that navigation still happens.
                            findViewById(R.id.background).setBackgroundColor(Color.parseColor(AppConfig.getInstance(activity).designConfig.menuConfig.backgroundColor));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        AppConfig.getInstance(activity);
                        boolean isAppShowSplash = AppConfig.enabled;
                        // When the flag is false, navigation skips the splash delay.
                        if (isAppShowSplash) {
                            int splashtime = (int) activity.getResources().getInteger(R.integer.splash_time);
                            handler.postDelayed(new DelayedNavigation(), splashtime);
                        } else {
                            openNextScreen();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only called after a fresh download in requestAppConfig, not on the fetchConfig path, and
     * only if the application object is a WhitelabelApplication instance.
     */
    private void initApplication()
    {
        WhitelabelApplication whitelabelApplication = (WhitelabelApplication) getApplication();

        if(whitelabelApplication!=null)
        {
            whitelabelApplication.initServices();
        }
    }

    /**
     * Fetches the app config from the API, persists it, and either navigates to the
     * next screen (success) or shows an error dialog (failure).
     */
    private void requestAppConfig() {
        // url to fetch content from
        String url = Helper.getAppConfigUrl(activity);

        ApiClient.getInstance(activity).
                sendJsonRequest(url, new Response.Listener() {

                    @Override
                    public void onResponse(Object responseObject) {
                        handleResponse((JSONObject) responseObject);
                    }

                    public void handleResponse(JSONObject response) {
                        try {
                            // getBoolean throws when status is missing or not a boolean; the outer
                            // catch turns that into the network dialog, as it does for any parse
                            // failure below.
                            Boolean isSuccess = response.getBoolean("status");
                            if (isSuccess) {
                                JSONObject appConfigResponse = response.getJSONObject("data");
                                // The config is parsed first and then stored as raw JSON in
                                // preferences, so the stored copy is the same data that was
                                // parsed.
                                appConfig.parseConfig(appConfigResponse.toString());
                                Helper.putStringPreference(activity, "AppConfig", "AppConfigData", appConfigResponse.toString());
                                AppConfig.saveAllFiles();
                                try {
                                    findViewById(R.id.background).setBackgroundColor(Color.parseColor(AppConfig.getInstance(activity).designConfig.menuConfig.backgroundColor));
                                }
                                catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                initApplication();
                                // This local shadows the field and reads the instance returned by
                                // getInstance after parsing.
                                AppConfig appConfig = AppConfig.getInstance(activity);
                                boolean isAppShowSplash = appConfig.enabled;
                                if (isAppShowSplash) {
                                    int splashtime = (int) activity.getResources().getInteger(R.integer.splash_time);
                                    handler.postDelayed(new DelayedNavigation(), splashtime);
                                } else {
                                    openNextScreen();
                                }
                               } else {
                                handleConfigError(response, isSuccess);
                            }
                        } catch (Exception ex) {
                            showNetworkError();
                        }
                    }
                }, new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showNetworkError();
                    }
                }, false);
    }

    /**
     * Shows a dialog when the app config fetch fails. Unlike
     * {@link #showErrorDialog(String)}, it offers a "Retry" button that re-issues
     * {@link #requestAppConfig()}, next to a "Quit" button.
     */
    private void showNetworkError() {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Network Error.")
                    .setMessage("Check your internet connection and try again.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry always re-issues the full network request, even when the
                            // failure came from the fetchConfig path in loadAppConfig.
                            requestAppConfig();
                        }
                    })
                    .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves the splash screen via {@link Helper#launchHome}.
     */
    private void openNextScreen() {
        Helper.launchHome( activity);
    }

    // Lets the user enter or pick the app ID and version name whose config is loaded
    public void showAppListDialog(ArrayList<Promo> list) {
        // Captured as a final local so the chooser button's click listener can read it later.
        final ArrayList<Promo> promos = list;
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this.activity);
        View promptView = layoutInflaterAndroid.inflate(R.layout.custom_alert_test_app, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(AppConfigSplashScreen.this);
        alertDialogBuilderUserInput.setTitle("Enter App ID & version name");
        final EditText packageNameET = promptView.findViewById(R.id.packageNameET);
        ImageButton getPackageNameIB = promptView.findViewById(R.id.getPackageIB);
        IconDrawable iconDrawable = new IconDrawable(activity, Iconify.IconValue.fa_spinner)
                .color(Color.parseColor("#ffffff"));
        getPackageNameIB.setImageDrawable(iconDrawable.actionBarSize());
        // With no fetched entries, the chooser button is hidden, so the click listener below never
        // iterates a null or empty list.
        if (promos == null || promos.size() < 1) {
            getPackageNameIB.setVisibility(View.GONE);
        }
        final EditText versionNameET = promptView.findViewById(R.id.versionNameET);
        packageNameET.setInputType(InputType.TYPE_CLASS_TEXT);
        // The fields are pre-filled with the last values saved by the OK button under the same
        // preference file and keys.
        SharedPreferences prefs = getSharedPreferences("pubisherTable", MODE_PRIVATE);
        String recentPackageName = prefs.getString("packageName", "");
        String versionName = prefs.getString("versionName", "");
        packageNameET.setText(recentPackageName);
        versionNameET.setText(versionName);
        alertDialogBuilderUserInput.setView(promptView);
        alertDialogBuilderUserInput.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogBox, int id) {
                        // The entered values go into static AppConfig fields and are also
                        // persisted for the next launch; the instance is fetched again before
                        // requestAppConfig so that the request parses into it.
                        AppConfig.placeholder = packageNameET.getText().toString();
                        AppConfig.unusedText = versionNameET.getText().toString();
                        SharedPreferences prefs = activity.getSharedPreferences("pubisherTable", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("packageName", AppConfig.placeholder);
                        editor.putString("versionName", AppConfig.unusedText);
                        editor.commit();
                        appConfig = AppConfig.getInstance(activity);
                        requestAppConfig();
                    }
                });
        alertDialogBuilderUserInput.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        dialogBox.cancel();
                        // Cancel falls back to the normal loading path, using whatever config is
                        // cached.
                        loadAppConfig();
                    }
                });
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
        // always runs and loading continues either way.
        alertDialogAndroid.setCancelable(false);
        alertDialogAndroid.show();

        getPackageNameIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] appNameArray = activity.getResources()
                        .getStringArray(R.array.project_package_name);
                final ArrayList<String> appNameList = new ArrayList<>();
                final ArrayList<String> packageNameList = new ArrayList<>();
                final ArrayList<String> versionNameList = new ArrayList<>();

                for (Promo promo : promos) {
                    appNameList.add(promo.getTitle());
                    packageNameList.add(promo.getSubtitle());
                    versionNameList.add(promo.getUrl());
                }

                showPackageChooser(appNameList, packageNameList, packageNameET,
                        versionNameList, versionNameET);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeTintEnabled=false;
        setContentView(R.layout.activity_loading_splash_screen);

        activity = this;
        // Logging is switched on only for debuggable builds.
        Logger.loggingActive = Helper.isDebuggable(activity);
        // Stores the current time and a true first-time flag in the preference group named after
        // InterstitialAdManager, on every creation of this screen.
        Helper.putLongPreference(this.activity, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        Helper.putBooleanPreference(this.activity,InterstitialAdManager.class.getName(),"INTERSTITIAL_FIRST_TIME",true);

        try {
            AnalyticsTracker.getInstance(activity).trackScreen("SplashScreen", activity);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            final VideoView videoView = findViewById(R.id.backgroundVV);
            // The video only plays when the layout contains the view and shows it.
            if (videoView!=null&&videoView.getVisibility() == View.VISIBLE) {
                videoView.setBackground(getResources().getDrawable(R.drawable.splash_background_image));
                Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash);
                videoView.setVideoURI(video);
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The static background image stays over the video until 500 ms after the
                        // player is prepared, and is then removed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.setBackground(null);
                            }
                        }, 500);
                    }
                });
                MediaController mediaController = new MediaController(AppConfigSplashScreen.this);
                videoView.setMediaController(mediaController);
                mediaController.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // Both the success and the error listener open the app list dialog, so the user always
        // gets the entry dialog; with a failed or empty response the list stays empty and the
        // chooser button is hidden.
        if (getPackageName().equalsIgnoreCase("com.ralvotor")) {
            final ArrayList<Promo> promos = new ArrayList<>();
                ApiClient.getInstance(activity).
                sendJsonRequest(latestAppsUrl, new Response.Listener() {

                        @Override
                        public void onResponse(Object responseObject) {
                            handleResponse((JSONObject) responseObject);
                        }

                        public void handleResponse(JSONObject response) {
                            // Entries are used only when status is true and data is a non-empty
                            // array.
                            if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
                                JSONArray jsonArray = response.optJSONArray("data");
                                int len = jsonArray.length();
                                promos.clear();

                                for (int i = 0; i < len; i++) {
                                    // Array elements that are not JSON objects are skipped.
                                    if (jsonArray.optJSONObject(i) != null)
                                        promos.add(parseAppInfo(jsonArray.optJSONObject(i)));
                                }
                            }
                            showAppListDialog(promos);
                        }
                    }, new Response.ErrorListener(){

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showAppListDialog(promos);
                        }
                    }, true);

        } else {
            loadAppConfig();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loading_splash_screen, menu);
        return true;
    }

    /**
     * No item is handled here; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}
