package com.melvivan.api.retrofit.services;

import com.melvivan.entities.AdRespData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The ad shown on the splash screen, if the server has one for this app, version and language.
 */
public interface SplashAdApi {

    @FormUrlEncoded
    @POST("Ad/splash")
    Observable<AdRespData> loadSplashAd(@Field("device") String device, @Field("version") String version,
                                        @Field("lang") String lang, @Field("app_name") String appName,
                                        @Field("sign") String sign);
}
