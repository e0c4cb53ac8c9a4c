package com.melvivan.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.module.home.HomeActivity;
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

/** Me › Settings › Version offers the release Home's check found, or says the app is up to date. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionUpdateActivityTest {
    private BackendServer server;
    private String baseUrl;
    private final boolean googlePlay = AppFlags.isGooglePlay;

    @Before
    public void setUp() throws Exception {
        server = CoreRoutes.register(new BackendServer());
        baseUrl = server.start();
        ServerConfig.setBaseUrl(baseUrl);
        HostNetwork.connectWifi();
        DownloadApkService.isDownloading = false;
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
        AppFlags.isGooglePlay = googlePlay;
    }

    /** The first screen of the given class the activity started, skipping others (the tab guides). */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** From Home: Me › Settings › Version, the screen returned set up. */
    private static AppVersionUpdateActivity openVersionScreen(HomeActivity home) {
        home.findViewById(R.id.me_setting_rl).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(home, SettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_check_update_rl).performClick();
        return Robolectric.buildActivity(AppVersionUpdateActivity.class, started(settings, AppVersionUpdateActivity.class)).setup().get();
    }

    /** A build outside Google Play downloads the APK itself (a Play build opens its store page). */
    @Test
    public void aNewerReleaseFoundAtHomeIsDownloadedFromTheVersionScreen() throws Exception {
        AppFlags.isGooglePlay = false;
        CoreRoutes.publishRelease(server, "1.2", "0.9", "Faster sync", "APK");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View dot = home.findViewById(R.id.new_version_point_iv);
        for (int i = 0; i < 800 && dot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(View.VISIBLE, dot.getVisibility());

        AppVersionUpdateActivity screen = openVersionScreen(home);
        TextView update = screen.findViewById(R.id.check_version_update_tv);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();

        Intent download;
        do { // Home started its own services first.
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download != null && !DownloadApkService.class.getName().equals(download.getComponent().getClassName()));
        assertNotNull(download);
        assertEquals(baseUrl + "/download/elnetro-1.2.apk", download.getStringExtra("KEY_DOWNLOAD_APP_URL"));
        assertFalse(update.isEnabled());
    }

    @Test
    public void withNoNewerReleaseTheVersionScreenSaysTheAppIsUpToDate() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppVersionUpdateActivity screen = openVersionScreen(home);
        assertEquals(View.GONE, screen.findViewById(R.id.check_version_update_tv).getVisibility());
        assertEquals(screen.getString(R.string.app_version_is_latest),
                ((TextView) screen.findViewById(R.id.app_version_des_tv)).getText().toString());
    }
}
