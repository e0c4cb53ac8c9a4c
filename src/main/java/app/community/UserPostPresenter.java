/*
 * Builds and sends signed user and post requests for the community API. Paging and target state
 * (page, pageSize, startId, uid, status) is set through chained setters and kept between calls.
 * Each request method first rebuilds the signed parameter string into params from that state and
 * the inherited client fields. It then passes that string, with the same values, to the matching
 * UserPostApi method. Setters must run before the request they should affect, and values set for
 * one list stay in force for the next.
 */
package app.community;

import android.text.TextUtils;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.user.model.Fans;
import com.melvivan.module.community.http.user.model.PostSummary;
import com.melvivan.module.community.http.user.model.UserPostDetail;
import com.melvivan.module.community.http.user.model.UserPostMessage;
import com.melvivan.module.community.http.user.sevices.UserPostApi;

import io.reactivex.Observable;

import java.util.List;

import app.net.base.BaseRequestParams;

import app.net.sign.SignedParams;

public class UserPostPresenter extends BaseRequestParams {
    /**
     * The defaults ask for the first page of ten items. An empty startId leaves start_id out of
     * the signed set, but it is still passed to the api as an empty string.
     */
    private int page = 1;
    private int pageSize = 10;
    private String startId = "";
    private UserPostApi api;
    private String uid;
    /**
     * status is not signed; only fetchIndex and fetchAttentionList pass it, as a decimal string.
     */
    private int status;
    /** The sign of the request being built (see buildBaseParams and buildPagedParams). */
    private String params;

    public UserPostPresenter(UserPostApi api) {
        this.api = api;
    }

    /**
     * Signs the common client fields plus uid, which is added even when empty; follow,
     * cancelFollow and fetchPostDetail use this set.
     */
    private void buildBaseParams() {
        SignedParams builder = createRequest();
        builder.put("device", appVersion);
        builder.put("version", packageName);
        builder.put("lang", deviceId);
        builder.put("app_name", appChannel);
        builder.put("token", token);
        builder.put("uid", uid);
        params = builder.build();
    }

    /**
     * Works like buildBaseParams, but uid and start_id are signed only when non-empty, and page
     * and pageSize are added as decimal strings; for example, setPage(2) signs page=2 and the call
     * passes "2".
     */
    private void buildPagedParams() {
        SignedParams builder = createRequest();
        builder.put("device", appVersion);
        builder.put("version", packageName);
        builder.put("lang", deviceId);
        builder.put("app_name", appChannel);
        builder.put("token", token);
        if (!TextUtils.isEmpty(uid)) {
            builder.put("uid", uid);
        }
        builder.put("page", String.valueOf(page));
        builder.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(startId)) {
            builder.put("start_id", startId);
        }
        params = builder.build();
    }

    /**
     * 关注用户
     */
    public Observable<HttpResp> follow() {
        buildBaseParams();

        // The first argument picks the action; cancelFollow differs only in that string.
        return api.follow("follow", appVersion, packageName, deviceId, params, appChannel, token, uid);
    }

    public Observable<HttpResp> cancelFollow() {
        buildBaseParams();
        return api.follow("cancelFollow", appVersion, packageName, deviceId, params, appChannel, token, uid);
    }

    public Observable<HttpResp<List<Fans>>> fetchIndex() {
        buildPagedParams();
        return api.fetchList("index",
                appVersion, packageName, deviceId,
                params, appChannel, token, uid,
                String.valueOf(page), String.valueOf(pageSize), String.valueOf(status), startId);
    }

    public Observable<HttpResp<List<Fans>>> fetchAttentionList() {
        buildPagedParams();
        return api.fetchList("attentionList",
                appVersion, packageName, deviceId,
                params, appChannel, token, uid,
                String.valueOf(page), String.valueOf(pageSize), String.valueOf(status), startId);
    }

    public Observable<HttpResp<List<Post>>> fetchFavoriteList() {
        buildPagedParams();
        // No uid is passed to the api here, yet the signature still covers uid whenever one was
        // set.
        return api.userFavoriteList(appVersion, packageName, deviceId, params, appChannel, token
                , String.valueOf(page), String.valueOf(pageSize), startId);
    }

    public Observable<HttpResp<UserPostDetail>> fetchPostDetail() {
        buildBaseParams();
        return api.userPostDetail(appVersion, packageName, deviceId, params, appChannel, token, uid);
    }

    public Observable<HttpResp<List<PostSummary>>> fetchPostList() {
        buildPagedParams();
        return api.userPostList(appVersion, packageName, deviceId, params, appChannel, token, uid
                , String.valueOf(page), String.valueOf(pageSize), startId);
    }

    public Observable<HttpResp<List<UserPostMessage>>> fetchMessageList() {
        buildPagedParams();
        return api.userMessageList(appVersion, packageName, deviceId, params, appChannel, token
                , String.valueOf(page), String.valueOf(pageSize), startId);
    }

    public UserPostPresenter setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Each setter returns this for chaining and has no other effect until the next request call.
     */
    public UserPostPresenter setPage(int page) {
        this.page = page;
        return this;
    }

    public UserPostPresenter setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public UserPostPresenter setStartId(String startId) {
        this.startId = startId;
        return this;
    }

    public UserPostPresenter setUid(String uid) {
        this.uid = uid;
        return this;
    }
}
