package com.melvivan.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.model.AccountParam;
import com.melvivan.module.collectedInfo.CollectedInfoActivity;
import com.melvivan.module.home.HomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import app.config.AppFlags;
import app.config.ServerConfig;
import app.user.ImSessionManager;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import backend.AccountRoutes;
import backend.BackendServer;
import util.LanguageUtils;

/** Log out from Settings ends the session on the server too; a new language restarts Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    static BackendServer server;
    static AccountRoutes accounts;
    static String baseUrl;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new BackendServer();
        accounts = AccountRoutes.register(server);
        baseUrl = server.start();
        System.setProperty(ServerConfig.BASE_URL_PROPERTY, baseUrl);
        ServerConfig.setBaseUrl(baseUrl);
        post("user/Sms/sendCodeH5", "zone=86&mobile=13800000002");
        post("user/Register/register", "zone=86&name=13800000002&password=secret1&code="
                + accounts.lastCode("8613800000002"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** As in a new process: no signed-in profile or IM session, no earlier tap, the base URL on this server. */
    @Before
    public void newProcessState() {
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        ReflectionHelpers.setStaticField(ImSessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastDoubleClickTime", 0L);
        ServerConfig.setBaseUrl(baseUrl);
    }

    /** The variant this run was started with (a test may switch to the other). */
    @After
    public void startedVariant() {
        AppFlags.setVariant(System.getProperty(AppFlags.VARIANT_PROPERTY));
    }

    static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void waitFor(BooleanSupplier done) {
        long until = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    static void initWorkManager() {
        try {
            // As the app's WorkoutContentProvider does at process start.
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // Initialised by the provider.
        }
    }

    @Test
    public void logOutEndsTheSessionHereAndOnTheServer() throws Exception {
        initWorkManager();
        ImSessionManager.getInstance().login(new AccountParam("13800000002", "86", "secret1", "", "", 2, "1.0", "en", ""));
        waitFor(() -> UserProfile.getInstance().isLoggedIn());
        String token = UserProfile.getInstance().getNetToken();
        assertTrue(post("user/Account/info", "token=" + token).startsWith("{\"code\":0"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settings.findViewById(R.id.act_setting_exit_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CommAlertDialog");
        assertNotNull(confirm);
        confirm.requireDialog().findViewById(R.id.positive_tv).performClick();
        waitFor(() -> post2("user/Account/info", "token=" + token).contains("\"code\":" + AccountRoutes.TOKEN_INVALID));

        assertTrue(settings.isFinishing());
        assertFalse(UserProfile.getInstance().isLoggedIn());
        assertTrue(post("user/Account/info", "token=" + token).contains("\"code\":" + AccountRoutes.TOKEN_INVALID));
    }

    private static String post2(String path, String form) {
        try {
            return post(path, form);
        } catch (IOException e) {
            return "";
        }
    }

    @Test
    public void collectedInfoListsWhatSigningInCollected() {
        initWorkManager();
        ImSessionManager.getInstance().login(new AccountParam("13800000002", "86", "secret1", "", "", 2, "1.0", "en", ""));
        waitFor(() -> UserProfile.getInstance().isLoggedIn());

        // The list is offered in the mainland build.
        AppFlags.setVariant(AppFlags.MAINLAND);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_collected_info_rl).getVisibility());
        settings.findViewById(R.id.setting_collected_info_rl).performClick();
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(CollectedInfoActivity.class.getName(), next.getComponent().getClassName());
        CollectedInfoActivity screen = Robolectric.buildActivity(CollectedInfoActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_user_info_collected);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(View.GONE, screen.findViewById(R.id.tv_hint).getVisibility());
        boolean phoneListed = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            phoneListed |= "13800000002".contentEquals(content.getText());
        }
        assertTrue(phoneListed);
    }

    @Test
    public void choosingALanguageRestartsHomeInIt() {
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, new Intent()).setup().get();
        RecyclerView list = languages.findViewById(R.id.act_lang_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row 0 is Chinese (simplified); the app starts in English.
        list.getChildAt(0).performClick();

        Intent home = Shadows.shadowOf(languages).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("APP_SWITCH_LANGUAGE_ACTION", home.getAction());
        assertEquals("cn", LanguageUtils.getLanguage(RuntimeEnvironment.getApplication()));
    }
}
