package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.home.HomeActivity;
import com.melvivan.servers.LossAlarmService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.headset.DeviceManager;
import start.HostNetwork;

/**
 * With a helmet connected, Home starts the anti-loss service when the app goes to the
 * background; when the helmet's link then drops, the service raises the loss alarm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HelmetLossAlarmTest {
    private ServiceController<LossAlarmService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        DeviceManager.getInstance().release();
    }

    @Test
    public void helmetLostInTheBackgroundRaisesTheLossScreen() throws Exception {
        AppStart.backend();
        HostNetwork.connectWifi();
        Application app = RuntimeEnvironment.getApplication();
        // A new process has its own local broadcasts: Homes of earlier tests must not hear this one.
        java.lang.reflect.Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = DeviceManager.TYPE_HELMET;
        DeviceManager.getInstance().setConnectedDevice(helmet);
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ElnetroApp.APP_BACKGROUND_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !LossAlarmService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        service = Robolectric.buildService(LossAlarmService.class, started).create().startCommand(0, 1);

        DeviceManager.getInstance().notifyDisconnectAll();
        shadowOf(Looper.getMainLooper()).idle();
        Intent alarm = shadowOf(app).getNextStartedActivity();
        while (alarm != null && !HelmetLossActivity.class.getName().equals(alarm.getComponent().getClassName())) {
            alarm = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(alarm);
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        assertNotNull(shadowOf(notifications).getNotification(LossAlarmService.ALARM_NOTIFY_ID));
        HelmetLossActivity screen = Robolectric.buildActivity(HelmetLossActivity.class, alarm).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // The screen is up, so the alarm's notification is taken away.
        assertNull(shadowOf(notifications).getNotification(LossAlarmService.ALARM_NOTIFY_ID));
    }

    @Test
    public void alarmHeldBackByACallPlaysOnceTheCallEnds() throws Exception {
        AtomicInteger played = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        ActivityController<HelmetLossActivity> screen = Robolectric.buildActivity(HelmetLossActivity.class).setup();
        audio.setMode(AudioManager.MODE_IN_CALL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        assertEquals(0, played.get());

        audio.setMode(AudioManager.MODE_NORMAL);
        for (int i = 0; i < 30 && played.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        screen.destroy();
        assertTrue(played.get() > 0);
    }
}
