/*
 * Shows one recorded ride on a Gaode map. initView creates the map and obtains `trackMapWrapper`,
 * the controller that every drawing method uses. onMapLoaded passes `recordId` to the presenter,
 * sets the camera, and lays a dark polygon mask over the whole world. showRoute turns the ride's
 * points into `trackPoints` and hands them to drawTrack, which draws start and end markers and a
 * line coloured by speed. When `sharing` is set, drawing waits for the camera to settle; a
 * head-icon animation then plays, and replayTrack redraws the static track the first time the user
 * moves the camera.
 */
package com.melvivan.module.riding.map;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.melvivan.map.LatLng;
import com.melvivan.map.gaode.GaodeMapView;
import com.melvivan.model.RecordPoint;
import com.melvivan.module.riding.RidingTrackFragment;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.map.CameraPosition2;
import app.map.MapController;
import app.map.MapOverlay;

import app.util3.ColorConverter;
import app.util3.AndroidUtils;

/**
 * 高德地图展示骑行记录
 */
public class GaodeTrackWrapperFragment extends RidingTrackFragment implements MapController.OnMapLoadedListener, MapController.MapScreenShotListener {
    /**
     * Set once in initMapWrapper from the map view and used by every draw, marker and gesture
     * call, so those calls only work after initView has run.
     */
    private MapController trackMapWrapper;//map
    /**
     * Holds at most one mask polygon, because drawMaskOverlay removes the previous one before
     * adding a new one; showMap and hideMap recolour it in place.
     */
    private MapOverlay trackMaskOverlay;
    /**
     * Rebuilt from scratch on each showRoute call, one entry per RecordPoint in list order.
     */
    private LatLng[] trackPoints;
    private GaodeMapView mapView;
    /**
     * Both are assigned in onMapLoaded, so they stay 0 until the map has loaded.
     */
    private int normalMaskColor, focusMaskColor;

    private void addEndMarker(LatLng latLng) {
        // The sharing view uses the share-styled icon pair, which animateTrackWithHead also passes
        // to the track animation.
        int endMarkerRes = sharing ? R.drawable.end_marker : R.drawable.riding_track_end_icon;
        trackMapWrapper.addMarker(endMarkerRes, 0.55f, 0.55f, false, true, latLng);
    }

    private void addStartMarker(LatLng latLng) {
        int startMarkerRes = sharing ? R.drawable.start_marker : R.drawable.map_start_icon;
        trackMapWrapper.addMarker(startMarkerRes, 0.55f, 0.55f, false, true, latLng);
    }

    /**
     * A non-null colour list gives a gradient line with the colours produced by
     * buildGradientColors; null, which buildGradientColors returns when there are no speeds, gives
     * a solid blue line. Both lines are 5.5 dp wide.
     */
    private void drawGradientTrack(List<Integer> colorsList, LatLng[] latLngArray) {

        if (colorsList != null) {//绘制渐变色
            trackMapWrapper.addGradientPolyline(AndroidUtils.dp2px(getActivity(), 5.5f), true, colorsList, 1.0f, latLngArray);
        } else {//绘制蓝色轨迹线
            int lineColor = getResources().getColor(R.color.blue);
            trackMapWrapper.addPolyline(AndroidUtils.dp2px(getActivity(), 5.5f), lineColor, 1.0f, false, latLngArray);
        }
    }

    /**
     * Needs at least one point: the start marker goes on the first point and the end marker on the
     * last.
     */
    private void drawTrackWithMarkers(LatLng[] latLngArray, List<Integer> colorsList) {
        addStartMarker(latLngArray[0]);// 在地图上标出起点
        addEndMarker(latLngArray[latLngArray.length - 1]);// 在地图上标出终点
        drawGradientTrack(colorsList, latLngArray);
    }

    /**
     * Draws a single blue two-point line from preLatLng to latestLatLng and does nothing if the
     * controller or either point is null.
     */
    private void drawSegmentOnMap(LatLng latestLatLng, LatLng preLatLng) {
        logger.d("drawLineOnMap");
        if (trackMapWrapper != null && latestLatLng != null && preLatLng != null) {
            logger.d("drawLineOnMap latestLatLng info:" + latestLatLng.latitude + "," + latestLatLng.longitude + "   preLatLng info:" + preLatLng.latitude + "," + preLatLng.longitude);
            trackMapWrapper.addPolyline(AndroidUtils.dp2px(getActivity(), 5.5f), getResources().getColor(R.color.blue), 1f, false
                    , preLatLng, latestLatLng);
        }
    }

