/*
 * Lists a fixed set of info and function rows for a device whose type arrives as a fragment
 * argument. initOnAttach reads the type, which initView then uses for the toolbar title and the
 * LtsAdapter. For MC1 and MC1_PRO only, initData registers a DeviceManager status listener and
 * sends a text command over BLE; each device info report then rebinds all rows, and onDestroyView
 * unregisters the listener. A row event of 8 opens DeviceDfuActivity.
 */
package com.melvivan.module.device;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.headset.DeviceCallback;
import app.headset.DeviceManager;
import app.util3.LogUtils;

import ble2.BleManager;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.LtsItem;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.lts.adapter.LtsAdapter;
import com.melvivan.module.device.ota.DeviceDfuActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;

import listener.DeviceFuncListener;

public class CommDeviceInfoFragment extends BaseFragment {

    private LtsAdapter adapter;
    private DeviceTypeEnum deviceType;

    /**
     * The reported values are not read here; the callback only rebinds every row, and does nothing
     * while the adapter has not been built.
     */
    protected final DeviceCallback.DeviceCallbackAdapter deviceListener = new DeviceCallback.DeviceCallbackAdapter() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onDeviceInfo(String deviceModel, String registrationId, String deviceHardVersion, String deviceBleVersion, String deviceFeature) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private List<LtsItem> createItems() {
        // Row order follows insertion order: 10, 11, 12, then 8.
        List<LtsItem> list = new ArrayList<>(4);
        list.add(new LtsItem(10));
        list.add(new LtsItem(11));
        list.add(new LtsItem(12));
        list.add(new LtsItem(8));
        return list;
    }

    public static CommDeviceInfoFragment newInstance(@NonNull DeviceTypeEnum type) {
        Bundle bundle = new Bundle();
        CommDeviceInfoFragment fragment = new CommDeviceInfoFragment();
        // The key must match the one read in initOnAttach.
        bundle.putSerializable("device_type_enum", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_comm_device_info;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData so no device info callback reaches this fragment
        // after its view is gone.
        DeviceManager.getInstance().unregisterStatusListener(deviceListener);
    }


    @Override
    protected void initOnAttach() {
        super.initOnAttach();
        if (getArguments() != null) {
            deviceType = (DeviceTypeEnum) getArguments().getSerializable("device_type_enum");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Other types register nothing and send nothing, so the rows keep their first binding.
        if (deviceType == DeviceTypeEnum.MC1 || deviceType == DeviceTypeEnum.MC1_PRO) {
            DeviceManager.getInstance().registerStatusListener(deviceListener);
            BleManager.getInstance().sendTextCommand("55AA800101FF02");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(deviceType.getDeviceTypeName());
        setToolbarBackIcon(R.drawable.left_back_icon);
        RecyclerView recyclerView = customFindViewById(R.id.frag_comm_info_rv);
        adapter = new LtsAdapter(requireContext(), recyclerView);
        adapter.setDeviceType(deviceType);
        adapter.updateItems(createItems());
        adapter.setListener(new DeviceFuncListener() {
            @Override
            public void onFuncEvent(int eventType) {
                LogUtils.debug("onFuncEvent===" + eventType);
                // Only event 8 acts; every other event is just logged.
                if (eventType == 8) {
                    DeviceDfuActivity.start(requireContext());
                }
            }

            @Override
            public void onReconnect() {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }
}
