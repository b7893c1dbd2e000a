/*
 * Reads the device's last known position once, when it is constructed: first from the network
 * provider and, if that gives nothing, from GPS. getLocation briefly registers this object as a
 * LocationListener on each provider it queries and unregisters it before returning. The listener
 * callbacks are therefore not relied on, and latitude and longitude reflect only the cached fix.
 * canGetLocation records whether either provider was enabled, whether or not a fix was found.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

public class LocationTracker extends Service implements LocationListener {
    private final Context context;
    boolean isGpsEnabled = false;
    boolean isNetworkEnabled = false;
    public boolean canGetLocation = false;
    Location location;
    double latitude;
    double longitude;
    private String provider;
    protected LocationManager locationManager;

    /**
     * The lookup runs in the constructor, so the fields are filled as soon as the object exists.
     */
    public LocationTracker(Context context) {
        this.context = context;
        getLocation();
    }


    /**
     * Returns the last known fix or null. A SecurityException from missing location permission,
     * like any other exception, is caught and logged.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) context
                    .getSystemService(LOCATION_SERVICE);
            isGpsEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGpsEnabled && !isNetworkEnabled) {
            } else {
                this.canGetLocation = true;
                if (isNetworkEnabled) {
                    provider = LocationManager.NETWORK_PROVIDER;
                    // Updates are requested every 60000 ms or 10 m, but removeUpdates further down
                    // cancels them within the same call.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            60000,
                            10, this);
                    if (locationManager != null) {

                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);


                        if (location != null) {

                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                        }
                    }
                }
                if (isGpsEnabled) {
                    // GPS is queried only when the network provider gave no fix.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                60000,
                                10, this);

                        if (locationManager != null) {

                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);


                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }

                    }
                }


                // Reached whenever at least one provider is enabled and no exception occurred, so
                // on that path this object does not stay registered after getLocation returns.
                locationManager.removeUpdates(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients get no IBinder.
        return null;
    }
}
