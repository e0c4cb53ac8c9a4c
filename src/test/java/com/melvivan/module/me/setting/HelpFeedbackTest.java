package com.melvivan.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.melvivan.model.AccountParam;
import com.melvivan.module.device.pikalite.manager.Pika2RunInfoLogManager;
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder;
import com.melvivan.module.html.CommWebViewFragment;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.me.MeFragment;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.config.ServerConfig;
import app.user.ImSessionManager;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import backend.AccountRoutes;
import backend.BackendServer;
import backend.CommunityRoutes;
import backend.OssRoutes;
import backend.SettingRoutes;
import start.HostNetwork;

/** Me › Help opens the FAQ; Settings › Help & feedback sends the text, a photo and the scooter's ride log to the server. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {
    private BackendServer server;
    private SettingRoutes settings;
    private AccountRoutes accounts;
    private String baseUrl;

    @Before
    public void startBackend() throws Exception {
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        ReflectionHelpers.setStaticField(ImSessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastDoubleClickTime", 0L);
        // The ride-log recorder as a new process has it: under this run's cache directory.
        ReflectionHelpers.setStaticField(PikaLogRecorder.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(Pika2RunInfoLogManager.class, "instance", null);
        server = new BackendServer();
        accounts = AccountRoutes.register(server);
        settings = SettingRoutes.register(server);
        OssRoutes.register(server);
        baseUrl = server.start();
        ServerConfig.setBaseUrl(baseUrl);
        HostNetwork.connectWifi();
    }

    @After
    public void stopBackend() {
        server.stop();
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

    private String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private void signIn() throws Exception {
        try {
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // Initialised by the provider, as at process start.
        }
        post("user/Sms/sendCodeH5", "zone=86&mobile=13800000005");
        post("user/Register/register", "zone=86&name=13800000005&password=secret5&code=" + accounts.lastCode("8613800000005"));
        ImSessionManager.getInstance().login(new AccountParam("13800000005", "86", "secret5", "", "", 2, "1.0", "en", ""));
        waitFor(() -> UserProfile.getInstance().isLoggedIn());
        assertTrue(UserProfile.getInstance().isLoggedIn());
    }

    /** Settings' "Help & feedback" row, then the screen it opens. */
    private HelpFeedbackActivity openFromSettings() {
        SettingActivity settingScreen = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        settingScreen.findViewById(R.id.setting_feedback_rl).performClick();
        Intent next = shadowOf(settingScreen).getNextStartedActivity();
        assertEquals(HelpFeedbackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HelpFeedbackActivity.class, next).setup().get();
    }

    /** The Me page as HomeFragment's pager holds it. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.act_home_container);
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_home_container, MeFragment.newInstance(), "me").commitNow();
        }
    }

    @Test
    public void meHelpOpensTheFaqPage() {
        Host me = Robolectric.buildActivity(Host.class).setup().get();
        me.findViewById(R.id.me_fq_rl).performClick();
        Intent next = shadowOf(me).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        String faq = next.getStringExtra("url");
        assertTrue(faq, faq.startsWith(baseUrl + "/h5/help/"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommWebViewFragment page = (CommWebViewFragment) web.getSupportFragmentManager().findFragmentByTag("CommWebViewFragment");
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith(faq));
    }

    private static Fragment form(HelpFeedbackActivity screen) {
        return screen.getSupportFragmentManager().findFragmentByTag("FeedbackFragment");
    }

    @Test
    public void feedbackWithTextEmailAndPhotoIsStoredByTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        HelpFeedbackActivity screen = openFromSettings();
        ((EditText) screen.findViewById(R.id.setup_feedback_info_et)).setText("  The helmet won't pair ");
        ((EditText) screen.findViewById(R.id.feedback_account_edt)).setText("rider@example.com");

        // A photo taken with the camera.
        screen.findViewById(R.id.add_image_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChoosePictureDialogFragment chooser = (ChoosePictureDialogFragment) form(screen).getChildFragmentManager()
                .findFragmentByTag("ChoosePictureDialogFragment");
        chooser.requireDialog().findViewById(R.id.dialog_choose_picture_take_tv).performClick();
        String shot = ReflectionHelpers.getField(chooser, "imagePath");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chooser.onActivityResult(1102, android.app.Activity.RESULT_OK, null);
        View preview = screen.findViewById(R.id.show_feedback_iv);
        waitFor(() -> preview.getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.setup_feedack_submit_btn).performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, settings.feedbacks().size());
        SettingRoutes.Feedback stored = settings.feedbacks().get(0);
        String device = ((android.widget.TextView) screen.findViewById(R.id.setup_feedback_device_info_tv)).getText().toString();
        assertEquals("The helmet won't pair\n" + device, stored.fields.get("content"));
        assertEquals("rider@example.com", stored.fields.get("email"));
        assertEquals("en", stored.fields.get("lang"));
        assertEquals("", stored.fields.get("log_file"));
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(stored.photo, 0, stored.photo.length);
        assertEquals(40, sent.getWidth());
        assertEquals(30, sent.getHeight());
    }

    @Test
    public void theScooterRideLogIsUploadedAndNamedInTheFeedback() throws Exception {
        CommunityRoutes.register(server);
        signIn();
        File logDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pika2Log");
        logDir.mkdirs();
        Files.write(new File(logDir, "1700000000000.csv").toPath(), "time,speed\n1,12\n".getBytes(StandardCharsets.UTF_8));

        // The scooter's settings screen opens the form with the log prompt.
        android.app.Activity pikaSettings = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HelpFeedbackActivity.start(pikaSettings, true);
        Intent started = shadowOf(pikaSettings).getNextStartedActivity();
        HelpFeedbackActivity screen = Robolectric.buildActivity(HelpFeedbackActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) form(screen).getChildFragmentManager().findFragmentByTag("showUploadLogDialog");
        prompt.requireDialog().findViewById(R.id.positive_tv).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_upload_log)).isChecked());

        ((EditText) screen.findViewById(R.id.setup_feedback_info_et)).setText("Speed drops at 12 km/h");
        screen.findViewById(R.id.setup_feedack_submit_btn).performClick();
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        String logKey = settings.feedbacks().get(0).fields.get("log_file");
        assertTrue(logKey, logKey.endsWith("1700000000000.csv"));
        assertEquals("time,speed\n1,12\n", new String(OssRoutes.of(server).find(logKey), StandardCharsets.UTF_8));
    }

    @Test
    public void whenTheLogCannotBeUploadedTheFeedbackGoesWithoutIt() throws Exception {
        // No upload credentials to be had: the server lacks the STS endpoint.
        signIn();
        File logDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pika2Log");
        logDir.mkdirs();
        Files.write(new File(logDir, "1700000000001.csv").toPath(), "time,speed\n".getBytes(StandardCharsets.UTF_8));
        HelpFeedbackActivity screen = Robolectric.buildActivity(HelpFeedbackActivity.class,
                new Intent().putExtra("isPika2", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) form(screen).getChildFragmentManager().findFragmentByTag("showUploadLogDialog");
        prompt.requireDialog().findViewById(R.id.positive_tv).performClick();
        ((EditText) screen.findViewById(R.id.setup_feedback_info_et)).setText("No log");
        screen.findViewById(R.id.setup_feedack_submit_btn).performClick();
        waitFor(screen::isFinishing);

        assertEquals(1, settings.feedbacks().size());
        assertEquals("", settings.feedbacks().get(0).fields.get("log_file"));
    }

    @Test
    public void submitWaitsForTextAndALogNeedsASignedInRider() {
        HelpFeedbackActivity screen = Robolectric.buildActivity(HelpFeedbackActivity.class,
                new Intent().putExtra("isPika2", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View submit = screen.findViewById(R.id.setup_feedack_submit_btn);
        EditText text = screen.findViewById(R.id.setup_feedback_info_et);
        assertFalse(submit.isEnabled());
        text.setText("x");
        assertTrue(submit.isEnabled());
        text.setText("");
        assertFalse(submit.isEnabled());

        // Signed out, a feedback with the log opens Login and sends nothing.
        DialogFragment prompt = (DialogFragment) form(screen).getChildFragmentManager().findFragmentByTag("showUploadLogDialog");
        prompt.requireDialog().findViewById(R.id.positive_tv).performClick();
        text.setText("Log please");
        submit.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(screen.isFinishing());
        assertTrue(settings.feedbacks().isEmpty());
    }

    @Test
    public void whenTheServerCannotBeReachedTheFormStays() {
        HelpFeedbackActivity screen = Robolectric.buildActivity(HelpFeedbackActivity.class, new Intent()).setup().get();
        server.stop();
        ((EditText) screen.findViewById(R.id.setup_feedback_info_et)).setText("Offline");
        screen.findViewById(R.id.setup_feedack_submit_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(screen.getString(R.string.submit_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
