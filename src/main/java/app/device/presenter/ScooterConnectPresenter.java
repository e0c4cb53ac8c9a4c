/*
 * Scans for a scooter, connects to the first matching result that is close enough, and runs two
 * timeouts for the view. startScan registers the filter callback and starts the BLE scan.
 * onDeviceFound stops the scan and queues the connect on a private worker thread, while timeouts
 * and the worker's view calls run on a handler bound to the constructing thread. The expected
 * order is startScan, onDeviceFound, then onDeviceConnected or reconnectDevice, with onDestroy
 * last to quit the worker thread.
 */
package app.device.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elnetro.ble.ScanResultData;
import com.melvivan.model.ScooterData;
import com.melvivan.module.device.scooter.ScManager;

import app.scan.DeviceCallback;
import app.scan.ScanResultFilter;
import ble2.BleManager;
import app.base.BasePresenter;

public class ScooterConnectPresenter extends BasePresenter<ScooterControlView> implements DeviceCallback {

    private Context appContext;
    private BleManager bleClient;
    private ScanResultFilter scooterCallback;

    private volatile boolean scanning;

    /**
     * Set on the worker in onDeviceFound and cleared by onDeviceConnected, so reconnectDevice only
     * acts between the two.
     */
    private ScooterData device;

    private static final int WHAT_ON_CANCEL      = 100;
    private static final int WHAT_ON_DEVICE_FOUND = 200;

    /**
     * Set on the worker when a connect starts and reset by startScan. A result already queued on
     * the worker before the scan stopped sees it and does nothing.
     */
    private boolean connected;

    /**
     * The handlers are anonymous inner classes that hold the presenter, so onDestroy clears both
     * queues and quits the thread.
     */
    @SuppressLint("HandlerLeak")
    public ScooterConnectPresenter(Context context) {
        super();
        appContext = context.getApplicationContext();
        thread = new HandlerThread("scooter thread");
        thread.start();
        worker = new Handler(thread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                handleWorkerMessage(msg);
            }
        };
        // The no-argument Handler binds to the constructing thread's looper, so the presenter must
        // be built on a looper thread. View calls from the worker are posted here.
        timeoutHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    // Fires 10 s after startTimeout. The scan is stopped, the view dismisses its scan
                    // dialog and is told the scan stopped.
                    case WHAT_ON_CANCEL:
                        stopScanInternal();
                        if(isViewAttached()) {
                            getView().dismissScanDialog();
                            getView().onScanStopped();
                        }
                        break;

