/*
 * Retrofit call that form-posts the client id, client secret and authorization code to
 * /oauth/token, parsing the reply into a LoginResult.
 */
package com.melvivan.api.strava.authenticaton.rest;

import com.melvivan.api.strava.authenticaton.model.LoginResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *
 * strava 认证
 */
public interface AuthenticationRest {

    @FormUrlEncoded()
    @POST("/oauth/token")
    Call<LoginResult> token(@Field("client_id") int clientId, @Field("client_secret") String clientSecret, @Field("code") String code);
}
