/*
 * Hands out scooter requests for one host; each call wraps the ScooterApi service from getApi in a
 * new ScooterRequest.
 */
package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.ScooterRequest;
import com.melvivan.api.retrofit.services.ScooterApi;

/**
 * description: Pika 相关接口
 */

public class PikaApi extends CommApi {

    public PikaApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    public ScooterRequest getScooterRequest() {
        return new ScooterRequest(getApi(ScooterApi.class));
    }
}
