package app.riding;

import static org.junit.Assert.assertEquals;

import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.model.RecordItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.user.UserProfile;

/**
 * Rules: rides are counted in the week (Monday to Sunday) and the month their start falls in;
 * a minute before the week's or the month's start is the period before.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPresenterPeriodsTest {

    private static void storeRide(long start, double km) {
        DBRidingRecordBean ride = new DBRidingRecordBean();
        ride.userId = "rider-weeks";
        ride.start_time = start;
        ride.distance = km;
        ride.valid = 1;
        RidingDatabaseManager.getInstance().saveRecord(ride);
    }

    /** The buckets the presenter shows for one period type, oldest first. */
    private static List<RecordItemData> buckets(int type) throws InterruptedException {
        CountDownLatch shown = new CountDownLatch(1);
        List<RecordItemData>[] out = new List[1];
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "app_user_id", "rider-weeks");
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        RecordPresenter presenter = new RecordPresenter();
        RecordDetailView view = new RecordDetailView() {
            @Override
            public void showRecordItems(List<RecordItemData> items) {
                out[0] = items;
                shown.countDown();
            }

            @Override
            public void showRecordDetail(RecordItemData recordDetail) {
            }
        };
        // The presenter holds its view weakly, as a screen holds its presenter.
        presenter.attachView(view);
        presenter.loadRecords(type);
        shown.await(5, TimeUnit.SECONDS);
        presenter.detachView();
        return out[0];
    }

    @Test
    public void aRideAMinuteBeforeMondayCountsInTheWeekBefore() throws Exception {
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        storeRide(monday.getTimeInMillis() + 60_000, 3);
        storeRide(monday.getTimeInMillis() - 60_000, 5);

        List<RecordItemData> weeks = buckets(2);
        assertEquals(24, weeks.size());
        assertEquals(3, weeks.get(23).getTotalDis(), 1e-6);
        assertEquals(5, weeks.get(22).getTotalDis(), 1e-6);
    }

    @Test
    public void aRideAMinuteBeforeTheFirstCountsInTheMonthBefore() throws Exception {
        Calendar first = Calendar.getInstance();
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        storeRide(first.getTimeInMillis() + 60_000, 3);
        storeRide(first.getTimeInMillis() - 60_000, 5);

        List<RecordItemData> months = buckets(3);
        assertEquals(12, months.size());
        assertEquals(3, months.get(11).getTotalDis(), 1e-6);
        assertEquals(5, months.get(10).getTotalDis(), 1e-6);
        assertEquals(1, months.get(10).getTotalTimes());
    }

    @Test
    public void aRideEarlyOnTheFirstOfTheOldestMonthCountsInIt() throws Exception {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -11);
        first.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        storeRide(first.getTimeInMillis() + 60_000, 4);
        storeRide(System.currentTimeMillis() - 60_000, 3);

        List<RecordItemData> months = buckets(3);
        assertEquals(12, months.size());
        assertEquals(4, months.get(0).getTotalDis(), 1e-6);
    }

    @Test
    public void aRideEarlyOnTheOldestDayCountsInIt() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -29);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        storeRide(day.getTimeInMillis() + 60_000, 4);
        storeRide(System.currentTimeMillis() - 60_000, 3);

        List<RecordItemData> days = buckets(1);
        assertEquals(30, days.size());
        assertEquals(4, days.get(0).getTotalDis(), 1e-6);
    }

    @Test
    public void aDayLoadStillRunningWhenTheTotalIsAskedForIsNotShownAsTheTotal() throws Exception {
        storeRide(System.currentTimeMillis() - 60_000, 3);
        storeRide(System.currentTimeMillis() - 60L * 24 * 3600_000, 5);
        SharedPrefs.putString(RuntimeEnvironment.getApplication(), "app_user_id", "rider-weeks");
        ReflectionHelpers.setStaticField(UserProfile.class, "instance", null);
        List<Float> totals = new java.util.concurrent.CopyOnWriteArrayList<>();
        RecordDetailView view = new RecordDetailView() {
            @Override
            public void showRecordItems(List<RecordItemData> items) {
            }

            @Override
            public void showRecordDetail(RecordItemData recordDetail) {
                totals.add(recordDetail.getTotalDis());
            }
        };
        RecordPresenter presenter = new RecordPresenter();
        presenter.attachView(view);
        presenter.loadRecords(1);
        presenter.loadRecords(4);
        java.util.concurrent.ThreadPoolExecutor pool =
                ReflectionHelpers.getField(app.executor.ThreadPools.getThreadPool(), "executor");
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.sleep(20);
        }
        assertEquals(List.of(8f), totals);
    }
}
