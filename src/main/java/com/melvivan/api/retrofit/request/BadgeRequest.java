/*
 * Signs and sends the badge list and badge detail calls through BadgeApi. Both calls share one
 * createSign, and the detail call sends id and badgeId together.
 */
package com.melvivan.api.retrofit.request;

import android.text.TextUtils;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.BadgeListData;
import com.melvivan.api.retrofit.services.BadgeApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class BadgeRequest extends CommRequest{
    private final BadgeApi mBadgeApi;
    private String id;
    private String badgeId;

    public BadgeRequest(BadgeApi badgeApi) {
        this.mBadgeApi=badgeApi;
    }

    /**
     * 徽章列表
     */
    public Observable<HttpResp<List<BadgeListData>>> badgeList() {
        createSign();
        return mBadgeApi.badgeList(device,version,sign,token,lang);
    }

    /**
     * 徽章详情
     */
    public Observable<HttpResp<BadgeListData.BadgeItemData>> badgeDetail() {
        createSign();
        return mBadgeApi.badgeDetail(device,version,sign,token,id,badgeId,lang);
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token", token);
        // Only one identifier enters the sign. id wins when it is non-empty, and badge_id is added
        // only when id is null or empty. Example: with id and badgeId both set, only id is signed;
        // with id empty and badgeId set, only badge_id is signed.
        if (!TextUtils.isEmpty(id)) {
            tools.addParam("id", id);
        } else if (!TextUtils.isEmpty(badgeId)) {
            tools.addParam("badge_id", badgeId);
        }
        sign=tools.buildSign();
    }

    /**
     * Sets the id that takes precedence over badgeId when signing.
     */
    public BadgeRequest widthId(String id) {
        this.id=id;
        return this;
    }

    public BadgeRequest withBadgeId(String badgeId) {
        this.badgeId=badgeId;
        return this;
    }
}
