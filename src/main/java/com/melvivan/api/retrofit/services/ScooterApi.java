package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.DeviceAccountInfo;
import com.melvivan.api.retrofit.model.ScooterAuthInfo;
import com.melvivan.model.HttpResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Scooter binding on the account: bind, unbind, the list of scooters the account may use, and
 * which account a scooter is bound to. Every call is signed (ScooterRequest).
 */
public interface ScooterApi {

    @FormUrlEncoded
    @POST("Scooter/bind")
    Observable<HttpResp> bind(@Field("device_name") String deviceName,
                              @Field("device_sn") String deviceSn,
                              @Field("device") String device,
                              @Field("version") String version,
                              @Field("sign") String sign,
                              @Field("token") String token,
                              @Field("lang") String lang);

    @FormUrlEncoded
    @POST("Scooter/unbind")
    Observable<HttpResp> unbind(@Field("device_sn") String deviceSn,
                                @Field("device") String device,
                                @Field("version") String version,
                                @Field("sign") String sign,
                                @Field("token") String token,
                                @Field("lang") String lang);

    @FormUrlEncoded
    @POST("Scooter/auth_list")
    Observable<HttpResp<List<ScooterAuthInfo>>> getAuthList(@Field("device") String device,
                                                           @Field("version") String version,
                                                           @Field("sign") String sign,
                                                           @Field("token") String token,
                                                           @Field("lang") String lang);

    @FormUrlEncoded
    @POST("Scooter/report")
    Observable<HttpResp> report(@Field("device_sn") String deviceSn,
                                @Field("device") String device,
                                @Field("version") String version,
                                @Field("sign") String sign,
                                @Field("token") String token,
                                @Field("lang") String lang);

    @FormUrlEncoded
    @POST("Scooter/account_by_sn")
    Observable<HttpResp<DeviceAccountInfo>> getAccountByDeviceSn(@Field("device_sn") String deviceSn,
                                                                @Field("device") String device,
                                                                @Field("version") String version,
                                                                @Field("sign") String sign,
                                                                @Field("token") String token,
                                                                @Field("lang") String lang);
}
