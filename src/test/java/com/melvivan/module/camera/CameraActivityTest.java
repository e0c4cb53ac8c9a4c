package com.melvivan.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.elnoto.R;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.CameraEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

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
    public void aTapInTheMiddleOfThePreviewFocusesOnTheMiddle() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        View preview = ((ViewGroup) activity.findViewById(R.id.camera_surfaceview_fl)).getChildAt(0);
        Object delegate = ReflectionHelpers.getField(activity, "cameraHelper");
        ((CameraDelegate) delegate).startCamera();
        long end = System.currentTimeMillis() + 5000;
        while (ReflectionHelpers.getField(delegate, "camera") == null && System.currentTimeMillis() < end) {
            idle();
        }
        Camera camera = ReflectionHelpers.getField(delegate, "camera");
        Shadows.shadowOf(camera.getParameters()).setMaxNumFocusAreas(1);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                preview.getWidth() / 2f, preview.getHeight() / 2f, 0));

        // The camera's areas run from -1000 to 1000, so the middle is 0.
        assertEquals(new Rect(0, 0, 20, 20), camera.getParameters().getMeteringAreas().get(0).rect);
        assertEquals(new Rect(0, 0, 20, 20), camera.getParameters().getFocusAreas().get(0).rect);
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
