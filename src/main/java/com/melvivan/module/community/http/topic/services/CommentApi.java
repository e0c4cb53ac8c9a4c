package com.melvivan.module.community.http.topic.services;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.http.topic.model.CommentRespResult;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The comments of a post: add one (or a reply), delete one, list them page by page.
 */
public interface CommentApi {
    @FormUrlEncoded
    @POST("topic/Comment/add")
    Observable<HttpResp<CommentRespResult>> addComment(@Field("device") String device,
                                                       @Field("version") String version,
                                                       @Field("lang") String lang,
                                                       @Field("sign") String sign,
                                                       @Field("app_name") String appName,
                                                       @Field("token") String token,
                                                       @Field("tid") String tid,
                                                       @Field("content") String content,
                                                       @Field("create_time") String createTime,
                                                       @Field("reply_cid") String replyCid);

    @FormUrlEncoded
    @POST("topic/Comment/del")
    Observable<HttpResp> delComment(@Field("device") String device,
                                    @Field("version") String version,
                                    @Field("lang") String lang,
                                    @Field("sign") String sign,
                                    @Field("app_name") String appName,
                                    @Field("token") String token,
                                    @Field("cid") String cid);

    @FormUrlEncoded
    @POST("topic/Comment/index")
    Observable<HttpResp<List<Comment>>> queryCommentList(@Field("device") String device,
                                                         @Field("version") String version,
                                                         @Field("lang") String lang,
                                                         @Field("sign") String sign,
                                                         @Field("app_name") String appName,
                                                         @Field("token") String token,
                                                         @Field("tid") String tid,
                                                         @Field("page") String page,
                                                         @Field("pageSize") String pageSize,
                                                         @Field("start_id") String startId);
}
