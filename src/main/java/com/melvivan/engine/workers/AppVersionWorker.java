/*
 * Background job that sends the app's version name and the device language to the app-version
 * check endpoint and returns the raw JSON reply as worker output. The output always has the keys
 * resps_value and app_version. Both stay empty unless the reply is a successful HTTP response
 * whose body parses as JSON, and in that case both are filled together. Exceptions are caught and
 * printed, so the job always ends in success.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.remote.ApiClient;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;

public class AppVersionWorker extends Worker {
    public AppVersionWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data.Builder builder = new Data.Builder();
        // Both keys are preset so a caller reading the output finds an empty value rather than a
        // missing key.
        builder.putString("resps_value", "");
        builder.putString("app_version", "");
        try {
            String versionCode = AppUtils.getVersionName(getApplicationContext());
            String lang = DeviceUtils.getLanguage(getApplicationContext());
            Response response = ApiClient.getInstance().checkAppVersion(versionCode, lang);
            if(response != null && response.isSuccessful()){
                ResponseBody body = response.body();
                if (body != null){
                    String value = body.string();
                    if (JsonUtils.isValidJson(value)) {
                        builder.putString("app_version", versionCode);
                        builder.putString("resps_value", value);
                    }
                }
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success(builder.build());
    }
}
