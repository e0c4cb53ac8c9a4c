package com.melvivan.model;

/**
 * One point of a ride track as the track screens draw it.
 */
public class RecordPoint {

    private double lat;
    private double lon;

    public RecordPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    @Override
    public String toString() {
        return "RecordPoint{lat=" + lat + ", lon=" + lon + '}';
    }
}
