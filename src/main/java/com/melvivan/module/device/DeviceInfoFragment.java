/*
 * Shows a helmet's info and firmware update rows and opens the matching OTA screen when an update
 * row is tapped. initOnAttach reads the device type from the arguments, initView binds the layout,
 * and initData, which needs that binding, creates the fragment-scoped OtaViewModel, asks for the
 * latest firmware of the connected helmet, and fills the adapter with rows chosen by type. When
 * the reply says an update is due, each row of type 21 gets a red dot. Taps only act with an
 * active headset, battery above 30 and Bluetooth on.
 */
package com.melvivan.module.device;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.headset.DeviceManager;
import app.util3.DialogUtils;
import app.util3.ToastUtils;

import ble2.BleManager;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.databinding.FragmentDeviceInfoLayoutBinding;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.DeviceUpgradeBean;
import com.melvivan.module.adpater.DeviceInfoAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.ota.DeviceDfuActivity;
import com.melvivan.module.device.ota.OtaViewModel;
import com.melvivan.module.device.ota.jieliota.JieliOtaActivity;
import com.melvivan.module.device.ota.nso.LorvevelMainActivity;
import com.melvivan.module.device.ota.s1h.S1HOtaActivity;
import com.melvivan.net.http.model.LiveDataRespData;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import listener.OtaStatusListener;

public class DeviceInfoFragment extends BaseFragment {
    private DeviceInfoAdapter adapter;
    private DeviceTypeEnum deviceType;
    private OtaViewModel viewModel;
    /**
     * Set in initView and cleared in onDestroyView; initData reads it, so it only holds a value
     * between those calls.
     */
    private FragmentDeviceInfoLayoutBinding binding = null;

    public static DeviceInfoFragment newInstance(Bundle bundle) {
        DeviceInfoFragment deviceInfoFragment = new DeviceInfoFragment();
        deviceInfoFragment.setArguments(bundle);
        return deviceInfoFragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_device_info_layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null;
    }

