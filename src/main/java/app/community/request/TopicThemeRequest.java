/*
 * Fetches the topic theme list: fetchThemeList signs the base request fields, stores the signature
 * in language and passes it with the same fields to TopicThemeApi.
 */
package app.community.request;

import app.net.base.BaseRequestParams;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.TopicTheme;
import com.melvivan.module.community.http.topic.services.TopicThemeApi;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class TopicThemeRequest extends BaseRequestParams {

    private final TopicThemeApi api;

    public TopicThemeRequest(TopicThemeApi api) {
        this.api = api;
    }

    /**
     * Runs on every fetch, so the signature always matches the current token and the other fields.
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

    public Observable<HttpResp<List<TopicTheme>>> fetchThemeList() {
        buildParams();
        return api.fetchThemeList(appVersion, packageName, deviceId, language, appChannel, token);
    }
}
