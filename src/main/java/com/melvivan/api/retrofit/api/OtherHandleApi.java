/*
 * Hands out request objects for miscellaneous endpoints: each getter builds a new request around
 * the service that getApi returns for its interface, OtherApi for general calls and PostApi for
 * the STS token request.
 */
package com.melvivan.api.retrofit.api;

import app.community.request.StsRequest;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.OtherRequest;
import com.melvivan.api.retrofit.services.OtherApi;
import com.melvivan.module.community.http.topic.services.PostApi;

/**
 * description: 其他api用此api，用于管理
 */

public class OtherHandleApi extends CommApi {

    public OtherHandleApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    public OtherRequest getOtherRequest(){
        return new OtherRequest(getApi(OtherApi.class));
    }

    public StsRequest getStsTokenRequest(){
        return new StsRequest(getApi(PostApi.class));
    }

}
