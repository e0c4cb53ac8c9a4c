package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.headset.DeviceManager;
import ble.heartrate.HeartRateBroadcaster;

/** The strap's voice feedback speaks the last heart rate only while a period is set. */
@RunWith(RobolectricTestRunner.class)
public class NorvaRiaVoiceFeedbackManagerTest {
    private NorvaRiaVoiceFeedbackManager manager;
    private final List<Integer> spoken = new ArrayList<>();
    private final Observer<Integer> voice = spoken::add;

    @Before
    public void newProcess() {
        // A new process has a new manager, not one whose LiveData still waits on an earlier
        // test's main looper.
        ReflectionHelpers.setStaticField(NorvaRiaVoiceFeedbackManager.class, "instance", null);
        manager = NorvaRiaVoiceFeedbackManager.getInstance();
    }

    @After
    public void tearDown() {
        manager.setPeriod(0);
        manager.getLiveValue().removeObserver(voice);
    }

    private void minutesPass(int minutes) throws InterruptedException {
        for (int i = 0; i < minutes * 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchingOffForgetsTheReadingAndNeverSpeaksNothing() throws Exception {
        DeviceManager.getInstance().releaseReceivers(); // a receiver left on an earlier test's application
        DeviceManager.getInstance().registerDeviceReceiver();
        manager.getLiveValue().observeForever(voice);
        manager.setPeriod(1); // every 30 seconds
        new HeartRateBroadcaster(null, RuntimeEnvironment.getApplication(), 5).onHeartRateData(140, 20, 0);
        minutesPass(1);
        assertTrue(spoken.toString(), spoken.contains(140));

        manager.setPeriod(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, (int) spoken.get(spoken.size() - 1));
        spoken.clear();
        manager.setPeriod(1);
        minutesPass(1);
        assertTrue(spoken.toString(), spoken.isEmpty());

        manager.setPeriod(0);
        manager.setPeriod(4); // "Never"
        new HeartRateBroadcaster(null, RuntimeEnvironment.getApplication(), 5).onHeartRateData(150, 20, 0);
        minutesPass(6);
        assertFalse(spoken.toString(), spoken.contains(150));
    }
}
