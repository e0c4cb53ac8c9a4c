package com.melvivan.net.http.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.livedatabus.SingleLiveData;
import com.melvivan.net.http.model.LiveDataRespData;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST: parameters are sent url-encoded, the answer goes to a SimpleCallBack.
 */
public class PostRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** Adds every entry of the map; null keys and values are skipped. */
    public PostRequest params(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public <T> Disposable execute(SimpleCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        Call call = EasyHttp.getOkHttpClient().newCall(request);
        if (callBack != null) {
            callBack.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callBack, new ApiException(e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    if (!response.isSuccessful()) {
                        deliverError(callBack, new ApiException(response.code(), body));
                        return;
                    }
                    deliverSuccess(callBack, parse(callBack, body));
                } catch (ApiException e) {
                    deliverError(callBack, e);
                } catch (Exception e) {
                    deliverError(callBack, new ApiException(e));
                } finally {
                    response.close();
                }
            }
        });
        return Disposables.fromAction(call::cancel);
    }

    /**
     * Sends the request and gives its outcome as a LiveData value: success with the "data" read
     * as type, or the error. single: the value is delivered to one observer only once
     * (SingleLiveData), else it stays for every observer.
     */
    public <T> LiveData<LiveDataRespData<T>> liveDataExecute(Class<T> type, boolean single) {
        MutableLiveData<LiveDataRespData<T>> liveData = single ? new SingleLiveData<>() : new MutableLiveData<>();
        execute(new SimpleCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                LiveDataRespData<T> respData = new LiveDataRespData<>();
                respData.success = true;
                respData.mData = data;
                liveData.setValue(respData);
            }

            @Override
            public void onError(ApiException e) {
                LiveDataRespData<T> respData = new LiveDataRespData<>();
                respData.mException = e;
                liveData.setValue(respData);
            }

            @Override
            public java.lang.reflect.Type getType() {
                return type;
            }
        });
        return liveData;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(SimpleCallBack<T> callBack, String body) throws ApiException {
        if (callBack == null || callBack.getType() == String.class) {
            return (T) body;
        }
        JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
        int code = answer.has("code") ? answer.get("code").getAsInt() : 0;
        if (code != 0) {
            String msg = answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : "";
            throw new ApiException(code, msg);
        }
        JsonElement data = answer.get("data");
        return data == null || data.isJsonNull() ? null : GSON.fromJson(data, callBack.getType());
    }

    private static <T> void deliverSuccess(SimpleCallBack<T> callBack, T value) {
        if (callBack != null) {
            MAIN.post(() -> {
                callBack.onSuccess(value);
                callBack.onCompleted();
            });
        }
    }

    private static void deliverError(SimpleCallBack<?> callBack, ApiException e) {
        if (callBack != null) {
            MAIN.post(() -> {
                callBack.onError(e);
                callBack.onCompleted();
            });
        }
    }
}
