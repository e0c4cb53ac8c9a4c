package com.melvivan.api.retrofit;

/**
 * Base of the API groups (UserApi, OtherHandleApi, PikaApi...): each group is made on a
 * {@link RetrofitImpl} (a host and version) and hands out request objects built on the Retrofit
 * services of that host.
 */
public abstract class CommApi {
    private final RetrofitImpl mRetrofitImpl;

    public CommApi(RetrofitImpl retrofitImpl) {
        this.mRetrofitImpl = retrofitImpl;
    }

    /**
     * A Retrofit implementation of the service interface on this group's host.
     */
    protected <T> T getApi(Class<T> service) {
        return mRetrofitImpl.getRetrofit().create(service);
    }
}
