/*
 * Draws a ride on a Gaode map inside the shared BaseMapFragment screen. initMapView creates the
 * map view and onViewCreated wires its MapController. Once the map loads, the saved GPS track is
 * requested and drawn by showGpsTrack, and live points from showRidingMeta then extend the route
 * one segment at a time. lastLocation, the route's last point, links route drawing, recentering
 * and the camera-stop check. The inherited zoomLevel (0, 1 or 2) decides whether new points move
 * the camera. Team members appear as avatar markers in memberMarkers, and pendingMemberMarkers
 * covers avatars that are still loading.
 */
package com.melvivan.module.riding.map;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.entities.MemberLocation;
import com.melvivan.map.LatLng;
import com.melvivan.map.gaode.GaodeMapView;
import com.melvivan.model.CallData;
import com.melvivan.module.riding.BaseMapFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.elnoto.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.image.CircleCropTransform;
import com.bumptech.glide.Glide;
import app.map.CameraPosition2;
import app.map.MapController;
import app.map.MapMarker;

import app.util3.AndroidUtils;
import app.util3.GeoUtils;
import app.util3.Logger2;

public class GaodeMapWrapperFragment extends BaseMapFragment
    implements MapController.OnMapLoadedListener, MapController.OnCameraChangeListener{
  private final Logger2 logger = new Logger2("GaodeMapFragment");
  private GaodeMapView mapView;
  private MapController aMapWrapper;
  private MapMarker startMarker, endMarker;
  private LatLng lastLocation;
  private int routeWidth, routeColor;
  private Map<String, MapMarker> memberMarkers;
  /**
   * Accounts whose marker is being built while the avatar loads, mapped to their latest position;
   * an entry also shows that a load is already running for that account.
   */
  private final Map<String, LatLng> pendingMemberMarkers = new HashMap<>();
  //我的位置，在定位回调里更新
  private LatLng fallbackLocation;

  public static GaodeMapWrapperFragment newInstance(Bundle args) {
    GaodeMapWrapperFragment fragment = new GaodeMapWrapperFragment();
    if(args != null){
      fragment.setArguments(args);
    }
    return fragment;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Relies on initMapView having already created mapView; saved map state is handed to it before
    // the controller is wired.
    mapView.onCreate(savedInstanceState);
    initAMapWrapper();
  }

  @Override protected void initMapView(ViewGroup root) {
    mapView = new GaodeMapView(getContext());
    root.addView(mapView);
  }

  private void initAMapWrapper() {
    // The wrapper is taken from the current map view, and the load listener is registered on every
    // view creation. Markers and the last point of a previous map view are dropped.
    aMapWrapper = mapView.getAMapWrapper();
    startMarker = null;
    endMarker = null;
    lastLocation = null;
    if(memberMarkers != null){
      memberMarkers.clear();
    }
    aMapWrapper.setOnMapLoadedListener(this);
  }

  @Override protected void onSatelliteClick() {
    if(aMapWrapper != null){
      // Only types 1 and 2 switch into each other; any other value leaves both the map and the
      // icon unchanged.
      int mapType = aMapWrapper.getMapType();
      if(mapType == 1){
        aMapWrapper.setMapType(2);
        setSatelliteIcon(R.drawable.riding_map_satellite_icon);
      }else if(mapType == 2){
        aMapWrapper.setMapType(1);
        setSatelliteIcon(R.drawable.map_type_normal);
      }
    }
  }

  @Override protected void onLocateClick() {
    // Transitions: 1 goes to 0 with only an icon change, while 0 goes to 1 and 2 goes to 0, both
    // recentering on the route end or on the fallback location.
    if(zoomLevel == 1){
      zoomLevel = 0;
      setLocationIcon(R.drawable.map_direction_icon);
    }else if(zoomLevel == 0){
      zoomLevel = 1;
      setLocationIcon(R.drawable.riding_map_location);
      //定位到当前位置
      recenterCamera();
    }else if(zoomLevel == 2){
      zoomLevel = 0;
      recenterCamera();
      setLocationIcon(R.drawable.map_direction_icon);
    }
  }

  @Override protected void onLocationReady(double latitude, double longitude) {
    GpsMetaBean bean = new GpsMetaBean();
    bean.lat = latitude;
    bean.lon = longitude;
    // The fix is shown with the end marker and kept as fallbackLocation; lastLocation is left
    // alone, so the route still begins at the first riding point.
    updateEndMarker(bean);
    fallbackLocation = new LatLng(bean.lat, bean.lon);
    aMapWrapper.moveToPosition(fallbackLocation);
  }

  @Override protected void onRefreshTimeout() {
    super.onRefreshTimeout();
    logger.log("onPauseEvent 清除操作========>");
    //清除GPS轨迹信息
    if(aMapWrapper != null){
      // Removes everything drawn; the marker fields and lastLocation are reset to match, so the
      // next point counts as a new first point and new markers get added.
      aMapWrapper.clear();
    }
    startMarker = null;
    endMarker = null;
    if(memberMarkers!= null){
      memberMarkers.clear();
    }
    lastLocation = null;
  }

  @Override protected void onGroupToggled(boolean enterRoom) {
    // Member markers are hidden or shown rather than removed, so they are reused when the room is
    // entered again.
    if (memberMarkers != null && memberMarkers.size() > 0) {
      for (String account : memberMarkers.keySet()) {
        MapMarker marker = memberMarkers.get(account);
        if (marker != null) {
          marker.setVisible(enterRoom);
        }
      }
    }
  }

  @Override public void onItemLongClick(View view, int position) {
    // Moves the camera to the long-pressed member's last reported position; nothing happens if
    // that member has no location yet.
    CallData.SimpleUserInfo userInfo = roomMembers.get(position);
    if (userInfo != null) {
      ConcurrentHashMap<String, MemberLocation> memberLocations =
          ChatRoomUtils.getInstance().getMemberLocations();
      if (memberLocations != null && memberLocations.size() > 0) {
        MemberLocation memberLocation = memberLocations.get(userInfo.getAccount());
        if (memberLocation != null && aMapWrapper != null) {
          LatLng latLng = new LatLng(memberLocation.lat, memberLocation.lon);
          aMapWrapper.moveToPosition(latLng);
        }
      }
    }
  }

  @Override public void onItemClick(View view, int position) {
  }

  @Override public void showRidingMeta(RidingMetaBean ridingMeta) {
    super.showRidingMeta(ridingMeta);
    if(ridingMeta != null){
      // Copied into a GpsMetaBean so live points go through the same marker code as track points.
      GpsMetaBean bean = new GpsMetaBean();
      bean.lat = ridingMeta.lat;
      bean.lon = ridingMeta.lon;
      updateRouteLocation(bean);
    }
  }

  private void updateRouteLocation(GpsMetaBean gpsData) {
    // A NaN coordinate is dropped without touching the markers or lastLocation.
    if (Double.isNaN(gpsData.lon) || Double.isNaN(gpsData.lat)) return;
    if (lastLocation == null) {
      // First point: both markers are placed on it and no line is drawn yet.
      lastLocation = new LatLng(gpsData.lat, gpsData.lon);
      updateStartMarker(gpsData);
      updateEndMarker(gpsData);
    } else {
      LatLng currentLocation = new LatLng(gpsData.lat, gpsData.lon);
      // Each later point adds a two-point segment from the previous one; points P1, P2 and P3 give
      // segments P1-P2 and P2-P3, with the start marker at P1 and the end marker at P3.
      aMapWrapper.addPolyline(routeWidth, routeColor, 1, false, lastLocation, currentLocation);
      // Tilt, zoom and bearing are read first so that following the point keeps the user's view;
      // mode 0 animates over 1000 ms, mode 1 uses animateCamera, and mode 2 leaves the camera
      // where it is.
      CameraPosition2 viewCameraPosition = aMapWrapper.getCameraPosition();
      updateEndMarker(gpsData);
      lastLocation = currentLocation;
      if (zoomLevel == 0) {
        aMapWrapper.animateCameraWithCallback(currentLocation, viewCameraPosition.tilt,
            viewCameraPosition.zoom, viewCameraPosition.bearing, 1000, null);
      } else if (zoomLevel == 1) {
        aMapWrapper.animateCamera(currentLocation, viewCameraPosition.tilt, viewCameraPosition.zoom, viewCameraPosition.bearing);
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    mapView.onPause();
  }
  @Override public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  @SuppressLint("InflateParams")
  private void createMemberMarker(MemberLocation memberLocation, LatLng latLng, String account) {
    // Inflated without a parent, hence the suppressed InflateParams; the view becomes the marker
    // image once the avatar has loaded or failed.
    View view = requireActivity().getLayoutInflater().
        inflate(R.layout.item_member_marker_layout,null);
    final ImageView avatar = view.findViewById(R.id.riding_member_icon);
    logger.log("getMemberMarkerBitmap--url==" + memberLocation.iconUrl);
    Glide.with(this).load(memberLocation.iconUrl)
        .transform(new CircleCropTransform(getContext())).placeholder(R.drawable.user_avatar_default)
        .listener(new RequestListener<Drawable>() {
          @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
              boolean isFirstResource) {
            logger.log("onException--------------");
            // A failed load still places the marker, using the default avatar; after destruction
            // nothing is added to the map.
            if (isDestroyed) return false;
            avatar.setImageResource(R.drawable.user_avatar_default);
            putMemberMarker(view, latLng, account);
            return false;
          }

          @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
              DataSource dataSource, boolean isFirstResource) {
            // Returning true tells Glide that this code has already put the drawable on the
            // ImageView.
            if (isDestroyed) return true;
            avatar.setImageDrawable(resource);
            putMemberMarker(view, latLng, account);
            return true;
          }
        })
        .into(avatar);
  }

  private void putMemberMarker(View view, LatLng latLng, String account) {
    // A position that arrived during loading replaces the one the load started with; removing the
    // entry also ends the in-flight state for this account.
    LatLng latest = pendingMemberMarkers.remove(account);
    if (latest != null) latLng = latest;
    if (aMapWrapper == null) return;
    // If the account already has a marker, it is moved instead of being added a second time.
    MapMarker existing = memberMarkers.get(account);
    if (existing != null) {
      existing.setPosition(latLng);
      return;
    }
    MapMarker marker =
        aMapWrapper.addMarkerView(view, 0.55f, 0.55f, false, true, latLng);
    memberMarkers.put(account, marker);
  }

  @Override
  protected synchronized void onMemberLocationUpdate() {
    //根据更新的队员位置，更新地图上的icon
    logger.log("updateMemberLocation ");
    ConcurrentHashMap<String, MemberLocation> memberLocations =
        ChatRoomUtils.getInstance().getMemberLocations();
    if (memberLocations != null && memberLocations.size() > 0) {
      if (roomMembers != null && roomMembers.size() > 0) {
        // Room members are joined to reported locations by account, and each member's avatar URL
        // is copied onto the location; members without a location are skipped.
        for (CallData.SimpleUserInfo userInfo : roomMembers) {
          MemberLocation memberLocation = memberLocations.get(userInfo.getAccount());
          if (memberLocation != null) {
            memberLocation.iconUrl = userInfo.getAvatar();
            updateMemberMarker(memberLocation);
          }
        }
      }
    }
  }

  private void updateMemberMarker(MemberLocation memberLocation) {
    if (memberMarkers == null) {
      memberMarkers = new HashMap<>();
    }
    logger.log("addMemberMarkerToMap " + memberLocation);
    // Example: an update at A with no marker starts a load and stores A as pending; an update at B
    // before the load finishes only replaces the pending value, because put returns A; the
    // finished load then places the marker at B.
    MapMarker marker = memberMarkers.get(memberLocation.account);
    LatLng latLng = new LatLng(memberLocation.lat, memberLocation.lon);
    if (marker != null) {
      marker.setPosition(latLng);
    } else if (pendingMemberMarkers.put(memberLocation.account, latLng) == null) {
      createMemberMarker(memberLocation, latLng, memberLocation.account);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
    if(memberMarkers != null){
      memberMarkers.clear();
      memberMarkers = null;
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    mapView.saveInstanceState(outState);
  }

  @Override public void onMapLoaded() {
    // The route style is set before the track is requested, because live segments drawn by
    // updateRouteLocation use routeWidth and routeColor.
    initRouteStyle();
    presenter.requestGpsTrack();
    aMapWrapper.setZoomControlsEnabled(false);//禁止缩放按钮
    aMapWrapper.setMyLocationButtonEnabled(false);//定位按钮自定义
    aMapWrapper.setRotateGesturesEnabled(false);//禁止旋转手势
    aMapWrapper.setOnCameraChangeListener(this);
    aMapWrapper.setZoom(zoom);
    // Only while in a chat room are members drawn once from the current locations and then kept
    // updated through the subscription.
    if (ChatRoomUtils.getInstance().isEnterRoom()) {
      onMemberLocationUpdate();
      subscribeMemberLocation();
    }
  }

  private void initRouteStyle(){
    routeWidth = AndroidUtils.dp2px(requireContext(), 5);
    routeColor = Color.parseColor("#50d3fa");
  }

  @Override public void onCameraChange(CameraPosition2 cameraPosition) {
  }

  /**
   * A camera that stops within 20 (GeoUtils.calculateDistance) of the last route point puts the
   * fragment in mode 0 unless it is in follow mode 1, and anything farther puts it in mode 2. This
   * is how panning away stops follow mode.
   */
  @Override public void onCameraChangeFinish(CameraPosition2 cameraPosition) {
    if(lastLocation != null){
      LatLng cameraTarget = cameraPosition.target;
      float distance = GeoUtils.calculateDistance(cameraTarget.latitude, cameraTarget.longitude,
          lastLocation.latitude, lastLocation.longitude);
      if(distance < 20){
        if(zoomLevel != 1){
          zoomLevel = 0;
          setLocationIcon(R.drawable.map_direction_icon);
        }
      }else {
        if(zoomLevel != 2){
          zoomLevel = 2;
        }
        // The location icon is set on every far stop, not only on the change to mode 2.
        setLocationIcon(R.drawable.riding_map_location);
      }
    }else {
      //初次还没有定位时
      if(zoomLevel == 0){
        setLocationIcon(R.drawable.riding_map_location);
      }
    }
  }

  private void recenterCamera() {
    if (aMapWrapper == null) return;
    // The route end takes priority over the plain location fix; nothing happens while neither is
    // known, and the current tilt, zoom and bearing are kept for a 700 ms animation.
    LatLng target = lastLocation != null ? lastLocation : fallbackLocation;
    if (target == null) return;
    CameraPosition2 cameraPosition = aMapWrapper.getCameraPosition();
    aMapWrapper.animateCameraWithCallback(target, cameraPosition.tilt,
        cameraPosition.zoom, cameraPosition.bearing, 700, null);
  }

  @Override public void showGpsTrack(List<GpsMetaBean> gpsList) {
    if(isDestroyed || getContext() == null) return;
    if(gpsList != null && gpsList.size() > 0 && aMapWrapper != null){
      // A one-point track returns without drawing and without calling startLocation, while an
      // empty or null track, or a missing map, goes to startLocation.
      if(gpsList.size() < 2) return;
      int listSize = gpsList.size();
      logger.log("listSize="+listSize);
      //起始点和终点图标
      updateStartMarker(gpsList.get(0));
      updateEndMarker(gpsList.get(listSize - 1));
      //构建轨迹线
      LatLng[] gpsLatLng = new LatLng[gpsList.size()];
      int count = gpsList.size();
      for (int i = 0; i < count; i++) {
        GpsMetaBean bean = gpsList.get(i);
        gpsLatLng[i] = new LatLng(bean.lat, bean.lon);
      }
      // The whole track is drawn as one polyline with the same width and colour as live segments.
      aMapWrapper.addPolyline(
          AndroidUtils.dp2px(getContext(), 5),
          Color.parseColor("#50d3fa"),
          1,
          false,
          gpsLatLng);

      CameraPosition2 cameraPosition= aMapWrapper.getCameraPosition();
      LatLng latLng = new LatLng(gpsList.get(gpsList.size()-1).lat,gpsList.get(gpsList.size()-1).lon);
      // Bearing is reset to 0 here, and the setZoom(16) that follows replaces the zoom used in
      // this move.
      aMapWrapper.moveCamera(latLng,cameraPosition.tilt,cameraPosition.zoom,0);//移动至最后点
      // Live points continue from the track end, so the first live point is joined to it by a
      // segment.
      lastLocation = latLng;
      aMapWrapper.setZoom(16);
    }
    else {
      startLocation();
    }
  }

  private void updateStartMarker(GpsMetaBean gpsData) {
    // Created once per map state and moved afterwards, so repeated calls do not stack start
    // markers.
    if (startMarker == null) {
      LatLng currentLocation = new LatLng(gpsData.lat, gpsData.lon);
      startMarker =  aMapWrapper.addMarker(R.drawable.map_start_icon, 0.5f, 0.5f, false, true,
          currentLocation);
    } else {
      startMarker.setPosition(new LatLng(gpsData.lat, gpsData.lon));
    }
  }

  private void updateEndMarker(GpsMetaBean gpsData) {
    LatLng currentLocation = new LatLng(gpsData.lat, gpsData.lon);
    // Same create-once pattern with its own icon; onLocationReady also moves this marker to the
    // plain location fix.
    if (endMarker == null) {
      endMarker =  aMapWrapper.addMarker(R.drawable.start_point, 0.5f, 0.5f, false, true,
          currentLocation);
    } else {
      endMarker.setPosition(currentLocation);
    }
  }
}
