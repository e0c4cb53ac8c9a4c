/*
 * Groups separate signed calls behind OtherApi: a user report, a Facebook account id lookup, a
 * merge, and an image code. The report, lookup and merge share createSign, which signs user_id and
 * passes device_code, associated_user and id to checkParams. So a field set earlier on the same
 * instance for another call still reaches the sign builder. The image code call uses its own sign.
 * report and queryFbUserIds return Calls; the other two return Observables.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.ImageCodeBean;
import com.melvivan.api.retrofit.services.OtherApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

import retrofit2.Call;

/**
 * 其它请求
 */
public class OtherRequest extends CommRequest {
    private final OtherApi mOtherApi;
    private String user_id;//被举报用户的id
    private String device_code;//被举报用户的设备sn码
    private String associated_user;//关联用户ids
    private String id;
    /**
     * Random string for the image code, signed under the key randomString, which is camel case
     * unlike the other keys.
     */
    private String randomString;

    public OtherRequest(OtherApi otherApi) {
        this.mOtherApi=otherApi;
    }

    /**
     * 举报相关信息
     */
    public Call<HttpResp> report() {
        createSign();
        return mOtherApi.reportUser(device,version,lang,sign,user_id,device_code,associated_user);
    }

    /**
     * 查询facebook合并账号相关id
     */
    public Call<HttpResp<List<String>>> queryFbUserIds() {
        createSign();
        return mOtherApi.queryFbUserId(device,version,lang,sign,user_id);
    }

    /**
     * 将facebook的id关联到账号中
     */
    public Observable<HttpResp> mergeFacebookAccount() {
        createSign();
        return mOtherApi.mergeFacebookAccount(device,version,lang,sign,id,user_id);
    }

    public Observable<HttpResp<ImageCodeBean>> imageCode() {
        createImageCodeSign();
        return mOtherApi.imageCode(device,version,lang,sign,randomString);
    }

    /**
     * Signs only the common fields and randomString, with no token or user fields.
     */
    private void createImageCodeSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("randomString",randomString);
        sign=tools.buildSign();
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device",device);
        tools.addParam("version",version);
        tools.addParam("lang",lang);
        // user_id always goes through addParam, while the three optional fields go through
        // checkParams.
        tools.addParam("user_id",user_id);
        checkParams(tools, "device_code", device_code);
        checkParams(tools, "associated_user", associated_user);
        checkParams(tools, "id", id);
        sign=tools.buildSign();
    }

    public OtherRequest withUserID(String user_id) {
        this.user_id=user_id;
        return this;
    }

    public OtherRequest withDeviceCode(String device_code) {
        this.device_code=device_code;
        return this;
    }

    /**
     * Stores the associated user ids as one string under associated_user.
     */
    public OtherRequest withUserIds(String user_ids) {
        this.associated_user=user_ids;
        return this;
    }

    public OtherRequest withId(String id) {
        this.id=id;
        return this;
    }

    public OtherRequest withRandomStr(String randomStr) {
        this.randomString=randomStr;
        return this;
    }
}
