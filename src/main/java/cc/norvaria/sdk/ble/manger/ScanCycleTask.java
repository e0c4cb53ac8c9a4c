/*
 * Timer task that fires 60 seconds after startTimeout. While the serial search is still active, it
 * restarts the scan with a 2-second pause between stop and start; otherwise it stops the scan and
 * cancels the timer.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.SystemClock;

import java.util.TimerTask;

final class ScanCycleTask extends TimerTask
{
    private BleService service;

    ScanCycleTask(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        if(!this.service.stopped && !this.service.connecting)
        {
            this.service.bluetoothAdapter.stopLeScan(this.service.connectScanCallback);
            SystemClock.sleep(2000L);
            // Checked again because stopped or connecting may change during the sleep.
            if(!this.service.stopped && !this.service.connecting)
            {
                this.service.bluetoothAdapter.startLeScan(this.service.connectScanCallback);
            }

        }
        else
        {
            if(this.service.connectScanCallback != null)
            {
                this.service.bluetoothAdapter.stopLeScan(this.service.connectScanCallback);
            }

            this.service.cancelTimeout();
        }
    }
}
