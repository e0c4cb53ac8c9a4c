package com.melvivan.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.config.ServerConfig;
import app.user.UserProfile;
import app.voicecall.VoiceCallManager;
import backend.AccountRoutes;
import backend.BackendServer;
import backend.TeamRoutes;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The Team tab opens the join screen, and a room number typed there joins that room. */
@RunWith(RobolectricTestRunner.class)
public class TeamTabTest {
    private static BackendServer server;
    private static TeamRoutes team;
    private static final OkHttpClient http = new OkHttpClient();

    /** The Team page as HomeFragment's pager holds it. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.act_home_container);
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_home_container, TeamFragment.newInstance(null), "team").commitNow();
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        AccountRoutes.register(server);
        team = TeamRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // What LoginManager2 does after a login: the session holds the new token.
        java.lang.reflect.Method setSession = UserProfile.class.getDeclaredMethod("setSession", String.class, String.class);
        setSession.setAccessible(true);
        setSession.invoke(UserProfile.getInstance(), login("rider-" + System.nanoTime()), "0");
    }

    private static JsonObject post(String path, FormBody form) throws Exception {
        Request request = new Request.Builder().url(ServerConfig.getV5Base() + path).post(form).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** A third-party login (Facebook, type 6) makes the account on first use; returns its token. */
    private static String login(String openId) throws Exception {
        return post("user/Login/login", new FormBody.Builder().add("loginType", "6").add("uuid", openId).build())
                .getAsJsonObject("data").get("token").getAsString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void typeCode(ViewGroup enterView, String code) {
        for (int i = 0; i < enterView.getChildCount(); i++) {
            View child = enterView.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setText(code);
                return;
            }
        }
    }

    @Test
    public void teamTabAddOpensTheJoinScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(R.id.add_team_iv).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(JoinTeamVerifyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void roomNumberTypedOnTheJoinScreenJoinsThatRoom() throws Exception {
        String friendToken = login("friend-" + System.nanoTime());
        String code = post("ChatRoom/token", new FormBody.Builder().add("token", friendToken).build())
                .getAsJsonObject("data").get("channel_name").getAsString();
        ActivityController<JoinTeamVerifyActivity> screen = Robolectric.buildActivity(JoinTeamVerifyActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        typeCode(screen.get().findViewById(R.id.enter_view), code);
        waitFor(() -> screen.get().isFinishing());

        assertTrue(screen.get().isFinishing());
        assertEquals(2, team.members(code).size());
        assertEquals(code, VoiceCallManager.getInstance().getCallData().channelName);
        VoiceCallManager.getInstance().leaveRoom();
    }

    @Test
    public void unknownRoomNumberSaysItDoesNotExist() throws Exception {
        ActivityController<JoinTeamVerifyActivity> screen = Robolectric.buildActivity(JoinTeamVerifyActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        typeCode(screen.get().findViewById(R.id.enter_view), "000000");
        String expected = screen.get().getString(R.string.chat_room_num_does_not_exist);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.get().isFinishing());
    }
}
