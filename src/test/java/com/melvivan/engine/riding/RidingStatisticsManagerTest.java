package com.melvivan.engine.riding;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.melvivan.entities.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.user.UserProfile;

/** The rider's lifetime totals are kept across a restart of the app. */
@RunWith(RobolectricTestRunner.class)
public class RidingStatisticsManagerTest {

    @Test
    public void theStoredTotalsComeBackWithTheirCalories() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "app_user_id", "4343");
        SharedPrefs.putString(context, "app_net_token", "token-cal");
        UserBean bean = new UserBean();
        bean.setUserId("4343");
        bean.setAccount("ann@example.com");
        RidingDatabaseManager.getInstance().insertAccount(bean);
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        UserProfile.getInstance().initUserInfoFromDb();
        RidingStatisticsManager totals = RidingStatisticsManager.getInstance();
        totals.setDistance(12f);
        totals.setTimes(2);
        totals.setTotalRidingTime(3600);
        totals.setCalories(420);
        totals.publishStatistics();

        // The app starts again.
        ReflectionHelpers.setStaticField(RidingStatisticsManager.class, "instance", null);
        RidingStatisticsManager.getInstance().restoreStatistics();
        assertEquals(420, RidingStatisticsManager.getInstance().getCalories());
        assertEquals(2, RidingStatisticsManager.getInstance().getTimes());
    }
}
