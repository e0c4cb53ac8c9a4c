package com.melvivan.module.community;

import app.community.request.AdRequest;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.PostAdData;

import io.reactivex.Observable;

import app.user.UserProfile;

import java.util.List;

public class FeaturedFragment extends BaseListCommunityFragment {

    public static FeaturedFragment newInstance() {
        return new FeaturedFragment();
    }

    @Override
    protected int getListType() {
        // 1 is this list's type code.
        return 1;
    }

    @Override
    protected Observable<HttpResp<List<PostAdData>>> requestAds(int who) {
        // Ads are fetched for every load except load more (2), and only when a request factory exists.
        // Otherwise an empty response is returned.
        if (2 != who && repositoryFactory != null) {
            AdRequest request = repositoryFactory.createRequest();
            request.setToken(UserProfile.getInstance().getNetToken());
            return request.fetchAdList();
        }
        return Observable.just(new HttpResp<>());
    }

    @Override
    protected void initOnAttach() {
        super.initOnAttach();
        // Set after super so this list's order is not overwritten.
        ascending = false;
    }
}
