package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.CyclingMoonRequest;
import com.melvivan.api.retrofit.services.CyclingMoonApi;

/**
 * The riding-event API group ("Cycling Moon" and the other events).
 */
public class MoonEventApi extends CommApi {
    public MoonEventApi(RetrofitImpl retrofitImpl) {
        super(retrofitImpl);
    }

    public CyclingMoonRequest getCyclingMoonRequest() {
        return new CyclingMoonRequest(getApi(CyclingMoonApi.class));
    }
}
