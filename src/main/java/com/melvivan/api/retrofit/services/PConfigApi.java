package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.PushConfigData;
import com.melvivan.model.HttpResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user's push settings: the categories with their switches, and turning one switch on or off.
 */
public interface PConfigApi {

    @FormUrlEncoded
    @POST("PushConfig/list")
    Observable<HttpResp<List<PushConfigData>>> fetchConfigList(@Field("device") String device, @Field("version") String version,
                                                               @Field("lang") String lang, @Field("token") String token,
                                                               @Field("sign") String sign);

    @FormUrlEncoded
    @POST("PushConfig/update")
    Call<HttpResp> updateConfigState(@Field("device") String device, @Field("version") String version,
                                     @Field("lang") String lang, @Field("token") String token,
                                     @Field("key") String key, @Field("value") String value,
                                     @Field("cid") String cid, @Field("sign") String sign);
}
