package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.pref.RidingFeedbackSettings;
import app.util3.AndroidUtils;
import com.elnoto.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device tab › heart-rate sensor opens DeviceActivity with type 3, the HeartFragment. */
@RunWith(RobolectricTestRunner.class)
public class HeartFragmentTest {

    @Test
    public void heartScreenShowsTheSavedAlarmAndOpensTheAlarmChooser() throws Exception {
        RidingFeedbackSettings.getInstance().setHeartAlarmValue("150");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 3).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("150", ((TextView) activity.findViewById(R.id.item_device_alarm_value_tv)).getText().toString());
        // The helmet's info and upgrade rows have nothing to do on this page.
        assertEquals(View.GONE, activity.findViewById(R.id.item_device_helmet_device_info_rl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.item_device_upgrade_rl).getVisibility());
        // The double-tap guard keeps the last tap's uptime across tests, whose clocks start over.
        Field last = AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        activity.findViewById(R.id.item_device_alarm_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment")
                .getFragmentManager().findFragmentByTag("ChooseAlarmValueFragment"));
    }
}
