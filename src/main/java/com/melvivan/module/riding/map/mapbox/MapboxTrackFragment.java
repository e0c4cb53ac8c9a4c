/*
 * Hosts a MapBoxMapView inside the riding track screen and turns a recorded ride into route data
 * for it. attachMapContainer builds the map view, and initView creates the map and registers this
 * class as its MapViewCallback. Each lifecycle callback is forwarded to the map after the
 * superclass runs. showRoute hands points and speeds to TrackPathBuilder through an RxJava Single,
 * and its result goes to drawRoute. routeTask keeps at most one build pending: a new request or
 * onDestroyView disposes the previous one first.
 */
package com.melvivan.module.riding.map.mapbox;

import android.os.Bundle;
import android.widget.FrameLayout;

import app.map.MapViewCallback;
import app.model.RideMetrics;

import com.melvivan.map.LatLng;
import com.melvivan.map.mapbox.MapBoxMapView;
import com.melvivan.model.RecordPoint;
import com.melvivan.module.riding.RidingTrackFragment;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class MapboxTrackFragment extends RidingTrackFragment implements MapViewCallback {

    /**
     * Created in attachMapContainer; initView and every lifecycle forwarder dereference it, so
     * they must not run before the container is attached.
     */
    private MapBoxMapView mapView;

    /**
     * Handle of the pending path build, or null when none is pending, so cancelRouteTask can be
     * called any number of times.
     */
    private Disposable routeTask;

    // ---------------------------------------------------------
    // Track
    // ---------------------------------------------------------

    private void cancelRouteTask() {
        if (routeTask != null) {
            routeTask.dispose();
            routeTask = null;
        }
    }

    private void drawRoute(List<LatLng> points, List<RideMetrics> segments) {
        if (!isMapReady()) {
            return;
        }
    }

    private void calculateRoute(List<RecordPoint> points, List<Float> speeds) {
        if (!isMapReady()) {
            return;
        }

        // Disposing the earlier build first means an older, slower result cannot overwrite the
        // route for the newest points.
        cancelRouteTask();

        // Errors from the builder go to the empty consumer, so a failed build calls nothing
        // further and no exception reaches the caller.
        routeTask = Single
                .fromCallable(
                        () -> TrackPathBuilder.buildPathResult(points, speeds))
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(
                        this::onRouteCalculated,
                        e -> { });
    }

    private void onRouteCalculated(
            TrackPathBuilder.PathResult result
    ) throws Exception {

        drawRoute(
                result.points,
                result.segments);
    }

    // ---------------------------------------------------------
    // Map
    // ---------------------------------------------------------

    private boolean isMapReady() {
        return true;
    }

    private void bindMapListener() {
        mapView.requestMap(this);
    }

    private void setTrackingEnabled(boolean enabled) {
        if (!isMapReady()) {
            return;
        }
    }

    // ---------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------

    @Override
    protected void showMap() {
        setTrackingEnabled(false);
    }

    @Override
    public void showRoute(List<RecordPoint> points, List<Float> speeds) {
        // The base class handles the data first; the path is then built from the same two lists.
        super.showRoute(points, speeds);

        calculateRoute(points, speeds);
    }

    @Override
    protected void hideMap() {
        setTrackingEnabled(true);
    }

    @Override
    protected void attachMapContainer(FrameLayout mapContainer) {
        mapView = new MapBoxMapView(mapContainer.getContext());
        mapContainer.addView(mapView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is torn down and the pending build disposed here, so onRouteCalculated cannot
        // run against a view that no longer exists.
        mapView.destroyMap();
        cancelRouteTask();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.handleLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.resumeMap();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.startMap();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.stopMap();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The map is created with the saved state before bindMapListener issues requestMap.
        mapView.createMap(savedInstanceState);
        bindMapListener();
    }
}
