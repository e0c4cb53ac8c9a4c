/*
 * Fetches team chat room data through ServerListApi: a reminder text and a server list. Both are
 * signed over the same four common fields: device, version, lang and token.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.ChatRoomServerData;
import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.api.retrofit.services.ServerListApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class ChatRoomRegionRequest extends CommRequest {

    private final ServerListApi mChatRoomApi;
    /**
     * Fixed identifier sent with every content request; it is not part of the sign.
     */
    private final String identification="team_intercom_reminders";

    public ChatRoomRegionRequest(ServerListApi chatRoomApi) {
        this.mChatRoomApi=chatRoomApi;
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token", token);
        sign = tools.buildSign();
    }

    /**
     * 组队聊天室的提示信息内容
     */
    public Observable<HttpResp<LangContent>> fetchChatRoomContent() {
        createSign();
        // Argument order here is device, version, lang, sign, while serverList puts sign before
        // token, so keep each order in step with ServerListApi.
        return mChatRoomApi.fetchContent(device,version,lang,sign,identification);
    }

    /**
     * 组队聊天室的服务器地址
     */
    public Observable<HttpResp<List<ChatRoomServerData>>> serverList(){
        createSign();
        return mChatRoomApi.fetchServerList(device, version, sign,token,lang);
    }
}
