/*
 * Hosts a Gaode MapView inside a FrameLayout, sets the location privacy flags before creating it,
 * and forwards lifecycle calls to it. The owner must call onCreate, onResume, onPause, onDestroy,
 * onLowMemory and saveInstanceState at the matching lifecycle points, because the MapView relies
 * on them. getAMapWrapper builds a new AMapWrapper on every call, so each wrapper keeps its own
 * camera caches and track state.
 */
package com.melvivan.map.gaode;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;

public class GaodeMapView extends FrameLayout{

    private MapView mapView;

    public GaodeMapView(Context context) {
        super(context);
        initMap(context,null);
    }

    public GaodeMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap(context,attrs);
    }

    public GaodeMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapWithStyle(context,attrs,defStyleAttr);
    }

    private void initMap(Context context, AttributeSet attrs){
        // These two calls run before the map view is built on this path. The three-argument
        // constructor makes them too.
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(context.getApplicationContext(),true,true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(context.getApplicationContext(),true);
        // With attributes, the MapView is built from the same XML attributes given to this layout.
        if (attrs!=null)
            mapView=new MapView(context,attrs);
        else
            mapView=new MapView(context);
        addView(mapView);
    }

    private void initMapWithStyle(Context context, AttributeSet attrs, int defStyleAttr){
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(context.getApplicationContext(),true,true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(context.getApplicationContext(),true);
        // The style attribute is forwarded as well.
        mapView=new MapView(context,attrs,defStyleAttr);
        addView(mapView);
    }

    public void onCreate(Bundle bundle){
        mapView.onCreate(bundle);
    }

    public void onDestroy(){
        mapView.onDestroy();
    }

    public void onLowMemory(){
        mapView.onLowMemory();
    }

    public void onPause(){
        mapView.onPause();
    }

    public void onResume(){
        mapView.onResume();
    }

    public AMapWrapper getAMapWrapper(){
        // Returns a new wrapper on each call; keep one to preserve track playback state and camera
        // caches.
        return new AMapWrapper(mapView);
    }

    public void saveInstanceState(Bundle bundle){
        mapView.onSaveInstanceState(bundle);
    }

    public void onReady(){}
}
