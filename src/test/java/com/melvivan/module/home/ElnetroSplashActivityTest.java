package com.melvivan.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.melvivan.widget.dialog.PrivacyAgreementDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.config.ServerConfig;
import app.pref.SafetySettings;
import backend.BackendServer;
import backend.CoreRoutes;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import start.HostNetwork;

/** The launcher shows the logo, then the privacy dialog; agreeing goes on to Home. */
@RunWith(RobolectricTestRunner.class)
public class ElnetroSplashActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private ElnetroSplashActivity launchAndWaitForPrivacy() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ElnetroSplashActivity splash = Robolectric.buildActivity(ElnetroSplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    private static PrivacyAgreementDialogFragment privacy(ElnetroSplashActivity splash) {
        Fragment f = splash.getSupportFragmentManager().findFragmentByTag("PrivacyAgreementDialogFragment");
        return (PrivacyAgreementDialogFragment) f;
    }

    @Test
    public void agreeingRecordsConsentAndOpensHome() {
        ElnetroSplashActivity splash = launchAndWaitForPrivacy();
        PrivacyAgreementDialogFragment dialog = privacy(splash);
        dialog.getView().findViewById(R.id.pv_agree_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SafetySettings.getInstance().isPrivacyAgreementEnabled());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningClosesTheApp() {
        ElnetroSplashActivity splash = launchAndWaitForPrivacy();
        privacy(splash).getView().findViewById(R.id.pv_cancel_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        assertTrue(SafetySettings.getInstance().isPrivacyAgreementEnabled());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aPublishedAdCountsDownToHome() throws Exception {
        SafetySettings.getInstance().setPrivacyAgreementEnabled(false);
        CoreRoutes.publishSplashAd(server, "http://127.0.0.1:1/ad.png", "https://example.org/ride", null);
        HostNetwork.connectWifi();
        // The ad is asked for on the io scheduler while the logo animates: here in place.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ElnetroSplashActivity splash = Robolectric.buildActivity(ElnetroSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.findViewById(R.id.countdown_time_tv) != null);
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsEachTabGuideOnlyOnce() {
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent guide = shadowOf(first).getNextStartedActivity();
        assertEquals(FuncGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getIntExtra("KEY_IMAGE_RES_ID", -1) != -1);

        FuncGuideActivity shown = Robolectric.buildActivity(FuncGuideActivity.class, guide).setup().get();
        shown.findViewById(R.id.act_func_guide_bg_iv).performClick();
        assertTrue(shown.isFinishing());

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Intent next; (next = shadowOf(second).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() != null
                    && FuncGuideActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }
}
