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

/** J1: the launcher shows the logo, then the privacy dialog; agreeing goes on to Home. */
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
}
