package com.cyratra.android.utils;

import android.content.Context;
import android.content.Intent;

public class OnClickHelper {

    /**
     * True when some installed browser offers the custom tabs service.
     */
    public static boolean areChromeCustomTabsSupported(Context context) {
        // Any installed app offering this service counts.
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        // From Android 11 on the list is empty unless the manifest declares a matching query.
        return !context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty();
    }
}
