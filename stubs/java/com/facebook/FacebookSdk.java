// Stand-in for the Facebook Android SDK (facebook-core): the served 5.x SDK is built on the
// support library and needs an app id and Facebook's servers. Initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static String applicationId;

    public static void sdkInitialize(Context context) {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }
}
