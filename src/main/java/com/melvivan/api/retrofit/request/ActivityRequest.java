/*
 * Builds signed activity calls: with* setters store fields, and each send method first computes
 * sign from the current fields, then passes the same values to ActivityApi. The info call signs
 * the common fields plus the activity key, while sign-up signs the full registration set, so every
 * field must be set before the send method runs. device, version, lang, token and sign are
 * inherited from CommRequest, and each send overwrites sign.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.ActInfo;
import com.melvivan.api.retrofit.services.ActivityApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import app.net.sign.SignedParams;

/**
 * activity相关的接口
 */
public class ActivityRequest extends CommRequest {
    /**
     * Retrofit service that performs the HTTP calls, fixed at construction.
     */
    private final ActivityApi mActivityApi;

    private String activityKey;
    private String name;
    private String email;
    private String zone;
    private String phone;
    private String longitude;
    private String latitude;
    private String invitationCode;

    public ActivityRequest(ActivityApi activityApi) {
        this.mActivityApi = activityApi;
    }

    /**
     * 活动信息接口
     */
    public Observable<HttpResp<ActInfo>> activeInfo() {
        // Must run before the call so that sign matches the values being sent.
        createSign();
        return mActivityApi.activeInfo(device, version, sign, token, activityKey,lang);
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token", token);
        // activity_key goes through checkParams rather than addParam, unlike the four common
        // fields.
        checkParams(tools,"activity_key", activityKey);
        sign = tools.buildSign();
    }

    public ActivityRequest withActKey(String key) {
        this.activityKey = key;
        return this;
    }

    /**
     * Signing step for signUp; besides the common fields it covers every registration field that
     * signUp sends.
     */
    private void createSignUpSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token", token);
        checkParams(tools,"activity_key", activityKey);
        checkParams(tools,"name", name);
        checkParams(tools,"email", email);
        checkParams(tools,"zone", zone);
        checkParams(tools,"phone", phone);
        checkParams(tools,"longitude", longitude);
        checkParams(tools,"latitude", latitude);
        checkParams(tools,"invitation_code", invitationCode);
        checkParams(tools,"invitation_code", invitationCode);
        sign = tools.buildSign();
    }

    /**
     * 报名
     */
    public Observable<HttpResp> signUp() {
        createSignUpSign();
        return mActivityApi.signUp(device, version, sign, lang, token, name, email, zone, phone,
                longitude, latitude, invitationCode, activityKey);
    }

    public ActivityRequest withName(String name) {
        this.name = name;
        return this;
    }

    public ActivityRequest withEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Phone and its zone are always set together.
     */
    public ActivityRequest withPhone(String phone, String zone) {
        this.phone = phone;
        this.zone = zone;
        return this;
    }

    /**
     * Latitude comes first here, while signing and the API call list longitude first.
     */
    public ActivityRequest withLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public ActivityRequest withInvCode(String invitationCode) {
        this.invitationCode = invitationCode;
        return this;
    }
}
