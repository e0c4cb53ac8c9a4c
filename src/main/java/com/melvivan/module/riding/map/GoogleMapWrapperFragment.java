/*
 * Shows the live riding map on Google Maps, with markers for teammates. onViewCreated creates the
 * map, sets zoom 16 and requests the map with this fragment as callback. onMapLoaded computes the
 * marker border settings and asks the presenter for the GPS track; showGpsTrack then starts
 * location updates, and each fix is converted from GCJ-02 to WGS-84 in onLocationReady. Teammate
 * positions come from ChatRoomUtils and are matched to `roomMembers` by account. `memberMarkers`
 * caches one marker per account, so later updates only move it.
 */
package com.melvivan.module.riding.map;

import app.util3.Logger2;
import app.image.CircleCropTransform;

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
import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.entities.Gps;
import com.melvivan.entities.MemberLocation;
import com.melvivan.map.LatLng;
import com.melvivan.map.google.GoogleMapView;
import com.melvivan.model.CallData;
import com.melvivan.module.riding.BaseMapFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.elnoto.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.bumptech.glide.request.target.Target;

import app.map.MapController;
import app.map.MapMarker;
import app.map.MapViewCallback;

import app.util3.AndroidUtils;
import app.util3.CoordinateTransform;

import com.bumptech.glide.Glide;

public class GoogleMapWrapperFragment extends BaseMapFragment implements MapViewCallback, MapController.OnMapLoadedListener {
    //创建地图容器
    private final Logger2 logger = new Logger2("GoogleMapWrapperFragment");
    private GoogleMapView mapView;
    //缓存队友marker
    private Map<String, MapMarker> memberMarkers;
    /**
     * Both border values are filled in by initMapSettings after the map loads.
     */
    private int memberBorderWidth;
    private int borderColor;
    private MapMarker selfMarker;
    /**
     * Holds the latest fix already converted to WGS-84.
     */
    private LatLng lastGpsLatLng;

    /**
     * Dropped along with the other marker references in onRefreshTimeout.
     */
    private MapMarker previousMarker;

    private LatLng pendingLatLng;

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    protected void initMapView(ViewGroup mapViewContainer) {
        mapView = new GoogleMapView(mapViewContainer.getContext());
        mapViewContainer.addView(mapView);
    }

    private void resetDirectionMode() {

    }

    private void addMapListener() {
        mapView.requestMap(this);
    }

    @Override
    protected void onSatelliteClick() {
    }

    /**
     * The converted coordinates are copied into ridingMeta before gps.recycle(), and lastGpsLatLng
     * is built from that copy, not from the recycled object.
     */
    @Override
    public void onLocationReady(double lat, double lon) {
        //将gs02转换成wgs84
        Gps gps = CoordinateTransform.gcj02ToWgs84(lat, lon);
        GpsMetaBean ridingMeta = new GpsMetaBean();
        ridingMeta.lat = (gps.getWgLat());
        ridingMeta.lon = (gps.getWgLon());
        onGpsUpdate(ridingMeta);
        gps.recycle();
        lastGpsLatLng = new LatLng(ridingMeta.lat, ridingMeta.lon);
        throw null;
    }

    /**
     * zoomLevel cycles 1→0, 0→1 and 2→0, and the icon is updated each time; any other value leaves
     * everything unchanged.
     */
    @Override
    protected void onLocateClick() {
        if (zoomLevel == 1) {
            zoomLevel = 0;
            setLocationIcon(R.drawable.map_direction_icon);
        } else if (zoomLevel == 0) {
            zoomLevel = 1;
            setLocationIcon(R.drawable.riding_map_location);
            resetDirectionMode();
        } else if (zoomLevel == 2) {
            zoomLevel = 0;
            resetDirectionMode();
            setLocationIcon(R.drawable.map_direction_icon);
        }
    }

    private void initMapSettings() {
        // Border width comes from 4 dp converted by dp2px.
        memberBorderWidth = AndroidUtils.dp2px(requireContext(), 4);
        borderColor = Color.parseColor("#50d3fa");
    }

    @Override
    public void showRidingMeta(RidingMetaBean ridingMetaBean) {
        super.showRidingMeta(ridingMetaBean);
    }

    @Override
    public void showGpsTrack(List<GpsMetaBean> gpsMeta) {
        // Returns at once after destroy. The list's contents aren't used here; this only starts
        // location updates.
        if (isDestroyed) return;
        if (null != gpsMeta) gpsMeta.size();
        startLocation();
    }

