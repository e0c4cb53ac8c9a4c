package app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.entities.UserBean;
import com.melvivan.module.me.setting.SettingActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import app.config.ServerConfig;
import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import backend.BackendServer;
import backend.RidingRoutes;
import start.HostNetwork;

/**
 * Strava: Me › Settings › Sync to Strava signs in to Strava, then links the account on the
 * server; from then on rides are uploaded with their time stamps for Strava.
 */
@RunWith(RobolectricTestRunner.class)
public class StravaSyncTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        RidingRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
        HostNetwork.connectWifi();
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private static void signIn(String userId, String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "app_user_id", userId);
        SharedPrefs.putString(context, "app_net_token", token);
        UserBean bean = new UserBean();
        bean.setUserId(userId);
        bean.setNickname("Ann");
        bean.setAccount("ann@example.com");
        bean.setLoginType(3);
        RidingDatabaseManager.getInstance().insertAccount(bean);
        // A new process: the profile reads the session from preferences and the database again.
        Field instance = UserProfile.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserProfile.getInstance().initUserInfoFromDb();
    }

    @Test
    public void theSettingsRowLinksStravaOnTheServer() throws Exception {
        signIn("4242", "tok-strava");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView state = settings.findViewById(R.id.sync_strava_tv);
        assertFalse(StravaSync.getInstance().isSynced());

        settings.findViewById(R.id.setting_sync_record_strava_rl).performClick();
        Intent auth = shadowOf(settings).getNextStartedActivity();
        assertEquals(ThirdPlatformActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("login_auth", auth.getAction());

        // What the Strava sign-in screen sends back.
        settings.sendBroadcast(new Intent("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION")
                .putExtra("AUTH_TOKEN_KEY", "strava-abc").putExtra("refresh_token", "r-1"));
        for (int i = 0; i < 80 && !StravaSync.getInstance().isSynced(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(StravaSync.getInstance().isSynced());
        Map<String, String> link = RidingRoutes.stravaLink(server, "tok-strava");
        assertEquals("strava-abc", link.get("strava_token"));
        assertEquals("1", link.get("sync_strava"));
        assertEquals(settings.getString(R.string.device_connected), state.getText().toString());
    }

    @Test
    public void onlyAnActiveLinkOfTheSignedInRiderCountsAsSynced() throws Exception {
        signIn("4343", "tok-other");
        StravaSync sync = StravaSync.getInstance();
        sync.saveSyncFlag("strava-x", 1, "4343");
        assertTrue(sync.isSynced());
        sync.saveSyncFlag("strava-x", 0, "4343");
        assertFalse(sync.isSynced());
        sync.saveSyncFlag("strava-x", 1, "9999");
        assertFalse(sync.isSynced());
        sync.clearSyncFlag();
        assertFalse(sync.isSynced());
    }
}
