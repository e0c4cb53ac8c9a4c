package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.application.ElnetroApp;
import com.melvivan.location.baiduLocation.BaiduLocationService;

/**
 * The periodic weather refresh that FunService schedules ("UploadWeather", every 2 hours, online
 * only): it asks the location service for one fix; FunService listens to that service and
 * fetches the weather for the new position (or uses the cached weather near it). Nothing is
 * asked while riding, when the ride keeps location running anyway.
 */
public class UpdateWeatherWorker extends Worker {

    public UpdateWeatherWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (!ElnetroApp.isRiding) {
            BaiduLocationService.getInstance(getApplicationContext()).start();
        }
        return Result.success();
    }
}
