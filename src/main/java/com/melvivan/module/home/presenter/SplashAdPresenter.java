/*
 * Fetches a splash ad each time loadSplashAd is called and reports the outcome to the attached
 * SplashAdView. The request is wrapped as a Single, run on the schedulers set by the transformer,
 * and tracked in a CompositeDisposable that detach disposes, so late results stop reaching a
 * released view.
 */
package com.melvivan.module.home.presenter;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.AdApi;
import com.melvivan.entities.AdRespData;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Single;

import mvp.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class SplashAdPresenter extends BasePresenter<SplashAdView> {
    private final AdApi adApi;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SplashAdPresenter() {
        adApi = new AdApi(CommHttp.getHttpHostV4());
    }

    private void handleAdError(Throwable throwable) throws Exception {
        if (isViewAttached()) getView().onAdUnavailable();
    }

    private void handleAdResponse(AdRespData adRespData) throws Exception {
        // Only code 0 with non-null data counts as an ad; any other code, or a null payload, goes
        // to onAdUnavailable.
        if (adRespData.getCode() != 0) {
            if (isViewAttached()) getView().onAdUnavailable();
            return;
        }
        AdRespData.AdData ad = adRespData.getData();
        if (ad != null) {
            if (isViewAttached()) getView().onAdLoaded(ad);
        } else {
            if (isViewAttached()) getView().onAdUnavailable();
        }
    }

    @Override
    public void detach() {
        // Disposed before super.detach so no pending callback reaches the view; a disposed
        // CompositeDisposable also disposes anything added later straight away.
        disposables.dispose();
        super.detach();
    }

    public void loadSplashAd() {
        // fromObservable fails if the call emits nothing or more than one item, and those failures
        // reach handleAdError like network errors.
        disposables.add(Single.fromObservable(adApi.getSplashAdRequest()
                .loadAd())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(this::handleAdResponse, this::handleAdError));
    }
}
