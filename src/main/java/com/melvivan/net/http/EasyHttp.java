package com.melvivan.net.http;

import com.melvivan.net.http.request.DownloadRequest;
import com.melvivan.net.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point of the app's small HTTP helper: builds requests that share one OkHttp client.
 */
public final class EasyHttp {

    private static volatile OkHttpClient client;

    private EasyHttp() {
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            synchronized (EasyHttp.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }
}
