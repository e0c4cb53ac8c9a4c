/*
 * Builds Retrofit instances whose OkHttp client has 30-second timeouts, a fixed interceptor chain
 * and a hostname verifier built from the base URL. The one-argument form delegates with logging
 * off and a single AuthInterceptor. Interceptors run in the order added: request-info, header,
 * caller-supplied, then the optional body logger, so the logger sees each request after the others
 * have changed it.
 */
package com.melvivan.api.retrofit.newapi;

import app.net.base.RetrofitProvider;

import com.melvivan.api.retrofit.newapi.interceptor.NewRequestInfoInterceptor;

import app.net.interceptor.AuthInterceptor;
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
 * 新接口
 */
public class RetrofitImpl {
    /**
     * Timeout in milliseconds: 30 * 1000 = 30 s, used for connect, read and write alike.
     */
    private final static int DEFAULT_TIME=30*1000;
    public static Retrofit createRetrofit(String baseUrl) {
        return createRetrofit(false, baseUrl, new AuthInterceptor());
    }

    public static Retrofit createRetrofit(boolean isBuildInLog, String baseUrl, Interceptor... interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME, TimeUnit.MILLISECONDS);
        builder.readTimeout(DEFAULT_TIME, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_TIME, TimeUnit.MILLISECONDS);
        NewRequestInfoInterceptor newRequestInfoInterceptor = new NewRequestInfoInterceptor();
        builder.addInterceptor(newRequestInfoInterceptor);
        HeaderInterceptor2 headerInterceptor=new HeaderInterceptor2();
        builder.addInterceptor(headerInterceptor);
        // 将自定拦截器加进来
        for (Interceptor inter : interceptor) {
            builder.addInterceptor(inter);
        }

         /* 是否要打印日志*/
        if (isBuildInLog) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        RetrofitProvider.SafeHostnameVerifier sslHostnameVerifier=new RetrofitProvider.SafeHostnameVerifier(baseUrl);
        // Also installs the verifier as the process-wide default for HttpsURLConnection, so it is
        // not limited to this client, and each call replaces the previous default with one for the
        // newest base URL.
        HttpsURLConnection.setDefaultHostnameVerifier(sslHostnameVerifier);
        builder.hostnameVerifier(sslHostnameVerifier);
        OkHttpClient okHttpClient = builder.build();
        // Gson parses response bodies, and the RxJava 2 adapter lets service methods return
        // Observables.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

}
