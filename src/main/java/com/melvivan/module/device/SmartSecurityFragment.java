/*
 * Shows and controls a smart helmet. It connects to a device passed in through the fragment
 * arguments, or else shows the last stored device, then mirrors connection state and device
 * settings on screen. Connection state arrives through an activity-scoped DeviceViewModel
 * LiveData. Each change can show or dismiss a spinner dialog, and each redraws labels and switches
 * from the current DeviceModel. When the user toggles a switch, the new value goes into that model
 * and fixed command strings go out through CommandSender, while redraws set the switches without
 * firing those listeners. Confirming unbind or cancelling the connecting dialog can disconnect and
 * finishes the activity.
 */
package com.melvivan.module.device;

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

import com.elnetro.ble.ScanResultData;
import com.elnetro.ble.data.DH01LSettings;
import com.melvivan.databinding.FragmentDeviceSmartHelmetBinding;
import com.melvivan.model.DeviceConnectState;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.fence.FenceActivity;
import com.melvivan.module.device.viewmodel.DeviceViewModel;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import java.io.Serializable;
import java.lang.reflect.Field;

import common.LogUtil;
import common.ToastUtil;
import common.ViewClickListener;

import app.ble.command2.CommandSender;

import config.AppConfig;

import app.headset.DeviceManager;

import logger.FileLogger;

import prefs.SecurityPrefs;

import scan.ScanDeviceDialog;
import scan.ScannedDevice;

import storage.DeviceStorage;

/**
 * 智能安全，智能头盔管理
 */
public class SmartSecurityFragment extends BaseFragment {

    /**
     * Null before initView and again after onDestroyView, which is why updateDeviceInfo checks it
     * before touching any view.
     */
    private FragmentDeviceSmartHelmetBinding binding;
    /**
     * Non-null only while a spinner dialog is showing, so dismissConnectingDialog can be called
     * any number of times.
     */
    private ProgressDialog connectingDialog;
    /**
     * Scoped to the host activity through ViewModelProvider(requireActivity()), so its state is
     * shared with other fragments of that activity; null until initData runs.
     */
    private DeviceViewModel viewModel;
    //外部传入的设备
    private ScanResultData scanData;

