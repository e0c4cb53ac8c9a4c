package com.melvivan.api.retrofit.services;

import com.melvivan.api.retrofit.model.ChatRoomServerData;
import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.model.HttpResp;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Team voice chat: the reminder text shown on entering a room and the regional voice servers.
 */
public interface ServerListApi {

    @FormUrlEncoded
    @POST("Lang/index")
    Observable<HttpResp<LangContent>> fetchContent(@Field("device") String device, @Field("version") String version,
                                                   @Field("lang") String lang, @Field("sign") String sign,
                                                   @Field("identification") String identification);

    @FormUrlEncoded
    @POST("ChatRoom/serverList")
    Observable<HttpResp<List<ChatRoomServerData>>> fetchServerList(@Field("device") String device, @Field("version") String version,
                                                                   @Field("sign") String sign, @Field("token") String token,
                                                                   @Field("lang") String lang);
}
