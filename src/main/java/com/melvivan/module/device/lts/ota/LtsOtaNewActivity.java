/*
 * Runs a firmware update for a left and right earpiece pair. The first tap downloads one firmware
 * file. Each later tap scans over BLE on a background HandlerThread for up to two devices with the
 * OTA names, then connects each one through its own BesOtaService and streams a per-device copy of
 * the file. BesServiceListener callbacks come back, update each side's label on the UI thread, and
 * move configs from task (in progress) to cacheTask (failed or finished, reused next time).
 * isLeftSuccess, isRightSuccess and deviceUploadedAddressList keep a finished side from being
 * scanned or relabelled again. onDestroy releases every service and reconnects the pair only if
 * both sides finished.
 */
package com.melvivan.module.device.lts.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.device.lts.ota.base.BesServiceListener;
import com.melvivan.module.device.lts.ota.download.OtaFirmwareManager;
import com.melvivan.module.device.lts.ota.entity.BesServiceConfig;
import com.melvivan.module.device.lts.ota.entity.HmDevice;
import com.melvivan.module.device.lts.ota.entity.OTADfuInfo;
import com.melvivan.module.device.lts.ota.entity.OTAStatus;
import com.melvivan.module.device.lts.ota.entity.RemoteOTAConfig;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.AppFlags;
import app.config.ServerConfig;

import ble2.BleManager;

import app.util3.LogUtils;
import app.util3.Logger2;
import app.util3.AndroidUtils;
import app.util3.DialogUtils;
import app.util3.ImageFileUtils;
import app.util3.SafeClickListener;

import app.scan.ScanManager;
import app.scan.ScanFilterListener;

import app.headset.DeviceManager;

import ui.dialog.StyledAlertBuilder;

/**
 * ota
 */
public class LtsOtaNewActivity extends BaseActivity implements BesServiceListener, OTATask.StatusListener {
    /**
     * Scan timeout message. findDevice schedules it 6000 ms ahead, and it is cancelled when two
     * devices are found or the scan is stopped.
     */
    private static final int STOP_SCAN_WHAT = 100;
    /**
     * Sent by the scan filter once two devices are collected, so the connection starts without
     * waiting for the timeout.
     */
    private static final int CONNECT_WHAT = 101;

