/*
 * Runs the helmet device screen. initOnAttach reads an optional scan result from the arguments,
 * and initData then either connects to it through the activity-scoped DeviceViewModel or shows the
 * helmet cached by DeviceManager. Connection states observed from the view model open and close
 * the progress dialog, set the GeoFenceManager connected flag and redraw the screen through
 * showDeviceInfo. Switch listeners write the new value into the current DeviceModel and send BLE
 * commands, while showDeviceInfo sets the switches without firing those listeners. A one-shot
 * location request feeds GeoFenceManager, and its tracker is released after the first fix or when
 * the view is destroyed.
 */
package com.melvivan.module.device.dh01;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.ble.codec.HexUtils;

import com.elnetro.ble.ScanResultData;
import com.elnetro.ble.data.DH01LSettings;
import com.melvivan.databinding.FragmentDeviceSmartHelmetBinding;
import com.melvivan.model.DeviceConnectState;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.viewmodel.DeviceViewModel;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import java.io.Serializable;
import java.lang.reflect.Field;

import app.config.AppFlags;

import ble2.BleManager;

import location.LocationTracker;

import geofence.GeoFenceManager;

import app.pref.SafetySettings;

import app.util3.DialogUtils;
import app.util3.LogUtils;
import app.util3.SafeClickListener;

import app.headset.DeviceManager;

public class Dh01Fragment extends BaseFragment {

    /**
     * Set only from the "scan_data" argument; when non-null, initData connects to it instead of
     * showing the cached helmet.
     */
    private ScanResultData scanResultData;
    private DeviceViewModel viewModel;
    /**
     * Holds the single connecting spinner, or null when none is showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Null before initView and after onDestroyView. The state observer is owned by the fragment,
     * not the view, so callbacks can arrive while this is null.
     */
    private FragmentDeviceSmartHelmetBinding binding;

