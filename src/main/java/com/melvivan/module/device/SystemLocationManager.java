package com.melvivan.module.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Position from Android's own LocationManager, for the SOS flow when the system location is
 * preferred or GPS is on: continuous updates from the best provider or from GPS alone, or one
 * single fix. Each fix goes to the callback on the main thread. Without the location permission
 * nothing starts.
 */
public class SystemLocationManager {

    public interface SystemLocationCallback {
        void onLocation(Location location);
    }

    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 0;

    private LocationManager locationManager;
    private SystemLocationCallback callback;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            SystemLocationCallback cb = callback;
            if (cb != null && location != null) {
                cb.onLocation(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public SystemLocationManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Continuous fixes from the most accurate provider that is enabled. */
    public void startLocation(SystemLocationCallback callback) {
        if (locationManager == null) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String provider = locationManager.getBestProvider(criteria, true);
        requestUpdates(provider != null ? provider : LocationManager.NETWORK_PROVIDER, callback);
    }

    /** Continuous fixes from GPS only. */
    public void startGpsLocation(SystemLocationCallback callback) {
        requestUpdates(LocationManager.GPS_PROVIDER, callback);
    }

    /** One fix from GPS; the last known GPS fix is handed over at once when there is one. */
    @SuppressLint("MissingPermission")
    public void requestLocation(SystemLocationCallback callback) {
        if (locationManager == null) {
            return;
        }
        this.callback = callback;
        try {
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                listener.onLocationChanged(last);
            }
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /** Stops the updates and forgets the callback; the manager is not used again. */
    public void release() {
        stopLocation();
        callback = null;
        locationManager = null;
    }

    @SuppressLint("MissingPermission")
    private void requestUpdates(String provider, SystemLocationCallback callback) {
        if (locationManager == null) {
            return;
        }
        this.callback = callback;
        try {
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
