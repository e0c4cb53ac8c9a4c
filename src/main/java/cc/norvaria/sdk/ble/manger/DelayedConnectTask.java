/*
 * Builds and connects a new BleDeviceController, using the service's callback, for a device found
 * by serial. ConnectScanCallback posts it one second after releasing the old controller.
 */
package cc.norvaria.sdk.ble.manger;

import ble.BleDeviceController;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

final class DelayedConnectTask implements Runnable
{
    private MyBleDevice device;
    private DeviceInfo info;
    private BleService service;

    DelayedConnectTask(BleService service, MyBleDevice device, DeviceInfo info)
    {
        this.service = service;
        this.device = device;
        this.info = info;
    }

    @Override
    public final void run()
    {
        this.service.connection = new BleDeviceController(this.service, this.device.getDevice(), this.info, this.service.callback);
        this.service.connection.connect();
    }
}
