/*
 * Starts the serial-search scan with connectScanCallback; ServiceHandler and RetryConnectTask each
 * run it on a new thread.
 */
package cc.norvaria.sdk.ble.manger;

final class StartConnectScanTask implements Runnable
{
    private BleService service;

    StartConnectScanTask(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        this.service.bluetoothAdapter.startLeScan(this.service.connectScanCallback);
    }
}
