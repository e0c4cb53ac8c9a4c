/*
 * Declares the map operations callers use: markers, polylines and polygons, camera moves, control
 * and gesture switches, screenshots and listeners. Added markers and polygons come back as
 * MapMarker and MapOverlay handles. Camera state is read back as a CameraPosition2.
 */
package app.map;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.melvivan.map.LatLng;

import java.util.List;

public interface MapController {

    interface OnMapLoadedListener{
        void onMapLoaded();
    }

    interface OnCameraChangeListener {
        void onCameraChange(CameraPosition2 position);
        void onCameraChangeFinish(CameraPosition2 position);
    }

    interface MapScreenShotListener {
        public void onMapScreenShot(Bitmap bitmap);

        /**
         * 地图截屏回调接口
         */
        public void onMapScreenShot(Bitmap bitmap, int status);
    }

    /**
     * addMarker takes a drawable resource and addMarkerView takes an Android View. Both return a
     * MapMarker for later moves and visibility changes.
     */
    MapMarker addMarker(@DrawableRes int resId, float anchorX, float anchorY, boolean draggable, boolean infoWindow, LatLng position);

    MapMarker addMarkerView(View view, float anchorX, float anchorY, boolean draggable, boolean infoWindow, LatLng position);


    void setMapType(final int mapType);

    void setMyLocationButtonEnabled(final boolean enabled);

    void setZoomControlsEnabled(final boolean enabled);

    void setScaleControlsEnabled(final boolean enabled);

    void setZoomGesturesEnabled(final boolean enabled) ;
    void setRotateGesturesEnabled(final boolean enabled);
    void setAllGesturesEnabled(final boolean enabled) ;
	/**
	 * 设置Logo与底部的距离，间接设置Logo的位置
	 * */
	void setLogoBottomMargin(final int pixel);

    void moveToPosition(final LatLng latLng);

    /**
     * The argument order here is center, tilt, zoom, bearing. animateCameraWithCallback takes zoom
     * before tilt, so check the order when switching between them.
     */
    void animateCamera(final LatLng center, final float tilt, final float zoom, final float bearing);

    void moveCamera(final LatLng center, final float tilt, final float zoom, final float bearing);

    /**
     * The points come last as varargs, so every other argument must be given. The callback reports
     * the start and finish of the track animation.
     */
    void playTrackAnimation(@DrawableRes  int arrowId  , @DrawableRes  int startMarkerId, @DrawableRes int endMarkerId,  float width , boolean useGradient, List<Integer> colors , float zIndex ,AnimationCallback callback, LatLng... points);

    void animateCameraToBounds(final int padding, LatLng... points);

    /**
     * Returns a MapOverlay handle for hiding, recoloring or removing the polygon. The other polyline
     * calls return void.
     */
    MapOverlay addPolygonOverlay(float width, @ColorInt int color, float zIndex, LatLng... points);

    /**
     * animateCameraToBounds takes one padding for all sides, while this takes a separate padding
     * for each side.
     */
    void moveCameraToBoundsRect(int leftPadding, int rightPadding, int topPadding, int bottomPadding, LatLng... points);

    /**
     * Colors come as a list rather than the single color that addPolyline takes.
     */
    void addGradientPolyline(float width, boolean dottedLine, @ColorInt List<Integer> colors, float zIndex, LatLng... points);

    void addPolylineBatch(final int batchSize, LatLng...points);

    void addPolyline(float width, @ColorInt int color, float zIndex, boolean useGeodesic, LatLng... points);

    void setZoom(float zoom);

    void clear() ;

    void destroy();

    void setOnMapLoadedListener(OnMapLoadedListener listener);


    void setOnCameraChangeListener(OnCameraChangeListener listener);

    CameraPosition2 getCameraPosition();

    int getMapType();

    /**
     * The listener has two onMapScreenShot overloads, one of which adds a status int. The
     * implementation decides which one it calls.
     */
    void takeScreenShot(MapScreenShotListener mapScreenShotListener);

    void animateCameraWithCallback(LatLng target, float zoom, float tilt, float bearing, long duration, MapEventListener listener);

    interface AnimationCallback {

        void onStart();
        void onFinish();
    }

    /**
     * Told when an animated camera move ends or is cancelled.
     */
    interface MapEventListener {
        void onFinish();
        void onCancel();
    }


}
