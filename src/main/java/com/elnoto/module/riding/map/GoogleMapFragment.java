/*
 * Shows a live ride on Google Maps, using a MapView it adds to the container from the base class
 * and the GoogleMap stored by a(GoogleMap); initMap then sets the line style and map settings.
 * onRidingMetaUpdate adds one segment per new fix and moves the location marker, drawGpsTrack
 * draws a whole list at once, and onLocationChanged converts a device fix to WGS84 before moving
 * the marker and camera. mapType 0, 1 or 2 sets how the camera reacts to new fixes; showMap cycles
 * it, and a() recomputes it from the distance to the last track point. Chat room members appear as
 * avatar markers kept in memberMarkers, made by loading images with Glide into inflated views that
 * addMemberMarker turns into markers.
 */
package com.elnoto.module.riding.map;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melvivan.application.GlideRequests;
import com.melvivan.application.ImageRequestBuilder;
import com.melvivan.aidl.riding.GpsMetaBean;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.utils.CoordinateUtils;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.DistanceUtils;
import com.melvivan.utils.ViewUtils;
import com.netease.chatroom.ChatRoomUtils;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.elnoto.R;
import com.elnoto.engine.image.CircleTransform;
import com.elnoto.entities.Gps;
import com.elnoto.entities.MemberLocation;
import com.elnoto.module.riding.BaseMapFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleMapFragment extends BaseMapFragment implements GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener, OnMapReadyCallback {

    private MapView mapView;
    /**
     * Null until a(GoogleMap) stores it. initMap uses it without a check; the other map methods
     * return early or skip their map calls while it is null.
     */
    GoogleMap googleMap;
    private UiSettings uiSettings;
    private int lineWidth;
    private int lineColor;
    /**
     * Most recent valid track point. It is the start of the next live segment and the reference
     * point for the 20 m check in a().
     */
    private LatLng lastTrackLatLng;
    private PolylineOptions polylineOptions;
    /**
     * Last device position in WGS84, used by moveToCurrentLocation only while there is no track
     * point.
     */
    private LatLng deviceLatLng=null;
    private Marker startMarker;
    private Marker locationMarker;
    /**
     * Keyed by member account. It is created lazily in onMapReady and cleared and set to null in
     * onDestroy.
     */
    Map<String,Marker> memberMarkers;//成员位置标记

    public static GoogleMapFragment newInstance() {
        return new GoogleMapFragment();
    }

    @Override
    protected final void initMapContainer(ViewGroup mapContainer) {
        mapView=new MapView(getContext());
        mapContainer.addView(mapView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView.a(savedInstanceState);
        // Set before initMap, which applies zoomLevel to the camera.
        zoomLevel=16;
        mapView.a(this);
    }

    /**
     * Cycles mapType: 1 goes to 0, 0 goes to 1 and jumps to the current position, and 2 goes to 0
     * and also jumps. Any other value is left unchanged.
     */
    @Override
    protected final void showMap() {
        if(mapType == 1){//如果是跟随模式
            mapType = 0;//取消跟随
            setLocationIcon(R.drawable.map_direction_icon);
        }else if(mapType == 0){//如果普通状态
            mapType = 1;//开启跟随
            setLocationIcon(R.drawable.riding_map_location);
            moveToCurrentLocation();//移到当前位置
        }else if(mapType == 2){ //如果是是查看模式
            mapType = 0;//设置普通模式
            moveToCurrentLocation();//移到当前位置
            setLocationIcon(R.drawable.map_direction_icon);
        }
    }

    /**
     * Compares lastTrackLatLng with the coordinate from the map's CameraPosition. Within 20 m, any
     * mode other than 1 becomes 0; beyond that the mode becomes 2. For example, a distance of 35 m
     * switches to mode 2 and the location icon. With no track point yet, only mode 0 changes the
     * icon.
     */
    @Override
    public final void a() {
        if(googleMap == null){
            return;
        }
        if(lastTrackLatLng != null){
            CameraPosition position=googleMap.a();
            LatLng currLatLng = position.a;
            float distance=DistanceUtils.getDistance(currLatLng.a,currLatLng.b,lastTrackLatLng.a,
                    lastTrackLatLng.b);
            if(distance < 20){//当前视角在 20m以内
                log.debug("onCameraChangeFinish====111");
                if(mapType != 1){
                    mapType = 0;
                    setLocationIcon(R.drawable.map_direction_icon);
                }
            }else{//当前视角超过20m
                log.debug("onCameraChangeFinish====2222");
                if(mapType != 2){
                    mapType = 2;
                }
                setLocationIcon(R.drawable.riding_map_location);
            }

        }else{
            if(mapType == 0){
                setLocationIcon(R.drawable.riding_map_location);
            }
        }
    }

    private void moveToCurrentLocation(){
        if(googleMap == null){
            return;
        }
        LatLng latLng = null;
        // The track position is preferred to the device position; if neither is known, the camera
        // stays where it is.
        if(lastTrackLatLng != null){
            latLng = lastTrackLatLng;
        }else if(deviceLatLng != null){
            latLng = deviceLatLng;
        }
        if(latLng != null){
            CameraPosition position = googleMap.a();
            // Recentres on latLng with bearing 0, carrying over position.b and position.c from the
            // current position.
            googleMap.a(CameraUpdateFactory.a(new CameraPosition(latLng, position.b,position.c,0)));
        }
    }

    @Override
    protected final void onSatelliteClick() {
        if(googleMap != null){
            // Toggles only between normal and satellite; any other map type is left as it is.
            int type = googleMap.b();
            if(type == GoogleMap.MAP_TYPE_NORMAL){
                googleMap.a(GoogleMap.MAP_TYPE_SATELLITE);
                setSatelliteIcon(R.drawable.riding_map_satellite_icon);
            }else if(type == GoogleMap.MAP_TYPE_SATELLITE){
                googleMap.a(GoogleMap.MAP_TYPE_NORMAL);
                setSatelliteIcon(R.drawable.map_type_normal);
            }
        }
    }

    /**
     * The first valid fix only sets lastTrackLatLng and places the start and location markers.
     * Each later fix adds a separate two-point polyline from the previous fix, so the live track
     * is a chain of segments. Fixes with NaN coordinates are dropped before any state changes.
     */
    @Override
    public final void onRidingMetaUpdate(RidingMetaBean bean) {
        super.onRidingMetaUpdate(bean);
        if(bean == null || googleMap == null) {
            return;
        }
        GpsMetaBean gpsBean = new GpsMetaBean();
        gpsBean.lat=bean.lat;
        gpsBean.lon=bean.lon;
        if(Double.isNaN(gpsBean.lon) || Double.isNaN(gpsBean.lat)){
            return;
        }
        if(lastTrackLatLng == null){
            lastTrackLatLng = new LatLng(gpsBean.lat,gpsBean.lon);
            updateStartMarker(gpsBean);
            updateLocationMarker(gpsBean);
            return;
        }
        LatLng latLng=new LatLng(gpsBean.lat,gpsBean.lon);
        googleMap.a(new PolylineOptions()
                .a((float) lineWidth)
                .a(lineColor)
                .b(1.0f)
                .a(lastTrackLatLng)
                .a(latLng));
        CameraPosition position=googleMap.a();
        updateLocationMarker(gpsBean);
        // Updated only after drawing, so the next segment starts at this fix.
        lastTrackLatLng = latLng;
        // Mode 0 recentres with bearing 0, mode 1 passes position.d as the fourth value, and mode
        // 2 leaves the camera unchanged.
        if(mapType == 0){//普通状态下，实时更新视角
            googleMap.c(CameraUpdateFactory.a(new CameraPosition(latLng, position.b,position.c,0)));
        }else if(mapType == 1){//跟随状态下，实时更新视角
            googleMap.b(CameraUpdateFactory.a(new CameraPosition(latLng,position.b,position.c,position.d)));
        }
   }

    @Override
    public final void b(int lineStatus) {

    }


    /**
     * Null or empty input, or a missing map, goes to handleEmptyTrack, while a single point draws
     * nothing. Points with NaN coordinates are skipped, and the valid ones become one new polyline
     * on top of anything already drawn. The camera centres on the last valid point with bearing 0,
     * and that point becomes lastTrackLatLng, so live updates continue from it.
     */
    @Override
    public final void drawGpsTrack(List<GpsMetaBean> gpsList) {
        if(destroyed){
            return;
        }
        if(gpsList != null && gpsList.size() > 0 && googleMap != null){
            if(gpsList.size() < 2){
                return;//只存在一个点时不绘制
            }
            // A fresh options object is created for each call.
            polylineOptions = null;
            if(polylineOptions == null){
                polylineOptions = new PolylineOptions()
                        .a((float) lineWidth)
                        .a(lineColor)
                        .b(1.0f);
            }
            int listSize=gpsList.size();
            log.debug("listSize="+listSize);
            if(listSize > 1){
                updateStartMarker(gpsList.get(0));
            }
            GpsMetaBean lastBean = null;
            for(GpsMetaBean bean:gpsList){
                if(Double.isNaN(bean.lon) || Double.isNaN(bean.lat)){
                    continue;//无效点
                }
                lastBean = bean;
                LatLng latLng=new LatLng(bean.lat,bean.lon);
                polylineOptions.a(latLng);
            }
            googleMap.a(polylineOptions);
            if(lastBean != null){
                updateLocationMarker(lastBean);
                CameraPosition position=googleMap.a();
                LatLng latLng=new LatLng(lastBean.lat, lastBean.lon);
                googleMap.a(CameraUpdateFactory.a(new CameraPosition(latLng, position.b,position.c,0)));
                lastTrackLatLng = latLng;
            }

        }else{
            handleEmptyTrack();
        }

    }

    /**
     * Creates the location marker once and afterwards only moves it; a null bean is ignored.
     */
    private void updateLocationMarker(GpsMetaBean bean) {
        if(googleMap == null || bean == null){
            return;
        }
        LatLng latLng=new LatLng(bean.lat,bean.lon);
        if(locationMarker == null){
            MarkerOptions currientMarkerOption = new MarkerOptions();
            currientMarkerOption.a(BitmapDescriptorFactory.a(R.drawable.location_icon));
            // An anchor of 0.5, 0.5 centres the icon on the position.
            currientMarkerOption.a(0.5f,0.5f);
            currientMarkerOption.a(latLng);
            currientMarkerOption.c();
            currientMarkerOption.b();
            locationMarker = googleMap.a(currientMarkerOption);
        }else{
            locationMarker.a(latLng);
        }
    }

    /**
     * Follows the same create-once-then-move pattern as the location marker, but bean must be
     * non-null because it is read without a check.
     */
    private void updateStartMarker(GpsMetaBean bean) {
        if(googleMap == null){
            return;
        }
        if(startMarker == null){
            log.debug("addStartMarker");
            LatLng latLng=new LatLng(bean.lat,bean.lon);
            MarkerOptions startMarkerOption = new MarkerOptions();
            startMarkerOption.a(BitmapDescriptorFactory.a(R.drawable.map_start_icon));
            startMarkerOption.a(0.5f,0.5f);
            startMarkerOption.a(latLng);
            startMarkerOption.c();
            startMarkerOption.b();
            startMarker = googleMap.a(startMarkerOption);
        }else{
            startMarker.a(new LatLng(bean.lat,bean.lon));
        }
    }

    @Override
    public final void a(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.a((GoogleMap.OnCameraMoveStartedListener) this);
    }

    @Override
    public final void initMap() {
        // The 4 dp width and this colour are used by both the per-fix segments and the bulk track
        // polyline.
        lineWidth= DensityUtils.dp2px(getContext().getApplicationContext(),4);
        lineColor=Color.parseColor("#50d3fa");
        ridingPresenter.onMapInitialized();
        uiSettings=googleMap.f();//获取地图设置
        uiSettings.a();
        uiSettings.c();
        googleMap.c();
        googleMap.e();
        googleMap.d();
        uiSettings.b();
        googleMap.a((GoogleMap.OnCameraIdleListener) this);
        googleMap.a(CameraUpdateFactory.a(zoomLevel));
        // Member markers are loaded here only when the chat room has already been entered.
        if(ChatRoomUtils.getInstance().isEnterRoom()){
            onMapReady();
            subscribeMemberLocation();
        }
    }

    @Override
    public final void onLocationChanged(double lat,double lon) {
        GpsMetaBean bean=new GpsMetaBean();
        // Incoming coordinates are converted to WGS84 before use, while the ride metadata path
        // uses bean.lat and bean.lon unchanged.
        Gps gps= CoordinateUtils.toWgs84(lat,lon);
        bean.lat=gps.getWgLat();
        bean.lon=gps.getWgLon();

        updateLocationMarker(bean);
        deviceLatLng = new LatLng(bean.lat,bean.lon);
        if(googleMap != null){
            googleMap.a(CameraUpdateFactory.a(deviceLatLng));
        }
    }

    /**
     * synchronized, so calls run one at a time on this fragment's lock. For each room member that
     * has a known location, an existing marker is moved; otherwise an avatar load into an inflated
     * view is started. No marker for a new member is stored in this method.
     */
    @Override
    protected final synchronized void onMapReady() {
        log.debug("updateMemberLocation ");
        ConcurrentHashMap<String, MemberLocation> memberLocationMap= ChatRoomUtils.getInstance().getMemberLocations();
        if(memberLocationMap != null && memberLocationMap.size() > 0
                && roomMembers != null && roomMembers.size() > 0){
            for(ChatRoomMember member:roomMembers){
                MemberLocation location=memberLocationMap.get(member.getAccount());
                if(location != null){
                    // Writes the avatar URL into the location object taken from ChatRoomUtils'
                    // shared map.
                    location.iconUrl = member.getAvatar();

                    if(memberMarkers == null){
                        memberMarkers = new HashMap<>();
                    }
                    log.debug("addMemberMarkerToMap "+location);
                    Marker marker= memberMarkers.get(location.account);
                    LatLng latLng = new LatLng(location.lat, location.lon);
                    if(marker != null){//更新
                        marker.a(latLng);
                        continue;
                    }
                    //初次加入大头针
                    String memberAccount = location.account;
                    View memberMarkerView = getActivity().getLayoutInflater().inflate(R.layout.item_member_marker_layout, null);
                    ImageView memberMarkerImg = (ImageView)memberMarkerView.findViewById(R.id.riding_member_icon);
                    log.debug("getMemberMarkerBitmap--url=="+location.iconUrl);
                    ImageRequestBuilder<Drawable> request = ((GlideRequests) Glide.a(this))
                            .load(location.iconUrl);
                    getContext();
                    request.transform(new CircleTransform())
                            .placeholder(R.drawable.user_avatar_default)
                            .listener(new MemberMarkerTarget2(this,memberMarkerImg, memberMarkerView,latLng,memberAccount))
                            .into(memberMarkerImg);
                }
            }
        }
    }

    /**
     * Passes isFollow to each non-null member marker; does nothing before any member marker
     * exists.
     */
    @Override
    protected final void onFollowToggled(boolean isFollow) {
        if(memberMarkers != null && memberMarkers.size() > 0){
            Set<String> keys=memberMarkers.keySet();
            for(String account:keys){
                Marker marker=memberMarkers.get(account);
                if(marker != null){
                    marker.a(isFollow);
                }
            }
        }
    }

    /**
     * position must be a valid index into roomMembers; the camera moves to that member's last
     * known location if there is one.
     */
    @Override
    public final void onSportsTypeChanged(int position) {
        if(roomMembers != null && roomMembers.size() > 0){
            ChatRoomMember member= roomMembers.get(position);
            if(member != null){
                ConcurrentHashMap<String, MemberLocation> memberLocationMap= ChatRoomUtils.getInstance().getMemberLocations();
                if(memberLocationMap != null && memberLocationMap.size() > 0){
                    MemberLocation location = memberLocationMap.get(member.getAccount());
                    if(location != null && googleMap != null){
                        googleMap.a(CameraUpdateFactory.a(new LatLng(location.lat,location.lon)));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.b();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.b(outState);
    }

    /**
     * Member markers are cleared before the final mapView call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(memberMarkers != null){
            memberMarkers.clear();
            memberMarkers = null;
        }
        mapView.c();
    }

    //将成员视图转为大头针添加到地图
    static void addMemberMarker(GoogleMapFragment fragment, View markerView, LatLng latLng, String account) {
        if(fragment.googleMap != null){
            Marker existing = fragment.memberMarkers.get(account);
            if(existing != null){
                existing.a(latLng);
                return;
            }
            // The inflated view, holding the loaded avatar, is drawn into a bitmap that becomes
            // the marker icon.
            BitmapDescriptor descriptor = BitmapDescriptorFactory.a(ViewUtils.createBitmapFromView(markerView));
            MarkerOptions memberMarkerOption = new MarkerOptions();
            memberMarkerOption.a(descriptor);
            memberMarkerOption.a(0.55f,0.55f);
            memberMarkerOption.c();
            memberMarkerOption.a(latLng);
            memberMarkerOption.b();
            memberMarkerOption.a();
            Marker marker = fragment.googleMap.a(memberMarkerOption);
            fragment.memberMarkers.put(account, marker);
        }
    }
}
