/*
 * Drives a device firmware upgrade: initData reads the helmet device, maps its type to a server
 * type string, asks OtaViewModel whether a newer version exists and reveals the submit button if
 * so. Submitting starts the firmware download, and the state observer begins DFU once the file is
 * ready, then turns each failure or completion state into a dialog or the success or failure
 * layout. Three flags tie back handling, the submit button and the observers together:
 * firmwareReady blocks back presses while a transfer runs, and upgradeFinished or upgradeFailed
 * turn both submit and back into leaving for the device screens. initData uses the binding created
 * in initView.
 */
package com.melvivan.module.device.ota;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.databinding.FragmentDeviceOtaLayoutBinding;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.DeviceUpgradeBean;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.net.http.model.LiveDataRespData;
import com.elnoto.R;

import java.util.Objects;

import app.badge.AnalyticsEvents;
import app.headset.DeviceManager;
import app.util3.ActivityStack;
import app.util3.DialogUtils;
import app.util3.LogUtils;
import app.util3.SafeClickListener;

public class DeviceOtaFragment extends BaseFragment {
    private OtaViewModel viewModel;
    private FragmentDeviceOtaLayoutBinding binding;
    /**
     * Only ever set to true here: when progress reaches 100 or on DFU_COMPLETE.
     */
    private boolean upgradeFinished;//是否升级完成
    /**
     * Set only by showUpgradeFail; together with upgradeFinished it switches submit and back to
     * exitToDevice.
     */
    private boolean upgradeFailed;
    /**
     * True from a successful download until completion or a failure state; while true, backClick
     * ignores back presses so the transfer is not interrupted.
     */
    private boolean firmwareReady=false;

    public static DeviceOtaFragment newInstance() {
        Bundle args = new Bundle();
        DeviceOtaFragment fragment = new DeviceOtaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_device_ota_layout;
    }

