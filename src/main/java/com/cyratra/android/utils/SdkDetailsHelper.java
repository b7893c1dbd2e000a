package com.cyratra.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class SdkDetailsHelper {

    /**
     * Package of the app that opens web links by default, or "" when there is none.
     */
    public static String getDefaultBrowser(Context context) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // With several browsers and no default, this may be the system chooser's package.
        return info != null && info.activityInfo != null ? info.activityInfo.packageName : "";
    }
}
