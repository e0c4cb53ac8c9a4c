package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.PushConfigApi;
import com.melvivan.api.retrofit.request.PushConfigRequest;
import com.melvivan.model.HttpResp;

import retrofit2.Response;

/**
 * Sends one push-setting switch (token, key, cid, value "1" or "0") to the server. The output
 * always carries the key, so PushManager can tell which switch succeeded and which to turn back
 * after a failure.
 */
public class PushConfigWorker extends Worker {

    public PushConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data input = getInputData();
        String key = input.getString("key");
        Data output = new Data.Builder().putString("key", key).build();
        PushConfigRequest request = new PushConfigApi(CommHttp.getHttpHostV5()).getPushConfigRequest()
                .withKey(key)
                .withCid(input.getString("cid"))
                .withValue(input.getString("value"));
        request.withToken(input.getString("token"));
        try {
            Response<HttpResp> response = request.updateConfigState().execute();
            HttpResp body = response.body();
            if (response.isSuccessful() && body != null && body.isSuccessful()) {
                return Result.success(output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.failure(output);
    }
}
