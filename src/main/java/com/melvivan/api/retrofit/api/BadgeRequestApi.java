package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.BadgeRequest;
import com.melvivan.api.retrofit.services.BadgeApi;

/**
 * The badge API group.
 */
public class BadgeRequestApi extends CommApi {
    public BadgeRequestApi(RetrofitImpl retrofitImpl) {
        super(retrofitImpl);
    }

    /** Each call builds a new BadgeRequest around a service from the shared RetrofitImpl. */
    public BadgeRequest getBadgeRequest() {
        return new BadgeRequest(getApi(BadgeApi.class));
    }
}
