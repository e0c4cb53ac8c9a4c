// Stand-in for the AMap 3D map SDK (not served by any registry): only the members the app calls.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** Moves a marker along the points, one point per tick, over the total duration. */
public class MovingPointOverlay {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Marker marker;
    private final List<LatLng> points = new ArrayList<>();
    private int totalSeconds = 10;
    private int index;
    private MoveListener listener;
    private boolean running;

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        index = 0;
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        totalSeconds = seconds;
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public int getIndex() {
        return index;
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void startSmoothMove() {
        if (running || points.isEmpty()) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void stopMove() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void removeMarker() {
        marker.remove();
    }

    public void destroy() {
        stopMove();
        listener = null;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            marker.setPosition(points.get(index));
            int last = points.size() - 1;
            // Distance left, as the fraction of points still to pass times the total time.
            double remaining = last == 0 ? 0 : totalSeconds * (double) (last - index) / last;
            if (listener != null) {
                listener.move(remaining);
            }
            if (index < last) {
                index++;
                handler.postDelayed(this, Math.max(1, totalSeconds * 1000L / Math.max(1, last)));
            } else {
                running = false;
            }
        }
    };

    public interface MoveListener {
        void move(double remaining);
    }
}
