/*
 * Wraps the platform BLE scanner: it starts and stops a scan with balanced scan settings. Acting
 * as its own ScanCallback, it forwards each result that has a device and a scan record to the
 * single ScanResultListener, as device, RSSI and raw advertisement bytes. startScan must succeed
 * before stopScan does anything, because stopScan needs the scanner that startScan fetched.
 */
package app.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * Description: 扫描器
 */
@SuppressLint("NewApi")
public class BleScanner extends ScanCallback {

    public BleScanner(BluetoothAdapter adapter) {
        // 初始化系统BluetoothAdapter
        this.adapter = adapter;
        // 创建ScanSettings
        final ScanSettings.Builder builder = new ScanSettings.Builder();
        // 设置均衡扫描模式
        builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
        // 正式引用ScanSettings对象
        settings = builder.build();
    }

    private final BluetoothAdapter adapter;
    private ScanSettings settings;
    private BluetoothLeScanner scanner;

    private ScanResultListener callback;
    private List<ScanFilter> filters;

    public void setResultListener(ScanResultListener callback) {
        this.callback = callback;
    }

    /**
     * 开始扫描
     */
    @SuppressLint("NewApi")
    public boolean startScan() {
        // Scanning only starts when the adapter is present and enabled, and false is returned
        // otherwise; the LE scanner is fetched again on each start.
        if (adapter != null && adapter.isEnabled()) {
            scanner = adapter.getBluetoothLeScanner();
            if (filters != null || settings != null) {
                scanner.startScan(filters, settings, this);
            } else {
                scanner.startScan(this);
            }
            return true;
        }
        return false;
    }

    public boolean stopScan() {
        // Returns false without stopping anything if no scan was ever started or the adapter has
        // since been turned off.
        if (adapter != null && scanner != null && adapter.isEnabled()) {
            scanner.stopScan(this);
            return true;
        }
        return false;
    }

    /**
     * 系统扫描会回调这个方法
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onScanResult(int callbackType, final ScanResult result) {
        if (result != null) {
            final BluetoothDevice device = result.getDevice();
            if (device != null) {
                ScanRecord bleRecord = result.getScanRecord();
                if (bleRecord != null) {
                    byte[] scanRecord = bleRecord.getBytes();
                    // Read into a local once so that the null check and the call use the same
                    // listener.
                    ScanResultListener listener = callback;
                    if (listener != null) {
                        listener.onDeviceScanned(device, result.getRssi(), scanRecord);
                    }
                }
            }
        }
    }


}
