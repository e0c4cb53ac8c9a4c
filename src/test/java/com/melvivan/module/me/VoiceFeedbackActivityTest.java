package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.pref.RidingFeedbackSettings;

/** Voice prompts: Settings opens this screen; each prompt toggles, and the interval is picked. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFeedbackActivityTest {

    @Test
    public void promptsToggleAndTheDistanceIntervalIsPicked() {
        VoiceFeedbackActivity screen = Robolectric.buildActivity(VoiceFeedbackActivity.class).setup().get();
        boolean distanceOn = RidingFeedbackSettings.getInstance().isDistanceOn();

        screen.findViewById(R.id.dis_over_iv).performClick();
        assertEquals(!distanceOn, RidingFeedbackSettings.getInstance().isDistanceOn());
        assertEquals(!distanceOn, screen.findViewById(R.id.dis_over_iv).isSelected());

        screen.findViewById(R.id.voice_over_period_rl).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("SelectedVoiceModeDialog");
        assertNotNull(picker);
        Dialog dialog = picker.getDialog();
        TextView second = dialog != null ? dialog.findViewById(R.id.item2_tv) : picker.requireView().findViewById(R.id.item2_tv);
        assertEquals("2\r" + screen.getString(R.string.unit_km), second.getText().toString());
        second.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TextView interval = screen.findViewById(R.id.interval_tv);
        assertEquals("2\r" + screen.getString(R.string.unit_km), interval.getText().toString());
    }

    @Test
    public void auditionPlaysEachPromptOfTheSwitchesFromTheVoiceFiles() throws Exception {
        // The player takes each file the app opens from its assets and plays it for 0.3 s.
        AtomicInteger played = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        RidingFeedbackSettings settings = RidingFeedbackSettings.getInstance();
        settings.setDistanceOn(true);
        settings.setDurationOn(true);
        settings.setAvgSpeedOn(true);
        settings.setHeartRateOn(true);
        settings.setGpsLostOn(true);
        settings.setBatteryLowOn(true);
        VoiceFeedbackActivity screen = Robolectric.buildActivity(VoiceFeedbackActivity.class).setup().get();

        screen.findViewById(R.id.act_voice_audition_tv).performClick();
        // distance one kilometer (m4a); time (mp3) one minute two seconds; average pace twenty
        // five kilometers per hour; heart rate (wav) sixty five bpm (wav); gps lost; low battery.
        for (int i = 0; i < 200 && played.get() < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20, played.get());
    }
}
