/*
 * Signs a last-time value together with the common fields, keeping PikaServiceApi for the calls;
 * token and last_time go through checkParams.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.newapi.services.PikaServiceApi;

import app.net.sign.SignedParams;

public class PikaRequest extends CommRequest{
    private final PikaServiceApi mPikaApi;
    private int lastTime;

    public PikaRequest(PikaServiceApi pikaApi) {
        this.mPikaApi=pikaApi;
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device",device);
        tools.addParam("version",version);
        tools.addParam("lang",lang);
        checkParams(tools,"token",token);
        // The int is turned into a string, so the default 0 becomes "0" and last_time is never
        // null here.
        checkParams(tools,"last_time",lastTime+"");
        sign=tools.buildSign();
    }

    public PikaRequest withLastTime(int lastTime) {
        this.lastTime=lastTime;
        return this;
    }
}
