// Stand-in for the AMap geofence SDK (not served by any registry): only the members the app calls.
package com.amap.api.fence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.DPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps fences, follows Android's LocationManager while resumed and broadcasts (to the app's own
 * package) the status changes that the activate action asks for.
 */
public class GeoFenceClient {
    public static final int GEOFENCE_IN = 1;
    public static final int GEOFENCE_OUT = 2;
    public static final int GEOFENCE_STAYED = 4;
    public static final int ADDGEOFENCE_SUCCESS = 0;

    private final Context context;
    private final List<GeoFence> fences = new ArrayList<>();
    private GeoFenceListener listener;
    private String action;
    private int activateAction = GEOFENCE_IN;
    private int nextId = 1;
    private boolean running;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            check(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GeoFenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void createPendingIntent(String action) {
        this.action = action;
    }

    public void setActivateAction(int action) {
        activateAction = action;
    }

    public void addGeoFence(DPoint center, float radius, String customId) {
        add(new GeoFence(String.valueOf(nextId++), customId, GeoFence.TYPE_ROUND, center, radius, null));
    }

    public void addGeoFence(List<DPoint> points, String customId) {
        add(new GeoFence(String.valueOf(nextId++), customId, GeoFence.TYPE_POLYGON, null, 0, points));
    }

    private void add(GeoFence fence) {
        fences.add(fence);
        if (running) {
            resumeGeoFence(); // fences added after a removal are watched again unless paused
        }
        if (listener != null) {
            listener.onGeoFenceCreateFinished(Collections.singletonList(fence), ADDGEOFENCE_SUCCESS,
                    fence.getCustomId());
        }
    }

    public List<GeoFence> getAllGeoFence() {
        return new ArrayList<>(fences);
    }

    public void removeGeoFence() {
        fences.clear();
        manager().removeUpdates(locationListener); // nothing left to watch; not a pause
    }

    public void pauseGeoFence() {
        running = false;
        manager().removeUpdates(locationListener);
    }

    public void resumeGeoFence() {
        running = true;
        try {
            manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0f,
                    locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            running = false;
        }
    }

    public boolean isPause() {
        return !running;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void check(Location location) {
        for (GeoFence fence : fences) {
            boolean inside = contains(fence, location.getLatitude(), location.getLongitude());
            int old = fence.getStatus();
            int status = inside ? (old == GeoFence.STATUS_IN || old == GeoFence.STATUS_STAYED
                    ? GeoFence.STATUS_STAYED : GeoFence.STATUS_IN) : GeoFence.STATUS_OUT;
            fence.setStatus(status);
            if (status == old || action == null) {
                continue;
            }
            int bit = status == GeoFence.STATUS_IN ? GEOFENCE_IN
                    : status == GeoFence.STATUS_OUT ? GEOFENCE_OUT : GEOFENCE_STAYED;
            if ((activateAction & bit) == 0) {
                continue;
            }
            Intent intent = new Intent(action).setPackage(context.getPackageName());
            Bundle bundle = new Bundle();
            bundle.putInt(GeoFence.BUNDLE_KEY_FENCESTATUS, status);
            bundle.putString(GeoFence.BUNDLE_KEY_CUSTOMID, fence.getCustomId());
            bundle.putString(GeoFence.BUNDLE_KEY_FENCEID, fence.getFenceId());
            bundle.putParcelable(GeoFence.BUNDLE_KEY_FENCE, fence);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    static boolean contains(GeoFence fence, double lat, double lng) {
        if (fence.getType() == GeoFence.TYPE_ROUND) {
            float[] d = new float[1];
            Location.distanceBetween(lat, lng, fence.getCenter().getLatitude(),
                    fence.getCenter().getLongitude(), d);
            return d[0] <= fence.getRadius();
        }
        for (List<DPoint> ring : fence.getPointList()) {
            boolean in = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                DPoint a = ring.get(i), b = ring.get(j);
                if ((a.getLatitude() > lat) != (b.getLatitude() > lat)
                        && lng < (b.getLongitude() - a.getLongitude()) * (lat - a.getLatitude())
                        / (b.getLatitude() - a.getLatitude()) + a.getLongitude()) {
                    in = !in;
                }
            }
            if (in) {
                return true;
            }
        }
        return false;
    }
}
