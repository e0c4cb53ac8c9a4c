/*
 * Keeps the riding service running from a scheduled job. onStartJob posts its JobParameters to a
 * handler bound to the service's thread and returns true, so the job stays open until the handler
 * calls jobFinished. The handler checks SmartRidingService.isRunning and starts the service only
 * when it is not running, then ends the job without a reschedule. onStopJob and onDestroy drop any
 * message 1 still pending.
 */
package com.elnoto.servers;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * @Function 骑行服务保活机制
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonService extends JobService {

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null){
                ensureRidingServiceAlive();
                // false tells the scheduler this run is done and should not be retried.
                jobFinished((JobParameters) msg.obj, false);
            }
            return false;
        }
    });

    final void ensureRidingServiceAlive(){
        boolean alive = SmartRidingService.isRunning();
        Log.e("DaemonService", "JobService watchRidingService alive = " + alive);

        if (!alive){
            startRidingService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null){
            handler.removeMessages(1);
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e("DaemonService", "JobService onStartJob");

        if (handler != null){
            Message msg = Message.obtain(handler, 1, jobParameters);
            handler.sendMessage(msg);
        }
        // true because the work finishes later in the handler, which must then call jobFinished
        // itself.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.e("DaemonService", "JobService onStopJob");
        if (handler != null){
            handler.removeMessages(1);
        }
        return false;
    }

    private void startRidingService(){
        Intent service = new Intent(getApplicationContext(), SmartRidingService.class);
        // Marks this start as coming from the daemon; on API 26+ startForegroundService is needed
        // because plain background service starts are restricted there.
        service.putExtra("daemon_flag", true);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }
}
