/*
 * Builds Retrofit-backed clients for the app's server, each wrapping one configured Retrofit.
 * getHttpHost and getHttpHostV4 build a new client on every call. getHttpHostV5 caches one client
 * and rebuilds it only when the API base from ServerConfig changes. Builder joins the base URL and
 * an optional version path, then passes the result with an AuthInterceptor to createRetrofit.
 */
package com.melvivan.api.retrofit;

import android.text.TextUtils;

import app.config.ServerConfig;

import app.net.interceptor.AuthInterceptor;

import app.util3.Logger2;

import retrofit2.Retrofit;

public class CommHttp extends RetrofitImpl {

    /**
     * CommHttp 带有一个参数的构造函数,参数类型是{@link Retrofit}
     */
    public CommHttp(Retrofit retrofit) {
        super(retrofit);
    }

    /**
     * No version path is added, so the given URL must already end in "/" as Retrofit requires.
     */
    public static RetrofitImpl getHttpHost(String baseURL) {
        return new Builder().baseURL(baseURL)
                .builder();
    }

    /**
     * For v4 api.
     *
     * @return {@link CommHttp}
     */
    public static RetrofitImpl getHttpHostV4() {
        return new Builder().baseURL(ServerConfig.getApiBase())
                .urlVersion("/v4/")
                .builder();
    }

    /**
     * The cached v5 client and the base it was built for are both volatile, so the unlocked check
     * sees values written by another thread.
     */
    private volatile static RetrofitImpl sInstance = null;
    private volatile static String sBaseUrl;
    private static final Object LOCK = new Object();

    /**
     * For v5 api.
     *
     * @return {@link CommHttp#sInstance}
     */
    public static RetrofitImpl getHttpHostV5() {
        // The lock is taken only while an instance is being created; a new base URL (region or
        // server switch) gets a new one.
        String base = ServerConfig.getApiBase();
        if (sInstance == null || !base.equals(sBaseUrl)) {
            synchronized (LOCK) {
                // Checked again under the lock so that two threads that both saw a stale instance
                // build only one.
                if (sInstance == null || !base.equals(sBaseUrl)) {
                    sInstance = new Builder().baseURL(base)
                            .urlVersion("/v5/")
                            .builder();
                    // Written after sInstance; a reader that sees the new instance with the old
                    // base takes the lock, finds both updated and builds nothing.
                    sBaseUrl = base;
                }
            }
        }

        return sInstance;
    }


    public static class Builder {

        private boolean isDebug;
        private String baseURL;
        private String urlVersion;

        /**
         * By default, debug logging follows Logger2.DEBUG, the base is the v4 base and there is no
         * version path.
         */
        public Builder() {
            isDebug = Logger2.DEBUG;
            baseURL = ServerConfig.getV4Base();
        }

        public Builder baseURL(String baseURL) {
            this.baseURL = baseURL;
            return this;
        }

        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public RetrofitImpl builder() {
            /**
             * the urlVersion append to the {@link #baseURL}.
             */
            String middleURL = baseURL;
            // A null or empty version leaves the base unchanged; otherwise it is appended, so base
            // "<api>" with "/v5/" gives "<api>/v5/".
            if(!TextUtils.isEmpty(urlVersion)){
                middleURL = baseURL + urlVersion;
            }

            // Each call creates a new OkHttp client and a new Retrofit.
            Retrofit retrofit = createRetrofit(isDebug, middleURL,new AuthInterceptor());
            return new CommHttp(retrofit);
        }

        /**
         * /v5/
         * /v4/
         * @param version v4  v5
         */
        public Builder urlVersion(String version){
            urlVersion = version;
            return this;
        }
    }
}
