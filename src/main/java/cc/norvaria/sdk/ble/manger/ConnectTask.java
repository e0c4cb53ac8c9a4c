/*
 * Handler task that replaces the service's controller with a new BleDeviceController for a chosen
 * device and starts connecting. ServiceHandler posts it one second after releasing the previous
 * controller.
 */
package cc.norvaria.sdk.ble.manger;

import ble.BleDeviceController;
import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

final class ConnectTask implements Runnable
{
    private MyBleDevice device;
    private DeviceInfo info;
    private BleService service;

    ConnectTask(BleService service, MyBleDevice device, DeviceInfo info)
    {
        this.service = service;
        this.device = device;
        this.info = info;
    }

    @Override
    public final void run()
    {
        BleService target = this.service;
        target.connection = new BleDeviceController(target, this.device.getDevice(), this.info, this.service.callback);
        target.connection.connect();
    }
}
