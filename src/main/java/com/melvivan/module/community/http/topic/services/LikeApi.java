package com.melvivan.module.community.http.topic.services;

import com.melvivan.model.HttpResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Likes of a post: action "Add" likes it, "Del" takes the like back.
 */
public interface LikeApi {
    @FormUrlEncoded
    @POST("topic/Like/{action}")
    Observable<HttpResp> like(@Path("action") String action,
                              @Field("device") String device,
                              @Field("version") String version,
                              @Field("lang") String lang,
                              @Field("sign") String sign,
                              @Field("app_name") String appName,
                              @Field("token") String token,
                              @Field("tid") String tid);
}
