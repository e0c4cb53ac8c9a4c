/*
 * Sends a location as an emergency request to the server on a WorkManager worker thread, and
 * reports the outcome on the LiveDataBus channel "sos_send_event". doWork reads "lat" and "lng"
 * from the worker input. It builds the request with the stored token, the app version name and the
 * language, runs it synchronously, and posts a SosEvent. sendSuccess is true only when a body came
 * back and reports success. An IOException or a failed version lookup posts false instead of
 * escaping the method.
 */
package com.elnoto.engine.workers;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import base.util.app.LanguageUtils;
import base.util.app.PackageUtils;
import base.util.prefs.PreferenceUtils;

import com.melvivan.livedatabus.LiveDataBus;
import com.elnoto.model.HttpResp;
import com.elnoto.net.api.ApiClient;
import com.elnoto.net.api.impl.RetrofitApiRequestBuilder;
import com.elnoto.net.api.request.ApiRequestBuilder;
import com.elnoto.rxbus.event.SosEvent;

import java.io.IOException;

import retrofit2.Call;

public class SosWorker extends Worker {

    public SosWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Wraps the outcome in a SosEvent and posts it under the key "sos_send_event", which observers
     * must use to receive it.
     */
    private void notifySendResult(boolean isSuccess) {
        SosEvent event = new SosEvent();
        event.sendSuccess = isSuccess;
        LiveDataBus.get().with("sos_send_event").post(event);
    }

    @Override
    public Result doWork() {
        Data params = getInputData();
        String lat = params.getString("lat");
        String lng = params.getString("lng");
        ApiRequestBuilder builder = new RetrofitApiRequestBuilder(ApiClient.getInstance()).create();

        try {
            // Falls back to an empty token when none is stored, and the request is still sent with
            // it.
            String token = PreferenceUtils.getString(getApplicationContext(), "app_net_token", "");
            builder.setLat(lat);
            builder.setLng(lng);
            builder.setToken(token);
            // getVersionName declares PackageManager.NameNotFoundException, which the outer try
            // exists to catch; that case is reported below as a failed send.
            builder.setVersion(PackageUtils.getVersionName(getApplicationContext()));
            builder.setLanguage(LanguageUtils.getLanguage(getApplicationContext()));
            Call<HttpResp> call = builder.build();
            try {
                // execute() blocks this worker thread until the reply arrives. Retrofit gives a
                // null body for a non-2xx reply, and that lands in the false branch.
                HttpResp resp = call.execute().body();
                if (resp != null && resp.isSuccessful()) {
                    notifySendResult(true);
                } else {
                    notifySendResult(false);
                }
            } catch (IOException e) {
                e.printStackTrace();
                notifySendResult(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            notifySendResult(false);
        }
        return Result.c();
    }
}
