/*
 * Fetches the community ad list: fetchAdList first signs the shared request fields from
 * BaseRequestParams and stores the signature in language, then passes those same fields and the
 * signature to PostAdApi.fetchAdList.
 */
package app.community.request;

import app.net.base.BaseRequestParams;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.PostAdData;
import com.melvivan.module.community.http.topic.services.PostAdApi;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class AdRequest extends BaseRequestParams {

    private PostAdApi api;

    public AdRequest(PostAdApi api) {
        this.api = api;
    }

    /**
     * Must run before each call, since the API call reads language, which is only set here.
     */
    protected void buildParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        language = params.sign();
    }

    public Observable<HttpResp<List<PostAdData>>> fetchAdList() {
        buildParams();
        return api.fetchAdList(appVersion, packageName, deviceId, language, appChannel, token);
    }
}
