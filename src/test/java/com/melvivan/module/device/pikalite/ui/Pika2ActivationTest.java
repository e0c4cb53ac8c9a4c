package com.melvivan.module.device.pikalite.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.elnoto.R;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.ScooterRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Pika2 controller screens on a connected scooter: firmware activation asks the backend about
 * the code and activates only a sold one; brake calibration has no frame and says it failed.
 */
@RunWith(RobolectricTestRunner.class)
public class Pika2ActivationTest {

    private BackendServer server;

    @Before
    public void connectScooter() throws Exception {
        server = new BackendServer();
        ScooterRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The scooter connects and its GATT link comes up, as the BLE stack reports it.
        PikaLiteManager.getInstance().connectDevice("C0:FF:EE:00:00:09", "PK2");
        PikaLiteManager.getInstance().onReady();
    }

    @After
    public void tearDown() {
        PikaLiteManager.getInstance().resetAll();
        server.stop();
    }

    private void idleUntilToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anUnpaidActivationCodeIsRefused() throws Exception {
        Pika2DeviceInfoActivity screen = Robolectric.buildActivity(Pika2DeviceInfoActivity.class).setup().get();
        screen.findViewById(R.id.btn_activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("InputActivationCodeDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edit_activation_edt)).setText("UNPAID0000000016");
        dialog.getDialog().findViewById(R.id.confirm_tv).performClick();

        String refused = RuntimeEnvironment.getApplication().getString(R.string.pika2_version_activation_fail);
        idleUntilToast(refused);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brakeCalibrationSaysItFailed() {
        Pika2ControllerSettingActivity screen =
                Robolectric.buildActivity(Pika2ControllerSettingActivity.class).setup().get();
        screen.findViewById(R.id.con_brake_calibration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.calibration_failed), ShadowToast.getTextOfLatestToast());
    }
}
