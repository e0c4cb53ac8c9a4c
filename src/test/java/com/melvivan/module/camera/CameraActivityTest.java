package com.melvivan.module.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.elnoto.R;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.CameraEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The camera screen the remote drives, and how it leaves. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void remoteCloseCommandClosesTheCameraScreen() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_shutter));
        assertFalse(activity.isFinishing());

        CameraEvent event = new CameraEvent();
        event.code = CameraEvent.CLOSE_PAGE;
        RxBus.getInstance().postObj(event);
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFirstCaptureThatSavesNoPictureUnlocksTheShutter() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View shutter = activity.findViewById(R.id.btn_shutter);
        shutter.performClick();
        assertFalse(shutter.isClickable());

        // The camera hands back no picture, so only onFinished comes.
        activity.onFinished();
        idle();
        assertTrue(shutter.isClickable());
        assertFalse(shutter.isSelected());
    }

    @Test
    public void refusedCameraPermissionClosesTheScreen() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(activity.isFinishing());
    }
}