    /**
     * The bundle may carry a Serializable ScanResultData under "scan_data"; without it the
     * fragment falls back to the last stored device.
     */
    public static SmartSecurityFragment newInstance(Bundle bundle) {
        SmartSecurityFragment instance = new SmartSecurityFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_smart_helmet;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down, and binding is cleared after super
        // so later LiveData callbacks stop at the null check in updateDeviceInfo.
        dismissConnectingDialog();
        super.onDestroyView();
        binding = null;
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        // A missing key or null value leaves scanData null; any other Serializable type stored
        // under this key makes the cast throw ClassCastException.
        if (bundle != null && bundle.containsKey("scan_data")) {
            Serializable serializable = bundle.getSerializable("scan_data");
            if (serializable != null) {
                this.scanData = (ScanResultData) serializable;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        viewModel.init(requireActivity());

        // CONNECTED, ERROR and DISCONNECTED each set DeviceManager's connected flag, dismiss the
        // spinner and redraw, and only DISCONNECTED also shows the toast. CONNECTING only shows
        // the spinner, DATA_CHANGE only redraws, and any other state is ignored.
        viewModel.getConnectState().observe(this, deviceState -> {
            if (deviceState == DeviceConnectState.CONNECTED) {
                DeviceManager.getInstance().setConnected(true);
                dismissConnectingDialog();
                if (viewModel != null) {
                    updateDeviceInfo(viewModel.getDeviceModel());
                }
            } else if (deviceState == DeviceConnectState.CONNECTING) {
                showConnectingDialog();
            } else if (deviceState == DeviceConnectState.ERROR) {
                DeviceManager.getInstance().setConnected(false);
                dismissConnectingDialog();
                if (viewModel != null) {
                    updateDeviceInfo(viewModel.getDeviceModel());
                }
            } else if (deviceState == DeviceConnectState.DISCONNECTED) {
                DeviceManager.getInstance().setConnected(false);
                dismissConnectingDialog();
                if (viewModel != null) {
                    updateDeviceInfo(viewModel.getDeviceModel());
                }
                showNotConnectedToast();
            } else if (deviceState == DeviceConnectState.DATA_CHANGE) {
                if (viewModel != null) {
                    updateDeviceInfo(viewModel.getDeviceModel());
                }
            }
        });

        // With scan data, the view model is marked as coming from a scan and connects. Otherwise
        // the stored device is only displayed, not connected, with a toast when its isConn is
        // false. With no stored device the layout keeps its defaults.
        if (scanData != null) {
            viewModel.setFromScan(true);
            viewModel.setScanResultData(scanData);
            viewModel.connect();
        } else {
            DeviceModel deviceModel = DeviceStorage.getInstance().getLastDevice();
            if (deviceModel != null) {
                viewModel.setDeviceModel(deviceModel);
                updateDeviceInfo(deviceModel);
                boolean isConn = deviceModel.isConn;
                if (!isConn) {
                    showNotConnectedToast();
                }
            }
        }
        // Dereferences binding, so initView must already have run.
        setupSwitchListeners();
        // Runs in both branches above and is skipped only when AppConfig.disableScanDialog is set.
        showScanDialog();
    }

    @Override
    protected void initView() {
        super.initView();
        // rootView is expected to be inflated from the layout returned by getLayoutId, or the
        // generated bind call fails.
        binding = FragmentDeviceSmartHelmetBinding.bind(rootView);
        setLeftIcon(R.drawable.left_back_icon);
        TextView tvRightTv = (TextView) findViewById(R.id.top_bar_right_tv);
        tvRightTv.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent(requireActivity(), FenceActivity.class));
            }
        });
        tvRightTv.setText("地图");
        setTitle("智能安全头盔");
    }

    private void setupSwitchListeners() {
        // The value read here is the stored security-mode flag. It is applied before the listener
        // is attached, so restoring it neither writes the preference back nor calls DeviceManager.
        boolean connected = SecurityPrefs.getInstance().isEnabled();
        binding.securityModeSwitch.setChecked(connected);
        binding.securityModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.log("onCheckedChanged isChecked=" + isChecked);
                SecurityPrefs.getInstance().setEnabled(isChecked);
                DeviceManager.getInstance().setSecurityEnabled(isChecked);
            }
        });
        // The light switch uses a shared field listener so updateDeviceInfo can detach and
        // reattach the very same instance.
        binding.lightAdaptationSwitch.setOnCheckedChangeListener(lightCheckedListener);

        binding.deviceAutoBootStateSh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileLogger.log(requireActivity(), "onCheckedChanged deviceAutoBootStateSh isChecked=" + isChecked);
                // When not connected the switch keeps the user's new position, but the model is
                // not updated and nothing is sent.
                if (!viewModel.isConnected()) return;
                DeviceModel model = viewModel.getDeviceModel();
                if (model != null) {
                    model.isOpenAutoBoot = isChecked;
                }
                // Sends one of two fixed strings chosen by isChecked, then a third fixed string,
                // always in that order.
                if (isChecked) {
                    CommandSender.getInstance().send("55AA3201010102");
                } else {
                    CommandSender.getInstance().send("55AA3201010002");
                }
                CommandSender.getInstance().send("55AA32000102");
            }
        });
        binding.deviceAutoCloseStateSh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileLogger.log(requireActivity(), "onCheckedChanged deviceAutoCloseStateSh isChecked=" + isChecked);
                // Same pattern as the auto-boot switch, applied to mAutoShutdownState.
                if (!viewModel.isConnected()) return;
                DeviceModel model = viewModel.getDeviceModel();
                if (model != null) {
                    model.mAutoShutdownState = isChecked;
                }
                if (isChecked) {
                    CommandSender.getInstance().send("55AA2B030101FFFF02");
                } else {
                    CommandSender.getInstance().send("55AA2B030100FFFF02");
                }
                CommandSender.getInstance().send("55AA2B000102");
            }
        });
        binding.findDeviceBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Goes through the view model rather than CommandSender and has no connected check
                // of its own.
                viewModel.sendCommand("55AAD401010102");
            }
        });
        binding.unbindDeviceBtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Not cancelable, so only the cancel or confirm button closes it.
                CommAlertDialog alertDialog = CommAlertDialog.newInstance(true);
                alertDialog.setCancelText(getString(android.R.string.cancel));
                alertDialog.setContent(getString(R.string.device_unbind));
                alertDialog.setConfirmText(getString(android.R.string.ok));
                alertDialog.setCancelable(false);
                alertDialog.setOnDialogClickListener(new CommAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onCancelClick() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick() {
                        alertDialog.dismiss();
                        // Location clearing, disconnect and removal of the MAC from auto-connect
                        // storage happen only when a device model exists. The activity is finished
                        // whenever the view model is set, even without a device.
                        if (viewModel != null) {
                            if (viewModel.getDeviceModel() != null) {
                                viewModel.clearLocation();
                                viewModel.disconnect();
                                DeviceStorage.getInstance().removeAutoConnectDevice(viewModel.getMac());
                            }
                            requireActivity().finish();
                        }
                    }
                });
                alertDialog.show(getChildFragmentManager(), "ScanFailDialog");
            }
        });
    }

    /**
     * Connects through DeviceManager directly, not the view model, then stops scanning before
     * dismissing the dialog.
     */
    private static void onScanResultSelected(ScanDeviceDialog dialog, ScannedDevice scanResultData) {
        DeviceManager.getInstance().connect(scanResultData.getAddress(), scanResultData.getName(), false, true);
        dialog.stopScan();
        dialog.dismiss();
    }

    private void showScanDialog() {
        if (AppConfig.disableScanDialog) return;
        ScanDeviceDialog alertDialog = new ScanDeviceDialog(requireContext());
        // The selection listener is attached before the scan starts, and the dialog is shown last.
        alertDialog.setOnDeviceSelectedListener(scanResultData -> onScanResultSelected(alertDialog, scanResultData));
        alertDialog.init();
        alertDialog.startScan();
        alertDialog.show();
    }

    private void showConnectingDialog() {
        // Replaces any dialog already showing, so repeated CONNECTING states leave a single
        // spinner.
        dismissConnectingDialog();
        connectingDialog = new ProgressDialog(getActivity());
        connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectingDialog.setMessage(getString(R.string.connecting));
        // Outside touches are ignored, but the back key still cancels the dialog and runs the
        // listener below.
        connectingDialog.setCanceledOnTouchOutside(false);
        connectingDialog.setCancelable(true);
        connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.log("showConnectingDialog == onCancel");
                // Cancelling means giving up the connection, so the link is dropped and the
                // activity closed. getActivity is null-checked because this may run after the
                // fragment is detached.
                if (viewModel != null) {
                    viewModel.disconnect();
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        connectingDialog.show();
    }

    private void dismissConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

    private void showNotConnectedToast() {
        ToastUtil.show(requireActivity(), getString(R.string.device_not_connected));
    }

    /**
     * Sets the connection label first; the remaining views are redrawn only when mDH01LSettings is
     * present, otherwise the switches keep their current state.
     */
    private void updateDeviceInfo(DeviceModel model) {
        FileLogger.log(requireActivity(), "showDeviceInfo  deviceModel=" + model);
        if (binding == null) return;
        // The model is dereferenced without a check, so callers must pass a non-null model.
        boolean isconn = model.isConn;
        binding.connectStateTv.setText(getString(isconn ? R.string.device_connected : R.string.device_not_connected));

        DH01LSettings dh01LSettings = model.mDH01LSettings;
        if (dh01LSettings != null) {
            //先设置监听为null，再设置值，才不会触发监听回调
            binding.lightAdaptationSwitch.setOnCheckedChangeListener(null);
            binding.lightAdaptationSwitch.setChecked(model.lightAdaptationState == 1);
            binding.lightAdaptationSwitch.setOnCheckedChangeListener(lightCheckedListener);
            binding.deviceNameTv.setText(model.deviceName);
            // The label is cleared first, then filled unless the value is -1 or above 100; for
            // example 85 gives the battery text, a newline and "85%", while 120 leaves it empty.
            binding.batteryTv.setText("");
            int battery = dh01LSettings.getBattery();
            if (battery != -1 && battery <= 100) {
                binding.batteryTv.setText(getString(R.string.elnetro_battery) + "\n" + battery + "%");
            }
            StringBuilder sbBuilder = new StringBuilder();
            boolean wearEnabled = dh01LSettings.isStateEnabled(dh01LSettings.wearType);
            sbBuilder.append(getString(wearEnabled ? R.string.elnetro_wear : R.string.elnetro_no_wear));
            binding.wearStateTv.setText(sbBuilder);
            StringBuilder jackBuilder = new StringBuilder();
            boolean jackEnabled = dh01LSettings.isStateEnabled(dh01LSettings.jackType);
            jackBuilder.append(getString(jackEnabled ? R.string.elnetro_jack : R.string.elnetro_no_jack));
            binding.jackStateTv.setText(jackBuilder);
            // Set silently so a redraw driven by device data does not echo commands back to the
            // device.
            setSwitchCheckedSilently(model.mAutoShutdownState, binding.deviceAutoCloseStateSh);
            setSwitchCheckedSilently(model.isOpenAutoBoot, binding.deviceAutoBootStateSh);
        } else {
            FileLogger.log(requireActivity(), "dh01LSettings=null");
        }
    }

    /**
     * The state is stored as 1 for on and -1 for off; updateDeviceInfo treats only 1 as on, so any
     * other value shows the switch off.
     */
    private final CompoundButton.OnCheckedChangeListener lightCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            FileLogger.log(requireActivity(), "onCheckedChanged light isChecked=" + isChecked);
            if (!viewModel.isConnected()) return;
            DeviceModel model = viewModel.getDeviceModel();
            if (model != null) {
                if (isChecked) {
                    model.lightAdaptationState = 1;
                } else {
                    model.lightAdaptationState = -1;
                }
            }

            // Same order as the other switches: one of two fixed strings by isChecked, then a
            // third fixed string.
            if (isChecked) {
                CommandSender.getInstance().send("55AA1501010102");
            } else {
                CommandSender.getInstance().send("55AA1501010002");
            }
            CommandSender.getInstance().send("55AA15000102");
        }
    };

    /**
     * @param isChecked 通过反射技术，将Switch的mBroadcasting设置为true，使onCheckedChange不执行，所以不会触发指令
     * @param cb        然后将Checked设置为isChecked，然后再次把mBroadcasting设置为false,
     *                  这样就不会触发onCheckedChange，也就完成了isChecked的变更值，而不触发指令下发的操作
     */
    private void setSwitchCheckedSilently(boolean isChecked, @SuppressLint("UseSwitchCompatOrMaterialCode") Switch cb) {
        // The superclass is expected to be CompoundButton, where mBroadcasting is declared. While
        // it is true, setChecked stores the state and redraws, but returns before calling the
        // listener. If cb is a subclass of Switch, the superclass is Switch, the field is not
        // found, the exception is printed and the switch is left unchanged.
        try {
            Class<?> cbType = cb.getClass().getSuperclass();
            if (cbType == null) return;
            //反射获取mBroadcasting
            Field field = cbType.getDeclaredField("mBroadcasting");
            field.setAccessible(true);
            field.set(cb, true);
            cb.setChecked(isChecked); //不会触发onCheckedChanged事件
            // Reset so that later user toggles notify the listener again.
            field.set(cb, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment uses the toolbar's back icon, title and right-hand text set in initView.
     */
    @Override
    protected boolean hasToolbar() {
        return true;
    }
}
