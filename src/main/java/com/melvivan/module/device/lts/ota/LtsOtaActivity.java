/*
 * Runs a firmware update for up to two earbuds, left and right, over Bluetooth LE. The start
 * button begins a scan on a background handler thread. The scan filter collects nearby devices
 * that advertise one of two board names and stops the scan once it has two or after six seconds.
 * connectDevice then gives each device a config, its own copy of the firmware file and an OTA
 * service, and starts the connection. The service callbacks on this activity start the data
 * transfer once a device is ready and draw progress, success or failure for each side. Finished or
 * failed configs move from task to cacheTask so a later scan can reuse them, and addresses that
 * updated successfully are skipped in later scans.
 */
package com.melvivan.module.device.lts.ota;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.device.lts.ota.base.BesServiceListener;
import com.melvivan.module.device.lts.ota.download.OtaFirmwareManager;
import com.melvivan.module.device.lts.ota.entity.BesServiceConfig;
import com.melvivan.module.device.lts.ota.entity.HmDevice;
import com.melvivan.module.device.lts.ota.entity.OTADfuInfo;
import com.melvivan.module.device.lts.ota.entity.OTAStatus;
import com.melvivan.module.device.lts.ota.entity.RemoteOTAConfig;
import com.melvivan.widget.CircleOtaProgressView;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


import app.util3.AndroidUtils;
import app.util3.LogUtils;
import app.util3.AppUtils;
import app.util3.DialogUtils;
import app.util3.ImageFileUtils;
import app.util3.SafeClickListener;

import app.headset.DeviceManager;

import app.scan.ScanFilterListener;
import app.scan.ScanManager;

/**
 * Each BesOtaService created in connectDevice reports back here as its BesServiceListener, and
 * startOta passes this activity as the status listener for the transfer.
 */
