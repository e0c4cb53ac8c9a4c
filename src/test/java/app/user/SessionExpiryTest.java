package app.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvivan.module.me.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfig;
import app.net.ApiCallback;
import app.remote.UserApi2;
import backend.AccountRoutes;
import backend.BackendServer;

/** Session expiry: from the app's start, an answer "token invalid" (104) leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        AccountRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    @Test
    public void anEndedSessionOpensLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> failures = new ArrayList<>();
        UserApi2.getInstance().getUserInfo("ended-token", "1.0", "en", new ApiCallback() {
            @Override
            public void handleFailure(Exception error, int failureCode) {
                failures.add(failureCode);
            }

            @Override
            public void handleSuccess(String result, JSONObject jsonObject, int code) {
                failures.add(0);
            }
        });
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, failures.size());
    }
}
