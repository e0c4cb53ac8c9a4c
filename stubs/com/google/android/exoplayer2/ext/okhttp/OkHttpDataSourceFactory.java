// Stand-in for the ExoPlayer OkHttp extension (not served by any registry): only the members the app calls.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Makes HTTP data sources with the given user agent. The requests go through ExoPlayer's own
 * DefaultHttpDataSource, with the OkHttpClient's connect and read timeouts.
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true);
        if (callFactory instanceof OkHttpClient) {
            OkHttpClient client = (OkHttpClient) callFactory;
            factory.setConnectTimeoutMs(client.connectTimeoutMillis())
                    .setReadTimeoutMs(client.readTimeoutMillis());
        }
        factory.setDefaultRequestProperties(defaultRequestProperties.getSnapshot());
        return factory.createDataSource();
    }
}
