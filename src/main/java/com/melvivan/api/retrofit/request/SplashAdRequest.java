package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.services.SplashAdApi;
import com.melvivan.entities.AdRespData;

import app.net.sign.SignedParams;

import io.reactivex.Observable;

/**
 * 开屏广告请求
 */
public class SplashAdRequest extends CommRequest {
    private final SplashAdApi mSplashAdApi;

    public SplashAdRequest(SplashAdApi splashAdApi) {
        this.mSplashAdApi = splashAdApi;
    }

    /**
     * The ad for this app, version and language; the data is null when the server has none.
     */
    public Observable<AdRespData> loadAd() {
        createSign();
        return mSplashAdApi.loadSplashAd(device, version, lang, appName, sign);
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("app_name", appName);
        sign = tools.buildSign();
    }
}
