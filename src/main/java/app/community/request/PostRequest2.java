/*
 * Builds signed requests for community posts: the three feeds, recommendations, detail,
 * publishing, favoriting, complaining, deleting and shielding a user by uid. Setters fill the
 * fields and return this for chaining. Each public call first runs the matching build method,
 * which signs a call-specific parameter set and writes the signature into language, then passes
 * the fields and that signature to PostApi. The three feed calls share one build method and differ
 * only in the path string handed to fetchPostList, and the favorite and shield calls choose their
 * action from a boolean.
 */
package app.community.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.net.base.BaseRequestParams;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.ComplainEnum;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.topic.model.Recommend;
import com.melvivan.module.community.http.topic.model.SourcePlatformType;
import com.melvivan.module.community.http.topic.services.PostApi;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

/**
 * 社区-帖子请求
 */
public class PostRequest2 extends BaseRequestParams {
    /**
     * Sent as tid by the delete, favorite, detail and complain calls.
     */
    private String postId;
    private int page = 1;
    private int pageSize = 10;
    /**
     * Unlike CommentRequest, startId defaults to null here; start_id is signed only when
     * non-empty, yet the feed calls pass startId to fetchPostList either way.
     */
    private String startId;
    private String content;
    private String createTime;
    private PostTypeEnum postType;
    private String longitude;
    private String latitude;
    private String intro;
    private String deviceName;
    private SourcePlatformType sourcePlatform;
    /**
     * Must be set before complainPost, which calls getRawValue on it twice and would throw
     * NullPointerException if it were null.
     */
    private ComplainEnum complainType;
    private String uid;

    private PostApi api;

    public PostRequest2(PostApi api) {
        this.api = api;
    }

