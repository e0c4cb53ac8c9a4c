/*
 * Shows the follow feed and holds back pull-to-refresh until pending follow changes have been
 * uploaded through FollowManager. The fragment registers itself as a listener before calling
 * uploadAll. The refresh can happen at once or later through onFollowQueueEmpty, and each path
 * also removes the listener; onDestroy removes it as well.
 */
package com.melvivan.module.community;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.Recommend;
import com.melvivan.module.community.manager.CommentManager;
import com.melvivan.module.community.manager.FollowManager;

import io.reactivex.Observable;

import app.user.UserProfile;

import java.util.List;

public class FollowFragment extends BaseListCommunityFragment implements CommentManager.CommentChangeListener {

    public static FollowFragment newInstance() {
        return new FollowFragment();
    }

    @Override
    protected int getListType() {
        return 0;
    }

    @Override
    protected Observable<HttpResp<List<Recommend>>> requestRecommends(int who) {
        // Load more (2) gets no recommendations; an empty response is returned instead.
        if(2 == who) return Observable.just(new HttpResp<>());
        repository.setToken(UserProfile.getInstance().getNetToken());
        return repository.fetchRecommendPosts();
    }

    @Override
    protected void onPullRefresh() {
        // 先添加监听, 需要等待时由回调刷新
        FollowManager.getInstance().addListener(this);
        // uploadAll returns true when uploads are still pending, and the refresh must then wait
        // for onFollowQueueEmpty.
        boolean isWaiting = FollowManager.getInstance().uploadAll();
        if (!isWaiting) {
            // 无需等待, 移除监听并直接刷新
            FollowManager.getInstance().removeListener(this);
            super.onPullRefresh();
        }
    }

    @Override
    public void onFollowQueueEmpty() {
        // 移除监听并刷新数据
        FollowManager.getInstance().removeListener(this);
        super.onPullRefresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters in case the queue never emptied, so no refresh is triggered on a destroyed
        // fragment.
        FollowManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
