/*
 * Draws a ride on an AMap MapView. It replays a stored track as a polyline with start and position
 * markers, extends the line one segment per live riding update, and shows avatar markers for
 * chat-room members. onViewCreated obtains the map and waits for onMapLoaded, which styles the
 * line, requests the stored track, turns off built-in controls and registers the camera listener.
 * The inherited mapType value, 0, 1 or 2, is switched by the locate button and by camera moves,
 * and decides how each live update moves the camera. Member avatars load asynchronously with
 * Glide; addMemberMarker then turns the inflated view into a marker keyed by account in
 * memberMarkers.
 */
package com.elnoto.module.riding.map;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.bumptech.glide.Glide;
import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.application.GlideRequests;
import com.melvivan.application.ImageRequestBuilder;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.elnoto.engine.image.CircleTransform;
import com.elnoto.entities.MemberLocation;
import com.elnoto.module.riding.BaseMapFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GaodeMapFragment extends BaseMapFragment implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {
    public static GaodeMapFragment newInstance() {
        return new GaodeMapFragment();
    }

    private MapView mapView;
    /**
     * One marker for the current position, created on the first fix and moved afterwards.
     */
    private Marker locationMarker;
    //保存用于刷新UI的经纬度
    private LatLng lastLatLng;
    private Marker startMarker;
    /**
     * Created lazily by drawTrack, which adds every valid track point to it before adding it to
     * the map.
     */
    private PolylineOptions polylineOptions;
    /**
     * Width and color of live segments, set in onMapLoaded: width is 4 dp converted to pixels.
     */
    private int lineWidth;
    private int lineColor;
    AMap aMap;
    /**
     * Member markers keyed by account; created lazily in addMemberMarkerToMap and cleared and
     * nulled in onDestroy.
     */
    Map<String, Marker> memberMarkers;

    Logger logger = new Logger("GaodeMapFragment");

    @Override
    protected final void attachContent(ViewGroup parent) {
        // The map view is built with the application context and added into the container supplied
        // by the base class.
        mapView = new MapView(getContext().getApplicationContext());
        parent.addView(mapView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MapView needs the fragment lifecycle forwarded to it; onCreate comes here, and resume,
        // pause, low memory, save state and destroy are forwarded further down.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setOnMapLoadedListener(this);
    }


    @Override
    protected final void onSatelliteClick() {
        if (aMap != null) {
            //判断地图的模式
            int mapType = aMap.getMapType();
            if (mapType == AMap.MAP_TYPE_NORMAL) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                setSatelliteIcon(R.drawable.riding_map_satellite_icon);
            } else if (mapType == AMap.MAP_TYPE_SATELLITE) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                setSatelliteIcon(R.drawable.map_type_normal);
            }
        }
    }

    @Override
    protected final void onLocateClick() {
        if (mapType == 1) {
            mapType = 0;
            setLocationIcon(R.drawable.map_direction_icon);
        } else if (mapType == 0) {
            mapType = 1;
            setLocationIcon(R.drawable.riding_map_location);
            moveToTarget();
        } else if (mapType == 2) {
            mapType = 0;
            //回到当前位置
            moveToTarget();
            setLocationIcon(R.drawable.map_direction_icon);
        }
    }


    /**
     * Latest fix from onLocationChanged, used to recenter only when no riding position exists yet.
     */
    private LatLng targetLatLng;

    private void moveToTarget() {
        if (aMap == null) return;
        //最终转化的经纬度
        LatLng latLng = null;
        // The riding position wins over the located position, so during a ride the camera returns
        // to the track end.
        if (lastLatLng != null) {//移动到行驶位置的最后一个经纬度
            latLng = lastLatLng;
        } else if (targetLatLng != null) {//表示定位的位置
            latLng = targetLatLng;
        }
        if (latLng != null) {
            CameraPosition cameraPosition = aMap.getCameraPosition();
            // Keeps the current zoom and tilt, resets bearing to 0 and animates over 700 ms; with
            // neither position known nothing happens.
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, cameraPosition.zoom, cameraPosition.tilt, 0)), 700, null);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        logger.debug("onCameraChangeFinish====" + mapType + "; ==" + (lastLatLng == null));
        // calculateLineDistance returns meters, so a camera that settles within 20 m of the last
        // riding point counts as centered: mode 2 falls back to 0 while mode 1 is kept. A pan of,
        // say, 150 m sets mode 2, after which live updates stop moving the camera. Only the
        // assignment is conditional; the icon change runs for every far move.
        if (lastLatLng != null) {
            //判断两个距离是否<20
            float distance = AMapUtils.calculateLineDistance(cameraPosition.target, lastLatLng);
            if (distance < 20) {
                logger.debug("onCameraChangeFinish====111");
                if (mapType != 1) {
                    mapType = 0;
                    setLocationIcon(R.drawable.map_direction_icon);
                }
            } else {
                logger.debug("onCameraChangeFinish====2222");
                if (mapType != 2)
                    mapType = 2;
                setLocationIcon(R.drawable.riding_map_location);
            }
        } else {
            // Before any riding position exists only the icon changes, and only in mode 0.
            if (mapType == 0)
                setLocationIcon(R.drawable.riding_map_location);
        }
        logger.debug("onCameraChangeFinish===mDirectionMode=" + mapType);
    }

    @Override
    public final void onRidingMetaUpdate(RidingMetaBean metaBean) {
        super.onRidingMetaUpdate(metaBean);
        if (metaBean != null) {
            GpsMetaBean gpsMetaBean = new GpsMetaBean();
            gpsMetaBean.lat = metaBean.lat;
            gpsMetaBean.lon = metaBean.lon;
            //经纬度无效时不处理
            if (Double.isNaN(gpsMetaBean.lon) || Double.isNaN(gpsMetaBean.lat)) {
                return;
            }
            // The first valid fix places the start and position markers but draws no line, since a
            // segment needs two points.
            if (lastLatLng == null) {
                lastLatLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
                updateStartMarker(gpsMetaBean);
                updateLocationMarker(gpsMetaBean);
                return;
            }
            LatLng latLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
            // Each later fix adds its own two-point polyline from the previous fix, so a live
            // track is a chain of short lines.
            aMap.addPolyline(new PolylineOptions()
                    .width(lineWidth).color(lineColor)
                    .zIndex(1f)
                    .add(lastLatLng, latLng));
            CameraPosition cameraPosition = aMap.getCameraPosition();
            //保存记录行驶的最后经纬度
            updateLocationMarker(gpsMetaBean);
            lastLatLng = latLng;
            // Mode 0 recenters with bearing reset to 0 over 1000 ms, mode 1 recenters keeping the
            // current bearing with the default duration, and mode 2 leaves the camera where the
            // user moved it.
            if (mapType == 0) {//处于方向锁定模式
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, cameraPosition.zoom, cameraPosition.tilt, 0)), 1000, null);
            } else if (mapType == 1) {//处于跟随模式
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing)));
            }
        }
    }

    @Override
    public void onMapLoaded() {
        lineWidth = DensityUtils.dpToPx(getContext().getApplicationContext(), 4);
        lineColor = Color.parseColor("#50d3fa");
        // The stored track is requested only once the map has loaded, so drawing it finds aMap
        // ready.
        ridingPresenter.requestTrackData();
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        aMap.setOnCameraChangeListener(this);
        // zoomLevel is inherited from the base class.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        // Member markers are set up only when the chat room has already been entered.
        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            onMapReady();
            subscribeMemberLocation();
        }
    }

    @Override
    protected final void onLocationChanged(double latitude, double longitude) {
        // A located fix moves the position marker and jumps the camera without animation; it is
        // kept as targetLatLng for moveToTarget.
        GpsMetaBean gpsMetaBean = new GpsMetaBean();
        gpsMetaBean.lat = latitude;
        gpsMetaBean.lon = longitude;
        updateLocationMarker(gpsMetaBean);
        targetLatLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(targetLatLng));
    }

    @Override
    public final void drawTrack(List<GpsMetaBean> listTrackData) {
        if (destroyed) return;

        // With no track or no map the base class's initLocation runs instead, so the map shows the
        // current location.
        if (listTrackData == null || listTrackData.size() <= 0 || aMap == null) {
            //刷新定位
            initLocation();
            return;
        }
        int listSize = listTrackData.size();
        //如果size小于2，不再绘制
        if (listSize < 2) return;
        if (polylineOptions == null) {
            polylineOptions = new PolylineOptions()
                    .width(DensityUtils.dpToPx(getContext(), 4))
                    .color(Color.parseColor("#50d3fa"))
                    .zIndex(1f);
        }
        logger.debug("listSize=" + listSize);
        if (listSize > 1) {
            GpsMetaBean gpsMetaBean = listTrackData.get(0);
            updateStartMarker(gpsMetaBean);
            //绘制终点经纬度
            updateLocationMarker(listTrackData.get(listSize - 1));
        }
        for (GpsMetaBean gpsMetaBean : listTrackData) {
            //经纬度无效时跳过
            if (Double.isNaN(gpsMetaBean.lon) || Double.isNaN(gpsMetaBean.lat)) {
                continue;
            }
            LatLng latLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
            polylineOptions.add(latLng);
        }
        aMap.addPolyline(polylineOptions);
        CameraPosition cameraPosition = aMap.getCameraPosition();
        int lastIndex = listTrackData.size() - 1;
        // Walks back from the end past points with a NaN coordinate; e.g. in a 10-point list whose
        // last two are NaN, lastIndex stops at 7.
        while (lastIndex >= 0 && (Double.isNaN(listTrackData.get(lastIndex).lat)
                || Double.isNaN(listTrackData.get(lastIndex).lon))) {
            lastIndex--;
        }
        if (lastIndex < 0) return;
        //记录最后一个位置
        LatLng lastLatLng = new LatLng(listTrackData.get(lastIndex).lat,
                listTrackData.get(lastIndex).lon);
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lastLatLng, cameraPosition.zoom, cameraPosition.tilt, 0)), 700, null);
        // Stored so the next live update continues the line from the end of the drawn track.
        this.lastLatLng = lastLatLng;
    }

    private void updateLocationMarker(GpsMetaBean gpsMetaBean) {
        // The icon is anchored at its center, so the marker's middle sits on the coordinate.
        if (locationMarker == null) {
            LatLng latLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
            MarkerOptions markerOptions = new MarkerOptions();
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_icon);
            markerOptions.icon(descriptor);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.position(latLng);
            markerOptions.visible(true);
            markerOptions.draggable(false);
            locationMarker = aMap.addMarker(markerOptions);
        } else {
            LatLng latLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
            locationMarker.setPosition(latLng);
        }
    }

    private void updateStartMarker(GpsMetaBean gpsMetaBean) {
        if (startMarker == null) {
            LatLng latLng = new LatLng(gpsMetaBean.lat, gpsMetaBean.lon);
            MarkerOptions markerOptions = new MarkerOptions();
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon);
            markerOptions.icon(descriptor);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.position(latLng);
            markerOptions.visible(true);
            markerOptions.draggable(false);
            startMarker = aMap.addMarker(markerOptions);
        } else {
            startMarker.setPosition(new LatLng(gpsMetaBean.lat, gpsMetaBean.lon));
        }
    }

    /**
     * 批量修改成员marker的显示状态
     */
    @Override
    protected final void onFollowToggled(boolean isFollowModel) {
        // true shows every member marker and false hides them.
        if (memberMarkers != null && memberMarkers.size() > 0) {
            for (String accId : memberMarkers.keySet()) {
                Marker marker = memberMarkers.get(accId);
                if (marker != null)
                    marker.setVisible(isFollowModel);
            }
        }
    }

    @Override
    protected final synchronized void onMapReady() {
        logger.debug("updateMemberLocation ");
        //获取当前正在骑行的位置列表
        ConcurrentHashMap<String, MemberLocation> locationMap = ChatRoomUtils.getInstance().getMemberLocations();
        if (locationMap != null && locationMap.size() > 0 && roomMembers != null && roomMembers.size() > 0) {
            for (ChatRoomMember member : roomMembers) {
                MemberLocation location = locationMap.get(member.getAccount());
                if (location != null) {
                    location.iconUrl = member.getAvatar();
                    addMemberMarkerToMap(location);
                }
            }
        }
    }

    private void addMemberMarkerToMap(final MemberLocation location) {
        if (memberMarkers == null) {
            memberMarkers = new HashMap<>();
        }
        logger.debug("addMemberMarkerToMap " + String.valueOf(location));
        // An existing marker is only moved; a new one waits for its avatar to load before anything
        // is added to the map.
        Marker marker = memberMarkers.get(location.account);
        final LatLng latLng = new LatLng(location.lat, location.lon);
        //判断marker是否存在
        if (marker != null) {
            marker.setPosition(latLng);
        } else {
            final String account = location.account;
            // The marker view is inflated without a parent because it is only used as a bitmap
            // source for the marker icon.
            final View contentView = getActivity().getLayoutInflater().inflate(R.layout.item_member_marker_layout, null);
            final ImageView avatarImage = (ImageView) contentView.findViewById(R.id.riding_member_icon);
            logger.debug("getMemberMarkerBitmap--url==" + location.iconUrl);
            GlideRequests glideRequests = (GlideRequests) Glide.with(this);
            ImageRequestBuilder<Drawable> imageRequestBuilder = glideRequests.load(location.iconUrl);
            getContext();
            // The avatar is cropped to a circle, and the placeholder shows until it loads.
            imageRequestBuilder.transform(new CircleTransform()).placeholder(R.drawable.user_avatar_default)
                    .listener(new MemberMarkerTarget(this, avatarImage, contentView, latLng, account)).into(avatarImage);
        }
    }

    /**
     * 根据加载好的头像视图添加成员marker
     */
    void addMemberMarker(View view, LatLng latLng, String account) {
        if (aMap != null) {
            // Checked again because the avatar load finishes later, and a marker for this account
            // may have been added in between.
            Marker existing = memberMarkers.get(account);
            if (existing != null) {
                existing.setPosition(latLng);
                return;
            }
            // The view is captured as a bitmap now, so later changes to it do not affect the
            // marker.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(descriptor);
            markerOptions.anchor(0.55f, 0.55f);
            markerOptions.visible(true);
            markerOptions.position(latLng);
            markerOptions.draggable(false);
            // Member markers share zIndex 1 with the track lines.
            markerOptions.zIndex(1f);
            Marker marker = aMap.addMarker(markerOptions);
            memberMarkers.put(account, marker);
        }
    }

    /**
     * 点击成员后，自动移动到地图对应的位置
     */
    @Override
    public final void onSportsTypeChanged(int pos) {
        // pos indexes roomMembers; the camera jumps without animation to that member's last
        // reported location, if there is one.
        ChatRoomMember member = roomMembers.get(pos);
        if (member != null) {
            ConcurrentHashMap<String, MemberLocation> locationMap = ChatRoomUtils.getInstance().getMemberLocations();
            if (locationMap != null && locationMap.size() > 0) {
                MemberLocation location = locationMap.get(member.getAccount());
                if (location != null && aMap != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.lat, location.lon)));
                }
            }
        }
    }


    @Override
    public final void onItemLongClick(int pos) {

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

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Markers are dropped along with the map so no stale references remain after destroy.
        if (memberMarkers != null) {
            memberMarkers.clear();
            memberMarkers = null;
        }
    }
}
