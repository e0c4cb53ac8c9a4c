/*
 * Renders a ride track on a MapBoxMapView as the map used by ShareMapBase for the share screen.
 * The base class drives it through createView, initMap, the lifecycle hooks and release, each of
 * which forwards to the map view. Track data arrives in setTrackData and is kept in fields. A
 * TrackPathBuilder build starts only while ready is true, reads those fields when it runs, and
 * hands its result to drawRoute. routeTask holds the one pending build, which is disposed before a
 * new one starts and on release.
 */
package com.melvivan.module.riding.map.mapbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.map.MapViewCallback;
import app.model.RideMetrics;

import com.melvivan.map.LatLng;
import com.melvivan.map.mapbox.MapBoxMapView;
import com.melvivan.model.RecordPoint;
import com.melvivan.module.riding.share.ShareMapBase;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MapboxTrackView extends ShareMapBase implements MapViewCallback {

    private MapBoxMapView mapView;

    private Context context;
    private Disposable routeTask;

    private List<RecordPoint> points;
    private List<Float> speeds;
    private ScreenShotListener listener;

    /**
     * Gates both starting a build in setTrackData and drawing in drawRoute; while false, incoming
     * data is only stored.
     */
    private boolean ready;

    // ---------------------------------------------------------
    // Track
    // ---------------------------------------------------------

    private void cancelRouteTask() {
        if (routeTask != null) {
            routeTask.dispose();
            routeTask = null;
        }
    }

    private void drawRoute(ArrayList<LatLng> points, List<RideMetrics> segments) {
        if (!ready) {
            return;
        }
    }

    private void startRouteCalculation() {
        // Cancelling first keeps at most one build pending, so an older build cannot deliver after
        // a newer one has started.
        cancelRouteTask();

        routeTask = Single
                .fromCallable(
                        () -> computeRoute())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(
                        this::onRouteCalculated,
                        e -> { });
    }

    /**
     * Reads points and speeds when the Single runs, not when it was created, so it sees whatever
     * setTrackData stored last.
     */
    private TrackPathBuilder.PathResult computeRoute() throws Exception {
        return TrackPathBuilder.buildPathResult(points, speeds);
    }

    private void onRouteCalculated(TrackPathBuilder.PathResult result) throws Exception {
        // The cast holds because TrackPathBuilder builds its point list as an ArrayList.
        drawRoute(
                (ArrayList<LatLng>) result.points,
                result.segments);
    }

    @Override
    protected void setTrackData(List<RecordPoint> points, List<Float> speeds) {
        this.points = points;
        this.speeds = speeds;
        if (this.ready) {
            startRouteCalculation();
        }
    }

    @Override
    protected void setScreenShotListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------

    @Override
    protected View createView(Context context) {
        this.context = context;
        mapView = new MapBoxMapView(context);
        return mapView;
    }

    @Override
    protected void initMap(Bundle savedInstanceState) {
        mapView.createMap(savedInstanceState);
        mapView.requestMap(this);
    }

    @Override
    protected void release() {
        // The build is disposed before the map is destroyed so no result arrives for a destroyed
        // map.
        cancelRouteTask();
        mapView.destroyMap();
        listener = null;
    }

    @Override
    protected void onPause() {
        mapView.pauseMap();
    }

    @Override
    protected void resume() {
        mapView.resumeMap();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Writes the map's own state into outState so it can be restored later.
        mapView.saveMapState(outState);
    }

    @Override
    protected void onStart() {
        mapView.startMap();
    }

    @Override
    protected void onStop() {
        mapView.stopMap();
    }
}
