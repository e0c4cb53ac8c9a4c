/*
 * Converts a recorded ride into what the map views need: a list of map coordinates and a list of
 * speed-colored progress stops along the path. buildPathResult is the one public entry point. It
 * converts each RecordPoint to a LatLng. From the same points and a parallel list of speeds, it
 * then computes RideMetrics stops, each holding the fraction of total distance reached and an RGB
 * color. All methods are static and the class keeps no fields of its own.
 */
package com.melvivan.module.riding.map.mapbox;

import com.melvivan.entities.Gps;
import com.melvivan.map.LatLng;
import com.melvivan.model.RecordPoint;

import app.model.RideMetrics;

import app.util3.ColorConverter;
import app.util3.CoordinateTransform;
import app.util3.GeoUtils;

import location.LocationManager2;

import java.util.ArrayList;
import java.util.List;

public class TrackPathBuilder {

    /**
     * Filled only by buildPathResult; its fields are package-private and read by the map views in
     * this package.
     */
    public static final class PathResult {

        List<LatLng> points;

        List<RideMetrics> segments;
    }

    private static double computeTotalDistance(List<RecordPoint> points) {
        int lastIndex = points.size() - 1;
        double distance = 0;

        for (int i = 0, count = points.size(); i < count; i++) {
            // With n points only indices 0 to n-2 start a pair, e.g. 3 points give legs 0→1 and
            // 1→2; an empty or single-point list sums to 0.
            if (i > lastIndex || i + 1 > lastIndex) {
                continue;
            }
            RecordPoint cur = points.get(i);
            RecordPoint next = points.get(i + 1);
            distance += GeoUtils.calculateDistance(
                    next.getLat(),
                    next.getLon(),
                    cur.getLat(),
                    cur.getLon());
        }
        return distance;
    }

    private static List<LatLng> toLatLngList(List<RecordPoint> points) {
        List<LatLng> res = new ArrayList<>(points.size());
        for (RecordPoint point : points) {
            // The coordinate type is checked per point: type 0 converts each point from GCJ-02 to
            // WGS-84, and any other value passes the point through unchanged.
            if (LocationManager2.getInstance().getCoordinateType() == 0) {
                Gps gps = CoordinateTransform
                        .gcj02ToWgs84(point.getLat(), point.getLon());
                res.add(new LatLng(gps.getWgLat(), gps.getWgLon()));
                // Values are copied into the LatLng before recycling, so nothing keeps a reference
                // to the recycled Gps object.
                gps.recycle();
            } else {
                res.add(new LatLng(point.getLat(), point.getLon()));
            }
        }
        return res;
    }

    private static List<RideMetrics> buildSpeedSegments(
            List<RecordPoint> points,
            List<Float> speeds
    ) {
        List<RideMetrics> ret = new ArrayList<>();

        int speedCount = speeds.size();
        int lastIndex = points.size() - 1;
        double totalDistance = computeTotalDistance(points);

        float curProgress = 0;
        float prevProgress = 0;

        // speeds is read as parallel to points: speeds[i] colors the leg from point i to i+1, and
        // speeds past the last leg produce no stop.
        for (int i = 0; i < speedCount; i++) {
            float speed = speeds.get(i);

            float ratio = 0;
            // Hue falls linearly from 100 at speed 0 to 0 at speed 50 and above, e.g. speed 25
            // gives ratio 0.5 and hue 50, and speed 60 gives hue 0.
            if (speed < 50) {
                ratio = 1f - speed / 50f;
            }
            int[] rgb = ColorConverter.hsvToRgb(100 * ratio, 1.0f, 1.0f);

            if (i > lastIndex || i + 1 > lastIndex) {
                continue;
            }

            RecordPoint pos = points.get(i);
            RecordPoint pos2 = points.get(i + 1);
            curProgress += GeoUtils.calculateDistance(
                    pos2.getLat(),
                    pos2.getLon(),
                    pos.getLat(),
                    pos.getLon());

            // Cumulative fraction of the whole path, e.g. legs of 100 and 300 over a total of 400
            // give stops at 0.25 and 1.0.
            float progress = (float) (curProgress / totalDistance);

            // A stop is added only when progress strictly grows, so zero-length legs add nothing;
            // if the total is zero, 0/0 is NaN, the comparison fails and the list stays empty.
            if (prevProgress < progress) {
                RideMetrics segment = new RideMetrics(progress, rgb[0], rgb[1], rgb[2]);

                ret.add(segment);
                prevProgress = progress;
            }
        }

        return ret;
    }

    public static PathResult buildPathResult(
            List<RecordPoint> points,
            List<Float> speeds
    ) {
        PathResult ret = new PathResult();
        ret.points = toLatLngList(points);
        ret.segments = buildSpeedSegments(points, speeds);
        return ret;
    }
}
