package app.util3;

import android.location.Location;

/**
 * Distances on the earth's surface.
 */
public class GeoUtils {

    /** Distance in metres between two latitude/longitude points (WGS-84 ellipsoid). */
    public static float calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }
}
