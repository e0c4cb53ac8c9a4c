package net.jalvovia;

import android.os.Handler;
import android.os.Looper;

import net.melsatia.ResponseCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form posts over one shared OkHttp client, built fluently
 * ({@code HttpClient.post().tag(t).url(u).params(p).build().execute(callback)}). The callback hears
 * of the request, the result and any failure on the main thread; its parseResponse runs on the
 * network thread. Requests carry their tag so cancelTag can stop them.
 */
public class HttpClient {
    private static volatile HttpClient instance;
    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static PostBuilder post() {
        return new PostBuilder();
    }

    /** Cancels every queued or running request with this tag; their callbacks hear a failure. */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static final class PostBuilder {
        private String url;
        private Object tag;
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Form fields, posted in their order; a null value is sent empty. */
        public PostBuilder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public RequestCall build() {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            Request.Builder request = new Request.Builder().url(url).post(body.build());
            if (tag != null) {
                request.tag(tag);
            }
            return new RequestCall(request.build());
        }
    }

    public static final class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        @SuppressWarnings("unchecked")
        public <T> void execute(final ResponseCallback<T> callback) {
            final ResponseCallback<T> cb = callback != null ? callback : ResponseCallback.NO_OP;
            final HttpClient client = getInstance();
            final int attempt = 0;
            client.mainHandler.post(() -> cb.onRequest(request, attempt));
            client.okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    client.mainHandler.post(() -> cb.onFailure(call, e, attempt));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (call.isCanceled()) {
                            throw new IOException("Canceled");
                        }
                        if (!cb.validateResponse(response, attempt)) {
                            throw new IOException("request failed, response code " + response.code());
                        }
                        T result = cb.parseResponse(response, attempt);
                        client.mainHandler.post(() -> cb.onResponse(result, attempt));
                    } catch (Exception e) {
                        client.mainHandler.post(() -> cb.onFailure(call, e, attempt));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