    /**
     * Signs the base fields, tid and the complaint type's raw value, which is the same value
     * complainPost passes to the API.
     */
    private void buildComplainParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", postId);
        params.put("type", complainType.getRawValue());
        language = params.sign();
    }

    /**
     * Delete, favorite and detail sign the same set of fields: the base fields plus tid.
     */
    private void buildDeleteParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", postId);
        language = params.sign();
    }

    private void buildFavoriteParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", postId);
        language = params.sign();
    }

    /**
     * No tid is signed; the path chosen by each feed call picks the feed. page and pageSize go out
     * as decimal strings, so 2 and 20 give "2" and "20".
     */
    private void buildListParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(startId)) params.put("start_id", startId);
        language = params.sign();
    }

    private void buildDetailParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", postId);
        language = params.sign();
    }

    /**
     * postType and sourcePlatform must be non-null or getRawValue throws. longitude and latitude
     * are signed only when non-empty, while intro, content and device_name are always put.
     */
    private void buildPublishParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("type", postType.getRawValue());
        if (!TextUtils.isEmpty(longitude)) params.put("longitude", longitude);
        if (!TextUtils.isEmpty(latitude)) params.put("latitude", latitude);
        params.put("intro", intro);
        params.put("source_platform", sourcePlatform.getRawValue());
        params.put("content", content);
        params.put("device_name", deviceName);
        language = params.sign();
    }

    /**
     * Only the base fields are signed, so fetchRecommendPosts needs no setter calls.
     */
    private void buildRecommendParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        language = params.sign();
    }

    /**
     * Signs uid, the only request-specific field the shield call sends.
     */
    private void buildShieldParams() {
        SignedParams signedParams = createRequest();
        signedParams.put("device", appVersion);
        signedParams.put("version", packageName);
        signedParams.put("lang", deviceId);
        signedParams.put("app_name", appChannel);
        signedParams.put("token", token);
        signedParams.put("uid", uid);
        language = signedParams.sign();
    }

    /**
     * Takes longitude first and latitude second, the same order in which publishTopic passes them
     * on.
     */
    public PostRequest2 setLocation(String longitude, String latitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        return this;
    }

    public PostRequest2 setPage(int page) {
        this.page = page;
        return this;
    }

    public PostRequest2 setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PostRequest2 setPostType(PostTypeEnum postType) {
        this.postType = postType;
        return this;
    }

    public PostRequest2 setSourcePlatform(SourcePlatformType sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
        return this;
    }

    public PostRequest2 setStartId(String startId) {
        this.startId = startId;
        return this;
    }

    public PostRequest2 setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public PostRequest2 setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Reads the attention feed through the user/Attention/index path; the API receives page,
     * startId and pageSize in that order.
     */
    public Observable<HttpResp<List<Post>>> fetchAttentionPosts() {
        buildListParams();
        return api.fetchPostList("user/Attention/index", appVersion, packageName, deviceId,
                language, appChannel, token, String.valueOf(page), startId, String.valueOf(pageSize));
    }


    public Observable<HttpResp> complainPost() {
        buildComplainParams();
        return api.complainPost(appVersion, packageName, deviceId, language, appChannel, token, postId, complainType.getRawValue());
    }

    /**
     * Needs setPostId; the signed tid and the API's post argument come from the same field.
     */
    public Observable<HttpResp> deletePost() {
        buildDeleteParams();
        return api.delPost(appVersion, packageName, deviceId, language, appChannel, token, postId);
    }

    /**
     * true sends "del" and false sends "add"; the action is not in the signed set, so both share
     * one signature.
     */
    public Observable<HttpResp> favoritePost(boolean delete) {
        buildFavoriteParams();
        String type = delete ? "del" : "add";
        return api.favorite(type, appVersion, packageName, deviceId, language, appChannel, token, postId);
    }

    public Observable<HttpResp<List<Post>>> fetchTopicIndexPosts() {
        buildListParams();
        return api.fetchPostList("topic/Index/index", appVersion, packageName, deviceId,
                language, appChannel, token, String.valueOf(page), startId, String.valueOf(pageSize));
    }

    /**
     * Returns Recommend items rather than Post, from a call that takes only the base fields.
     */
    public Observable<HttpResp<List<Recommend>>> fetchRecommendPosts() {
        buildRecommendParams();
        return api.fetchRecommendList(appVersion, packageName, deviceId, language, appChannel, token);
    }

    /**
     * Needs setPostId and returns the single Post for that tid.
     */
    public Observable<HttpResp<Post>> getPostDetail() {
        buildDetailParams();
        return api.postDetail(appVersion, packageName, deviceId, language, appChannel, token, postId);
    }

    /**
     * Reads postType and sourcePlatform again for the API arguments, so both must still be set
     * when this runs.
     */
    public Observable<HttpResp> publishTopic() {
        buildPublishParams();
        return api.publishTopic(appVersion, packageName, deviceId, language, appChannel, token, postType.getRawValue(),
                longitude, latitude, intro, sourcePlatform.getRawValue(), deviceName, content);
    }

    /**
     * Same as the other feed calls, but on the topic/Latest/index path.
     */
    public Observable<HttpResp<List<Post>>> fetchLatestPosts() {
        buildListParams();
        return api.fetchPostList("topic/Latest/index", appVersion, packageName, deviceId, language, appChannel, token, String.valueOf(page), startId, String.valueOf(pageSize));
    }

    /**
     * true calls user/Fans/disableFans and false calls user/Fans/cancelsDisableFans; setUid must
     * come first.
     */
    public Observable<HttpResp> shieldUser(boolean disable) {
        buildShieldParams();
        String path = disable ? "user/Fans/disableFans" : "user/Fans/cancelsDisableFans";
        return api.shield(path, appVersion, packageName, deviceId, language, appChannel, token, uid);
    }

    public PostRequest2 setComplainType(ComplainEnum type) {
        this.complainType = type;
        return this;
    }

    /**
     * The annotation only flags null for tooling and does no runtime check; publishTopic signs and
     * sends the value.
     */
    public PostRequest2 setContent(@NonNull String content) {
        this.content = content;
        return this;
    }

    public PostRequest2 setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
        return this;
    }

    public PostRequest2 setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    /**
     * publishTopic always signs and sends intro, even when it was never set.
     */
    public PostRequest2 setIntro(String intro) {
        this.intro = intro;
        return this;
    }
}
