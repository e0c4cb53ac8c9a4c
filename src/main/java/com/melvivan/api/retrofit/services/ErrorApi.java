package com.melvivan.api.retrofit.services;

import com.melvivan.model.HttpResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Uploads an error report that the app logged (see UploadErrorWorker).
 */
public interface ErrorApi {

    @FormUrlEncoded
    @POST("Error/upload")
    Call<HttpResp> upload(@Field("device") String device, @Field("version") String version,
                          @Field("lang") String lang, @Field("err_code") String errCode,
                          @Field("err_desc") String errDesc, @Field("app_data_sample") String appDataSample,
                          @Field("api_addr") String apiAddr, @Field("api_return") String apiReturn,
                          @Field("err_time") String errTime, @Field("api_params") String apiParams,
                          @Field("sign") String sign);
}
