package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.AccountRegisterState;
import com.melvivan.api.retrofit.model.AuthorizeResult;
import com.melvivan.model.HttpResp;
import com.melvivan.model.LoginTypeBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account endpoints that UserRequest calls. Every call sends the common device, version,
 * lang and sign fields first.
 */
public interface UserServiceApi {

    @FormUrlEncoded
    @POST("User/checkRegister")
    Observable<HttpResp<AccountRegisterState>> checkRegisterState(@Field("device") String device,
            @Field("version") String version, @Field("lang") String lang, @Field("sign") String sign,
            @Field("type") int type, @Field("openid") String openId);

    @FormUrlEncoded
    @POST("User/linkAccount")
    Observable<HttpResp> linkAccount(@Field("device") String device, @Field("version") String version,
            @Field("lang") String lang, @Field("sign") String sign, @Field("token") String token,
            @Field("scode") String scode, @Field("name") String name, @Field("zone") String zone,
            @Field("type") int type);

    @FormUrlEncoded
    @POST("User/loginType")
    Observable<HttpResp<List<LoginTypeBean>>> loginType(@Field("device") String device,
            @Field("version") String version, @Field("lang") String lang, @Field("sign") String sign,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("User/checkVerifyCode")
    Observable<HttpResp<AuthorizeResult>> checkVerifyCode(@Field("device") String device,
            @Field("version") String version, @Field("lang") String lang, @Field("sign") String sign,
            @Field("token") String token, @Field("scode") String scode, @Field("mobile") String mobile,
            @Field("zone") String zone, @Field("email") String email);

    @FormUrlEncoded
    @POST("User/cancelAccount")
    Observable<HttpResp> cancelAccount(@Field("device") String device, @Field("version") String version,
            @Field("lang") String lang, @Field("sign") String sign, @Field("token") String token,
            @Field("authorize") String authorize);
}
