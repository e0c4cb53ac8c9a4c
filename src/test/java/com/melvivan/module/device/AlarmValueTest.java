package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elnoto.R;
import com.melvivan.widget.loopview.LoopView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import app.pref.RidingFeedbackSettings;
import app.util3.AndroidUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alarm value chosen in ChooseAlarmValueDialog is kept as the heart-rate alarm setting
 * that the device screens and the ride's voice feedback read, and shows on the alarm row.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmValueTest {

    @Test
    public void chosenHeartAlarmIsSavedAsTheSettingAndShown() throws Exception {
        RidingFeedbackSettings.getInstance().setHeartAlarmValue("150");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 3).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Field last = AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        activity.findViewById(R.id.item_device_alarm_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ChooseAlarmValueFragment");

        // The rider turns the picker to 170 (rows: none, 90, 100, ...) and it settles there.
        LoopView picker = chooser.getDialog().findViewById(R.id.frag_choose_lv);
        // (The picker finds its centre row while drawing, which needs real text metrics.)
        picker.setPosition(9);
        Field centre = LoopView.class.getDeclaredField("selectedIndex");
        centre.setAccessible(true);
        centre.setInt(picker, 9);
        Method settle = LoopView.class.getDeclaredMethod("notifySelectionDelayed");
        settle.setAccessible(true);
        settle.invoke(picker);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        chooser.getDialog().findViewById(R.id.confirm_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("170", RidingFeedbackSettings.getInstance().getHeartAlarmValue());
        assertEquals("170", ((TextView) activity.findViewById(R.id.item_device_alarm_value_tv)).getText().toString());
    }
}
