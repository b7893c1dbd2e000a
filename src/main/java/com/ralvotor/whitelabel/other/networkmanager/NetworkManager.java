/*
 * Tracks the current network type from connectivity broadcasts received by the inner
 * NetworkSwitchReceiver, which writes the outer instance's connectionType field. On a connection
 * it records WIFI or MOBILE and notifies Observable observers. On a loss it records NO_CONNECTION
 * and calls the subclass's onConnectionChanged instead, so observers and the subclass hear about
 * different events.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvotor.whitelabel.other.logging.Logger;

import java.util.Observable;

public abstract class NetworkManager extends Observable {
    public String logTag = "NetworkManager";
    private Context context;
    private NetworkSwitchReceiver switchReceiver;
    private NetworkType connectionType = NetworkType.NO_CONNECTION;


    public NetworkManager(Context _context) {
        context = _context;
        switchReceiver = new NetworkSwitchReceiver();
    }

    public abstract void onConnectionChanged();

    public enum NetworkType {
        WIFI, MOBILE, NO_CONNECTION
    }

    public class NetworkSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(logTag + " :NetworkSwitcher :  onReceive action" + action);

            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.debug(logTag + " :NetworkSwitcher :  if return");
                return;
            }

            // The network state comes from the broadcast's extra, not from a fresh query. A
            // missing extra makes ni null and throws on the next line.
            NetworkInfo ni = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni.isConnected()) {

                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    Logger.debug(logTag + " :NetworkSwitcher : TYPE_WIFI");
                    connectionType = NetworkType.WIFI;
                    // setChanged must come before notifyObservers; without it Observable delivers
                    // nothing.
                    setChanged();
                } else {
                    Logger.debug(logTag + " :NetworkSwitcher : MOBILE");
                    connectionType = NetworkType.MOBILE;
                    setChanged();

                }
                // Notifies with no argument, so observers receive null as the update value.
                notifyObservers();
            } else {
                Logger.debug(logTag + " :NetworkSwitcher : NO_CONNECTION");
                connectionType = NetworkType.NO_CONNECTION;
                // Observers are not notified of a disconnection; only the subclass's
                // onConnectionChanged runs.
                onConnectionChanged();
            }

        }
    }

}
