package com.melvivan.module.community;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.model.HttpResp;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.adpater.UserPostDetailAdapter;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.data.UserPostDetailItem;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.module.community.http.user.model.PostSummary;
import com.melvivan.module.community.http.user.model.UserPostDetail;
import com.melvivan.module.community.manager.FollowManager;
import com.melvivan.module.community.manager.PostEventBus;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.CommonSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.community.UserPostPresenter;
import app.net.base.RetrofitClient;
import community.post.UserPostRepository;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A rider's community page (opened from an avatar or a nick): the rider's header (followers,
 * followed, saved and like counts, follow button), the number of posts, then the posts, three to
 * a row, page by page.
 */
public class UserPostDetailFragment extends BaseFragment implements UserPostDetailAdapter.UserPostDetailListener {
    private static final String ARG_TOKEN = "token";
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_USER_NICK = "user_nick";
    private static final int PAGE_SIZE = 18;

    private String token;
    private String userId;
    private CommonSwipeRefreshLayout refreshLayout;
    private UserPostDetailAdapter adapter;
    private UserPostPresenter presenter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private int page = 1;
    private String lastTid;
    private UserPostDetailItem header;

    public static UserPostDetailFragment newInstance(String token, String userId, String userNick) {
        UserPostDetailFragment fragment = new UserPostDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TOKEN, token);
        args.putString(ARG_USER_ID, userId);
        args.putString(ARG_USER_NICK, userNick);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_cm_detail;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            token = args.getString(ARG_TOKEN);
            userId = args.getString(ARG_USER_ID);
        }
        refreshLayout = customFindViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = refreshLayout.getRecyclerView();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserPostDetailAdapter(getContext(), recyclerView);
        adapter.configureSpanSize(layoutManager);
        adapter.setListener(this);
        adapter.setLoadListener(this::loadMore);
        recyclerView.setAdapter(adapter);
        refreshLayout.setPullRefreshEvent(this::refresh);
    }

    @Override
    protected void initData() {
        presenter = new UserPostRepository(RetrofitClient.getInstance()).getPostRepository();
        PostEventBus.getInstance().getPostEvents().observe(this, this::onPostEvent);
        refresh();
    }

    private void onPostEvent(@Nullable PostModel model) {
        if (model == null || adapter == null) {
            return;
        }
        if (model.action == 1) {
            adapter.onPostFollowChanged(model);
        } else if (model.action == 5) {
            adapter.onPostFavoriteChanged(model);
        }
    }

    /** Loads the header and the first page of posts again. */
    private void refresh() {
        page = 1;
        lastTid = null;
        presenter.setUid(userId).setPage(page).setPageSize(PAGE_SIZE).setStartId("").setToken(token);
        disposables.add(Single.fromObservable(presenter.fetchPostDetail())
                .zipWith(Single.fromObservable(presenter.fetchPostList()), this::firstPage)
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(items -> {
                    refreshLayout.stopRefreshing();
                    adapter.setItems(items);
                    adapter.setLoadState(1);
                }, e -> refreshLayout.stopRefreshing()));
    }

    private List<UserPostDetailItem> firstPage(HttpResp<UserPostDetail> detail, HttpResp<List<PostSummary>> posts) {
        List<UserPostDetailItem> items = new ArrayList<>();
        if (!detail.isSuccessful() || detail.getData() == null) {
            return items;
        }
        header = new UserPostDetailItem();
        header.mUserPostDetail = detail.getData();
        items.add(header);
        List<UserPostDetailItem> postItems = toItems(posts);
        UserPostDetailItem count = new UserPostDetailItem();
        count.postCount = postItems.size();
        items.add(count);
        items.addAll(postItems);
        return items;
    }

    private List<UserPostDetailItem> toItems(HttpResp<List<PostSummary>> posts) {
        List<UserPostDetailItem> items = new ArrayList<>();
        if (posts.isSuccessful() && posts.getData() != null) {
            for (PostSummary summary : posts.getData()) {
                UserPostDetailItem item = new UserPostDetailItem();
                item.mPostSummary = summary;
                items.add(item);
                lastTid = summary.getTid();
            }
        }
        return items;
    }

    private void loadMore() {
        page++;
        presenter.setPage(page).setStartId(lastTid == null ? "" : lastTid);
        disposables.add(Single.fromObservable(presenter.fetchPostList())
                .map(this::toItems)
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(items -> {
                    adapter.appendPosts(items);
                    adapter.setLoadState(items.size() < PAGE_SIZE ? 4 : 1);
                }, e -> adapter.setLoadState(3)));
    }

    /** One of the listed posts was deleted; its likes leave the header total. */
    public void onPostDeleted(String tid, long likeNum) {
        if (adapter != null) {
            adapter.removePost(tid, likeNum);
        }
    }

    /** The rider's saved count changed elsewhere (postId is the post saved or taken out). */
    public void updateFavoriteCount(String postId, long favoriteCount) {
        if (adapter != null && header != null && header.mUserPostDetail != null) {
            header.mUserPostDetail.setCollect(favoriteCount);
            adapter.notifyItemChanged(0, "update_favorite");
        }
    }

    @Override
    public void onPostItemClick(UserPostDetailItem postDetail, int adapterPosition) {
        PostSummary summary = postDetail.mPostSummary;
        if (summary != null && getActivity() instanceof DetailActivity && summary.getType() != null) {
            ((DetailActivity) getActivity()).showPostDetailById(summary.getTid(), summary.getType().getRawValue());
        }
    }

    @Override
    public void onFollowButtonClick(UserPostDetailItem postDetail, int position, boolean needFollow) {
        UserPostDetail detail = postDetail.mUserPostDetail;
        if (detail == null || TextUtils.isEmpty(detail.getUser_id())) {
            return;
        }
        // needFollow true comes from the "follow" button, false from the "following" button.
        PostModel model = new PostModel();
        Post post = new Post();
        post.setUser_id(detail.getUser_id());
        post.setIs_follow(detail.getIs_follow());
        model.mPost = post;
        FollowManager.getInstance().toggleFollow(model);
    }

    @Override
    public void onFansListClick(String userId) {
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).showFansList(userId);
        }
    }

    @Override
    public void onFavoriteListClick() {
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).showFavoriteList();
        }
    }

    @Override
    public void onFollowListClick(String userId) {
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).showFollowList(userId);
        }
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}
