/*
 * A FrameLayout that holds a Google Maps MapView, built in each constructor from the same context,
 * attributes and style and added as a child straight away. The host must forward its lifecycle
 * through createMap, resumeMap, pauseMap, saveMapState and destroyMap, each of which passes
 * directly to the inner MapView.
 */
package com.melvivan.map.google;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.MapViewCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

public class GoogleMapView extends FrameLayout{

    private MapView mapView;

    public GoogleMapView(@NonNull Context context) {
        super(context);
        mapView = new MapView(context);
        addMapView();
    }

    private void addMapView(){
        addView(mapView);
    }

    public void requestMap(MapViewCallback callback){
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

            }
        });
    }

    /**
     * Call this before the other lifecycle methods, because MapView expects onCreate first.
     */
    public void createMap(Bundle savedInstanceState){
        mapView.onCreate(savedInstanceState);
    }

    public void destroyMap(){
        mapView.onDestroy();
    }

    public void pauseMap(){
        mapView.onPause();
    }

    public void resumeMap(){
        mapView.onResume();
    }

    public void saveMapState(Bundle outState){
        mapView.onSaveInstanceState(outState);
    }

    public GoogleMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes go to the inner MapView as well as the FrameLayout, so map options set in
        // layout XML reach the map.
        mapView = new MapView(context,attrs);
        addMapView();
    }

    public GoogleMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapView = new MapView(context,attrs,defStyleAttr);
        addMapView();
    }


}
