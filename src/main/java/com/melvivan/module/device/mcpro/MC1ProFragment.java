/*
 * Shows a helmet device's detail screen. When the arguments carry scan data it connects to that
 * device; otherwise it shows the helmet cached in DeviceManager. The activity-scoped
 * DeviceViewModel is the shared state. Its connect-state LiveData opens or closes a spinner
 * dialog, rebinds the name and battery row, and refreshes the function list built by
 * createFuncItems. Taps on list items go through onFuncItemSelected, which opens other screens,
 * shows a picker dialog, or sends fixed hex command strings followed by a settings request. A
 * broadcast receiver that lives from onCreate to onDestroy rewrites the intercom flag on the
 * shared settings object. initData reads binding and topImage, so it depends on initView having
 * set them first.
 */
package com.melvivan.module.device.mcpro;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.bumptech.glide.Glide;
import com.elnetro.ble.ScanResultData;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.databinding.FragmentMc1ProLayoutBinding;
import com.melvivan.model.DeviceConnectState;
import com.melvivan.model.DeviceFuncItem;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.device.DeviceCommActivity;
import com.melvivan.module.device.DeviceInfoActivity;
import com.melvivan.module.device.lts.dialog.LTSFuncDialog;
import com.melvivan.module.device.lts.dialog.LtsFuncAdapter;
import com.melvivan.module.device.mcpro.adapter.DeviceFuncAdapter;
import com.melvivan.module.device.viewmodel.DeviceViewModel;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import app.headset.DeviceManager;
import app.util3.LogUtils;
import app.util3.SafeClickListener;

import image.ImageTransformation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import listener.OtaStatusListener;

public class MC1ProFragment extends BaseFragment {

