/*
 * Application entry point that sets up shared services in a fixed order. A static block registers
 * Umeng share-platform keys. onCreate runs a signature check, then reads preferences to set the
 * debug flag and the overseas flag, then runs per-process setup, then sets up crash reporting.
 * Per-process setup depends on the debug flag, and crash reporting depends on the overseas flag.
 * Only the main process gets the HTTP client, devices, event bus and Stetho. The ":riding" process
 * starts location tracking. The app also broadcasts foreground and background transitions, and
 * trims Glide's memory cache under memory pressure.
 */
package com.elnoto.application;

import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;

import lib.core.event.EventDispatcher;
import lib.core.log.LogManager;
import lib.core.utils.LanguageUtils;
import lib.core.utils.Logger;
import lib.core.utils.PreferenceUtils;
import lib.core.utils.ProcessUtils;
import lib.net.http.okhttp.HttpClientManager;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.elnetro.jni.LEncryptUtils;
import com.melvivan.application.ElnetroApp;
import com.melvivan.location.androidLocation.LocationTracker;
import com.elnoto.module.device.manager.DeviceManager;
import com.elnoto.net.cert.ApiCertificates;
import com.elnoto.net.interceptor.HeaderInterceptor;
import com.elnoto.security.HostVerifier;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class SmartRidingApp extends ElnetroApp {

    static {
        // This runs once at class load, before any instance method, and registers the key pair for
        // each share platform with Umeng.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");
    }

    /**
     * 初始化 Twitter 并添加 Crashlytics
     */
    private void initFabric(Fabric.Builder builder) {
        // This is called only on the overseas path. It initializes the Twitter SDK, then adds
        // Crashlytics to the caller's builder, which initCrashReporting then passes to
        // Fabric.with.
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY",
                "YOUR_TWITTER_CONSUMER_SECRET");
        TwitterConfig.Builder fabricBuilder = new TwitterConfig.Builder(this);
        fabricBuilder.twitterAuthConfig(authConfig);
        Twitter.initialize(fabricBuilder.build());
        builder.kits(new Kit[]{new Crashlytics()});
    }

    /**
     * 初始化
     */
    private void initAppInProcess() {
        initLogger();

        // 更新系统语言
        LanguageUtils.updateResources(LanguageUtils.wrap(getApplicationContext()), getResources(), getApplicationContext());

        // onCreate runs once in every app process, so setup is chosen by process name. Any process
        // other than the main one or ":riding" gets only logging and language setup.
        String currentProcess = ProcessUtils.getProcessName(getApplicationContext());
        if (getPackageName().equals(currentProcess)) {//主进程
            initHttpClient();
            initDevices();
            initEventBus();
            initStetho();
        } else if ((getPackageName() + ":riding").equals(currentProcess)) {//:riding进程
            LocationTracker.getInstance().start(this);
        }
    }

    /**
     * 初始化 崩溃统计
     */
    private void initCrashReporting() {
        //关闭友盟的未捕获异常收集
        MobclickAgent.setCatchUncaughtExceptions(false);
        // Crashlytics is added on both branches. The overseas branch also initializes Twitter
        // first.
        final Fabric.Builder builder = new Fabric.Builder(this);
        builder.debuggable(false);
        if (AppConfig.isOverseas) {
            initFabric(builder);
        } else {
            builder.kits(new Kit[]{new Crashlytics()});
        }

        Fabric.with(builder.build());
    }

    /**
     * 注册 事件分发 接受订阅
     */
    private void initEventBus() {
        EventDispatcher.getDefault().register(new ApplicationEventListener(this));
    }

    private void initPreferences() {
        // 获取配置
        Logger.isDebugMode = PreferenceUtils.getBoolean(getApplicationContext(), "IS_DEBUG_MODE", false);

        // 是否属于海外版本
        Locale locale;
        // From API 24, LocaleList gives the user's first preferred locale. Older releases fall
        // back to the default Locale.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Example: language "zh" and country "CN" give "zh-CN", so isOverseas is false. "en-US" or
        // "zh-TW" gives true.
        AppConfig.isOverseas = !"zh-CN".equalsIgnoreCase(locale.getLanguage() + "-" + locale.getCountry());
    }

    /**
     * 初始化 日志系统
     */
    private void initLogger() {
        LogManager.getInstance().init(getApplicationContext());
    }

    /**
     * 初始化 http 请求
     */
    private void initHttpClient() {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        // That is 20 seconds, applied to connect and read only. The write timeout is left at
        // OkHttp's default.
        long timeOut = 20000L;
        okHttpClient.connectTimeout(timeOut, TimeUnit.MILLISECONDS).readTimeout(timeOut, TimeUnit.MILLISECONDS);
        okHttpClient.addInterceptor(new HeaderInterceptor());

        // 如果是调试模式 则打印日志
        if (Logger.isDebugMode) {
            // Interceptors run in the order they are added. This one follows HeaderInterceptor, so
            // the logged requests include the added headers and full bodies.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient.addInterceptor(interceptor);
        }

        /**
         * 自定义 host 认证
         */
        okHttpClient.hostnameVerifier(new HostVerifier(ApiCertificates.getInstance()));

        // The built client is stored globally for later requests. This only happens in the main
        // process.
        HttpClientManager.setHttpClient(okHttpClient.build());
    }

    /**
     * 初始化 智能设备
     */
    private void initDevices() {
        DeviceManager.getInstance().init(getApplicationContext());
        // DeviceManager is initialized before the callback is registered on the same singleton.
        initDeviceListener();
    }

    private void initStetho() {
        if (Logger.isDebugMode) {
            Stetho.initializeWithDefaults(this);
        }
    }

    /**
     * 注册 设备监听回调
     */
    private void initDeviceListener() {
        DeviceManager.getInstance().addCallback(new DeviceCallback(this));
    }

    @Override
    protected void onEnterForeground() {
        // Sends the foreground action through a.e.a.b_2, using the application context.
        // onEnterBackground mirrors this with the background action.
        a.e.a.b_2.a(getApplicationContext()).a(new Intent("com.smartriding_APP_FOREGROUND_ACTION"));
    }

    /***
     * 初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The order matters: preferences must set Logger.isDebugMode before initAppInProcess reads
        // it, and AppConfig.isOverseas before initCrashReporting reads it.
        LEncryptUtils.checkSignature(getApplicationContext());
        initPreferences();
        initAppInProcess();
        initCrashReporting();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's whole memory cache is cleared. Any other level is passed
        // to Glide to trim in proportion.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            Glide.get(getApplicationContext()).clearMemory();
        } else {
            Glide.get(getApplicationContext()).trimMemory(level);
        }
    }

    @Override
    protected void onEnterBackground() {
        a.e.a.b_2.a(getApplicationContext()).a(new Intent("com.smartriding_APP_BACKGROUND_ACTION"));
    }
}
