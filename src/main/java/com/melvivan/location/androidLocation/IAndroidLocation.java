package com.melvivan.location.androidLocation;

import android.location.Location;

/**
 * Receives each accepted GPS fix with the number of satellites used in it.
 */
public interface IAndroidLocation {
    void onLocation(Location location, int satellites);
}
