/*
 * Loads a paged feed of community posts, keeps only the picture and video posts, and shows them in
 * a recycler list with pull-to-refresh and load-more. loadData picks a request by getListType.
 * subscribeRequest zips that page with the recommend and ad requests into one RespPostData.
 * onDataLoaded syncs like and follow state from the local managers, adds recommend and banner
 * rows, and hands the list to dispatchItems, whose who code picks set, append or diffed replace.
 * The paging fields page and cursor, and the one repository builder, are shared by every request.
 * initData reads listView and refreshLayout, so bindContentView must run first; onDestroy removes
 * the forever observers that initData registers.
 */
package com.melvivan.module.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.community.repository.FeaturedRepository;

import app.community.request.PostRequest2;

import com.google.gson.reflect.TypeToken;
import com.melvivan.application.ElnetroApp;
import com.melvivan.baseAdapter.BaseLoadAdapter;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.HttpResp;
import com.melvivan.model.TranslateBean;
import com.melvivan.model.UserRoleBean;
import com.melvivan.module.community.activity.CommentActivity;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.adpater.PostDetailAdapter;
import com.melvivan.module.community.data.CommentItem;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.ComplainEnum;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.topic.model.PostAdData;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;
import com.melvivan.module.community.http.topic.model.PostLocation;
import com.melvivan.module.community.http.topic.model.PostShieldState;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.topic.model.Recommend;
import com.melvivan.module.community.http.user.model.UserPostDetail;
import com.melvivan.module.community.manager.CommentManager;
import com.melvivan.module.community.manager.FollowManager;
import com.melvivan.module.community.manager.LikeManager;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.module.community.view.DynamicExoRecyclerView;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.model.LiveDataRespData;
import com.melvivan.net.http.request.PostRequest;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.CommonExoSwipeRefreshLayout;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.EditRecordNameDialogFragment;
import com.melvivan.widget.dialog.NumberEditDialog;
import com.melvivan.widget.dialog.ReportPostDialogFragment;
import com.elnoto.R;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.config.ServerConfig;
import app.net.base.RetrofitClient;
import app.user.UserProfile;
import app.user.UserStatusManager;
import app.badge.AnalyticsEvents;
import app.util3.JsonUtils;
import app.util3.ToastUtils;
import app.util3.DeviceUtils;
import app.util3.Logger2;

import com.bumptech.glide.Glide;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc 社区动态list
 */
