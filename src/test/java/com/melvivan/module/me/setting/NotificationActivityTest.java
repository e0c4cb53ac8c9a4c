package com.melvivan.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.model.AccountParam;
import com.melvivan.model.PushItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ServerConfig;
import app.push.PushManager;
import app.user.ImSessionManager;
import com.melvivan.broadcast.NetworkStatus;
import app.user.UserProfile;
import backend.AccountRoutes;
import backend.BackendServer;
import backend.SettingRoutes;
import start.HostNetwork;

/** Notifications: Settings › Notifications lists the server's push switches; a switch turned off is saved there. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    private BackendServer server;
    private AccountRoutes accounts;
    private SettingRoutes settings;
    private String baseUrl;
    private String token;

    @Before
    public void signIn() throws Exception {
        // As in a new process: nobody signed in, no push list loaded, no switch waiting.
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        ReflectionHelpers.setStaticField(ImSessionManager.class, "instance", null);
        ReflectionHelpers.setField(PushManager.getInstance(), "pushItems", new MutableLiveData<List<PushItem>>());
        ReflectionHelpers.setField(PushManager.getInstance(), "pushStates", null);
        ReflectionHelpers.setField(PushManager.getInstance(), "observing", false);
        server = new BackendServer();
        accounts = AccountRoutes.register(server);
        settings = SettingRoutes.register(server);
        baseUrl = server.start();
        ServerConfig.setBaseUrl(baseUrl);
        HostNetwork.connectWifi();
        // FunService watches the network from Home's start (a new process registers anew); a
        // device grants the network-state permission at install and reports the network it is on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ReflectionHelpers.setField(NetworkStatus.getInstance(), "networkCallback", null);
        NetworkStatus.getInstance().init(RuntimeEnvironment.getApplication());
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).addNetwork(network.getActiveNetwork(), network.getActiveNetworkInfo());
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onAvailable(network.getActiveNetwork());
        }
        try {
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // Initialised by the provider, as at process start.
        }
        post("user/Sms/sendCodeH5", "zone=86&mobile=13800000007");
        post("user/Register/register", "zone=86&name=13800000007&password=secret7&code=" + accounts.lastCode("8613800000007"));
        ImSessionManager.getInstance().login(new AccountParam("13800000007", "86", "secret7", "", "", 2, "1.0", "en", ""));
        waitFor(() -> UserProfile.getInstance().isLoggedIn());
        token = UserProfile.getInstance().getNetToken();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void waitFor(BooleanSupplier done) {
        long until = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Settings › Notifications, with the list laid out once the server's categories came. */
    private ActivityController<NotificationActivity> openFromSettings() {
        SettingActivity settingScreen = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settingScreen.findViewById(R.id.setting_notification_rl).performClick();
        Intent next = shadowOf(settingScreen).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, next).setup();
        RecyclerView list = controller.get().findViewById(R.id.content_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return controller;
    }

    @Test
    public void aSwitchTurnedOffIsSavedOnTheServerWhenTheScreenCloses() {
        ActivityController<NotificationActivity> screen = openFromSettings();
        RecyclerView list = screen.get().findViewById(R.id.content_rv);
        // Community: follow, comment, like; Notices: badge, system notice.
        assertEquals(7, list.getAdapter().getItemCount());
        View comments = list.getChildAt(2);
        assertTrue(comments.findViewById(R.id.item_switch_iv).isSelected());
        comments.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.getChildAt(2).findViewById(R.id.item_switch_iv).isSelected());

        screen.pause().stop().destroy();
        waitFor(() -> !settings.isPushOn(token, "comment"));
        assertFalse(settings.isPushOn(token, "comment"));
        assertTrue(settings.isPushOn(token, "follow"));
    }

    @Test
    public void aSwitchTheServerRefusesTurnsBack() throws Exception {
        ActivityController<NotificationActivity> screen = openFromSettings();
        RecyclerView list = screen.get().findViewById(R.id.content_rv);
        list.getChildAt(5).performClick();
        List<PushItem> items = PushManager.getInstance().getPushItems().getValue();
        assertEquals("false", items.get(5).mItem.getSelected());

        // The session ended on the server meanwhile: the switch can't be saved.
        post("user/Login/logout", "token=" + token);
        screen.pause().stop().destroy();
        waitFor(() -> "true".equals(items.get(5).mItem.getSelected()));
        assertEquals("true", items.get(5).mItem.getSelected());
        assertTrue(settings.isPushOn(token, "badge"));
    }
}
