/*
 * Lazily built, shared RetrofitProvider whose base URL depends on the debug flag. Double-checked
 * locking on the volatile field makes concurrent first calls build only one client.
 */
package app.net.base;

import okhttp3.Interceptor;

import retrofit2.Retrofit;

import app.config.ApiUrls;
import app.net.interceptor.AuthInterceptor;
import app.util3.Logger2;

public class RetrofitClient extends RetrofitProvider {
    private static volatile RetrofitProvider clientInstance;
    private static final Object clientLock = new Object();

    public static RetrofitProvider getInstance() {
        if (clientInstance == null) {
            synchronized (clientLock) {
                if (clientInstance == null) {
                    clientInstance = new RetrofitClientBuilder().build();
                }
            }
        }
        return clientInstance;
    }

    //使用建造者模式
    public static class RetrofitClientBuilder {
        private boolean debugEnabled; // 调试模式开关
        private String baseUrl;       // 基础URL

        // 初始化默认值
        public RetrofitClientBuilder() {
            this.debugEnabled = Logger2.debug; // 调试Retrofit
            // Example: with Logger2.debug true the URL is the test base URL followed by
            // versionPath; otherwise the production base URL comes first.
            this.baseUrl = (debugEnabled ? //是否是调试
                    ApiUrls.testBaseUrl :
                    ApiUrls.baseUrl) +
                    ApiUrls.versionPath;
        }

        public RetrofitProvider build() {
            // 组合拦截器：Header -> Auth -> Logging
            Interceptor[] interceptors = {
                    new AuthInterceptor()
            };
            // 创建Retrofit实例
            Retrofit retrofit = RetrofitProvider.createRetrofit(debugEnabled, baseUrl, interceptors);
            return new RetrofitClient(retrofit);
        }

    }

    public RetrofitClient(Retrofit retrofit) {
        super(retrofit);
    }
}
