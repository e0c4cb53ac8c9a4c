/*
 * Reduces a GPS track with the Douglas-Peucker method. reducePoints seeds the first and last
 * indexes. simplifyRange then recursively adds the index of the point farthest from each baseline
 * while that distance exceeds the tolerance. The kept indexes are sorted and mapped back to points
 * and, optionally, speeds. Latitude and longitude are treated as planar numbers, so the tolerance
 * is in degrees.
 */
package app.riding;

import com.melvivan.entities.DBGPSBean;
import com.melvivan.model.RecordPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 道格拉斯普克算法,用于想点化简
 */

public class DouglasPeuckerReducer {
    /**
     * Scans begin to end-1 for the point farthest from the begin-end line. When no point lies
     * farther than zero, position stays 0, and the guard below treats that as nothing to split.
     * Split indexes are added in recursion order, not sorted.
     */
    private static void simplifyRange(List<RecordPoint> points, int begin, int end,
                                      double tolerance, List<Integer> indexes) {
        double maxDistance = 0;
        int position = 0;

        for (int i = begin; i < end; ++i) {
            double distance = perpendicularDistance(points.get(begin), points.get(end),
                    points.get(i));
            if (distance > maxDistance) {
                maxDistance = distance;
                position = i;
            }
        }

        if (maxDistance > tolerance && position != 0) {
            indexes.add(position);
            simplifyRange(points, begin, position, tolerance, indexes);
            simplifyRange(points, position, end, tolerance, indexes);
        }
    }

    /**
     * Returns the triangle's height as twice its shoelace area over the base length. For example,
     * p1 (0,0), p2 (0,2) and point (1,1) give area 1 and base 2, so the distance is 1.
     */
    private static double perpendicularDistance(final RecordPoint p1, final RecordPoint p2,
                                                final RecordPoint particularPoint) {
        double area = Math.abs(0.5 * (p1.getLat() * p2.getLon() + p2.getLat() * particularPoint.getLon()
                + particularPoint.getLat() * p1.getLon() - p2.getLat() * p1.getLon()
                - particularPoint.getLat() * p2.getLon() - p1.getLat() * particularPoint.getLon()));


        double bottom = Math.sqrt(Math.pow(p1.getLat() - p2.getLat(), 2)
                + Math.pow(p1.getLon() - p2.getLon(), 2));

        return area / bottom * 2;
    }

    public static List<RecordPoint> reducePoints( List<RecordPoint> points,  double tolerance, ArrayList<DBGPSBean> beans, List<Float> speeds, boolean isMile) {
        if (points.isEmpty()) {
            return new ArrayList<>();
        }
        int end = points.size() - 1;

        List<Integer> itemsToKeep = new ArrayList<>();
        // The original last index is kept even when the loop below moves end back.
        itemsToKeep.add(0);
        itemsToKeep.add(end);

        // Steps back over trailing points equal to the first, as on a closed loop, so the first
        // baseline does not have zero length.
        while (end > 0 && points.get(0).equals(points.get(end))) {
            --end;
        }


        simplifyRange(points, 0, end, tolerance, itemsToKeep);

        // Sorting is needed because simplifyRange adds split points in recursion order.
        Collections.sort(itemsToKeep, (e1, e2) -> e1 - e2);

        List<RecordPoint> ret = new ArrayList<>();
        if (speeds != null) {
            for (int i : itemsToKeep) {
                ret.add(points.get(i));
                // beans must be index-parallel to points, so each kept point gets the speed of the
                // same index and ret and speeds grow together.
                float tmpSpeed = beans.get(i).speed;
                if (isMile) {
                    tmpSpeed = (float) (tmpSpeed * 0.6213712);
                }
                speeds.add(tmpSpeed);
            }
        } else {
            for (int i : itemsToKeep) {
                ret.add(points.get(i));
            }
        }


        return ret;
    }
}
