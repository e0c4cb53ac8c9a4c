package com.melvivan.module.riding.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;
import com.melvivan.model.RecordPoint;
import com.melvivan.model.TrackInfo;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.config.AppFlags;
import location.LocationManager2;

/** Ride track › Share draws the ride over its map, and the picked platform gets that picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackShareActivityTest {
    private final boolean overseas = AppFlags.overseasBuild;

    @After
    public void restore() {
        AppFlags.overseasBuild = overseas;
        LocationManager2.getInstance().setTrackInfo(null);
    }

    private static View itemNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            ArrayList<View> found = new ArrayList<>();
            item.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return item;
            }
        }
        throw new AssertionError("no share item " + name);
    }

    @Test
    public void rideMapPictureGoesToThePlatformAndSuccessCloses() {
        AppFlags.overseasBuild = true;
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        TrackInfo ride = new TrackInfo();
        ride.mRecordPoints.add(new RecordPoint(30.5, 114.3));
        ride.mRecordPoints.add(new RecordPoint(30.51, 114.31));
        ride.mSpeeds.add(18f);
        ride.mSpeeds.add(22f);
        ride.distance = 12.5;
        ride.startTime = System.currentTimeMillis();
        LocationManager2.getInstance().setTrackInfo(ride);

        // What RidingTrackFragment's Share starts (TrackShareActivity.launch(context, true)).
        Intent launched = new Intent(RuntimeEnvironment.getApplication(), TrackShareActivity.class)
                .putExtra("key_track_share", true);
        TrackShareActivity screen = Robolectric.buildActivity(TrackShareActivity.class, launched).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("TrackShareFragment");
        assertEquals("12.5", ((TextView) page.requireView().findViewById(R.id.dis_tv)).getText().toString());

        page.requireView().findViewById(R.id.top_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ShareDialogFragment");
        RecyclerView list = dialog.getDialog().findViewById(R.id.dialog_share_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        itemNamed(list, screen.getString(R.string.face_book)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThirdPlatformActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ShareAuthPlatformType.Facebook.getKey(), share.getIntExtra("SHARE_TYPE", -1));
        assertTrue(new File(share.getStringExtra("CONTENT_IMG_LOCAL_URL")).length() > 0);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.livallsports.SHARE_SUCCESS_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.share_sucess_label), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
