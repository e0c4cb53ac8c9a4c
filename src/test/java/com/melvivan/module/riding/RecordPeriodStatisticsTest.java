package com.melvivan.module.riding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.melvivan.entities.DBRidingRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.user.UserProfile;

/**
 * The history's day, week, month and total pages total the rides stored on this phone for
 * the rider: today's rides on every page, a ride of 400 days ago on the total page only.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPeriodStatisticsTest {

    private static void storeRide(long startMillis, double km, long seconds) {
        DBRidingRecordBean ride = new DBRidingRecordBean();
        ride.userId = "rider-periods";
        ride.start_time = startMillis;
        ride.distance = km;
        ride.riding_second = seconds;
        ride.valid = 1;
        RidingDatabaseManager.getInstance().saveRecord(ride);
    }

    @Test
    public void eachPeriodPageTotalsItsStoredRides() throws Exception {
        // The rider whose id is stored (a new process reads it from preferences).
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "app_user_id", "rider-periods");
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        long now = System.currentTimeMillis();
        storeRide(now - 1000, 10.0, 1800);
        storeRide(now - 500, 5.5, 900);
        storeRide(now - 400L * 24 * 3600 * 1000, 40.0, 7200);

        HistoryRecordActivity screen = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("KEY_PAGE_INDEX", 1)).setup().get();
        Fragment periods = screen.getSupportFragmentManager().findFragmentByTag("RidingRecordFragment");
        String[] expected = {"15.5", "15.5", "15.5", "55.5"};
        String[] count = {"2", "2", "2", "3"};
        for (int page = 0; page < 4; page++) {
            screen.findViewById(new int[]{R.id.frag_record_data_day_tv, R.id.frag_record_week_tv,
                    R.id.frag_record_month_tv, R.id.frag_record_total_tv}[page]).performClick();
            TextView distance = null;
            TextView times = null;
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                List<Fragment> pages = periods.getChildFragmentManager().getFragments();
                Fragment shown = pages.get(page);
                distance = shown.requireView().findViewById(R.id.frag_record_dis_tv);
                times = shown.requireView().findViewById(R.id.frag_record_count_tv);
                if (expected[page].equals(distance.getText().toString())) {
                    break;
                }
                Thread.sleep(20);
            }
            assertEquals("page " + page, expected[page], distance.getText().toString());
            assertEquals("page " + page, count[page], times.getText().toString());
        }
    }

    @Test
    public void theWeekGoalEnteredInTheDialogIsStoredAndShown() {
        HistoryRecordActivity screen = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("KEY_PAGE_INDEX", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment periods = screen.getSupportFragmentManager().findFragmentByTag("RidingRecordFragment");
        Fragment week = periods.getChildFragmentManager().getFragments().get(1);
        TextView goal = week.requireView().findViewById(R.id.month_target_tv);
        assertEquals("30", goal.getText().toString());

        week.requireView().findViewById(R.id.edit_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) week.getChildFragmentManager().findFragmentByTag("NumberEditDialog");
        ((EditText) dialog.requireView().findViewById(R.id.edit_number_edt)).setText("45");
        dialog.requireView().findViewById(R.id.edit_number_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("45", goal.getText().toString());
        assertEquals("45&km", SharedPrefs.getString(screen.getApplicationContext(), "week_target_key", ""));
    }
}
