package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.ScooterRequest;
import com.melvivan.api.retrofit.services.ScooterApi;

/**
 * description: 滑板车绑定与授权接口 (bind, unbind, authorisation list)
 */
public class ScooterAuthApi extends CommApi {

    public ScooterAuthApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    /**
     * Each call builds a new ScooterRequest around a service from the shared RetrofitImpl.
     */
    public ScooterRequest getScooterRequest() {
        return new ScooterRequest(getApi(ScooterApi.class));
    }
}