    /**
     * For example, during DFU (firmwareReady true) back does nothing; after success or failure it
     * exits to the device screens; before any upgrade it falls back to the base behaviour.
     */
    @Override
    protected void backClick() {
        if (firmwareReady){
            return;
        }
        if (upgradeFinished || upgradeFailed) {
            exitToDevice();
        } else {
            super.backClick();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel = null;
        binding = null;
    }

    @Override
    protected void initData() {
        super.initData();
        // Scoped to this fragment, so the ViewModel and its LiveData survive configuration changes
        // of this fragment.
        viewModel = new ViewModelProvider(this).get(OtaViewModel.class);
        DeviceModel deviceModel = DeviceManager.getInstance().getHelmetDevice();
        if (deviceModel != null){
            String strDevType;

            // BH51M_NSO maps to "51MNSO", MC1 and MC1_PRO share "MC1", and every other type sends
            // its enum toString value.
            if (deviceModel.typeEnum == DeviceTypeEnum.BH51M_NSO) {
                strDevType = "51MNSO";
            } else if (deviceModel.typeEnum == DeviceTypeEnum.MC1 || deviceModel.typeEnum == DeviceTypeEnum.MC1_PRO) {
                strDevType = "MC1";
            } else {
                strDevType = deviceModel.typeEnum.toString();
            }
            String message = getString(R.string.elnetro_current_firmware_version)+" "+ DeviceModel.formatVersionCode(deviceModel.softwareV);
            binding.fDeviceOtaTopTv.setText(message);
            String strSoftVersion = DeviceModel.formatVersionCode(deviceModel.softwareV);
            String strHardVersion = DeviceModel.formatVersionCode(deviceModel.hardwareV);
            // The same formatted version strings and type are stored in the ViewModel and sent
            // with the version query.
            viewModel.setDeviceInfo(strSoftVersion, strHardVersion, strDevType);
            LiveData<LiveDataRespData<DeviceUpgradeBean>> liveData = viewModel.requestLastVersion(strSoftVersion, strHardVersion, strDevType);
            liveData.observe(this, new Observer<LiveDataRespData<DeviceUpgradeBean>>() {
                @Override
                public void onChanged(LiveDataRespData<DeviceUpgradeBean> response) {
                    // An upgrade is offered only when the request succeeded, data is present,
                    // is_need_upgrade is exactly "1" and a URL exists; anything else, including a
                    // failed request, shows the newest-version tip.
                    if (response.success &&
                    response.mData != null && Objects.equals(response.mData.is_need_upgrade, "1")
                    && !TextUtils.isEmpty(response.mData.url)){
                        // The URL is stored for downloadDefaultOta, which the submit button
                        // triggers later.
                        viewModel.setDownloadUrl(response.mData.url);
                        binding.fDeviceOtaNewVersionTv.setText(R.string.elnetro_new_version);
                        binding.fDeviceOtaNewVersionTv.setVisibility(View.VISIBLE);
                        binding.fDeviceOtaSubmitTv.setVisibility(View.VISIBLE);
                    } else {
                        //已经是最新的
                        binding.fDeviceOtaTopTipsTv.setText(R.string.is_newest_version);
                        binding.fDeviceOtaTopTipsTv.setVisibility(View.VISIBLE);

                    }

                }
            });
            //设置观察者
            initObservers();
        } else {
            // Without a helmet device there is nothing to upgrade, so the host activity is closed
            // and no observers are set up.
            requireActivity().finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before initData, which writes to the binding.
        binding = FragmentDeviceOtaLayoutBinding.bind(rootView);
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.elnetro_lts21_info));
        binding.actOtaPb.setVisibility(View.GONE);

        // Bound to this fragment's lifecycle; routes the system back button through backClick so
        // the same firmwareReady and finished/failed rules apply.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        backClick();
                    }
                });
    }

    private void initObservers() {
        binding.fDeviceOtaSubmitTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // The same button starts the upgrade and, after showUpgradeSuccess or
                // showUpgradeFail relabel it as OK, exits to the device screens.
                if (!upgradeFinished && !upgradeFailed) {
                    //升级
                    showLoadingWithMessage(false, getString(R.string.elnetro_ota_init));
                    binding.fDeviceOtaSubmitTv.setVisibility(View.GONE);
                    binding.fDeviceOtaNewVersionTv.setVisibility(View.GONE);
                    // The loading dialog stays up until a state other than
                    // DOWNLOAD_OTA_FILE_SUCCESS arrives, since only the else branch of the state
                    // observer dismisses it.
                    viewModel.downloadDefaultOta();
                } else {
                    exitToDevice();
                }

            }
        });
        viewModel.getProgressLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                if (progress != null) {
                    // Marking completion at 100 keeps a later DFU_DEVICE_DISCONNECT from being
                    // reported as a failure.
                    if (progress == 100) {
                        upgradeFinished = true;
                    }
                    binding.actOtaPb.setProgressNotAnim(progress);
                }
            }
        });


        viewModel.getStateLiveData().observe(this, new Observer<OTAState>() {
            @Override
            public void onChanged(OTAState state) {
                // Download success keeps the loading dialog shown and starts DFU; every other
                // state first dismisses it.
                if (state == OTAState.DOWNLOAD_OTA_FILE_SUCCESS) {
                    //ota 固件下载完成 已经准备好
                    LogUtils.debug("固件下载完成------------>");
                    firmwareReady = true;
                    viewModel.beginDfu();
                } else {
                    dismissLoading();
                    if (state == OTAState.DOWNLOAD_OTA_FILE_FAIL) {
                        //ota 固件下载失败
                        LogUtils.debug("估计下载失败------------>");
                        DialogUtils.showSimpleDialog(requireContext(), getString(R.string.elnetro_download_firmware_fail), null);
                    } else if (state == OTAState.DEVICE_NOT_FIND || state == OTAState.DEVICE_NOT_SUPPORT) {
                        //设备相关 未知原因
                        LogUtils.debug("ota 初始化失败-------------->");
                        firmwareReady = false;
                        DialogUtils.showSimpleDialog(requireContext(), getString(R.string.check_fail), null);
                    } else if (state == OTAState.FIND_DFU_DEVICE_TIMEOUT) {
                        //扫描dfu 设备超时
                        LogUtils.debug("未发现 ota 设备-------------->");
                        firmwareReady = false;
                        DialogUtils.showSimpleDialog(requireContext(), getString(R.string.not_find_device), null);
                    } else if (state == OTAState.DFU_ABORT) {
                        //ota 启动失败
                        showUpgradeFail();
                        stopDfuService();
                    } else if (state == OTAState.STOP_DFU_SERVICE) {
                        stopDfuService();
                    } else if (state == OTAState.RECONNECT_DFU_SERVICE) {
                        //连接断开 重连
                        if (!viewModel.scheduleDfuStart()) {
                            //重连失败 直接弹ota 失败弹框
                            showUpgradeFail();
                        }
                    } else if (state == OTAState.DFU_ERROR) {
                        //ota 升级失败
                        showUpgradeFail();
                    } else if (state == OTAState.DFU_PB_START) {
                        //升级开始
                        binding.actOtaPb.setVisibility(View.VISIBLE);
                        // DFU_PB_START replaces the version and tip views with the progress bar
                        // and the upgrading title.
                        binding.fDeviceOtaTopTv.setText(R.string.elnetro_upgrading);
                        binding.fDeviceOtaTopIv.setVisibility(View.GONE);
                        binding.fDeviceOtaTopTipsTv.setVisibility(View.GONE);
                        binding.fDeviceOtaSubmitTv.setVisibility(View.GONE);
                        binding.fDeviceOtaNewVersionTv.setVisibility(View.GONE);
                    } else if (state == OTAState.DFU_DEVICE_DISCONNECT) {
                        //升级时连接断开 不是升级成功后的断开 就认为升级失败
                        if (!upgradeFinished) showUpgradeFail();
                    } else if (state == OTAState.DFU_COMPLETE) {
                        //升级成功
                        LogUtils.debug("升级完成-------------->");
                        // Reported once per completed upgrade with the device id and address as the event
                        // text.
                        AnalyticsEvents.logOta(requireContext().getApplicationContext(), viewModel.describe());
                        // firmwareReady is cleared so back presses work again, then the ViewModel
                        // reconnects to the device after a delay.
                        firmwareReady = false;
                        upgradeFinished = true;
                        showUpgradeSuccess();
                        viewModel.reconnectRemoteDelayed();
                    }
                }
            }
        });
    }

    /**
     * Leaves upgradeFinished true, so the relabelled submit button and back both lead to
     * exitToDevice.
     */
    private void showUpgradeSuccess() {
        binding.fDeviceOtaTopIv.setVisibility(View.VISIBLE);
        binding.actOtaPb.setVisibility(View.GONE);
        binding.fDeviceOtaTopIv.setImageResource(R.drawable.elnetro_icon_device_upgrade_success);
        binding.fDeviceOtaTopTv.setText(R.string.lvaill_ota_complete);
        binding.fDeviceOtaTopTipsTv.setVisibility(View.GONE);
        binding.fDeviceOtaNewVersionTv.setVisibility(View.GONE);
        binding.fDeviceOtaSubmitTv.setVisibility(View.VISIBLE);
        binding.fDeviceOtaSubmitTv.setText(android.R.string.ok);
    }

    /**
     * Clearing firmwareReady and setting upgradeFailed re-enables back and makes both back and
     * submit exit to the device screens.
     */
    private void showUpgradeFail() {
        firmwareReady = false;
        upgradeFailed = true;
        binding.fDeviceOtaTopIv.setVisibility(View.VISIBLE);
        binding.actOtaPb.setVisibility(View.GONE);
        binding.fDeviceOtaTopIv.setImageResource(R.drawable.elnetro_icon_device_upgrade_fail);
        binding.fDeviceOtaTopTv.setText(R.string.elnetro_upgrade_fail);
        binding.fDeviceOtaTopTv.setVisibility(View.VISIBLE);
        binding.fDeviceOtaTopTipsTv.setVisibility(View.VISIBLE);
        binding.fDeviceOtaTopTipsTv.setText(R.string.elnetro_try_again);
        binding.fDeviceOtaNewVersionTv.setVisibility(View.GONE);
        binding.fDeviceOtaSubmitTv.setVisibility(View.VISIBLE);
        binding.fDeviceOtaSubmitTv.setText(android.R.string.ok);
    }

    /**
     * Cancels the notification with id 283 before stopping CommDfuService, so the notification is
     * removed along with the service.
     */
    private void stopDfuService() {
        NotificationManager manager = (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(283);//取消ota服务的通知
        Intent dfuIntent = new Intent(requireContext(), CommDfuService.class);
        requireActivity().stopService(dfuIntent);
    }

    private void exitToDevice() {
        // Finishes the device activities by class name through ActivityStack, then this host
        // activity, returning past the device screens.
        ActivityStack.getInstance().finishActivity("com.melvivan.module.device.DeviceActivity");
        ActivityStack.getInstance().finishActivity("com.melvivan.module.device.DeviceCommActivity");
        requireActivity().finish();
    }
}
