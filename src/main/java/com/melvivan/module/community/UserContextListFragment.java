/*
 * Loads a user list page by page into a RecyclerView and leaves the actual request to subclasses
 * through createFansRequest(). The first page is fetched from lazyLoad(), and later pages are
 * fetched when the adapter asks for more. Both paths go through loadFans(), which fills the shared
 * presenter with page, uid, status, page size and cursor, then subscribes to the subclass's
 * request. onFansLoaded() replaces or appends rows, moves the cursor, advances the inherited page
 * counter on a full page and sets the adapter's load state.
 */
package com.melvivan.module.community;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.community.repository.FeaturedRepository;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.adpater.UserContextListAdapter;
import com.melvivan.module.community.http.user.model.Fans;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import app.net.base.RetrofitClient;

import community.post.UserPostRepository;

import app.community.UserPostPresenter;

import app.community.request.PostRequest2;

import app.user.UserProfile;

/**
 * 分页加载的用户列表
 */

public abstract class UserContextListFragment extends CommListFragment implements UserContextListAdapter.OnFansActionListener {
    /**
     * Created in initData() with sourceType == 1 as its flag; it calls back into this fragment for
     * load-more and fan actions.
     */
    protected UserContextListAdapter fansAdapter;
    protected UserPostPresenter presenter;
    protected PostRequest2 postRequest;

    protected String uid;
    /**
     * Sent to the presenter as the status filter and compared with 1 for the adapter flag; it
     * keeps Java's default 0 until assigned.
     */
    protected int sourceType;

    @Override
    protected void backClick() {
        // Inside DetailActivity, a back press closes the sub-page shown over the root page instead
        // of taking the default back handling.
        FragmentActivity activity = getActivity();
        if (activity instanceof DetailActivity) {
            ((DetailActivity) activity).popBackStackIfNeeded();
        } else {
            super.backClick();
        }
    }

    @Override
    protected void initOnAttach() {
        Bundle args = getArguments();
        // Without arguments uid stays null; with arguments but no uid key it becomes an empty
        // string.
        if (args != null) {
            uid = args.getString("args_uid", "");
        }
    }

    @Override
    public void onFansSelected(Fans fans) {
    }

    @Override
    public void onCancelShield(Fans fans) {
    }

    @Override
    protected void initData() {
        super.initData();
        fansAdapter = new UserContextListAdapter(getContext(), recyclerView, sourceType == 1);
        recyclerView.setAdapter(fansAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fansAdapter.setLoadListener(() -> onLoadMore());
        fansAdapter.setListener(this);
        recyclerView.setAdapter(fansAdapter);
        presenter = new UserPostRepository(RetrofitClient.getInstance()).getPostRepository();
        postRequest = new FeaturedRepository(RetrofitClient.getInstance()).buildRequest();
        // The loading indicator stays on until the first response or error hides it.
        setLoadingVisible(true);
    }

    @NonNull
    protected abstract Observable<HttpResp<List<Fans>>> createFansRequest();

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        loadFans(false);
    }

    private void onLoadMore() {
        loadFans(true);
    }

    private void onFansLoaded(boolean isLoadMore, HttpResp<List<Fans>> resp) throws Exception {
        setLoadingVisible(false);
        // A null or unsuccessful response sets load state 3, the same state a thrown error sets in
        // onFansLoadError().
        if (resp == null || !resp.isSuccessful()) {
            fansAdapter.setLoadState(3);
        } else {
            List<Fans> list = resp.getData();
            if (list != null && list.size() > 0) {
                updateFans(list, isLoadMore);
                // A full page of 20, the page size sent in loadFans(), means more rows may follow:
                // 20 rows advance the page and set state 1, while 7 rows set state 4 and leave the
                // page unchanged.
                if (20 <= list.size()) {
                    incrementPage();
                    fansAdapter.setLoadState(1);
                } else {
                    // 没有更多数据啦
                    fansAdapter.setLoadState(4);
                }
            } else {
                // An empty first page calls the onEmptyResult() hook; an empty load-more page only
                // ends paging.
                if (!isLoadMore) {
                    onEmptyResult();
                }
                // 没有更多数据啦
                fansAdapter.setLoadState(4);
            }
        }
    }

    protected void onEmptyResult() {

    }

    private void onFansLoadError(Throwable e) throws Exception {
        setLoadingVisible(false);
        fansAdapter.setLoadState(3);
    }

    private void loadFans(boolean isLoadMore) {
        // The presenter is set up before createFansRequest() is called, so a subclass that builds
        // its request from the presenter sees the current page, cursor and token.
        presenter.setPage(page)
                .setUid(uid)
                .setStatus(sourceType)
                .setPageSize(20)
                .setStartId(cursor)
                .setToken(UserProfile.getInstance().getNetToken());
        // Single.fromObservable takes the one emitted response, the transformer applies the shared
        // schedulers, and errors go to onFansLoadError().
        compositeSubscription.add(Single.fromObservable(createFansRequest())
            .compose(new GenericSchedulersSingleTransformer<>())
            .subscribe(resp -> onFansLoaded(isLoadMore, resp), this::onFansLoadError));
    }

    private void updateFans(List<Fans> list, boolean isLoadMore) {
        if (list.size() > 0) {
            // The cursor is the fid of the last row when ascending and of the first row otherwise:
            // fids [30, 31, 32] give 32 ascending and 30 descending.
            if (this.ascending) {
                this.cursor = list.get(list.size() - 1).getFid();
            } else {
                this.cursor = list.get(0).getFid();
            }
        }
        // The first load replaces all rows; a load-more page is appended to them.
        if (isLoadMore) {
            fansAdapter.addFans(list);
        } else {
            fansAdapter.setFans(list);
        }
    }

}
