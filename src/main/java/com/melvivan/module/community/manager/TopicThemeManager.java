/*
 * Fetches the topic theme list once and keeps it in a LiveData for observers. loadThemes skips the
 * request while a list is already held. A failed response, null data or an error leaves the value
 * null, so a later call tries again. Errors are dropped and the subscription is not kept, so the
 * request cannot be cancelled.
 */
package com.melvivan.module.community.manager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.community.request.TopicThemeRequest;
import app.net.base.RetrofitClient;
import app.user.UserProfile;

import app.community.repository.FeaturedRepository;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.http.topic.model.TopicTheme;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Single;

import java.util.List;

/**
 * 话题分类管理
 */
public final class TopicThemeManager {
    private static final class TopicThemeManagerHolder {
        static final TopicThemeManager instance = new TopicThemeManager();
    }

    /**
     * Null until the first successful load.
     */
    private final MutableLiveData<List<TopicTheme>> topicThemes = new MutableLiveData<>();

    public static TopicThemeManager getInstance() {
        return TopicThemeManagerHolder.instance;
    }

    private TopicThemeManager() {

    }

    private void onThemesResult(HttpResp<List<TopicTheme>> resp) throws Exception {
        if (resp.isSuccessful()) {
            List<TopicTheme> themes = resp.getData();
            if (themes != null) {
                topicThemes.setValue(themes);
            }
        }
    }

    public void loadThemes() {
        // An empty list that is already held still counts as loaded.
        if (topicThemes.getValue() != null) return;
        FeaturedRepository repository = new FeaturedRepository(RetrofitClient.getInstance());
        TopicThemeRequest request = (TopicThemeRequest) repository.createTopicThemeRequest().setToken(UserProfile.getInstance().getNetToken());
        Single.fromObservable(request.fetchThemeList())
                .compose(new GenericSchedulersSingleTransformer<HttpResp<List<TopicTheme>>>())
                .subscribe(this::onThemesResult, err -> {});
    }

    public LiveData<List<TopicTheme>> getThemes() {
        return topicThemes;
    }
}
