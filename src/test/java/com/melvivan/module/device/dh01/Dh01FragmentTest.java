package com.melvivan.module.device.dh01;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.elnoto.R;
import com.melvivan.module.device.DeviceCommActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device tab › DH01 helmet opens DeviceCommActivity page 4; "more" opens Dh01MoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class Dh01FragmentTest {

    @Test
    public void moreOpensTheTrackerSettings() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceCommActivity.class).putExtra("page", 4);
        DeviceCommActivity activity = Robolectric.buildActivity(DeviceCommActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.top_bar_right_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Dh01MoreActivity.class.getName(), next.getComponent().getClassName());
    }
}
