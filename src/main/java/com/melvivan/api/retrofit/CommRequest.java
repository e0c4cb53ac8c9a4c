/*
 * Base class for request builders that share a set of common fields sent with calls. The
 * constructor fills defaults for device, device token, app name, language and version. The with
 * methods override these one at a time and return this, so calls can be chained. Subclasses add
 * values to SignedParams through checkParams.
 */
package com.melvivan.api.retrofit;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;

import app.config.ServerConfig;

import app.config.AppFlags;

import app.net.sign.SignedParams;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.util3.DeviceUtils;
import app.util3.AppUtils;

public abstract class CommRequest {
    protected String device;
    protected String deviceToken;
    protected String appName;
    protected String lang;
    protected String version;
    protected String token;
    protected String sign;

    protected CommRequest(){
        device = String.valueOf(ServerConfig.defaultEnv);
        deviceToken = "android";
        // The build flag picks one name for the Smart4u build and another for every other build.
        appName = AppFlags.isSmart4u ? "smart4u_riding" : "elnetro_riding";

        // lang is set before version; if a lookup throws, the trace is printed and any field not
        // yet assigned stays null.
        try {
            lang = DeviceUtils.getLanguage(ElnetroApp.appContext);
            version = AppUtils.getVersionName(ElnetroApp.appContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty values are skipped, so optional fields are left out of the parameters instead
     * of being added blank.
     */
    protected void checkParams(SignedParams params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }


    /**
     * Wraps a string as a form request body.
     */
    protected RequestBody requestBodyFromString(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    /**
     * An empty hook that subclasses may override.
     */
    protected void createSign() {
    }

    /**
     * Returns a new, empty SignedParams on each call, so parameters are never shared between
     * requests.
     */
    protected SignedParams getURLBuilderTools() {
        return new SignedParams();
    }


    /**
     * The with methods return CommRequest, so a chain of calls loses the subclass type.
     */
    public CommRequest withDevice(String device) {
        this.device = device;
        return this;
    }

    public CommRequest withDeviceToken(String token) {
        this.deviceToken = token;
        return this;
    }

    public CommRequest withAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public CommRequest withVersion(String version) {
        this.version = version;
        return this;
    }

    public CommRequest withSign(String sign) {
        this.sign = sign;
        return this;
    }

    public CommRequest withToken(String token) {
        this.token = token;
        return this;
    }

    public CommRequest withLang(String lang) {
        this.lang = lang;
        return this;
    }

}
