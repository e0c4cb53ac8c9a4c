package strava;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shareauth.AuthCallback;

/**
 * Strava login: opens Strava's authorisation page, then exchanges the code it returns for a token
 * at Strava's token endpoint and reports the athlete and token through the AuthCallback.
 */
public class StravaAuthHelper {
    static final String AUTHORIZE_URL = "https://www.strava.com/oauth/mobile/authorize";
    static final String TOKEN_URL = "https://www.strava.com/api/v3/oauth/token";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void startAuth(Activity activity, int requestCode) {
        Uri uri = Uri.parse(AUTHORIZE_URL).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("approval_prompt", "auto")
                .appendQueryParameter("scope", "activity:write,read")
                .build();
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), requestCode);
        } catch (ActivityNotFoundException e) {
            activity.finish();
        }
    }

    /** Exchanges the code on a background thread; the callback is called on the main thread. */
    public void requestToken(String code, AuthCallback callback) {
        callback.onStart();
        new Thread(() -> {
            try {
                Request request = new Request.Builder().url(TOKEN_URL)
                        .post(new FormBody.Builder().add("code", code)
                                .add("grant_type", "authorization_code").build())
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        mainHandler.post(() -> callback.onError(response.code(), body));
                        return;
                    }
                    Map<String, String> data = parseToken(body);
                    mainHandler.post(() -> callback.onComplete(data));
                }
            } catch (Exception e) {
                mainHandler.post(() -> callback.onError(-1, String.valueOf(e.getMessage())));
            }
        }, "strava-token").start();
    }

    static Map<String, String> parseToken(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        JSONObject athlete = json.optJSONObject("athlete");
        Map<String, String> data = new HashMap<>();
        data.put("token", json.getString("access_token"));
        data.put("refresh_token", json.optString("refresh_token"));
        data.put("expires_at", json.optString("expires_at"));
        if (athlete != null) {
            data.put("openid", athlete.optString("id"));
            data.put("nickname", (athlete.optString("firstname") + " " + athlete.optString("lastname")).trim());
        }
        return data;
    }
}
