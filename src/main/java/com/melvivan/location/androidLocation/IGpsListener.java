package com.melvivan.location.androidLocation;

/**
 * Receives the GPS signal level: 0 none, 1 to 4 from weak to strong.
 */
public interface IGpsListener {
    void onGpsCallback(int currGpsLevel);
}
