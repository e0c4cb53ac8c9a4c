/*
 * Builds the Retrofit instance behind each API host and keeps it for subclasses. createRetrofit
 * sets 30 s timeouts, an interceptor chain and a hostname verifier bound to the base URL, then
 * adds Gson conversion and the RxJava 2 call adapter. The constructor stores the result, and
 * getRetrofit returns it within the package.
 */
package com.melvivan.api.retrofit;

import app.net.base.RetrofitProvider;

import app.net.interceptor.HeaderInterceptor2;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * description: http 接口
 * infor: 兼容多host
 */
public abstract class RetrofitImpl {

    //30 s
    private static final int DEFAULT_TIME = 30 * 1000;

    /**
     * debug      是否是调试模式
     * baseURL 请求host头
     * 多个拦截器
     */
    static Retrofit createRetrofit(boolean debug, String baseURL, Interceptor... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIME, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIME, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIME, TimeUnit.MILLISECONDS);

        // Interceptors run in the order they are added: the header interceptor first, then the
        // caller's, and the body logger last so it logs the request with the earlier changes
        // applied.
        builder.addInterceptor(new HeaderInterceptor2());
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        if (debug) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        RetrofitProvider.SafeHostnameVerifier hostnameVerifier = new RetrofitProvider.SafeHostnameVerifier(baseURL);
        // Each call replaces the process-wide default verifier for HttpsURLConnection, so the most
        // recently built host sets it there.
        HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

        // The client is given the same verifier, so its own connections check hosts against this
        // base URL.
        OkHttpClient client = builder.hostnameVerifier(hostnameVerifier).build();
        // 构建RetroFit
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(client)
                // 添加序列化转换器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Set once in the constructor and never replaced.
     */
    private Retrofit mRetrofit;

    /**
     * @param mRetrofit 创建{@link  CommHttp} 需要的retrofit
     */
    RetrofitImpl(Retrofit mRetrofit) {
        this.mRetrofit = mRetrofit;
    }

    Retrofit getRetrofit() {
        return mRetrofit;
    }
}
