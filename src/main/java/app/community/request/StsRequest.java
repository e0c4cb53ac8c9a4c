/*
 * Fetches STS credentials in two ways. fetchNewStsToken signs the base fields, adding the token
 * when one is present, and sends the token. fetchStsToken signs and sends the fields without any
 * token.
 */
package app.community.request;

import android.text.TextUtils;

import app.net.base.BaseRequestParams;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.StsModel;
import com.melvivan.module.community.http.topic.services.PostApi;

import io.reactivex.Observable;

import app.net.sign.SignedParams;

public class StsRequest extends BaseRequestParams {

    private PostApi api;

    public StsRequest(PostApi api) {
        this.api = api;
    }

    /**
     * The inherited no-argument hook defaults to including the token.
     */
    protected void buildParams() {
        buildParams(true);
    }

    private void buildParams(boolean includeToken) {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        // A null or empty token is skipped, so a signed-out caller still gets a signature, just
        // without the token.
        if (includeToken && !TextUtils.isEmpty(token)) params.put("token", token);
        params.put("app_name", appChannel);
        language = params.sign();
    }

    public Observable<HttpResp<StsModel>> fetchNewStsToken() {
        buildParams();
        return api.fetchNewStsToken(appVersion, packageName, deviceId, language, token, appChannel);
    }

    public Observable<HttpResp<StsModel>> fetchStsToken() {
        buildParams(false);
        return api.fetchStsToken(appVersion, packageName, deviceId, language, appChannel);
    }
}
