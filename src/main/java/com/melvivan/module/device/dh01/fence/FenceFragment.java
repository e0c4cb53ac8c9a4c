/*
 * Shows a map with the device's geofences and feeds it live positions. initView builds the binding
 * and adds a map view in code; onViewCreated then passes the saved state to the map, configures
 * the map once and asks the fence manager to load fences unless the feature flag disables them.
 * Because the fragment is bound as the map's location source, the map calls activate, which starts
 * a high-accuracy tracker with a two-second interval. Each fix goes both to the fence manager and
 * back to the map's callback. Fences are drawn at once if the manager's live data already reports
 * them loaded, or later when it turns true.
 */
package com.melvivan.module.device.dh01.fence;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melvivan.databinding.FragmentFenceBinding;
import com.melvivan.map.gaode.AMapWrapper;
import com.melvivan.map.gaode.GaodeMapView;
import com.melvivan.map.gaode.LocationSourceHandler;
import com.melvivan.module.base.BaseFragment;
import com.elnoto.R;

import location.LocationInfo;
import location.LocationListener2;
import location.LocationResult2;
import location.LocationTracker;

import geofence.GeoFenceManager;

import app.util3.LogUtils;
import app.config.AppFlags;

/**
 * Acts as both the map's location source and the tracker's listener, so fixes travel from the
 * tracker to onLocation and on to the map callback.
 */
public class FenceFragment extends BaseFragment implements LocationSourceHandler , LocationListener2 {
    /**
     * Created lazily in activate, then released and nulled in deactivate; every lifecycle hook
     * checks it for null because the map may not have activated it yet.
     */
    private LocationTracker locationClient;
    /**
     * Callback supplied by the map; while it is null, onLocation drops fixes instead of forwarding
     * them.
     */
    private LocationSourceHandler.LocationCallback2 locationListener;
    private GaodeMapView mapView;

    private FragmentFenceBinding binding;
    private AMapWrapper aMapWrapper;

    public static FenceFragment newInstance(){
        Bundle args = new Bundle();
        FenceFragment fragment=new FenceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The null check on aMapWrapper means a second call leaves the map's settings and observers
     * untouched. mapView must already exist, so initView has to run first.
     */
    private void initMap(){
        if(aMapWrapper==null){
            aMapWrapper=mapView.getAMapWrapper();
            //原图旋转禁用
            aMapWrapper.setRotateGesturesEnabled(false);
            //我的位置按钮禁用
            aMapWrapper.setMyLocationButtonEnabled(false);
            //地图视角大小
            aMapWrapper.setZoom(17.0F);
            //绑定定位源
            aMapWrapper.bindLocationSource(this);
            //显示定位点
            aMapWrapper.enableMyLocation(true);

            LiveData<Boolean> fenceLiveData= GeoFenceManager.getInstance().getFenceLiveData();
            // getValue() can be null before the manager has posted anything, which is why the
            // check tests for null before unboxing.
            Boolean isFenceDatInit=fenceLiveData.getValue();
            if(isFenceDatInit != null && isFenceDatInit){
                aMapWrapper.drawFences();
            }else{
                // The observer is tied to the view lifecycle, so it is removed with the view; it
                // draws on every true value it receives, not just the first.
                fenceLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isInit) {
                        if(isInit){
                            getAMapWrapper().drawFences();
                        }
                    }
                });
            }

        }

    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_fence;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the detached view hierarchy be collected while the fragment
        // instance lives on.
        binding = null;

        if (locationClient != null) {
            locationClient.enableBackground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mapView != null) {
            mapView.onPause();
        }
        if (locationClient != null) {
            locationClient.startForeground(requireContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapView != null) {
            mapView.onResume();
        }
        if (locationClient != null) {
            locationClient.enableBackground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapView != null) {
            mapView.onReady();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // The map view must get onCreate before initMap reads its wrapper.
        mapView.onCreate(savedInstanceState);
        initMap();
        if(!AppFlags.fenceDisabled){
            // Fence loading starts after initMap, so either the value initMap read or the observer
            // it registered picks up the loaded signal.
            GeoFenceManager.getInstance().initFences();
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        binding= FragmentFenceBinding.bind(rootView);

        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle("\u8def\u53e3\u5b89\u5168\u63d0\u793a");


        // The map view is built in code rather than inflated, then added to the binding's content
        // container; all lifecycle forwarding in this class targets this instance.
        mapView = new GaodeMapView(getContext());
        binding.contentLayout.addView(mapView);

    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    public void activate(LocationSourceHandler.LocationCallback2 onLocationChangedListener) {
        LogUtils.i("activate===>");
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new LocationTracker(requireContext());
            //设置定位监听
            locationClient.setListener(this);
            locationClient.setHighAccuracy();
            locationClient.setNeedAddress(false);
            // 2 * 1000 ms gives one fix every two seconds.
            locationClient.setInterval(2 * 1000);
            // The options are applied only after all the setters and before start.
            locationClient.applyOption();
            //启动定位
            locationClient.start();
        }
    }

    @Override
    public void deactivate() {
        LogUtils.d("deactivate===>");
        locationListener = null;
        if (locationClient != null) {
            locationClient.stop();
            locationClient.release();//销毁定位
        }
        // Nulling the tracker lets a later activate build a fresh one.
        locationClient = null;
    }


    @Override
    public void onLocation(LocationInfo locationInfo) {
        if (null != locationListener) {
            LogUtils.i("onLocationChanged===>"+locationInfo);
            // The fix goes to the fence manager first, then is wrapped as a LocationResult2 for
            // the map's callback.
            GeoFenceManager.getInstance().updateLocationWithConvert(locationInfo.getLatitude(),locationInfo.getLongitude(),false,true);
            locationListener.onLocationChanged(new LocationResult2(locationInfo));
        }

    }

    /**
     * Package-private accessor used by the fence observer; it reads the field at call time, so the
     * observer draws on the wrapper that initMap stored.
     */
    AMapWrapper getAMapWrapper(){
        return aMapWrapper;
    }

}
