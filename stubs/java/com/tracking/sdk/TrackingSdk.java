// Stand-in for com.tracking.sdk.TrackingSdk (an analytics SDK of unknown origin, not in the tree
// and not served): accepts events and keeps them in memory (name under "event_name"); nothing is
// sent.
package com.tracking.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TrackingSdk {
    private static final List<HashMap<String, String>> events = new ArrayList<>();

    private TrackingSdk() {
    }

    public static void logEvent(String eventName, HashMap<String, String> fields) {
        HashMap<String, String> event = fields == null ? new HashMap<>() : new HashMap<>(fields);
        event.put("event_name", eventName);
        synchronized (events) {
            events.add(event);
        }
    }
}
