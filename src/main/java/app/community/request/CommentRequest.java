/*
 * Builds signed comment requests for one topic. Setters fill the fields and return this for
 * chaining. Each of postComment, deleteComment and queryComments first runs its own build method,
 * which signs a different parameter set and writes the signature into language, then hands the
 * fields and that signature to CommentApi. The signature is recomputed on every call, so a field
 * changed between calls shows up in the next request.
 */
package app.community.request;

import android.text.TextUtils;

import app.net.base.BaseRequestParams;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.http.topic.model.CommentRespResult;
import com.melvivan.module.community.http.topic.services.CommentApi;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class CommentRequest extends BaseRequestParams {
    private String topicId;
    private String content;
    private String replyCid;
    private String commentId;
    private String createTime;
    /**
     * Paging starts at page 1 with 10 per page unless the setters change it; both are sent as
     * decimal strings, so page 3 becomes "3".
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * An empty startId is left out of the signed list parameters, but queryCommentList still
     * receives it as the empty string.
     */
    private String startId = "";

    private CommentApi api;

    public CommentRequest(CommentApi api) {
        this.api = api;
    }

    /**
     * reply_cid and create_time are signed only when non-empty, while postComment passes replyCid
     * and createTime to addComment as they are, null included.
     */
    private void buildCommentParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", topicId);
        params.put("content", content);
        if (!TextUtils.isEmpty(replyCid)) params.put("reply_cid", replyCid);
        if (!TextUtils.isEmpty(createTime)) params.put("create_time", createTime);
        language = params.sign();
    }

    /**
     * Signs tid, page and pageSize on every call, and start_id only when startId is non-empty.
     */
    private void buildListParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("tid", topicId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(startId)) params.put("start_id", startId);
        language = params.sign();
    }

    /**
     * Signs only the base fields plus cid, so deleteComment needs setCommentId but not setTopicId.
     */
    private void buildDeleteParams() {
        SignedParams params = createRequest();
        params.put("device", appVersion);
        params.put("version", packageName);
        params.put("lang", deviceId);
        params.put("app_name", appChannel);
        params.put("token", token);
        params.put("cid", commentId);
        language = params.sign();
    }

    public Observable<HttpResp<CommentRespResult>> postComment() {
        buildCommentParams();
        return api.addComment(appVersion, packageName, deviceId, language, appChannel, token, topicId,
                content, createTime, replyCid);
    }

    public Observable<HttpResp> deleteComment() {
        buildDeleteParams();
        return api.delComment(appVersion, packageName, deviceId, language, appChannel, token, commentId);
    }

    public Observable<HttpResp<List<Comment>>> queryComments() {
        buildListParams();
        return api.queryCommentList(appVersion, packageName, deviceId, language, appChannel, token, topicId,
                String.valueOf(page), String.valueOf(pageSize), startId);
    }

    public CommentRequest setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public CommentRequest setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Stores the number as a decimal string, so 42 becomes "42"; without this call createTime
     * stays null and create_time is not signed.
     */
    public CommentRequest setCreateTime(long createTime) {
        this.createTime = String.valueOf(createTime);
        return this;
    }

    public CommentRequest setPage(int page) {
        this.page = page;
        return this;
    }

    public CommentRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CommentRequest setReplyCid(String replyCid) {
        this.replyCid = replyCid;
        return this;
    }

    public CommentRequest setStartId(String startId) {
        this.startId = startId;
        return this;
    }

    public CommentRequest setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }
}
