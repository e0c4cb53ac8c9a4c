package com.melvivan.module.home.presenter;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.melvivan.entities.AdRespData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.CoreRoutes;

/** The splash screen asks the server for its ad; no ad (or a refused request) means none. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdPresenterTest {
    private BackendServer server;
    private final List<Object> results = new ArrayList<>();

    private final SplashAdView view = new SplashAdView() {
        @Override
        public void onAdLoaded(AdRespData.AdData adData) {
            results.add(adData);
        }

        @Override
        public void onAdUnavailable() {
            results.add("none");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private Object load() throws InterruptedException {
        SplashAdPresenter presenter = new SplashAdPresenter();
        presenter.attachView(view);
        presenter.loadSplashAd();
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.detach();
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void aPublishedAdReachesTheSplashScreen() throws Exception {
        CoreRoutes.publishSplashAd(server, "http://127.0.0.1/ads/summer.gif", "http://127.0.0.1/ads/summer.html", null);

        AdRespData.AdData ad = (AdRespData.AdData) load();
        assertEquals("http://127.0.0.1/ads/summer.gif", ad.getPhotourl());
        assertEquals("http://127.0.0.1/ads/summer.html", ad.getLink());
    }

    @Test
    public void withoutAnAdTheSplashGoesOnWithoutOne() throws Exception {
        assertEquals("none", load());
    }

    @Test
    public void anAdForAnotherLanguageIsNotShown() throws Exception {
        CoreRoutes.publishSplashAd(server, "http://127.0.0.1/ads/fr.png", "http://127.0.0.1/ads/fr.html", "xx-none");
        assertEquals("none", load());
    }
}
