/*
 * Handles a cycling event through CyclingMoonApi. getInfo fetches the event info without a sign,
 * while signUp computes sign from the name and one contact, then sends every stored field. The
 * setters only store fields that createSign and signUp read.
 */
package com.melvivan.api.retrofit.request;

import android.text.TextUtils;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.MoonEventInfo;
import com.melvivan.api.retrofit.services.CyclingMoonApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import app.net.sign.SignedParams;

public class CyclingMoonRequest extends CommRequest{
    private CyclingMoonApi mCyclingMoonApi;
    private String email;
    private String phone;
    private String zone ;
    private String name ;

    public CyclingMoonRequest(CyclingMoonApi cyclingMoonApi) {
        this.mCyclingMoonApi = cyclingMoonApi;
    }

    @Override
    protected void createSign() {
        SignedParams tools=getURLBuilderTools();
        tools.addParam("device",device);
        tools.addParam("version",version);
        tools.addParam("lang",lang);
        tools.addParam("token",token);
        // name always uses addParam, with no empty check.
        tools.addParam("name",name);
        // Email takes priority as the contact. When it is non-empty only email is signed;
        // otherwise phone and zone are signed, whatever their values. signUp still sends all
        // three.
        if (!TextUtils.isEmpty(email)){
            tools.addParam("email",email);
        }else{
            tools.addParam("phone",phone);
            tools.addParam("zone",zone);
        }
        sign=tools.buildSign();
    }

    /**
     * 获取活动信息
     */
    public Observable<HttpResp<MoonEventInfo>> getInfo() {
        // No createSign here; the request carries only device, version, lang and token.
        return mCyclingMoonApi.getEventInfo(device,version,lang,token);
    }

    /**
     * Computes the sign from the current fields before sending.
     */
    public Observable<HttpResp> signUp() {
        createSign();
        return mCyclingMoonApi.signUp(device,version,lang,email
        ,phone,zone,sign,name,token);
    }

    public CyclingMoonRequest withEmail(String email) {
        this.email=email;
        return this;
    }

    /**
     * Zone is set on its own through withZone, and the phone branch of createSign reads both.
     */
    public CyclingMoonRequest withPhone(String phoneNum) {
        this.phone=phoneNum;
        return this;
    }

    public CyclingMoonRequest withZone(String zone) {
        this.zone=zone;
        return this;
    }

    public CyclingMoonRequest withName(String name) {
        this.name=name;
        return this;
    }
}
