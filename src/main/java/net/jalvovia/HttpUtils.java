/*
 * Sends form-encoded POST requests over HttpURLConnection. postSync writes the ParamsEncoder
 * output as UTF-8 and reads the reply into an HttpResponse, or logs and returns null on any
 * exception. postAsync runs postSync on a new thread. On that thread it reports null as onError
 * with REQUEST_ERROR, and otherwise passes the decoded body to onResult.
 */
package net.jalvovia;

import analytics.ParamsEncoder;
import log.Logger;

import com.youdao.sdk.app.HttpErrorCode;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtils {
    /**
     * Returns at once; callback runs on the new worker thread, not the caller's.
     */
    public static void postAsync(final String url, final Map<String, String> params, final Callback2 callback, final int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = HttpUtils.postSync(url, params, timeout);
                if (response == null) {
                    callback.onError(HttpErrorCode.REQUEST_ERROR);
                } else {
                    callback.onResult(ResponseUtils.bodyToString(response));
                }
            }
        }).start();
    }

    public static HttpResponse postSync(String url, Map<String, String> params, int timeout) {
        URL reqUrl;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        HttpResponse response = null;
        try {
            reqUrl = new URL(url);
            connection = (HttpURLConnection) reqUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoOutput(true);

            // The same timeout, in milliseconds, bounds connecting and each read; 0 means no
            // limit.
            connection.setConnectTimeout(timeout);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setReadTimeout(timeout);
            connection.connect();

            String fromPacketStr = ParamsEncoder.encode(params);

            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "utf-8"));
            writer.write(fromPacketStr);
            writer.close();//这个方法会自动flush。

            // getInputStream throws for status 400 and above, so such replies end in the catch
            // with a null result rather than an HttpResponse.
            inputStream = connection.getInputStream();
            response = new HttpResponse(inputStream, connection.getResponseCode(), connection.getHeaderFields());
        } catch (Exception e) {
            Logger.error("postRequest Exception = ", e);
        } finally {
            // Cleanup runs on success and failure alike; a close error is swallowed so disconnect
            // still happens.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (null != connection) {
                connection.disconnect();
            }
        }
        return response;
    }

    public interface Callback2 {
        void onResult(String response);

        void onError(HttpErrorCode code);
    }

}
