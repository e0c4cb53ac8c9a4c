package com.melvivan.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.elnoto.R;
import com.melvivan.servers.DownloadApkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.config.AppFlags;
import app.config.ServerConfig;
import backend.BackendServer;
import backend.CoreRoutes;
import start.HostNetwork;

/** The update prompts Home shows after its version check, tapped (a build outside Google Play). */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateDialogTest {
    private BackendServer server;
    private String baseUrl;
    private final boolean googlePlay = AppFlags.isGooglePlay;

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        baseUrl = server.start();
        ServerConfig.setBaseUrl(baseUrl);
        HostNetwork.connectWifi();
        AppFlags.isGooglePlay = false;
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
        AppFlags.isGooglePlay = googlePlay;
    }

    private static DialogFragment waitForDialog(HomeActivity home, String tag) throws InterruptedException {
        DialogFragment dialog = null;
        for (int i = 0; i < 800 && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        }
        assertNotNull(tag + " not shown", dialog);
        return dialog;
    }

    @Test
    public void anAcceptedUpdateIsDownloaded() throws Exception {
        CoreRoutes.publishRelease(server, "1.2", "0.9", "Faster sync", "APK");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DialogFragment dialog = waitForDialog(home, "UpdateAppDialogFragment");
        dialog.requireView().findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent download;
        do { // Home started its own services first.
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download != null && !DownloadApkService.class.getName().equals(download.getComponent().getClassName()));
        assertNotNull(download);
        assertEquals(baseUrl + "/download/elnetro-1.2.apk", download.getStringExtra("KEY_DOWNLOAD_APP_URL"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aForcedUpdateOpensItsDownloadLinkAndClosesHome() throws Exception {
        CoreRoutes.publishRelease(server, "1.2", "1.1", "Safer rides", "APK");
        // A browser is installed to open the link.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        DialogFragment dialog = waitForDialog(home, "ForceUpdateDialogFragment");
        dialog.requireView().findViewById(R.id.frag_dialog_update_tv).performClick();

        Intent next;
        do { // skips the tab guides
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !Intent.ACTION_VIEW.equals(next.getAction()));
        assertNotNull(next);
        assertEquals(Uri.parse(baseUrl + "/download/elnetro-1.2.apk"), next.getData());
        assertTrue(home.isFinishing());
    }
}
