/*
 * Receives either a loaded splash ad or notice that none is available.
 */
package com.melvivan.module.home.presenter;

import com.melvivan.entities.AdRespData;

import mvp.BaseView;

public interface SplashAdView extends BaseView {
    void onAdLoaded(AdRespData.AdData adData);

    void onAdUnavailable();
}
