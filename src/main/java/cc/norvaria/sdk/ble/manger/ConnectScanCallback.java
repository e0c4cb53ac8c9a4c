/*
 * Scan callback used while searching for one device by serial number. It reads the serial from the
 * scan record's entry under key 65535 and cuts it to its first 10 characters. On a match with
 * targetSn it stops the scan, cancels the timeout and starts a BleDeviceController connection. If
 * a controller already exists, it releases that one first and connects a second later. A retry
 * check is posted 10 seconds after each attempt.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import ble.BleDeviceController;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;
import scan.FrameCheck;

final class ConnectScanCallback implements BluetoothAdapter.LeScanCallback
{
    private BleService service;

    ConnectScanCallback(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        // Ignores results once the search is stopped, as well as devices with no name.
        if(!this.service.stopped && device != null && device.getName() != null)
        {
            // With no target serial there is nothing to match, so the else branch just stops this
            // scan.
            if(this.service.targetSn != null && this.service.targetSn.length() > 0)
            {
                byte[] snBytes = (byte[])FrameCheck.parseScanRecord(scanRecord).get(65535);
                if(snBytes != null)
                {
                    if(snBytes.length <= 0)
                    {
                        return;
                    }

                    String sn = FrameCheck.bytesToString(snBytes);
                    // Serials shorter than 10 characters are skipped, and longer ones compare by
                    // their first 10, so "1234567890AB" matches a target of "1234567890".
                    if(sn.length() >= 10)
                    {
                        if(sn.length() != 10)
                        {
                            sn = sn.substring(0, 10);
                        }

                        if(sn.equals(this.service.targetSn))
                        {
                            MyBleDevice found = new MyBleDevice();
                            found.setAddress(device.getAddress());
                            found.setDeviceSn(sn);
                            found.setRssi(rssi);
                            found.setName(device.getName());
                            found.setDevice(device);
                            found.setRecordDetail(FrameCheck.parseRecordDetail(scanRecord));
                            // Setting stopped before anything else makes further callbacks from
                            // this scan return at once.
                            this.service.stopped = true;
                            if(this.service.connectScanCallback != null)
                            {
                                this.service.bluetoothAdapter.stopLeScan(this.service.connectScanCallback);
                            }

                            this.service.cancelTimeout();
                            if(!found.isConnected())
                            {
                                DeviceInfo info = new DeviceInfo();
                                info.name = found.getName();
                                info.deviceSn = found.getDeviceSn();
                                if(this.service.connection != null)
                                {
                                    // The old controller is released here, and DelayedConnectTask
                                    // builds the new one 1 second later on the handler's thread.
                                    this.service.connection.release();
                                    this.service.handler.postDelayed(new DelayedConnectTask(this.service, found, info), 1000L);
                                }
                                else
                                {
                                    this.service.connection = new BleDeviceController(this.service, found.getDevice(), info, this.service.callback);
                                    this.service.connection.connect();
                                }

                                // RetryConnectTask restarts the search after 10 seconds unless
                                // onSensorInfo has set connecting by then.
                                this.service.handler.postDelayed(new RetryConnectTask(this.service), 10000L);
                            }
                        }
                    }
                }
            }
            else
            {
                this.service.bluetoothAdapter.stopLeScan(this.service.connectScanCallback);
            }
        }
    }
}
