package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnoto.R;
import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ServerConfig;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import backend.AccountRoutes;
import sms.util.SmsHelper;
import backend.BackendServer;
import start.HostNetwork;

/**
 * Password and code login against the account stand-in; the server's refusals and the input
 * checks. The platform logins started from the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
        // A rider registered with phone 13800000001 (zone 86) and password "secret1".
        post("user/Sms/sendCodeH5", "zone=86&mobile=13800000001");
        post("user/Register/register", "zone=86&name=13800000001&password=secret1&code="
                + accounts.lastCode("8613800000001"));
        // And one with the email rider@example.com.
        post("user/Register/register", "email=rider%40example.com");
        post("user/Register/register", "name=rider%40example.com&password=secret1&code="
                + accounts.lastCode("rider@example.com"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    static void post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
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

    /** The double-tap guard keeps its last tap across tests, whose clocks start over. */
    static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = app.util3.AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private LoginActivity openLogin() {
        try {
            // As the app's WorkoutContentProvider does at process start.
            androidx.work.WorkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // Initialised by the provider.
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        return login;
    }

    private void typeAndLogin(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_account_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        // Taps closer together than the double-tap guard are dropped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        forgetLastTap();
        login.findViewById(R.id.unme_button_login).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRightPasswordLogsIn() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "13800000001", "secret1");
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
        assertTrue(UserProfile.getInstance().isLoggedIn());
    }

    @Test
    public void aPasswordLoginKeepsNoCopyOfThePassword() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "13800000001", "secret1");
        waitFor(login::isFinishing);

        // SharedPrefs keeps the app's settings in the private file "elnetro_prefs".
        Map<String, ?> prefs = login.getSharedPreferences("elnetro_prefs", Context.MODE_PRIVATE).getAll();
        assertEquals("13800000001", prefs.get("KeyLoginInitPhone"));
        assertFalse("password kept in " + prefs, prefs.containsValue("secret1"));
    }

    @Test
    public void serverCodes113And114GetTheirOwnMessages() {
        // The account stand-in answers neither code, so the rule the login dialog uses is checked as such.
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("The email address is not valid", app.getString(SmsHelper.getErrorMessageId(113)));
        assertEquals("The account is locked", app.getString(SmsHelper.getErrorMessageId(114)));
    }

    @Test
    public void aCodeSentToTheEmailLogsIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.email_login_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View page = login.getSupportFragmentManager().findFragmentByTag("emailLoginFragment").requireView();
        ((CheckBox) page.findViewById(R.id.cb_agreement)).setChecked(true);
        ((EditText) page.findViewById(R.id.login_account_edt)).setText("rider@example.com");
        forgetLastTap();
        page.findViewById(R.id.switch_login_tv).performClick();
        page.findViewById(R.id.send_btn).performClick();
        waitFor(() -> accounts.lastCode("rider@example.com") != null);
        ((EditText) page.findViewById(R.id.verification_code_edt)).setText(accounts.lastCode("rider@example.com"));
        forgetLastTap();
        page.findViewById(R.id.unme_button_login).performClick();
        waitFor(login::isFinishing);

        assertTrue(login.isFinishing());
        assertTrue(UserProfile.getInstance().isLoggedIn());
        assertEquals(null, accounts.lastCode("rider@example.com"));
    }

    @Test
    public void aWrongPasswordIsExplainedInADialog() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "13800000001", "secret2");
        String expected = login.getString(SmsHelper.getErrorMessageId(AccountRoutes.WRONG_PASSWORD));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(expected, Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aTurnedScreenKeepsOnePhoneForm() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long phoneForms = screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> "phoneLoginFragment".equals(f.getTag())).count();
        assertEquals(1, phoneForms);
    }

    @Test
    public void emptyOrShortInputIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "", "secret1");
        assertEquals(login.getString(R.string.account_empty), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "13800000001", "");
        assertEquals(login.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "13800000001", "abc");
        assertEquals(login.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
        typeAndLogin(login, "138-0000", "secret1");
        assertEquals(login.getString(R.string.smssdk_error_desc_457), ShadowToast.getTextOfLatestToast());
    }

    /** Taps the first platform icon, Facebook in the international build; no rides are left to merge. */
    private LoginActivity tapFacebook() {
        SharedPrefs.commitBoolean(RuntimeEnvironment.getApplication(), "merge_facebook_account", false);
        HostNetwork.connectWifi();
        LoginActivity login = openLogin();
        forgetLastTap();
        login.findViewById(R.id.other_login_one_ll).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void facebookOutOfReachEndsInLoginFailed() {
        // Granted at install, as on a phone.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        LoginActivity login = tapFacebook();
        ThirdPlatformActivity platform = Robolectric.buildActivity(ThirdPlatformActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        // The Facebook SDK signs in on its own screen, in a web page of Facebook's.
        ShadowActivity.IntentForResult signIn = Shadows.shadowOf(platform).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, signIn.intent);
        Shadows.shadowOf(facebook.get()).setCallingActivity(new ComponentName(platform, ThirdPlatformActivity.class));
        facebook.setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        WebView page = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // This host has no route to Facebook; the page fails as a WebView reports it.
        Shadows.shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", page.getUrl());
        Shadows.shadowOf(platform).receiveResult(signIn.intent, Shadows.shadowOf(facebook.get()).getResultCode(),
                Shadows.shadowOf(facebook.get()).getResultIntent());
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(platform.isFinishing());
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewFacebookRiderWhoSkipsBindingIsSignedInUnderTheirName() {
        LoginActivity login = tapFacebook();
        // What ThirdPlatformActivity sends once Facebook has signed the rider in (it has no union id).
        login.sendBroadcast(new Intent("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION").setPackage(login.getPackageName())
                .putExtra("AUTH_OPENID_KEY", "fb-77").putExtra("AUTH_NICKNAME_KEY", "Ann"));
        // The server has no account for it, so binding one is offered; Cancel goes on without.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(login.getString(R.string.third_platform_binding_hint),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> UserProfile.getInstance().getUserInfo() != null
                && "Ann".equals(UserProfile.getInstance().getUserInfo().nickName));

        assertTrue(UserProfile.getInstance().isLoggedIn());
        assertEquals("Ann", UserProfile.getInstance().getUserInfo().nickName);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
