package com.melvivan.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elnoto.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvitia.shareauth.ShareAuthPlatformType;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.util.ReflectionHelpers;

import app.config.ServerConfig;
import backend.AccountRoutes;
import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The Facebook merge screen signs in to Facebook and merges that login into the account. */
@RunWith(RobolectricTestRunner.class)
public class MergeFbAccountActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        AccountRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
        // FunService does this at the app's start; the system then reports the network it has.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkStatus.getInstance().init(RuntimeEnvironment.getApplication());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject login(int type, String openId) throws Exception {
        Request request = new Request.Builder().url(ServerConfig.getV5Base() + "user/Login/login")
                .post(new FormBody.Builder().add("loginType", String.valueOf(type)).add("uuid", openId).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    @Test
    public void facebookSignInIsMergedIntoTheAccount() throws Exception {
        String userId = login(6, "sina-rider").get("user_id").getAsString();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MergeFbAccountActivity.class)
                .putExtra("curr_user_ids", userId).putExtra("login_action", true);
        MergeFbAccountActivity screen = Robolectric.buildActivity(MergeFbAccountActivity.class, start).setup().get();

        screen.findViewById(R.id.login_fb_tv).performClick();
        Intent auth = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThirdPlatformActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("login_auth", auth.getAction());
        assertEquals(ShareAuthPlatformType.Facebook.getKey(), auth.getIntExtra("SHARE_TYPE", -1));

        // What ThirdPlatformActivity sends once Facebook has signed the user in.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION")
                .putExtra("AUTH_OPENID_KEY", "fb-42").putExtra("AUTH_NICKNAME_KEY", "Ann"));
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("fb-42", shadowOf(screen).getResultIntent().getStringExtra("openid"));
        assertEquals(userId, login(ShareAuthPlatformType.Facebook.getKey(), "fb-42").get("user_id").getAsString());
    }

    @Test
    public void facebookSignInStillOpensWhenWifiIsLostAndMobileDataStaysUp() {
        // The phone stays on its mobile network (announced above); its Wi-Fi (net id 1) goes away.
        ConnectivityManager.NetworkCallback watcher =
                ReflectionHelpers.getField(NetworkStatus.getInstance(), "networkCallback");
        watcher.onLost(ShadowNetwork.newInstance(1));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MergeFbAccountActivity.class)
                .putExtra("curr_user_ids", "1").putExtra("login_action", true);
        MergeFbAccountActivity screen = Robolectric.buildActivity(MergeFbAccountActivity.class, start).setup().get();

        screen.findViewById(R.id.login_fb_tv).performClick();
        Intent auth = shadowOf(screen).getNextStartedActivity();
        assertNotNull(auth);
        assertEquals(ThirdPlatformActivity.class.getName(), auth.getComponent().getClassName());
    }
}
