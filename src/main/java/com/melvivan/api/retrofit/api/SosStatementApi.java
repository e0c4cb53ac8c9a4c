package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.SosStatementRequest;
import com.melvivan.api.retrofit.services.SosStatement;

/**
 * SOS: sending an SOS event and fetching the SOS statement.
 */
public class SosStatementApi extends CommApi {

    public SosStatementApi(RetrofitImpl retrofitImpl) {
        super(retrofitImpl);
    }

    public SosStatementRequest getSosStatementRequest() {
        return new SosStatementRequest(getApi(SosStatement.class));
    }
}
