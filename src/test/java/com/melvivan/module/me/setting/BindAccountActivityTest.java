package com.melvivan.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.module.me.AccountActivity;
import com.melvivan.module.me.RiderSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import app.user.UserProfile;
import start.HostNetwork;

/** Me › Settings › Bind account links an email, checked by its code, to a Facebook rider's account. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

    @Test
    public void aFacebookRiderBindsAnEmailByItsCode() throws Exception {
        RiderSignIn rider = RiderSignIn.signInWithPlatform(6, "fb-51234", "Hill Climber");
        HostNetwork.connectWifi();
        ActivityController<BindAccountActivity> bind = Robolectric.buildActivity(BindAccountActivity.class).setup();
        assertEquals(bind.get().getString(R.string.unbind),
                ((TextView) bind.get().findViewById(R.id.curr_bind_account_tv)).getText().toString());
        bind.get().findViewById(R.id.act_curr_ac_fl).performClick();
        Intent next = Shadows.shadowOf(bind.get()).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("ACTION_TYPE", 0));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        account.findViewById(R.id.switch_register_mode_tv).performClick();
        ((EditText) account.findViewById(R.id.unme_edittext_register_phone)).setText("hill.climber@example.com");
        account.findViewById(R.id.unme_button_register_code).performClick();
        RiderSignIn.waitFor(() -> rider.accounts.lastCode("hill.climber@example.com") != null);
        ((EditText) account.findViewById(R.id.unme_edittext_verification_code))
                .setText(rider.accounts.lastCode("hill.climber@example.com"));
        account.findViewById(R.id.unme_button_register_phone).performClick();
        RiderSignIn.waitFor(account::isFinishing);

        assertTrue(account.isFinishing());
        String logins = rider.post("User/loginType", "token=" + UserProfile.getInstance().getNetToken());
        assertTrue(logins, logins.contains("hill.climber@example.com"));
        bind.pause().resume();
        assertEquals("hil****@example.com",
                ((TextView) bind.get().findViewById(R.id.curr_bind_account_tv)).getText().toString());
    }
}
