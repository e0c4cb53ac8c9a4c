package com.melvivan.module.community.http.user.sevices;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.user.model.Fans;
import com.melvivan.module.community.http.user.model.PostSummary;
import com.melvivan.module.community.http.user.model.UserPostDetail;
import com.melvivan.module.community.http.user.model.UserPostMessage;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * A community user: follow or unfollow, their fans and followed users, their page and posts, the
 * current user's favourites and message inbox.
 */
public interface UserPostApi {
    /** action "follow" follows the user, "cancelFollow" stops following. */
    @FormUrlEncoded
    @POST("user/Attention/{action}")
    Observable<HttpResp> follow(@Path("action") String action,
                                @Field("device") String device,
                                @Field("version") String version,
                                @Field("lang") String lang,
                                @Field("sign") String sign,
                                @Field("app_name") String appName,
                                @Field("token") String token,
                                @Field("uid") String uid);

    /** action "index" lists the user's fans (with status 1 the users they blocked), "attentionList" the users they follow. */
    @FormUrlEncoded
    @POST("user/Fans/{action}")
    Observable<HttpResp<List<Fans>>> fetchList(@Path("action") String action,
                                               @Field("device") String device,
                                               @Field("version") String version,
                                               @Field("lang") String lang,
                                               @Field("sign") String sign,
                                               @Field("app_name") String appName,
                                               @Field("token") String token,
                                               @Field("uid") String uid,
                                               @Field("page") String page,
                                               @Field("pageSize") String pageSize,
                                               @Field("status") String status,
                                               @Field("start_id") String startId);

    @FormUrlEncoded
    @POST("user/Collection/index")
    Observable<HttpResp<List<Post>>> userFavoriteList(@Field("device") String device,
                                                      @Field("version") String version,
                                                      @Field("lang") String lang,
                                                      @Field("sign") String sign,
                                                      @Field("app_name") String appName,
                                                      @Field("token") String token,
                                                      @Field("page") String page,
                                                      @Field("pageSize") String pageSize,
                                                      @Field("start_id") String startId);

    @FormUrlEncoded
    @POST("user/Topic/userInfo")
    Observable<HttpResp<UserPostDetail>> userPostDetail(@Field("device") String device,
                                                        @Field("version") String version,
                                                        @Field("lang") String lang,
                                                        @Field("sign") String sign,
                                                        @Field("app_name") String appName,
                                                        @Field("token") String token,
                                                        @Field("uid") String uid);

    @FormUrlEncoded
    @POST("user/Topic/index")
    Observable<HttpResp<List<PostSummary>>> userPostList(@Field("device") String device,
                                                         @Field("version") String version,
                                                         @Field("lang") String lang,
                                                         @Field("sign") String sign,
                                                         @Field("app_name") String appName,
                                                         @Field("token") String token,
                                                         @Field("uid") String uid,
                                                         @Field("page") String page,
                                                         @Field("pageSize") String pageSize,
                                                         @Field("start_id") String startId);

    @FormUrlEncoded
    @POST("user/Message/index")
    Observable<HttpResp<List<UserPostMessage>>> userMessageList(@Field("device") String device,
                                                                @Field("version") String version,
                                                                @Field("lang") String lang,
                                                                @Field("sign") String sign,
                                                                @Field("app_name") String appName,
                                                                @Field("token") String token,
                                                                @Field("page") String page,
                                                                @Field("pageSize") String pageSize,
                                                                @Field("start_id") String startId);
}
