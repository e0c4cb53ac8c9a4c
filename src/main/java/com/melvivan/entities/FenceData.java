package com.melvivan.entities;

import com.melvivan.map.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A geofence from the server: a circle (centre latitude/longitude and radius in metres) when
 * polygon is empty, else the polygon "lng,lat;lng,lat;...". voice is the id of the voice played
 * on entering it.
 */
public class FenceData {

    public String voice;
    public String polygon;
    public double latitude;
    public double longitude;
    public int radius;

    /**
     * @return the corners of the polygon; pairs that are not two numbers are skipped
     */
    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (polygon == null || polygon.trim().isEmpty()) {
            return points;
        }
        for (String pair : polygon.split(";")) {
            String[] parts = pair.trim().split(",");
            if (parts.length != 2) {
                continue;
            }
            try {
                double lng = Double.parseDouble(parts[0].trim());
                double lat = Double.parseDouble(parts[1].trim());
                points.add(new LatLng(lat, lng));
            } catch (NumberFormatException e) {
                // skip the malformed pair
            }
        }
        return points;
    }
}
