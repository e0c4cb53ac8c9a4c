/*
 * Scan callback for general discovery. For each named device not yet seen in this scan, it reads
 * the serial from the scan record's entry under key 65535. If that serial starts with "2" and has
 * at least 10 characters, it records a MyBleDevice with the first 10 characters, the RSSI, the
 * name and the parsed record detail. Results pile up in scannedDevices until ScanTimeoutTask
 * reports them.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cc.norvaria.sdk.ble.utils.MyBleDevice;
import scan.FrameCheck;

final class DiscoveryScanCallback implements BluetoothAdapter.LeScanCallback
{
    private BleService service;

    DiscoveryScanCallback(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        if(device != null && device.getName() != null)
        {
            // An address is added only after its device is accepted, so a rejected device is
            // parsed again on each later advertisement.
            if(this.service.scannedAddresses.size() <= 0 || !this.service.scannedAddresses.contains(device.getAddress()))
            {
                byte[] snBytes = (byte[])FrameCheck.parseScanRecord(scanRecord).get(65535);
                if(snBytes != null)
                {
                    if(snBytes.length <= 0)
                    {
                        return;
                    }

                    String sn = FrameCheck.bytesToString(snBytes);
                    Log.d("deviceSn : ", sn);
                    // "2012345678X" is kept as "2012345678", while "201234" and "3012345678" are
                    // dropped.
                    if(sn.startsWith("2"))
                    {
                        byte snLength = 10;
                        if(sn.length() >= 10)
                        {
                            if(sn.length() != snLength)
                            {
                                sn = sn.substring(0, snLength);
                            }

                            MyBleDevice found = new MyBleDevice();
                            found.setAddress(device.getAddress());
                            found.setDeviceSn(sn);
                            found.setRssi(rssi);
                            found.setName(device.getName());
                            found.setDevice(device);
                            found.setRecordDetail(FrameCheck.parseRecordDetail(scanRecord));
                            this.service.scannedDevices.add(found);
                            this.service.scannedAddresses.add(device.getAddress());
                        }
                    }
                }
            }
        }
    }
}
