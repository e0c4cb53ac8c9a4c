/*
 * Starts the discovery scan with scanCallback; ServiceHandler runs it on a new thread for code 11.
 */
package cc.norvaria.sdk.ble.manger;

final class StartScanTask implements Runnable
{
    private BleService service;

    StartScanTask(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        this.service.bluetoothAdapter.startLeScan(this.service.scanCallback);
    }
}
