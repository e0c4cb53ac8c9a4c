package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.api.retrofit.services.SosStatement;
import com.melvivan.model.HttpResp;

import app.net.sign.SignedParams;

import retrofit2.Call;

/**
 * SOS requests: the event with the rider's position (other/fall) and the statement text.
 */
public class SosStatementRequest extends CommRequest {
    private final SosStatement mSosStatement;
    private String latitude;
    private String longitude;

    public SosStatementRequest(SosStatement sosStatement) {
        this.mSosStatement = sosStatement;
    }

    public SosStatementRequest withLat(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public SosStatementRequest withLng(String longitude) {
        this.longitude = longitude;
        return this;
    }

    /**
     * Signs device, version, lang, token and the position; no position type is sent.
     */
    public Call<HttpResp> sendSosEvent() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token", token);
        tools.addParam("latitude", latitude);
        tools.addParam("longitude", longitude);
        sign = tools.buildSign();
        return mSosStatement.sendSosEvent(longitude, latitude, null, token, device, version, lang, sign);
    }

    public Call<HttpResp<LangContent>> fetchContent() {
        createSign();
        return mSosStatement.fetchContent(device, version, lang, sign);
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        sign = tools.buildSign();
    }
}
