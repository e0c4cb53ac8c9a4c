package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.google.gson.JsonObject;
import com.melvivan.entities.UserBean;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.widget.loopview.LoopView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import app.db.RidingDatabaseManager;
import app.user.UserProfile;
import callback.OnItemSelectedListener;
import start.HostNetwork;

/** The profile screen from the Me tab, its name, birthday and avatar on the account stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileActivityTest {

    private static UserProfileActivity openProfile() {
        Intent next = RiderSignIn.tapOnMeTab(R.id.user_name_tv);
        assertEquals(UserProfileActivity.class.getName(), next.getComponent().getClassName());
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, next).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    private static DialogFragment dialog(UserProfileActivity profile, String tag) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aNewNameAndBirthdayAreSavedOnTheServer() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("profile.rider@example.com", "birth=1990-05-01");
        String token = UserProfile.getInstance().getNetToken();
        UserProfileActivity profile = openProfile();
        assertEquals("1990-05-01", ((TextView) profile.findViewById(R.id.birthday_tv)).getText().toString());

        profile.findViewById(R.id.frag_nickname_cl).performClick();
        View nameDialog = dialog(profile, "EditNameDialogFragment").requireView();
        ((EditText) nameDialog.findViewById(R.id.edit_activation_edt)).setText("  Road Runner ");
        nameDialog.findViewById(R.id.edit_record_name_confirm_tv).performClick();

        profile.findViewById(R.id.frag_birthday_cl).performClick();
        View wheel = dialog(profile, "LoopDialogFragment").requireView();
        // The year wheel comes to rest on 1985 (the years start at 1900).
        spinTo(wheel.findViewById(R.id.loopview_main_rl), 85);
        wheel.findViewById(R.id.me_loopview_conf_iv).performClick();
        assertEquals("1985-05-01", ((TextView) profile.findViewById(R.id.birthday_tv)).getText().toString());

        profile.findViewById(R.id.frag_submit_btn).performClick();
        RiderSignIn.waitFor(profile::isFinishing);

        assertTrue(profile.isFinishing());
        JsonObject saved = rider.onServer(token);
        assertEquals("Road Runner", saved.get("nick").getAsString());
        assertEquals("1985-05-01", saved.get("birth").getAsString());
        assertEquals("Road Runner", UserProfile.getInstance().getUserInfo().nickName);
    }

    @Test
    public void aNewRiderOpensTheBirthdayWheelOnTheAccountsBirthday() throws Exception {
        RiderSignIn.signIn("new.rider@example.com", null);
        UserProfileActivity profile = openProfile();

        profile.findViewById(R.id.frag_birthday_cl).performClick();
        View wheel = dialog(profile, "LoopDialogFragment").requireView();
        wheel.findViewById(R.id.me_loopview_conf_iv).performClick();

        assertEquals("1990-01-01", ((TextView) profile.findViewById(R.id.birthday_tv)).getText().toString());
    }

    @Test
    public void aDayPastTheChosenMonthsEndTakesThatMonthsLastDay() throws Exception {
        RiderSignIn.signIn("february.rider@example.com", "birth=1990-03-31");
        UserProfileActivity profile = openProfile();

        profile.findViewById(R.id.frag_birthday_cl).performClick();
        View wheel = dialog(profile, "LoopDialogFragment").requireView();
        // The month wheel comes to rest on February; the day wheel stays on 31.
        spinTo(wheel.findViewById(R.id.loopview_two_rl), 1);
        wheel.findViewById(R.id.me_loopview_conf_iv).performClick();

        assertEquals("1990-02-28", ((TextView) profile.findViewById(R.id.birthday_tv)).getText().toString());
    }

    @Test
    public void aPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("avatar.rider@example.com", "birth=1992-01-02");
        String token = UserProfile.getInstance().getNetToken();
        // A phone with a camera and its storage mounted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserProfileActivity profile = openProfile();

        profile.findViewById(R.id.frag_user_avatar_iv).performClick();
        dialog(profile, "ChoosePictureDialogFragment").requireView()
                .findViewById(R.id.dialog_choose_picture_take_tv).performClick();
        // The camera writes a 1600x1200 photo where the app asked.
        ShadowActivity shadow = Shadows.shadowOf(profile);
        Intent camera = nextForResult(shadow);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (OutputStream out = profile.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // uCrop runs on the photo and hands its result back to the profile.
        Intent crop = nextForResult(shadow);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultCode());
        shadow.receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());
        // The server stores the avatar before it answers; the app takes it from the answer.
        RiderSignIn.waitFor(() -> !rider.avatarOf(token).isEmpty()
                && rider.avatarOf(token).equals(UserProfile.getInstance().getUserInfo().avatar));

        String avatar = rider.avatarOf(token);
        Bitmap uploaded = BitmapFactory.decodeByteArray(rider.accounts.avatarImage(avatar), 0, rider.accounts.avatarImage(avatar).length);
        // Within 1280x720 at the photo's own 4:3.
        assertEquals(960, uploaded.getWidth());
        assertEquals(720, uploaded.getHeight());
        assertEquals(avatar, UserProfile.getInstance().getUserInfo().avatar);
        // Kept in the account row for the next start, the birthday as it was.
        UserBean row = RidingDatabaseManager.getInstance().findUser(UserProfile.getInstance().getUserId());
        assertEquals(avatar, row.getHeadUrl());
        assertEquals("1992-01-02", row.getBirth());
    }

    @Test
    public void theMeTabsAvatarTakesAPhotoStraightToTheServer() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("me.avatar.rider@example.com", null);
        String token = UserProfile.getInstance().getNetToken();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HostNetwork.connectWifi();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_bottom_nag_me_ll).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RiderSignIn.forgetLastTap();
        home.findViewById(R.id.user_avatar_iv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (tab instanceof MeFragment) me = (MeFragment) tab;
            }
        }
        ((DialogFragment) me.getChildFragmentManager().findFragmentByTag("ChoosePictureDialogFragment")).requireView()
                .findViewById(R.id.dialog_choose_picture_take_tv).performClick();
        ShadowActivity shadow = Shadows.shadowOf(home);
        Intent camera = nextForResult(shadow);
        Bitmap photo = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        try (OutputStream out = home.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent crop = nextForResult(shadow);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadow.receiveResult(crop, Activity.RESULT_OK, Shadows.shadowOf(cropper).getResultIntent());
        // The server stores the avatar before it answers; the app takes it from the answer.
        RiderSignIn.waitFor(() -> !rider.avatarOf(token).isEmpty()
                && rider.avatarOf(token).equals(UserProfile.getInstance().getUserInfo().avatar));

        String avatar = rider.avatarOf(token);
        Bitmap uploaded = BitmapFactory.decodeByteArray(rider.accounts.avatarImage(avatar), 0, rider.accounts.avatarImage(avatar).length);
        // A square photo fits 1280x720 at 720x720.
        assertEquals(720, uploaded.getWidth());
        assertEquals(avatar, UserProfile.getInstance().getUserInfo().avatar);
    }

    @Test
    public void anEmptyNameIsNotTakenAndARefusedSaveKeepsTheScreen() throws Exception {
        RiderSignIn rider = RiderSignIn.signIn("refused.rider@example.com", "birth=1988-08-08");
        UserProfileActivity profile = openProfile();
        String before = UserProfile.getInstance().getUserInfo().nickName;

        profile.findViewById(R.id.frag_nickname_cl).performClick();
        DialogFragment nameDialog = dialog(profile, "EditNameDialogFragment");
        ((EditText) nameDialog.requireView().findViewById(R.id.edit_activation_edt)).setText("   ");
        nameDialog.requireView().findViewById(R.id.edit_record_name_confirm_tv).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nameDialog.isAdded());
        assertEquals(before, ((TextView) profile.findViewById(R.id.nickname_tv)).getText().toString());
        ((EditText) nameDialog.requireView().findViewById(R.id.edit_activation_edt)).setText("Night Owl");
        nameDialog.requireView().findViewById(R.id.edit_record_name_confirm_tv).performClick();

        // The server has ended this session meanwhile: the save is refused.
        rider.post("user/Login/logout", "token=" + UserProfile.getInstance().getNetToken());
        profile.findViewById(R.id.frag_submit_btn).performClick();
        RiderSignIn.waitFor(() -> profile.getString(R.string.update_false).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(profile.getString(R.string.update_false), ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals(before, UserProfile.getInstance().getUserInfo().nickName);
    }

    /**
     * The next screen started for a result; plain starts and the permission requests of the
     * screens before it (Home asks for some) are recorded there too.
     */
    private static Intent nextForResult(ShadowActivity shadow) {
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        while (next != null && (next.requestCode < 0
                || "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction()))) {
            next = shadow.getNextStartedActivityForResult();
        }
        return next.intent;
    }

    /** As the wheel does when a fling ends on a row. */
    private static void spinTo(LoopView wheel, int row) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = LoopView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((OnItemSelectedListener) listener.get(wheel)).onSelected(row);
    }
}
