/*
 * Shows one recorded ride on Google Maps. attachMapContainer adds the map view and, only when
 * sharing, a full-size overlay view and two hidden start and end marker images stacked above it.
 * initView creates the map and registers this fragment as its callback; onMapLoaded rebuilds the
 * world mask overlay and then prepares the track layers. showMap hides the mask and hideMap shows
 * it, and onDestroy releases the overlay view and the mask before destroying the map.
 */
package com.melvivan.module.riding.map;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melvivan.map.LatLng;
import com.melvivan.map.google.GoogleMapView;
import com.melvivan.model.RecordPoint;
import com.melvivan.module.riding.RidingTrackFragment;
import com.melvivan.widget.MapOverlayView;
import com.elnoto.R;

import java.util.List;

import app.map.MapController;
import app.map.MapViewCallback;
import app.map.MapOverlay;

public class GoogleTrackWrapperFragment extends RidingTrackFragment implements MapViewCallback, MapController.OnMapLoadedListener {
    private GoogleMapView mapView;
    /**
     * Kept so it can be removed before it is replaced and again on destroy.
     */
    private MapOverlay trackOverlay;
    /**
     * This view and the two marker views are created only when sharing; otherwise they stay null.
     */
    private MapOverlayView trackOverlayView;
    private ImageView startMarkerView;
    private ImageView endMarkerView;

    private void registerMapCallback() {
        mapView.requestMap(this);
    }

    private void prepareTrackLayers() {
        throw null;
    }

    /**
     * Removes any previous mask first, then builds a ring through the corners and edge midpoints
     * of the ±85 latitude, near-±180 longitude box, closed by repeating its first point.
     */
    private void resetTrackOverlay() {
        if (trackOverlay != null) {
            trackOverlay.remove();
            trackOverlay = null;
        }
        LatLng LatLng1 = new LatLng(85, -179.99999);
        LatLng LatLng2 = new LatLng(85, 0);
        LatLng LatLng3 = new LatLng(85, 179.99999);
        LatLng LatLng4 = new LatLng(0, 179.99999);
        LatLng LatLng5 = new LatLng(-85, 179.99999);
        LatLng LatLng6 = new LatLng(-85, 0);
        LatLng LatLng7 = new LatLng(-85, -179.99999);
        LatLng LatLng8 = new LatLng(0, -179.99999);
        LatLng LatLng9 = new LatLng(85, -179.99999);

        int outerColor = Color.parseColor("#66000000");
        throw null;
    }

    @Override
    protected void attachMapContainer(FrameLayout mapContainer) {
        mapView = new GoogleMapView(mapContainer.getContext());
        mapContainer.addView(mapView);

        // Views added later are drawn above earlier ones, so the overlay sits over the map and the
        // markers sit over both. The markers start out invisible, taking up layout space but not
        // drawn.
        if (sharing) {
            trackOverlayView = new MapOverlayView(getContext());
            ViewGroup.LayoutParams overlayViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            trackOverlayView.setLayoutParams(overlayViewParams);
            mapContainer.addView(trackOverlayView);

            startMarkerView = new ImageView(getContext());
            startMarkerView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams startMarkerViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            startMarkerView.setLayoutParams(startMarkerViewParams);
            startMarkerView.setImageResource(R.drawable.start_marker);
            mapContainer.addView(startMarkerView);

            endMarkerView = new ImageView(getContext());
            endMarkerView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams endMarkerViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            endMarkerView.setLayoutParams(endMarkerViewParams);
            endMarkerView.setImageResource(R.drawable.end_marker);
            mapContainer.addView(endMarkerView);
        }
    }

    @Override
    public void onDestroy() {
        if (trackOverlayView != null) {
            trackOverlayView.release();
        }
        if (trackOverlay != null) {
            trackOverlay.remove();
        }
        mapView.destroyMap();
        super.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        resetTrackOverlay();
        prepareTrackLayers();
        throw null;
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
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.saveMapState(outState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // createMap must receive the saved state before the map is requested.
        mapView.createMap(savedInstanceState);
        registerMapCallback();
    }

    public static GoogleTrackWrapperFragment newInstance(Bundle args) {
        GoogleTrackWrapperFragment googleTrackFragment = new GoogleTrackWrapperFragment();
        if (args != null) {
            googleTrackFragment.setArguments(args);
        }
        return googleTrackFragment;
    }

    private void setTrackVisible(boolean visible) {
        // Before the mask exists, this has no effect.
        if (trackOverlay != null) {
            trackOverlay.setVisible(visible);
        }
    }

    @Override
    protected void showMap() {
        setTrackVisible(false);
    }

    @Override
    public void showRoute(List<RecordPoint> recordPointList, List<Float> speedValuesList) {
        super.showRoute(recordPointList, speedValuesList);
        if (recordPointList != null) {
            recordPointList.size();
        }
    }

    @Override
    protected void hideMap() {
        setTrackVisible(true);
    }
}
