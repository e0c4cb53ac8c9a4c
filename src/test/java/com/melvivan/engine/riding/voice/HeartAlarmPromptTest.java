package com.melvivan.engine.riding.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvivan.servers.FunService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.headset.DeviceManager;
import app.pref.RidingFeedbackSettings;

/** A heart rate at the alarm value plays the alarm tone and the heart alarm prompt from the voice files. */
@RunWith(RobolectricTestRunner.class)
public class HeartAlarmPromptTest {

    @Test
    public void aHeartRateAtTheAlarmValuePlaysTheHeartAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The player takes each file the app opens from its assets and plays it for 0.3 s.
        AtomicInteger played = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        RidingFeedbackSettings.getInstance().setHeartAlarmValue("150");
        ServiceController<FunService> fun = Robolectric.buildService(FunService.class).create().startCommand(0, 1);
        // The Device tab follows the BLE stack's broadcasts.
        DeviceManager.getInstance().registerBluetoothStateReceiver();
        shadowOf(Looper.getMainLooper()).idle();

        // The sensor's reading as the BLE stack broadcasts it.
        app.sendBroadcast(new Intent("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO")
                .putExtra("com.livallsports_HEART_RATE_VALUE_KEY", 150));
        for (int i = 0; i < 100 && played.get() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // alarm_voice.wav, then heart_alarm_en.wav.
        assertEquals(2, played.get());
        fun.destroy();
    }
}
