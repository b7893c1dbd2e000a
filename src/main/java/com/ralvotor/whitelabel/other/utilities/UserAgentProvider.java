/*
 * Builds one user-agent string per process from the app's package name and version, OS name and
 * release, locale, and device build and screen details. It caches the result in a static field.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public class UserAgentProvider {
    Context context;
    public static String userAgent = null;

    public UserAgentProvider(Context context) {
        // Only the application context is kept, so the provider holds no reference to an activity.
        this.context = context.getApplicationContext();
        if (userAgent == null) {
            userAgent = buildUserAgent();
        }
    }

    private String buildUserAgent() {
        int width;
        int height;
        String app = "";
        String appVersion = "";
        DisplayMetrics display = this.context.getResources().getDisplayMetrics();
        Configuration configuration = this.context.getResources().getConfiguration();
        // The dimensions are swapped in portrait so the formatted size is always written the same
        // way round regardless of rotation.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = display.widthPixels;
            height = display.heightPixels;
        } else {
            width = display.heightPixels;
            height = display.widthPixels;
        }
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 16384);
            app = info.packageName;
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Two placeholders reuse the model argument. A portrait 1080×2340 screen is written as
        // "1080X2340", and that screen in landscape is written the same way. If the package lookup
        // failed, the name and version parts stay empty.
        return String.format("%1$s/%2$s (%3$s; U; Android %4$s; %5$s-%6$s; %12$s Build/%7$s; %8$s) %9$dX%10$d %11$s %12$s", app, appVersion, System.getProperty("os.name", "Linux"), Build.VERSION.RELEASE, configuration.locale.getLanguage().toLowerCase(), configuration.locale.getCountry().toLowerCase(), Build.ID, Build.BRAND, Integer.valueOf(height), Integer.valueOf(width), Build.MANUFACTURER, Build.MODEL);
    }
}
