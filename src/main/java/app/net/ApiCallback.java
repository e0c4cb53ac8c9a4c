/*
 * Turns raw string responses into two callbacks. onResponse accepts only text that starts with {
 * and ends with }, parses it and reads the integer code. Code 0 calls handleSuccess with the raw
 * text, the parsed object and the request id. Code 103 or 104 posts a LoginStatusEvent with code 2
 * and calls neither handler. Any other code becomes an ApiException carrying the code and msg for
 * handleFailure. Transport and parse failures reach handleFailure with -1.
 */
package app.net;

import android.text.TextUtils;

import com.melvivan.api.exception.ApiException;
import com.melvivan.application.ElnetroApp;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginStatusEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.elnoto.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import net.melsatia.StringCallback;

import app.util3.ToastUtils;

public abstract class ApiCallback extends StringCallback {

    public abstract void handleFailure(Exception error, int failureCode);


    public abstract void handleSuccess(String result, JSONObject jsonObject, int code);

    @Override
    public void onFailure(Call call, Exception e, int id) {
        // A still-live call is cancelled before the failure is reported.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        handleFailure(e, -1);
        String errorMessage = e.getMessage();
        // Shows a toast only for host-resolution or connect errors on the thread named main; a
        // null or empty message skips it.
        if (!TextUtils.isEmpty(errorMessage) && (errorMessage.contains("Unable to resolve host") || errorMessage.contains("failed to connect to")) && "main".equals(Thread.currentThread().getName())) {
            ToastUtils.show(R.string.net_is_not_open, ElnetroApp.appContext);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (TextUtils.isEmpty(response) || !response.startsWith("{") || !response.endsWith("}")) {
            handleFailure(new IllegalArgumentException("response args error" + response), -1);
            return;
        }
        JSONObject jsonObject;
        int code;
        try {
            jsonObject = new JSONObject(response);
            // A missing or non-numeric code throws JSONException and ends in the catch with -1.
            code = jsonObject.getInt("code");
            if (code == 0) {
                handleSuccess(response, jsonObject, id);
            } else if (104 == code || 103 == code) {
                RxEvent event = new LoginStatusEvent();
                event.code = 2;
                RxBus.getInstance().postObj(event);
            } else {
                ApiException apiException = new ApiException(new IllegalStateException("response code==" + code));
                apiException.setErrorCode(code);
                apiException.setErrorMsg(jsonObject.has("msg") ? jsonObject.getString("msg") : "");
                handleFailure(apiException, code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handleFailure(e, -1);
        }
    }
}