                    case WHAT_ON_DEVICE_FOUND:
                        if(isViewAttached()) {
                            getView().onConnectTimeout();
                        }
                        break;

                }
            }
        };
        // Runs last because its failure path posts to timeoutHandler, which must already exist.
        initBle();
    }

    private void handleWorkerMessage(Message msg) {
    }

    private void initBle() {
        bleClient = BleManager.getInstance();
        scooterCallback = new ScanResultFilter(this);
        try {
            bleClient.init(appContext);
        } catch (Exception e) {
            e.printStackTrace();
            // Posted so the report runs after construction, once the view can be attached.
            timeoutHandler.post(() -> {
                if(isViewAttached()) {
                    getView().showConnectFailed();
                }
            });
        }
    }

    private void notifyDisconnected(){
        if(isViewAttached()) {
            getView().onScanStopped();
        }
    }

    private final HandlerThread thread;
    private final Handler worker;
    private final Handler timeoutHandler;

    /**
     * Removing any pending cancel first makes repeated calls restart the 10 s window instead of
     * stacking timers.
     */
    private void startTimeout(){
        if(timeoutHandler != null) {
            timeoutHandler.removeMessages(WHAT_ON_CANCEL);
            timeoutHandler.sendEmptyMessageDelayed(WHAT_ON_CANCEL, 10000);
            if(isViewAttached()) {
                getView().showReconnecting();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued timeouts and connect work before quitting, so none of them runs after
        // destroy.
        timeoutHandler.removeCallbacksAndMessages(null);
        worker.removeCallbacksAndMessages(null);
        thread.quit();
    }

    @Override
    public void onDeviceFound(final ScanResultData result) {
        // Drops results of another device type and results with RSSI at or below -80. For example,
        // -85 is ignored and -70 goes on.
        if(result.deviceType != getDeviceType() || result.rssi <= -80 ){
            return;
        }

        // The scan stops on the calling thread at once, and the connect itself is queued on the
        // worker.
        stopScanInternal();
        if(worker != null) {

            worker.post(new Runnable() {
                @Override
                public void run() {
                    if(connected){
                        return;
                    }
                    ScManager.getInstance().startScooterService();
                    if (timeoutHandler != null) {
                        timeoutHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(isViewAttached()) {
                                    getView().onDeviceFound();
                                }
                            }
                        });
                        // Arms the 30 s connect timeout. onDeviceConnected removes it and
                        // reconnectDevice restarts it.
                        timeoutHandler.sendEmptyMessageDelayed(WHAT_ON_DEVICE_FOUND, 30000);
                    }
                    //开始连接
                    device = new ScooterData();
                    device.deviceType = getDeviceType();
                    device.macAddress = result.address;
                    device.deviceName = result.deviceName;
                    connected = true;
                    ScManager.getInstance().setScooterData(device);
                    bleClient.connectDevice(result.address, getDeviceType(), false,false);
                }
            });
        }
    }

    public void reconnectDevice(){
        if(device!=null){

            if(timeoutHandler != null) {
                timeoutHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isViewAttached()) {
                            getView().onDeviceFound();
                        }
                    }
                });
                // Removed first so a reconnect replaces the running 30 s timer instead of adding a
                // second one.
                timeoutHandler.removeMessages(WHAT_ON_DEVICE_FOUND);
                timeoutHandler.sendEmptyMessageDelayed(WHAT_ON_DEVICE_FOUND, 30000);
            }
            bleClient.connectDevice(device.macAddress, getDeviceType(), false,false);
        }
    }

    public void onDeviceConnected(){
        // Clearing device ends the attempt, so a later reconnectDevice does nothing until a new
        // result is found.
        if(device!=null) {
            device.isConn = true;
            if(timeoutHandler != null) {
                timeoutHandler.removeMessages(WHAT_ON_DEVICE_FOUND);
            }
            device = null;
        }
    }

    public void stopScan() {
        // Unbinds this device type from the BLE manager but leaves the scanning flag and timers
        // alone. stopScanInternal is the call that stops the scan.
        bleClient.unbindDeviceType(getDeviceType());
    }

    //连接器的设备类型
    public int getDeviceType() {
        return 6;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        // Reset on every call so the next matching result can connect again, even when a scan is
        // already running and nothing else happens.
        connected = false;
        if (!scanning) {
            scanning = true;
            //增加扫描回调监听
            bleClient.addScanCallback(scooterCallback);
            boolean success = bleClient.startScan();
            // A failed start clears the flag so a later call can retry, and the view learns the
            // scan stopped through a posted call.
            if(!success){
                scanning = false;
                if(timeoutHandler != null) {
                    timeoutHandler.post(() -> notifyDisconnected());
                }
            }else {
                // With a scooter already known, no scan timeout is started and the view shows the
                // not-connected dialog.
                if(ScManager.getInstance().getScooter() == null){
                    startTimeout();
                }else{
                    getView().showNotConnectedDialog();
                }
            }
        }
    }

    public void stopScanInternal(){
        // Does nothing when idle. Otherwise it cancels the 10 s timeout so it cannot fire for a
        // scan that already ended.
        if(scanning) {
            scanning = false;
             timeoutHandler.removeMessages(WHAT_ON_CANCEL);
            bleClient.stopScan();
        }
    }

}
