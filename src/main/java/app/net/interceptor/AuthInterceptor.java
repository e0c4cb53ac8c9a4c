package app.net.interceptor;

import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginStatusEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Watches API answers for an ended session: a JSON body whose code is 103 or 104 means the
 * server no longer accepts the user's token. It then posts a LoginStatusEvent with code 2
 * (token expired), on which UserStatusManager clears the session and opens the login screen.
 * The response itself goes on to the caller unchanged.
 */
public class AuthInterceptor implements Interceptor {
    private static final long MAX_PEEK = 1024 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        MediaType type = body == null ? null : body.contentType();
        if (body != null && (type == null || "json".equals(type.subtype()))) {
            String text = response.peekBody(MAX_PEEK).string().trim();
            if (isSessionExpired(text)) {
                LoginStatusEvent event = new LoginStatusEvent();
                event.code = 2;
                RxBus.getInstance().postObj(event);
            }
        }
        return response;
    }

    /** True when the body is a JSON object whose code is 103 or 104. */
    static boolean isSessionExpired(String body) {
        if (body == null || !body.startsWith("{") || !body.endsWith("}")) {
            return false;
        }
        try {
            int code = new JSONObject(body).optInt("code", 0);
            return code == 103 || code == 104;
        } catch (JSONException e) {
            return false;
        }
    }
}
