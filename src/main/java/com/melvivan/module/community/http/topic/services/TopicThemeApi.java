package com.melvivan.module.community.http.topic.services;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.TopicTheme;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The topics a new post can be tagged with.
 */
public interface TopicThemeApi {
    @FormUrlEncoded
    @POST("topic/Theme/index")
    Observable<HttpResp<List<TopicTheme>>> fetchThemeList(@Field("device") String device,
                                                          @Field("version") String version,
                                                          @Field("lang") String lang,
                                                          @Field("sign") String sign,
                                                          @Field("app_name") String appName,
                                                          @Field("token") String token);
}
