/*
 * Background job that asks the shared AdaptiveModeManager instance to update its light setting
 * from daylight, then reports success every time.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.headset.AdaptiveModeManager;

public class AdaptiveWorker extends Worker{
    public AdaptiveWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AdaptiveModeManager.getInstance().updateLightByDaylight();
        return Result.success();
    }
}
