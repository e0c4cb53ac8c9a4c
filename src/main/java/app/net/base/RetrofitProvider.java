/*
 * Builds the Retrofit instance used by the API services: an OkHttpClient with fixed timeouts, an
 * ordered interceptor chain and an allow-list hostname check, plus a Gson converter with custom
 * adapters for the community enum types and an RxJava2 call adapter. Subclasses keep the built
 * Retrofit, and BaseApiService reaches it through getRetrofit. The hostname verifier built here is
 * also installed as the process-wide default for HttpsURLConnection.
 */
package app.net.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;
import com.melvivan.module.community.http.topic.model.PostShieldState;
import com.melvivan.module.community.http.topic.model.PostStatusType;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.topic.model.SourcePlatformType;
import com.melvivan.module.community.http.user.model.UserPostMessageType;

import app.community.gson.FollowStatusAdapter;
import app.community.gson.LikeStatusAdapter;
import app.community.gson.PostFavoriteStateAdapter;
import app.community.gson.PostShieldStateAdapter;
import app.community.gson.PostStatusTypeAdapter;
import app.community.gson.PostTypeEnumAdapter;
import app.community.gson.SourcePlatformTypeAdapter;
import app.community.gson.UserPostMessageTypeAdapter;
import app.net.interceptor.HeaderInterceptor2;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitProvider {
    /**
     * Set once by the constructor and exposed only through the package-private getRetrofit.
     */
    private Retrofit retrofit;

    RetrofitProvider(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Interceptors run in the order they are added: HeaderInterceptor2 first, then the given ones
     * in array order, then body logging when debugEnabled is set.
     */
    static Retrofit createRetrofit(
            boolean debugEnabled,
            String baseUrl,
            Interceptor... interceptors
    ) {
        // OkHttpClient 配置
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS);
        //头
        httpBuilder.addInterceptor(new HeaderInterceptor2());
        // 添加自定义拦截器
        for (Interceptor interceptor : interceptors) {
            // Each of connect, read and write waits at most 30000 ms, that is 30 seconds.
            httpBuilder.addInterceptor(interceptor);
        }

        // 添加日志拦截器（调试模式）
        if (debugEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // BODY level logs the headers and full bodies of every request and response.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpBuilder.addInterceptor(loggingInterceptor);
        }


        // The verifier receives the whole base URL, not only its host; its contains check still
        // matches a host inside that URL string.
        SafeHostnameVerifier verifier = new SafeHostnameVerifier(baseUrl);
        // 设置默认 HostnameVerifier，与 okhttp 保持一致
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);

        // 创建 OkHttpClient
        OkHttpClient okHttpClient = httpBuilder
                .hostnameVerifier(verifier)
                .build();

        // 配置 Gson
        Gson gson = createGson();
        // Retrofit rejects a base URL whose path does not end in a slash, so the URL joined by the
        // builder must end with one.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each adapter converts one community enum type; types not listed here use Gson's default
     * handling.
     */
    private static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(PostTypeEnum.class, new PostTypeEnumAdapter())
                .registerTypeAdapter(SourcePlatformType.class, new SourcePlatformTypeAdapter())
                .registerTypeAdapter(PostStatusType.class, new PostStatusTypeAdapter())
                .registerTypeAdapter(FollowStatus.class, new FollowStatusAdapter())
                .registerTypeAdapter(UserPostMessageType.class, new UserPostMessageTypeAdapter())
                .registerTypeAdapter(LikeStatus.class, new LikeStatusAdapter())
                .registerTypeAdapter(PostShieldState.class, new PostShieldStateAdapter())
                .registerTypeAdapter(PostFavoriteState.class, new PostFavoriteStateAdapter())
                .create();
    }

    // 安全的域名验证器
    public static final class SafeHostnameVerifier implements HostnameVerifier {
        //配置为白名单机制
        private final String baseHost;
        private static final String[] trustedHosts = new String[]{
                "apiinit.amap.com",
                "api.weibo.com",
                "dualstack-mpsapi.amap.com",
                "offlinedata.alicdn.com",
                "dualstack-arestapi.amap.com",
                "https://resources.vendor.example",
                "adashbc.ut.taobao.com",
                //fb
                "scontent-hkg4-2.xx.fbcdn.net",
                "beacon-api.aliyuncs.com",
                "graph.facebook.com",

                "dt.netease.im", "bbs-api.vendor.example",
                "api.crashlytics.com", "csi.gstatic.com",
                "wannos.127.net", "clients4.google.com",
                "ulogs.umeng.com","ulogs.umengcloud.com",
                "restapi.amap.com",
                "graph.qq.com",
                "openapi.youdao.com",

                "maps.googleapis.com",//谷歌api
                "mpush-api.aliyun.com",
                "api-resources.vendor.example",

                "api.weixin.qq.com",

                "loc.map.baidu.com",//百度地图

                "log.umsns.com",
                "https://bbs-source.vendor.example", "https://h5-de.vendor.example", "https://h5.vendor.example", "https://h5-usa-host.vendor.example",
                "https://api.vendor.example", "https://api-de.vendor.example", "https://api-usa.vendor.example",
                "https://api-test.vendor.example", "https://api-hk-test.vendor.example", "http://api-usa-test.vendor.example", "https://api-de-test.vendor.example"
        };

        public SafeHostnameVerifier(String baseHost) {
            this.baseHost = baseHost;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {

            // An empty hostname or base URL rejects the connection before either list is checked.
            if(TextUtils.isEmpty(hostname) || TextUtils.isEmpty(baseHost)){
                return false;
            }
            boolean isTrusted = false;
            // Example: hostname maps.googleapis.com is contained in its own list entry, so it is
            // marked trusted here.
            for (String trustedHost : trustedHosts) {
                if(trustedHost.contains(hostname)){
                    isTrusted = true;
                    break;
                }
            }
            if(!isTrusted){
                // Second chance: the hostname is trusted when it appears anywhere inside the base
                // URL string.
                isTrusted = baseHost.contains(hostname);//判断是否是 baseUrl 下的域名
            }

            if(!isTrusted){
                // Hosts outside both lists are still accepted when their name contains one of
                // these fragments, but only if OkHostnameVerifier also matches them against the
                // certificate.
                if(hostname.contains("google.com")
                        || hostname.contains("google.cn")
                        || hostname.contains("amap")
                        || hostname.contains("gstatic")
                        || hostname.contains("uc")
                        || hostname.contains("qq")
                        || hostname.contains("baidu")
                        || hostname.contains("vendor")
                        || hostname.contains("facebook")
                        || hostname.contains("aliyuncs")
                        || hostname.contains("netease")
                        || hostname.contains("umeng")
                        || hostname.contains("weibo")
                        || hostname.contains("youdao")
                ){
                    // 白名单内的域名还需证书与域名匹配
                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                }else{
                    return false;
                }
            }
            // Every accepting path ends with OkHostnameVerifier, so a listed host must also match
            // the certificate presented in the session.
            return isTrusted && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }

    /**
     * Package-private, so only classes in app.net.base, such as BaseApiService, reach the Retrofit
     * instance.
     */
    Retrofit getRetrofit() {
        return retrofit;
    }
}
