package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.user.UserProfile;

/** A rider who signed in is still signed in when the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class AppRestartTest {

    @Test
    public void aRestartedAppKeepsTheRiderSignedIn() throws Exception {
        RiderSignIn.signIn("restart.rider@example.com", null);
        // The process ends, and with it the profile in memory; the next one starts the app again.
        Field profile = UserProfile.class.getDeclaredField("instance");
        profile.setAccessible(true);
        profile.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();

        Intent next = RiderSignIn.tapOnMeTab(R.id.me_credit_rl);
        assertEquals(CreditsActivity.class.getName(), next.getComponent().getClassName());
    }
}
