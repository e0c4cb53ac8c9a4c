package com.melvivan.module.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elnoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.config.ServerConfig;
import app.pref.SharedPrefs;
import backend.BackendServer;
import backend.CoreRoutes;
import start.HostNetwork;

/** Home checks the app version on the server a few seconds after it opens (installed: 1.0). */
@RunWith(RobolectricTestRunner.class)
public class HomeVersionCheckTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
        HostNetwork.connectWifi();
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    /**
     * Opens Home and lets the delayed check run on the stand-in until Home has its answer (the Me
     * tab's new-version dot or a dialog shows); returns the dialog with the given tag, or null.
     */
    private Fragment openHomeAndWaitFor(String tag) throws InterruptedException {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View dot = home.findViewById(R.id.new_version_point_iv);
        Fragment dialog = null;
        // The check is scheduled from WorkManager's own thread: the main looper's clock is moved
        // on in steps while it runs.
        for (int i = 0; i < 800 && dialog == null && dot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            dialog = home.getSupportFragmentManager().findFragmentByTag(tag);
        }
        shadowOf(Looper.getMainLooper()).idle();
        dialog = home.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("no answer to the version check", dialog != null || dot.getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();
        return dialog;
    }

    @Test
    public void aReleaseBelowTheMinimumForcesTheUpdate() throws Exception {
        CoreRoutes.publishRelease(server, "1.2", "1.1", "Safer rides", "APK");
        Fragment dialog = openHomeAndWaitFor("ForceUpdateDialogFragment");
        assertNotNull(dialog);
        assertFalse(((androidx.fragment.app.DialogFragment) dialog).isCancelable());
    }

    @Test
    public void anOptionalUpdateIsOfferedUnlessItsVersionWasIgnored() throws Exception {
        CoreRoutes.publishRelease(server, "1.2", "0.9", "Faster sync", "APK");
        assertTrue(openHomeAndWaitFor("UpdateAppDialogFragment") != null);

        SharedPrefs.putLong(RuntimeEnvironment.getApplication(), "KEY_IGNORE_CURR_NEW_APP_VERSION", 12L);
        assertNull(openHomeAndWaitFor("UpdateAppDialogFragment"));
    }
}
