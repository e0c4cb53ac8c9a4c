package com.melvivan.module.community.http.topic.services;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.PostAdData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The ads shown in the banner at the top of the featured feed.
 */
public interface PostAdApi {
    @FormUrlEncoded
    @POST("topic/Ad/index")
    Observable<HttpResp<List<PostAdData>>> fetchAdList(@Field("device") String device,
                                                       @Field("version") String version,
                                                       @Field("lang") String lang,
                                                       @Field("sign") String sign,
                                                       @Field("app_name") String appName,
                                                       @Field("token") String token);
}
