package com.melvivan.location.androidLocation;

/**
 * Location can't be started or stopped: no permission, GPS provider off, or no location manager.
 */
public class LocationPressionException extends Exception {
    public LocationPressionException() {
        super("location unavailable: permission missing or GPS disabled");
    }
}
