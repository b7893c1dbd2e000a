/*
 * Forwards connectivity-change broadcasts to a ConnectivityListener as connected or disconnected.
 * It decides the state with Helper.isNetworkAvailable rather than from the intent's extras. The
 * sticky broadcast replayed at registration is ignored, so the listener hears only changes that
 * happen after that.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvotor.whitelabel.other.helper.Helper;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    private ConnectivityListener connectivityListener;

    public ConnectivityBroadcastReceiver() {
    }

    public ConnectivityBroadcastReceiver(ConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        try {
            if (isInitialStickyBroadcast()) {
                return;
            }
            final String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is handled; every other action falls through. Exceptions,
            // including those from a null action or listener, are caught and printed, so onReceive
            // never throws.
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (Helper.isNetworkAvailable(context)) {
                        connectivityListener.onConnected();
                    } else {
                        connectivityListener.onDisconnected();

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConnectivityListener {
        void onConnected();

        void onDisconnected();
    }
}
