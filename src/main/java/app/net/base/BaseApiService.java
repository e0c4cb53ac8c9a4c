/*
 * Base for API classes: subclasses call createService to get a Retrofit implementation of an
 * interface from the provider given at construction.
 */
package app.net.base;

/**
 * @描述: API 的基类
 */
public abstract class BaseApiService {

    private final RetrofitProvider retrofit;

    protected BaseApiService(RetrofitProvider retrofit) {
        this.retrofit = retrofit;
    }

    protected <T> T createService(Class<T> serviceClass) {
        return retrofit.getRetrofit().create(serviceClass);
    }
}
