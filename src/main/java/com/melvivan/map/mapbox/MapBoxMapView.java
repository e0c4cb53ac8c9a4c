/*
 * A FrameLayout wrapping a Mapbox MapView that also does the SDK setup each constructor needs:
 * telemetry is marked disabled in shared preferences and Mapbox.getInstance is called before the
 * MapView is built. The one-argument constructor starts the camera at zoom 12, while the attribute
 * constructors take their options from layout attributes instead. The other public methods pass
 * lifecycle events straight to the inner MapView, so the host must call createMap, startMap,
 * resumeMap, pauseMap, stopMap, saveMapState, handleLowMemory and destroyMap at the matching
 * points. setPadding is sent to the map rather than to this layout.
 */
package com.melvivan.map.mapbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.map.MapViewCallback;

import com.mapbox.android.telemetry.TelemetryEnabler;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

public class MapBoxMapView extends FrameLayout{

    private MapView mapView;

    public MapBoxMapView(@NonNull Context context) {
        super(context);
        //initialize MapBox
        initMapbox(context.getApplicationContext());
        // The MapView is built only after initMapbox, because the Mapbox instance must exist
        // before a map view is created.
        mapView = new MapView(context,getMapOptions());
        addMapView();
    }

    private void addMapView(){
        addView(mapView);
    }

    private void initMapbox(Context context) {
        // Mapbox access token is configured here.
        setTelemetryState(context.getApplicationContext(), TelemetryEnabler.State.DISABLED);
        Mapbox.getInstance(context,
                        "YOUR_MAPBOX_ACCESS_TOKEN");
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("MapboxSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Only zoom is set; with no target given, the camera centre is left to the map's default.
     */
    private MapboxMapOptions getMapOptions() {
        // Initial camera position
        MapboxMapOptions options = new MapboxMapOptions().camera(
                new CameraPosition.Builder()
                        .zoom(12)
                        .build());

        return options;
    }

    private static void setTelemetryState(Context context, TelemetryEnabler.State state) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // The enum name, for example DISABLED, is stored as a string; apply writes asynchronously,
        // so the constructor does not wait on disk.
        editor.putString("mapboxTelemetryState", state.name());
        editor.apply();
    }

    public void requestMap(MapViewCallback callback){
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {

            }
        });
    }

    public void createMap(Bundle savedInstanceState){
        mapView.onCreate(savedInstanceState);
    }

    public void destroyMap(){
        mapView.onDestroy();
    }

    public void handleLowMemory() {
        mapView.onLowMemory();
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

    public void startMap() {
        mapView.onStart();
    }

    public void stopMap() {
        mapView.onStop();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding goes to the MapView instead of to the FrameLayout, so the map's content is inset
        // while this container's own padding stays unchanged.
        mapView.setPadding(left, top, right, bottom);
    }

    public MapBoxMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMapbox(context.getApplicationContext());
        // Options come from the XML attributes here, so the zoom-12 default of the one-argument
        // constructor does not apply.
        mapView = new MapView(context,MapboxMapOptions.createFromAttributes(context,attrs));
        addMapView();
    }

    public MapBoxMapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMapbox(context.getApplicationContext());
        mapView = new MapView(context,MapboxMapOptions.createFromAttributes(context,attrs));
        addMapView();
    }


}
