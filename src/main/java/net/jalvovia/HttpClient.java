package net.jalvovia;

import android.os.Handler;
import android.os.Looper;

import net.melsatia.ResponseCallback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's form-post HTTP client: {@code HttpClient.post().tag(t).url(u).params(map).build()}
 * then {@code execute(callback)} (asynchronous, callbacks on the main thread) or {@code execute()}
 * (synchronous, returns the Response). Requests carry their tag, so a screen can cancel its own
 * with {@code getInstance().cancelTag(tag)}.
 */
public class HttpClient {
    private static final long DEFAULT_TIMEOUT_MS = 10_000L;
    private static volatile HttpClient instance;

    private final OkHttpClient okHttpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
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

    /** A GET request for url; build() gives the call to execute. */
    public GetBuilder get(String url) {
        return new GetBuilder(url);
    }

    public static class GetBuilder {
        private final String url;

        GetBuilder(String url) {
            this.url = url;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).get().build());
        }
    }

    /** Cancels every queued or running request that carries this tag. */
    public void cancelTag(Object tag) {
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

    /** A form POST: the params as fields, sent as multipart when a file is added. */
    public static class PostBuilder {
        private Object tag;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private String fileKey;
        private String fileName;
        private File file;

        public PostBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public PostBuilder addFile(String key, String fileName, File file) {
            this.fileKey = key;
            this.fileName = fileName;
            this.file = file;
            return this;
        }

        public RequestCall build() {
            RequestBody body;
            if (file != null) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                }
                multipart.addFormDataPart(fileKey, fileName,
                        RequestBody.create(file, MediaType.parse("application/octet-stream")));
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
                body = form.build();
            }
            Request.Builder request = new Request.Builder().url(url).post(body);
            if (tag != null) {
                request.tag(tag);
            }
            return new RequestCall(request.build());
        }
    }

    /** One built request, with optional timeouts of its own. */
    public static class RequestCall {
        private final Request request;
        private long readTimeout;
        private long writeTimeout;
        private long connectTimeout;

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall readTimeout(long ms) {
            readTimeout = ms;
            return this;
        }

        public RequestCall writeTimeout(long ms) {
            writeTimeout = ms;
            return this;
        }

        public RequestCall connectTimeout(long ms) {
            connectTimeout = ms;
            return this;
        }

        public RequestCall connTimeout(long ms) {
            return connectTimeout(ms);
        }

        private Call newCall() {
            OkHttpClient client = getInstance().okHttpClient;
            if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {
                OkHttpClient.Builder builder = client.newBuilder();
                if (readTimeout > 0) builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
                if (writeTimeout > 0) builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
                if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                client = builder.build();
            }
            return client.newCall(request);
        }

        /** Sends the request now, on this thread; the caller closes the Response. */
        public Response execute() throws IOException {
            return newCall().execute();
        }

        /**
         * Sends the request in the background. The callback hears onRequest, then onResponse with
         * the parsed body (or onFailure for an I/O error, an invalid status or a parse error),
         * then onAttempt, all on the main thread.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void execute(ResponseCallback callback) {
            final ResponseCallback cb = callback == null ? ResponseCallback.NO_OP : callback;
            final Handler main = getInstance().mainHandler;
            main.post(() -> cb.onRequest(request, 0));
            newCall().enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> {
                        cb.onFailure(call, e, 0);
                        cb.onAttempt(0);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (call.isCanceled()) {
                            throw new IOException("Canceled");
                        }
                        if (!cb.validateResponse(response, 0)) {
                            throw new IOException("request failed, response code is: " + response.code());
                        }
                        Object result = cb.parseResponse(response, 0);
                        main.post(() -> {
                            cb.onResponse(result, 0);
                            cb.onAttempt(0);
                        });
                    } catch (Exception e) {
                        main.post(() -> {
                            cb.onFailure(call, e, 0);
                            cb.onAttempt(0);
                        });
                    } finally {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        }
    }
}
