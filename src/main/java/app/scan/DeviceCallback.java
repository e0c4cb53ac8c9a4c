/*
 * Receives each advertisement that the filter has classified as a supported device.
 */
package app.scan;

import com.elnetro.ble.ScanResultData;

/**
 * Description: 搜索结果回调
 */
public interface DeviceCallback {
    void onDeviceFound(ScanResultData deviceBleInfo);
}
