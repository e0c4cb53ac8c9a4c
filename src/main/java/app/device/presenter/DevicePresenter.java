/*
 * Drives scanning, connecting, disconnecting and saved device records for the device type that a
 * subclass supplies through getDeviceType, and reports results to an attached view. A scan first
 * gathers results with an RSSI from -70 to -1 into a list for three seconds on a background
 * HandlerThread. It then connects to the strongest result, or processes every result that matches
 * a target address. Once the list is set to null, later results are handled one at a time as they
 * arrive. Connecting queues the transport call on the background thread and arms a timeout on the
 * main-thread handler, which the connect and error callbacks cancel. The current and pending
 * DeviceModel, the scanning, connecting and processing flags, and the result list under a static
 * lock tie these paths together, and onDestroy tears down both handlers and the thread.
 */
package app.device.presenter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.DeviceBean;
import com.melvivan.model.DeviceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.base.BasePresenter;
import ble2.BleManager;
import app.ble.codec.HexUtils;
import app.db.RidingDatabaseManager;
import app.headset.DeviceManager;
import helmet.HelmetSppManager;
import app.pref.SharedPrefs;
import app.scan.DeviceCallback;
import app.scan.ScanResultFilter;
import app.util3.Logger2;

/**
 * 管理设备连接，断开连接
 * 1.连接设备
 * 2. 断开设备
 * 3. 扫描不同的设备
 * 4. 结果如何呈现到view
 */
public class DevicePresenter<I extends DeviceView> extends BasePresenter<I> implements DeviceCallback, app.headset.DeviceCallback {
    /**
     * Length in milliseconds of the batching window: results gathered during the first 3000 ms
     * after a scan starts are compared before any connect.
     */
    private static final int SCAN_DELAYED = 3000;
    /**
     * Message codes. SCAN_RESULT_WHAT goes to threadHandler and the other three go to mainHandler;
     * each is removed by its own code to cancel or re-arm its timer.
     */
    private static final int SCAN_RESULT_WHAT = 600;
    private static final int TIME_OUT_WHAT = 100;
    private static final int CONNECT_TIME_OUT_WHAT = 200;
    private static final int CONNECT_TIME_OUT_133_WHAT = 300;


    /**
     * Static, so one lock is shared by every presenter instance; it guards scanResults, which the
     * scan callback and the device thread both touch.
     */
    private static final Object LOCK = new Object();
    protected Logger2 log = new Logger2("DevicePresenter");

    /**
     * mainHandler runs on the constructing thread's looper and carries view updates and timeouts.
     * threadHandler runs on DeviceThread and carries scanning, connecting, database work and the
     * sleeps, so these do not block the caller.
     */
    protected Handler mainHandler;
    protected Handler threadHandler;
    protected DeviceModel deviceModel;
    /**
     * Set on the caller's thread in startScan, and cleared only by a successful stop in
     * stopScanInternal or by a failed start; while it is true, startScan does nothing.
     */
    private boolean scanning;
    /**
     * Marks that the next successful connect should be written to the device table;
     * saveConnectedDevice clears it, so the record is written once.
     */
    private boolean connecting;
    /**
     * While this is non-null, onDeviceFound ignores every result.
     */
    private DeviceModel tempDeviceModel;//扫描到的其它设备的临时记录
    protected Context context;

    private HandlerThread deviceThread;
    private BleManager bleClient;
    /**
     * Null outside the batching window; a non-null list means results are collected rather than
     * processed one at a time.
     */
    private List<ScanResultData> scanResults;
    /**
     * Volatile because processScanResult sets it and onDeviceFound reads it, and the two may run
     * on different threads.
     */
    private volatile boolean deviceProcessing;
    private ScanResultFilter scanCallback;
    /**
     * Saved device records, loaded once on DeviceThread after construction; findLastSppAddress
     * reads them to recover a missing SPP address.
     */
    private List<DeviceModel> historyDevices;
    /**
     * When set, only results whose BLE or SPP address equals it are processed; onDeviceConnected
     * clears it.
     */
    private String targetAddress;
    /**
     * Set by reconnectDevice when the old device is still connected; the disconnect callback
     * onVolumeChanged then clears it and reconnects.
     */
    private boolean reconnectPending;


