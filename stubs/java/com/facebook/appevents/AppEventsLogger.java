// Stand-in for the Facebook Android SDK's AppEventsLogger: app events are dropped.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
