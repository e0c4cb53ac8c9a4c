/*
 * Background job that, only when a user is logged in, loads the push configuration and then starts
 * the community post upload through their shared manager instances. Otherwise it does nothing, and
 * it reports success either way.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.push.PushManager;

import com.melvivan.module.community.manager.PostUploadManager;

import app.user.UserProfile;

public class CommWorker extends Worker {
    public CommWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        if (UserProfile.getInstance().isLoggedIn()) {
            PushManager.getInstance().loadPushConfig();
            PostUploadManager.getInstance().startUpload();
        }
        return Result.success();
    }
}
