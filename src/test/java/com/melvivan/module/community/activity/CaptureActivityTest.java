package com.melvivan.module.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elnoto.R;
import com.melvivan.cameraview.CameraView;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.community.data.PublishData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The Community tab's camera entry opens CaptureActivity (CaptureFragment on the camera
 * preview); holding the shutter button records a video, and a recording of 2 s or more opens the
 * publish screen with it as a video entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void setUp() throws Exception {
        AppStart.backend();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 8_000_000, 30, 1280, 720, 3, 96_000, 48_000, 1));
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void holdingTheShutterRecordsAVideoAndOpensThePublishScreenWithIt() throws Exception {
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        View shutter = screen.findViewById(R.id.capture_action_iv);

        touch(shutter, MotionEvent.ACTION_DOWN);
        idle(700);
        // The camera writes the recording to the file it named; the media reader finds 3 s in it.
        Field pathField = CameraView.class.getDeclaredField("recordPath");
        pathField.setAccessible(true);
        String path = (String) pathField.get(screen.findViewById(R.id.capture_camera_view));
        assertNotNull("recording started", path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        idle(3200);
        touch(shutter, MotionEvent.ACTION_UP);
        idle(400);
        AppStart.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<PublishData> list = (ArrayList<PublishData>) next.getSerializableExtra("EXTRA_LIST");
        assertEquals(1, list.size());
        assertEquals(2, list.get(0).type);
        assertEquals(path, list.get(0).url);
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void theAspectButtonTurnsTheSquarePreviewIntoThreeByFour() {
        CaptureActivity screen = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        View preview = screen.findViewById(R.id.media_container_fl);

        screen.findViewById(R.id.capture_aspect_ratio_iv).performClick();
        idle(100);

        assertEquals(0.75f, preview.getWidth() / (float) preview.getHeight(), 0.01f);
    }
}