    /**
     * Set only from the "scan_data" argument. When it is non-null, initData starts a new
     * connection instead of binding the cached helmet model.
     */
    private ScanResultData scanData;
    /**
     * Assigned in initView and cleared in onDestroyView. Only postIntercomStateUpdate checks it
     * for null; the other users expect it to be set.
     */
    private FragmentMc1ProLayoutBinding binding;
    private ImageView topImage;
    private DeviceViewModel viewModel;
    private DeviceFuncAdapter funcAdapter;
    /**
     * Holds at most one spinner. showConnectingDialog dismisses any existing dialog first, and
     * dismissal resets this field to null, so repeated dismiss calls do nothing.
     */
    private ProgressDialog connectingDialog;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_mc1_pro_layout;
    }

    @Override
    protected void initOnAttach() {
        super.initOnAttach();
        Bundle bundle = this.getArguments();
        // The cast assumes the value stored under "scan_data" is a ScanResultData. A missing or
        // null value leaves scanData null, and the screen falls back to the cached device.
        if (bundle != null && bundle.containsKey("scan_data")) {
            Serializable serial = bundle.getSerializable("scan_data");
            if (serial != null) {
                scanData = (ScanResultData) serial;
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Scoped to the activity, so every user of this provider in the same activity shares one
        // DeviceViewModel and its device model and connection.
        viewModel = new ViewModelProvider(requireActivity()).get(DeviceViewModel.class);
        viewModel.init(requireActivity());
        funcAdapter = new DeviceFuncAdapter(requireActivity(), binding.deviceFuncRv);
        // The observer is bound to this fragment's lifecycle. CONNECTED closes the spinner,
        // rebinds the device and redraws every row in place. ERROR only rebinds. DISCONNECTED and
        // DATA_CHANGE rebind and do a full list refresh. Any other state is ignored.
        viewModel.getConnectState().observe(this, new Observer<>() {
            @Override
            public void onChanged(DeviceConnectState state) {
                if (state == DeviceConnectState.CONNECTED) {
                    MC1ProFragment.this.dismissConnectingDialog();
                    if (viewModel != null) {
                        bindDeviceInfo(viewModel.getDeviceModel());
                    }
                    funcAdapter.notifyItemRangeChanged(0, funcAdapter.getItemCount());
                } else if (state == DeviceConnectState.CONNECTING) {
                    MC1ProFragment.this.showConnectingDialog();
                } else if (state == DeviceConnectState.ERROR) {
                    MC1ProFragment.this.dismissConnectingDialog();
                    if (viewModel != null) {
                        bindDeviceInfo(viewModel.getDeviceModel());
                    }
                } else if (state == DeviceConnectState.DISCONNECTED) {
                    MC1ProFragment.this.dismissConnectingDialog();
                    if (viewModel != null) {
                        bindDeviceInfo(viewModel.getDeviceModel());
                    }
                    funcAdapter.notifyDataSetChanged();
                } else if (state == DeviceConnectState.DATA_CHANGE) {
                    funcAdapter.notifyDataSetChanged();
                    if (viewModel != null) {
                        bindDeviceInfo(viewModel.getDeviceModel());
                    }
                }
            }
        });
        // The clicked value is used as a type code in onFuncItemSelected. Its cases match the
        // codes given to DeviceFuncItem in createFuncItems, not the row positions.
        funcAdapter.setListener(new OtaStatusListener() {
            @Override
            public void onItemClick(int i) {
                LogUtils.d("onFuncItemClick========>"+i);
                onFuncItemSelected(i);
            }
        });
        // The divider is added only when the drawable resolves; otherwise the list shows no
        // separators.
        Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), R.drawable.shape_comm_item_divide, null);
        if (drawable != null) {
            DividerItemDecoration did = new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL);
            did.setDrawable(drawable);
            binding.deviceFuncRv.addItemDecoration(did);
        }
        // With no item animator, the frequent notify calls from the observer and the receiver
        // redraw rows without animating them.
        binding.deviceFuncRv.setItemAnimator(null);
        binding.deviceFuncRv.setAdapter(funcAdapter);
        binding.deviceNameLayout.endArrowImage.setVisibility(View.GONE);
        binding.deviceNameLayout.deviceSwitch.setVisibility(View.GONE);
        binding.deviceNameLayout.endImage.setVisibility(View.GONE);
        binding.deviceNameLayout.endValueText.setVisibility(View.VISIBLE);
        binding.deviceNameLayout.nameText.setText(R.string.elnetro_lts21_device_name);
        if (scanData != null) {
            viewModel.setPendingConnectFinish(true);
            viewModel.setScanResult(scanData);
            //连接设备，请求数据
            viewModel.connectDevice();
        } else {
            // Without scan data, the screen binds whatever helmet DeviceManager has cached. If
            // none is cached, the view model gets no model and the name row keeps its layout
            // defaults.
            DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
            if (deviceModel != null) {
                bindDeviceInfo(deviceModel);
                viewModel.setDeviceModel(deviceModel);
            }
        }
        setupUnbindButton();
        //设置功能条目
        funcAdapter.updateItems(createFuncItems());
        // The same isMc1Pro check that decides the list's light-settings row also picks which of
        // two remote header images Glide loads into topImage.
        if (viewModel.isMc1Pro()) {
            Glide.with(requireContext()).load("https://media.helmet-app.example/vodLuO").transform(new ImageTransformation()).into(topImage);
        } else {
            Glide.with(requireContext()).load("https://media.helmet-app.example/gh8rOL").transform(new ImageTransformation()).into(topImage);
        }


    }

    /**
     * Asks for confirmation before unbinding. On OK it dismisses the dialog, and if a device model
     * exists it unbinds, disconnects and clears this device type's cache, in that order. The
     * activity then finishes whenever the view model is present, even when there is no device
     * model.
     */
    private void setupUnbindButton() {
        binding.deviceUnbindTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                CommAlertDialog alertDialog = CommAlertDialog.withFocusable(true);
                alertDialog.setNegativeText(getString(android.R.string.cancel));
                alertDialog.setMessage(getString(R.string.device_unbind));
                alertDialog.setPositiveText(getString(android.R.string.ok));
                alertDialog.setCancelable(false);
                alertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
                    @Override
                    public void onNegative() {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onPositive() {
                        alertDialog.dismiss();
                        if (viewModel != null) {
                            if (viewModel.getDeviceModel() != null) {
                                viewModel.unbindDevice();
                                //解绑从连接
                                viewModel.disconnect();
                                DeviceManager.getInstance().clearCache(viewModel.getDeviceType());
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
     * Called right after each setting command in this class. The fixed hex string goes to
     * sendCommand unchanged.
     */
    private void requestSettingsRefresh() {
        viewModel.sendCommand("55AACF000102");
    }

    /**
     * Builds a frame by placing the picker's hex value between a fixed prefix and the trailer
     * "02". Types 15 and 16 each have their own prefix, and any other type sends nothing. For
     * example, type 15 with hex "03" sends "55AA8D0101" + "03" + "02" = "55AA8D01010302", followed
     * by the settings request.
     */
    private void sendFuncCommand(int type, String hex, int index) {
        if (viewModel != null) {
            if (type == 15) {
                viewModel.sendCommand("55AA8D0101"+hex+"02");
                requestSettingsRefresh();
            } else if (type == 16) {
                viewModel.sendCommand("55AA900101"+hex+"02");
                requestSettingsRefresh();
            }
        }
    }

    /**
     * Runs on every onResume, so returning to this screen queries the device again. It is skipped
     * when the view model has not been created yet.
     */
    private void requestDeviceState() {
        if (viewModel != null) {
            viewModel.sendCommand("55AAEE000102");
        }
    }

    private void dismissConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

    /**
     * The spinner can be cancelled with back but not by tapping outside it. Cancelling disconnects
     * and then finishes the whole activity, not just this fragment.
     */
    private void showConnectingDialog() {
        dismissConnectingDialog();
        connectingDialog = new ProgressDialog(this.getActivity());
        connectingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectingDialog.setMessage(getString(R.string.connecting));
        connectingDialog.setCanceledOnTouchOutside(false);
        connectingDialog.setCancelable(true);
        connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtils.i("showConnectingDialog == onCancel");
                if (viewModel != null) {
                    viewModel.disconnect();
                }
                if (MC1ProFragment.this.getActivity() != null) {
                    MC1ProFragment.this.getActivity().finish();
                }
            }
        });
        connectingDialog.show();
    }


    /**
     * The order of the adds sets the row order. Type 2 is added only for the MC1 Pro, so that
     * model gets seven rows (1, 2, 3, 5, 6, 23, 24) and the others get six. The capacity of 8 only
     * sizes the initial array.
     */
    private List<DeviceFuncItem> createFuncItems() {
        List<DeviceFuncItem> deviceFuncItems = new ArrayList<>(8);
        deviceFuncItems.add(new DeviceFuncItem(1));
        if (viewModel.isMc1Pro()) {
            deviceFuncItems.add(new DeviceFuncItem(2));
        }
        deviceFuncItems.add(new DeviceFuncItem(3));
        deviceFuncItems.add(new DeviceFuncItem(5));
        deviceFuncItems.add(new DeviceFuncItem(6));
        deviceFuncItems.add(new DeviceFuncItem(23));
        deviceFuncItems.add(new DeviceFuncItem(24));
        return deviceFuncItems;
    }

    @Override
    protected void initView() {
        super.initView();
        // rootView comes from BaseFragment. The binding must exist here before initData attaches
        // the adapter and listeners.
        binding = FragmentMc1ProLayoutBinding.bind(rootView);
        topImage = customFindViewById(R.id.f_mc_pro_top_iv);
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle("MC1");
    }


    /**
     * The type arrives from the adapter's click listener. Codes that no case handles are ignored.
     */
    private void onFuncItemSelected(int type) {
        switch (type) {
            case 1: //设备连接
                DeviceCommActivity.startRecordVideoSettings(requireActivity());
                break;
            case 2:
                DeviceCommActivity.startLightSettings(requireActivity());
                break;
            case 3: {
                // The picker is opened with 15. The type it reports back is forwarded to
                // sendFuncCommand, which acts only on 15 and 16.
                LTSFuncDialog funcDialog = LTSFuncDialog.newInstance(15);
                funcDialog.setSelectedListener(new LtsFuncAdapter.OnFuncSelectedListener() {
                    @Override
                    public void onFuncSelected(String hex,int type, int index) {
                        LogUtils.d("onItemClick==" + hex + ": type=" + type);
                        funcDialog.dismiss();
                        sendFuncCommand(type,hex, index);
                    }
                });
                funcDialog.show(getChildFragmentManager(), "LTSFuncDialog");
            }
            break;
            case 4: {
                LTSFuncDialog funcDialog = LTSFuncDialog.newInstance(16);
                funcDialog.setSelectedListener(new LtsFuncAdapter.OnFuncSelectedListener() {
                    @Override
                    public void onFuncSelected(String hex,int type, int index) {
                        LogUtils.d("onItemClick==" + hex + ": type=" + type);
                        funcDialog.dismiss();
                        sendFuncCommand(type,hex, index);
                    }
                });
                funcDialog.show(getChildFragmentManager(), "LTSFuncDialog");
            }
            break;
            case 6:
                //自动关机
                if (viewModel != null) {
                    // Works as a toggle: a nonzero autoShutdown sends the first fixed command and
                    // zero sends the other. Nothing is sent until the device's settings object
                    // exists.
                    DeviceModel model =  viewModel.getDeviceModel();
                    if (model != null && model.mMC1AllSettings != null) {
                        if (model.mMC1AllSettings.autoShutdown != 0) {
                            viewModel.sendCommand("55AACD0201000002");
                        } else {
                            viewModel.sendCommand("55AACD02010F0002");
                        }
                        requestSettingsRefresh();
                    }
                }
                break;
            case 5:
                //开机广播
                if (viewModel != null) {
                    // Follows the same toggle pattern as the auto-shutdown case, driven by
                    // autoStartup, and is followed by the same settings request.
                    DeviceModel model =  viewModel.getDeviceModel();
                    if (model != null && model.mMC1AllSettings != null) {
                        if (model.mMC1AllSettings.autoStartup != 0) {
                            viewModel.sendCommand("55AACE01010002");
                        } else {
                            viewModel.sendCommand("55AACE01010102");
                        }
                        requestSettingsRefresh();
                    }
                }
                break;
            case 24:
                //耳机连接
                DeviceModel model =  viewModel.getDeviceModel();
                if (model != null) {
                    MC1AllSettings settings = model.mMC1AllSettings;
                    if (settings != null) {
                        //连接状态
                        if (settings.intercomConnected) {
                            showExitIntercomDialog();
                            // Returns from the method rather than breaking; the effect is the
                            // same, since nothing follows the switch.
                            return;
                        }
                        Intent intent = new Intent(requireContext(), BluetoothIntercomActivity.class);
                        startActivity(intent);
                    }
                }

                break;
            case 23:
                if (viewModel != null) {
                    DeviceModel deviceModel = viewModel.getDeviceModel();
                    if (deviceModel != null) {
                        // Opens the info screen using only the device's type enum, not the whole
                        // model.
                        DeviceInfoActivity.start(requireContext(), deviceModel.typeEnum);
                    }
                }
                break;
        }

    }

    /**
     * The battery icon is hidden first. It becomes visible only when the device is connected,
     * settings exist and batteryPercent is not -1; -1 is treated as having no value to show. A
     * null model hides the icon and leaves the name text unchanged.
     */
    private void bindDeviceInfo(DeviceModel model) {
        if (model == null) {
            binding.topBatteryIv.setVisibility(View.GONE);
            return;
        }
        binding.deviceNameLayout.endValueText.setText(model.deviceName);
        binding.topBatteryIv.setVisibility(View.GONE);
        if (!model.isConn || model.mMC1AllSettings == null || model.mMC1AllSettings.batteryPercent == -1) {
            return;
        }
        //显示电量
        binding.topBatteryIv.setVisibility(View.VISIBLE);
        // DeviceManager maps the percentage to a drawable resource for the icon.
        int batIcon = DeviceManager.getBatteryIconRes(model.mMC1AllSettings.batteryPercent);
        binding.topBatteryIv.setImageResource(batIcon);
    }


    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void backClick() {
        super.backClick();
    }

    /**
     * A bundle holding "scan_data" makes the fragment connect on start; a null or empty bundle
     * makes it use the cached helmet.
     */
    public static MC1ProFragment newInstance(Bundle bundle) {
        MC1ProFragment f = new MC1ProFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the activity here and unregistered in onDestroy, so it
        // spans the whole fragment lifetime, including view recreation.
        registerHeadphonesReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestDeviceState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissConnectingDialog();
        unregisterHeadphonesReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the destroyed view is not kept alive. postIntercomStateUpdate then applies
        // updates at once instead of posting them.
        binding = null;
    }

    /**
     * Reacts only to the single headphones-state action and passes its hex extra, which may be
     * null, on to postIntercomStateUpdate.
     */
    private final BroadcastReceiver headphonesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "HELMET_BLUETOOTH_MC1_HEADPHONES_STATE":
                    String hex = intent.getStringExtra("HELMET_BLUETOOTH_MC1_HEADPHONES_STATE_KEY");
                    postIntercomStateUpdate(hex);
                    break;
            }
        }
    };

    /**
     * Runs one second later on the root view's handler, or at once when the view is gone. The
     * delayed update also overrides anything written to the flag in the meantime.
     */
    private void postIntercomStateUpdate(String hex) {
        if (this.binding == null) {
            updateIntercomState(hex);
            return;
        }
        this.binding.getRoot().postDelayed(() -> {
            updateIntercomState(hex);
        }, 1000);
    }

    /**
     * Sets intercomConnected to true only for "1A" or "14". Any other string, including null, sets
     * it to false, because equals on a literal tolerates null. It then fully refreshes the list so
     * the intercom row is redrawn. Without a model or settings, nothing changes.
     */
    private void updateIntercomState(String hex) {
        DeviceModel model =  viewModel.getDeviceModel();
        if (model != null) {
            MC1AllSettings settings = model.mMC1AllSettings;
            if (settings != null) {
                settings.intercomConnected = "1A".equals(hex) || "14".equals(hex);
                funcAdapter.notifyDataSetChanged();
            }
        }
    }

    private void registerHeadphonesReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("HELMET_BLUETOOTH_MC1_HEADPHONES_STATE");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this.requireActivity(), headphonesReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterHeadphonesReceiver() {
        this.requireActivity().unregisterReceiver(headphonesReceiver);
    }


    /**
     * On confirm it clears the intercom flag at once, sends a fixed command, then posts "01".
     * Since "01" is neither "1A" nor "14", the delayed update writes false again after one second
     * and refreshes the list. Cancel only closes the dialog.
     */
    private void showExitIntercomDialog() {
        CommAlertDialog alertDialog = CommAlertDialog.withFocusable(true);
        alertDialog.setNegativeText(getString(android.R.string.cancel));
        alertDialog.setMessage(getString(R.string.exit_chat_room));
        alertDialog.setPositiveText(getString(R.string.exit));
        alertDialog.setCancelable(false);
        alertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                alertDialog.dismiss();
            }

            @Override
            public void onPositive() {
                alertDialog.dismiss();
                if (viewModel != null) {
                    DeviceModel model =  viewModel.getDeviceModel();
                    if (model != null) {
                        MC1AllSettings settings = model.mMC1AllSettings;
                        if (settings != null) {
                            settings.intercomConnected = false;
                        }
                        viewModel.sendCommand("55AAFB000102");
                        postIntercomStateUpdate("01");
                    }
                }

            }
        });
        alertDialog.show(getChildFragmentManager(), "ScanFailDialog");
    }
}
