package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.ErrorUploadRequest;
import com.melvivan.api.retrofit.services.ErrorApi;

public class ErrorUploadApi extends CommApi {

    public ErrorUploadApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    /**
     * Each call builds a new request object around a service from this api's RetrofitImpl.
     */
    public ErrorUploadRequest getErrorUploadRequest() {
        return new ErrorUploadRequest(getApi(ErrorApi.class));
    }
}
