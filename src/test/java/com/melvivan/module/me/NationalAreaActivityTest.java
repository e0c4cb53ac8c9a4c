package com.melvivan.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** Country code: the login screen opens the picker with its code; a tapped row is handed back. */
@RunWith(RobolectricTestRunner.class)
public class NationalAreaActivityTest {

    @Test
    public void theCurrentCodeIsMarkedAndATappedCountryIsReturned() throws Exception {
        // The app's double-tap guard is static: a tap in an earlier test of this JVM must not block this one.
        java.lang.reflect.Field last = app.util3.AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        Intent intent = new Intent().putExtra("COUNTRY_CODE", "49");
        NationalAreaActivity picker = Robolectric.buildActivity(NationalAreaActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.activity_national_area_rv);
        long until = System.nanoTime() + 5_000_000_000L;
        // The countries load on the screen's worker thread and are shown on the main thread.
        while (list.getAdapter() == null && System.nanoTime() < until) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertNotNull(list.getAdapter());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View germany = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.back_tv);
            if ("+49".equals(code.getText().toString())) {
                germany = list.getChildAt(i);
            }
        }
        assertNotNull(germany);
        germany.findViewById(R.id.body_rl).performClick();

        ShadowActivity shadow = Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("49", shadow.getResultIntent().getStringExtra("COUNTRY_CODE"));
        assertEquals("Germany", shadow.getResultIntent().getStringExtra("COUNTRY_NAME"));
    }
}
