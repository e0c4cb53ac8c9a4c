/*
 * Drives a firmware update of the connected helmet over Bluetooth LE: it asks the server for the
 * latest version, downloads and unpacks the firmware zip, switches the device into DFU mode, scans
 * for it, and hands the zip to the DFU library's service. Results reach the UI through two
 * LiveData objects, one for OTAState steps and one for percent progress, and every setValue on
 * them runs on the main executor. The expected order is a version check (or setDownloadUrl plus
 * setDeviceInfo), then downloadFirmware, then beginDfu, because the DFU start relies on
 * firmwarePath, macAddress and deviceId set by those steps. A private HandlerThread runs the
 * timers that chain disconnect, unbind, scan and scan timeout, and onCleared unregisters the
 * listeners and stops that thread.
 */
package com.melvivan.module.device.ota;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.ble.codec.HexUtils;

import app.executor.AppExecutors;
import app.headset.DeviceCallback;
import app.headset.DeviceManager;
import app.config.ServerConfig;
import app.user.UserProfile;
import app.util3.LogUtils;
import ble2.BleManager;
import app.ble.command2.HelmetBleManager;
import files.share.FileUriUtils;

import com.melvivan.application.ElnetroApp;
import com.melvivan.livedatabus.SingleLiveData;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.DeviceUpgradeBean;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.DownloadProgressCallBack;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;
import com.melvivan.net.http.model.LiveDataRespData;
import com.melvivan.net.http.request.PostRequest;

import com.melvivan.module.device.pikalite.manager.PikaLogRecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * OTA 升级逻辑
 */
@SuppressLint("MissingPermission")
public class OtaViewModel extends ViewModel {

    /**
     * Emits each OTAState step of the update; it is set only from postState, so observers always
     * receive values on the main executor.
     */
    private final SingleLiveData<OTAState> stateLiveData = new SingleLiveData<>();
    /**
     * Emits DFU percent values from onProgressChanged, set on the main executor.
     */
    private final SingleLiveData<Integer> progressLiveData = new SingleLiveData<>();

    private HandlerThread workerThread;
    /**
     * Handler on the OTA-Thread looper; the 6-second, 30-second and 10-second timers of the
     * DFU-mode chain are all scheduled on it.
     */
    private Handler workerHandler;

    /**
     * Result of the last successful version check; sendUpgradeResult reads its soft_version and id
     * and sends nothing while it is null.
     */
    private DeviceUpgradeBean upgradeBean;

    /**
     * Set by setDeviceInfo and sent as previousSoftVersion in the upgrade report.
     */
    private String previousSoftVersion;

    private String hardwareVersion;

    /**
     * Also selects the DFU characteristic: the value "MC1" makes initDfuMode use the secure one.
     */
    private String deviceId;

    /**
     * URL of the firmware zip, taken from setDownloadUrl or from a version check whose url is not
     * empty; downloadFirmware reads it.
     */
    private String downloadUrl;

    /**
     * MAC of the helmet device captured in initDfuMode; a scan result with this address counts as
     * the DFU target even when its name is not DfuTarg.
     */
    private String macAddress;

    /**
     * Allows one retry: the first DFU error clears it and asks the UI to stop and reconnect the
     * service, and any later error is reported as DFU_ERROR.
     */
    private boolean reconnectOnError = true;
    //进入 ota 模式标志
    private volatile boolean dfuModePending;

    /**
     * True between a startScan call in beginScan and stopLeScan; it prevents a second scan on the
     * same callback and a stop with nothing running.
     */
    private volatile boolean scanning;

    /**
     * Device the DFU service was last started for; set in startDfuInternal and read for the
     * report's mac and by scheduleDfuStart.
     */
    private BluetoothDevice targetDevice;
    /**
     * Scanner taken from the default adapter on the first scan and reused, so stopLeScan stops the
     * callback on the same scanner it was started on.
     */
    private BluetoothLeScanner leScanner;
    /**
     * Claimed by whichever of the scan match or the scan timeout runs first, so only one of them
     * either starts DFU or reports FIND_DFU_DEVICE_TIMEOUT.
     */
    private volatile boolean dfuStarting;

    private boolean deviceUnsupported;

    /**
     * Null until a download completes, and set back to null when the zip cannot be unpacked;
     * startDfuInternal returns without starting while it is null.
     */
    public String firmwarePath;//ota压缩包本地路径

