package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.module.html.CommWebViewFragment;
import com.melvivan.widget.dialog.SmsCaptchaDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.config.ApiUrls;
import com.google.gson.JsonParser;
import com.melvivan.module.community.AppStart;
import sms.util.SmsHelper;
import backend.AccountRoutes;

/** Register and find password on AccountActivity, opened from Login, with codes the account stand-in issues and checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    private static Intent fromLogin(int viewId) {
        try {
            androidx.work.WorkManager.initialize(org.robolectric.RuntimeEnvironment.getApplication(),
                    new androidx.work.Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialised) {
            // Initialised by the provider.
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RiderSignIn.forgetLastTap();
        login.findViewById(viewId).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static AccountActivity open(Intent intent) {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        RiderSignIn.forgetLastTap();
        a.findViewById(id).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account stand-in the app's base URL points at. */
    private static AccountRoutes accounts() throws Exception {
        return (AccountRoutes) AppStart.backend().store.get("accounts");
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiUrls.accountUrl.replace("user/Account/info", path)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** What the server says to a password login: its result code. */
    private static int loginCode(String form) throws Exception {
        return JsonParser.parseString(post("user/Login/login", form)).getAsJsonObject().get("code").getAsInt();
    }

    @Test
    public void anEmailAccountRegisteredFromLoginCanLogIn() throws Exception {
        AccountRoutes accounts = accounts();
        AccountActivity register = open(fromLogin(R.id.register_tv));
        tap(register, R.id.switch_register_mode_tv);
        type(register, R.id.unme_edittext_register_phone, "new.rider@example.com");
        tap(register, R.id.unme_button_register_code);
        RiderSignIn.waitFor(() -> accounts.lastCode("new.rider@example.com") != null);

        type(register, R.id.unme_edittext_verification_code, accounts.lastCode("new.rider@example.com"));
        type(register, R.id.unme_edittext_register_password, "pedal42");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(register, R.id.unme_button_register_phone);
        RiderSignIn.waitFor(register::isFinishing);

        assertTrue(register.isFinishing());
        assertEquals(AccountRoutes.OK, loginCode("loginType=3&name=new.rider%40example.com&password=pedal42"));
    }

    @Test
    public void aSecondCodeTapInTheEmailCountdownKeepsItAtOneSecondATick() throws Exception {
        AccountRoutes accounts = accounts();
        AccountActivity register = open(fromLogin(R.id.register_tv));
        tap(register, R.id.switch_register_mode_tv);
        type(register, R.id.unme_edittext_register_phone, "twice@example.com");
        tap(register, R.id.unme_button_register_code);
        tap(register, R.id.unme_button_register_code);
        RiderSignIn.waitFor(() -> accounts.lastCode("twice@example.com") != null);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(register.getString(R.string.resend_verify_code, 58),
                ((TextView) register.findViewById(R.id.unme_button_register_code)).getText().toString());
    }

    @Test
    public void aWrongCodeRegistersNothingAndIsExplained() throws Exception {
        AccountRoutes accounts = accounts();
        AccountActivity register = open(fromLogin(R.id.register_tv));
        tap(register, R.id.switch_register_mode_tv);
        type(register, R.id.unme_edittext_register_phone, "typo@example.com");
        type(register, R.id.unme_edittext_verification_code, "000000");
        type(register, R.id.unme_edittext_register_password, "pedal42");
        tap(register, R.id.unme_button_register_phone);
        assertFalse("no request before the agreement is accepted", register.isFinishing());

        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        tap(register, R.id.unme_button_register_phone);
        RiderSignIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(register.getString(SmsHelper.getErrorMessageId(AccountRoutes.WRONG_CODE)),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(AccountRoutes.NO_ACCOUNT, loginCode("loginType=3&name=typo%40example.com&password=pedal42"));
    }

    @Test
    public void aPhonePasswordIsFoundAgainAfterTheH5Captcha() throws Exception {
        AccountRoutes accounts = accounts();
        post("user/Sms/sendCodeH5", "zone=1&mobile=13900000002");
        post("user/Register/register", "zone=1&name=13900000002&password=oldpass1&code="
                + accounts.lastCode("113900000002"));

        Intent intent = fromLogin(R.id.find_password_tv);
        assertEquals(2, intent.getIntExtra("ACTION_TYPE", 0));
        AccountActivity find = open(intent.putExtra("KEY_PHONE_ACTION", true));
        type(find, R.id.unme_edittext_register_phone, "13900000002");
        tap(find, R.id.unme_button_register_code);
        SmsCaptchaDialogFragment captcha = (SmsCaptchaDialogFragment) find.getSupportFragmentManager()
                .findFragmentByTag("SmsCaptchaDialogFragment");
        assertNotNull(captcha);
        CommWebViewFragment page = (CommWebViewFragment) captcha.getChildFragmentManager()
                .findFragmentById(R.id.dialog_sms_captcha_fl);
        WebView web = page.getWebView();
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("/en/"));
        // The captcha page reports a passed check through the bridge it was given.
        pageAsks(web, "{\"call_method\":\"captchaCallback\",\"params\":"
                + "\"{\\\"res\\\":{\\\"ret\\\":0,\\\"ticket\\\":\\\"t1\\\",\\\"randstr\\\":\\\"r1\\\"}}\"}");
        RiderSignIn.waitFor(() -> accounts.lastCode("113900000002") != null);

        type(find, R.id.unme_edittext_verification_code, accounts.lastCode("113900000002"));
        type(find, R.id.unme_edittext_register_password, "newpass2");
        tap(find, R.id.unme_button_register_phone);
        RiderSignIn.waitFor(find::isFinishing);

        assertTrue(find.isFinishing());
        assertEquals("newpass2", Shadows.shadowOf(find).getResultIntent().getStringExtra("KEY_NEW_PASSWORD"));
        assertEquals(AccountRoutes.OK, loginCode("loginType=2&zone=1&name=13900000002&password=newpass2"));
        assertEquals(AccountRoutes.WRONG_PASSWORD, loginCode("loginType=2&zone=1&name=13900000002&password=oldpass1"));
    }

    @Test
    public void aFacebookRiderBindsAnEmailWithItsCode() throws Exception {
        RiderSignIn rider = RiderSignIn.signInWithPlatform(7, "fb-70031", "Hill Climber");
        String token = app.user.UserProfile.getInstance().getNetToken();
        com.melvivan.module.me.setting.BindAccountActivity bind = Robolectric.buildActivity(
                com.melvivan.module.me.setting.BindAccountActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        tap(bind, R.id.act_curr_ac_fl);
        Intent next = Shadows.shadowOf(bind).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("ACTION_TYPE", 0));

        AccountActivity link = open(next);
        tap(link, R.id.switch_register_mode_tv);
        type(link, R.id.unme_edittext_register_phone, "hill@example.com");
        tap(link, R.id.unme_button_register_code);
        RiderSignIn.waitFor(() -> rider.accounts.lastCode("hill@example.com") != null);
        type(link, R.id.unme_edittext_verification_code, rider.accounts.lastCode("hill@example.com"));
        tap(link, R.id.unme_button_register_phone);
        RiderSignIn.waitFor(link::isFinishing);

        assertTrue(link.isFinishing());
        assertEquals("hill@example.com", rider.onServer(token).get("user_email").getAsString());
        assertEquals("hill@example.com", app.user.UserProfile.getInstance().getUserInfo().account);
    }

    /** The page's call into the bridge object the web fragment adds as "jsBridge": base64 JSON. */
    static void pageAsks(WebView web, String json) throws Exception {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("jsBridge");
        Method ask = bridge.getClass().getMethod("ask", String.class);
        ask.setAccessible(true);
        ask.invoke(bridge, Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
