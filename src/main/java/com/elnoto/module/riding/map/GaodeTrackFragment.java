/*
 * Shows a recorded ride on an AMap MapView placed in the container the base class supplies. Once
 * the map reports it has loaded, it asks the presenter to load the track for historyTrackRecordId,
 * sets up the map's UI and camera, and adds a hidden black mask polygon. drawTrack takes the
 * recorded points and speeds, adds start and end markers and a speed-coloured polyline, and fits
 * the camera to the points. hideMap and showMap only toggle the mask, and onShareImageNeeded asks
 * for a screenshot whose bitmap goes back to the presenter.
 */
package com.elnoto.module.riding.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.melvivan.utils.DensityUtils;
import com.elnoto.R;
import com.elnoto.model.RecordPoint;
import com.elnoto.module.riding.RidingTrackFragment;

import java.util.ArrayList;
import java.util.List;

public class GaodeTrackFragment extends RidingTrackFragment implements AMap.OnMapLoadedListener,AMap.OnMapScreenShotListener{
    private MapView mapView;
    private AMap aMap;
    /**
     * Opaque polygon that covers almost the whole globe, created hidden in onMapLoaded. It is kept
     * so it can be removed before a replacement is added and again in onDestroyView.
     */
    private Polygon maskPolygon;
    /**
     * Points from the last drawTrack call, in the same order as the RecordPoint list.
     */
    private LatLng[] trackPoints;
    /**
     * Built on the first multi-point drawTrack call, holding that call's points; later calls reuse
     * it as it is instead of building a new one.
     */
    private PolylineOptions polylineOptions;

