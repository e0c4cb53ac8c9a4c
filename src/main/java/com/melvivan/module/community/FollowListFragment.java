/*
 * Lists the users that a given user follows, reusing the base user-list fragment. It sets the
 * toolbar title, supplies fetchAttentionList as the request and opens the chosen user's detail
 * page.
 */
package com.melvivan.module.community;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.http.user.model.Fans;
import com.elnoto.R;

import io.reactivex.Observable;

import app.user.UserProfile;

import java.util.List;

/**
 * 粉丝关注列表
 */

public class FollowListFragment extends UserContextListFragment {
    /**
     * Stores the uid under the same "args_uid" key that FansListFragment uses.
     */
    public static FollowListFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("args_uid", uid);
        FollowListFragment fragment = new FollowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.cm_followed));
    }

    @Override
    public void onFansSelected(Fans fans) {
        // Opens getUser_id, whereas the fans list opens getFan_user_id; each list reads a
        // different id field of Fans.
        DetailActivity.start(getContext(), UserProfile.getInstance().getNetToken(), fans.getUser_id(), fans.getNick());
    }

    @Override
    protected @NonNull Observable<HttpResp<List<Fans>>> createFansRequest() {
        return presenter.fetchAttentionList();
    }
}
