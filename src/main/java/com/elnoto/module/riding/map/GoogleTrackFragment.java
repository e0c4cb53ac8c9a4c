/*
 * Draws a recorded ride on a Google Map inside the riding-track screen and keeps the map in step
 * with the fragment lifecycle. The MapView is built in initMapContainer, created in onViewCreated,
 * and reports back through onMapReady and then onMapLoaded. onMapLoaded sets up a world-covering
 * mask polygon and camera, then asks the presenter for the track record. drawTrack converts the
 * record points to LatLng and hands them to drawLine. drawLine places start and end markers, draws
 * long tracks as thinned, fixed chunks plus a live tail, and fits the camera to bounds that are
 * kept in fields across calls.
 */
package com.elnoto.module.riding.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.h;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvivan.utils.DensityUtils;
import com.elnoto.R;
import com.elnoto.model.RecordPoint;
import com.elnoto.module.riding.RidingTrackFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives three map callbacks: readiness, load completion and snapshot results. googleMap stays
 * null until onMapReady, and drawTrack and onShareImageNeeded do nothing until then.
 */
public class GoogleTrackFragment extends RidingTrackFragment implements GoogleMap.OnMapLoadedCallback,
        GoogleMap.SnapshotReadyCallback, OnMapReadyCallback {
    /**
     * Built in initMapContainer; the lifecycle overrides below forward to it, as MapView requires,
     * so it must exist before onViewCreated runs.
     */
    private MapView mapView;
    private GoogleMap googleMap;
    private h uiSettings;

    /**
     * Inner (zIndex 31) and outer (zIndex 30) lines for the tail of the track that is still being
     * collected; both are replaced on each redraw and removed in onDestroy.
     */
    private Polyline trackPolyline;
    private Polyline borderPolyline;
    /**
     * Last converted track, one entry per RecordPoint in the same order.
     */
    private LatLng[] latLngs;

    /**
     * Covers the map when hideMap is called; it is created hidden and toggled only through
     * setMaskVisible.
     */
    private Polygon maskPolygon;

    /**
     * Bounding box of every point drawn so far; null means no point yet, and nothing resets these
     * fields, so later drawTrack calls can only widen the box.
     */
    private Double minLat;
    private Double maxLat;
    private Double minLng;
    private Double maxLng;

    /**
     * Creates the fragment and attaches args as its arguments bundle.
     */
    public static GoogleTrackFragment newInstance(Bundle args) {
        GoogleTrackFragment trackFragment = new GoogleTrackFragment();
        trackFragment.setArguments(args);
        return trackFragment;
    }

    @Override
    protected final void initMapContainer(FrameLayout mapContainer) {
        mapView = new MapView(getContext());
        mapContainer.addView(mapView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Ignores a null or empty list, and also does nothing while the map is not ready; speedRanks
     * is not read here.
     */
    @Override
    public final void drawTrack(List<RecordPoint> recordPoints, List<Float> speedRanks) {
        if (recordPoints != null && recordPoints.size() > 0) {
            if (googleMap != null) {
                latLngs = new LatLng[recordPoints.size()];

                for (int i = 0; i < recordPoints.size(); i++) {
                    RecordPoint point = recordPoints.get(i);
                    LatLng recordLatLng = new LatLng(point.getLat(), point.getLon());
                    latLngs[i] = recordLatLng;
                }
                drawLine(googleMap, latLngs);
            }

        }
    }

    /**
     * Draws list on the given map: one point gets a short stub line, two or more get a thinned
     * track with markers and a camera fit. An empty or null list returns before anything is logged
     * or drawn.
     */
    private void drawLine(GoogleMap onMapListener, LatLng[] list) {
        {
            if (list == null || list.length <= 0) {
                return;
            }
            logger.debug("drawLine  ===="+list.length + ": bottomLayoutHeight=="+recordType);

            if (onMapListener != null) {
                // A single point cannot form a line or a bounds box with any area, so a second
                // point 0.0001 degrees north-east is made up to pair with it.
                if (list.length == 1) {
                    LatLng nowPoint = list[0];
                    LatLng prePoint = new LatLng(nowPoint.latitude + 0.0001, nowPoint.longitude + 0.0001);
                    addStartMarker(nowPoint);
                    addEndMarker(prePoint);
                    logger.debug("drawLineOnMap");
                    if (onMapListener != null && nowPoint != null)
                        drawLineOnMap(onMapListener, prePoint, nowPoint);

                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(nowPoint);
                    builder.include(prePoint);
                    LatLngBounds bounds = builder.build();
                    // Frames both points with 20 dp of padding.
                    onMapListener.b(CameraUpdateFactory.newLatLngBounds(bounds, DensityUtils.dp2px(getContext(),20)));
                } else {
                    // Markers go on the first and last points of the whole list, before any
                    // thinning.
                    addStartMarker(list[0]);
                    addEndMarker(list[list.length - 1]);
                    List<LatLng> allPoints = new ArrayList<>(list.length + 1);
                    for (int i = 0; i < list.length; i++) {

                        LatLng nowPoint = list[i];

                        allPoints.add(nowPoint);
                        int pointSize = allPoints.size();

                        // 点数超过660时，前面的点每5个取一个单独绘制，只保留最后60个点继续累积
                        if (pointSize > 660) {
                            // Once the buffer reaches 661 points, cutSize is 601 and cutPoints
                            // holds indices 0..601 (602 points). The loop keeps indices 0, 5, …,
                            // 600 (121 points) and then index 601 is added, giving 122 points.
                            // These are drawn as fixed lines, and the buffer becomes indices
                            // 601..660, 60 points. Because index 601 is in both parts, the fixed
                            // chunk and the tail join.
                            int cutSize = pointSize - 60;
                            List<LatLng> cutPoints = allPoints.subList(0, cutSize + 1);

                            List<LatLng> drawPoints = new ArrayList<>(cutPoints.size() / 5 + 1);

                            for (int i1 = 0; i1 < cutPoints.size() - 1; i1 += 5) {
                                drawPoints.add(cutPoints.get(i1));
                            }
                            drawPoints.add(cutPoints.get(cutPoints.size() - 1));
                            // drawTrackLine does not store what it adds, so these chunks stay on
                            // the map until the map itself is cleared; only the tail lines in the
                            // fields are replaced.
                            drawTrackLine(drawPoints);
                            if (trackPolyline != null) {
                                trackPolyline.remove();
                            }
                            if (borderPolyline != null) {
                                borderPolyline.remove();
                            }
                            // Becomes a view over the old list; later adds go through it into the
                            // backing list.
                            allPoints = allPoints.subList(cutSize, pointSize);
                        }

                        // The bounds use every point in list, including those thinned out of the
                        // drawn line.
                        if (maxLat == null || nowPoint.latitude > maxLat) {
                            maxLat = nowPoint.latitude;
                        }
                        if (minLat == null || nowPoint.latitude < minLat) {
                            minLat = nowPoint.latitude;
                        }
                        if (maxLng == null || nowPoint.longitude > maxLng) {
                            maxLng = nowPoint.longitude;
                        }
                        if (minLng == null || nowPoint.longitude <= minLng) {
                            minLng = nowPoint.longitude;
                        }
                    }

                    // Draws a wider border under the track (zIndex 30 below 31) so the inner
                    // colour sits inside an outline; the old line is removed first so redraws do
                    // not stack.
                    PolylineOptions borderLineOptions = new PolylineOptions()
                            .zIndex(30F)
                            .color(Color.parseColor("#2828ff"))
                            .width((float) DensityUtils.dp2px(getActivity(), 5));
                    borderLineOptions.addAll(allPoints);
                    if (borderPolyline != null) {
                        borderPolyline.remove();
                    }
                    borderPolyline = onMapListener.addPolyline(borderLineOptions);

                    PolylineOptions lineOptions = new PolylineOptions()
                            .zIndex(31F)
                            .color(Color.parseColor("#046be1"))
                            .width((float) DensityUtils.getTrackLineWidth(getActivity()));
                    lineOptions.addAll(allPoints);
                    if (trackPolyline != null) {
                        trackPolyline.remove();
                    }
                    trackPolyline = onMapListener.addPolyline(lineOptions);

                    // The bounds come from the min/max fields, so they cover this and every
                    // earlier call. They are built from the south-west and north-east corners.
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    builder.include(new LatLng(minLat, minLng));
                    builder.include(new LatLng(maxLat, maxLng));
                    LatLngBounds bounds = builder.build();
                    // Caps padding at 100 px; on a screen 1080 px wide a third is 360, so 100 is
                    // used.
                    int padding = Math.min(100,getContext().getResources().getDisplayMetrics().widthPixels/3);
                    onMapListener.a(CameraUpdateFactory.newLatLngBounds(bounds, padding));
                }
            }
        }
    }

    /**
     * 设置起点标记
     */
    private void addStartMarker(LatLng startLatLng){
        // Builds the start marker from map_start_icon at startLatLng. The marker is not kept, so
        // it is never removed individually.
        MarkerOptions startMarkerOptions = new MarkerOptions();
        startMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon));
        startMarkerOptions.a(0.55F, 0.55F);
        startMarkerOptions.position(startLatLng);
        startMarkerOptions.c();
        startMarkerOptions.b();
        googleMap.addMarker(startMarkerOptions);
    }

    /**
     * Same marker setup as addStartMarker, using the end icon at endLatLng.
     */
    private void addEndMarker(LatLng endLatLng){
        MarkerOptions endMarkerOptions = new MarkerOptions();
        endMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.riding_track_end_icon));
        endMarkerOptions.a(0.55F, 0.55F);
        endMarkerOptions.position(endLatLng);
        endMarkerOptions.c();
        endMarkerOptions.b();
        googleMap.addMarker(endMarkerOptions);
    }

    /**
     * Adds a 6 dp two-point line from prePoint to nowPoint. It is used only for the single-point
     * case, and the returned Polyline is not stored.
     */
    private void drawLineOnMap(GoogleMap onMapListener,
                               LatLng prePoint,
                               LatLng nowPoint) {
        logger.debug("drawLineOnMap latestLatLng info:" +
                nowPoint.latitude + "," + nowPoint.longitude + "   preLatLng info:" +
                prePoint.latitude + "," + prePoint.longitude);
        if (onMapListener != null && nowPoint != null) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.parseColor("#50d3fa"));
            polylineOptions.width((float)DensityUtils.dp2px(getContext(),6));
            polylineOptions
                    .add(prePoint,nowPoint);
            Polyline polyline = onMapListener
                    .addPolyline(polylineOptions);
            polyline.b();
        }
    }

    // 绘制被截断的一段抽稀后的轨迹
    private void drawTrackLine(List<LatLng> points) {
        // Uses the same two-layer style as the live tail in drawLine, so fixed chunks and the tail
        // look the same.
        PolylineOptions borderLineOptions = new PolylineOptions()
                .zIndex(30F)
                .color(Color.parseColor("#2828ff"))
                .width((float) DensityUtils.dp2px(getActivity(), 5));
        borderLineOptions.addAll(points);
        googleMap.addPolyline(borderLineOptions);

        PolylineOptions lineOptions = new PolylineOptions()
                .zIndex(31F)
                .color(Color.parseColor("#046be1"))
                .width((float) DensityUtils.getTrackLineWidth(getActivity()));
        lineOptions.addAll(points);
        googleMap.addPolyline(lineOptions);
    }

    /**
     * Stores the map so drawTrack and snapshots can use it, and registers for the load callback
     * that finishes setup.
     */
    @Override
    public final void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnMapLoadedCallback(this);
        googleMap.b(DensityUtils.dp2px(getContext(),180));
    }

    /**
     * Runs when the map has finished loading. Any earlier mask is removed first, so repeated loads
     * keep only one.
     */
    @Override
    public final void onMapLoaded() {
        if (maskPolygon != null) {
            maskPolygon.remove();
            maskPolygon = null;
        }

        PolygonOptions polygonOptions = new PolygonOptions();
        //先画个闭合的四边形
        LatLng lat1 = new LatLng(85.D, -179.99999D);
        LatLng lat2 = new LatLng(85.D, 0);
        LatLng lat3 = new LatLng(85.D, 179.99999D);
        LatLng lat4 = new LatLng(0, 179.99999D);
        LatLng lat5 = new LatLng(-85.D, 179.99999D);
        LatLng lat6 = new LatLng(-85.D, 0);
        LatLng lat7 = new LatLng(-85.D, -179.99999D);
        LatLng lat8 = new LatLng(0, -179.99999D);
        LatLng lat9 = new LatLng(85.D, -179.99999D);

        // The nine vertices go around the edge at latitude ±85 and longitude ±179.99999, returning
        // to the first point to close the ring. The midpoints at longitude 0 and latitude 0 split
        // each long edge in two.
        polygonOptions.add(lat1, lat2, lat3, lat4, lat5, lat6, lat7, lat8, lat9);
        polygonOptions.a();
        polygonOptions.b();
        polygonOptions.c();
        maskPolygon = googleMap.addPolygon(polygonOptions);
        // Starts hidden; only hideMap turns it on.
        maskPolygon.a(false);
        uiSettings = googleMap.f();
        uiSettings.a();
        uiSettings.c();
        uiSettings.b();
        googleMap.d();
        googleMap.e();
        googleMap.c();
        //缩放级别
        googleMap.a(CameraUpdateFactory.zoomTo(16f));
        // The track is requested only after googleMap has been set and the map has loaded, so
        // drawTrack finds a ready map when it runs.
        presenter.loadTrackRecord(historyTrackRecordId);
    }

    @Override
    protected final void hideMap() {
        setMaskVisible(true);
    }

    /**
     * Safe to call before the map loads; with no mask yet it does nothing.
     */
    private void setMaskVisible(boolean visible) {
        if (maskPolygon != null) {
            maskPolygon.a(visible);
        }
    }

    @Override
    protected final void showMap() {
        setMaskVisible(false);
    }

    /**
     * Shows a loading dialog and asks the map for a bitmap; without a map, nothing happens and no
     * dialog appears.
     */
    @Override
    protected final void onShareImageNeeded() {
        if (googleMap != null) {
            showLoadingDialog();
            googleMap.snapshot(this);
        }
    }

    @Override
    public final void onSnapshotReady(Bitmap bitmap) {
        // A null bitmap closes the dialog here; a non-null one is passed to the presenter, and
        // this method leaves the dialog open.
        if (bitmap != null) {
            if (presenter != null) {
                presenter.shareBitmap(bitmap);
            }
        } else {
            dismissLoadingDialog();
        }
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Removes the stored tail lines and the mask before destroying the MapView. Markers and
     * thinned chunks were never stored, so they are not removed one by one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (trackPolyline != null) {
            trackPolyline.remove();
        }
        if (borderPolyline != null) {
            borderPolyline.remove();
        }
        if (maskPolygon != null) {
            maskPolygon.remove();
        }
        mapView.onDestroy();
    }
}
