package com.melvivan.module.device.pikalite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;

import com.elnoto.R;
import com.melvivan.module.device.pikalite.PikaLitePeer;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Pika Lite's other settings on the scooter stand-in: the automatic light shows what the
 * scooter answers once it is paired, and a tap on its switch reaches the scooter.
 */
@RunWith(RobolectricTestRunner.class)
public class Pika2OtherSettingPeerTest {

    @After
    public void tearDown() {
        PikaLiteManager.getInstance().resetAll();
    }

    @Test
    public void autoLightSwitchFollowsTheScooter() throws Exception {
        PikaLitePeer peer = new PikaLitePeer();
        peer.switches.put("15", "01");
        peer.connect("C0:FF:EE:00:00:15", "PikaLite");
        // Once paired, the app asks for the switches and the scooter answers.
        assertTrue(peer.awaitFrame("55AA15000102", 1));

        Pika2OtherSettingActivity screen = Robolectric.buildActivity(Pika2OtherSettingActivity.class).setup().get();
        CompoundButton autoLight = screen.findViewById(R.id.auto_light_switch);
        for (int i = 0; i < 50 && !autoLight.isChecked(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(autoLight.isChecked());

        // Opening the screen asked once more; the tap sends the switch, then asks again.
        autoLight.performClick();
        assertTrue(peer.awaitFrame("55AA15000102", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00", peer.switches.get("15"));
        assertFalse(autoLight.isChecked());
    }
}
