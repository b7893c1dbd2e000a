// Stand-in for the Places SDK's Places (com.google.android.libraries.places, not served).
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    /**
     * Only the flag is set here, while the SDK sets up its client with the key.
     */
    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
