/*
 * Implements the app's map controller on a Gaode AMap. Each call converts the project's LatLng
 * values into AMap ones, builds the matching options or camera update, and hands it to the map.
 * Returned markers and polygons are wrapped in GaodeMarker and GaodePolygon. Camera state goes out
 * through two reused CameraPosition2 objects. Track playback shares fields across callbacks:
 * playTrackAnimation prepares the moving arrow, the start marker's pop-in starts the move, each
 * tick draws one gradient segment, and the path's end shows the end marker. Location results flow
 * from a LocationSourceHandler through locationCallback to the listener AMap passes to activate.
 */
package com.melvivan.map.gaode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.melvivan.map.R;

import java.util.ArrayList;
import java.util.List;

import app.map.CameraPosition2;
import app.map.MapController.AnimationCallback;
import app.map.MapController.MapEventListener;
import app.map.MapController.MapScreenShotListener;
import app.map.MapController.OnCameraChangeListener;
import app.map.MapController.OnMapLoadedListener;
import app.map.MapControllerImpl;
import app.map.MapMarker;
import app.map.MapOverlay;

import location.LocationResult2;
import location.SharedHolder;

import com.amap.api.fence.GeoFenceClient;

public class AMapWrapper extends MapControllerImpl {

    /**
     * Obtained once from the MapView in the constructor; every drawing and camera call goes
     * through it.
     */
    private final AMap aMap;
    private final UiSettings uiSettings;
    private Context context;
    /**
     * getCameraPosition returns cameraCache, and camera listeners receive listenerCameraCache.
     * Each is created on first use and then overwritten in place, so a caller that keeps one sees
     * later values.
     */
    private CameraPosition2 cameraCache,listenerCameraCache;
    /**
     * Each is set the first time its track marker is shown and is never reset by this class, so
     * each marker appears at most once per wrapper.
     */
    private Marker endMarker,startMarker;
    /**
     * Set when playTrackAnimation starts and cleared only by destroy; while it is set, further
     * playTrackAnimation calls return at once.
     */
    private MovingPointOverlay movingOverlay;
    /**
     * The arrow's previous position and color index. The move listener draws from them to the
     * current position and then advances them.
     */
    private LatLng lastPosition;
    private int lastIndex;
    /**
     * The listener AMap passes to the location source's activate. destroy clears it, and location
     * results are dropped after that.
     */
    private LocationSource.OnLocationChangedListener locationListener;

    AMapWrapper(MapView mapView){
        this.aMap=mapView.getMap();
        this.context=mapView.getContext();
        uiSettings = aMap.getUiSettings();
    }

    /**
     * This method animates the camera, while moveCamera below moves it without animation.
     */
    @Override
    public void animateCamera(com.melvivan.map.LatLng target, float tilt, float zoom, float bearing) {
        LatLng latLng=new LatLng(target.latitude,target.longitude);
        // CameraPosition takes zoom before tilt, so the arguments are reordered from this method's
        // tilt, zoom order.
        CameraPosition position=new CameraPosition(latLng,zoom,tilt,bearing);
        aMap.animateCamera( CameraUpdateFactory.newCameraPosition(position));
    }

