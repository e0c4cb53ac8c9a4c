package com.melvivan.location.androidLocation;

import android.location.Location;
import android.location.altitude.AltitudeConverter;
import android.os.Build;

import com.melvivan.application.ElnetroApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Height of the geoid above the WGS84 ellipsoid, in metres, from the platform's geoid model
 * (AltitudeConverter, API 34+). Heights are kept per tenth of a degree, so a ride asks the model
 * once per ~10 km cell. Where the model is missing (older Android, no context, model error) the
 * height is 0, so altitudes stay above the ellipsoid.
 */
class GeoidHeightCalc {
    private final Map<Long, Double> cache = new HashMap<>();
    private AltitudeConverter converter;

    double get(double lat, double lon) {
        if (Build.VERSION.SDK_INT < 34 || ElnetroApp.appContext == null
                || Double.isNaN(lat) || Double.isNaN(lon)) {
            return 0;
        }
        long cell = Math.round(lat * 10) * 10000L + Math.round(lon * 10);
        Double cached = cache.get(cell);
        if (cached != null) {
            return cached;
        }
        double geoid = 0;
        try {
            if (converter == null) {
                converter = new AltitudeConverter();
            }
            Location probe = new Location("geoid");
            probe.setLatitude(lat);
            probe.setLongitude(lon);
            probe.setAltitude(0);
            probe.setVerticalAccuracyMeters(1);
            converter.addMslAltitudeToLocation(ElnetroApp.appContext, probe);
            if (probe.hasMslAltitude()) {
                // MSL altitude = ellipsoid altitude - geoid height, with ellipsoid altitude 0 here.
                geoid = -probe.getMslAltitudeMeters();
            }
        } catch (Throwable e) {
            geoid = 0;
        }
        cache.put(cell, geoid);
        return geoid;
    }
}