public class BaseListCommunityFragment extends BaseLoadingFragment implements PostDetailAdapter.PostActionListener,
        BaseLoadAdapter.LoadListener, UserStatusManager.StatusListener {
    private final Logger2 logger = new Logger2("BaseListCommunityFragment");

    /**
     * Set in bindContentView; showEmptyText and hideEmptyView do nothing while it is still null.
     */
    private TextView emptyView;
    /**
     * listView is taken from this layout, and initData connects its pull gesture to onPullRefresh.
     */
    protected CommonExoSwipeRefreshLayout refreshLayout;
    private DynamicExoRecyclerView listView;

    @Override
    protected void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        if (null == adapter) {
            return;
        }
        // Hiding the list pauses image loading, the list view and the adapter listeners. Showing
        // it resumes image loading, the list view and the adapter. Nothing happens before initData
        // has created the adapter.
        if (!isVisibleToUser) {
            Context context = getContext();
            if (null != context)
                Glide.with(context).pauseRequests();
            PostEventBus.getInstance().refreshIfOnline();
            if (null != listView) {
                listView.pause();
            }
            adapter.pauseListeners();
        } else {
            Context context = getContext();
            if (null != context)
                Glide.with(context).resumeRequests();
            if (null != listView) {
                listView.resume();
            }
            adapter.resumeListeners();
        }
    }

    /**
     * One request builder shared by the feed, favorite, complaint and shield calls. Each caller
     * sets the fields it needs on it right before it asks for an Observable.
     */
    protected PostRequest2 repository;
    /**
     * Login state recorded in initData and cleared by logout. onLogin reloads only while it is
     * false; when it is true it clears it and skips one reload, because the data was already
     * loaded while logged in.
     */
    private boolean loggedIn;
    /**
     * Registered forever on the "translate_event" key in initData. Null values and events that
     * arrive before the adapter exists are ignored.
     */
    private final Observer<TranslateBean> translateObserver = new Observer<TranslateBean>() {
        @Override
        public void onChanged(TranslateBean translateBean) {
            if (null == translateBean) {
                return;
            }
            if (adapter != null) {
                adapter.applyTranslation(translateBean);
            }
        }
    };
    /**
     * Receives a user id from the "post_shield_event" key, which onShieldResult publishes, and
     * drops that user's rows from the adapter.
     */
    private final Observer<String> postShieldObserver = new Observer<String>() {
        @Override
        public void onChanged(String uid) {
            adapter.removeItemsByUser(uid);
        }
    };

    /**
     * Reacts to shared post events by action code. onFavoriteSuccess publishes code 5. Codes other
     * than 0, 1, 2, 3 and 5 are ignored, and so are null events.
     */
    private final Observer<PostModel> postObserver = new Observer<PostModel>() {
        @Override
        public void onChanged(@Nullable PostModel postModel) {
            if (null == postModel) {
                return;
            }
            switch (postModel.action) {
                case 0: {
                    adapter.updateLikeState(postModel);
                    break;
                }
                case 1: {
                    // The second argument is true only for the followed-posts list, type 0, which
                    // loadData serves from requestFollowed.
                    adapter.updateFollowState(postModel, getListType() == 0);
                    break;
                }
                case 2: {
                    adapter.removeModel(postModel);
                    break;
                }
                case 5: {
                    // Only the post id and the new collect state are passed on, so the adapter can
                    // update every row with that tid.
                    adapter.updateFavoriteState(postModel.mPost.getTid(), postModel.mPost.getIs_collect());
                    break;
                }
                case 3: {
                    // Only the followed-posts list reloads on this event; the other list types
                    // ignore it.
                    if (getListType() == 0)
                        startRefreshing();
                    break;
                }
            }
        }
    };

    /**
     * Registered forever on the comment event. Comment state 0 calls updateComment with true and
     * state 3 calls it with false; other states, a null item and an item without a comment are
     * ignored.
     */
    private final Observer<CommentItem> commentObserver = new Observer<CommentItem>() {
        @Override
        public void onChanged(@Nullable CommentItem commentItem) {
            if (null == commentItem || null == commentItem.mComment) {
                return;
            }
            switch (commentItem.state) {
                case 0:
                    adapter.updateComment(commentItem.mComment, true);
                    break;
                case 3:
                    adapter.updateComment(commentItem.mComment, false);
                    break;
            }
        }
    };

    /**
     * Created in initData. Some methods check it for null, while the observers and logout use it
     * directly.
     */
    protected PostDetailAdapter adapter;
    /**
     * Optional shared view pool. It is read only in initData, so setRecycledPool must be called
     * before initData for it to take effect.
     */
    private RecyclerView.RecycledViewPool pool;
    /**
     * When set, the next onPullRefresh loads with who 3, a diffed replace, instead of 1, and
     * clears the flag. logout, refreshIfResumed and onLogin set it.
     */
    protected boolean needsRefresh;
    /**
     * Built in initData over the shared Retrofit client; it supplies repository.
     */
    protected FeaturedRepository repositoryFactory;

    /**
     * Request for list type 2. applyPaging must run first so the call carries the current page,
     * cursor and token.
     */
    private Observable<HttpResp<List<Post>>> requestLatest() {
        // 应用分页参数
        applyPaging();
        return repository.fetchLatestPosts();
    }

    /**
     * Turns raw posts into list models, skipping shielded posts and any type that is not picture
     * or video. rawPosts must be non-empty, which mapFirstPage checks, because the cursor is read
     * from its first or last element.
     */
    private List<PostModel> buildPostModels(@NonNull List<Post> rawPosts) {
        logger.log("handleData ==" + rawPosts.size());
        List<PostModel> models = new ArrayList<>(rawPosts.size());
        for (Post post : rawPosts) {
            PostTypeEnum type = post.getType();
            PostShieldState deny = post.getIs_deny();
            if (PostShieldState.SHIELD == deny) {
                logger.log("SHIELD ==");
                continue;
            }
            if (!isMediaType(type)) {
                continue;
            }
            PostModel model = new PostModel();
            String intro = post.getIntro();
            if (!TextUtils.isEmpty(intro)) {
                // The intro is trimmed in place on the Post, so the adapter sees the trimmed text.
                post.setIntro(intro.trim());
            }
            String content = post.getContent();
            // Content is parsed as a list of content entries only when its text contains "url";
            // otherwise mContentData stays unset.
            if (content.contains("url")) {
                model.mContentData = JsonUtils.fromJsonList(content, new TypeToken<List<Post.PostContentData>>() {
                }.getType());
            }
            // The position text is a JSON object with "cn" and "en" keys, each holding a JSON
            // string for a PostLocation.
            String postPosition = post.getPostion_text();
            if (!TextUtils.isEmpty(postPosition)) {
                try {
                    JSONObject jsonObject = new JSONObject(postPosition);
                    PostLocation location;
                    // The key follows the device language with no fallback. Example: on a Chinese
                    // device, {"en": "..."} with no "cn" key leaves the location null even though
                    // an English one exists.
                    if (DeviceUtils.isChineseLanguage(ElnetroApp.appContext)) {
                        if (!jsonObject.isNull("cn")) {
                            location = JsonUtils.fromJson(jsonObject.getString("cn"), PostLocation.class);
                        } else {
                            logger.log("cn== null");
                            location = null;
                        }
                    } else {
                        if (!jsonObject.isNull("en")) {
                            location = JsonUtils.fromJson(jsonObject.getString("en"), PostLocation.class);
                        } else {
                            logger.log("en== null");
                            location = null;
                        }
                    }
                    model.mPostLocation = location;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String label = post.getLabel();
            // Labels are parsed only when the text contains "label_name", so a label field without
            // that key yields no labelList.
            if (!TextUtils.isEmpty(label) && label.contains("label_name")) {
                model.labelList = JsonUtils.fromJsonList(label, new TypeToken<List<UserPostDetail.Label>>() {
                }.getType());
            }
            model.mPost = post;
            models.add(model);
        }
        // The cursor comes from the raw list, not the filtered one, so it moves even when every
        // post on the page was filtered out. Example: raw tids 105, 104, 103 give cursor "105"
        // when ascending is false and "103" when it is true.
        if (!ascending) {
            cursor = rawPosts.get(0).getTid();
        } else {
            cursor = rawPosts.get(rawPosts.size() - 1).getTid();
        }
        return models;
    }

    /**
     * Packs the whole recommend list into one RECOMMEND row keyed by the first entry's user id and
     * topic number, placed at index 0. A null or empty list adds nothing.
     */
    private void addRecommendHeader(RespPostData respData, List<PostModel> target) {
        if (respData.recommendList == null || respData.recommendList.size() <= 0)
            return;
        List<Recommend> recommendList = respData.recommendList;
        PostModel postModel = new PostModel();
        Post post = new Post();
        Recommend recommend = recommendList.get(0);
        post.setUser_id(recommend.getUser_id());
        post.setTid(String.valueOf(recommend.getTopic_num()));
        postModel.mPost = post;
        post.setType(PostTypeEnum.RECOMMEND);
        postModel.mRecommendList = recommendList;
        target.add(0, postModel);
    }

    private void applyPaging() {
        // The page size of 20 matches the 20 that onDataLoaded checks when it decides whether
        // another page may exist.
        repository.setPage(page).setStartId(cursor).setPageSize(20)
                .setToken(UserProfile.getInstance().getNetToken());
    }

    /**
     * A failed or null response is dropped without a message; only a success reaches
     * onFavoriteSuccess.
     */
    private void onFavoriteResult(PostModel postModel, boolean isFavorite, HttpResp httpResp) throws Exception {
        if (null == httpResp || !httpResp.isSuccessful()) {
            // 请求失败
        } else {
            logger.log("favorite success");
            onFavoriteSuccess(postModel, isFavorite);
        }
    }

    /**
     * Completion of submitComplaint. A success is only logged and nothing changes on screen.
     */
    private void onReportResult(HttpResp httpResp) throws Exception {
        if (null == httpResp || !httpResp.isSuccessful()) {
            // 请求失败
        } else {
            logger.log("report success");
        }
    }

    private void onReportError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        logger.log("throwable ==" + throwable.getMessage());
    }

    /**
     * The dialog is dismissed before the request starts, so its result does not depend on the
     * dialog still being shown.
     */
    private void onComplainSelected(ReportPostDialogFragment dialogFragment, String postId, ComplainEnum complainEnum) {
        logger.log("ComplainEnum ==" + complainEnum);
        dialogFragment.dismiss();
        submitComplaint(complainEnum, postId);
    }

    /**
     * First mapping step of subscribeRequest. A failed or empty page gives a RespPostData with
     * null filterList and originalSize 0, which onDataLoaded handles as an empty load.
     * originalSize keeps the raw count from before filtering.
     */
    private RespPostData mapFirstPage(int who, HttpResp<List<Post>> httpResp) throws Exception {
        RespPostData respData = new RespPostData();
        if (httpResp == null || !httpResp.isSuccessful()) {

        } else {
            // The analytics event is logged only for load-more (who 2) responses that succeed.
            if (2 == who) {
                AnalyticsEvents.logCommunityEvent(ElnetroApp.appContext);
            }
            List<Post> rawPosts = httpResp.getData();
            if (rawPosts != null && rawPosts.size() > 0) {
                respData.originalSize = rawPosts.size();
                respData.filterList = buildPostModels(rawPosts);
            }
        }
        return respData;
    }

    /**
     * Default returns a single empty HttpResp. The source is wrapped by Single.fromObservable, so
     * an override must emit exactly one item: an empty source or more than one item fails the
     * whole zip, and the failure goes to onLoadError.
     */
    protected Observable<HttpResp<List<Recommend>>> requestRecommends(int who) {
        return Observable.just(new HttpResp());
    }

    /**
     * Second zip step. A failed response leaves recommendList null, so no recommend row is added.
     */
    private RespPostData mapRecommend(RespPostData respData, HttpResp<List<Recommend>> httpResp) throws Exception {
        if (httpResp == null || !httpResp.isSuccessful()) {

        } else {
            List<Recommend> recommendList = httpResp.getData();
            if (recommendList != null) {
                for (Recommend raw : recommendList) {
                    String userId = raw.getUser_id();
                    // The current user's own entry is removed, and the loop breaks at once so the
                    // iteration never goes on over the changed list. Only the first match is
                    // removed.
                    if (UserProfile.getInstance().getUserId().equals(userId)) {
                        //去掉推荐列表中自己的用户
                        recommendList.remove(raw);
                        break;
                    }
                }
                respData.recommendList = recommendList;
            }
        }
        return respData;
    }

    /**
     * Same one-item rule as requestRecommends. The default empty response leads to the placeholder
     * banner in the featured list.
     */
    protected Observable<HttpResp<List<PostAdData>>> requestAds(int what) {
        return Observable.just(new HttpResp());
    }

    /**
     * Final step for every load. An empty filtered result still shows the extra rows and never
     * advances the page. Otherwise local like and follow state is applied, and the page advances
     * only when the raw page was full. Example: 20 raw posts with 15 kept advances the page and
     * sets load state 1; 12 raw posts sets state 4 and keeps the page.
     */
    private void onDataLoaded(int what, RespPostData respData) throws Exception {
        stopRefreshing();
        List<PostModel> postModels = respData.filterList;
        if (postModels == null || postModels.size() <= 0) {
            addExtraItems(what, respData);
            adapter.setLoadState(1);
            if (2 != what) {
                // For load-more the spinner is left alone, since lazyLoad only turns it on for the
                // first load.
                hideLoading();
            }
            return;
        }
        setLoadingVisible(false);
        updateLikeStatus(postModels);
        updateFollowStatus(postModels);
        if (respData.originalSize >= 20) {
            incrementPage();
            adapter.setLoadState(1);
        } else {
            adapter.setLoadState(4);
        }
        // The recommend row goes in first and the banner is then inserted at index 0, so the final
        // order is banner, recommend, then posts.
        addRecommendHeader(respData, postModels);
        if (1 == getListType() && 2 != what) {
            PostModel adModel = new PostModel();
            Post tempPost = new Post();
            tempPost.setUser_id("00000");
            tempPost.setTid("0");
            tempPost.setType(PostTypeEnum.BANNER);
            adModel.mPost = tempPost;
            List<PostAdData> postAdDataList = new ArrayList<>();
            // An empty ad list still gets one blank PostAdData, so the banner row always has one
            // item to bind.
            if (respData.postAdList == null || respData.postAdList.size() == 0) {
                //没有广告数据的话，添加一个假数据，用户填充视图
                postAdDataList.add(new PostAdData());
            } else {
                postAdDataList.addAll(respData.postAdList);
            }
            adModel.mPostAdDataList = postAdDataList;
            postModels.add(0, adModel);
        }
        dispatchItems(postModels, what);
    }

    /**
     * Stops the refresh indicator and shows a toast only for unknown-host and socket-timeout
     * errors. The load state goes back to 1 so load-more can be tried again.
     */
    private void onLoadError(int what, Throwable t) throws Exception {
        stopRefreshing();
        if (t instanceof UnknownHostException || t instanceof SocketTimeoutException) {
            logger.log("error =网络异常");
            ToastUtils.show(R.string.net_is_not_open, getContext());
        }
        adapter.setLoadState(1);
        showContent();
        // Only refresh loads (who 1 and 3) reset timeout 1, the same timer that startRefreshing
        // resets.
        if (1 == what || 3 == what)
            timeoutTracker.resetTimeout(1);
    }

    /**
     * who is passed through unchanged: 0 first load, 1 pull refresh, 2 load more, 3 forced
     * refresh. List types without a request, including the default -1, and the followed list while
     * logged out, only hide the spinner.
     */
    private void loadData(int who) {
        // load data from network
        int type = getListType();
        Observable<HttpResp<List<Post>>> result = null;
        switch (type) {
            case 0: {
                if (UserProfile.getInstance().isLoggedIn()) {
                    result = requestFollowed();
                }
                break;
            }
            case 1: {
                result = requestFeatured();
                break;
            }
            case 2: {
                result = requestLatest();
                break;
            }
            case 3:
            // Types 3 and 5 depend on a subclass overriding requestExtra; the default null ends in
            // hideLoading.
            case 5: {
                result = requestExtra();
                break;
            }
        }
        if (result != null) {
            subscribeRequest(who, result);
        } else {
            hideLoading();
        }
    }

    /**
     * initData calls this before registering, so commentObserver stays registered at most once
     * even if initData runs again.
     */
    private void unregisterCommentObserver() {
        CommentManager.getInstance()
                .getCommentEvent()
                .removeObserver(commentObserver);
    }

    /**
     * Same role as unregisterCommentObserver, for the shared post event LiveData.
     */
    private void unregisterPostObserver() {
        PostEventBus.getInstance()
                .getPostEvents()
                .removeObserver(postObserver);
    }

    private void submitComplaint(ComplainEnum complainEnum, String postId) {
        // The post id and complaint type are set on the shared builder right before complainPost
        // reads them.
        repository.setPostId(postId).setComplainType(complainEnum);
        compositeSubscription.add(Single.fromObservable(repository.complainPost())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(
                        httpResp -> onReportResult(httpResp),
                        throwable -> onReportError(throwable)));
    }

    /**
     * Zips the post page with the recommend and ad requests, so all three must each emit one
     * response before anything is shown. An error from any of them goes to onLoadError with the
     * same who code.
     */
    private void subscribeRequest(int who, Observable<HttpResp<List<Post>>> source) {
        compositeSubscription.add(Single.fromObservable(source)
                .map(firstPageResponse -> mapFirstPage(who, firstPageResponse))
                .zipWith(Single.fromObservable(requestRecommends(who)), (respData, recommendsResponse) -> mapRecommend(respData, recommendsResponse))
                .zipWith(Single.fromObservable(requestAds(who)), (respData, adsResponse) -> {
                    // A failed ad response, or null or empty ad data, leaves postAdList null,
                    // which later becomes the placeholder banner.
                    if (adsResponse.isSuccessful()) {
                        List<PostAdData> adData = adsResponse.getData();
                        if (adData != null && adData.size() > 0) respData.postAdList = adData;
                    }
                    return respData;
                })
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(
                        respData -> onDataLoaded(who, respData),
                        throwable -> onLoadError(who, throwable)));
    }

    /**
     * Carries one load's results through the zip chain: the kept models, the raw page size used
     * for paging, and the optional recommend and ad lists.
     */
    public static final class RespPostData {
        List<PostModel> filterList;
        int originalSize = 0;
        List<Recommend> recommendList;
        List<PostAdData> postAdList;

        @Override
        public String toString() {
            return "RespPostData{" +
                    "filterList=" + filterList +
                    ", originalSize=" + originalSize +
                    ", mRecommendList=" + recommendList +
                    ", mPostAdList=" + postAdList +
                    '}';
        }
    }

    /**
     * Clears paging so the next request starts again from page 1 with no cursor. Pull refreshes
     * call it before loading.
     */
    private void resetPaging() {
        page = 1;
        cursor = null;
        adapter.setLoadState(1);
    }

    /**
     * The extra rows are dispatched together as one list with the same who code. That code
     * decides whether the rows replace or append to the adapter contents.
     */
    private void addExtraItems(int who, RespPostData respData) {
        // Used when a load has no posts left after filtering. Banner and recommend rows are both
        // inserted at 0, so the banner ends up first. Example: an empty first load of the featured
        // list with recommends dispatches [banner, recommend] with who 0.
        List<PostModel> homeExtraList = new ArrayList<>(2);
        if (respData.recommendList != null && respData.recommendList.size() > 0) {
            List<Recommend> recommendList = respData.recommendList;
            PostModel postModel = new PostModel();
            Post post = new Post();
            Recommend recommend = recommendList.get(0);
            post.setUser_id(recommend.getUser_id());
            post.setTid(String.valueOf(recommend.getTopic_num()));
            postModel.mPost = post;
            post.setType(PostTypeEnum.RECOMMEND);
            postModel.mRecommendList = recommendList;
            homeExtraList.add(0, postModel);
        }
        // The banner is added only in the featured list, type 1, and never on load-more, so it is
        // not repeated mid-list.
        if (1 == getListType() && 2 != who) {
            PostModel postModel = new PostModel();
            Post post = new Post();
            post.setUser_id("00000");
            post.setTid("0");
            post.setType(PostTypeEnum.BANNER);
            postModel.mPost = post;
            List<PostAdData> postAdDatas = new ArrayList<>();
            if (respData.postAdList == null || respData.postAdList.size() == 0) {
                //没有广告数据的话，添加一个假数据，用户填充视图
                postAdDatas.add(new PostAdData());
            } else {
                postAdDatas.addAll(respData.postAdList);
            }
            postModel.mPostAdDataList = postAdDatas;
            homeExtraList.add(0, postModel);
        }
        // When neither row applies, nothing is dispatched and the adapter keeps its old rows, even
        // on a refresh.
        if (!homeExtraList.isEmpty()) {
            dispatchItems(homeExtraList, who);
        }
    }

    @Override
    protected @NonNull
    View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_community_list, container, false);
    }

    /**
     * Does nothing before initData or while the list is empty. From far down it jumps first so the
     * smooth scroll stays short. Example: first visible row 40 jumps to row 2 and then
     * smooth-scrolls to 0; first visible row 3 smooth-scrolls straight to 0.
     */
    public void scrollToTop() {
        //需要判断滚动距离
        if (adapter == null || adapter.getDataCount() <= 0)
            return;
        RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            if (firstVisiblePosition >= 5) {
                listView.scrollToPosition(2);
                listView.smoothScrollToPosition(0);
            } else {
                listView.smoothScrollToPosition(0);
            }
        } else {
            listView.scrollToPosition(0);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindContentView(View contentView) {
        setToolbarVisible(false);
        emptyView = contentView.findViewById(R.id.empty_data_tv);
        hideEmptyView();
        refreshLayout = contentView.findViewById(R.id.community_list_srf);
        listView = refreshLayout.getRecyclerView();
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Takes effect only when called before initData, the only place the pool is read.
     */
    public void setRecycledPool(RecyclerView.RecycledViewPool pool) {
        this.pool = pool;
    }

    protected void showEmptyText(String text) {
        if (null != emptyView) {
            emptyView.setText(text);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        if (null != emptyView) emptyView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isLazyInit() {
        return true;
    }

    /**
     * Opens the author's detail screen, passing the current token along with the uid and nickname.
     */
    @Override
    public void onAvatarClick(PostModel postModel, int position) {
        String uid = postModel.mPost.getUser_id();
        String nickName = postModel.mPost.getNick();
        String netToken = UserProfile.getInstance().getNetToken();
        DetailActivity.start(getContext(), netToken, uid, nickName);
    }

    /**
     * Asks logged-out users to log in. Following starts at once, but unfollowing needs a
     * confirmation dialog before FollowManager toggles the state.
     */
    @Override
    public void onFollowToggle(PostModel postModel, boolean isFollowed, int position) {
        if (!UserProfile.getInstance().isLoggedIn()) {
            LoginActivity.start(getContext());
        } else {
            if (isFollowed) {
                CommAlertDialog dialog = CommAlertDialog.newInstance(null);
                dialog.setMessage(getString(R.string.cancel_follow_hint));
                dialog.setPositiveText(getString(R.string.confirm));
                dialog.setNegativeText(getString(R.string.cancel));
                dialog.setDismissOnClick(true);
                dialog.setListener(new CommAlertDialog.AlertButtonListener() {
                    @Override
                    public void onPositive() {
                        FollowManager.getInstance().toggleFollow(postModel);
                    }

                    @Override
                    public void onNegative() {
                    }
                });
                dialog.show(getChildFragmentManager(), "CancelFollow");
            } else {
                FollowManager.getInstance().toggleFollow(postModel);
            }
        }
    }

    /**
     * Lets a logged-in user set a post's sort value. The number from the dialog is posted to the
     * updateSort endpoint with the tid and token, and the result is observed with the view
     * lifecycle owner.
     */
    @Override
    public void onPostSort(PostModel postModel) {
        if (null == postModel) {
            return;
        }
        if (!UserProfile.getInstance().isLoggedIn()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            Bundle args = new Bundle();
            args.putBoolean("sort_topic", true);
            NumberEditDialog numberEditDialog = NumberEditDialog.newInstance(args);
            numberEditDialog.setCallback(new EditRecordNameDialogFragment.RecordNameCompleteListener() {
                @Override
                public void onComplete(String name) {
                    logger.log("onComplete ==" + name);
                    // Only non-empty digit strings pass. Example: "12" is sent, while "-1", "1.5"
                    // or "" return without a request.
                    if (TextUtils.isEmpty(name) || !name.matches("[0-9]+")) {
                        return;
                    }
                    PostRequest request = EasyHttp.post(ServerConfig.buildV1Url("topic/Manage/updateSort"))
                            .params("tid", postModel.mPost.getTid())
                            .params("sort", name)
                            .params("token", UserProfile.getInstance().getNetToken());
                    LiveData<LiveDataRespData<UserRoleBean>> liveData = request.liveDataExecute(UserRoleBean.class, true);
                    if (null != liveData) {
                        liveData.observe(getViewLifecycleOwner(), new Observer<LiveDataRespData<UserRoleBean>>() {
                            @Override public void onChanged(LiveDataRespData<UserRoleBean> respData) {
                                if (respData.success) {
                                    ToastUtils.show(R.string.req_success, requireContext());
                                } else {
                                    // A failure shows its exception message only when that message
                                    // is non-null; otherwise nothing is shown.
                                    if (null != respData.mException.getMessage())
                                        ToastUtils.showMessage(respData.mException.getMessage(), requireContext());
                                }
                            }
                        });
                    }
                }
            });
            numberEditDialog.show(getChildFragmentManager(), "NumberEditDialog");
        }
    }

    /**
     * who 2 makes dispatchItems append the next page instead of replacing rows.
     */
    @Override
    public void onLoadMore() {
        //下一页加载
        loadData(2);
    }

    // 按本地记录的关注/取消关注更新关注状态
    private void updateFollowStatus(List<PostModel> convertList) {
        // Local follow records win over the server value; a user with neither record keeps the
        // value from the server.
        for (PostModel model : convertList) {
            if (FollowManager.getInstance().isFollowed(model.mPost.getUser_id())) {
                if (FollowStatus.FOLLOW != model.mPost.getIs_follow())
                    model.mPost.setIs_follow(FollowStatus.FOLLOW);
            } else if (FollowManager.getInstance().isUnfollowed(model.mPost.getUser_id())) {
                //更新未关注状态
                if (FollowStatus.NOT_FOLLOW != model.mPost.getIs_follow())
                    model.mPost.setIs_follow(FollowStatus.NOT_FOLLOW);
            }
        }
    }

    /**
     * Local like records win over the server flag, and the count moves by one to match. Example: a
     * post the server marks not liked with 7 likes, but locally liked, becomes LIKE with 8; a post
     * whose flag already matches keeps its count.
     */
    private void updateLikeStatus(List<PostModel> convertList) {
        for (PostModel model : convertList) {
            if (LikeManager.getInstance().isLiked(model)) {
                if (LikeStatus.LIKE != model.mPost.getIs_like()) {
                    model.mPost.setIs_like(LikeStatus.LIKE);
                    model.mPost.setLike_num(model.mPost.getLike_num() + 1);
                }
            } else if (LikeManager.getInstance().isNotLiked(model)) {
                if (LikeStatus.NOT_LIKE != model.mPost.getIs_like()) {
                    model.mPost.setIs_like(LikeStatus.NOT_LIKE);
                    model.mPost.setLike_num(model.mPost.getLike_num() - 1);
                }
            }
        }
    }

    /**
     * Only PIC and VIDEO posts pass, so buildPostModels drops every other type.
     */
    private boolean isMediaType(PostTypeEnum type) {
        return PostTypeEnum.PIC == type || PostTypeEnum.VIDEO == type;
    }

    protected void hideLoading() {
        setLoadingVisible(false);
    }

    @Override
    public void onMoreClick(PostModel postModel, int position) {
    }

    /**
     * Opens the comment screen for the post, or the login screen when logged out.
     */
    @Override
    public void onCommentClick(PostModel postModel, int position) {
        if (!UserProfile.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        CommentActivity.start(getContext(), postModel.mPost.getTid(), postModel.mPost.getUser_id());
        logger.log("commentEvent ==" + position);
        logger.log("commentEvent ==" + postModel);
    }

    /**
     * Always passes false, so this path only adds a favorite, the only case onFavoriteSuccess acts
     * on.
     */
    @Override
    public void onPostFavorite(PostModel postModel) {
        if (!UserProfile.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        requestFavorite(postModel, false);
    }

    /**
     * After the user confirms, shieldUser(true) is sent for the post's author. Only a success
     * shows a toast and publishes the uid on "post_shield_event" for postShieldObserver; failures
     * and errors end silently.
     */
    @Override
    public void onUserShield(PostModel postModel) {
        if (!UserProfile.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
            return;
        }
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.shield_tips_hint, postModel.mPost.getNick()));
        dialog.setPositiveText(getString(R.string.confirm));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setDismissOnClick(true);
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onPositive() {
                // 屏蔽用户请求
                repository.setUid(postModel.mPost.getUser_id()).setToken(UserProfile.getInstance().getNetToken());
                compositeSubscription.add(Single.fromObservable(repository.shieldUser(true))
                        .compose(new GenericSchedulersSingleTransformer<>())
                        .subscribe(httpResp -> onShieldResult(postModel, httpResp),
                                throwable -> { }
                        ));
            }

            private void onShieldResult(PostModel postModel, HttpResp httpResp) throws Exception {
                if (null == httpResp || !httpResp.isSuccessful()) {

                } else {
                    logger.log("shield success");
                    ToastUtils.show(R.string.shield_tips_success, getContext());
                    LiveDataBus.getInstance().<String>getLiveData("post_shield_event")
                            .setValue(postModel.mPost.getUser_id());
                }
            }

            @Override
            public void onNegative() {
            }
        });
        dialog.show(getChildFragmentManager(), "ShieldDialog");
    }

    /**
     * Posts the tid to the disable endpoint. The result is observed with the fragment as lifecycle
     * owner, unlike onPostSort, which uses the view lifecycle owner.
     */
    @Override
    public void onPostDisable(PostModel postModel) {
        if (null == postModel) {
            return;
        }
        if (!UserProfile.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            PostRequest request = EasyHttp.post(ServerConfig.buildV1Url("topic/Manage/disable"))
                    .params("tid", postModel.mPost.getTid())
                    .params("token", UserProfile.getInstance().getNetToken());
            LiveData<LiveDataRespData<UserRoleBean>> liveData = request.liveDataExecute(UserRoleBean.class, true);
            if (null != liveData) {
                liveData.observe(this, new Observer<LiveDataRespData<UserRoleBean>>() {
                    @Override public void onChanged(LiveDataRespData<UserRoleBean> respData) {
                        if (respData.success) {
                            ToastUtils.show(R.string.req_success, requireContext());
                        } else {
                            if (null != respData.mException.getMessage())
                                ToastUtils.showMessage(respData.mException.getMessage(), requireContext());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPostComplain(PostModel postModel) {
        if (!UserProfile.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The tid is read now and captured by the dialog listener, which passes it on to
            // onComplainSelected.
            String tid = postModel.mPost.getTid();
            logger.log("reportPostEvent ==" + tid);
            ReportPostDialogFragment dialogFragment = ReportPostDialogFragment.newInstance();
            dialogFragment.setListener((complainEnum) -> onComplainSelected(dialogFragment, tid, complainEnum));
            dialogFragment.show(getChildFragmentManager(), "ReportPostDialogFragment");
        }
    }

    @Override
    public void onUserFollowToggle(String uid, boolean isFollowed) {
        PostModel postModel = new PostModel();
        Post post = new Post();
        postModel.mPost = post;
        post.setIs_follow(isFollowed ? FollowStatus.FOLLOW : FollowStatus.NOT_FOLLOW);
        post.setType(PostTypeEnum.RECOMMEND);
        post.setUser_id(uid);
        // A temporary model carries only the uid and follow state. isFollowed is passed on,
        // so a followed user goes through the unfollow confirmation. -1 means the model has no list
        // position.
        onFollowToggle(postModel, isFollowed, -1);
    }

    /**
     * The followed list is cleared right away. Other lists that have rows set needsRefresh so the
     * next refresh replaces them with who 3; an empty list is left as it is.
     */
    @Override
    public void logout() {
        loggedIn = false;
        if (0 == getListType()) {
            adapter.resetItems();
        } else {
            if (adapter.getDataCount() == 0) {
                return;
            }
            needsRefresh = true;
            startRefreshing();
        }
    }

    /**
     * Reloads only while the fragment is resumed, with the same forced-refresh flag that logout
     * uses.
     */
    public void refreshIfResumed() {
        if (isResumed()) {
            needsRefresh = true;
            startRefreshing();
        }
    }

    /**
     * Acts only when a favorite was added. It updates the model and publishes action 5, which
     * postObserver turns into an adapter update for every row with that tid.
     */
    protected void onFavoriteSuccess(PostModel postModel, boolean isFavorite) {
        if (!isFavorite) {
            //本地数据结构更新
            ToastUtils.show(R.string.favorite_success, getContext());
            postModel.action = 5;
            postModel.mPost.setIs_collect(PostFavoriteState.FAVORITE);
            PostEventBus.getInstance().publish(postModel);
        }
    }

    protected void requestFavorite(PostModel postModel, boolean isFavorite) {
        // The post id and token are set on the shared builder just before favoritePost reads them.
        repository.setPostId(postModel.mPost.getTid()).setToken(UserProfile.getInstance().getNetToken());
        compositeSubscription.add(Single.fromObservable(repository.favoritePost(isFavorite))
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(
                        httpResp -> onFavoriteResult(postModel, isFavorite, httpResp),
                        throwable -> { }));
    }

    protected @Nullable
    Observable<HttpResp<List<Post>>> requestExtra() {
        return null;
    }

    /**
     * Request for list type 1, the list that gets the banner row.
     */
    private Observable<HttpResp<List<Post>>> requestFeatured() {
        applyPaging();
        return repository.fetchTopicIndexPosts();
    }

    /**
     * Request for list type 0. loadData calls it only while logged in.
     */
    private Observable<HttpResp<List<Post>>> requestFollowed() {
        // 应用分页参数
        applyPaging();
        return repository.fetchAttentionPosts();
    }


    @Override
    public void onLogin() {
        // Ignored until lazyLoad has run. Example: a logout, which clears loggedIn, followed by a
        // login triggers a forced refresh; a login event while loggedIn is still true from
        // initData only clears the flag.
        logger.log("login ==" + lazyLoaded);
        if (!lazyLoaded) {
            return;
        }
        if (!loggedIn) {
            needsRefresh = true;
            startRefreshing();
        } else {
            loggedIn = false;
            logger.log("login ==数据已加载");
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        setLoadingVisible(true);
        loadData(0);
    }

    protected void onPullRefresh() {
        // Skips the reload when timeout 1 reports false and at least 3 rows are shown, and just
        // stops the indicator. With fewer than 3 rows every pull reloads.
        if (!timeoutTracker.checkTimeout(1) && adapter.getDataCount() >= 3) {
            logger.log("不触发动作");
            if (refreshLayout != null) {
                refreshLayout.stopRefreshing();
            }
            return;
        }
        resetPaging();
        if (needsRefresh) {
            needsRefresh = false;
            loadData(3);
        } else {
            loadData(1);
        }
    }

    /**
     * Resets timeout 1 and starts the layout's refresh indicator; a null layout, before
     * bindContentView, skips only the indicator.
     */
    protected void startRefreshing() {
        timeoutTracker.resetTimeout(1);
        if (refreshLayout != null) {
            refreshLayout.startRefresh();
        }
    }

    protected void stopRefreshing() {
        if (null != refreshLayout) refreshLayout.stopRefreshing();
    }

    /**
     * Applies rows by who code: 0 and 1 replace all rows, 2 appends, and 3 replaces through a
     * diff. Case 0 also checks timeout 1 first. Unknown codes drop the rows.
     */
    protected void dispatchItems(@NonNull List<PostModel> items, int who) {
        switch (who) {
            case 0: {
                timeoutTracker.checkTimeout(1);
                adapter.setItems(items);
                break;
            }
            case 3: {
                adapter.setItemsWithDiff(items, true);
                break;
            }
            case 2: {
                adapter.appendItems(items);
                break;
            }
            case 1: {
                adapter.setItems(items);
                break;
            }
        }
    }

    protected int getListType() {
        // Default -1 matches no case in loadData, so a subclass must override this to get any
        // posts.
        return -1;
    }

    @Override
    public void onCommentSpanClick(String userId, String nickName, String postId, String authorId) {
        // A missing user id or nickname opens the post's comments, after login if needed.
        // Otherwise the named user's detail opens with a null token.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(nickName)) {
            if (!UserProfile.getInstance().isLoggedIn()) {
                LoginActivity.start(getContext());
            } else {
                CommentActivity.start(getContext(), postId, authorId);
            }
        } else {
            DetailActivity.start(getContext(), null, userId, nickName);
        }
    }

    @Override
    protected void initData() {
        loggedIn = UserProfile.getInstance().isLoggedIn();
        repositoryFactory = new FeaturedRepository(RetrofitClient.getInstance());
        repository = repositoryFactory.getPostRequest();
        adapter = new PostDetailAdapter(getActivity(), listView, getListType());
        adapter.setListener(this);
        adapter.setHideMoreButton(true);
        adapter.setLoadListener(this);
        adapter.setFollowDisabled(getListType() == 0);
        listView.setItemAnimator(null);
        if (pool != null) {
            listView.setRecycledViewPool(pool);
        }
        listView.setAdapter(adapter);
        // Every pull gesture goes through onPullRefresh, which may throttle it.
        refreshLayout.setPullRefreshEvent(() -> onPullRefresh());

        //添加监听
        unregisterCommentObserver();
        unregisterPostObserver();
        PostEventBus.getInstance().
                getPostEvents().
                observeForever(postObserver);
        CommentManager.getInstance()
                .getCommentEvent()
                .observeForever(commentObserver);
        UserStatusManager.getInstance().addListener(this);
        LiveDataBus.getInstance().<String>getLiveData("post_shield_event").observeForever(postShieldObserver);
        LiveDataBus.getInstance().<TranslateBean>getLiveData("translate_event").observeForever(translateObserver);
    }

    /**
     * Lets a parent pause or resume the adapter listeners without changing visibility; it does
     * nothing before initData.
     */
    public void setAdapterResumed(boolean resumed) {
        if (adapter == null) {
            return;
        }
        if (resumed) {
            adapter.resumeListeners();
        } else {
            adapter.pauseListeners();
        }
    }

    @Override
    public void onDestroy() {
        // observeForever registrations are not tied to a lifecycle, so each one must be removed
        // here or the shared LiveData would keep this fragment alive.
        LiveDataBus.getInstance().<String>getLiveData("post_shield_event").removeObserver(postShieldObserver);
        LiveDataBus.getInstance().<TranslateBean>getLiveData("translate_event").removeObserver(translateObserver);
        unregisterCommentObserver();
        unregisterPostObserver();
        logger.log("onDestroy============");
        UserStatusManager.getInstance().removeListener(this);
        if (null != adapter) {
            adapter.releaseResources();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The list view is released after the base teardown; onPause and onResume only pause and
        // resume it.
        super.onDestroyView();
        if (listView != null) {
            listView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listView != null) {
            listView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.log("onResume============" + getClass().getSimpleName());
        if (listView != null) {
            listView.resume();
        }
    }
}