    /**
     * Storing the bundle as fragment arguments lets it survive when the framework recreates the
     * fragment.
     */
    public static GaodeTrackFragment newInstance(Bundle bundle){
        GaodeTrackFragment instance=new GaodeTrackFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected final void initMapContainer(FrameLayout container) {
        // onViewCreated uses mapView right after super.onViewCreated, so this must have run by
        // then.
        mapView=new MapView(getContext());
        container.addView(mapView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MapView lifecycle calls are forwarded by hand, and onCreate must come before getMap and
        // before the onResume forwarding below.
        mapView.onCreate(savedInstanceState);
        // The AMap instance is fetched from the current MapView each time the view is created.
        aMap=mapView.getMap();
        aMap.setOnMapLoadedListener(this);
    }

    @Override
    public void onMapLoaded() {
        logger.debug("onMapLoaded===========");
        // Loading starts only once the map is ready, so drawTrack has a usable aMap to add
        // overlays to.
        presenter.loadTrack(historyTrackRecordId);
        UiSettings uiSetting = aMap.getUiSettings();
        uiSetting.setRotateGesturesEnabled(false);
        uiSetting.setZoomControlsEnabled(false);
        uiSetting.setLogoBottomMargin(-50);
        // 170 dp of bottom padding shrinks the area that later newLatLngBounds framing fits the
        // track into.
        mapView.setPadding(0,0,0, DensityUtils.dp2px(getContext(),170));

        // Zoom 18 is only a starting view; drawTrack replaces it by fitting the track bounds.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        // Removes any earlier mask so that repeated load callbacks leave only one.
        if(maskPolygon != null){
            maskPolygon.remove();
            maskPolygon = null;
        }
        PolygonOptions options = new PolygonOptions();
        // A closed ring at latitudes ±85 with longitudes 0.00001 inside ±180, with midpoints at
        // longitude 0 and latitude 0, and the first point repeated to close it.
        LatLng[] polygonLatLngs = { new LatLng(85, -180 + 0.00001),
                new LatLng(85, 0),
                new LatLng(85, 180 - 0.00001),
                new LatLng(0, 180 - 0.00001),
                new LatLng(-85, 180 - 0.00001),
                new LatLng(-85, 0),
                new LatLng(-85, -180 + 0.00001),
                new LatLng(0, -180 + 0.00001),
                new LatLng(85, -180 + 0.00001)};
        int fillColor = Color.parseColor("#000000");
        // zIndex 0.7 sits below the track polylines drawn at zIndex 1, so a visible mask blacks
        // out the base map but not the route.
        maskPolygon = aMap.addPolygon(options.add(polygonLatLngs)
                .strokeWidth(0)
                .fillColor(fillColor)
                .zIndex(0.7f));
        maskPolygon.setVisible(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Null or empty input returns at once and leaves any earlier overlays untouched.
     */
    @Override
    public final void drawTrack(List<RecordPoint> boxingLatLngs,List<Float> speeds) {
        if (boxingLatLngs==null||boxingLatLngs.size()<=0){
            return;
        }
        trackPoints = new LatLng[boxingLatLngs.size()];
        for (int i = 0; i < boxingLatLngs.size(); i++) {
            RecordPoint point=boxingLatLngs.get(i);
            // Coordinates go straight from the record to the map with no datum conversion.
            LatLng googleLatLng = new LatLng(point.getLat(), point.getLon());
            trackPoints[i] = googleLatLng;
        }

        if (trackPoints != null && trackPoints.length > 0) {
            logger.debug("drawLine  ====");
            if (aMap != null) {
                int len = trackPoints.length;
                // One fix cannot form a line, so a second point 0.0001° further north and east is
                // made up; for example, (30.0, 120.0) pairs with (30.0001, 120.0001), and that
                // point gets the end marker.
                if (len == 1) {
                    LatLng latestLatLng = trackPoints[0];
                    LatLng preLatLng = new LatLng(latestLatLng.latitude + 0.0001, latestLatLng.longitude + 0.0001);
                    addStartMarker(latestLatLng);
                    addEndMarker(preLatLng);

                    logger.debug("drawLineOnMap");
                    if (aMap != null && latestLatLng != null) {
                        logger.debug("drawLineOnMap latestLatLng info:" + latestLatLng.latitude + "," + latestLatLng.longitude
                                + "   preLatLng info:" + preLatLng.latitude + "," + preLatLng.longitude);
                        Polyline polyline = aMap.addPolyline(new PolylineOptions()
                                .zIndex(1)
                                .color(Color.parseColor("#046be1"))
                                .width(DensityUtils.dp2px(getContext(),6))
                                .add(preLatLng, latestLatLng));
                        polyline.setGeodesic(false);
                    }
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(latestLatLng);
                    builder.include(preLatLng);
                    LatLngBounds bounds = builder.build();
                    int padding = DensityUtils.dp2px(getContext(),20);
                    // The camera frames both points with 20 dp padding and animates, while the
                    // multi-point branch moves instantly.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                    return;
                } else {
                    LatLng startLatlng = trackPoints[0];
                    LatLng endLatlnt = trackPoints[len - 1];
                    addStartMarker(startLatlng);
                    addEndMarker(endLatlnt);
                    if (polylineOptions == null) {
                        polylineOptions = new PolylineOptions().zIndex(1).width(DensityUtils.dp2px(getActivity(), 4));
                        polylineOptions.add(trackPoints);//添加路线点，可添加多次，添加后的点会被拼成线段。
                    }
                    applyPolylineStyle(polylineOptions, speeds);
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (LatLng latLngItem : trackPoints) {
                        builder.include(latLngItem);
                    }
                    // Padding is 100 px, capped at a third of the screen width: a 1080 px screen
                    // gives min(100, 360) = 100, and a 240 px screen gives 80.
                    int padding = Math.min(100, getContext().getResources().getDisplayMetrics().widthPixels / 3);
                    LatLngBounds bounds = builder.build();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                }
            }
        }
    }

    /**
     * Each speed maps to one colour. Buckets include their upper bound, so 5 is in the first
     * bucket and 5.01 in the second. Negative, NaN and over-100 values fail every range test and
     * get the last colour. With the gradient on, the colours are applied in list order along the
     * line's points. The polyline is added to the map here, not in drawTrack.
     */
    private void applyPolylineStyle(PolylineOptions polylineOptions, List<Float> speeds) {
        List<Integer> paletteColors = new ArrayList<>();
        if (speeds != null && speeds.size() > 0) {
            for (int i = 0; i < speeds.size(); i++) {
                float d = (Float) speeds.get(i);
                if (d >= 0 && d <= 5) {
                    paletteColors.add(Color.parseColor("#14FA03"));
                } else if (d > 5 && d <= 10) {
                    paletteColors.add(Color.parseColor("#7BF602"));
                } else if (d > 10 && d <= 15) {
                    paletteColors.add(Color.parseColor("#D0FC04"));
                } else if (d > 15 && d <= 20) {
                    paletteColors.add(Color.parseColor("#FB8903"));
                } else if (d > 20 && d <= 25) {
                    paletteColors.add(Color.parseColor("#FB6603"));
                } else if (d > 25 && d <= 30) {
                    paletteColors.add(Color.parseColor("#FB4A04"));
                } else if (d > 30 && d <= 40) {
                    paletteColors.add(Color.parseColor("#FB0903"));
                } else if (d > 40 && d <= 60) {
                    paletteColors.add(Color.parseColor("#DB0309"));
                } else if (d > 60 && d <= 80) {
                    paletteColors.add(Color.parseColor("#800073"));
                } else if (d > 80 && d <= 100) {
                    paletteColors.add(Color.parseColor("#330080"));
                } else {
                    paletteColors.add(Color.parseColor("#000080"));
                }
            }
            polylineOptions.colorValues(paletteColors);
            polylineOptions.useGradient(true);
        } else {
            // Without speeds, the whole line takes the single colour R.color.blue.
            polylineOptions.color(getResources().getColor(R.color.blue));
        }
        aMap.addPolyline(polylineOptions);
    }


    private void addStartMarker(LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon));
        // An anchor of 0.55 on both axes puts the point slightly right of and below the icon
        // centre.
        options.anchor(0.55f, 0.55f);
        options.position(latLng);
        options.visible(true);
        options.draggable(false);
        aMap.addMarker(options);
    }

    private void addEndMarker(LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.riding_track_end_icon));
        options.anchor(0.55f, 0.55f);
        options.position(latLng);
        options.visible(true);
        options.draggable(false);
        aMap.addMarker(options);
    }

    @Override
    protected final void hideMap() {
        setMaskVisible(true);
    }

    /**
     * Does nothing until onMapLoaded has created the mask.
     */
    private void setMaskVisible(boolean b){
        if(maskPolygon != null){
            maskPolygon.setVisible(b);
        }
    }

    @Override
    protected final void showMap() {
        setMaskVisible(false);
    }

    @Override
    protected final void onShareImageNeeded() {
        // Without a map no screenshot is requested and no dialog is shown.
        if(aMap!=null){
            showLoadingDialog();
            aMap.getMapScreenShot(this);
        }
    }

    @Override
    public void onDestroyView() {
        // The mask is removed while the map still exists, before mapView.onDestroy.
        if(maskPolygon != null){
            maskPolygon.remove();
            maskPolygon = null;
        }
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        logger.debug("onMapScreenShot========");
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
        logger.debug("onMapScreenShot========"+status+":=="+Thread.currentThread().getName());
        // The loading dialog is dismissed here only when no bitmap arrives; on success it is left
        // for the presenter's handling.
        if (bitmap!=null){
            if (presenter!=null){
                presenter.handleScreenShot(bitmap);
            }
        }else {
            dismissLoadingDialog();
        }
    }
}
