package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.ActInfo;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's riding events, named by activity_key: an event's details, and signing up for it.
 */
public interface ActivityApi {
    @FormUrlEncoded
    @POST("Activity/info")
    Observable<HttpResp<ActInfo>> activeInfo(@Field("device") String device,
                                             @Field("version") String version,
                                             @Field("sign") String sign,
                                             @Field("token") String token,
                                             @Field("activity_key") String activityKey,
                                             @Field("lang") String lang);

    @FormUrlEncoded
    @POST("Activity/signUp")
    Observable<HttpResp> signUp(@Field("device") String device,
                                @Field("version") String version,
                                @Field("sign") String sign,
                                @Field("lang") String lang,
                                @Field("token") String token,
                                @Field("name") String name,
                                @Field("email") String email,
                                @Field("zone") String zone,
                                @Field("phone") String phone,
                                @Field("longitude") String longitude,
                                @Field("latitude") String latitude,
                                @Field("invitation_code") String invitationCode,
                                @Field("activity_key") String activityKey);
}
