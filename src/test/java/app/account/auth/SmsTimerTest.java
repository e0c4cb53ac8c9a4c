package app.account.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmsTimerTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<Long> ticks = new ArrayList<>();
    private int finished;
    private final SmsTimer.TimerListener listener = new SmsTimer.TimerListener() {
        @Override
        public void onTick(long countdownSeconds) {
            ticks.add(countdownSeconds);
        }

        @Override
        public void onFinished() {
            finished++;
        }
    };

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        SmsTimer.getInstance().reset();
        SmsTimer.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        SmsTimer.getInstance().reset();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void countsDownFromSixtyToOneThenFinishes() {
        SmsTimer.getInstance().startTimer();
        assertTrue(SmsTimer.getInstance().isRunning());
        clock.advanceTimeBy(59, TimeUnit.SECONDS);
        assertEquals(60, ticks.size());
        assertEquals(60L, (long) ticks.get(0));
        assertEquals(1L, (long) ticks.get(59));
        assertTrue(finished > 0);
        assertFalse(SmsTimer.getInstance().isRunning());
    }

    @Test
    public void aSecondStartJoinsTheRunningCountdown() {
        SmsTimer.getInstance().startTimer();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        SmsTimer.getInstance().startTimer();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(12, ticks.size());
        assertEquals(49L, (long) ticks.get(11));
    }

    @Test
    public void stopEndsTheTicksWithoutFinishing() {
        SmsTimer.getInstance().startTimer();
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        SmsTimer.getInstance().stopTimer();
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals(6, ticks.size());
        assertEquals(0, finished);
        assertFalse(SmsTimer.getInstance().isRunning());
    }
}
