package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.RecordLabelRequest;
import com.melvivan.api.retrofit.services.RecordLabelApi;

/**
 * The riding API group: the record labels.
 */
public class RidingApi extends CommApi {
    public RidingApi(RetrofitImpl retrofitImpl) {
        super(retrofitImpl);
    }

    public RecordLabelRequest getRecordLabelRequest() {
        return new RecordLabelRequest(getApi(RecordLabelApi.class));
    }
}
