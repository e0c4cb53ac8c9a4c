package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.PushConfigRequest;
import com.melvivan.api.retrofit.services.PConfigApi;

public class PushConfigApi extends CommApi {

    public PushConfigApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    /**
     * Each call builds a new request object around a service from this api's RetrofitImpl.
     */
    public PushConfigRequest getPushConfigRequest() {
        return new PushConfigRequest(getApi(PConfigApi.class));
    }
}
