package com.melvivan.module.me.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.module.me.RiderSignIn;
import com.melvivan.module.me.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.user.UserProfile;
import backend.AccountRoutes;
import backend.BackendServer;
import sms.util.SmsHelper;

/** Me › Settings › Account deletes the account on the stand-in after an emailed code; the app is signed out. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {

    /** Me › Settings › Account › Cancel account, as the rider taps through. */
    private static CancelAccountActivity openCancelAccount() {
        Intent settings = RiderSignIn.tapOnMeTab(R.id.me_setting_rl);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.setting_cancel_account_rl).performClick();
        Intent manager = Shadows.shadowOf(setting).getNextStartedActivity();
        AccountManagerActivity accountManager = Robolectric.buildActivity(AccountManagerActivity.class, manager).setup().get();
        accountManager.findViewById(R.id.cancel_account_rl).performClick();
        Intent cancel = Shadows.shadowOf(accountManager).getNextStartedActivity();
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class, cancel).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Fragment> T step(CancelAccountActivity activity, Class<T> type) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** Agrees, asks for the code by email, and returns the verification step. */
    private static View agreeAndSendCode(CancelAccountActivity activity) {
        View agreement = step(activity, CancelAccountFragment.class).requireView();
        ((CheckBox) agreement.findViewById(R.id.confirm_cb)).setChecked(true);
        agreement.findViewById(R.id.submit_tv).performClick();
        View verify = step(activity, CancelAccountVerifyFragment.class).requireView();
        verify.findViewById(R.id.send_btn).performClick();
        return verify;
    }

    @Test
    public void theEmailedCodeLetsTheRiderDeleteTheAccount() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("leaving.rider@example.com", null);
        String token = UserProfile.getInstance().getNetToken();
        CancelAccountActivity activity = openCancelAccount();

        View verify = agreeAndSendCode(activity);
        RiderSignIn.waitFor(() -> rider.accounts.lastCode(rider.email) != null);
        ((EditText) verify.findViewById(R.id.verification_code_edt)).setText(rider.accounts.lastCode(rider.email));
        verify.findViewById(R.id.verify_submit_tv).performClick();
        RiderSignIn.waitFor(() -> step(activity, CancelAccountSubmitFragment.class) != null);

        step(activity, CancelAccountSubmitFragment.class).requireView().findViewById(R.id.cancellation_tv).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RiderSignIn.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        Intent home = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(rider.onServer(token));
        assertTrue(rider.post("user/Login/login", "loginType=3&password=secret1&name=leaving.rider%40example.com")
                .contains("\"code\":" + AccountRoutes.NO_ACCOUNT));
        assertFalse(UserProfile.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongOrMalformedCodeKeepsTheAccount() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("staying.rider@example.com", null);
        String token = UserProfile.getInstance().getNetToken();
        CancelAccountActivity activity = openCancelAccount();
        View verify = agreeAndSendCode(activity);
        RiderSignIn.waitFor(() -> rider.accounts.lastCode(rider.email) != null);
        String code = rider.accounts.lastCode(rider.email);
        EditText codeBox = verify.findViewById(R.id.verification_code_edt);

        // Five digits are not sent at all.
        codeBox.setText(code.substring(1));
        verify.findViewById(R.id.verify_submit_tv).performClick();
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        codeBox.setText(code.equals("123456") ? "654321" : "123456");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        verify.findViewById(R.id.verify_submit_tv).performClick();
        RiderSignIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(SmsHelper.getErrorMessageId(AccountRoutes.WRONG_CODE)), ShadowToast.getTextOfLatestToast());
        assertNull(step(activity, CancelAccountSubmitFragment.class));
        assertNotNull(rider.onServer(token));
        assertEquals(code, rider.accounts.lastCode(rider.email));
    }

    @Test
    public void aFacebookRiderWithoutPhoneOrEmailConfirmsWithoutACode() throws Exception {
        RiderSignIn rider = RiderSignIn.signInWithPlatform(7, "fb-40021", "Gravel Fan");
        String token = UserProfile.getInstance().getNetToken();
        CancelAccountActivity activity = openCancelAccount();
        View agreement = step(activity, CancelAccountFragment.class).requireView();
        ((CheckBox) agreement.findViewById(R.id.confirm_cb)).setChecked(true);
        agreement.findViewById(R.id.submit_tv).performClick();

        // The server lists only the Facebook login: the step offers it instead of a code.
        View verify = step(activity, CancelAccountVerifyFragment.class).requireView();
        RiderSignIn.waitFor(() -> verify.findViewById(R.id.third_platform_verify_rl).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, verify.findViewById(R.id.layout_register_verification_code).getVisibility());
        verify.findViewById(R.id.third_platform_verify_rl).performClick();
        step(activity, CancelAccountSubmitFragment.class).requireView().findViewById(R.id.cancellation_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RiderSignIn.waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        assertNull(rider.onServer(token));
        assertFalse(UserProfile.getInstance().isLoggedIn());
    }

    @Test
    public void aFailedCancelRequestSaysSo() throws Exception {
        RiderSignIn rider = RiderSignIn.signInWithPlatform(7, "fb-40022", "Dirt Fan");
        String token = UserProfile.getInstance().getNetToken();
        CancelAccountActivity activity = openCancelAccount();
        activity.showSubmitFragment("");
        Map<String, BackendServer.Handler> table = ReflectionHelpers.getField(rider.server, "routes");
        BackendServer.Handler cancel = table.get("/User/cancelAccount");
        // The Facebook rider reaches the last step without a code; the answer there is no JSON.
        rider.server.route("User/cancelAccount", request -> "<html>busy</html>");
        try {
            step(activity, CancelAccountSubmitFragment.class).requireView().findViewById(R.id.cancellation_tv).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            RiderSignIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        } finally {
            rider.server.route("User/cancelAccount", cancel);
        }

        assertEquals(activity.getString(R.string.req_fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(rider.onServer(token));
    }

    @Test
    public void withoutAgreeingTheFlowDoesNotGoOn() throws Exception {
        RiderSignIn.signIn("undecided.rider@example.com", null);
        CancelAccountActivity activity = openCancelAccount();

        step(activity, CancelAccountFragment.class).requireView().findViewById(R.id.submit_tv).performClick();

        assertNull(step(activity, CancelAccountVerifyFragment.class));
    }
}