    /**
     * Paths of the regular files unpacked from the downloaded zip, in archive order.
     */
    public List<String> firmwareFiles;

    /**
     * The worker thread and both listeners are set up at construction, so device and DFU callbacks
     * can arrive as soon as the ViewModel exists; onCleared undoes both.
     */
    public OtaViewModel() {
        startWorkerThread();
        registerDfuListeners(true);
    }

    /**
     * 检查是否有新版本的网络接口
     *
     * @param deviceId            设备id
     */
    public LiveData<LiveDataRespData<DeviceUpgradeBean>> requestLastVersion(String previousSoftVersion, String hardwareVersion, String deviceId) {
        // Delegates with an empty serial number, so the request still carries a device_sn field.
        return requestLastVersionWithSn(previousSoftVersion, hardwareVersion, deviceId, "");
    }

    /**
     * Posts the version query and returns a new LiveData that either callback fills: success with
     * the bean, or failure with the ApiException.
     */
    public LiveData<LiveDataRespData<DeviceUpgradeBean>> requestLastVersionWithSn(String previousSoftVersion, String hardwareVersion, String deviceId, String deviceSN) {
        final SingleLiveData<LiveDataRespData<DeviceUpgradeBean>> liveData = new SingleLiveData<>();
        PostRequest request = EasyHttp.post(ServerConfig.getV5Base() + "Ota/getLastVersion")
                .params("hardwareVersion", hardwareVersion)
                .params("device_id", deviceId)
                .params("softVersion", previousSoftVersion)
                .params("device_sn", deviceSN);
        final UserProfile profile = UserProfile.getInstance();
        // The token is added only for a logged-in user; otherwise the check goes out without it.
        if (profile.isLoggedIn()) {
            request.params("token", profile.getNetToken());
        }
        request.execute(new SimpleCallBack<DeviceUpgradeBean>() {
            @Override
            public void onSuccess(DeviceUpgradeBean mData) {
                // An empty url keeps whatever downloadUrl was already set, for example by
                // setDownloadUrl, instead of clearing it.
                if (!TextUtils.isEmpty(mData.url)) {
                    downloadUrl = mData.url;
                }
                // Kept even when url is empty, since the upgrade report needs its soft_version and
                // id.
                upgradeBean = mData;
                LiveDataRespData<DeviceUpgradeBean> respData = new LiveDataRespData<>();
                respData.success = true;
                respData.mData = mData;
                liveData.setValue(respData);
            }

            @Override
            public void onError(ApiException mException) {
                PikaLogRecorder.Companion.getInstance().writeOtaLog("检查版本失败:"+mException.getMessage());
                LiveDataRespData<DeviceUpgradeBean> respData = new LiveDataRespData<>();
                respData.success = false;
                respData.mException = mException;
                liveData.setValue(respData);
            }
        });
        return liveData;
    }


    /**
     * 下载升级文件, 使用默认文件名
     */
    public void downloadDefaultOta() {
        // Fixed name, so every default download targets the same file name in the cache folder.
        String firmwareName = "device_ota.zip";
        this.downloadFirmware(firmwareName);
    }

    public void downloadFirmware(String name) {
        // Saves into cacheDir/ota/file; byte progress and start are ignored, and only completion
        // or failure becomes an OTAState.
        EasyHttp.downLoad(downloadUrl)
                .savePath(ElnetroApp.sAppContext.getCacheDir() + "/ota/file")
                .saveName(name)
                .execute(new DownloadProgressCallBack<String>() {


                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete(String path) {

                        LogUtils.log("onComplete==="+path);
                        // Stored before unpacking because startDfuInternal later hands this zip
                        // path, not the unpacked files, to the DFU service.
                        firmwarePath = path;
                        // Only a path ending in zip is unpacked into the zip subfolder; any other
                        // completed file is kept as is and still reported as
                        // DOWNLOAD_OTA_FILE_SUCCESS.
                        if (path!=null&&path.endsWith("zip")){
                            try {
                                firmwareFiles = unzipFirmware(firmwarePath, ElnetroApp.sAppContext.getCacheDir() + "/ota/file/zip");

                            }catch(Exception e){
                                // The failure state is posted and the callback returns, so the
                                // unreadable file is not kept as the firmware.
                                firmwarePath = null;
                                postState(OTAState.DOWNLOAD_OTA_FILE_FAIL);
                                return;
                            }

                        }

                        postState(OTAState.DOWNLOAD_OTA_FILE_SUCCESS);

                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed download leaves firmwarePath and firmwareFiles as they were.
                        postState(OTAState.DOWNLOAD_OTA_FILE_FAIL);
                    }
                });
    }

