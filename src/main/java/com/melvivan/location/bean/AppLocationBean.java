package com.melvivan.location.bean;

/**
 * One location fix as the app's location service hands it to its listeners.
 */
public class AppLocationBean {

    private final double latitude;
    private final double longitude;
    /** The source, which tells the coordinate system (see LocationType). */
    public final LocationType locType;

    public AppLocationBean(double latitude, double longitude, LocationType locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "AppLocationBean{" + latitude + "," + longitude + "," + locType + "}";
    }
}
