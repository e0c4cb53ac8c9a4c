/*
 * Background job that sends an SOS event to the V4 host with the latitude and longitude from its
 * input, the stored network token, the app version name and the language. It then publishes the
 * outcome as an SosEvent on the sos_send_event LiveData channel. Listeners learn success or
 * failure only from that event, because the worker itself returns success on every path. The event
 * carries the server message for a successful reply or for code 135, and an empty message
 * otherwise.
 */
package com.melvivan.engine.workers;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.SosStatementApi;
import com.melvivan.api.retrofit.request.SosStatementRequest;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.HttpResp;
import com.melvivan.rxbus.event.SosEvent;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

import app.pref.SharedPrefs;
import app.util3.AndroidUtils;
import app.util3.DeviceUtils;

/**
 * 发送Sos事件
 */
public class SosWorker extends Worker {
    public SosWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Shorthand for an event with an empty message, used for failures that have no server text.
     */
    private void postResult(boolean bool){
        postEvent(bool, "");
    }

    private void postEvent(boolean bool, String msg){
        SosEvent sosEvent = new SosEvent();
        sosEvent.sendSuccess = bool;
        sosEvent.msg = msg;
        // Uses postValue rather than setValue because doWork runs off the main thread; the value
        // reaches observers on the main thread.
        LiveDataBus.getInstance().getLiveData("sos_send_event").postValue(sosEvent);
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String lat = inputData.getString("lat");
        String lng = inputData.getString("lng");
        SosStatementApi api = new SosStatementApi(CommHttp.getHttpHostV4());
        SosStatementRequest request = api.getSosStatementRequest();
        try {
            String token = SharedPrefs.getString(getApplicationContext(), "app_net_token", "");
            request.withLat(lat).withLng(lng).withToken(token)
                    .withVersion(AndroidUtils.getAppVersionName(getApplicationContext()))
                    .withLang(DeviceUtils.getLanguage(getApplicationContext()));
            Call<HttpResp> call = request.sendSosEvent();
            try {
                Response<HttpResp> response = call.execute();
                HttpResp resp = response.body();
                if(resp != null && resp.isSuccessful()){
                    postEvent(true, resp.getMsg());
                } else if (resp != null && resp.getCode() == 135) {
                    postEvent(false, resp.getMsg());
                } else {
                    postResult(false);
                }
            } catch (IOException e) {
                e.printStackTrace();
                postResult(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            postResult(false);
        }

        return Result.success();
    }
}
