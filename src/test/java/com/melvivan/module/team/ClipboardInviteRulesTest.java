package com.melvivan.module.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.melvivan.model.InviteMember;
import com.melvivan.module.me.RiderSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Which clipboard texts count as a room invite. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardInviteRulesTest {

    private final AtomicReference<InviteMember> got = new AtomicReference<>();

    private InviteMember invite(String text) {
        got.set(null);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", text));
        ClipboardInviteWatcher.getInstance().checkClipboardForInvite();
        shadowOf(Looper.getMainLooper()).idle();
        return got.get();
    }

    @Test
    public void onlyOneNameAndOneSixDigitRoomFromSomeoneElseIsAnInvite() throws Exception {
        RiderSignIn.signIn("rules.rider@example.com", "nick=Me");
        ClipboardInviteWatcher.getInstance().observeInvites().observeForever(got::set);

        InviteMember ok = invite("#Ride together@Annღ join 【654321】 now");
        assertEquals("Ann", ok.inviteName);
        assertEquals("654321", ok.roomNum);

        assertNull(invite("Ride together@Annღ join 【654321】 now"));        // no leading #
        assertNull(invite("#Ride together@Annღ join 【65432】 now"));        // five digits
        assertNull(invite("#Ride@Annღ and @Bobღ join 【654321】 now"));      // two names
        assertNull(invite("#Ride@Annღ join 【654321】 or 【123456】 now"));   // two rooms
        assertNull(invite("#Ride together@Meღ join 【654321】 now"));        // one's own invite
    }
}
