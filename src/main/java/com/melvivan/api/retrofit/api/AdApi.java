package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.SplashAdRequest;
import com.melvivan.api.retrofit.services.SplashAdApi;

public class AdApi extends CommApi {

    public AdApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    /**
     * Each call builds a new request object around a service from this api's RetrofitImpl.
     */
    public SplashAdRequest getSplashAdRequest() {
        return new SplashAdRequest(getApi(SplashAdApi.class));
    }
}
