// Stand-in for Google Analytics v4's Tracker (play-services-analytics-impl, not served): accepts
// hits and drops them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
