/*
 * Background job that reports a user id and a list of ids from its input, together with this
 * device's UUID, to the server. It is the only worker here that can return failure. It succeeds
 * only when the HTTP call succeeds and the HttpResp body is successful.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.OtherHandleApi;
import com.melvivan.api.retrofit.request.OtherRequest;
import com.melvivan.model.HttpResp;

import java.io.IOException;

import retrofit2.Response;

import app.util3.DeviceCodeUtil;

public class ReportUserIDWorker extends Worker {
    public ReportUserIDWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String userId = inputData.getString("userId");
        String ids = inputData.getString("ids");
        String deviceCode = DeviceCodeUtil.getDeviceUuid(getApplicationContext());
        // Starts as failure, so every path that does not pass the success checks ends in failure,
        // including a caught IOException.
        Result result = Result.failure();
        OtherRequest request = new OtherHandleApi(CommHttp.getHttpHostV5()).getOtherRequest();
        request.withDeviceCode(deviceCode).withUserIds(ids).withUserID(userId);
        try {
            Response<HttpResp> response = request.report().execute();
            if(response.isSuccessful()){
                HttpResp resp = response.body();
                if(resp != null && resp.isSuccessful()){
                    result = Result.success();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
