package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.RecordLabel;
import com.melvivan.model.HttpResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The labels a riding record can carry (name, icon, description), for a logged-in user.
 */
public interface RecordLabelApi {
    @FormUrlEncoded
    @POST("riding/Record/labelList")
    Observable<HttpResp<List<RecordLabel>>> fetchRecordLabelList(@Field("device") String device,
                                                                 @Field("version") String version,
                                                                 @Field("token") String token,
                                                                 @Field("lang") String lang,
                                                                 @Field("sign") String sign);
}
