/*
 * Shows a map that follows the phone's own position. initView builds the binding and adds a
 * code-created map view to the container, then onViewCreated hands the saved state to that map and
 * configures it once. Because this fragment is set as the map's location source, the map drives
 * activate and deactivate, which start and tear down a repeating LocationClient. Each fix is saved
 * through DeviceLocationManager and then passed on to the map's listener. The map view's lifecycle
 * calls are forwarded from the matching fragment callbacks.
 */
package com.melvivan.module.device.fence;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.melvivan.databinding.FragmentFenceBinding;
import com.melvivan.map.gaode.AMapWrapper;
import com.melvivan.map.gaode.GaodeMapView;
import com.melvivan.map.gaode.LocationSource;
import com.melvivan.module.base.BaseFragment;
import com.elnoto.R;

import config.AppConfig;

import device.DeviceLocationManager;

import location.LocationCallback;
import location.LocationClient;
import location.LocationData;
import location.LocationEvent;

import util.Logger;

public class FenceFragment extends BaseFragment implements LocationSource, LocationCallback {
    private FragmentFenceBinding binding;
    private GaodeMapView mapView;
    private AMapWrapper aMapWrapper;
    private OnLocationChangedListener locationChangedListener;
    private LocationClient locationClient;

    /**
     * Configures the map only on the first call, because aMapWrapper starts null. If location is
     * already enabled, the camera moves at once. Otherwise an observer waits for the LiveData to
     * report true. It is tied to the view lifecycle owner, so it is removed when the view is
     * destroyed.
     */
    private void initMap() {
        if (aMapWrapper == null) {
            aMapWrapper = mapView.getAMapWrapper();
            aMapWrapper.setRotateGesturesEnabled(false);
            aMapWrapper.setMyLocationButtonEnabled(false);
            aMapWrapper.setZoom(17.0F);
            aMapWrapper.setLocationSource(this);
            aMapWrapper.setMyLocationShown(true);

            LiveData<Boolean> enabledLiveData = DeviceLocationManager.getInstance().getLocationEnabledLiveData();
            Boolean oldValue = enabledLiveData.getValue();
            if (oldValue != null && oldValue) {
                aMapWrapper.moveToCurrentLocation();
            } else {
                enabledLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            aMapWrapper.moveToCurrentLocation();
                        }
                    }
                });
            }
        }
    }

    /**
     * The arguments bundle is empty; it only gives the fragment a non-null argument set.
     */
    public static FenceFragment newInstance() {
        Bundle args = new Bundle();
        FenceFragment fragment = new FenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Logger.i("activate===>");
        this.locationChangedListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new LocationClient(requireContext());
            locationClient.setListener(this);
            locationClient.applyDefaultOptions();
            locationClient.setOnceLocation(false);
            locationClient.setInterval(2000);
            locationClient.applyOptions();
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        Logger.d("deactivate===>");
        this.locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.destroy();
        }
        locationClient = null;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_fence;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();
    }

    /**
     * The binding goes with the view, but mapView is kept until onDestroy forwards its last
     * lifecycle call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        if (locationClient != null) {
            locationClient.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
        if (locationClient != null) {
            locationClient.pause(requireContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        if (locationClient != null) {
            locationClient.clear();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null)
            mapView.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mapView must already exist from initView. The saved state reaches the map before initMap
        // reads its wrapper.
        mapView.onCreate(savedInstanceState);
        initMap();
        // The device location refresh is skipped for overseas builds, matching FenceActivity's
        // early finish.
        if (!AppConfig.isOverseas) {
            DeviceLocationManager.getInstance().refresh();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        binding = FragmentFenceBinding.bind(rootView);
        setNavIcon(R.drawable.left_back_icon);
        setTitleText("路口安全提示");

        // The map view is created in code rather than inflated, so it is added to the binding's
        // container by hand.
        mapView = new GaodeMapView(getContext());
        binding.mapContainer.addView(mapView);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onLocationChanged(LocationData locationData) {
        if (locationChangedListener != null) {
            Logger.i("onLocationChanged===>" + locationData);
            DeviceLocationManager.getInstance().saveLocation(locationData.getLatitude(), locationData.getLongitude(), false, true);
            locationChangedListener.onLocationChanged(new LocationEvent(locationData));
        }
    }
}
