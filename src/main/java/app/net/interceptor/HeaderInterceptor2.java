package app.net.interceptor;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the common headers to every API request: JSON is accepted, and the language is the
 * device's, so the server answers its messages in it. Headers the caller set are kept.
 */
public class HeaderInterceptor2 implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (request.header("Accept") == null) {
            builder.header("Accept", "application/json");
        }
        if (request.header("Accept-Language") == null) {
            builder.header("Accept-Language", Locale.getDefault().toLanguageTag());
        }
        return chain.proceed(builder.build());
    }
}