    /**
     * The pending one-shot tracker; it is cleared by its own listener after a fix or by
     * onDestroyView.
     */
    private LocationTracker locationTracker;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_device_smart_helmet;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the binding makes showDeviceInfo return early for state updates that arrive
        // after the view is gone.
        binding = null;
        // Stops a location request that never delivered a fix, so it cannot outlive the view.
        if (locationTracker != null) {
            locationTracker.stop();
            locationTracker.release();
            locationTracker = null;
        }
    }

    @Override
    protected void initOnAttach() {
        super.initOnAttach();
        Bundle bundle = getArguments();
        // A missing key or a null value leaves scanResultData null, which makes initData fall back
        // to the cached helmet.
        if (bundle != null && bundle.containsKey("scan_data")) {
            Serializable serializable = bundle.getSerializable("scan_data");
            if (serializable != null) {
                scanResultData = (ScanResultData) serializable;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Scoped to the host activity, so this instance is shared with other fragments of that
        // activity and survives recreation of this fragment.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        viewModel.init(requireActivity());
        // CONNECTED sets the geofence flag true, closes the spinner and redraws. CONNECTING shows
        // the spinner. ERROR and DISCONNECTED set the flag false, close the spinner and redraw.
        // Only DISCONNECTED also warns the user. DATA_CHANGE only redraws, and any other state is
        // ignored.
        viewModel.getConnectState().observe(this, deviceConnectState -> {
            if (deviceConnectState == DeviceConnectState.CONNECTED) {
                GeoFenceManager.getInstance().setConnected(true);
                dismissProgressDialog();
                if (viewModel != null) {
                    showDeviceInfo(viewModel.getDeviceModel());
                }
            } else if (deviceConnectState == DeviceConnectState.CONNECTING) {
                showConnectingDialog();
            } else if (deviceConnectState == DeviceConnectState.ERROR) {
                GeoFenceManager.getInstance().setConnected(false);
                dismissProgressDialog();
                if (viewModel != null) {
                    showDeviceInfo(viewModel.getDeviceModel());
                }
            } else if (deviceConnectState == DeviceConnectState.DISCONNECTED) {
                GeoFenceManager.getInstance().setConnected(false);
                dismissProgressDialog();
                if (viewModel != null) {
                    showDeviceInfo(viewModel.getDeviceModel());
                }
                showDeviceNotConnectedDialog();
            } else if (deviceConnectState == DeviceConnectState.DATA_CHANGE) {
                if (viewModel != null) {
                    showDeviceInfo(viewModel.getDeviceModel());
                }
            }
        });
        // On the scan-result path the screen stays empty until the CONNECTED or DATA_CHANGE
        // callback supplies the device model.
        if (scanResultData != null) {
            viewModel.setPendingConnectFinish(true);
            viewModel.setScanResult(scanResultData);
            viewModel.connectDevice();
        } else {
            // Without a scan result the cached helmet is shown at once. If nothing is cached, the
            // screen waits for a state change.
            DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
            if (deviceModel != null) {
                viewModel.setDeviceModel(deviceModel);
                showDeviceInfo(deviceModel);
                if (!deviceModel.isConn) {
                    showDeviceNotConnectedDialog();
                }
            }
        }
        // setupListeners dereferences binding, so it relies on initView having bound the view
        // first.
        setupListeners();
        requestSingleLocation();
    }

    /**
     * Calling this repeatedly is harmless: the field is nulled, so a second call does nothing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Every later binding access in setupListeners and showDeviceInfo depends on this bind
        // call.
        binding = FragmentDeviceSmartHelmetBinding.bind(rootView);
        setToolbarBackIcon(R.drawable.left_back_icon);
        // The top-bar text view on the right opens Dh01MoreActivity.
        TextView moreTv = customFindViewById(R.id.top_bar_right_tv);
        moreTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent(requireActivity(), Dh01MoreActivity.class));
            }
        });
        moreTv.setText("更多");
        setToolbarTitle("智能安全头盔");
    }

    private void setupListeners() {
        // ---- 读取安全设置状态 ----
        boolean isOpenSafeVoice = SafetySettings.getInstance().isSafeVoiceAlert();
        // ---- 设置 UI 状态（避免触发监听）----
        binding.smartScSwitch.setChecked(isOpenSafeVoice);
        // ---- 安全语音警报开关（智能安全）----
        binding.smartScSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpenSafeVoice) {
                LogUtils.log("onCheckedChanged isChecked=" + isOpenSafeVoice);
                // Persists the flag, then refreshes fences with the same value so geofence alerts
                // follow the switch immediately.
                SafetySettings.getInstance().setSafeVoiceAlert(isOpenSafeVoice);
                GeoFenceManager.getInstance().refreshFences(isOpenSafeVoice);
            }
        });
        // ---- 配光开关 ----
        binding.lightStateSwitch.setOnCheckedChangeListener(lightCheckListener);
        //-----自动开启开关----
        binding.autoBootStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpenAutoBoot) {
                HexUtils.log(requireActivity(), "onCheckedChanged deviceAutoBootStateSh isChecked=" + isOpenAutoBoot);
                // When disconnected, the switch still flips on screen, but nothing is stored or
                // sent until showDeviceInfo redraws it from the model.
                if (!viewModel.isConnected()) {
                    return;
                }
                DeviceModel deviceModel = viewModel.getDeviceModel();
                if (deviceModel != null) {
                    // Updating the model before sending means a redraw that arrives before the
                    // device answers keeps the switch where the user put it.
                    deviceModel.isOpenAutoBoot = isOpenAutoBoot;
                }
                if (isOpenAutoBoot) {
                    // One of two fixed command strings is picked by the new state and sent
                    // straight through BleManager, not through the view model.
                    BleManager.getInstance().sendTextCommand("55AA3201010102");
                } else {//关闭
                    BleManager.getInstance().sendTextCommand("55AA3201010002");
                }
                //读取当前状态
                BleManager.getInstance().sendTextCommand("55AA32000102");
            }
        });
        //---自动关闭开关---
        binding.autoCloseStateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isAutoShutdown) {
                HexUtils.log(requireActivity(), "onCheckedChanged deviceAutoCloseStateSh isChecked=" + isAutoShutdown);
                if (!viewModel.isConnected()) {
                    return;
                }
                DeviceModel deviceModel = viewModel.getDeviceModel();
                if (deviceModel != null) {
                    // Same pattern as auto boot: store in the model, send the set command, then
                    // send the re-read command.
                    deviceModel.mAutoShutdownState = isAutoShutdown;
                }
                if (isAutoShutdown) {
                    BleManager.getInstance().sendTextCommand("55AA2B030101FFFF02");
                } else {
                    BleManager.getInstance().sendTextCommand("55AA2B030100FFFF02");
                }
                //重新读取一下状态方法
                BleManager.getInstance().sendTextCommand("55AA2B000102");

            }
        });
        //---关机---
        binding.shutdownTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // Shutdown goes through viewModel.sendCommand and has no connection check here,
                // unlike the switches.
                viewModel.sendCommand("55AAD401010102");
            }
        });
        //---解绑--
        binding.unbindTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                CommAlertDialog dialog = CommAlertDialog.withFocusable(true);
                dialog.setNegativeText(getString(android.R.string.cancel));
                dialog.setMessage(getString(R.string.device_unbind));
                dialog.setPositiveText(getString(android.R.string.ok));
                dialog.setCancelable(false);
                dialog.setListener(new CommAlertDialog.AlertButtonListener() {
                    @Override
                    public void onNegative() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        dialog.dismiss();
                        // Unbinding runs in this order: unbind, disconnect, clear the
                        // DeviceManager cache for this device type, then finish the activity. With
                        // no device model, only the activity is finished.
                        if (viewModel != null) {
                            if (viewModel.getDeviceModel() != null) {
                                viewModel.unbindDevice();
                                viewModel.disconnect();
                                DeviceManager.getInstance().clearCache(viewModel.getDeviceType());
                            }
                            requireActivity().finish();
                        }
                    }
                });
                dialog.show(getChildFragmentManager(), "ScanFailDialog");
            }
        });
    }

    /**
     * Kept as a field so showDeviceInfo can detach and reattach the same instance around its own
     * setChecked call. It maps checked to lightAdaptationState 1 and unchecked to -1.
     */
    private final CompoundButton.OnCheckedChangeListener lightCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            HexUtils.log(requireActivity(), "onCheckedChanged light isChecked=" + isChecked);
            if (!viewModel.isConnected()) {
                return;
            }
            DeviceModel device = viewModel.getDeviceModel();
            if (device != null) {
                if (isChecked) {
                    device.lightAdaptationState = 1;
                } else {
                    device.lightAdaptationState = -1;
                }
            }
            if (isChecked) {
                BleManager.getInstance().sendTextCommand("55AA1501010102");
            } else {
                BleManager.getInstance().sendTextCommand("55AA1501010002");
            }
            BleManager.getInstance().sendTextCommand("55AA15000102");
        }
    };

    /**
     * The bundle may carry a ScanResultData under "scan_data"; without it, the fragment shows the
     * cached helmet.
     */
    public static Dh01Fragment newInstance(Bundle bundle) {
        Dh01Fragment fragment = new Dh01Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void requestSingleLocation() {
        // When AppFlags.disabled is set, no tracker is created and locationTracker stays null.
        if (AppFlags.disabled) {
            return;
        }
        LocationTracker tracker = new LocationTracker(requireContext());
        locationTracker = tracker;
        // Only the first fix is used: its coordinates go to GeoFenceManager, then the tracker
        // stops itself. The identity check keeps a newer tracker from being cleared if this method
        // ran again.
        tracker.setListener(location -> {
            GeoFenceManager.getInstance().updateLocationWithConvert(location.getLatitude(), location.getLongitude(), false, true);
            tracker.stop();
            tracker.release();
            if (locationTracker == tracker) {
                locationTracker = null;
            }
        });
        // Options are applied before start, so the high-accuracy setting is in effect for the
        // first fix.
        tracker.setHighAccuracy();
        tracker.applyOption();
        tracker.start();
    }

    private void showConnectingDialog() {
        // Dismissing first keeps repeated CONNECTING states from stacking spinners.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCanceledOnTouchOutside(false);
        // Outside taps are ignored. Back cancels the spinner, which disconnects and finishes the
        // whole activity.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LogUtils.log("showConnectingDialog == onCancel");
                if (viewModel != null) {
                    viewModel.disconnect();
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        progressDialog.show();
    }

    private void showDeviceNotConnectedDialog() {
        DialogUtils.createMessageDialog(requireActivity(), getString(R.string.device_not_connected));
    }


    private void showDeviceInfo(DeviceModel deviceModel) {
        HexUtils.log(requireActivity(), "showDeviceInfo  deviceModel=" + deviceModel);
        // Returns early once the view is destroyed, because the observer can still call this.
        if (binding == null) {
            return;
        }
        // The connection text is updated even when mDH01LSettings is null, since it depends only
        // on isConn.
        binding.connectStateTv.setText(getString(deviceModel.isConn ? R.string.device_connected : R.string.device_not_connected));
        DH01LSettings dh01LSettings = deviceModel.mDH01LSettings;
        if (dh01LSettings != null) {
            //1先关闭，销毁监听
            binding.lightStateSwitch.setOnCheckedChangeListener(null);
            // Only lightAdaptationState 1 shows as checked; -1, 0 or any other value shows
            // unchecked.
            binding.lightStateSwitch.setChecked(deviceModel.lightAdaptationState == 1);
            //2在开启监听
            binding.lightStateSwitch.setOnCheckedChangeListener(lightCheckListener);
            binding.helmetNameTv.setText(deviceModel.deviceName);
            // The text is cleared first so a stale reading never stays on screen. For example, 85
            // shows the battery label, a line break and "85%", while -1 or 120 leaves the text
            // empty.
            binding.batteryTv.setText("");
            int battery = dh01LSettings.getBattery();
            if (battery != -1 && battery <= 100) {
                binding.batteryTv.setText(getString(R.string.elnetro_battery) + "\n" + battery + "%");
            }
            // Wear and jack texts come from isStateEnabled applied to the matching type fields of
            // the settings.
            String wearStateStr = getString(dh01LSettings.isStateEnabled(dh01LSettings.wearType) ?
                    R.string.elnetro_wear : R.string.elnetro_no_wear);
            binding.wearStateTv.setText(wearStateStr);
            String jackStateStr = getString(dh01LSettings.isStateEnabled(dh01LSettings.jackType) ?
                    R.string.elnetro_jack : R.string.elnetro_no_jack);
            binding.jackStateTv.setText(jackStateStr);
            //自动关闭状态切换
            setSwitchCheckedSilently(deviceModel.mAutoShutdownState, binding.autoCloseStateSwitch);
            //自动开启状态切换
            setSwitchCheckedSilently(deviceModel.isOpenAutoBoot, binding.autoBootStateSwitch);
        } else {
            HexUtils.log(requireActivity(), "dh01LSettings=null");
        }
    }

    /**
     * Sets the private mBroadcasting field, declared on the superclass of the runtime class,
     * around setChecked. If getDeclaredField throws there, the catch prints the stack trace and
     * the switch is left unchanged.
     */
    private void setSwitchCheckedSilently(boolean checked, @SuppressLint("UseSwitchCompatOrMaterialCode") Switch switchView) {
        try {
            Class<?> clazz = switchView.getClass().getSuperclass();
            if (clazz != null) {
                // 拿到 mBroadcasting 字段
                Field field = clazz.getDeclaredField("mBroadcasting");
                field.setAccessible(true);
                // 1. 临时关闭广播
                field.set(switchView, true);
                // 2. 修改状态（此时不触发监听）
                switchView.setChecked(checked);
                // 3. 恢复广播状态
                field.set(switchView, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSetupToolbar() {
        // Returning true asks BaseFragment to set up the toolbar that initView configures.
        return true;
    }
}
