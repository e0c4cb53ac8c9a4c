/*
 * JobScheduler job that keeps RidingService alive. onStartJob hands its JobParameters to a
 * main-thread Handler. The handler's callback starts RidingService when it is not running, then
 * calls jobFinished without asking for a reschedule. onStopJob and onDestroy drop any message
 * still queued under what 1.
 */
package com.melvivan.servers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

@SuppressLint("SpecifyJobSchedulerIdRange")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DaemonService extends JobService {
    private Handler handler = new Handler(msg -> {
        Log.e("DaemonService", "JobService task running...");
        runWatchTask(DaemonService.this);
        jobFinished((JobParameters) msg.obj, false);
        return true;
    });

    static void runWatchTask(DaemonService service) {
        service.watchRidingService();
    }

    private void startRidingService() {
        RidingService.start(getApplicationContext(), true);
    }

    private void watchRidingService() {
        boolean isRunnig = RidingService.isRunning();
        Log.e("DaemonService", "JobService watchRidingService alive = " + isRunnig);
        if (!isRunnig) {
            startRidingService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) handler.removeMessages(1);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("DaemonService", "JobService onStartJob");
        if (null != handler) handler.sendMessage(Message.obtain(handler, 1, params));
        // Returning true tells the system the job keeps running until the handler calls
        // jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e("DaemonService", "JobService onStopJob");
        if (null != handler) handler.removeMessages(1);
        // False: a stopped job is not rescheduled.
        return false;
    }
}
