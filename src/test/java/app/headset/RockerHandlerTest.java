package app.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvivan.module.camera.CameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ble2.BleManager;

/** J14: the remote's keys, as the BLE stack broadcasts them, reach RockerHandler (registered by Home). */
@RunWith(RobolectricTestRunner.class)
public class RockerHandlerTest {

    @After
    public void tearDown() {
        RockerHandler.getInstance().destroy();
        DeviceManager.getInstance().releaseReceivers();
    }

    @Test
    public void cameraKeyOpensTheCameraForTheShutter() {
        Application app = RuntimeEnvironment.getApplication();
        RockerHandler.getInstance().init(app);
        DeviceManager.getInstance().registerDeviceReceiver();

        BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_CAMERA_DOWN");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("ROCK_EVENT_KEY", false));
    }
}
