/*
 * Adds or removes a like on a topic. addLike and cancelLike sign the same field set, including
 * topicId as tid, and differ only in the "Add" or "Del" action passed first to LikeApi.like.
 */
package app.community.request;

import app.net.base.BaseRequestParams;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.services.LikeApi;

import io.reactivex.Observable;

import app.net.sign.SignedParams;

public class LikeRequest extends BaseRequestParams {
    private String topicId;

    private LikeApi api;

    public LikeRequest(LikeApi api) {
        this.api = api;
    }

    public Observable<HttpResp> cancelLike() {
        buildParams();
        return api.like("Del", appVersion, packageName, deviceId, language, appChannel, token, topicId);
    }

    /**
     * The action word is not part of the signed set, so one signature fits both calls; setTopicId
     * should come first so that tid is signed.
     */
    protected void buildParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", topicId);
        language = params.sign();
    }

    public Observable<HttpResp> addLike() {
        buildParams();
        return api.like("Add", appVersion, packageName, deviceId, language, appChannel, token, topicId);
    }

    public LikeRequest setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }
}
