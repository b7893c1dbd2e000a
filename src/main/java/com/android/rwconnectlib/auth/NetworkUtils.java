/*
 * Reports whether the device has an active network that is connected right now, asking the system
 * connectivity service on each call.
 */
package com.android.rwconnectlib.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as unavailable, as does a network that is still
        // connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