    public SingleLiveData<OTAState> getStateLiveData() {
        return stateLiveData;
    }

    public SingleLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    /**
     * Log text made of deviceId, then ": address=" and the target address, which stays empty until
     * a DFU start has set targetDevice.
     */
    public String describe() {
        String address = this.targetDevice!=null?this.targetDevice.getAddress():"";
        return this.deviceId + ": address=" + address;
    }

    public void reconnectRemoteDelayed() {
        // Delegates the delayed reconnect to DeviceManager; no state of this class changes.
        DeviceManager.getInstance().reconnectRockDelayed();
    }

    /**
     * Retries DFU on the last target after 1.5 seconds; returns false when no DFU start has
     * happened yet, because targetDevice is only set in startDfuInternal.
     */
    public boolean scheduleDfuStart() {
        BluetoothDevice device = this.targetDevice;
        if (device != null) {
            AppExecutors.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OtaViewModel.this.startDfuInternal(device);
                }
            }, 1500L);

            return true;
        }
        return false;
    }

    /**
     * Success sends result 1 with error code 0, failure sends result 0 with errCode; for example
     * (false, 5, ...) sends result=0 and result_err_code=5. The server answer is only logged.
     */
    public void postUpgradeResult(boolean success, int errCode, final String deviceId, final String previousSoftVersion,final String softVersion,
                                  final String hardwareVersion, final String mac,
                                  final String versionId) {

        int uploadSuccess = 0;
        int errorCode = 0;
        if (success) {
            uploadSuccess = 1;
        } else {
            errorCode = errCode;
        }

        EasyHttp.post(ServerConfig.getV5Base() + "Ota/reportUpgradeRes")
                .params("device_id", deviceId)
                .params("previousSoftVersion", previousSoftVersion)
                .params("softVersion", softVersion)
                .params("hardwareVersion", hardwareVersion)
                .params("mac", mac)
                .params("version_id", versionId)
                .params("result", uploadSuccess + "")
                .params("result_err_code", errorCode + "")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.log("onSuccess ===" + s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.log("onError ===" + e.getMessage());
                    }
                });
    }

    /**
     * Must run before the upgrade is reported, since sendUpgradeResult reads these three fields,
     * and before beginDfu so the "MC1" check sees the right deviceId.
     */
    public void setDeviceInfo(String previousSoftVersion, String hardwareVersion, String deviceId) {
        this.previousSoftVersion = previousSoftVersion;
        this.hardwareVersion = hardwareVersion;
        this.deviceId = deviceId;
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }


    /**
     * Entry point for the DFU-mode switch; the download must have finished first, or the later DFU
     * start returns without a firmware path.
     */
    public void beginDfu() {
        this.initDfuMode();
    }

    /**
     * 初始化ota模式开关
     */
    private void initDfuMode() {
        // Each failing check below falls through to DEVICE_NOT_FIND: no worker handler, no helmet
        // device, no connected headset, or no DFU characteristic found.
        Handler worker = this.workerHandler;
        if (worker != null) {
            DeviceModel device = DeviceManager.getInstance().getHelmetDevice();
            if (device != null) {
                // Recorded before the command so the scan callback can match the device by this
                // address.
                this.macAddress = device.macAddress;
                HelmetBleManager headset = BleManager.getInstance().getHeadset();
                if (headset != null && headset.isDeviceConnected()) {
                    final boolean dfuCharacteristic;
                    // Device id "MC1" looks up the secure DFU characteristic; every other id looks
                    // up the plain one.
                    if ("MC1".equals(this.deviceId)) {
                        dfuCharacteristic = headset.findSecureDfuCharacteristic();
                    } else {
                        dfuCharacteristic = headset.findDfuCharacteristic();
                    }

                    LogUtils.log("initDfuMode---------->dfuCharacteristic=" + dfuCharacteristic);

                    if (dfuCharacteristic) {
                        // Only a failed write is acted on in onDfuModeChecked; after a successful
                        // write the device-status listener callbacks drive the next steps.
                        headset.writeDfuCommand(OtaViewModel.this::onDfuModeChecked);
                        return;
                    }
                }
            }
        }

        LogUtils.log("DEVICE_NOT_FIND---------->");

        postState(OTAState.DEVICE_NOT_FIND);
    }

    /**
     * Receives the write outcome; success changes no state here.
     */
    private void onDfuModeChecked(boolean success) {
        if (!success) {
            postState(OTAState.DEVICE_NOT_FIND);
            LogUtils.log("DEVICE_NOT_FIND---------->");
        }
    }

    /**
     * Runs 30 seconds after the unbind in delayDisconnectRunnable; if the status listener has not
     * already started the scan this does it, clearing the flag first so whichever path runs second
     * finds it false.
     */
    private void onDisconnectStepTimeout() {
        Log.d("OtaViewModel", "disconnectStepTimeOutRunnable:" + BleManager.getInstance().isAnyHeadsetActive());
        if (dfuModePending) {
            dfuModePending = false;
            LogUtils.warn("启动dfu操作===========");
            beginScan();
            if (workerHandler != null) {
                // Ten seconds later scanTimeoutRunnable stops the scan and reports a timeout
                // unless a match has already claimed dfuStarting.
                workerHandler.postDelayed(scanTimeoutRunnable, 10_000);
            }
        }
    }

    /**
     * Writes each message to both the app log and the HexUtils log with the application context.
     */
    private void reportLog(String message) {
        LogUtils.log(message);
        HexUtils.log(ElnetroApp.sAppContext, message);
    }

    /**
     * Registers or unregisters the status listener and the DFU progress listener together, so both
     * share the ViewModel's lifetime.
     */
    private void registerDfuListeners(boolean register) {

        if (register) {
            DeviceManager.getInstance().registerStatusListener(this.dfuModeListener);
            DfuServiceListenerHelper.registerProgressListener(ElnetroApp.sAppContext, this.progressListener);
        } else {
            DeviceManager.getInstance().unregisterStatusListener(this.dfuModeListener);
            // 移除ota 监听
            DfuServiceListenerHelper.unregisterProgressListener(ElnetroApp.sAppContext, this.progressListener);
        }
    }

    /**
     * Receives DFU service events; some only log, while disconnect, abort, start, completion,
     * error and progress update the LiveData or the server report.
     */
    private final DfuProgressListenerAdapter progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnected(@NonNull String deviceAddress) {
            super.onDeviceConnected(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onDeviceConnected deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDeviceConnected deviceAddress=" + deviceAddress);
        }

        @Override
        public void onDeviceConnecting(@NonNull String deviceAddress) {
            super.onDeviceConnecting(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onDeviceConnecting deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDeviceConnecting deviceAddress=" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(@NonNull String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            // Surfaced as DFU_DEVICE_DISCONNECT, the same state delayDisconnectRunnable uses when
            // no headset is active.
            OtaViewModel.this.postState(OTAState.DFU_DEVICE_DISCONNECT);
            OtaViewModel.this.reportLog("dfu ------->onDeviceDisconnected deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDeviceDisconnected deviceAddress=" + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            super.onDeviceDisconnecting(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onDeviceDisconnecting deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDeviceDisconnecting deviceAddress=" + deviceAddress);
        }

        @Override
        public void onDfuAborted(@NonNull String deviceAddress) {
            super.onDfuAborted(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onDfuAborted deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDfuAborted deviceAddress=" + deviceAddress);
            OtaViewModel.this.postState(OTAState.DFU_ABORT);
        }

        @Override
        public void onDfuCompleted(@NonNull String deviceAddress) {
            super.onDfuCompleted(deviceAddress);
            // The success report runs on the main executor and needs upgradeBean and targetDevice,
            // otherwise sendUpgradeResult sends nothing.
            OtaViewModel.this.postState(OTAState.DFU_COMPLETE);
            AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    OtaViewModel.this.sendUpgradeResult(true, 0);
                }
            });
            OtaViewModel.this.reportLog("dfu ------->onDfuCompleted deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDfuCompleted deviceAddress=" + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(@NonNull String deviceAddress) {
            super.onDfuProcessStarted(deviceAddress);
            OtaViewModel.this.postState(OTAState.DFU_PB_START);
            OtaViewModel.this.reportLog("dfu ------->onDfuProcessStarted deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDfuProcessStarted deviceAddress=" + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(@NonNull String deviceAddress) {
            super.onDfuProcessStarting(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onDfuProcessStarting deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onDfuProcessStarting deviceAddress=" + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(@NonNull String deviceAddress) {
            super.onEnablingDfuMode(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onEnablingDfuMode deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onEnablingDfuMode deviceAddress=" + deviceAddress);
        }

        @Override
        public void onError(@NonNull String deviceAddress, int error, int errorType, String message) {
            super.onError(deviceAddress, error, errorType, message);
            OtaViewModel.this.reportLog("dfu ------->onError deviceAddress=" + deviceAddress + ";error=" + error + "; errorType=" + errorType + ";message= " + message);
            Log.d("DfuProgressListener", "dfu ------->onError deviceAddress=" + deviceAddress + ";error=" + error + "; errorType=" + errorType + ";message= " + message);

            // First error posts STOP_DFU_SERVICE then RECONNECT_DFU_SERVICE so the UI can restart
            // the service; with the flag cleared, a second error ends the update with DFU_ERROR
            // and a failure report carrying errorType.
            if (OtaViewModel.this.reconnectOnError) {
                OtaViewModel.this.reconnectOnError = false;
                OtaViewModel.this.postState(OTAState.STOP_DFU_SERVICE);
                OtaViewModel.this.postState(OTAState.RECONNECT_DFU_SERVICE);
            } else {
                OtaViewModel.this.postState(OTAState.DFU_ERROR);

                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        OtaViewModel.this.sendUpgradeResult(false, errorType);
                    }
                });

            }

        }

        @Override
        public void onFirmwareValidating(@NonNull String deviceAddress) {
            super.onFirmwareValidating(deviceAddress);
            OtaViewModel.this.reportLog("dfu ------->onFirmwareValidating deviceAddress=" + deviceAddress);
            Log.d("DfuProgressListener", "dfu ------->onFirmwareValidating deviceAddress=" + deviceAddress);
        }

        @Override
        public void onProgressChanged(@NonNull String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
            OtaViewModel.this.reportLog("dfu ------->onProgressChanged deviceAddress=" + deviceAddress + "; percent=" + percent);
            Log.d("DfuProgressListener", "dfu ------->onProgressChanged deviceAddress=" + deviceAddress + "; percent=" + percent);
            // setValue runs on the main executor, as LiveData.setValue requires the main thread.
            AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    OtaViewModel.this.progressLiveData.setValue(percent);
                }
            });
        }
    };


    /**
     * Chains DFU mode: onDisconnected marks the switch pending and arms the 6-second delay, and
     * onVolumeChanged cancels the pending timers and, if still pending, starts the scan.
     */
    private final DeviceCallback.DeviceCallbackAdapter dfuModeListener = new DeviceCallback.DeviceCallbackAdapter() {
        @Override
        public void onVolumeChanged(int index) {
            Log.d("OtaViewModel", "onDeviceDisconnected:" + index);
            if (OtaViewModel.this.workerHandler != null) {
                // Both timers are cancelled so neither the unbind nor the 30-second fallback runs
                // after this callback has taken over.
                OtaViewModel.this.workerHandler.removeCallbacks(delayDisconnectRunnable);
                Log.d("OtaViewModel", " removeCallbacks disconnectStepTimeOutRunnable");
                OtaViewModel.this.workerHandler.removeCallbacks(disconnectStepRunnable);
            }

            if (deviceUnsupported) {
                deviceUnsupported = false;
                postState(OTAState.DEVICE_NOT_SUPPORT);
                return;
            }

            // Clearing the flag before scanning means a later onDisconnectStepTimeout finds it
            // false and does nothing.
            if (dfuModePending) {
                dfuModePending = false;
                LogUtils.warn("启动dfu操作===========");
                beginScan();
                if (workerHandler != null) {
                    workerHandler.postDelayed(scanTimeoutRunnable, 10_000);
                }
            }
        }

        @Override
        public void onDisconnected() {
            Log.d("OtaViewModel", "startDfuMode");
            // The 6-second delay lets delayDisconnectRunnable check whether a headset is still
            // active before unbinding.
            dfuModePending = true;
            if (workerHandler != null) {
                workerHandler.postDelayed(delayDisconnectRunnable, 6000);
            }
        }
    };

    /**
     * Timeline: onDisconnected at 0 s runs this at 6 s; with a headset active and the switch
     * pending it unbinds device type 1 and arms the fallback for 36 s, and with no headset active
     * it reports DFU_DEVICE_DISCONNECT instead.
     */
    private final Runnable delayDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d("OtaViewModel", "delayDisconnected run");
            if (BleManager.getInstance().isAnyHeadsetActive()) {
                if (dfuModePending) {
                    LogUtils.log("delayDisconnected running-------->");
                    BleManager.getInstance().unbindDeviceType(1);
                    Log.d("OtaViewModel", " postDelayed disconnectStepTimeOutRunnable");
                    workerHandler.postDelayed(disconnectStepRunnable, 30_000);
                }
            } else {
                postState(OTAState.DFU_DEVICE_DISCONNECT);
            }
        }
    };

    /**
     * Sends nothing until both a version check and a DFU start have happened, since the report
     * needs the bean's version and id and the target's address.
     */
    private void sendUpgradeResult(boolean result, int errorCode) {
        if (upgradeBean != null && targetDevice != null) {
            postUpgradeResult(result, errorCode, deviceId, previousSoftVersion, upgradeBean.soft_version, hardwareVersion, targetDevice.getAddress(), upgradeBean.id);
        }
    }

    /**
     * Every state change goes through here so setValue runs on the main executor whatever thread
     * raised the event.
     */
    private void postState(OTAState state) {
        AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OtaViewModel.this.getStateLiveData().setValue(state);
            }
        });
    }

    /**
     * If the scan callback already claimed dfuStarting this only stops the scan; otherwise it
     * claims the flag and reports the timeout, so a later match only logs.
     */
    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!OtaViewModel.this.dfuStarting) {
                OtaViewModel.this.dfuStarting = true;
                LogUtils.log("onScanResult 未发现要升级的设备 扫描超时------->");
                OtaViewModel.this.postState(OTAState.FIND_DFU_DEVICE_TIMEOUT);
            }
            OtaViewModel.this.stopLeScan();
        }
    };

    private final Runnable disconnectStepRunnable = () -> OtaViewModel.this.onDisconnectStepTimeout();

    /**
     * Filtering happens here rather than in the scan: weak signals are dropped, and a device named
     * DfuTarg or carrying the saved helmet MAC is the target.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            final BluetoothDevice device = result.getDevice();

            // Results below -65 dBm are skipped; for example -70 is dropped and -60 is checked
            // further.
            if (device == null || result.getRssi() < -65) {
                return;
            }

            String deviceName = device.getName();
            LogUtils.log("onScanResult 发现要升级的设备------->" + result.getRssi() + " deviceName:" + deviceName);
            if ("DfuTarg".equals(deviceName) || device.getAddress().equals(OtaViewModel.this.macAddress)) {
                if (workerHandler != null) {
                    workerHandler.removeCallbacks(scanTimeoutRunnable);
                }
                // The scan is stopped on the first match even when the timeout already claimed the
                // start, so a late match ends with a log line only.
                OtaViewModel.this.stopLeScan();
                if (!dfuStarting) {
                    dfuStarting = true;
                    // DFU is started on the main executor instead of the scan callback.
                    AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.log("onScanResult 发现要升级的设备 startDfuInternal------->" + deviceName);
                            startDfuInternal(device);
                        }
                    });

                } else {
                    LogUtils.log("onScanResult 发现要升级的设备 扫描超时不处理------->");
                }
            }
        }
    };

    /**
     * Does nothing while a scan is running or when the adapter is missing or off; the caller's
     * 10-second timeout still fires and, unless dfuStarting is set, reports
     * FIND_DFU_DEVICE_TIMEOUT.
     */
    private void beginScan() {
        if (!this.scanning) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.getState() == BluetoothAdapter.STATE_ON) {
                if (this.leScanner == null) {
                    this.leScanner = adapter.getBluetoothLeScanner();
                }

                BluetoothLeScanner scanner = this.leScanner;
                if (scanner != null) {
                    ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    // Both branches scan without filters: an empty list where offloaded filtering
                    // is supported on API 27 and up, null otherwise.
                    if (adapter.isOffloadedFilteringSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        List<ScanFilter> filters = new ArrayList<>();
                        this.leScanner.startScan(filters, settings, this.scanCallback);
                    } else {
                        this.leScanner.startScan(null, settings, this.scanCallback);
                    }

                    this.scanning = true;
                }
            }
        }
    }

    /**
     * Sets targetDevice before the firmware check, so scheduleDfuStart can retry this device even
     * when no zip was present.
     */
    private void startDfuInternal(@NonNull BluetoothDevice device) {

        Log.d("DfuProgressListener", "startDfuInternal");
        this.targetDevice = device;
        if (this.firmwarePath==null){
            return;
        }
        // Runs as a foreground service from Android O on, which needs the notification channel
        // created just below.
        boolean foreground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(ElnetroApp.sAppContext);
        }
        DfuServiceInitiator initiator = new DfuServiceInitiator(device.getAddress())
                .setDeviceName(device.getName())
                .setForeground(foreground)
                .setKeepBond(false);
        // The zip path is turned into a URI through FileUriUtils before the service reads it.
        initiator.setZip(FileUriUtils.getFileUri(ElnetroApp.sAppContext,new File(firmwarePath)));
        initiator.start(ElnetroApp.sAppContext, CommDfuService.class);

    }

    /**
     * Clears the flag before stopping, and acts only if beginScan actually started a scan.
     */
    private void stopLeScan() {
        if (this.scanning) {
            this.scanning = false;
            BluetoothLeScanner scanner = this.leScanner;
            if (scanner != null) {
                scanner.stopScan(this.scanCallback);
            }
        }
    }


    /**
     * Named thread whose looper backs workerHandler; releaseWorkerThread stops it.
     */
    private void startWorkerThread() {
        this.workerThread = new HandlerThread("OTA-Thread");
        this.workerThread.start();
        this.workerHandler = new Handler(this.workerThread.getLooper());
    }

    /**
     * Unpacks each regular entry under outPath and returns their paths in archive order; names
     * containing _MACOSX are skipped, directories are made with mkdir, and any failure propagates
     * to the caller.
     */
    public List<String> unzipFirmware(String zipPath, String outPath) throws Exception {
        List<String> firmwares = new ArrayList<>();
        final File outputDir = new File(outPath);
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        // Canonical form of the target folder, compared with each entry's canonical path.
        final String canonicalOutPath = outputDir.getCanonicalPath();

        try(final ZipInputStream zis = new ZipInputStream(Files.newInputStream(Paths.get(zipPath)))) {
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {

                if ((zipEntry.getName()!=null)&&zipEntry.getName().contains("_MACOSX"))
                {
                    zipEntry = zis.getNextEntry();
                    continue;
                }

                // Example: outPath /cache/ota/file/zip with entry app.bin gives
                // /cache/ota/file/zip/app.bin, which passes; entry ../app.bin resolves to
                // /cache/ota/file/app.bin, outside the folder, and throws.
                final String filePath = outPath + File.separator + zipEntry.getName();
                final String canonicalEntryPath = new File(filePath).getCanonicalPath();
                // The separator suffix stops a sibling such as /cache/ota/file/zip2/x from passing
                // the prefix test against /cache/ota/file/zip.
                if (!canonicalEntryPath.equals(canonicalOutPath)
                        && !canonicalEntryPath.startsWith(canonicalOutPath + File.separator)) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntry.getName());
                }
                File dir;
                if (zipEntry.isDirectory()) {
                    dir = new File(filePath);
                    dir.mkdir();

                } else {

                    writeZipEntry(zis, filePath);
                    firmwares.add(filePath);
                }

                // closeEntry skips any unread data of this entry before getNextEntry reads the
                // next header.
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }

            return firmwares;
        }
    }

    /**
     * Copies the current entry in 4096-byte chunks; read returns -1 at the end of this entry, not
     * of the archive, so exactly one file is written per call.
     */
    private void writeZipEntry(ZipInputStream zis, String filePath) throws Exception {
        try(final BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
            byte[] bytesIn = new byte[4096];
            int read = 0;
            while ((read = zis.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
        }
    }



    /**
     * Listeners are removed first so no DFU or status callback posts into a ViewModel being torn
     * down, then the scan is stopped and the worker thread released.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        LogUtils.log("onCleared----------->");
        this.registerDfuListeners(false);
        this.stopLeScan();
        this.releaseWorkerThread();
    }

    /**
     * Drops every pending timer, including the scan timeout and disconnect steps, before
     * quitSafely lets the looper end.
     */
    private void releaseWorkerThread() {
        Handler worker = this.workerHandler;
        if (worker != null) {
            worker.removeCallbacksAndMessages(null);
        }

        HandlerThread thread = this.workerThread;
        if (thread != null) {
            thread.quitSafely();
        }
    }

}
