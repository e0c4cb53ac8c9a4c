/*
 * Offers no-op hooks for Bluetooth GATT and scan events: connection changes, characteristic
 * notifications, reads and writes with their status, adapter availability, scan results and scan
 * start or stop, reset, service discovery and MTU changes. The class is abstract but has no
 * abstract methods, so a subclass overrides only the hooks it uses and the rest are silently
 * ignored.
 */
package ble.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.melvivan.module.device.ota.jieliota.model.BleScanInfo;

import java.util.List;
import java.util.UUID;

public abstract class GattCallbackAdapter {

  public void onConnectionChanged(final BluetoothDevice device, final int status) {
  }

  public void onCharacteristicChanged(BluetoothDevice device,
      UUID serviceUuid, UUID characterUuid, byte[] data) {
  }

  public void onCharacteristicRead(BluetoothDevice device,
      UUID serviceUuid, UUID characterUuid,
      byte[] data,
      int status) {
  }

  public void onCharacteristicWrite(BluetoothDevice device,
      UUID serviceUuid, UUID characterUuid, int status) {
  }

  public void onAvailabilityChanged(boolean isAvailable) {
  }

  /**
   * 扫描回调
   */
  public void onScanResult(BluetoothDevice device, BleScanInfo bleScanInfo) {

  }

  public void onScanStateChanged(boolean start) {

  }

  public void onReset() {
  }

  public void onServicesDiscovered(BluetoothDevice device, int status,
      List<BluetoothGattService> services) {
  }

  public void onMtuChanged(BluetoothDevice device, int mtu, int status) {
  }
}
