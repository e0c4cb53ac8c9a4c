/*
 * Reads and updates push notification settings through PConfigApi. The list call signs the four
 * common fields and returns an Observable. The update signs those fields plus key, value and cid,
 * and returns a Call that the caller must execute or enqueue.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.PushConfigData;
import com.melvivan.api.retrofit.services.PConfigApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

import retrofit2.Call;

/**
 * 推送配置请求
 */
public class PushConfigRequest extends CommRequest {
    private final PConfigApi mPConfigApi;
    /**
     * Update-only fields; getConfigList neither signs nor sends them.
     */
    private String key;
    private String value;
    private String cid;

    public PushConfigRequest(PConfigApi pConfigApi) {
        this.mPConfigApi=pConfigApi;
    }

    /**
     * 获取配置列表
     */
    public Observable<HttpResp<List<PushConfigData>>> getConfigList() {
        createSign();
        return mPConfigApi.fetchConfigList(device,version,lang,token,sign);
    }

    public Call<HttpResp> updateConfigState() {
        createUpdateConfigStateSign();
        return mPConfigApi.updateConfigState(device,version,lang,token,key,value,cid,sign);
    }

    /**
     * A separate sign for updates, so key, value and cid enter the sign only for
     * updateConfigState, matching what that call sends.
     */
    private void createUpdateConfigStateSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token",token);
        // addParam, not checkParams, is used for all three update fields, so they are passed
        // exactly as set.
        tools.addParam("key",key);
        tools.addParam("value",value);
        tools.addParam("cid",cid);
        sign=tools.buildSign();
    }

    @Override
    protected void createSign() {
        SignedParams tools=getURLBuilderTools();
        tools.addParam("device",device);
        tools.addParam("version",version);
        tools.addParam("lang",lang);
        tools.addParam("token",token);
        sign=tools.buildSign();
    }

    public PushConfigRequest withKey(String key) {
        this.key=key;
        return this;
    }

    public PushConfigRequest withValue(String value) {
        this.value=value;
        return this;
    }

    public PushConfigRequest withCid(String cid) {
        this.cid=cid;
        return this;
    }
}
