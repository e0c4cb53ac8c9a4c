/*
 * Shows the fans of one user. The base list fragment supplies the list handling and the presenter;
 * this subclass only sets the toolbar title, supplies the fetchIndex request and opens a fan's
 * detail page when a fan is selected.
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
 * 粉丝列表
 */

public class FansListFragment extends UserContextListFragment {

    /**
     * Puts the uid in the fragment arguments under "args_uid", so it survives fragment recreation.
     */
    public static FansListFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("args_uid", uid);
        FansListFragment fragment = new FansListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.fans));
    }

    @Override
    public void onFansSelected(Fans fans) {
        // Opens the id from getFan_user_id, not getUser_id, which the follow list uses for the
        // same Fans model.
        DetailActivity.start(getContext(), UserProfile.getInstance().getNetToken(), fans.getFan_user_id(), fans.getNick());
    }

    @Override
    protected @NonNull Observable<HttpResp<List<Fans>>> createFansRequest() {
        return presenter.fetchIndex();
    }
}
