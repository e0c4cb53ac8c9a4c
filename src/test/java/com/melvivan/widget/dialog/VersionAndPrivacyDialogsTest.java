package com.melvivan.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import app.pref.SharedPrefs;

/** Privacy consent and update prompts, shown on a screen as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class VersionAndPrivacyDialogsTest {

    /** A screen that takes the forced update's download address, as HomeActivity does. */
    public static class Host extends AppCompatActivity implements ForceUpdateDialogFragment.UpdateListener {
        final List<String> updates = new ArrayList<>();

        @Override
        public void onUpdate(String downloadUrl) {
            updates.add(downloadUrl);
        }
    }

    private static Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void privacyDeclineAndAgreeReachTheListener() {
        Host host = host();
        List<String> answers = new ArrayList<>();
        PrivacyAgreementDialogFragment dialog = PrivacyAgreementDialogFragment.newInstance();
        dialog.setListener(new PrivacyAgreementDialogFragment.AgreementListener() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onCancel() {
                answers.add("decline");
            }
        });
        dialog.show(host.getSupportFragmentManager(), "PrivacyAgreementDialogFragment");
        idle();

        assertFalse(dialog.isCancelable());
        View root = dialog.getView();
        root.findViewById(R.id.pv_cancel_tv).performClick();
        root.findViewById(R.id.pv_agree_tv).performClick();
        assertEquals(List.of("decline", "agree"), answers);
    }

    @Test
    public void ignoringAnUpdateRemembersItsVersionUntilUnticked() {
        Host host = host();
        UpdateAppDialogFragment dialog = UpdateAppDialogFragment.newInstance(null);
        dialog.setNewVersionCode(310L);
        dialog.setUpdateContent("New maps");
        dialog.show(host.getSupportFragmentManager(), "UpdateAppDialogFragment");
        idle();

        View switchView = dialog.getView().findViewById(R.id.switch_iv);
        switchView.performClick();
        assertTrue(switchView.isSelected());
        assertEquals(310L, SharedPrefs.getLong(host, "KEY_IGNORE_CURR_NEW_APP_VERSION", 0L));
        switchView.performClick();
        assertEquals(0L, SharedPrefs.getLong(host, "KEY_IGNORE_CURR_NEW_APP_VERSION", -1L));
    }

    @Test
    public void aForcedUpdateHandsItsAddressToTheScreenAndStays() {
        Host host = host();
        ForceUpdateDialogFragment dialog = ForceUpdateDialogFragment.newInstance("http://127.0.0.1/download/elnetro-4.0.0.apk");
        dialog.setCancelable(false);
        dialog.show(host.getSupportFragmentManager(), "ForceUpdateDialogFragment");
        idle();

        dialog.getView().findViewById(R.id.frag_dialog_update_tv).performClick();
        idle();
        assertEquals(List.of("http://127.0.0.1/download/elnetro-4.0.0.apk"), host.updates);
        assertTrue(dialog.isAdded());
    }
}
