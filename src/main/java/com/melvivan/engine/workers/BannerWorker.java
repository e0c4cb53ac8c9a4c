/*
 * Background job that fetches banner entries for the requested type, app version name and device
 * language, and returns them as a JSON list under banner_json. The reply passes four checks: HTTP
 * success, valid JSON, a successful HttpResp wrapper, and a non-empty data list. Only the inner
 * CoverData list is serialized back, not the wrapper. In every other case banner_json stays empty,
 * and the job still reports success.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.reflect.TypeToken;
import com.melvivan.model.CoverData;
import com.melvivan.model.HttpResp;

import app.remote.ApiClient;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;

public class BannerWorker extends Worker {
    public BannerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data.Builder builder = new Data.Builder();
        builder.putString("banner_json", "");
        try {
            String appVersion = AppUtils.getVersionName(getApplicationContext());
            String lang = DeviceUtils.getLanguage(getApplicationContext());
            Data inputData = getInputData();
            // The type comes from the input data and may be null if the enqueuer did not set it;
            // it is passed to the request as it is.
            String type = inputData.getString("type");
            Response response = ApiClient.getInstance().getBannerData(appVersion, lang, type);
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if(body != null){
                    String value = body.string();
                    if(JsonUtils.isValidJson(value)){
                        // An anonymous TypeToken subclass keeps the full generic type, so Gson can
                        // build an HttpResp that holds a list of CoverData.
                        Type modelType = new TypeToken<HttpResp<List<CoverData>>>(){}.getType();
                        HttpResp<List<CoverData>> resp = JsonUtils.fromJson(value, modelType);
                        if(resp.isSuccessful()){
                            List<CoverData> cover = resp.getData();
                            if(cover != null && cover.size() > 0){
                                builder.putString("banner_json", JsonUtils.toJson(cover));
                            }
                        }
                    }
                }
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success(builder.build());
    }
}
