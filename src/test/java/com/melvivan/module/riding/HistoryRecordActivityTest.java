package com.melvivan.module.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elnoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Riding tab's history opens the period page, whose list icon opens the ride list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordActivityTest {

    @Test
    public void periodPageOpensTheRideList() {
        // The Riding tab opens HistoryRecordActivity.start(activity, 1).
        HistoryRecordActivity periods = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("KEY_PAGE_INDEX", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(periods.getSupportFragmentManager().findFragmentByTag("RidingRecordFragment") instanceof RidingRecordFragment);

        periods.findViewById(R.id.top_bar_right_iv).performClick();
        Intent next = shadowOf(periods).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("KEY_PAGE_INDEX", 0));

        HistoryRecordActivity list = Robolectric.buildActivity(HistoryRecordActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("RidingRecordFragment") instanceof RidingRecordListFragment);
    }

    @Test
    public void theRidingTabOfHomeOpensTheHistory() throws Exception {
        com.melvivan.module.community.AppStart.backend();
        start.HostNetwork.connectWifi();
        com.melvivan.module.home.HomeActivity home =
                Robolectric.buildActivity(com.melvivan.module.home.HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.load_more_data_tv).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        // Home asks for permissions first.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(HistoryRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("KEY_PAGE_INDEX", 0));
    }
}
