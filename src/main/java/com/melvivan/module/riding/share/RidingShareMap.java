/*
 * Displays a recorded ride on a Gaode map view for sharing. The host first calls createView, then
 * initMap, which configures the map and lays a dark translucent mask across the world. Track
 * points and speeds may arrive before or after the map finishes loading, and whichever comes
 * second triggers drawing. The stored track is cleared once drawn. A screenshot is requested from
 * the map only after loading; before that the listener is answered at once with null.
 */
package com.melvivan.module.riding.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;

import com.melvivan.map.LatLng;
import com.melvivan.map.gaode.GaodeMapView;
import com.melvivan.model.RecordPoint;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import app.map.MapController;

import app.util3.ColorConverter;
import app.util3.AndroidUtils;

/**
 * 处理 高德地图相关操作
 * 处理轨迹数据（经纬度点及速度），设置轨迹，绘制轨迹，根据速度显示出轨迹颜色
 */
public class RidingShareMap extends ShareMapBase implements MapController.OnMapLoadedListener
        , MapController.MapScreenShotListener {

    private Context context;
    private GaodeMapView mapView;
    private MapController mapWrapper;
    private List<RecordPoint> points;
    private List<Float> speeds;
    private ScreenShotListener screenShotListener;
    /**
     * Set only by onMapLoaded; it gates both drawing and screenshots, so calls made earlier are
     * deferred or answered with null.
     */
    private boolean mapLoaded = false;

    @Override
    protected void setTrackData(List<RecordPoint> points, List<Float> speeds) {
        this.points = points;
        this.speeds = speeds;
        // Before loading, the data is only stored, and onMapLoaded draws it later.
        if (mapLoaded) {
            drawTrack();
        }
    }

    @Override
    protected void setScreenShotListener(ScreenShotListener screenShotListener) {
        this.screenShotListener = screenShotListener;
        // The captured bitmap comes back through onMapScreenShot(Bitmap, int). If the map has not
        // loaded, the listener instead receives null immediately and nothing is retried.
        if (mapLoaded) {
            if (mapWrapper != null) {
                mapWrapper.takeScreenShot(this);
            }
        } else if (screenShotListener != null) screenShotListener.onScreenShot(null);
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        mapView = new GaodeMapView(context);
        return mapView;
    }

    @Override
    protected void initMap(Bundle savedInstanceState) {
        // Relies on createView having run, since mapView is created there and would otherwise be
        // null.
        mapView.onCreate(savedInstanceState);
        mapWrapper = mapView.getAMapWrapper();
        mapWrapper.setOnMapLoadedListener(this);
        mapWrapper.setRotateGesturesEnabled(false);
        mapWrapper.setZoomControlsEnabled(false);
        mapWrapper.setScaleControlsEnabled(false);
        mapWrapper.setZoomGesturesEnabled(false);
        mapWrapper.setLogoBottomMargin(-50);
        drawMask(Color.parseColor("#96000000"));
    }

    @Override
    protected void resume() {
        mapView.onResume();
    }

    @Override
    protected void release() {
        // Also drops the listener and any track not yet drawn, so nothing is delivered or drawn
        // after release.
        mapView.onDestroy();
        screenShotListener = null;
        clearTrack();
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        if (points != null) drawTrack();
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {

    }

    /**
     * This two-argument variant is the one that hands the bitmap to the listener.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
        if (screenShotListener != null) screenShotListener.onScreenShot(bitmap);
    }

    /**
     * 开始地点marker
     *
     * @param latLng 点坐标
     */
    private void addStartMarker(LatLng latLng) {
        mapWrapper.addMarker(R.drawable.map_start_icon, 0.55F,
                0.55F, false, true, latLng);
    }

    /**
     * 添加结束地点marker
     *
     * @param latLng 点坐标
     */
    private void addEndMarker(LatLng latLng) {
        mapWrapper.addMarker(R.drawable.riding_track_end_icon, 0.55F,
                0.55F, false, true, latLng);
    }

    /**
     * 清除运行轨迹数据
     */
    private void clearTrack() {
        this.points = null;
        this.speeds = null;
    }


    /**
     * 分段绘制线段(速度快慢用颜色区分)
     */
    private void drawSpeedPolyline(List<Float> speeds
            , LatLng[] latLngs) {
        List<Integer> colors = new ArrayList<>();
        // Speeds at or above 50 all fall into the same colour (rate 0).
        float maxSpeed = 50F;//速度范围最大值
        if (speeds != null && speeds.size() > 0) {
            float speed;
            float rate;
            for (int i = 0; i < speeds.size(); i++) {
                speed = speeds.get(i);
                // The hue argument rate*100 runs from 100 at standstill down to 0 at 50 or more;
                // for example, speed 20 gives rate 1 - 20/50 = 0.6, hence a hue of 60.
                rate = speed < maxSpeed ? 1 - (speed / maxSpeed) : 0;
                int[] rgb = ColorConverter.hsvToRgb(rate * 100, 1, 1);
                colors.add(Color.argb(255, rgb[0], rgb[1], rgb[2]));
            }
            // Adds one colour per speed entry, in the same order as the speeds list.
            mapWrapper.addGradientPolyline(AndroidUtils.dp2px(context, 4.5f), true, colors
                    , 1.0f, latLngs);
        } else {
            // Without speed data the whole track is a single fixed blue line.
            mapWrapper.addPolyline(AndroidUtils.dp2px(context, 4.5f)
                    , context.getResources().getColor(R.color.blue), 1.0f, false, latLngs);
        }
    }

    /**
     * 绘制整条轨迹
     */
    private void drawTrack() {
        if (points != null && points.size() > 0) {
            LatLng[] latLngs = new LatLng[points.size()];
            for (int i = 0; i < points.size(); i++) {
                RecordPoint point = points.get(i);
                latLngs[i] = new LatLng(point.getLat(), point.getLon());
            }
            drawRoute(latLngs, speeds);
        }
        // Clearing even when nothing was drawn stops a later onMapLoaded from drawing the same
        // data again.
        clearTrack();
    }

    /**
     * 绘制轨迹
     */
    private void drawRoute(LatLng[] latLngs, List<Float> speeds) {
        if (latLngs != null && latLngs.length > 0 && mapWrapper != null) {
            // A single point cannot form a line, so a second point 0.0001 degrees north-east is
            // made for the end marker and a short segment. The camera is then fitted to both
            // points with 20dp padding.
            if (latLngs.length == 1) {
                LatLng a = latLngs[0];
                LatLng b = new LatLng(a.latitude + 0.0001, a.longitude + 0.0001);
                latLngs = new LatLng[]{a, b};
                addStartMarker(a);
                addEndMarker(b);
                drawSegment(a, b);

                int p = AndroidUtils.dip2px(context, 20);
                mapWrapper.animateCameraToBounds(p, latLngs);
            } else {
                LatLng first = latLngs[0];
                LatLng last = latLngs[latLngs.length - 1];
                addStartMarker(first);
                addEndMarker(last);
                drawSpeedPolyline(speeds, latLngs);
                int offsetBottom = AndroidUtils.dip2px(context, 55);
                int offsetWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
                // Bottom padding is 55dp but never more than half the screen width; for example,
                // 55dp = 165px on a 300px-wide screen, which is capped to 150px.
                int offsetBottomFix = Math.min(offsetBottom, offsetWidth);
                int offsetLeft = AndroidUtils.dip2px(context, 15);
                int offsetTop = AndroidUtils.dip2px(context, 15);
                int offsetRight = AndroidUtils.dip2px(context, 32);
                // Arguments go left, right, top, bottom, not the order the offsets were computed
                // in.
                mapWrapper.moveCameraToBoundsRect(offsetLeft, offsetRight, offsetTop
                        , offsetBottomFix, latLngs);
            }
        }
    }

    /**
     * 绘制单线段
     */
    private void drawSegment(LatLng from, LatLng to) {
        if (mapWrapper == null || from == null || to == null) return;
        mapWrapper.addPolyline(AndroidUtils.dip2px(context, 4)
                , Color.parseColor("#046be1"), 1, false, to, from);
    }

    /**
     * 绘制地图扣像
     */
    private void drawMask(@ColorInt int colorInt) {
        // Outlines a ring covering latitudes ±85 and longitudes just inside ±180, with extra
        // vertices at longitude 0 and latitude 0. The last vertex h repeats a to close the ring.
        LatLng a = new LatLng(85, -179.99999);
        LatLng b = new LatLng(85, 0);
        LatLng c = new LatLng(85, 179.99999);
        LatLng d = new LatLng(0, 179.99999);
        LatLng e = new LatLng(-85, 179.99999);
        LatLng f = new LatLng(-85, 0);
        LatLng f2 = new LatLng(-85, -179.99999);
        LatLng g = new LatLng(0, -179.99999);
        LatLng h = new LatLng(85, -179.99999);
        LatLng[] vertexes = new LatLng[]{a, b, c, d, e, f, f2, g, h};
        mapWrapper.addPolygonOverlay(0, colorInt, 0.7F, vertexes);
    }


}
