package app.map;

import com.melvivan.map.LatLng;

import java.util.List;

/**
 * Helpers for static map images of a route: the centre of the points' bounding box, and the
 * highest zoom level (web-mercator, 256-pixel tiles, levels 3 to 18) at which that box fits in an
 * image of the given size.
 */
public class MapUtils {
    private static final int TILE_SIZE = 256;
    private static final int MIN_ZOOM = 3;
    private static final int MAX_ZOOM = 18;

    private MapUtils() {
    }

    /** The centre of the points' bounding box; (0, 0) for no points. */
    public static LatLng calculateCenter(List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return new LatLng(0, 0);
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        return new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
    }

    /** The highest zoom at which all points fit in width x height pixels. */
    public static int calculateZoom(List<LatLng> points, int width, int height) {
        if (points == null || points.size() < 2) {
            return MAX_ZOOM;
        }
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (LatLng p : points) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        // Width and height of the box as fractions of the whole world at zoom 0.
        double lonFraction = (maxLon - minLon) / 360.0;
        double latFraction = (mercatorY(maxLat) - mercatorY(minLat)) / (2 * Math.PI);
        for (int zoom = MAX_ZOOM; zoom > MIN_ZOOM; zoom--) {
            double worldPixels = TILE_SIZE * Math.pow(2, zoom);
            if (lonFraction * worldPixels <= width && latFraction * worldPixels <= height) {
                return zoom;
            }
        }
        return MIN_ZOOM;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        double rad = Math.toRadians(lat);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }
}
