/*
 * Process-wide singleton that owns one BleScanner and a background HandlerThread. Each scan result
 * enters through onDeviceScanned. It is posted to the thread when one is running, or passed on
 * directly otherwise, and then reaches the current ScanFilterListener, which is held only weakly.
 * startScan creates the thread before the scan starts and tears it down again if starting fails;
 * stopScan tears the thread down and drops any results still queued.
 */
package app.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.util3.Logger2;

import java.lang.ref.WeakReference;

/**
 * 扫描管理类 提供开始扫描和停止扫描的方法
 */
public class ScanManager implements ScanResultListener {

    private final Logger2 logger = new Logger2("ScanManager");
    private BleScanner scanner;
    private boolean scanning;
    private static ScanManager instance;
    /**
     * Held weakly, so the manager does not keep the listener alive; if nothing else references it,
     * results are dropped with only a debug log.
     */
    private volatile WeakReference<ScanFilterListener> filterRef;
    private Handler handler;
    private HandlerThread scanThread;

    private ScanManager() {
    }

    public static ScanManager getInstance() {
        if (instance == null) {
            instance = new ScanManager();
        }
        return instance;
    }

    /**
     * Creates the thread only when none exists. If its looper is unavailable the handler stays
     * null, and onDeviceScanned then delivers results directly on the scan callback's thread.
     */
    private void ensureHandler() {
        if (scanThread == null) {
            scanThread = new HandlerThread("ScanThread");
            scanThread.start();
            Looper looper = scanThread.getLooper();
            if (null != looper) handler = new Handler(looper);
        }
    }

    private void dispatchResult(BluetoothDevice result, int rssi, byte[] scanRecord) {
        notifyFilter(result, rssi, scanRecord);
    }

    private void notifyFilter(BluetoothDevice result, int rssi, byte[] scanRecord) {
        WeakReference<ScanFilterListener> ref = filterRef;
        if (ref != null) {
            ScanFilterListener scanResultFilter = ref.get();
            if (scanResultFilter != null) scanResultFilter.onFilter(result, rssi, scanRecord);
            else logger.logDebug("onResult=====>" + "scanResultFilter = null");
        } else {
            logger.logDebug("onResult=====>" + "mWr = null");
        }
    }

    private void stopThread() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (scanThread != null) {
            scanThread.quitSafely();
            scanThread = null;
        }
    }

    @Override
    public void onDeviceScanned(BluetoothDevice result, int rssi, byte[] scanRecord) {
        logger.logDebug("onScanResult=====>" + result.getAddress() + "; rssi=" + rssi + " deviceName:" + result.getName());
        // Read once into a local because stopScan may null the field between the check and the
        // post.
        Handler currentHandler = handler;
        if (currentHandler != null) currentHandler.post(() -> dispatchResult(result, rssi, scanRecord));
        else notifyFilter(result, rssi, scanRecord);
    }


    public void setFilterListener(ScanFilterListener scanFilterListener) {
        // Passing the listener already held does nothing; any other value, including null,
        // replaces the reference.
        if (filterRef != null && filterRef.get() != null && filterRef.get() == scanFilterListener) {
            return;
        }
        if (filterRef != null) {
            filterRef.clear();
            filterRef = null;
        }
        filterRef = new WeakReference<>(scanFilterListener);
    }

    /**
     * 开始扫描
     */
    public synchronized boolean startScan(BluetoothAdapter adapter) {
        logger.logDebug("startScan=====>" + scanning);
        if (!scanning) {
            if (scanner == null) {
                // The scanner is built only on the first call, so a different adapter passed later
                // is ignored.
                scanner = new BleScanner(adapter);
                scanner.setResultListener(this);
            }
            ensureHandler();
            boolean result = scanner.startScan();
            scanning = result;
            if (!result) stopThread();
            logger.logDebug("startScan====result=" + result);
            return result;
        }
        return false;
    }

    /**
     * 结束扫描
     */
    public synchronized boolean stopScan() {
        logger.logDebug("stopScan=====>" + scanning);
        if (scanning) {
            if (scanner != null) {
                stopThread();
                // scanning is cleared even when the underlying stop returns false, so a later
                // startScan can try again.
                scanning = false;
                return scanner.stopScan();
            }
        }
        return false;
    }

}
