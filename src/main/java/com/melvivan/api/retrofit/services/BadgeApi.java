package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.BadgeListData;
import com.melvivan.model.HttpResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The user's badges: the list by activity, and one badge's detail (by the won badge's id or by
 * the badge kind's id).
 */
public interface BadgeApi {
    @FormUrlEncoded
    @POST("Badge/index")
    Observable<HttpResp<List<BadgeListData>>> badgeList(@Field("device") String device,
                                                        @Field("version") String version,
                                                        @Field("sign") String sign,
                                                        @Field("token") String token,
                                                        @Field("lang") String lang);

    @FormUrlEncoded
    @POST("Badge/detail")
    Observable<HttpResp<BadgeListData.BadgeItemData>> badgeDetail(@Field("device") String device,
                                                                  @Field("version") String version,
                                                                  @Field("sign") String sign,
                                                                  @Field("token") String token,
                                                                  @Field("id") String id,
                                                                  @Field("badge_id") String badgeId,
                                                                  @Field("lang") String lang);
}