    /**
     * Template only: connectDevice gives each new device its own copy(), so per-device fields such
     * as locFilePath and mOtaService are never set on this instance.
     */
    private BesServiceConfig besServiceConfig;//LTS21的OTA配置信息
    private ProgressBar lpb;
    private ProgressBar rpb;
    private TextView lTv;
    private TextView rTv;
    public ImageView lIv;
    public ImageView rIv;
    private TextView startTv;
    /**
     * Set inside the runnable that findDevice posts to the background handler and cleared by
     * stopScan. findDevice and startClick read it to avoid starting a second scan.
     */
    private boolean isScanning;//当前是否正在扫描
    private boolean userOTA;//是否是用户自己手动升级,如果是则自动触发升级操作
    /**
     * Filled by onSuccessMessage. onFilter ignores these addresses, so a side that finished is not
     * picked up again while this activity lives.
     */
    private final List<String> deviceUploadedAddressList=new ArrayList<>(2);//是否已升级成功的设备
    /**
     * Devices found in the current scan. The contains check in onFilter depends on HmDevice
     * equality. connectDevice clears the list after starting connections.
     */
    private final List<HmDevice> scanDevice=new ArrayList<>(2);
    /**
     * Configs whose connection or transfer is still running. Every change is made inside
     * synchronized(task), because both the background handler thread and the UI thread modify it.
     */
    private final List<BesServiceConfig> task=new ArrayList<>(2);
    /**
     * Configs whose attempt failed or finished. connectDevice takes the oldest one and resets its
     * service instead of building a new config and service.
     */
    private final List<BesServiceConfig> cacheTask=new ArrayList<>(2);
    /**
     * Set on the UI thread by onSuccessMessage. Used to leave a finished side's label alone, to
     * decide whether the start button comes back, and to decide whether onDestroy reconnects the
     * pair.
     */
    private boolean isLeftSuccess;
    private boolean isRightSuccess;
    /**
     * Background looper for scan start, scan timeout and connection. connectDevice sleeps on this
     * thread, so those pauses never block the UI.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private LoadingDialogFragment mLoadingDialogFragment;
    private OtaFirmwareManager otaFirmwareManager;
    /**
     * Becomes true after the first successful download. Until then every startClick downloads the
     * firmware again instead of scanning.
     */
    private boolean mInit;
    /**
     * Download target under the app's external "tools" directory. Each device gets its own copy of
     * this file.
     */
    private String mFilePath;

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. initView reads userOta back from
     * "action_ota", and when it is true the update starts without a tap.
     */
    public static void startLTS21Ota(Context context,boolean userOta){
        Intent intent=new Intent(context,LtsOtaNewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("action_ota",userOta);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_lts_ota_new;
    }

    @Override
    protected void initData() {
        super.initData();
        //初始化OTA升级时的配置
        besServiceConfig=new BesServiceConfig();
        besServiceConfig.setDevice(new HmDevice());
        besServiceConfig.setImageSideSelection(1);
        besServiceConfig.setCurUser(1);
        besServiceConfig.setCurAckType(false);
        // Must run before any findDevice call, because handler is created here and findDevice
        // posts to it straight away.
        initBackgroundThread();//初始化后台线程
        mFilePath=getExternalFilesDir("tools").getAbsolutePath()+ File.separator+"lts21_fm.bin";
        startTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                startClick();
            }
        });
        // The flag is cleared so the automatic start happens only once. The view scrolls to the
        // bottom and calls startClick 500 ms later as if the button had been tapped. The
        // isFinished checks drop both steps if the activity closes in between.
        if (userOTA){
            userOTA=false;
            NestedScrollView scrollView=findViewById(R.id.lts_ota_ssv);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    if(isFinished)return;
                    scrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinished)return;
                            startClick();
                        }
                    },500);
                }
            });

        }
    }

    /*启动升级操作*/
    private void startClick() {
        // The first tap only downloads the firmware. The SUCCESS branch of the observer in
        // initDownload sets mInit and calls findDevice itself, so this branch returns.
        if (!mInit){//如果初始化没有成功
            initDownload();
            downloadOtaFile();
            return;
        }
        if (!isScanning){//暂未扫描
            // Location services are checked before scanning because many Android versions return
            // no BLE scan results while they are off. A null adapter skips the Bluetooth check and
            // goes on to findDevice.
            if (!isLocationEnabled(getContentResolver())){//系统没有开启定位功能
                showLocationDisabledDialog();
                return;
            }
            BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
            if (adapter!=null && !adapter.isEnabled()){
                requestEnableBle();
                return;
            }
            findDevice();
        }else{//正在扫描,则提示打开蓝牙
            requestEnableBle();
        }
    }

    /**
     * Asks the system to turn Bluetooth on. If no activity can handle the request intent,
     * AndroidUtils.enableBluetooth is called instead.
     */
    private void requestEnableBle() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // 确保设备上确实存在可处理BT意图的应用程序
        if (enableBtIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(enableBtIntent, 856);
        }else{
            AndroidUtils.enableBluetooth(this);
        }
    }

    /**
     * If reading LOCATION_MODE throws, the method returns true so the scan still goes ahead rather
     * than stopping at the dialog. Otherwise any mode other than off counts as enabled.
     */
    private boolean isLocationEnabled(ContentResolver contentResolver) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(contentResolver, Settings.Secure.LOCATION_MODE);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /*展示未开启定位功能的对话框界面*/
    private void showLocationDisabledDialog() {
        // The only button is OK, and it opens the system location settings. After changing the
        // setting, the user has to tap start again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.location_service_disabled))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                });
        builder.show();
    }

    /*开启扫描操作*/
    private void findDevice() {
        // The early return runs on the caller's thread. The same check inside the posted runnable
        // handles two calls that were queued before the first one ran.
        if (isScanning)return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isScanning){
                    isScanning=true;
                    BleManager.getInstance().unbindDeviceType(7);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the start button and shows a scanning label only for the sides
                            // that have not finished, so a finished side keeps its result.
                            showStartTv(false);
                            if (!isRightSuccess){
                                rTv.setVisibility(View.VISIBLE);
                                rpb.setVisibility(View.VISIBLE);
                                rTv.setText(R.string.elnetro_scaning);
                            }
                            if (!isLeftSuccess){
                                lTv.setVisibility(View.VISIBLE);
                                lpb.setVisibility(View.VISIBLE);
                                lTv.setText(R.string.elnetro_scaning);
                            }
                        }
                    });
                    //添加扫描的过滤事件
                    ScanManager.getInstance().setFilterListener(filter);
                    //开始扫描
                    ScanManager.getInstance().startScan(BluetoothAdapter.getDefaultAdapter());
                }
            }
        });
        // The timeout restarts on every accepted call. 6 s later STOP_SCAN_WHAT either connects to
        // whatever was found or reports that nothing was found.
        handler.removeMessages(STOP_SCAN_WHAT);
        handler.sendEmptyMessageDelayed(STOP_SCAN_WHAT,6000);
    }

    /**
     * Does nothing when no scan is running. It removes the pending timeout so that message cannot
     * fire after a manual stop.
     */
    private void stopScan(boolean showLoading) {
        if (!isScanning)return;
        handler.removeMessages(STOP_SCAN_WHAT);
        isScanning=false;
        ScanManager.getInstance().stopScan();
    }

    /**
     * Used when the system has no cached name. The name is parsed from the raw advertisement, and
     * a parse exception or empty result gives "unKnown", which never matches the OTA names.
     */
    private String getDeviceName(byte[] scanRecord) {
        String deviceName=null;
        try {
            deviceName= ble2.DeviceManager.parseDeviceName(scanRecord);
        } catch (Exception e) {
        }
        return TextUtils.isEmpty(deviceName)?"unKnown":deviceName;
    }

    /**
     * Called for each scan result. It drops addresses already updated, resolves the name, keeps
     * only the left and right OTA names checked below, and collects at most one entry per device.
     */
    private final ScanFilterListener filter=new ScanFilterListener(){
        @Override
        public void onFilter(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            String name=bluetoothDevice.getName();
            if (deviceUploadedAddressList.contains(bluetoothDevice.getAddress())){
                LogUtils.log("当前设备已====>"+bluetoothDevice.getAddress()+": ="+name);
                //如果已经提示升级成功就不显示了
                return;
            }
            if (TextUtils.isEmpty(name)){
                name=getDeviceName(scanRecord);
            }
            if ("LTS21_OTA_L".equals(name) || "LTS21_OTA_R".equals(name)){
                HmDevice device=new HmDevice();
                device.setRssi(rssi);
                device.setDeviceName(name);
                device.setBleAddress(bluetoothDevice.getAddress());
                if (scanDevice.contains(device))return;
                scanDevice.add(device);//存储扫描到的设备
                // Example: the left device is seen at 1 s and the right at 2 s. The second add
                // makes the size 2, so the scan stops at once and CONNECT_WHAT is sent. With only
                // one device, the 6 s timeout starts the connection instead.
                if (scanDevice.size()>=2){// 扫描到2个设备就停止扫描
                    handler.removeMessages(STOP_SCAN_WHAT);
                    stopScan(true);
                    // Off the main thread, the filter waits 500 ms after stopping the scan before
                    // queuing the connect message. On the main thread the wait is skipped so the
                    // UI does not freeze.
                    if (!Thread.currentThread().getName().endsWith("main")){
                        SystemClock.sleep(500);
                    }
                    handler.sendEmptyMessage(CONNECT_WHAT);
                }
            }
        }
    };
    /*连接lts21的左右*/
    private void connectDevice() {
        if (isFinished || isDestroyed())return;
        if (scanDevice.size()==1){
            final boolean left=scanDevice.get(0).isLeft();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (left){
                        if (!isRightSuccess){
                            rpb.setVisibility(View.INVISIBLE);
                            rTv.setVisibility(View.VISIBLE);
                            rTv.setText(R.string.elnetro_not_find);
                        }
                    }else{
                        if (!isLeftSuccess){
                            lpb.setVisibility(View.INVISIBLE);
                            lTv.setVisibility(View.VISIBLE);
                            lTv.setText(R.string.elnetro_not_find);
                        }
                    }
                }
            });
        }
        for (HmDevice device:scanDevice){
            BesServiceConfig besServiceConfig;
            boolean reset=false;
            // The cacheTask lock is held only while a config is chosen, never while connecting or
            // sleeping.
            synchronized (cacheTask){
                if (cacheTask.size()>0){
                    besServiceConfig=cacheTask.remove(0);//从缓存中获取
                    reset=true;
                }else{
                    besServiceConfig=this.besServiceConfig.copy();
                }
            }
            // Each device gets its own firmware file, so two transfers running side by side never
            // read the same file.
            besServiceConfig.locFilePath=generateOtaLocFilePath(device.getBleAddress());
            File srcFile=new File(mFilePath);
            File locFile=new File(besServiceConfig.locFilePath);
            ImageFileUtils.copyFile(srcFile,locFile);//将OTA固定文件转存为单独升级命名的文件
            besServiceConfig.setDevice(device);
            // A cached config keeps its service and only resets it. A fresh copy gets a new
            // BesOtaService with this activity as the listener.
            if (reset)
                besServiceConfig.mOtaService.reset();
            else{
                besServiceConfig.mOtaService =new BesOtaService(besServiceConfig,this,getApplicationContext());
            }
            synchronized (task){
                task.add(besServiceConfig);
            }
            besServiceConfig.mOtaService.startConnect();
            // Spaces the connection starts 1 s apart. With two devices the handler thread is busy
            // for about 2 s.
            SystemClock.sleep(1000);
        }
        // Cleared so the next scan starts with an empty list. Devices whose attempt failed are
        // found again by the next scan.
        scanDevice.clear();
    }

    /*生成单独的OTA升级文件路径*/
    private String generateOtaLocFilePath(String bleAddress) {
        // Example: address "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF.bin" in the "tools"
        // directory. The name is stable per device, so a retry overwrites the same file.
        final String name=bleAddress.replace(":","");
        return getExternalFilesDir("tools").getAbsolutePath()+File.separator+name+".bin";
    }

    @Override
    protected void initView() {
        super.initView();
        // Only reads the flag here. initData acts on it and then clears it.
        Intent data=getIntent();
        if (data!=null){
            Bundle bundle=data.getExtras();
            if (bundle!=null){
                userOTA=bundle.getBoolean("action_ota");
            }
        }
        setToolbarTitle("LTS21 OTA");
        setToolbarBackIcon(R.drawable.left_back_icon);

        lpb=findViewById(R.id.lts_ota_l_pb);
        rpb=findViewById(R.id.lts_ota_r_pb);
        lTv=findViewById(R.id.lts_ota_l_tv);
        rTv=findViewById(R.id.lts_ota_r_tv);
        lIv=findViewById(R.id.lts_ota_l_iv);
        rIv=findViewById(R.id.lts_ota_r_iv);
        startTv=findViewById(R.id.lts_ota_start_tv);

        ImageView stepIv1=findViewById(R.id.lts_ota_1_setup_iv);
        ImageView stepIv2=findViewById(R.id.lts_ota_2_setup_iv);
        ImageView stepIv3=findViewById(R.id.lts_ota_3_setup_iv);
        ImageView stepIv4=findViewById(R.id.lts_ota_4_setup_iv);

        String stepUrl1="https://resources.example/app/ota/step1.gif";
        String stepUrl2="https://resources.example/app/ota/step2.gif";
        String stepUrl3="https://resources.example/app/ota/step3.jpg";
        String stepUrl4="https://resources.example/app/ota/step4.jpg";

        // The first two step images are loaded as animated GIFs and the last two as still images.
        Glide.with(stepIv1).asGif().load(stepUrl1).into(stepIv1);
        Glide.with(stepIv2).asGif().load(stepUrl2).into(stepIv2);
        Glide.with(stepIv3).load(stepUrl3).into(stepIv3);
        Glide.with(stepIv4).load(stepUrl4).into(stepIv4);

    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity so the display does not sleep during a long
        // transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Releases every service in both lists, disposes the downloader, and drops all pending
        // handler work. The pair is reconnected only if both sides finished during this visit.
        super.onDestroy();
        releaseTask();
        releaseCacheTask();
        if (otaFirmwareManager != null) {
            otaFirmwareManager.dispose();
        }
        handler.removeMessages(STOP_SCAN_WHAT);
        handler.removeMessages(CONNECT_WHAT);
        // A null token removes every pending message and posted runnable, including scan runnables
        // queued by findDevice.
        handler.removeCallbacksAndMessages(null);
        // quitSafely lets messages that are already due finish before the looper stops.
        handlerThread.quitSafely();
        if (isLeftSuccess && isRightSuccess){
            DeviceManager.getInstance().connectLts();
        }
    }

    private void initBackgroundThread() {
        handlerThread=new HandlerThread("lts_thread");
        handlerThread.start();
        // Runs on the background looper. On timeout, if any device was found the scan stops and
        // connectDevice starts; if none was found, the scanning UI is reset, the start button
        // comes back, and a not-found dialog is shown.
        handler=new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                int what=msg.what;
                if (what==STOP_SCAN_WHAT){//超时停止扫描
                    if (scanDevice.size()>0){
                        stopScan(true);
                        connectDevice();
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showStartTv(true);
                                if (!isLeftSuccess){
                                    lTv.setVisibility(View.INVISIBLE);
                                    lpb.setVisibility(View.INVISIBLE);
                                }
                                if (!isRightSuccess){
                                    rpb.setVisibility(View.INVISIBLE);
                                    rTv.setVisibility(View.INVISIBLE);
                                }
                            }
                        });
                        stopScan(false);
                        LogUtils.log("扫描超时====>");
                        DialogUtils.createMessageDialog(LtsOtaNewActivity.this,getString(R.string.not_find_device));
                    }
                }else if (what==CONNECT_WHAT){
                    connectDevice();//连接lts左右
                }
            }
        };
    }

    private void showStartTv(boolean visible) {
        startTv.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    /*释放工作任务的资源*/
    private void releaseTask(){
        synchronized (task){
            for (BesServiceConfig config:task){
                if (config.mOtaService!=null){
                    config.mOtaService.destroy();
                    config.mOtaService.stopDataTransfer();
                }
            }
            task.clear();
        }
    }

    /*释放缓存任务的资源*/
    private void releaseCacheTask(){
        synchronized (cacheTask){
            for (BesServiceConfig config:cacheTask){
                if (config.mOtaService!=null){
                    config.mOtaService.destroy();
                    config.mOtaService.stopDataTransfer();
                }
            }
            cacheTask.clear();
        }
    }

    /**
     * Back from the toolbar or the hardware key (see onKeyDown) asks for confirmation first. Only
     * OK finishes the activity, and cleanup then runs in onStop and onDestroy.
     */
    @Override
    protected void backClick() {
        new AlertDialog.Builder(this).setTitle("")
                .setMessage(getString(R.string.exit))
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Left empty: connection changes are handled through the 444 and 666 ids in
     * onStateChangedMessage.
     */
    @Override
    public void onTotaConnectState(BesServiceConfig config, boolean isConnect) {

    }

    /**
     * Does nothing when the config has no device. Otherwise, on the UI thread, the config moves
     * from task to cacheTask so the next attempt for that side reuses it. The side shows a
     * failure, and the start button returns once no task is left.
     */
    @Override
    public void onErrorMessage(BesServiceConfig config, int errorCode) {
        HmDevice device=config.getDevice();
        LogUtils.log("onErrorMessage=="+errorCode);
        if (device!=null){
            final boolean left=device.isLeft();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (task){
                        task.remove(config);
                    }
                    synchronized (cacheTask){
                        // The contains check keeps one entry per config even when the same config
                        // reports an error more than once.
                        if (!cacheTask.contains(config))cacheTask.add(config);//将出错的任务放置到待使用队列中
                    }
                    if (left){
                        lpb.setVisibility(View.INVISIBLE);
                        lTv.setVisibility(View.VISIBLE);
                        lTv.setText(getString(R.string.elnetro_fail));
                    }else{
                        rpb.setVisibility(View.INVISIBLE);
                        rTv.setVisibility(View.VISIBLE);
                        rTv.setText(getString(R.string.elnetro_fail));
                    }
                    if (task.size()==0){
                        startTv.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    @Override
    public void onStateChangedMessage(BesServiceConfig config, int msgId, final String stateChangedMessage) {
        final HmDevice device=config.getDevice();
        if (device!=null){
            final boolean left=device.isLeft();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cases below are the only ids handled. Any other msgId is ignored.
                    switch (msgId){
                        case 444://连接失败
                            LogUtils.log("连接失败=="+config.getDevice());
                            // A failed connection moves from task to cacheTask, so the next attempt
                            // for that side reuses the config and service, and onDestroy releases it.
                            synchronized (task){
                                task.remove(config);
                            }
                            synchronized (cacheTask){
                                if (!cacheTask.contains(config))cacheTask.add(config);
                            }

                            if (left){
                                lpb.setVisibility(View.INVISIBLE);
                                lTv.setVisibility(View.VISIBLE);
                                lTv.setText(getString(R.string.device_connect_fail));
                            }else{
                                rpb.setVisibility(View.INVISIBLE);
                                rTv.setVisibility(View.VISIBLE);
                                rTv.setText(getString(R.string.device_connect_fail));
                            }
                            if (task.size()==0){
                                startTv.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 666://连接成功
                            LogUtils.log("连接成功=="+config.getDevice());
                            if (left){
                                lTv.setVisibility(View.VISIBLE);
                                lTv.setText(getString(R.string.device_connect_success));
                            }else{
                                rTv.setVisibility(View.VISIBLE);
                                rTv.setText(getString(R.string.device_connect_success));
                            }
                            break;
                        // The message text is shown as a percentage: for example "42" becomes
                        // "42%" on that side's label.
                        case 2328://升级进度
                            if (left){
                                lTv.setText(stateChangedMessage+"%");
                            }else{
                                rTv.setText(stateChangedMessage+"%");
                            }
                            break;
                        // Both ids start the transfer on the UI thread through startOta.
                        case 2307:
                        case 2312://可以开始传输升级数据
                            LogUtils.log("OTA StartDataTransfer=======");
                            if (left){
                                lTv.setVisibility(View.VISIBLE);
                                lTv.setText(R.string.elnetro_start_ota);
                            }else{
                                rTv.setVisibility(View.VISIBLE);
                                rTv.setText(R.string.elnetro_start_ota);
                            }
                            startOta(config);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Marks the side finished, records its address, resets the service, and moves the config to
     * cacheTask. Example: left finishes while right is still in task, so no dialog appears yet.
     * When right finishes, task is empty and both flags are true, so the start button stays hidden
     * and the finish dialog is shown.
     */
    @Override
    public void onSuccessMessage(BesServiceConfig config, int msgId) {
        final HmDevice device=config.getDevice();
        if (device!=null) {
            final boolean left = device.isLeft();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (left) {
                        isLeftSuccess=true;
                        lpb.setVisibility(View.INVISIBLE);
                        lTv.setText(getString(R.string.finish));
                    }else{
                        isRightSuccess=true;
                        rpb.setVisibility(View.INVISIBLE);
                        rTv.setText(getString(R.string.finish));
                    }
                    deviceUploadedAddressList.add(device.getBleAddress());//将已经升级成功的设备添加到集合中
                    config.mOtaService.reset();
                    synchronized (task){
                        task.remove(config);
                    }
                    synchronized (cacheTask){
                        if (!cacheTask.contains(config))cacheTask.add(config);
                    }
                    if (task.size()==0){
                        if (!isLeftSuccess || !isRightSuccess){
                            showStartTv(true);
                        }
                        DialogUtils.createMessageDialog(LtsOtaNewActivity.this,getString(R.string.finish));//表示升级完成
                    }
                }
            });
        }
    }

    /**
     * Left empty; transfer state reaches the UI through onStateChangedMessage instead.
     */
    @Override
    public void onOTAStatusChanged(BesServiceConfig besServiceConfig, OTAStatus otaStatus) {

    }

    @Override
    public void onOTAProgressChanged(BesServiceConfig besServiceConfig, int i) {

    }

    /**
     * Points the transfer at the per-device file that connectDevice created, then starts it. The
     * activity is passed as the status listener, and its onOTAStatusChanged and
     * onOTAProgressChanged do nothing.
     */
    private void startOta(BesServiceConfig config){
        RemoteOTAConfig otaConfig=new RemoteOTAConfig();
        otaConfig.setLocalPath(config.locFilePath);
        OTADfuInfo otaDfuInfo = new OTADfuInfo("001", 1);//设置软件版本型号
        config.mOtaService.setOtaConfig(otaConfig);
        config.mOtaService.startDataTransfer(otaDfuInfo, this);//开始升级
    }

    /**
     * Routes the hardware back key through the same confirmation dialog and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK){
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the screen stops any scan. The start button comes back only if a scan was actually
     * cut short. When the activity is finishing, the services are released here already, and
     * onDestroy then finds both lists empty.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //停止扫描
        boolean wasScanning=isScanning;
        stopScan(false);
        if (wasScanning){
            showStartTv(true);
        }
        if(isFinishing()){
            releaseTask();
            releaseCacheTask();
        }
    }

    /**
     * Only the first call creates the manager and its observer, which is tied to this activity's
     * lifecycle. START shows a blocking loader. SUCCESS sets mInit and begins scanning. FAIL
     * offers a retry that downloads again.
     */
    private void initDownload(){
        if (otaFirmwareManager==null){
            otaFirmwareManager=new OtaFirmwareManager();
            otaFirmwareManager.getDownloadData().observe(this, new Observer<OtaFirmwareManager.DownloadState>() {
                @Override
                public void onChanged(OtaFirmwareManager.DownloadState downloadState) {
                    if (downloadState!=null){
                        if (downloadState==OtaFirmwareManager.DownloadState.START){
                            showLoadingDialog();
                        }else if (downloadState==OtaFirmwareManager.DownloadState.SUCCESS){
                            dismissLoadingDialog();
                            mInit=true;
                            findDevice();
                        }else if (downloadState==OtaFirmwareManager.DownloadState.FAIL){
                            dismissLoadingDialog();
                            new StyledAlertBuilder(LtsOtaNewActivity.this)
                                    .setTitle(getString(R.string.req_fail))
                                    .setPositiveButton(R.string.elnetro_retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            downloadOtaFile();
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }}).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Picks the firmware link from the debug and alternate-server flags and downloads it to
     * mFilePath. otaFirmwareManager must already exist, so initDownload has to run first.
     */
    private void downloadOtaFile(){
        String otaUrl;
        //区分测试和正式的OTA地址
        if (Logger2.debug) {
            otaUrl = ServerConfig.link("https://links.example/P4C0i1");
        } else {
            otaUrl = ServerConfig.link(AppFlags.alternateServer?"https://links.example/De5qXT" : "https://links.example/Si5WjL");
        }
        otaFirmwareManager.download(mFilePath,otaUrl,false);
    }

    /**
     * Dismisses any earlier loader first so only one is shown at a time. It is not cancelable, so
     * it stays until the download reports SUCCESS or FAIL.
     */
    private void showLoadingDialog(){
        dismissLoadingDialog();
        mLoadingDialogFragment=LoadingDialogFragment.newInstance(null);
        mLoadingDialogFragment.setCancelable(false);
        mLoadingDialogFragment.show(getSupportFragmentManager(),"LoadingDialogFragment");
    }

    /**
     * Safe to call repeatedly: the field is cleared after dismissing, so a second call does
     * nothing.
     */
    private void dismissLoadingDialog(){
        if (mLoadingDialogFragment!=null){
            mLoadingDialogFragment.dismiss();
            mLoadingDialogFragment=null;
        }
    }
}
