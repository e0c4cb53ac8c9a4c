/*
 * Posted 10 seconds after a connect attempt. If no connection has reported sensor info by then, it
 * clears stopped, restarts the serial scan on a new thread and arms the 60-second timer, as
 * ServiceHandler does for a new target.
 */
package cc.norvaria.sdk.ble.manger;

final class RetryConnectTask implements Runnable
{
    private BleService service;

    RetryConnectTask(BleService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        if(!this.service.connecting)
        {
            BleService target = this.service;
            String sn = target.targetSn;
            if(sn != null && sn.length() > 0)
            {
                target.targetSn = sn;
                target.stopped = false;
                (new Thread(new StartConnectScanTask(target))).start();
                target.startTimeout();
            }
        }
    }
}
