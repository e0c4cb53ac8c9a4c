package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.ImageCodeBean;
import com.melvivan.model.HttpResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Miscellaneous endpoints: reporting a user, the Facebook account merge and the image captcha.
 */
public interface OtherApi {

    @FormUrlEncoded
    @POST("Other/report")
    Call<HttpResp> reportUser(@Field("device") String device, @Field("version") String version,
                              @Field("lang") String lang, @Field("sign") String sign,
                              @Field("user_id") String userId, @Field("device_code") String deviceCode,
                              @Field("associated_user") String associatedUser);

    @FormUrlEncoded
    @POST("Other/fb_user_ids")
    Call<HttpResp<List<String>>> queryFbUserId(@Field("device") String device, @Field("version") String version,
                                               @Field("lang") String lang, @Field("sign") String sign,
                                               @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("Other/merge_fb_account")
    Observable<HttpResp> mergeFacebookAccount(@Field("device") String device, @Field("version") String version,
                                              @Field("lang") String lang, @Field("sign") String sign,
                                              @Field("id") String id, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("Other/image_code")
    Observable<HttpResp<ImageCodeBean>> imageCode(@Field("device") String device, @Field("version") String version,
                                                  @Field("lang") String lang, @Field("sign") String sign,
                                                  @Field("randomString") String randomString);
}
