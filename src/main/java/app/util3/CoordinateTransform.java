package app.util3;

import com.melvivan.entities.Gps;

/**
 * Conversion between the coordinate systems used by map and location services: WGS-84 (GPS,
 * Google outside China, Mapbox), GCJ-02 (AMap and maps of mainland China) and BD-09 (Baidu).
 * GCJ-02 shifts points inside mainland China only; points outside it are returned unchanged.
 * Each result is a pooled Gps that the caller recycles.
 */
public class CoordinateTransform {

    /** Semi-major axis of the Krasovsky 1940 ellipsoid used by GCJ-02. */
    private static final double A = 6378245.0;
    /** Its first eccentricity squared. */
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** A rough box around mainland China; GCJ-02 leaves points outside it alone. */
    public static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** The GCJ-02 offset (dLat, dLon) in degrees at a WGS-84 point. */
    private static double[] delta(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    /** WGS-84 to GCJ-02 by the forward formula. */
    public static Gps wgs84ToGcj02Direct(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return Gps.obtain(lat, lon);
        }
        double[] d = delta(lat, lon);
        return Gps.obtain(lat + d[0], lon + d[1]);
    }

    /**
     * GCJ-02 to WGS-84. The forward shift has no closed inverse, so the WGS-84 point is found by
     * repeating the forward formula until it lands within about a millimetre of the input.
     */
    public static Gps gcj02ToWgs84(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return Gps.obtain(lat, lon);
        }
        double wgsLat = lat;
        double wgsLon = lon;
        for (int i = 0; i < 30; i++) {
            double[] d = delta(wgsLat, wgsLon);
            double errLat = wgsLat + d[0] - lat;
            double errLon = wgsLon + d[1] - lon;
            wgsLat -= errLat;
            wgsLon -= errLon;
            if (Math.abs(errLat) < 1e-9 && Math.abs(errLon) < 1e-9) {
                break;
            }
        }
        return Gps.obtain(wgsLat, wgsLon);
    }

    /** Coordinates from a GCJ-02 location source to WGS-84 (same as gcj02ToWgs84). */
    public static Gps toWgs84(double lat, double lon) {
        return gcj02ToWgs84(lat, lon);
    }

    /** GCJ-02 to Baidu's BD-09. */
    public static Gps gcj02ToBd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return Gps.obtain(bdLat, bdLon);
    }
}
