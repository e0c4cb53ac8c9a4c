/*
 * Collects error details through with* setters and uploads them through ErrorApi as a signed
 * request. upload computes the sign from every field and returns a Retrofit Call, which sends
 * nothing until the caller executes or enqueues it. No token is signed or sent, unlike most
 * requests here.
 */
package com.melvivan.api.retrofit.request;

import android.text.TextUtils;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.services.ErrorApi;
import com.melvivan.model.HttpResp;

import app.net.sign.SignedParams;

import retrofit2.Call;

/**
 * 错误日志上传API
 */
public class ErrorUploadRequest extends CommRequest {
    private final ErrorApi mErrorApi;

    /**
     * Error details, all held as strings and signed and sent as given.
     */
    private String err_code;
    private String err_desc;
    private String app_data_sample;
    private String api_addr;
    private String api_return;
    private String err_time;
    private String api_params;

    public ErrorUploadRequest(ErrorApi mErrorApi) {
        this.mErrorApi = mErrorApi;
    }

    @Override
    protected void createSign() {
        // Replaces a null or empty description with "none" before signing. Because the field
        // itself is changed, upload then sends "none" too, so the sign and the sent value agree.
        if (TextUtils.isEmpty(err_desc)) {
            err_desc = "none";
        }
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        // All seven error fields use addParam, with no empty check, unlike the checkParams used in
        // other requests.
        tools.addParam("err_code", err_code);
        tools.addParam("err_desc", err_desc);
        tools.addParam("app_data_sample", app_data_sample);
        tools.addParam("api_addr", api_addr);
        tools.addParam("api_params",api_params);
        tools.addParam("api_return", api_return);
        tools.addParam("err_time", err_time);
        sign = tools.buildSign();
    }

    public Call<HttpResp> upload() {
        createSign();
        return mErrorApi.upload(device, version, lang, err_code, err_desc,
                app_data_sample, api_addr, api_return, err_time,api_params,sign);
    }

    public ErrorUploadRequest withErrorCode(String code) {
        this.err_code = code;
        return this;
    }

    public ErrorUploadRequest withErrorDes(String err_des) {
        this.err_desc = err_des;
        return this;
    }

    public ErrorUploadRequest withErrorDataSmaple(String dataSmaple) {
        this.app_data_sample = dataSmaple;
        return this;
    }

    public ErrorUploadRequest withApiAddr(String api_addr) {
        this.api_addr = api_addr;
        return this;
    }

    public ErrorUploadRequest withApiReturn(String api_return) {
        this.api_return = api_return;
        return this;
    }

    /**
     * Stored in whatever format the caller gives; nothing here parses or checks it.
     */
    public ErrorUploadRequest withErrorTime(String err_time) {
        this.err_time = err_time;
        return this;
    }

    public ErrorUploadRequest withApiParams(String api_params) {
        this.api_params=api_params;
        return this;
    }
}