    @Override
    protected void initOnAttach() {
        if (getArguments() != null) {
            deviceType = (DeviceTypeEnum) getArguments().getSerializable("device_type_enum");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this).get(OtaViewModel.class);
        observeUpgradeInfo();
        adapter = new DeviceInfoAdapter(requireContext(), binding.fDeviceInfoRv);
        adapter.setDeviceType(deviceType);
        adapter.setListener(new OtaStatusListener() {
            @Override
            public void onItemClick(int type) {
                DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
                // Both an active headset and a known helmet device are required; if either is
                // missing, the not-connected toast shows.
                if (BleManager.getInstance().isAnyHeadsetActive() && deviceModel != null) {
                    // Battery 30 or below stops here with a dialog: 30 is blocked, 31 goes on.
                    if (deviceModel.battery <= 30) {
                        DialogUtils.showSimpleDialog(requireContext(), getString(R.string.elnetro_ota_battery_low), null);
                        return;
                    }
                    if (DeviceManager.getInstance().isBluetoothOn()) {
                        // Item 21 picks the OTA screen by device type. Item 22 opens the S1H
                        // screen with true, or LorvevelMainActivity for other types. Other item
                        // types do nothing.
                        if (type == 21) {
                            if (deviceType == DeviceTypeEnum.S1H) {
                                S1HOtaActivity.Companion.start(requireContext(), false);
                            } else if (deviceType == DeviceTypeEnum.L23 || deviceType == DeviceTypeEnum.EVO21_V2) {
                                JieliOtaActivity.launch(requireContext(), deviceType);
                            } else {
                                startActivity(new Intent(requireActivity(), DeviceDfuActivity.class));
                            }
                        } else if (type == 22) {
                            if (deviceType == DeviceTypeEnum.S1H) {
                                S1HOtaActivity.Companion.start(requireContext(), true);
                            } else {
                                startActivity(new Intent(requireActivity(), LorvevelMainActivity.class));
                            }
                        }
                    } else {
                        // With Bluetooth off, the system Bluetooth settings open instead, and only
                        // if some activity can handle that intent; otherwise the tap does nothing.
                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if ((intent.resolveActivityInfo(requireActivity().getPackageManager(), 0) != null)) {
                            startActivity(intent);
                        }
                    }
                } else {
                    ToastUtils.show(getString(R.string.device_not_connected), requireContext());
                }
            }
        });

        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_comm_item_divide, null);
        // The divider is added only when the drawable loads.
        if (divider != null) {
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(divider);
            binding.fDeviceInfoRv.addItemDecoration(dividerItemDecoration);
        }
        // With no item animator, the notifyItemChanged for the red dot redraws the row without a
        // change animation.
        binding.fDeviceInfoRv.setItemAnimator(null);
        binding.fDeviceInfoRv.setAdapter(adapter);
        // Rows are built after the adapter has its device type and is attached to the list.
        adapter.updateItems(createFuncItems());
    }

    @Override
    protected void initView() {
        super.initView();
        binding = FragmentDeviceInfoLayoutBinding.bind(rootView);
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.elnetro_lts21_info));
    }

    /**
     * helmet info data bind
     */
    private void observeUpgradeInfo() {
        DeviceModel helmetDevice = DeviceManager.getInstance().getHelmetDevice();
        // Without a helmet there is no version request, so no row ever gets the red dot.
        if (helmetDevice == null) return;
        String deviceTypeName = helmetDevice.typeEnum.toString();
        String firmwareVersion = DeviceModel.formatVersionCode(helmetDevice.softwareV);
        String hardwareVersion = DeviceModel.formatVersionCode(helmetDevice.hardwareV);
        // The same formatted strings are stored in the view model and sent with the version
        // request.
        viewModel.setDeviceInfo(firmwareVersion, hardwareVersion, deviceTypeName);
        // Observed with the fragment as lifecycle owner, so replies stop arriving once the
        // fragment is destroyed.
        viewModel.requestLastVersion(firmwareVersion, hardwareVersion, deviceTypeName).
                observe(this, this::onUpgradeInfoReceived);
    }

    private List<DeviceFuncItem> createFuncItems() {
        // capacity is only the starting size; the list grows as needed. Traced: BH60_NEO gives 19,
        // 20, 21; S1H gives 21, 22; L23 and EVO21_V2 give 18, 19, 20, 21; any other type,
        // including null, gives 18, 19, 20, 21, 22.
        int capacity = 5;
        if (deviceType == DeviceTypeEnum.S1H) {
            capacity = 2;
        } else if (deviceType == DeviceTypeEnum.BH60_NEO) {
            capacity = 1;
        }

        List<DeviceFuncItem> list = new ArrayList<>(capacity);
        // Returns early, so BH60_NEO never gets row 22.
        if (deviceType == DeviceTypeEnum.BH60_NEO) {
            list.add(new DeviceFuncItem(19));
            list.add(new DeviceFuncItem(20));
            list.add(new DeviceFuncItem(21));
            return list;
        } else if (deviceType != DeviceTypeEnum.S1H) {//S1H只显示两项
            list.add(new DeviceFuncItem(18));
            list.add(new DeviceFuncItem(19));
            list.add(new DeviceFuncItem(20));
        }
        list.add(new DeviceFuncItem(21));
        // L23 and EVO21_V2 stop at row 21.
        if (deviceType != DeviceTypeEnum.L23 && deviceType != DeviceTypeEnum.EVO21_V2)
            list.add(new DeviceFuncItem(22));

        return list;
    }

    private void onUpgradeInfoReceived(LiveDataRespData<DeviceUpgradeBean> dataLiveDataRespData) {
        // The red dot needs all of these: success, non-null data, is_need_upgrade equal to "1", a
        // non-empty url, and prompt_type "1" or "2"; any other reply leaves the rows unchanged.
        if (dataLiveDataRespData.success && dataLiveDataRespData.mData != null) {
            //返回结果提示升级，则显示小红点
            if (Objects.equals(dataLiveDataRespData.mData.is_need_upgrade, "1") && !TextUtils.isEmpty(dataLiveDataRespData.mData.url)) {
                if ("1".equals(dataLiveDataRespData.mData.prompt_type) || "2".equals(dataLiveDataRespData.mData.prompt_type)) {
                    List<DeviceFuncItem> list = adapter.getItems();
                    // Every row of type 21 is marked; only a field changes, not the list itself,
                    // and indexOf gives the first equal item's position to redraw.
                    for (DeviceFuncItem item : list) {
                        if (item.type == 21) {
                            item.showRedDot = true;
                            int position = list.indexOf(item);
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }
}