    @Override
    public void setZoom(float zoom) {
        // Changes only the zoom level, without animation, and keeps the target, tilt and bearing.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    @Override
    public void moveCamera(com.melvivan.map.LatLng target, float tilt, float zoom, float bearing) {
        LatLng latLng =new LatLng(target.latitude,target.longitude);
        CameraPosition position=new CameraPosition(latLng,zoom,tilt,bearing);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    @Override
    public void animateCameraWithCallback(com.melvivan.map.LatLng target, float tilt, float zoom, float bearing, long duration, MapEventListener listener) {
        LatLng latLng=new LatLng(target.latitude,target.longitude);
        CameraPosition position=new CameraPosition(latLng,zoom,tilt,bearing);
        // With no listener, AMap gets a null callback and the animation ends with no notice.
        // Otherwise both finish and cancel are forwarded.
        if (listener==null){
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), duration, null);
        }else{
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), duration, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }
    }

    @Override
    public void moveCameraToBoundsRect(int leftPadding, int rightPadding, int topPadding, int bottomPadding, com.melvivan.map.LatLng... latLngs) {
        // buildBounds gives the smallest box holding every point; the four paddings then keep that
        // box this far from each map edge.
        LatLngBounds latLngBounds=buildBounds(latLngs);
        final CameraUpdate update=CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                leftPadding,rightPadding,topPadding,bottomPadding);
        aMap.moveCamera(update);
    }

    @Override
    public void animateCameraToBounds(int padding, com.melvivan.map.LatLng... latLngs) {
        LatLngBounds latLngBounds=buildBounds(latLngs);
        // Uses one padding for all four sides, and animates, unlike moveCameraToBoundsRect.
        final CameraUpdate update=CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
        aMap.animateCamera(update);
    }

    /**
     * Same bounds and padding as animateCameraToBounds, applied without animation.
     */
    public void moveCameraToBounds(int padding, com.melvivan.map.LatLng... latLngs) {
        LatLngBounds latLngBounds=buildBounds(latLngs);
        final CameraUpdate update=CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
        aMap.moveCamera(update);
    }

    @Override
    public void addGradientPolyline(float width, boolean useGradient, List<Integer> colors, float zIndex, com.melvivan.map.LatLng... latLngs) {
        // Rounded caps and joins. The colors list is handed to AMap as the line's color values and
        // is blended when useGradient is true.
        PolylineOptions options=new PolylineOptions().width(width)
                .useGradient(useGradient)
                .colorValues(colors)
                .setUseTexture(false)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .zIndex(zIndex);
        // Points are added in array order, so the line follows that sequence.
        for (com.melvivan.map.LatLng target:latLngs){
            options.add(new LatLng(target.latitude,target.longitude));
        }
        aMap.addPolyline(options);
    }

    /**
     * Draws the points as a run of polylines of at most batchSize points each, every one starting
     * at the point where the previous one ended, so a long track is split into bounded overlays.
     */
    @Override
    public void addPolylineBatch(int batchSize, com.melvivan.map.LatLng... latLngs) {
        // A batch needs at least two points to form a line, so sizes below 2 become 2.
        int size = Math.max(2, batchSize);
        // 4 density-independent pixels, for example 8 pixels on a density-2 screen.
        float width = 4 * context.getResources().getDisplayMetrics().density;
        int color = context.getResources().getColor(R.color.blue);
        // Each batch starts on the last point of the previous one, so consecutive lines share an
        // end point and leave no gap. Example: batchSize 3 with five points gives lines over
        // indices 0-2 and 2-4, and the loop then stops at start 4. Arrays with fewer than two
        // points draw nothing.
        for (int start = 0; start < latLngs.length - 1; start += size - 1) {
            // The last batch may be shorter than size, but it still holds at least two points
            // because start is below length minus one.
            int end = Math.min(latLngs.length, start + size);
            PolylineOptions options = new PolylineOptions().width(width).color(color).setUseTexture(false);
            for (int i = start; i < end; i++) {
                options.add(new LatLng(latLngs[i].latitude, latLngs[i].longitude));
            }
            aMap.addPolyline(options);
        }
    }

    @Override
    public void addPolyline(float width, int color, float zIndex, boolean useGeodesic, com.melvivan.map.LatLng... latLngs) {
        // geodesic asks AMap to follow the earth's curve instead of a straight screen line between
        // points.
        PolylineOptions options=new PolylineOptions()
                .width(width)
                .color(color)
                .geodesic(useGeodesic)
                .setUseTexture(false)
                .zIndex(zIndex);
        for (com.melvivan.map.LatLng point:latLngs){
            options.add(new LatLng(point.latitude,point.longitude));
        }
        aMap.addPolyline(options);
    }

    @Override
    public void playTrackAnimation(int arrowId, int startMarkerId, int endMarkerId, float width, boolean useGradient, List<Integer> colors, float zIndex, AnimationCallback callback, com.melvivan.map.LatLng... points) {
        // Only one playback runs at a time: later calls return here until destroy clears
        // movingOverlay.
        if (movingOverlay!=null)
            return;
        final BitmapDescriptor arrowDesc= BitmapDescriptorFactory.fromResource(arrowId);
        // The arrow is centred on its position; the overlay moves this marker along the path.
        final Marker arrowMarker=aMap.addMarker(new MarkerOptions().zIndex(0.3f).
                icon(arrowDesc).anchor(0.5f, 0.5f));
        movingOverlay=new MovingPointOverlay(aMap,arrowMarker);
        // Stays hidden until the start marker's animation ends and makes it visible.
        movingOverlay.setVisible(false);
        final List<LatLng> latLngs=new ArrayList<>(points.length);
        for (com.melvivan.map.LatLng point:points){
            latLngs.add(new LatLng(point.latitude,point.longitude));
        }
        // points must not be empty, because get(0) throws on an empty list.
        final LatLng startPoint=latLngs.get(0);
        final LatLng endPoint=latLngs.get(latLngs.size()-1);
        lastPosition=startPoint;
        // Finds the track index nearest the start point. That entry is replaced by the start
        // point, playback begins there, and lastIndex starts from the same index.
        final Pair<Integer,LatLng> pair=SpatialRelationUtil.calShortestDistancePoint(latLngs,startPoint);
        latLngs.set(pair.first.intValue(),startPoint);
        lastIndex=pair.first;
        // subList is a view taken after the replacement, so its first element is the start point.
        final List<LatLng> newPoints=latLngs.subList(pair.first,latLngs.size());
        movingOverlay.setPoints(newPoints);
        movingOverlay.setTotalDuration(2);
        movingOverlay.setMoveListener(new MovingPointOverlay.MoveListener() {
            @Override
            public void move(double v) {
                final int index=movingOverlay.getIndex();
                final LatLng thisLatLng=movingOverlay.getPosition();
                if (lastPosition==null){
                    lastPosition=thisLatLng;
                }else{
                    // colors is read at lastIndex and at the overlay's current index, so it needs
                    // an entry for every index reached, or get throws.
                    final List<Integer> subList=new ArrayList<>(2);
                    subList.add(colors.get(lastIndex));
                    subList.add(colors.get(index));
                    // Each tick adds one short two-point polyline that blends the previous color
                    // into the current one, so the drawn track grows behind the arrow.
                    drawGradientPolyline(lastPosition,thisLatLng,width,subList,zIndex);
                    lastPosition=thisLatLng;
                    lastIndex=index;
                }
                // showEndMarker ignores repeat calls, so ticks after the end add no further
                // markers.
                if (v<=0){
                    showEndMarker(endPoint,endMarkerId,callback);
                }
            }
        });
        // This runs last because the start marker's animation end makes the arrow visible and
        // starts the move; no ticks arrive before that.
        showStartMarker(startPoint,startMarkerId,callback);
    }

    @Override
    public MapOverlay addPolygonOverlay(float stroke, int color, float zIndex, com.melvivan.map.LatLng... points) {
        final PolygonOptions options=new PolygonOptions();
        // Only stroke width, fill and zIndex are set; the stroke color keeps the options' default.
        options.strokeWidth(stroke)
                .fillColor(color)
                .zIndex(zIndex);
        for (com.melvivan.map.LatLng latLng:points){
            options.add(new LatLng(latLng.latitude,latLng.longitude));
        }
        final Polygon polygon=aMap.addPolygon(options);
        // The wrapper lets callers recolor, hide or remove the polygon later.
        return new GaodePolygon(polygon);
    }

    @Override
    public void moveToPosition(com.melvivan.map.LatLng latLng) {
        // Recenters without animation and keeps zoom, tilt and bearing.
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latLng.latitude,latLng.longitude)));
    }

    @Override
    public int getMapType() {
        // Returns AMap's own map type value; setMapType passes values straight through as well.
        return aMap.getMapType();
    }

    @Override
    public void setMapType(int type) {
        aMap.setMapType(type);
    }

    @Override
    public MapMarker addMarker(int iconId, float anchorX, float anchorY, boolean draggable, boolean visible, com.melvivan.map.LatLng target) {
        final MarkerOptions options=new MarkerOptions();
        // Markers share zIndex 0.3 with the track arrow and the start and end markers.
        options.anchor(anchorX,anchorY)
                .visible(visible)
                .draggable(draggable)
                .position(new LatLng(target.latitude,target.longitude))
                .zIndex(0.3f)
                .icon(BitmapDescriptorFactory.fromResource(iconId));
        final Marker marker =aMap.addMarker(options);
        return new GaodeMarker(marker);
    }

    @Override
    public void clear() {
        // Removes every overlay from the map, but endMarker, startMarker and movingOverlay keep
        // their references.
        aMap.clear();
    }

    @Override
    public MapMarker addMarkerView(View view, float anchorX, float anchorY,boolean draggable, boolean visible, com.melvivan.map.LatLng target) {
        final MarkerOptions options=new MarkerOptions();
        options.anchor(anchorX,anchorY)
                .visible(visible)
                .draggable(draggable)
                .zIndex(0.3f)
                .position(new LatLng(target.latitude,target.longitude))
                .icon(BitmapDescriptorFactory.fromView(view));
        final Marker marker=aMap.addMarker(options);
        return new GaodeMarker(marker);
    }

    @Override
    public void destroy() {
        // Stops routing location results to the map before the overlay is torn down.
        locationListener=null;
        if (movingOverlay!=null){
            // The move listener is detached first so that no tick runs against the destroyed
            // overlay. Clearing movingOverlay lets playTrackAnimation pass its guard again.
            movingOverlay.setMoveListener(null);
            movingOverlay.destroy();
            movingOverlay=null;
        }
    }

    @Override
    public CameraPosition2 getCameraPosition() {
        // Reads the live camera and copies it into the reused cameraCache, creating the object and
        // its target only on first use.
        final CameraPosition gaPosition=aMap.getCameraPosition();
        if (cameraCache==null){
            cameraCache=new CameraPosition2();
        }
        if (cameraCache.target==null){
            cameraCache.target=new com.melvivan.map.LatLng(gaPosition.target.latitude,gaPosition.target.longitude);
        }else{
            cameraCache.target.latitude=gaPosition.target.latitude;
            cameraCache.target.longitude=gaPosition.target.longitude;
        }
        cameraCache.bearing=gaPosition.bearing;
        // followUser takes AMap's isAbroad flag.
        cameraCache.followUser=gaPosition.isAbroad;
        cameraCache.tilt =gaPosition.tilt;
        cameraCache.zoom=gaPosition.zoom;
        return cameraCache;
    }

    @Override
    public void takeScreenShot(MapScreenShotListener listener) {
        // A null listener still requests the shot; the result is then discarded.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                if (listener!=null)
                    listener.onMapScreenShot(bitmap);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (listener!=null)
                    listener.onMapScreenShot(bitmap,status);
            }
        });
    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        // A null listener removes the AMap listener. Otherwise both callbacks receive
        // listenerCameraCache, refreshed from AMap's position.
        if (listener==null){
            aMap.setOnCameraChangeListener(null);
        }else{
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    listener.onCameraChange(updateCameraCache(cameraPosition));
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    final CameraPosition2 position2=updateCameraCache(cameraPosition);
                    listener.onCameraChangeFinish(position2);
                }
            });
        }
    }

    @Override
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        // A null listener unregisters; otherwise the AMap load event is forwarded.
        if (listener==null){
            aMap.setOnMapLoadedListener(null);
        }else{
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    @NonNull
    private CameraPosition2 updateCameraCache(CameraPosition position) {
        if (listenerCameraCache==null){
            listenerCameraCache=new CameraPosition2();
        }
        listenerCameraCache.zoom=position.zoom;
        listenerCameraCache.tilt=position.tilt;
        listenerCameraCache.followUser=position.isAbroad;
        listenerCameraCache.bearing=position.bearing;
        if (listenerCameraCache.target==null){
            listenerCameraCache.target=new com.melvivan.map.LatLng(position.target.latitude,position.target.longitude);
        }else{
            listenerCameraCache.target.latitude=position.target.latitude;
            listenerCameraCache.target.longitude=position.target.longitude;
        }
        return listenerCameraCache;
    }

    private LatLngBounds buildBounds(com.melvivan.map.LatLng[] latLngs){
        final LatLngBounds.Builder builder=LatLngBounds.builder();
        for (com.melvivan.map.LatLng latLng:latLngs){
            builder.include(new LatLng(latLng.latitude,latLng.longitude));
        }
        return builder.build();
    }

    /**
     * Does nothing when no shared fence client exists. Every call adds new shapes, so calling it
     * twice draws each fence twice.
     */
    public void drawFences(){
        // The fence client comes from a shared static holder, so the drawing reflects whatever
        // fences it holds when this is called.
        final GeoFenceClient fenceClient=SharedHolder.sharedInstance;
        if (fenceClient==null){
            return;
        }
        for (GeoFence geoFence:fenceClient.getAllGeoFence()){
            drawFence(geoFence);
        }
    }

    private void drawFence(GeoFence geoFence){
        final int type=geoFence.getType();
        // Types are matched by the GeoFence constants and by the literals 3 and 2; any other type
        // draws nothing.
        switch (type){
            case GeoFence.TYPE_POLYGON:
            case 3:
                drawFencePolygons(geoFence);
                break;
            case GeoFence.TYPE_ROUND:
            case 2:
                drawFenceCircle(geoFence);
                break;
        }
    }

    /**
     * 画平面封闭围径
     */
    private void drawFencePolygons(GeoFence geoFence){
        // A fence may hold several point lists; each non-null list becomes its own polygon.
        List<List<DPoint>> pointLists=geoFence.getPointList();
        if (pointLists==null||pointLists.isEmpty())
            return;
        for (List<DPoint> points:pointLists){
            if (points==null)
                continue;
            final List<LatLng> latLngs=new ArrayList<>();
            final PolygonOptions options=new PolygonOptions();
            for (DPoint dPoint:points){
                latLngs.add(new LatLng(dPoint.getLatitude(),dPoint.getLongitude()));
            }
            options.addAll(latLngs);
            // zIndex 100 draws fences above overlays with a lower zIndex, such as markers at 0.3.
            options.zIndex(100);
            options.fillColor(context.getResources().getColor(R.color.fenced_fill));
            options.strokeColor(context.getResources().getColor(R.color.fenced_stroke));
            options.strokeWidth(5);
            aMap.addPolygon(options);
        }
    }

    /**
     * 画圆形封闭围径
     */
    private void drawFenceCircle(GeoFence geoFence){
        final CircleOptions circleOptions=new CircleOptions();
        circleOptions.fillColor(context.getResources().getColor(R.color.fenced_fill));
        circleOptions.strokeColor(context.getResources().getColor(R.color.fenced_stroke));
        circleOptions.strokeWidth(5);
        circleOptions.zIndex(100);
        // The radius comes straight from the fence; AMap circles take it in metres.
        circleOptions.radius(geoFence.getRadius());
        final DPoint point=geoFence.getCenter();
        circleOptions.center(new LatLng(point.getLatitude(),point.getLongitude()));
        aMap.addCircle(circleOptions);
    }

    public void bindLocationSource(final LocationSourceHandler locationSource){
        // AMap calls activate when my-location is switched on. The listener it passes is stored so
        // that locationCallback can push positions to the map.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener listener) {
                locationListener=listener;
                if (locationSource!=null){
                    locationSource.activate(locationCallback);
                }
            }

            @Override
            public void deactivate() {
                // deactivate leaves locationListener set; only destroy clears it.
                if (locationSource!=null){
                    locationSource.deactivate();
                }
            }
        });
    }

    public void enableMyLocation(boolean enabled){
        // Enabling this makes AMap use the source set by bindLocationSource.
        aMap.setMyLocationEnabled(enabled);
    }

    /**
     * Bridges handler results to AMap. Only the Android location inside each result is passed on,
     * and nothing is passed while no listener is stored.
     */
    private final LocationSourceHandler.LocationCallback2 locationCallback=new LocationSourceHandler.LocationCallback2() {
        @Override
        public void onLocationChanged(LocationResult2 locationResult) {
            if (locationListener!=null){
                locationListener.onLocationChanged(locationResult.getLocation().location);
            }
        }
    };

    /**
     * Each call adds a separate two-point polyline; these accumulate on the map until clear.
     */
    private void drawGradientPolyline(LatLng last, LatLng current, float width, List<Integer> colorValues, float zIndex) {
        final PolylineOptions options=new PolylineOptions();
        options.zIndex(zIndex)
                .width(width)
                .colorValues(colorValues)
                .useGradient(true)
                .lineCapType(PolylineOptions.LineCapType.LineCapRound)
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .add(last,current);
        aMap.addPolyline(options);
    }

    private void showEndMarker(LatLng target, @DrawableRes int iconId, final AnimationCallback callback) {
        // This guard makes the end marker appear once, however many ticks report the end.
        if (endMarker!=null)
            return;
        final MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(iconId)).
                zIndex(0.3f).position(target).anchor(0.55f, 0.9f);
        endMarker = aMap.addMarker(options);
        // Scales from 0 to full size in 500 ms with an overshoot, so the pin pops in.
        final ScaleAnimation animation=new ScaleAnimation(0,1,0,1);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        endMarker.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                // The moving arrow is removed as soon as the end marker starts to appear.
                movingOverlay.removeMarker();
            }

            @Override
            public void onAnimationEnd() {
                if (callback!=null)
                    callback.onFinish();
            }
        });
        endMarker.startAnimation();
    }

    private void showStartMarker(LatLng start, @DrawableRes int iconId, final AnimationCallback callback) {
        // Returns at once if a start marker already exists; only the animation end below starts
        // the move.
        if (startMarker!=null)
            return;
        final MarkerOptions options=new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(iconId)).
                zIndex(0.3f).position(start).anchor(0.55f,0.9f);
        startMarker=aMap.addMarker(options);
        final ScaleAnimation animation=new ScaleAnimation(0,1,0,1);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        startMarker.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                if (callback!=null)
                    callback.onStart();
                // The overlay may have been destroyed during the 500 ms animation; in that case
                // there is nothing to start.
                if (movingOverlay==null)
                    return;
                movingOverlay.setVisible(true);
                movingOverlay.startSmoothMove();
            }
        });
        startMarker.startAnimation();
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled) {
        // These setters pass straight to the map's UiSettings, which the constructor fetches once.
        uiSettings.setAllGesturesEnabled(enabled);
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        uiSettings.setZoomControlsEnabled(enabled);
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        uiSettings.setZoomGesturesEnabled(enabled);
    }

    @Override
    public void setScaleControlsEnabled(boolean enabled) {
        uiSettings.setScaleControlsEnabled(enabled);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        uiSettings.setRotateGesturesEnabled(enabled);
    }

    @Override
    public void setLogoBottomMargin(int margin) {
        uiSettings.setLogoBottomMargin(margin);
    }

    @Override
    public void setMyLocationButtonEnabled(boolean visible) {
        uiSettings.setMyLocationButtonEnabled(visible);
    }
}