    @Override
    protected synchronized void onMemberLocationUpdate() {
        logger.d("updateMemberLocation ");
        final ConcurrentHashMap<String, MemberLocation> memberLocations = ChatRoomUtils.getInstance().getMemberLocations();
        if (memberLocations == null || memberLocations.size() <= 0) return;
        if (roomMembers == null || roomMembers.size() <= 0) return;
        //设置标记
        for (CallData.SimpleUserInfo user : roomMembers) {
            MemberLocation memberLocation = memberLocations.get(user.getAccount());
            if (memberLocation != null) {
                memberLocation.iconUrl = user.getAvatar();
                updateMemberMarker(memberLocation);
            }
        }
    }

    /**
     * An account already in the cache only has its marker moved; an unknown account goes to
     * createMemberMarker.
     */
    private void updateMemberMarker(MemberLocation memberLocation) {
        if (memberMarkers == null) {
            memberMarkers = new HashMap<>();
        }
        logger.d("addMemberMarkerToMap " + memberLocation);
        MapMarker marker = memberMarkers.get(memberLocation.account);
        LatLng latLng = new LatLng(memberLocation.lat, memberLocation.lon);
        if (null != marker) {
            marker.setPosition(latLng);
        } else {
            createMemberMarker(memberLocation, latLng, memberLocation.account);
        }

    }

    @SuppressLint("InflateParams")
    private void createMemberMarker(MemberLocation memberLocation, LatLng latLng, final String account) {
        String avatarUrl = memberLocation.iconUrl;
        final View markerView = requireActivity().getLayoutInflater().inflate(R.layout.item_member_marker_layout, null);
        final ImageView iconView = markerView.findViewById(R.id.riding_member_icon);
        logger.d("getMemberMarkerBitmap--url==" + avatarUrl);
        Glide.with(this).load(avatarUrl)
                .transform(new CircleCropTransform(getContext()))
                .placeholder(R.drawable.user_avatar_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        logger.d("onException--------------");
                        if (isDestroyed) return false;
                        iconView.setImageResource(R.drawable.user_avatar_default);
                        onMemberMarkerReady(markerView, latLng, account);
                        // Returning false lets Glide go on with its usual failure handling after
                        // the default avatar has been set here.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (isDestroyed) return true;
                        logger.d("onResourceReady--------------" + Thread.currentThread().getName());
                        iconView.setImageDrawable(drawable);
                        onMemberMarkerReady(markerView, latLng, account);
                        return true;
                    }
                }).into(iconView);
    }

    private void onMemberMarkerReady(View markerView, LatLng latLng, final String account) {
    }

    @Override
    protected void onRefreshTimeout() {
        super.onRefreshTimeout();
        logger.d("onPauseEvent 清除操作========>");
        selfMarker = null;
        previousMarker = null;
        if (memberMarkers != null) {
            memberMarkers.clear();
        }
        pendingLatLng = null;
    }

    @Override
    protected void onGroupToggled(boolean show) {
        if (memberMarkers == null || memberMarkers.size() <= 0) return;
        for (String key : memberMarkers.keySet()) {
            MapMarker marker = memberMarkers.get(key);
            if (marker != null) {
                marker.setVisible(show);
            }
        }
    }

    private void onGpsUpdate(GpsMetaBean ridingMeta) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
        if (roomMembers == null || roomMembers.size() <= 0) return;
        CallData.SimpleUserInfo user = roomMembers.get(position);
        if (user == null) return;
        ConcurrentHashMap<String, MemberLocation> memberLocations = ChatRoomUtils.getInstance().getMemberLocations();
        if (memberLocations == null || memberLocations.size() <= 0) return;
        MemberLocation memberLocation = memberLocations.get(user.getAccount());
    }

    public static GoogleMapWrapperFragment newInstance(Bundle args) {

        GoogleMapWrapperFragment googleMapFragment = new GoogleMapWrapperFragment();
        if (args != null) {
            googleMapFragment.setArguments(args);
        }
        return googleMapFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (memberMarkers != null) {
            memberMarkers.clear();
            memberMarkers = null;
        }
        mapView.destroyMap();
    }

    @Override
    public void onMapLoaded() {
        initMapSettings();
        presenter.requestGpsTrack();
        throw null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.pauseMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.resumeMap();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.saveMapState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView.createMap(savedInstanceState);
        zoom = 16f;
        addMapListener();
    }
}
