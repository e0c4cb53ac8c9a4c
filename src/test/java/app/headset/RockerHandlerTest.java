package app.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elnoto.R;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.SosEvent;
import com.melvivan.rxbus.event.TeamEvent;
import com.netease.chatroom.ChatRoomUtils;
import com.melvivan.servers.FunService;

import com.melvivan.module.camera.CameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import ble2.BleManager;

/** The remote's keys, as the BLE stack broadcasts them, reach RockerHandler (registered by Home). */
@RunWith(RobolectricTestRunner.class)
public class RockerHandlerTest {

    @After
    public void tearDown() {
        RockerHandler.getInstance().destroy();
        DeviceManager.getInstance().releaseReceivers();
        HelmetSosKit.getInstance().stop();
        RxJavaPlugins.reset();
        ReflectionHelpers.setField(ChatRoomUtils.getInstance(), "mRoomId", null);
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

    @Test
    public void musicKeyShowsItsFloatingWindowUntilTapped() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        RockerHandler.getInstance().init(app);
        DeviceManager.getInstance().registerDeviceReceiver();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));

        BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_UP_DOWN");
        // The key is handled on the IO executor, the window shown on the main thread.
        for (int i = 0; i < 100 && windows.getViews().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<View> shown = windows.getViews();
        assertEquals(1, shown.size());
        assertTrue(FunService.active);
        View icon = ((ViewGroup) ((ViewGroup) ((ViewGroup) shown.get(0)).getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals(R.drawable.rocker_control_direction_pre_ic, shadowOf(icon.getBackground()).getCreatedFromResId());

        long now = SystemClock.uptimeMillis();
        shown.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(windows.getViews().isEmpty());
        assertFalse(FunService.active);
    }

    @Test
    public void homeKeyHeldFiveSecondsStartsAManualSos() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RockerHandler.getInstance().init(app);
        DeviceManager.getInstance().registerDeviceReceiver();

        BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_HOME_DOWN");
        shadowOf(Looper.getMainLooper()).idle();
        // The hold's timer is set up on the IO thread and ends on the main thread; the contacts load on the IO thread.
        SosEvent page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            Thread.sleep(20);
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            page = LiveDataBus.getInstance().<SosEvent>getLiveData("sos_trigger_event").getValue();
        }
        assertTrue(page.isOpenPage);
        assertTrue(page.isManualTrigger);
    }

    @Test
    public void talkKeyInATeamRoomPressesAndReleasesTheTeamTalk() {
        Application app = RuntimeEnvironment.getApplication();
        RockerHandler.getInstance().init(app);
        DeviceManager.getInstance().registerDeviceReceiver();
        ReflectionHelpers.setField(ChatRoomUtils.getInstance(), "mRoomId", "room-1"); // the rider is in a team room
        List<Integer> talk = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // the bus listens at once
        io.reactivex.disposables.Disposable heard = RxBus.getInstance().toObservable(TeamEvent.class)
                .subscribe(event -> talk.add(event.code));

        BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_CALL_DOWN");
        BleManager.getInstance().sendActionBroadcast(app, "com.livallsports.ble.rocker.EVENT_BLE_CALL_UP");
        shadowOf(Looper.getMainLooper()).idle();
        heard.dispose();

        assertEquals(List.of(7, 8), talk);
    }
}
