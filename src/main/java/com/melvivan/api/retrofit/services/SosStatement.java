/*
 * Retrofit interface with two form-encoded POST calls, resolved against the client's base URL.
 * Both calls send device, version, lang and sign fields. The SOS event call also sends
 * coordinates, a position type and a token.
 */
package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.model.HttpResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sos
 */
public interface SosStatement {
    /**
     * Longitude and latitude are sent as strings, so any formatting or precision is up to the
     * caller. The reply is an HttpResp with no typed payload.
     */
    @FormUrlEncoded
    @POST("other/fall")
    Call<HttpResp> sendSosEvent(@Field("longitude") String longitude,
                               @Field("latitude") String latitude,
                               @Field("postype") String postype,
                               @Field("token") String token,
                               @Field("device") String device,
                               @Field("version") String version,
                               @Field("lang") String lang,
                               @Field("sign") String sign
    );

    /**
     * The SOS statement (title and text) in the language sent.
     */
    @FormUrlEncoded
    @POST("other/sosStatement")
    Call<HttpResp<LangContent>> fetchContent(@Field("device") String device,
                                             @Field("version") String version,
                                             @Field("lang") String lang,
                                             @Field("sign") String sign
    );
}