    private void drawTrack(final LatLng[] latLngArray, final List<Float> speedValuesList) {
        // Stops silently on a null or empty array, or when the fragment is already destroyed.
        if (latLngArray == null || latLngArray.length <= 0 || isDestroyed) return;
        logger.d("drawLine  ====");
        if (trackMapWrapper == null) return;
        // One point can't form a line or a bounding box, so a second point is made 0.0001 degrees
        // north-east of it. For example, (30.0, 120.0) gets (30.0001, 120.0001), and the camera
        // then fits these two with 20 dp padding. The method returns early, so the speed colours
        // and batch upload below are skipped.
        if (latLngArray.length == 1) {
            // 只有一个点时，补一个相邻点作为终点
            LatLng[] segment = new LatLng[2];
            LatLng currentPoint = latLngArray[0];
            LatLng secondPoint = new LatLng((currentPoint.latitude + 0.0001), (currentPoint.longitude + 0.0001));
            segment[0] = currentPoint;
            segment[1] = secondPoint;
            addStartMarker(currentPoint);// 在地图上标出起点
            addEndMarker(secondPoint);
            drawSegmentOnMap(currentPoint, secondPoint);
            trackMapWrapper.animateCameraToBounds(AndroidUtils.dp2px(getContext(),20), segment);
            return;
        }
        // May be null when there are no speed values, which makes the line solid blue.
        final List<Integer> colorsList = buildGradientColors(speedValuesList);
        // When sharing, nothing is drawn yet; the listener waits for the camera to finish moving
        // before it starts the animation.
        if (sharing) {
            trackMapWrapper.setOnCameraChangeListener(new MapController.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition2 cameraPosition2) {
                }

                @Override
                public void onCameraChangeFinish(CameraPosition2 cameraPosition2) {
                    if (isDestroyed) return;
                    // The listener is removed first, so later camera moves don't start the
                    // animation again.
                    getMapWrapper(GaodeTrackWrapperFragment.this).setOnCameraChangeListener(null);
                    // The no-argument Handler posts to the current thread's Looper; the animation
                    // starts 500 ms after the camera stops.
                    new Handler().postDelayed(() -> animateTrack(latLngArray, colorsList), 500);
                }

                private void animateTrack(LatLng[] latLngArray, List<Integer> colorsList) {
                    // Checked again because the fragment may be destroyed during the 500 ms delay.
                    if (isDestroyed) return;
                    callAnimateTrack(GaodeTrackWrapperFragment.this, latLngArray, colorsList);
                }
            });
        } else {
            // Without sharing, gestures are turned on and the track is drawn at once.
            configureTrackMap();
            drawTrackWithMarkers(latLngArray, colorsList);
        }

        // This runs in both branches. The batch size is a third of the screen width in pixels,
        // capped at 100. For example, 1080 px gives min(100, 360) = 100, and 240 px gives 80.
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;
        int batchSize = Math.min(100, widthPixels / 3);
        trackMapWrapper.addPolylineBatch(batchSize, latLngArray);
    }

    /**
     * Rotation is turned off after the blanket enable, so that it stays off. Zoom buttons stay
     * hidden.
     */
    private void configureTrackMap() {
        trackMapWrapper.setAllGesturesEnabled(true);// 开启手势
        trackMapWrapper.setRotateGesturesEnabled(false);// 不允许手势旋转地图
        trackMapWrapper.setZoomControlsEnabled(false);
    }

    /**
     * Maps each speed to an opaque colour whose hue goes from 100 at standstill down to 0 at 50 or
     * faster. For example, 0 gives degree 1.0 and hue 100, 25 gives 0.5 and hue 50, and 60 is
     * clamped to 0. A negative speed would give a hue above 100. A null or empty list returns
     * null, not an empty list.
     */
    private List<Integer> buildGradientColors(List<Float> speedValuesList) {
        if (speedValuesList == null || speedValuesList.size() <= 0) return null;
        float degree, maxSpeed = 50.0f;
        List<Integer> colorsList = new ArrayList<>();
        for (int i = 0; i < speedValuesList.size(); i++) {
            float speedValue = speedValuesList.get(i);
            degree = speedValue < maxSpeed ? (1.0f - speedValue / maxSpeed) : 0;
            int[] argb = ColorConverter.hsvToRgb(degree * 100, 1f, 1f);// 输入一个角度得到一组RGB
            colorsList.add(Color.argb(255, argb[0], argb[1], argb[2]));
        }
        return colorsList;
    }

    /**
     * With null args, no arguments are set on the fragment.
     */
    public static GaodeTrackWrapperFragment newInstance(Bundle args) {
        GaodeTrackWrapperFragment gaodeTrackFragment = new GaodeTrackWrapperFragment();
        if (args != null) {
            gaodeTrackFragment.setArguments(args);
        }
        return gaodeTrackFragment;
    }

    /**
     * Replaces the mask with a polygon ringing the map at latitude ±85 and longitude just short of
     * ±180. It passes through the corners and edge midpoints, and repeats the first point to close
     * the ring. The result covers nearly the whole map, so everything outside the track is tinted.
     */
    private void drawMaskOverlay(@ColorInt int color) {
        if (trackMaskOverlay != null) {
            trackMaskOverlay.remove();
            trackMaskOverlay = null;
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

        LatLng[] latLngArray = {
                LatLng1, LatLng2, LatLng3, LatLng4,
                LatLng5, LatLng6, LatLng7, LatLng8,
                LatLng9
        };

        trackMaskOverlay = trackMapWrapper.addPolygonOverlay(0.0f, color, 0.7f, latLngArray);
        trackMaskOverlay.setVisible(true);
    }

    @Override
    protected void attachMapContainer(FrameLayout mapFrameLayout) {
        // Every lifecycle forwarder below uses mapView, so it has to exist before those callbacks
        // run.
        mapView = new GaodeMapView(getContext());
        mapFrameLayout.addView(mapView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The mask is removed before the controller and the view are torn down.
        if (trackMaskOverlay != null) {
            trackMaskOverlay.remove();
        }
        trackMapWrapper.destroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapLoaded() {
        logger.d("onMapLoaded===========");
        presenter.setRecordId(recordId);
        trackMapWrapper.setRotateGesturesEnabled(false);
        trackMapWrapper.setZoomControlsEnabled(false);
        trackMapWrapper.setLogoBottomMargin(-50);
        mapView.setPadding(0, 0, 0, AndroidUtils.dp2px(getContext(), 170));
        //缩放级别
        trackMapWrapper.setZoom(18f);
        normalMaskColor = Color.parseColor("#66000000");
        focusMaskColor = Color.parseColor("#000000");
        drawMaskOverlay(normalMaskColor);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.saveInstanceState(outState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        initMapWrapper();
    }

    private void initMapWrapper() {
        //从采用gaode map实现wrapper创建MapController
        if (trackMapWrapper == null) {
            // An existing controller is reused, for example when initView runs again.
            trackMapWrapper = mapView.getAMapWrapper();
        }
        // Gestures stay off until configureTrackMap turns them on for the drawn or replayed track.
        trackMapWrapper.setAllGesturesEnabled(false);//不响应地图手势
        trackMapWrapper.setOnMapLoadedListener(this);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        logger.d("onMapScreenShot========");
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int statusCode) {
        logger.d("onMapScreenShot========" + statusCode + ":==" + Thread.currentThread().getName());
        if (null != bitmap) {
            if (presenter != null) {
                presenter.showMap(bitmap);
            }
        } else {
            dismissLoadingDialog();
        }
    }

    @Override
    public void showRoute(List<RecordPoint> recordPointList, List<Float> speedValuesList) {
        super.showRoute(recordPointList, speedValuesList);
        // An empty or null list leaves the map untouched, though super.showRoute has already run.
        if (recordPointList == null || recordPointList.size() <= 0) return;
        trackPoints = new LatLng[recordPointList.size()];
        for (int i = 0; i < recordPointList.size(); i++) {
            RecordPoint point = recordPointList.get(i);
            trackPoints[i] = new LatLng(point.getLat(), point.getLon());
        }
        drawTrack(trackPoints, speedValuesList);
    }

    /**
     * These static helpers take the fragment explicitly and are the route by which the anonymous
     * listeners reach private members and fields.
     */
    private static void callDrawMaskOverlay(GaodeTrackWrapperFragment mapWrapperFragment, @ColorInt int maskColor) {
        mapWrapperFragment.drawMaskOverlay(maskColor);
    }

    private static void callAddStartMarker(GaodeTrackWrapperFragment mapWrapperFragment, LatLng startLatLng) {
        mapWrapperFragment.addStartMarker(startLatLng);
    }

    private static void callDrawGradientTrack(GaodeTrackWrapperFragment mapWrapperFragment, List colorsList, LatLng[] latLngArray) {
        mapWrapperFragment.drawGradientTrack(colorsList, latLngArray);
    }

    private static void callAddEndMarker(GaodeTrackWrapperFragment mapWrapperFragment, LatLng endLatLng) {
        mapWrapperFragment.addEndMarker(endLatLng);
    }

    private static void callReplayTrack(GaodeTrackWrapperFragment mapWrapperFragment, LatLng[] latLngArray, List colorsList) {
        mapWrapperFragment.replayTrack(latLngArray, colorsList);
    }

    private static int getNormalMaskColor(GaodeTrackWrapperFragment mapWrapperFragment) {
        return mapWrapperFragment.normalMaskColor;
    }

    private static void callAnimateTrack(GaodeTrackWrapperFragment trackFragment, LatLng[] latLngArray, List<Integer> colorsList) {
        trackFragment.animateTrackWithHead(latLngArray, colorsList);
    }

    private static MapController getMapWrapper(GaodeTrackWrapperFragment trackFragment) {
        return trackFragment.trackMapWrapper;
    }

    /**
     * Plays the track animation with a head icon and the share markers. When it finishes,
     * replayTrack prepares the static redraw.
     */
    private void animateTrackWithHead(final LatLng[] latLngArray, final List<Integer> colorsList) {
        int headRes = R.drawable.head;
        trackMapWrapper.playTrackAnimation(headRes, R.drawable.start_marker, R.drawable.end_marker, AndroidUtils.dp2px(getActivity(), 5.5f), false, colorsList, 1, new MapController.AnimationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                callReplayTrack(GaodeTrackWrapperFragment.this, latLngArray, colorsList);
            }
        }, latLngArray);
    }

    @Override
    protected void showMap() {
        setMaskFocused(false);
    }

    @Override
    protected void hideMap() {
        setMaskFocused(true);
    }

    private void setMaskFocused(boolean focused) {
        // Before onMapLoaded there is no overlay, so the call has no effect.
        if (trackMaskOverlay != null) {
            trackMaskOverlay.setFillColor(focused ? focusMaskColor : normalMaskColor);
        }
    }

    /**
     * Turns gestures back on. The first camera change afterwards, such as a user pan, removes the
     * listener so it runs only once. It then clears the whole map, animation included, and redraws
     * the mask in the normal colour, the start marker, the gradient line and the end marker.
     */
    private void replayTrack(final LatLng[] latLngArray, final List<Integer> colorsList) {
        if (isDestroyed) return;
        configureTrackMap();
        trackMapWrapper.setOnCameraChangeListener(new MapController.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition2 cameraPosition2) {
                getMapWrapper(GaodeTrackWrapperFragment.this).setOnCameraChangeListener(null);
                getMapWrapper(GaodeTrackWrapperFragment.this).clear();
                callDrawMaskOverlay(GaodeTrackWrapperFragment.this, getNormalMaskColor(GaodeTrackWrapperFragment.this));
                callAddStartMarker(GaodeTrackWrapperFragment.this, latLngArray[0]);
                callDrawGradientTrack(GaodeTrackWrapperFragment.this, colorsList, latLngArray);
                callAddEndMarker(GaodeTrackWrapperFragment.this, latLngArray[latLngArray.length - 1]);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition2 cameraPosition2) {
            }
        });
    }
}
