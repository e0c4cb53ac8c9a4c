package com.melvivan.module.community.http.topic.services;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.StsModel;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.Recommend;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Community posts: the feed lists, a post's detail, publishing, deleting, favourites, reports,
 * hiding a user's posts, recommended users and the upload credentials for a post's files. Every
 * call sends the device, version, language and app fields and the request's sign.
 */
public interface PostApi {
    /** One page of a post list; path names the list (followed users, featured or latest). */
    @FormUrlEncoded
    @POST("{path}")
    Observable<HttpResp<List<Post>>> fetchPostList(@Path(value = "path", encoded = true) String path,
                                                   @Field("device") String device,
                                                   @Field("version") String version,
                                                   @Field("lang") String lang,
                                                   @Field("sign") String sign,
                                                   @Field("app_name") String appName,
                                                   @Field("token") String token,
                                                   @Field("page") String page,
                                                   @Field("start_id") String startId,
                                                   @Field("pageSize") String pageSize);

    @FormUrlEncoded
    @POST("topic/Complain/add")
    Observable<HttpResp> complainPost(@Field("device") String device,
                                      @Field("version") String version,
                                      @Field("lang") String lang,
                                      @Field("sign") String sign,
                                      @Field("app_name") String appName,
                                      @Field("token") String token,
                                      @Field("tid") String tid,
                                      @Field("type") String type);

    @FormUrlEncoded
    @POST("topic/Index/del")
    Observable<HttpResp> delPost(@Field("device") String device,
                                 @Field("version") String version,
                                 @Field("lang") String lang,
                                 @Field("sign") String sign,
                                 @Field("app_name") String appName,
                                 @Field("token") String token,
                                 @Field("tid") String tid);

    /** type "add" keeps the post among the favourites, "del" takes it out. */
    @FormUrlEncoded
    @POST("user/Collection/{type}")
    Observable<HttpResp> favorite(@Path("type") String type,
                                  @Field("device") String device,
                                  @Field("version") String version,
                                  @Field("lang") String lang,
                                  @Field("sign") String sign,
                                  @Field("app_name") String appName,
                                  @Field("token") String token,
                                  @Field("tid") String tid);

    @FormUrlEncoded
    @POST("user/Recommend/index")
    Observable<HttpResp<List<Recommend>>> fetchRecommendList(@Field("device") String device,
                                                             @Field("version") String version,
                                                             @Field("lang") String lang,
                                                             @Field("sign") String sign,
                                                             @Field("app_name") String appName,
                                                             @Field("token") String token);

    @FormUrlEncoded
    @POST("topic/Index/detail")
    Observable<HttpResp<Post>> postDetail(@Field("device") String device,
                                          @Field("version") String version,
                                          @Field("lang") String lang,
                                          @Field("sign") String sign,
                                          @Field("app_name") String appName,
                                          @Field("token") String token,
                                          @Field("tid") String tid);

    @FormUrlEncoded
    @POST("topic/Index/add")
    Observable<HttpResp> publishTopic(@Field("device") String device,
                                      @Field("version") String version,
                                      @Field("lang") String lang,
                                      @Field("sign") String sign,
                                      @Field("app_name") String appName,
                                      @Field("token") String token,
                                      @Field("type") String type,
                                      @Field("longitude") String longitude,
                                      @Field("latitude") String latitude,
                                      @Field("intro") String intro,
                                      @Field("source_platform") String sourcePlatform,
                                      @Field("device_name") String deviceName,
                                      @Field("content") String content);

    /** path hides the user's posts (disableFans) or shows them again (cancelsDisableFans). */
    @FormUrlEncoded
    @POST("{path}")
    Observable<HttpResp> shield(@Path(value = "path", encoded = true) String path,
                                @Field("device") String device,
                                @Field("version") String version,
                                @Field("lang") String lang,
                                @Field("sign") String sign,
                                @Field("app_name") String appName,
                                @Field("token") String token,
                                @Field("uid") String uid);

    @FormUrlEncoded
    @POST("Other/getSts")
    Observable<HttpResp<StsModel>> fetchStsToken(@Field("device") String device,
                                                 @Field("version") String version,
                                                 @Field("lang") String lang,
                                                 @Field("sign") String sign,
                                                 @Field("app_name") String appName);

    @FormUrlEncoded
    @POST("Other/getNewSts")
    Observable<HttpResp<StsModel>> fetchNewStsToken(@Field("device") String device,
                                                    @Field("version") String version,
                                                    @Field("lang") String lang,
                                                    @Field("sign") String sign,
                                                    @Field("token") String token,
                                                    @Field("app_name") String appName);
}
