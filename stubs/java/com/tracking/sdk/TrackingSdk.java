// Stand-in for com.tracking.sdk.TrackingSdk (an analytics SDK of unknown origin, not in the tree
// and not served): accepts events and drops them.
package com.tracking.sdk;

import java.util.HashMap;

public final class TrackingSdk {
    private TrackingSdk() {
    }

    public static void logEvent(String eventName, HashMap<String, String> fields) {
    }
}
