/*
 * Posted 3 seconds after a discovery scan starts. It stops that scan and sends the client one
 * message with what 110: arg1 0 and the scannedDevices list when any were found, otherwise arg1 2
 * and no list.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Message;

final class ScanTimeoutTask implements Runnable
{
    private BleService service;

    ScanTimeoutTask(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        Message message;
        this.service.bluetoothAdapter.stopLeScan(this.service.scanCallback);
        if (this.service.scannedDevices != null && this.service.scannedDevices.size() > 0)
        {
            message = Message.obtain((Handler)null, 110);
            message.arg1 = 0;
            message.obj = this.service.scannedDevices;
        }
        else
        {
            message = Message.obtain((Handler)null, 110);
            message.arg1 = 2;
        }

        try
        {
            // If no client has registered, this throws a NullPointerException; that and a failed
            // send are both caught and printed.
            this.service.clientMessenger.send(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
