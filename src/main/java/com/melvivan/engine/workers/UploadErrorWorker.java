/*
 * Background job that uploads one error record to the V4 host, built from string fields of its
 * input data. Without an err_code nothing is sent. When the server confirms the upload, err_time
 * is passed to the database manager's logError, and the job returns success with empty output. In
 * every other case it returns success with its own input data as output, so the output tells a
 * caller whether the record went through.
 */
package com.melvivan.engine.workers;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.ErrorUploadApi;
import com.melvivan.api.retrofit.request.ErrorUploadRequest;
import com.melvivan.model.HttpResp;

import retrofit2.Response;

import app.db.RidingDatabaseManager;

public class UploadErrorWorker extends Worker {
    public UploadErrorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String err_code = inputData.getString("err_code");
        // A null or empty err_code skips the upload, and the input is still returned as output
        // below.
        if(!TextUtils.isEmpty(err_code)){
            String err_desc = inputData.getString("err_desc");
            String app_data_sample = inputData.getString("app_data_sample");
            String api_addr = inputData.getString("api_addr");
            String api_params = inputData.getString("api_params");
            String api_return = inputData.getString("api_return");
            String err_time = inputData.getString("err_time");
            String version = inputData.getString("version");
            String lang = inputData.getString("lang");


            ErrorUploadApi api = new ErrorUploadApi(CommHttp.getHttpHostV4());
            ErrorUploadRequest request = api.getErrorUploadRequest();
            request.withErrorCode(err_code).withErrorDes(err_desc).withErrorDataSmaple(app_data_sample).withApiAddr(api_addr)
                    .withApiParams(api_params).withApiReturn(api_return).withErrorTime(err_time).withVersion(version).withLang(lang);

            try {
                Response<HttpResp> response = request.upload().execute();
                if(response.isSuccessful()){
                    HttpResp resp = response.body();
                    if(resp != null && resp.isSuccessful()){
                        // Called only after a confirmed upload, with the same err_time string that
                        // was sent.
                        RidingDatabaseManager.getInstance().logError(err_time);
                        return Result.success();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return Result.success(inputData);
    }
}