    @SuppressLint("HandlerLeak")
    DevicePresenter(Context context) {
        // Only the application context is kept, so the presenter does not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        initBleClient();
        initScanThread();
        // Created without an explicit looper, so its messages run on the thread that constructs
        // the presenter.
        mainHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                DevicePresenter.this.dispatchMessage(msg);
            }
        };
        // Needs threadHandler, so it has to follow initScanThread; until the history load finishes
        // on DeviceThread, findLastSppAddress sees no history.
        scheduleInit();
    }

    /**
     * 找到最强的rssi设备
     */
    private final Comparator<ScanResultData> rssiComparator = (o1, o2) -> {
        // Sorts by RSSI in descending order, so the strongest signal comes first: results at -48
        // and -63 are ordered -48, then -63.
        if (o1.rssi > o2.rssi) return -1;
        else if (o1.rssi < o2.rssi) return 1;
        return 0;
    };

    /**
     * 连接完成
     */
    private void handleConnected() {
        log.debug("connectedFinish  ==" + connecting);

        // The timeout is removed before saving, so CONNECT_TIME_OUT_WHAT cannot report an error
        // for a connect that has already succeeded.
        removeConnectTimeout();
        saveConnectedDevice();
    }

    /**
     * 转换mAddress到DeviceModel
     *
     * @param data 扫描到的数据
     */
    private void fillDeviceModel(ScanResultData data, int deviceType) {
        // Replaces deviceModel with a fresh model and drops the one held before; isSppConn is true
        // whenever the scanned SPP address is non-empty.
        deviceModel = new DeviceModel();
        deviceModel.deviceName = data.deviceName;
        deviceModel.deviceType = deviceType;
        deviceModel.macAddress = data.address;
        deviceModel.sppMacAddress = data.sppAddress;
        deviceModel.isSppConn = !TextUtils.isEmpty(deviceModel.sppMacAddress);
        deviceModel.isOnlyBleConnHelmet = data.isOnlyBleHelmet;
        deviceModel.isBH51Series = data.isBH51Series;
        deviceModel.isV3TypeHelmetNotPair = data.isV3TypeHelmetNotPair;
        deviceModel.typeEnum = data.typeEnum;
    }

    /**
     * 查找上一次连接的
     */
    private String findLastSppAddress(DeviceModel deviceModel) {
        // The first history entry whose MAC equals the model's wins; null is returned when the
        // history has not loaded, is empty or has no match.
        if (deviceModel != null && historyDevices != null && historyDevices.size() > 0) {
            for (DeviceModel history : historyDevices) {
                String macAddress = history.macAddress;
                if (!TextUtils.isEmpty(macAddress) && macAddress.equals(deviceModel.macAddress)) {
                    log.debug("找到上次连接的对象==" + history);
                    return history.sppMacAddress;
                }
            }
        }
        return null;
    }

    /**
     * 将另一个设备地址传输给头盔
     *
     * @param address 另一个设备地址
     */
    private boolean transmitAddress(String address, int deviceType) {
        // Returns the send result from BleManager; callers arm the connect timeout only when it is
        // true.
        return BleManager.getInstance().sendTextWithType(address, deviceType);
    }

    /**
     * 初始化spp地址
     */
    private void fillSppAddress(DeviceModel deviceModel) {
        //spp地址无效时, 使用之前配对的spp地址
        if (!BluetoothAdapter.checkBluetoothAddress(deviceModel.sppMacAddress)) {
            // BluetoothAdapter.checkBluetoothAddress accepts only the colon-separated upper-case
            // form, so null or any other form counts as invalid and the history is searched.
            String lastSppAddress = findLastSppAddress(deviceModel);
            if (BluetoothAdapter.checkBluetoothAddress(lastSppAddress)) {
                // A recovered address also switches the model to an SPP connection and clears
                // isV3TypeHelmetNotPair, which connectByAddress checks before it refuses a
                // connect.
                deviceModel.sppMacAddress = lastSppAddress;
                deviceModel.isSppConn = true;
                deviceModel.isV3TypeHelmetNotPair = false;
            }
        }
    }


    /**
     * 默认用户id
     */
    @NonNull
    private String defaultUserId() {
        // Saving and deleting records both use this same fixed user id.
        return "00000";
    }


    /**
     * Runs on mainHandler's thread for the three timeout codes; any code not listed is ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            // This is the 10 s scan timeout that scheduleScanTimeout sets only when startScan
            // was asked to show the dialog.
            case TIME_OUT_WHAT:
                stopScan();
                if (isViewAttached()) {
                    getView().dismissDialog();
                    getView().onScanFailed();
                }
                break;
            // The connect timeout armed by startConnectTimeout. It disconnects the current type
            // and reports 133 for every type except 1, which gets -1; nothing happens if the view
            // has detached.
            case CONNECT_TIME_OUT_WHAT:
                if (isViewAttached()) {
                    //调用ble断开接口
                    bleClient.disconnect(getDeviceType());
                    if(getDeviceType()!=1){
                        getView().onConnectError(133);
                    }else{
                        getView().onConnectError(-1);
                    }
                }
                break;
            // Armed only by retryAfterBle133Error, for 15 s. processScanResult removes it when the
            // rescan finds the same MAC; otherwise the retry is reported as a failed scan.
            case CONNECT_TIME_OUT_133_WHAT:
                if (isViewAttached()) {
                    getView().dismissDialog();
                    getView().onScanFailed();
                }
                break;
        }
    }

    /**
     * DeviceThread belongs to this presenter and is quit in onDestroy; everything posted to
     * threadHandler runs on it in order.
     */
    private void initScanThread(){
        deviceThread = new HandlerThread("DeviceThread");
        deviceThread.start();
        threadHandler = new Handler(deviceThread.getLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case SCAN_RESULT_WHAT:
                        // LOCK guards scanResults against onDeviceFound, which adds to it and
                        // also reads whether it is null.
                        synchronized (LOCK) {
                            // With a target address, every matching result is processed and the
                            // list is then dropped, so later matches take the direct path in onDeviceFound.
                            if (!TextUtils.isEmpty(targetAddress) && scanResults != null) {
                                for (int i = 0; i < scanResults.size(); i++) {
                                    ScanResultData data = scanResults.get(i);
                                    if (targetAddress.equals(data.address) || targetAddress.equals(data.sppAddress)) {
                                        processScanResult(data);
                                    }
                                }
                                clearScanResultsAndNull();
                            } else {
                                if (scanResults != null && scanResults.size() > 0) {
                                    //处理设备
                                    stopScan();
                                    //找最强Rssi设备
                                    if (scanResults.size() > 1) {
                                        // Sorting happens only with two or more entries; index 0
                                        // is then the strongest signal, so entries at -66 and -52
                                        // leave -52 first.
                                        Collections.sort(scanResults, rssiComparator);
                                    }
                                    ScanResultData data = scanResults.get(0);

                                    log.debug("处理集合数据====" + data.rssi + "; name==" + data.deviceName + ";==" + data.sppAddress + ": ==" + data.address);
                                    HexUtils.log(ElnetroApp.instance,"处理集合数据 process ScanResultData===" + data);
                                    // Only the strongest result is passed on; the other entries
                                    // are discarded along with the list.
                                    processScanResult(data);
                                }
                                // Setting the list to null ends batching, so later results take
                                // the direct path in onDeviceFound.
                                clearScanResultsAndNull();
                            }
                        }
                        break;
                }
            }
        };
    }

    private void initBleClient() {
        bleClient = BleManager.getInstance();
        // scanCallback is built around this presenter as its DeviceCallback, and startScan hands
        // it to BleManager each time a scan begins.
        scanCallback = new ScanResultFilter(this);
        try {
            // A failed init is not rethrown; the presenter is still built, and the error reaches
            // the view through onBleInitError.
            bleClient.init(context);
        } catch (Exception e) {
            e.printStackTrace();
            // Posted so the report runs after construction, once the view can be attached.
            new Handler().post(() -> {
                if (isViewAttached()) {
                    getView().onBleInitError();
                }
            });
        }
    }

    private void scheduleInit() {
        threadHandler.post(()-> loadHistoryDevices());
    }

    /**
     * Starts a fresh, empty list, which turns batching on in onDeviceFound;
     * clearScanResultsAndNull turns it off.
     */
    private void clearScanResults(){
        synchronized (LOCK) {
            if (scanResults != null) scanResults.clear();
            scanResults = new ArrayList<>();
        }
    }

    /**
     * startConnectTimeout posts this, so the dialog and connecting indicator are reset on the main
     * thread before the wait.
     */
    private void resetConnectView(){
        if (isViewAttached()) {
            getView().dismissDialog();
            getView().setConnectingVisible(false);
        }
    }

    /**
     * Runs on DeviceThread after the delay from checkLightAdaptationMode, so the sleeps in
     * checkAutoShutdownAndAntiLost do not hold the main thread.
     */
    private void resetBleSettings() {
        BleManager.getInstance().setGuideMode();
        checkAutoShutdownAndAntiLost();
    }

    /**
     * Runs on DeviceThread. The V3 flag and the type enum come from deviceModel, not from the
     * arguments, so deviceModel must already be the device being connected.
     */
    private void connectDevice(boolean isSpp, String macAddress, String sppAddress, int connectMethod, boolean isOnlyBleConnHelmet) {
        // An SPP connect switches off DeviceManager's automatic connect before the transport call.
        if (isSpp) {
            DeviceManager.getInstance().setAutoConnect(false);
        }
        // The result is only logged; the outcome is handled by the connect timeout and by the
        // callbacks registered in connectByAddress.
        boolean connectResult = bleClient.connectByType(macAddress,
                sppAddress, connectMethod,
                deviceModel.isV3TypeHelmetNotPair, isSpp, isOnlyBleConnHelmet, deviceModel.typeEnum);
        log.debug("connect result===" + connectResult);
        HexUtils.log(ElnetroApp.instance,"连接设备 result===" + connectResult);
    }

    private void notifyDeviceDeleted(){
        if (isViewAttached()) {
            getView().onDeviceDeleted();
        }
    }


    /**
     * 删除默认用户的设备deviceType
     *
     * @param deviceType 设备类型
     */
    private void deleteDevice(int deviceType, boolean isAsync) {
        // The bean holds only the type, as a string (2 becomes "2"), and the default user id, as
        // the key for removal; this runs on DeviceThread.
        DeviceBean bean = new DeviceBean();
        bean.setType(deviceType + "");
        bean.setUserId(defaultUserId());
        int i = RidingDatabaseManager.getInstance().removeDevice(bean);
        log.debug("deleteDevice  i ==" + i);
        // Only an async delete notifies the view, and only on the main thread; reconnectDevice
        // passes false, so no deleted notice appears during a switch.
        if (mainHandler != null && isAsync) {
            mainHandler.post(()-> notifyDeviceDeleted());
        }
    }

    private void loadHistoryDevices(){
        historyDevices = RidingDatabaseManager.getInstance().getDeviceModels();
    }

    private void notifyDeviceReady(){
        if (isViewAttached()) {
            getView().onNewDeviceFound();
        }
    }

    private void saveDeviceBean(DeviceBean bean) {
        int i = RidingDatabaseManager.getInstance().insertDevice(bean);
        log.debug("添加设备 i===" + i);
    }

    private void saveDeviceToDb(DeviceModel model) {

        //将连接成功的设备存储到数据库
        long l = RidingDatabaseManager.getInstance().insertDeviceModel(model);
        log.debug("saveDeviceToDb ===" + l);
    }

    private void notifyScanStopped(){
        if (isViewAttached()) {
            getView().onScanFailed();
        }
    }

    /**
     * Runs on DeviceThread. A failed start resets scanning, so a later startScan can try again,
     * and the view receives onScanFailed on the main thread.
     */
    private void startScanInternal(boolean isShow, boolean isDisconnect){
        boolean start = bleClient.startScan();
        HexUtils.log(context,"开始扫描 startScan=" + start + ":isShowDialog=" + isShow);
        if (!start) {
            scanning = false;
            if (mainHandler != null) mainHandler.post(()-> notifyScanStopped());
            return;
        }
        // When isDisconnect is false, the current device type is disconnected before results are
        // gathered; true leaves any connection in place.
        if (!isDisconnect) {
            BleManager.getInstance().disconnect(getDeviceType());
        }
        // The list is created before the 3 s timer is armed, and any pending timer is removed
        // first, so only one batch is processed.
        clearScanResults();
        HexUtils.log(context,"开始扫描 启动延时 SCAN_RESULT_WHAT=");
        threadHandler.removeMessages(SCAN_RESULT_WHAT);
        threadHandler.sendEmptyMessageDelayed(SCAN_RESULT_WHAT, SCAN_DELAYED);
    }

    private void stopScanInternal(){
        HexUtils.log(ElnetroApp.instance,"stopScan  mIsScanning=" + scanning);
        // A stop that BleManager reports as failed leaves scanning true, so the next stopScan
        // tries again and startScan stays blocked.
        if (scanning) {
            boolean stopped = bleClient.stopScan();
            HexUtils.log(ElnetroApp.instance,"stopScan  result=" + stopped);
            if (stopped) scanning = false;
        }
    }

    private void unbindDeviceInternal(int deviceType, DeviceTypeEnum deviceTypeEnum, boolean isUnbindHeadset){
        // For type 1, pairing mode is requested first; when it starts, the thread waits 200 ms
        // before unbinding.
        if (deviceType == 1) {
            boolean pairingStarted = bleClient.startPairing();
            log.debug("unbindDevice------------==" + pairingStarted);
            if (pairingStarted) {
                log.debug("恢复头盔 ble 模式------------");
                SystemClock.sleep(200);
            }
        }
        HexUtils.log(context,"unbindDevice===" + deviceTypeEnum + ": type=" + deviceType);
        bleClient.unbindDevice(deviceType, isUnbindHeadset, deviceTypeEnum);
    }

    /**
     * Shared by onReset, onConnectionReady and onCalibrated. It cancels the connect timeout, then
     * takes the live model from DeviceManager for types 2 and 4; for any other type, or a null
     * model, deviceModel is kept and the view is not told.
     */
    private void notifyUpdate(int deviceType) {
        HexUtils.log(ElnetroApp.instance,"notifyUpdate deviceType = " + deviceType);
        removeConnectTimeout();
        DeviceModel device = null;
        switch (deviceType) {
            case 2:
                device = DeviceManager.getInstance().getHelmetModel();
                break;
            case 4:
                device = DeviceManager.getInstance().getHeartRateModel();
                break;
        }
        if (device != null) {
            deviceModel = device;
            if (isViewAttached()) {
                getView().onConnectStateChanged(getDeviceType(), true);
            }
        }
    }

    /**
     * Results of another device type are ignored. With a current model, the same MAC reconnects
     * and a different one is held as tempDeviceModel. Without a model, the result becomes the
     * model and is connected, or, for type 2 while a headset is active, its MAC is sent through
     * BleManager instead.
     */
    private void processScanResult(ScanResultData data) {
        // This stays true until onDeviceConnected, onConnectError or a disconnect callback with the view
        // attached resets it. While it is true, onDeviceFound drops direct results.
        int deviceType = getDeviceType();
        if (deviceType == data.deviceType) {
            deviceProcessing = true;
            if (deviceModel != null) {
                //与连接的设备一致, 再次保持连接
                if (!TextUtils.isEmpty(data.address) && data.address.equals(deviceModel.macAddress)) {
                    // Cancels the 15 s retry timer, so a rescan that finds the same device does
                    // not end as a failed scan.
                    if (mainHandler != null)
                        mainHandler.removeMessages(CONNECT_TIME_OUT_133_WHAT);
                    connectDeviceWithAddress(deviceModel.macAddress, deviceModel.sppMacAddress, deviceType);
                } else {
                    //扫描到其它设备, 停止扫描
                    stopScan();
                    //如果当前设备不为空，表示扫描了不同的设备
                    //记录新扫描到的设备
                    tempDeviceModel = new DeviceModel();
                    tempDeviceModel.deviceName = data.deviceName;
                    tempDeviceModel.deviceType = deviceType;
                    tempDeviceModel.macAddress = data.address;
                    tempDeviceModel.sppMacAddress = data.sppAddress;
                    tempDeviceModel.isSppConn = !TextUtils.isEmpty(tempDeviceModel.sppMacAddress);
                    tempDeviceModel.isOnlyBleConnHelmet = data.isOnlyBleHelmet;
                    tempDeviceModel.isBH51Series = data.isBH51Series;
                    tempDeviceModel.isV3TypeHelmetNotPair = data.isV3TypeHelmetNotPair;
                    tempDeviceModel.typeEnum = data.typeEnum;
                    //初始化初始Spp地址
                    fillSppAddress(tempDeviceModel);
                    // The view is told on the main thread; connectOtherDevice or reconnectDevice
                    // then acts on this temp model.
                    if (mainHandler != null) mainHandler.post(()-> notifyDeviceReady());
                }
            } else {
                //首次扫描到设备
                if (data.typeEnum == DeviceTypeEnum.MC1 || data.typeEnum == DeviceTypeEnum.MC1_PRO || data.typeEnum == DeviceTypeEnum.DH01LH) {
                    //MC1等设备, 停止扫描
                    stopScan();
                    // The hand-off runs on the main thread. deviceModel stays null, and
                    // onScanResultFound is empty here, so a subclass decides what to do with these
                    // types.
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isViewAttached()) {
                                    getView().dismissDialog();
                                }
                                onScanResultFound(data);
                            }
                        });
                    }
                    return;
                }
                fillDeviceModel(data, deviceType);
                HexUtils.log(ElnetroApp.instance,"首次扫描发现设备,转换数据 mDeviceModel===" + deviceModel);
                if (1 == deviceType) {
                    // Type 1 results are stored at once only when both a MAC and a valid SPP
                    // address were scanned; fillSppAddress runs after the save, so a recovered SPP
                    // address is not part of that record.
                    if (!TextUtils.isEmpty(deviceModel.macAddress) && BluetoothAdapter.checkBluetoothAddress(deviceModel.sppMacAddress)) {
                        //将设备存储到数据库
                        saveDeviceAsync(deviceModel);
                    }
                    //初始化初始Spp地址
                    fillSppAddress(deviceModel);
                }
                String connectAddress = deviceModel.macAddress;
                // For type 2 with a headset active, the scan stops, listeners are registered and
                // the MAC is sent through BleManager. The timeout is armed only if the send
                // succeeds, and no direct connect follows.
                if (2 == getDeviceType() && BleManager.getInstance().isAnyHeadsetActive()) {
                    //头盔连接其它设备
                    log.debug("connectOtherDeviceToHelmet====");
                    //结束扫描
                    stopScan();
                    //为头盔设置监听
                    registerListener();
                    boolean sent = transmitAddress(deviceModel.macAddress, getDeviceType());
                    if (sent) {
                        startConnectTimeout();
                    } else {
                        log.debug("connectOtherDeviceToHelmet  transmitAddressToHelmet ====false");
                    }
                } else {
                    log.debug("scanFinishConnectDevice====");
                    connectDeviceWithAddress(connectAddress, deviceModel.sppMacAddress, deviceType);
                }
            }
            // After any matching type 1 result, the stored headset address in preferences is
            // cleared.
            if (1 == getDeviceType()) {
                clearHeadsetAddress();
            }
        }
    }

    /**
     * Hook for subclasses, called on the main thread for the types that stop the scan without
     * connecting; it does nothing here.
     */
    protected void onScanResultFound(ScanResultData data){}


    /**
     * Registers this presenter for DeviceManager callbacks and registers DeviceManager's receiver;
     * this happens before each connect and before an address is sent.
     */
    public void registerListener(){
        registerStatusListener();
        DeviceManager.getInstance().registerDeviceReceiver();
    }

    /**
     * 清除连接倒计时
     */
    private void removeConnectTimeout(){
        if (mainHandler != null) mainHandler.removeMessages(CONNECT_TIME_OUT_WHAT);
    }

    /**
     * 复位环境光等级
     */
    private void resetLightState(){
        // Only models flagged isBH51Series are reset to state 0.
        if (deviceModel != null && deviceModel.isBH51Series) {
            deviceModel.lightAdaptationState = 0;
        }
    }

    /**
     * Clears and nulls the list under LOCK, after which onDeviceFound processes results directly;
     * calling it when the list is already null changes nothing.
     */
    private void clearScanResultsAndNull(){
        synchronized (LOCK) {
            if (scanResults != null) {
                scanResults.clear();
                scanResults = null;
            }
        }
    }

    /**
     * 开始连接倒计时
     */
    private void startConnectTimeout() {
        // Nothing is armed while no view is attached. The old timer is removed first, so repeated
        // calls restart it: 30 s for type 1 and 35 s for every other type.
        if (isViewAttached()) {
            if (mainHandler != null)
                mainHandler.post(()-> resetConnectView());
            //移除已有的消息, 重新开始连接超时
            if (mainHandler != null) {
                removeConnectTimeout();
                if (getDeviceType() == 1) {
                    log.debug("connect ====111111111111");
                    mainHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT_WHAT, 30 * 1000);
                } else {
                    log.debug("connect ====2222222222222");
                    mainHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT_WHAT, 35 * 1000);
                }
            }
        }
    }

    /**
     * 连接设备完成后 根据设备类型 检查自动关机和防丢器状态
     */
    private void checkAutoShutdownAndAntiLost() {
        // For the four listed type enums, this pauses 100 ms and then sends two requests 100 ms
        // apart; it runs on DeviceThread through resetBleSettings.
        if (deviceModel != null && (deviceModel.typeEnum == DeviceTypeEnum.BH51M_NEO || deviceModel.typeEnum == DeviceTypeEnum.BH51T_NEO
                || deviceModel.typeEnum == DeviceTypeEnum.BH51M_NSO
                || deviceModel.typeEnum == DeviceTypeEnum.BH60_NEO)) {//对新的BH51设备 请求自动关机时间和防丢器状态
            SystemClock.sleep(100);
            log.debug("checkAutoShutdownState ===");
            BleManager.getInstance().setDisplayMode();
            SystemClock.sleep(100);
            log.debug("checkAntiLostState ===");
            BleManager.getInstance().readDeviceAutoBootState();
        }
    }


    /**
     * 连接完成保存连接设备
     */
    private void saveConnectedDevice() {
        // device is the same object as deviceModel, so isConn set here is seen by everything
        // holding that model.
        DeviceModel device = getDeviceModel();
        String userId;
        if (device != null) {
            device.isConn = true;
            DeviceManager.getInstance().setConnectedDevice(device);
            DeviceManager.getInstance().sendUpdateEvent();
            // Without the connecting flag, the device is still reported to DeviceManager but no
            // record is written.
            if (connecting) {
                connecting = false;
                checkLightAdaptationMode(300);
                log.debug("connectedFinish  ==" + device);
                userId = defaultUserId();
                String macAddress = device.macAddress;
                // With a valid SPP address, the stored address becomes the MAC and the SPP address
                // joined by '&'; otherwise the plain MAC is kept.
                if (BluetoothAdapter.checkBluetoothAddress(device.sppMacAddress)) {
                    macAddress = device.macAddress + "&" + device.sppMacAddress;
                }
                log.debug("connectedFinish  =macAddress=" + macAddress);
                DeviceBean bean = new DeviceBean(device.deviceName, macAddress, userId, getDeviceType() + "");
                // company starts from the two flags: only-BLE gives "57", the BH51 flag gives
                // "51", and both together give "57&51".
                String company = null;
                if (device.isOnlyBleConnHelmet) {
                    company = "57";
                }
                if (device.isBH51Series) {
                    if(!TextUtils.isEmpty(company)){
                        company += "&51";
                    }else{
                        company = "51";
                    }
                }
                 //连接完成，保存记录设备对应的设备型号
                if(device.typeEnum!=null ){
                    switch (device.typeEnum){
                        case SH50L:
                            company = DeviceTypeEnum.SH50L.getDeviceTypeName();
                            break;
                        case BH51M_NEO:
                            company = DeviceTypeEnum.BH51M_NEO.getDeviceTypeName();
                            break;
                        case BH51T_NEO:
                            company = DeviceTypeEnum.BH51T_NEO.getDeviceTypeName();
                            break;
                        case AMSU:
                            company = DeviceTypeEnum.AMSU.getDeviceTypeName();
                            break;
                        default:
                            company = device.typeEnum.getDeviceTypeName();
                            break;
                    }
                }
                // An empty company leaves the bean's company unset.
                if(!TextUtils.isEmpty(company)){
                    bean.setCompany(company);
                }
                // The insert runs on DeviceThread.
                if (threadHandler != null) {
                    threadHandler.post(()-> saveDeviceBean(bean));
                }
            } else {
                log.debug("device === null-----");
            }
        }
    }

    /**
     * 检查环境光自适应模式
     */
    private void checkLightAdaptationMode(int delay) {
        if ((deviceModel != null && deviceModel.isBH51Series) || deviceModel.typeEnum == DeviceTypeEnum.BH60_NEO) {
            log.debug("checkLightAdaptationMode ===");
            if (threadHandler != null) {
                threadHandler.postDelayed(()-> resetBleSettings(), delay);
            }
        }
    }

    private void saveDeviceAsync(DeviceModel model){
        if (threadHandler != null) threadHandler.post(()-> saveDeviceToDb(model));
    }

    /**
     * Takes isSppConn and isOnlyBleConnHelmet from deviceModel; connectMethod receives the device
     * type.
     */
    private void connectDeviceWithAddress(String macAddress, String sppAddress, int connectMethod){
        connectByAddress(macAddress, sppAddress, connectMethod, deviceModel.isSppConn, deviceModel.isOnlyBleConnHelmet);
    }

    private void connectByAddress(String macAddress, String sppAddress, int connectMethod, boolean isSpp, boolean isOnlyBleConnHelmet){
        // Any running scan is stopped before the connect begins.
        stopScan();
        HexUtils.log(ElnetroApp.instance,"连接设备 macAddress=" + macAddress + ": isSpp=" + isSpp + "; isOnlyBleConn=" + isOnlyBleConnHelmet + ": sppAddress=" + sppAddress + ": type=" + connectMethod);
        //spp地址为空地址且不是v3固件的头盔时, 不进行连接
        if ("000000000000".equals(sppAddress)&& !deviceModel.isV3TypeHelmetNotPair) {
            HexUtils.log(ElnetroApp.instance,"连接设备未发现蓝牙耳机,并且不是v3固件的头盔");
            // The broadcast is the only report in this case: no listener, timeout or connect is
            // started.
            context.sendBroadcast(new Intent("HEADSET_STATUS_NOT_FIND"));
            return;
        }
        // Listeners are registered and the timeout is armed on the calling thread before the
        // connect itself is queued on DeviceThread.
        registerListener();
        startConnectTimeout();
        if (threadHandler != null) {
            threadHandler.post(()-> connectDevice(isSpp, macAddress, sppAddress, connectMethod, isOnlyBleConnHelmet));
        }
    }

    /**
     * 连接当前记录的设备
     */
    private void connectCurrentDevice(){
        // Used by connect(), by reconnectDevice and by the delayed reconnect after a disconnect; a
        // null model only logs.
        DeviceModel device = getDeviceModel();
        log.debug("connectOperate ====" + device);
        if (device != null) {
            HexUtils.log(ElnetroApp.instance,"connectOperate device===" + device);
            connectByAddress(device.macAddress, device.sppMacAddress, device.deviceType, device.isSppConn, device.isOnlyBleConnHelmet);
            return;
        }
        log.debug("connectAgain  === null");
    }

    /**
     * This arms the 10 s scan timeout and shows the scanning dialog.
     */
    private void scheduleScanTimeout(){
        if (mainHandler != null) {
            // The dialog is shown only when a view is attached, but the timeout is armed either
            // way once mainHandler exists.
            mainHandler.sendEmptyMessageDelayed(TIME_OUT_WHAT, 10 * 1000);
            if (isViewAttached()) { //显示扫描对话
                getView().showScanning();
            }
        }
    }

    @Override
    public void onReset() {
        notifyUpdate(getDeviceType());
    }

    /**
     * 连接其它设备
     */
    public void connectOtherDevice(){
        log.debug("connectOtherDeviceToHelmet =========");
        // Acts only when an alternative device is waiting and the current model uses SPP. The
        // alternative's MAC is sent through BleManager, and the temp model is dropped whether or
        // not the send worked, which lets onDeviceFound accept results again.
        if (tempDeviceModel != null && deviceModel != null && deviceModel.isSppConn) {
            boolean sent = transmitAddress(tempDeviceModel.macAddress, getDeviceType());
            log.debug("connectOtherDeviceToHelmet ========b=" + sent);
            if (sent) startConnectTimeout();
            clearTempDevice();
        }
    }


    // Interface

    public void startScan(boolean isShow, boolean isDisconnect) {
        // scanning is set here, before the start runs on DeviceThread, so a second call in between
        // is ignored; only a dialog scan gets the 10 s timeout.
        if (!scanning) {
            log.debug("DeviceBaseFragment startScan=============>" + isShow);
            scanning = true;
            bleClient.addScanCallback(scanCallback);
            threadHandler.post(()-> startScanInternal(isShow, isDisconnect));
            if (isShow) {
                scheduleScanTimeout();
            }
        }
    }

    public void stopScan() {
        // Cancels the scan timeout and the pending batch timer, then stops the scanner on
        // DeviceThread; because the queued SCAN_RESULT_WHAT is dropped, results already gathered
        // are not processed.
        if (scanning) {
            if (mainHandler != null) {
                mainHandler.removeMessages(TIME_OUT_WHAT);
            }
            HexUtils.log(ElnetroApp.instance,"stopScan===");
            if (threadHandler != null) {
                threadHandler.removeMessages(SCAN_RESULT_WHAT);
                threadHandler.post(()-> stopScanInternal());
            }
        }
    }

    @Override
    public void onModeChanged(int flag) {
        // Stores the reported light adaptation state in the model and passes it to the view.
        if (deviceModel != null) {
            deviceModel.lightAdaptationState = flag;
        }
        log.debug("lightAdaptationState ==" + flag);
        if (isViewAttached()) {
            getView().onLightAdaptationStateChanged(flag);
        }
    }

    public void setAntiLostEnabled(boolean enable) {
        // The first four cases each send an enable or disable command by model type, followed by a
        // second, common command. The last case instead sets the auto boot state through
        // BleManager, then sends the same follow-up as the middle three cases.
        if (deviceModel != null && (deviceModel.isS1H())) {
            if (enable) {
                BleManager.getInstance().sendCommand( "55AA3201010102");
            } else {
                BleManager.getInstance().sendCommand( "55AA3201010002");
            }
            BleManager.getInstance().sendCommand( "55AA32000102");
        } else if (deviceModel!=null && deviceModel.isSH50SE()) {
            if (enable) {
                BleManager.getInstance().sendCommand("55AA3501010102");
            } else {
                BleManager.getInstance().sendCommand("55AA3501010002");
            }
            BleManager.getInstance().sendCommand("55AA35000102");
        }else if (deviceModel != null && (deviceModel.typeEnum == DeviceTypeEnum.BH51M_NSO || deviceModel.typeEnum == DeviceTypeEnum.BH60_NEO)) {
            if (enable) {
                bleClient.sendCommand( "55AA3501010102");
            } else {
                bleClient.sendCommand( "55AA3501010002");
            }
            bleClient.sendCommand( "55AA35000102");
        }else if(deviceModel!=null&&(deviceModel.typeEnum == DeviceTypeEnum.L23 || deviceModel.typeEnum == DeviceTypeEnum.EVO21_V2)){
            if (enable) {
                bleClient.sendCommand( "55AA3501010102");
            } else {
                bleClient.sendCommand( "55AA3501010002");
            }
            bleClient.sendCommand( "55AA35000102");
        }else{
            bleClient.setAutoBootState(enable);
            bleClient.sendCommand( "55AA35000102");
        }
    }

    public void removeDevice(DeviceModel model, boolean isAsync) {
        // Only the type is captured, so the delete on DeviceThread does not depend on later
        // changes to the model.
        if (threadHandler != null && model != null){
            int type = model.deviceType;
            threadHandler.post(()-> deleteDevice(type, isAsync));
        }
    }

    /**
     * 设置音量
     */
    public void adjustVolume(int volume) {
        // Without a current model, nothing is sent. While no headset is active the volume goes
        // through HelmetSppManager; otherwise BleManager sends it as media control.
        if (getDeviceModel() != null) {
            if (!bleClient.isHeadsetActive()) {
                HelmetSppManager.getInstance().sendJetCommand(volume);
            } else {
                bleClient.sendMediaControl(volume);
            }
        }
    }

    //配对结果
    @Override
    public void onPairResult(int deviceType, int result) {
        // Only results for this presenter's type are passed on, and the attached view must
        // implement PairView or the cast throws.
        if (isViewAttached() && getDeviceType() == deviceType) {
            ((PairView)getView()).onPairResult(result);
        }
    }

    public void disconnectDevice() {
        unbindDevice(false);
    }

    //打开/关闭 自然光状态
    public void setNaturalLight(boolean open) {
        // The five listed type enums switch natural light with an explicit on or off command
        // followed by a common second command. Other models use BleManager's eco mode setting, and
        // with no model nothing happens.
        if (deviceModel != null) {
            if (deviceModel.typeEnum == DeviceTypeEnum.SH50SE
                    || deviceModel.typeEnum == DeviceTypeEnum.S1H
                    || deviceModel.typeEnum == DeviceTypeEnum.L23
                    || deviceModel.typeEnum == DeviceTypeEnum.MH15L
                    || deviceModel.typeEnum == DeviceTypeEnum.EVO21_V2) {
                HexUtils.log(context,"切换自然灯光状态=" + open);
                if (open) {
                    BleManager.getInstance().sendCommand( "55AA1501010102");
                } else {
                    BleManager.getInstance().sendCommand( "55AA1501010002");
                }
                BleManager.getInstance().sendCommand( "55AA15000102");
            }else {
                BleManager.getInstance().setEcoMode(open);
            }
        }

    }

    @Override
    public void onConnectionReady() {
        notifyUpdate(getDeviceType());
    }

    @Override
    public void onRangeChanged(int deviceType, int rangeState) {
        // A view that implements CadenceDataListener gets rangeState as a cadence value; otherwise
        // the view must implement RangeView.
        if (isViewAttached() && getDeviceType() == deviceType && getView() instanceof CadenceDataListener){
            ((CadenceDataListener)getView()).onCadenceValueReceived(rangeState);
        } else if (isViewAttached() && getDeviceType() == deviceType){
            ((RangeView)getView()).onRangeChanged(rangeState);
        }
    }

    public void unbindDevice(boolean isUnbindHeadset) {
        HexUtils.log(context,"unbindDevice===" + deviceModel + ": isUnbindHeadset=" + isUnbindHeadset);
        // Type and enum are captured now, so the queued unbind uses them even if deviceModel is
        // swapped right afterwards, as reconnectDevice does.
        if (deviceModel != null) {
            int deviceType = deviceModel.deviceType;
            DeviceTypeEnum deviceTypeEnum = deviceModel.typeEnum;
            HexUtils.log(context,"unbindDevice===" + deviceModel + ": isUnbindHeadset=" + isUnbindHeadset);
            if (threadHandler != null)
                threadHandler.post(()-> unbindDeviceInternal(deviceType, deviceTypeEnum, isUnbindHeadset));
            else
                HexUtils.log(context,"unbindDevice no action===" + deviceModel + ": isUnbindHeadset=" + isUnbindHeadset);
        }
    }

    @Override
    public void onCalibrated() {
        notifyUpdate(getDeviceType());
    }

    public DeviceModel getDeviceModel(){
        return deviceModel;
    }

    @Override
    public void onLevelChanged(int deviceType, int level) {

    }

    //断开连接
    @Override
    public void onVolumeChanged(int deviceType) {
        // Handles a disconnect of deviceType. Everything except resetLightState needs an attached
        // view: the processing flag is cleared, and the view is told for its own type, or for type
        // 1 when the current model uses SPP. A pending reconnect then starts 1 s later.
        log.debug("onDeviceDisconnected ====" + deviceType + "==");
        HexUtils.log(ElnetroApp.instance, "onDeviceDisconnected deviceType===" + deviceType);
        resetLightState();
        if (isViewAttached()) {
            deviceProcessing = false;
            if (getDeviceType() == deviceType) { //判断当前连接得设备
                //提示连接的设备断开
                log.debug("onDeviceDisconnected ====" + deviceModel);
                getView().onConnectStateChanged(deviceType, false);
            } else if (1 == deviceType) {
                //通过spp连接的当前设备也需要更新
                log.debug("onDeviceDisconnected ====" + deviceModel);
                if (deviceModel != null && deviceModel.isSppConn) {
                    getView().onConnectStateChanged(getDeviceType(), false);
                }
            }
            if (reconnectPending) {
                //重连操作
                if (mainHandler != null) {
                    // The flag is cleared before scheduling, so a second disconnect event does not
                    // queue another reconnect.
                    reconnectPending = false;
                    mainHandler.postDelayed(()-> connectCurrentDevice(), 1000);
                }
            }
        }
    }

    /**
     * 获取当前连接状态
     */
    public int getConnectState() {
        return bleClient.getConfigState();
    }

    //连接回调

    @Override
    public void onDeviceConnected(int deviceType) {
        HexUtils.log(ElnetroApp.instance, "onDeviceConnected deviceType===" + deviceType);
        // Only with a view attached is the processing flag cleared and, for this type, the connect
        // recorded and shown; targetAddress is cleared in every case.
        if (isViewAttached()) {
            deviceProcessing = false;
            if (getDeviceType() == deviceType) {
                //当前设备已经连接，提示更新UI
                handleConnected();
                getView().onConnectStateChanged(deviceType, true);
            }
        }
        targetAddress = null;
    }

    @Override
    public void onStateChanged(boolean isHelmetInCharging) {
        app.headset.DeviceCallback.super.onStateChanged(isHelmetInCharging);
    }

    @Override
    public void onDestroy() {
        // Callbacks and the filter are detached and the list nulled first, so no late result is
        // batched. Pending thread work is then dropped and, if a scan was running, a stop is
        // queued; quitSafely still runs that stop because it is already due.
        super.onDestroy();
        DeviceManager.getInstance().removeDeviceCallback(this);
        scanCallback.clearCallback();
        clearScanResultsAndNull();
        if (threadHandler != null) threadHandler.removeCallbacksAndMessages(null);
        stopScan();
        if (deviceThread != null) {
            deviceThread.quitSafely();
            deviceThread = null;
        }
        // mainHandler is nulled last; after this, the null checks elsewhere skip posts.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * 判断设备是否已经连接
     *
     * @return 连接状态
     */
    public boolean isDeviceConnected(int deviceType) {
        // Maps type numbers 1 to 4 to BleManager's state checks; any other number, or a missing
        // client, gives false.
        if (bleClient != null) {
            switch (deviceType) {
                case 1:
                    return bleClient.isHeadsetConnected();
                case 2:
                    return bleClient.isHelmetConnected();
                case 3:
                    return bleClient.isSensorActive();
                case 4:
                    return bleClient.isFitnessActive();
                default:
                    return false;
            }
        } else {
            log.debug("mBleClient == null");
        }
        return false;
    }

    /**
     * 任何一个设备已经连接
     * @return boolean
     */
    public boolean isAnyConnected(){
        // True if either a BLE link or the SPP helmet link is up.
        return bleClient.isAnyConnected() || HelmetSppManager.getInstance().isConnected();
    }

    public boolean isSessionActive(){
        return DeviceManager.getInstance().isSessionActive();
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isSppConnected(){
        // Requires a non-null deviceModel; true only for a type 2 model on SPP.
        return deviceModel.isSppConn && deviceModel.deviceType == 2;
    }

    // DeviceCallback

    @Override
    public void onDeviceFound(ScanResultData data) {
        // While an alternative device is waiting in tempDeviceModel, every result is dropped.
        if (data == null || tempDeviceModel != null) return;
        int rssi = data.rssi;
        String message = "onFilterResult  data ==" + data + "; threadName==" + Thread.currentThread().getName() + "; rssi;=" + data.rssi;
        log.info(message);
        HexUtils.log(ElnetroApp.instance,message);
        // Only signals from -70 to -1 dBm are accepted: -70 passes, while -71 and 0 do not.
        if (rssi < 0 && rssi >= -70) {
            synchronized (LOCK) {
                if (scanResults != null) {
                    HexUtils.log(ElnetroApp.instance,"onFilterResult 将扫描的设备存储到集合中 ScanResultData===" + data);
                    // During batching, results of another type are not stored. A repeat of a
                    // stored entry (by equals) updates that entry's RSSI and, when it carries an
                    // SPP address that is neither empty nor the twelve-zero string, that address
                    // too.
                    if (getDeviceType() == data.deviceType) {
                        if (!scanResults.contains(data)) {
                            scanResults.add(data);
                        } else {
                            //更新对象
                            int indexOf = scanResults.indexOf(data);
                            log.debug("onFilterResult indexOf ==" + indexOf);
                            log.debug("onFilterResult data ==" + data);
                            if (indexOf != -1) {
                                ScanResultData storedData = scanResults.get(indexOf);
                                storedData.rssi = rssi;
                                //更新sppAddress不为空
                                if (!TextUtils.isEmpty(data.sppAddress)
                                        && !"000000000000".equals(data.sppAddress)) {
                                    storedData.sppAddress = data.sppAddress;
                                }
                            }
                        }
                    }
                } else {
                    HexUtils.log(ElnetroApp.instance,"直接处理 process ScanResultData===" + data);
                    //app 正在处理设备连接
                    if (deviceProcessing || isDeviceConnected(getDeviceType())) {
                        HexUtils.log(ElnetroApp.instance,"process, 连接设备正在处理 isConnected===" + isDeviceConnected(getDeviceType()));
                        HexUtils.log(ElnetroApp.instance,"process, 连接设备正在处理 new data===" + data);
                        HexUtils.log(ElnetroApp.instance,"process, 连接设备正在处理 mDeviceModel===" + deviceModel);
                        return;
                    }
                    // With no target address, every direct result is processed; with one, only
                    // results whose SPP or BLE address equals it are processed.
                    if (TextUtils.isEmpty(targetAddress)) {
                        processScanResult(data);
                    } else {
                        if (targetAddress.equals(data.sppAddress) || targetAddress.equals(data.address)) {
                            processScanResult(data);
                        }
                    }
                }
            }
        }
    }


    /**--------------解析数据------------**/
    @Override
    public void onStatusA(int deviceStatusA) {
        // Status callbacks A to G are forwarded only for type 2, and the view must implement
        // ScooterCallbacks for the casts to work.
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onSpeedChanged(deviceStatusA);
        }
    }

    @Override
    public void onStatusB(int deviceStatusB) {
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onBatteryChanged(deviceStatusB);
        }
    }

    @Override
    public void onStatusC(int deviceStatusC) {
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onGearChanged(deviceStatusC);
        }
    }

    @Override
    public void onStatusD(int deviceStatusD) {
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onLightChanged(deviceStatusD);
        }
    }

    @Override
    public void onStatusE(int deviceStatusE) {
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onLockChanged(deviceStatusE);
        }
    }

    @Override
    public void onStatusF(int deviceStatusF) {
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onErrorChanged(deviceStatusF);
        }
    }

    @Override
    public void onStatusG(int deviceStatusG) {
        if (isViewAttached() && getDeviceType() == 2) {
            ((ScooterCallbacks)getView()).onModeChanged(deviceStatusG);
        }
    }

    //头盔回调
    @Override
    public void onAutoBootStateChanged(boolean isAutoBoot) {
        // Stores the auto boot state and marks it as read, so clearBleState can later force a new
        // read.
        if (getDeviceModel() != null) {
            getDeviceModel().isOpenAutoBoot = isAutoBoot;
            getDeviceModel().autoBootStateInit = true;
        }
        if (isViewAttached()) {
            getView().onAutoBootStateChanged(isAutoBoot);
        }
    }

    @Override
    public void onFlagJ(boolean voiceState) {
        // Type 1 only: the voice assistant state is stored, marked as read and passed to the view.
        if (isViewAttached() && getDeviceType() == 1) {
            if (deviceModel != null) {
                deviceModel.mVoiceAssistantStateInit = true;
                deviceModel.mIsVoiceAssistantOpen = voiceState;
            }
            getView().onVoiceAssistantStateChanged(voiceState);
        }
    }

    @Override
    public void onAmsuReading(int heartRate, int breathRate, int status) {

    }

    public void setVoiceAssistantLocal() {
        bleClient.setVoiceEnabled();
    }


    @Override
    public void onFlagM(boolean voiceState) {
        // Marks the voice assistant state as read but, unlike onFlagJ, does not store the value;
        // the view gets the set result.
        if (isViewAttached() && getDeviceType() == 1) {
            if (deviceModel != null) {
                deviceModel.mVoiceAssistantStateInit = true;
            }
            getView().onVoiceAssistantSetResult(voiceState);
        }
    }

    public void registerStatusListener(){
        DeviceManager.getInstance().addDeviceCallback(this);
    }


    @Override
    public void onDeviceBattery(int deviceType, int battery) {
        // Battery is stored only for this type and is not sent to the view.
        if (getDeviceType() == deviceType) {
            if (deviceModel != null) {
                deviceModel.battery = battery;
                log.debug("onReceive battery ==" + deviceModel.battery);
            } else {
                log.debug("onReceive mDeviceModel == null");
            }
        }
    }

    @Override
    public void onFlagP(boolean voiceState) {
        // Passed to the view for any device type.
        if (isViewAttached()) {
            getView().onSettingResult(voiceState);
        }
    }

    public void clearTempDevice() {
        // Dropping the temp model lets onDeviceFound accept results again.
        tempDeviceModel = null;
    }

    @Override
    public void onAutoShutdownStateChanged(boolean status, int duration) {
        // Stores the status, the duration and the read flag together; the view gets the same pair.
        if (getDeviceModel() != null) {
            getDeviceModel().mAutoShutdownState = status;
            getDeviceModel().autoShutdownDuration = duration;
            getDeviceModel().autoShutdownStateInit = true;
        }

        if (isViewAttached()) {
            getView().onAutoShutdownStateChanged(status, duration);
        }

    }
    @Override
    public void onStopped() {

    }

    @Override
    public void onFinished() {

    }

    /**
     * This base version throws, so any presenter actually created must override it. The
     * constructor does not call it, but scanning, connecting and the callbacks do.
     */
    protected int getDeviceType(){
        throw new NullPointerException();
    }

    /**
     * 上报当前设备状态
     */
    public void reportDeviceState(){
        int deviceType = getDeviceType();
        DeviceManager.getInstance().reportDeviceState(deviceType);
    }

    @Override
    public void onConnectError(int errorCode) {
        // The timeout is removed and the processing flag cleared even with no view attached; codes
        // 100 and 101 go to onConnectFailed, and any other code goes to onConnectError.
        removeConnectTimeout();
        deviceProcessing = false;
        log.debug("onConnectError ===========");
        HexUtils.log(ElnetroApp.instance,"onConnectError errorCode===" + errorCode);
        if (errorCode == 100) {
            if (isViewAttached()) {
                getView().onConnectFailed(false, 100);
            }
        } else if (errorCode == 101) {
            if (isViewAttached()) {
                getView().onConnectFailed(false, 101);
            }
        } else {
            //处理其它连接错误
            if (isViewAttached()) {
                getView().onConnectError(errorCode);
            }
        }
    }

    /**
     * 清除保存的耳机地址
     */
    public void clearHeadsetAddress() {
        // Overwrites the stored headset address with an empty string; processScanResult calls this
        // after each type 1 result.
        SharedPrefs.putString(ElnetroApp.instance, "KEY_BLE_HEADSET_ADDRESS", "");
    }

    public void setAutoShutdownMinutes(int minutes){
        bleClient.setAutoShutdownMinutes(minutes);
    }

    public void setTargetAddress(String targetAddress) {
        // Set before a scan to restrict processing to one device; a null or empty value removes
        // the restriction.
        this.targetAddress = targetAddress;
    }

    /**
     * 断开连接,再连接
     */
    public void reconnectDevice(){
        // With a temp model, the old record is deleted and the old device disconnected; the temp
        // model then becomes deviceModel with connecting set, so the new connect is recorded. If
        // the old device was still connected, the connect waits for the disconnect callback;
        // otherwise it starts at once. Without a temp model, the current device is simply
        // connected again.
        reconnectPending = false;
        if (tempDeviceModel != null) {
            HexUtils.log(ElnetroApp.instance,"重连操作 temp===" + tempDeviceModel);
            log.debug("connectAgain  ==temp= " + tempDeviceModel);
            reportDeviceState();
            //删除之前连接的设备
            removeDevice(getDeviceModel(), false);
            //已连接时, 等待断开后再重连
            if(isDeviceConnected(getDeviceType())){
                reconnectPending = true;
            }
            disconnectDevice();
            setDeviceModel(tempDeviceModel);
            tempDeviceModel = null;
            setConnecting(true);
        }
        if (!reconnectPending) {
            connectCurrentDevice();
        }
    }

    public void setDeviceModel(DeviceModel model){
        this.deviceModel = model;
    }

    /**
     * 出现ble_133错误后重新扫描
     */
    public void retryAfterBle133Error() {
        // Rescans with no dialog and no 10 s timeout, disconnecting first; the 15 s timer is armed
        // only when a view is attached.
        log.debug("connectBle133Error====");
        HexUtils.log(context,"开始扫描 connectBle133Error=");
        startScan(false, false);
        if (isViewAttached()) {
            getView().setConnectingVisible(false);
            if (mainHandler != null)
                mainHandler.sendEmptyMessageDelayed(CONNECT_TIME_OUT_133_WHAT, 15 * 1000);
        }
    }

    /**
     * With a scan the device found is new, so its connect is recorded in the device table; a saved
     * device that is connected without scanning is not recorded again.
     */
    public void setScanMode(boolean scan) {
        setConnecting(scan);
    }

    public void setNeedScan(boolean scan) {
        // Same effect as setScanMode.
        setScanMode(scan);
    }

    public void setDevice(DeviceModel model) {
        setDeviceModel(model);
    }

    /** Connects the presenter's device (a saved one) without scanning. */
    public void connect() {
        connectCurrentDevice();
    }

    public void clearBleAddress() {
        clearHeadsetAddress();
    }

    /**
     * The helmet just connected: the settings it reported before are dropped, so they are read
     * again (auto boot, auto shutdown, voice assistant, light adaptation).
     */
    public void clearBleState() {
        if (deviceModel != null) {
            deviceModel.autoBootStateInit = false;
            deviceModel.autoShutdownStateInit = false;
            deviceModel.mVoiceAssistantStateInit = false;
        }
        resetLightState();
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }



}