public class LtsOtaActivity extends BaseActivity
        implements BesServiceListener, OTATask.StatusListener {
    /**
     * Sent 6000 ms after a scan starts as a timeout, and removed early when the filter finds a
     * second device or the scan stops.
     */
    private static final int STOP_SCAN_WHAT = 100;
    /**
     * Makes the background handler run connectDevice when the filter has found both devices.
     */
    private static final int CONNECT_WHAT = 101;
    /**
     * Firmware source path from the "file_path" extra; the activity finishes if it is empty, and
     * connectDevice copies it once for each device.
     */
    private String filePath;

    /**
     * Template config with image side 1, user 1 and no ack; connectDevice copies it whenever no
     * cached config is available.
     */
    private BesServiceConfig besServiceConfig;
    private CircleOtaProgressView leftProgressView, rightProgressView;
    private TextView leftLabel, rightLabel;
    /**
     * Scan start, the scan timeout and connectDevice all run on this thread, so the one-second
     * pause between devices never blocks the UI.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    //已升级成功的设备地址，扫描时跳过
    private final List<String> deviceUploadedAddressList = new ArrayList<>(2);
    /**
     * Synchronized because the scan callback adds to it while the handler thread copies and clears
     * it; contains() keeps a device already seen from being added again.
     */
    private final List<HmDevice> scanDevice = Collections.synchronizedList(new ArrayList<>(2));
    /**
     * 可以执行ota地设备列表
     */
    private final List<BesServiceConfig> task = new ArrayList<>(2);
    /**
     * Configs whose device succeeded, failed or could not connect; connectDevice takes them back
     * from index 0 first and resets their existing service instead of creating a new one.
     */
    private final List<BesServiceConfig> cacheTask = new ArrayList<>(2);
    /**
     * Set inside the posted scan-start block and cleared only by stopScan; it stops the button
     * from starting a second scan.
     */
    private boolean isScanning;
    private TextView startTv, leftStateTv, rightStateTv;

    private LoadingDialogFragment loadingDialogFragment;
    private OtaFirmwareManager otaFirmwareManager;
    /**
     * Accepts a device only if its address has not been updated yet, its parsed name is one of the
     * two OTA board names, and its RSSI lies between -55 and -1 inclusive; for example -40 passes
     * and -60 is ignored.
     */
    private final ScanFilterListener filter = (device, rssi, scanRecord) -> {
        if (deviceUploadedAddressList.contains(device.getAddress())) {
            LogUtils.log("当前设备已====>" + device.getAddress() + ": =" + device.getName());
            return;
        }
        String boardName = getDeviceName(scanRecord);

        if (rssi < 0 && rssi >= -55 && ("LTS21_OTA_L".equals(boardName)
                || "LTS21_OTA_R".equals(boardName))) {
            HmDevice hmDevice = new HmDevice();
            hmDevice.setRssi(rssi);
            hmDevice.setDeviceName(boardName);
            hmDevice.setBleAddress(device.getAddress());
            if (!scanDevice.contains(hmDevice)) {
                scanDevice.add(hmDevice);

                // The second device ends the search early: the timeout is cancelled and
                // stopScan(true) keeps the loading dialog up and the button disabled, because
                // connecting follows at once.
                if (scanDevice.size() >= 2) {
                    handler.removeMessages(STOP_SCAN_WHAT);
                    stopScan(true);
                    // When the callback runs off the main thread, it waits half a second between
                    // stopping the scan and asking for the connection.
                    if (!Thread.currentThread().getName().endsWith("main")) {
                        SystemClock.sleep(500);
                    }

                    handler.sendEmptyMessage(CONNECT_WHAT);
                }
            }
        }
    };

    /**
     * The caller passes the firmware path, which initData reads back from the "file_path" extra.
     */
    public static void startLTS21Ota(Context context, String filePath) {
        Intent intent = new Intent(context, LtsOtaActivity.class);
        intent.putExtra("file_path", filePath);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_lts_ota;
    }

    @Override
    protected void backClick() {
        // Only the OK button finishes the activity; onKeyDown sends the hardware back key here as
        // well.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.exit))
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                .show();
    }

    @Override
    protected void initData() {
        super.initData();
        // The firmware manager and the background thread are created before the empty-path check,
        // so onDestroy can dispose of them even when the activity finishes at once.
        otaFirmwareManager = new OtaFirmwareManager();
        initBackgroundThread();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                filePath = bundle.getString("file_path");
            }
        }
        // The template's device is an empty placeholder; connectDevice sets the real scanned
        // device on each copy.
        besServiceConfig = new BesServiceConfig();
        besServiceConfig.setDevice(new HmDevice());
        besServiceConfig.setImageSideSelection(1);
        besServiceConfig.setCurUser(1);
        besServiceConfig.setCurAckType(Boolean.FALSE);

        initEvent();
        if (TextUtils.isEmpty(filePath)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.elnetro_lts21_info));
        setToolbarBackIcon(R.drawable.left_back_icon);
        leftProgressView = findViewById(R.id.act_lts_ota_l_pb);
        rightProgressView = findViewById(R.id.act_lts_ota_r_pb);
        leftLabel = findViewById(R.id.act_lts_ota_l);
        rightLabel = findViewById(R.id.act_lts_ota_r);
        startTv = findViewById(R.id.act_lts_ota_start_tv);
        leftStateTv = findViewById(R.id.act_lts_ota_l_state_tv);
        rightStateTv = findViewById(R.id.act_lts_ota_r_state_tv);
        // Both sides stay hidden until a device starts its transfer or fails.
        showAllProgress(false);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole update.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the services in both lists before the handler thread quits;
        // removeCallbacksAndMessages(null) also drops a scan-start block that was posted but has
        // not run yet.
        releaseTask();
        releaseCacheTask();
        otaFirmwareManager.dispose();
        handler.removeMessages(STOP_SCAN_WHAT);
        handler.removeMessages(CONNECT_WHAT);
        handler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
    }

    @Override
    public void onErrorMessage(BesServiceConfig config, int errorCode) {
        HmDevice hmDevice = config.getDevice();
        LogUtils.log("onErrorMessage==" + errorCode);
        if (hmDevice != null) {
            boolean isLeft = hmDevice.isLeft();
            runOnUiThread(() -> {
                task.remove(config);
                if (!cacheTask.contains(config)) {
                    cacheTask.add(config);
                }

                if (isLeft) {
                    leftStateTv.setText(getString(R.string.elnetro_fail));
                } else {
                    rightStateTv.setText(getString(R.string.elnetro_fail));
                }

                if (isLeft) {
                    leftProgressView.setProgressColor(Color.RED);
                    showLeftProgress(true);
                } else {
                    showRightProgress(true);
                    rightProgressView.setProgressColor(Color.RED);
                }

                // An empty task means no device is still working, so the dialog closes and the
                // button is enabled again for another scan.
                if (task.size() == 0) {
                    dismissLoadingDialog();
                    showScanState(true, false);
                }
            });
        }
    }

    @Override
    public void onOTAProgressChanged(BesServiceConfig config, int progress) {
        HmDevice hmDevice = config.getDevice();
        if (hmDevice != null) {
            boolean isLeft = hmDevice.isLeft();
            runOnUiThread(() -> {
                if (isLeft) {
                    leftProgressView.setProgress(progress);
                } else {
                    rightProgressView.setProgress(progress);
                }
            });
        }
    }

    @Override
    public void onOTAStatusChanged(BesServiceConfig config, OTAStatus otaStatus) {
    }

    @Override
    public void onStateChangedMessage(BesServiceConfig config, int newState, String newAddress) {
        HmDevice currentDevice = config.getDevice();
        if (currentDevice != null) {
            boolean isLeft = currentDevice.isLeft();
            runOnUiThread(() -> {
                // Any state other than the listed codes is ignored.
                switch (newState) {
                    // 连接成功
                    case 666:
                        LogUtils.log("连接成功==" + config.getDevice());
                        break;
                    // 可以开始传输数据
                    case 2307:
                    // Both codes clear the side's label, show its ring at 0 in blue, and then
                    // start the transfer for that config.
                    case 2312:
                        LogUtils.log("OTA StartDataTransfer=======");
                        int blueColor = ResourcesCompat.getColor(getResources(), R.color.blue, null);
                        dismissLoadingDialog();

                        if (isLeft) {
                            leftStateTv.setText("");
                        } else {
                            rightStateTv.setText("");
                        }

                        if (isLeft) {
                            showLeftProgress(true);
                            leftProgressView.setProgress(0f);
                            leftProgressView.setProgressColor(blueColor);
                        } else {
                            showRightProgress(true);
                            rightProgressView.setProgress(0f);
                            rightProgressView.setProgressColor(blueColor);
                        }

                        startOta(config);
                        break;
                    // 连接失败
                    case 444:
                        LogUtils.log("连接失败==" + config.getDevice());
                        // Handled like an error for the task lists, but this side's progress view
                        // is not marked red.
                        task.remove(config);
                        if (!cacheTask.contains(config)) {
                            cacheTask.add(config);
                        }
                        if (task.size() == 0) {
                            dismissLoadingDialog();
                            showScanState(true, false);
                        }
                        break;
                }
            });

        }
    }

    @Override
    protected void onStop() {
        // Stopping with false also closes the loading dialog; services are released only when the
        // activity is finishing, so going to the background keeps the connections alive.
        super.onStop();
        stopScan(false);
        if (isFinishing()) {
            releaseTask();
            releaseCacheTask();
        }
    }

    @Override
    public void onSuccessMessage(BesServiceConfig config, int successCode) {
        HmDevice hmDevice = config.getDevice();
        if (hmDevice != null) {
            boolean isLeft = hmDevice.isLeft();
            runOnUiThread(() -> {
                if (isLeft) {
                    leftStateTv.setText(getString(R.string.elnetro_success));
                } else {
                    rightStateTv.setText(getString(R.string.elnetro_success));
                }

                deviceUploadedAddressList.add(hmDevice.getBleAddress());
                config.mOtaService.reset();
                task.remove(config);
                if (!cacheTask.contains(config)) {
                    cacheTask.add(config);
                }
                // The finish dialog appears only when the last active device succeeds; if the last
                // one to end failed, onErrorMessage handles it instead.
                if (task.size() == 0) {
                    //都下载完成
                    showScanState(true, false);
                    DialogUtils.createMessageDialog(this, getString(R.string.finish));
                }
            });
        }
    }

    @Override
    public void onTotaConnectState(BesServiceConfig config, boolean connected) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A parse exception or an empty name gives "unKnown", which never matches a board name, so the
     * filter drops such devices.
     */
    private String getDeviceName(byte[] advertisingData) {
        String name = null;
        try {
            name = ble2.DeviceManager.parseDeviceName(advertisingData);
        } catch (Exception e) {
            // 解析失败时使用默认名称
        }
        if (TextUtils.isEmpty(name)) {
            name = "unKnown";
        }
        return name;
    }

    /**
     * Uses the system enable prompt with request code 856 when an activity can handle it, and
     * otherwise turns Bluetooth on through AndroidUtils.
     */
    private void requestEnableBle() {
        final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (enableBtIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(enableBtIntent, 856);
        } else {
            //直接开启
            AndroidUtils.enableBluetooth(this);
        }
    }

    //执行OTA操作---重要
    private void startOta(BesServiceConfig config) {
        // Sends the per-device copy made in connectDevice, not the original file; the DFU info is
        // always "001" with 1.
        RemoteOTAConfig remoteOTAConfig = new RemoteOTAConfig();
        remoteOTAConfig.setLocalPath(config.locFilePath);
        OTADfuInfo info = new OTADfuInfo("001", 1);
        config.mOtaService.setOtaConfig(remoteOTAConfig);
        config.mOtaService.startDataTransfer(info, this);
    }

    /**
     * Destroys each service and then stops its transfer while holding the list lock, and clears
     * the list afterwards.
     */
    private void releaseTask() {
        synchronized (task) {
            for (BesServiceConfig item : task) {
                if (item.mOtaService != null) {
                    item.mOtaService.destroy();
                    item.mOtaService.stopDataTransfer();
                }
            }
            task.clear();
        }
    }

    /**
     * Same teardown as releaseTask, applied to the reusable configs.
     */
    private void releaseCacheTask() {
        synchronized (cacheTask) {
            for (BesServiceConfig item : cacheTask) {
                if (item.mOtaService != null) {
                    item.mOtaService.destroy();
                    item.mOtaService.stopDataTransfer();
                }
            }
            cacheTask.clear();
        }
    }


    /**
     * Example: "AA:BB:CC:DD:EE:FF" becomes <external files>/tools/AABBCCDDEEFF.bin, so each device
     * transfers from its own file.
     */
    private String generateOtaLocFilePath(String mac) {
        //去掉分割
        String compactMac = mac.replace(":", "");
        return getExternalFilesDir("tools").getAbsolutePath() +
                File.separator + compactMac + ".bin";
    }

    private void downloadOtaFile() {
        otaFirmwareManager.download(filePath, "https://download.example/firmware", false);
    }

    private void initEvent() {
        // Scanning needs Bluetooth on and location services enabled, since Android BLE scans can
        // return nothing without location; Bluetooth off leads to the enable request instead.
        startTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                if (DeviceManager.getInstance().isBluetoothOn()) {
                    if (isScanning) return;
                    if (!AppUtils.isLocationEnabled(getApplicationContext())) {
                        showLocationDisabledDialog();
                        return;
                    }
                    findDevice();
                } else {
                    requestEnableBle();
                }
            }
        });
        otaFirmwareManager.getDownloadData().observe(this, downloadState -> {
            if (downloadState == null || downloadState == OtaFirmwareManager.DownloadState.START) {
                return;
            }
        });
    }

    private void connectDevice() {
        // Runs on the handler thread and can arrive after the activity has finished, so it returns
        // without touching the UI in that case.
        if (isFinished || isDestroyed()) {
            return;
        }
        showLoadingDialog("");
        // Loops over a snapshot, so devices the filter adds during the one-second pauses cannot
        // break the loop; the later clear() drops them anyway.
        for (HmDevice device : new ArrayList<>(scanDevice)) {
            boolean fromCache = false;
            BesServiceConfig config;
            // Locked because cacheTask is also changed inside releaseCacheTask.
            synchronized (cacheTask) {
                //从缓存中取
                if (cacheTask.size() > 0) {
                    config = cacheTask.remove(0);
                    fromCache = true;
                } else {
                    config = besServiceConfig.copy();
                }
            }
            config.locFilePath = generateOtaLocFilePath(device.getBleAddress());
            ImageFileUtils.copyFile(new File(filePath), new File(config.locFilePath));
            config.setDevice(device);
            if (fromCache) {
                // A reused config keeps its old service, which is reset here; a new config gets a
                // new service wired to this listener.
                config.mOtaService.reset();
            } else {
                config.mOtaService = new BesOtaService(config,
                        this, getApplicationContext());
            }
            // task is only ever added to on the UI thread, the same thread where the callbacks
            // remove from it.
            runOnUiThread(() -> task.add(config));
            config.mOtaService.startConnect();
            // Waits one second before connecting the next device.
            SystemClock.sleep(1000);
        }
        // Leaves the list empty so the next scan starts fresh.
        scanDevice.clear();
    }

    private void findDevice() {
        if (isScanning) {
            return;
        }

        // The scanning flag is checked again on the handler thread, so two quick calls start only
        // one scan.
        handler.post(() -> {
            if (!isScanning) {
                isScanning = true;
                showLoadingDialog("");
                showScanState(false, false);
                ScanManager.getInstance().setFilterListener(filter);
                ScanManager.getInstance().startScan(BluetoothAdapter.getDefaultAdapter());
            }
        });
        // The old timeout is removed before a new one is queued, so only one six-second timeout is
        // ever pending.
        handler.removeMessages(STOP_SCAN_WHAT);
        handler.sendEmptyMessageDelayed(STOP_SCAN_WHAT, 6000);
    }

    /**
     * isStopScan=false disables the button; true enables it unless a connection follows. Both
     * branches set the same label.
     */
    private void showScanState(boolean isStopScan, boolean isConnectDevice) {
        runOnUiThread(() -> {
            if (isStopScan) {
                startTv.setText(getString(R.string.elnetro_lts_ota_start_scan));
                if (!isConnectDevice) {
                    startTv.setEnabled(true);
                }
            } else {
                startTv.setEnabled(false);
                startTv.setText(getString(R.string.elnetro_lts_ota_start_scan));
            }
        });
    }

    private void showLocationDisabledDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // OK opens the system location settings screen.
        builder.setMessage(getString(R.string.location_service_disabled))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                });
        builder.show();
    }

    /**
     * Does nothing when no scan is running. With connectDevice=true the loading dialog stays up
     * and the button stays disabled, because connecting follows at once.
     */
    private void stopScan(boolean connectDevice) {
        if (!isScanning) {
            return;
        }
        if (!connectDevice) {
            dismissLoadingDialog();
        }
        showScanState(true, connectDevice);
        handler.removeMessages(STOP_SCAN_WHAT);
        isScanning = false;
        ScanManager.getInstance().stopScan();
    }

    private void initBackgroundThread() {
        handlerThread = new HandlerThread("lts_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // On timeout, any device already found is connected even if it is only one, for
                // example just the left earbud; with none found, the scan stops and a not-found
                // dialog appears.
                if (msg.what == STOP_SCAN_WHAT) {
                    //恢复显示
                    if (scanDevice.size() > 0) {
                        stopScan(true);
                        connectDevice();
                    } else {
                        stopScan(false);
                        LogUtils.log("扫描超时====>");
                        DialogUtils.createMessageDialog(LtsOtaActivity.this,
                                getString(R.string.not_find_device));
                    }
                } else if (msg.what == CONNECT_WHAT) {
                    connectDevice();
                }
            }
        };
    }

    /**
     * Shows or hides the ring, label and state text for both sides together.
     */
    private void showAllProgress(boolean isShow) {
        if (isShow) {
            leftProgressView.setVisibility(View.VISIBLE);
            leftLabel.setVisibility(View.VISIBLE);
            rightProgressView.setVisibility(View.VISIBLE);
            rightLabel.setVisibility(View.VISIBLE);
            leftStateTv.setVisibility(View.VISIBLE);
            rightStateTv.setVisibility(View.VISIBLE);
        } else {
            leftProgressView.setVisibility(View.GONE);
            leftLabel.setVisibility(View.GONE);
            rightProgressView.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
            leftStateTv.setVisibility(View.GONE);
            rightStateTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides only the left side, as the callbacks do when that earbud starts or fails.
     */
    private void showLeftProgress(boolean isShow) {
        if (isShow) {
            leftProgressView.setVisibility(View.VISIBLE);
            leftLabel.setVisibility(View.VISIBLE);
            leftStateTv.setVisibility(View.VISIBLE);
        } else {
            leftStateTv.setVisibility(View.GONE);
            leftProgressView.setVisibility(View.GONE);
            leftLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Same as showLeftProgress for the right side.
     */
    private void showRightProgress(boolean isShow) {
        if (isShow) {
            rightProgressView.setVisibility(View.VISIBLE);
            rightLabel.setVisibility(View.VISIBLE);
            rightStateTv.setVisibility(View.VISIBLE);
        } else {
            rightStateTv.setVisibility(View.GONE);
            rightProgressView.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called from the handler thread; at most one dialog exists, it cannot be cancelled,
     * and msg is applied only when the dialog is first created.
     */
    private void showLoadingDialog(String msg) {
        runOnUiThread(() -> {
            if (loadingDialogFragment == null) {
                loadingDialogFragment = LoadingDialogFragment.newInstance(null);
                loadingDialogFragment.setMessage(msg);
                loadingDialogFragment.setCancelable(false);
                loadingDialogFragment.show(getSupportFragmentManager(),
                        "LoadingDialogFragment");
            }
        });
    }

    /**
     * Setting the field to null lets the next showLoadingDialog create a new dialog.
     */
    private void dismissLoadingDialog() {
        runOnUiThread(() -> {
            if (loadingDialogFragment != null) {
                loadingDialogFragment.dismiss();
                loadingDialogFragment = null;
            }
        });
    }
}
