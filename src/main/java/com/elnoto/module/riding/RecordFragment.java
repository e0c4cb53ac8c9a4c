/*
 * Shows ride totals and best-ride figures for one period type, chosen by the DISPLAY_KEY argument,
 * along with a horizontal chart of per-period entries. For the weekly and monthly types it also
 * shows a progress bar toward a stored distance target. initViews sets up the views and the
 * target, and initData builds seven placeholder chart labels, creates the presenter and wires the
 * adapter and bus listeners. lazyLoad then asks the presenter for records, which come back through
 * onRecordsLoaded and onRecordUpdated and are moved onto the UI thread if needed. Distances arrive
 * in kilometres and are scaled to miles when the mile preference is set.
 */
package com.elnoto.module.riding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NumberFormatUtils;
import com.melvivan.utils.TimeUtils;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.NumberEditDialog;
import com.elnoto.R;
import com.elnoto.model.RecordItemData;
import com.elnoto.module.adpater.RecordDisAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.riding.mvp.RecordPresenter;
import com.elnoto.module.riding.mvp.RecordView;
import com.elnoto.rxbus.event.RxEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class RecordFragment extends BaseFragment implements RecordView {
    private FrameLayout chartLayout;
    private LinearLayout noDataLayout;
    private Handler handler;
    private RecyclerView chartRecyclerView;
    private CustomFontTextView distanceText, timeText, countText, bestDistanceText, bestTimeText, bestSpeedText, bestCadenceText;
    TextView targetText;
    ProgressBar targetProgress;
    /**
     * The same list instance is handed to the adapter in initData, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    LinkedList<RecordItemData> records;
    RecordDisAdapter recordAdapter;
    /**
     * 1 selects day, 2 week, 3 month and 4 hides the chart, as the switches below show. It is
     * overwritten from the arguments in onCreate.
     */
    int displayType = 1;
    boolean useMile;
    /**
     * Target already converted into the unit being displayed; it stays 0 for day and type-4 views,
     * which turns updateProgress into a no-op.
     */
    private double targetDistance;
    Logger logger = new Logger("RecordFragment");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd");//初始化
    /**
     * Index into records of the entry shown as selected, or -1 before any data has loaded.
     */
    int selectedIndex = -1;
    private RecordPresenter presenter;
    /**
     * Last total distance shown, already in the displayed unit.
     */
    float currentDistance;

    // Entry points for the listener classes of this package.
    static void refreshProgress(RecordFragment fragment, float dis) {
        fragment.updateProgress(dis);
    }

    static void displayRecord(RecordFragment fragment, RecordItemData data) {
        fragment.showRecord(data);
    }

    static void displayRecords(RecordFragment fragment, List<RecordItemData> list) {
        fragment.showRecords(list);
    }

    /**
     * Always returns false after clearing the flag, so a caller can return the result directly.
     */
    static boolean resetDataLoaded(RecordFragment fragment) {
        fragment.dataLoaded = false;
        return false;
    }

    public static RecordFragment newInstance(Bundle args) {
        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the key is missing, getInt yields 0. Type 0 hits the default branch in initViews,
            // which hides the target, and generates no placeholder rows in initData.
            displayType = bundle.getInt("DISPLAY_KEY");
        }
    }

    @Override
    protected final void initViews() {
        // Read once per view setup; every later mile conversion in this class depends on this
        // flag.
        useMile = SharedPrefs.getBoolean(getActivity().getApplicationContext(), "keyMeasureUnitMile", false);
        noDataLayout = (LinearLayout) findView(R.id.frag_record_no_data_ll);
        chartRecyclerView = (RecyclerView) findView(R.id.frag_record_dis_chart_rv);
        chartLayout = (FrameLayout) findView(R.id.frag_record_dis_chart_fl);
        distanceText = (CustomFontTextView) findView(R.id.frag_record_dis_tv);
        TextView disUnitTv = (TextView) findView(R.id.frag_record_dis_unit_tv);
        timeText = (CustomFontTextView) findView(R.id.frag_record_time_tv);
        countText = (CustomFontTextView) findView(R.id.frag_record_count_tv);
        bestDistanceText = (CustomFontTextView) findView(R.id.layout_record_dis_tv);
        TextView bestDisUnitTv = (TextView) findView(R.id.layout_record_dis_unit_tv);
        bestTimeText = (CustomFontTextView) findView(R.id.layout_record_time_tv);
        bestSpeedText = (CustomFontTextView) findView(R.id.layout_record_speed_tv);
        TextView speedUnitTv = (TextView) findView(R.id.layout_record_speed_unit_tv);
        bestCadenceText = (CustomFontTextView) findView(R.id.layout_record_cad_tv);

        LinearLayout targetLl = (LinearLayout) findView(R.id.target_ll);
        targetText = (TextView) findView(R.id.month_target_tv);
        TextView targetTitleTv = (TextView) findView(R.id.month_target_title_tv);
        TextView disTargetUnitTv = (TextView) findView(R.id.target_unit_tv);
        ImageView editIv = (ImageView) findView(R.id.edit_iv);
        targetProgress = (ProgressBar) findView(R.id.target_pb);
        // Only the week and month views have a target, so only they show the target row and
        // progress bar and load the stored goal.
        switch (displayType) {
            case 1:
            default:
                targetLl.setVisibility(View.GONE);
                targetProgress.setVisibility(View.GONE);
                break;
            case 2:
                targetTitleTv.setText(getString(R.string.week_target));
                targetLl.setVisibility(View.VISIBLE);
                targetProgress.setVisibility(View.VISIBLE);
                applyTarget(2);
                break;
            case 3:
                targetTitleTv.setText(getString(R.string.month_target));
                targetLl.setVisibility(View.VISIBLE);
                targetProgress.setVisibility(View.VISIBLE);
                applyTarget(3);
                break;
            case 4:
                targetLl.setVisibility(View.GONE);
                targetProgress.setVisibility(View.GONE);
                break;
        }
        editIv.setOnClickListener(new EditClickListener(this));
        // The layout's default unit texts are left as they are unless miles are chosen.
        if (useMile) {
            disTargetUnitTv.setText(getString(R.string.unit_km_mile));
            disUnitTv.setText(getString(R.string.unit_km_mile));
            bestDisUnitTv.setText(getString(R.string.unit_km_mile));
            speedUnitTv.setText(getString(R.string.unit_speed_mile));
        }
        // Progress bar width is fixed at a third of the screen width in pixels, as returned by
        // DensityUtils.
        int width = DensityUtils.getScreenWidth(getContext().getApplicationContext()) / 3;
        ViewGroup.LayoutParams para = targetProgress.getLayoutParams();
        para.width = width;
        targetProgress.setLayoutParams(para);
    }

    private void applyTarget(int type) {
        switch (type) {
            case 2://周
                // The stored value has the form "number&unit" and defaults to 30 km. The number is
                // parsed as an int, so it must be a whole number.
                String weekTarget = SharedPrefs.getString(getContext().getApplicationContext(), "week_target_key", "30&km");
                String[] weekStr = weekTarget.split("&");
                // The goal is converted to the displayed unit; for example, "30&km" with miles
                // gives 30 × 0.6213712 = 18.641136.
                targetDistance = Integer.parseInt(weekStr[0]);
                if (useMile && "km".equals(weekStr[1])) {
                    //如果选择了摩尔且目标单位是公里
                    targetDistance = targetDistance * 0.6213712;
                } else if (!useMile && "mile".equals(weekStr[1])) {
                    //如果选择了公里且目标单位是摩尔
                    targetDistance = targetDistance * 1.609344;
                }
                // The progress maximum is truncated to an int, so the example above gives a max of
                // 18 while the label shows the unrounded value.
                targetProgress.setMax((int) targetDistance);
                targetText.setText(NumberFormatUtils.formatDouble(targetDistance));
                break;
            case 3://月
                // Same format as the weekly goal, with 100 km as the default.
                String monthTarget = SharedPrefs.getString(getContext().getApplicationContext(), "month_target_key", "100&km");
                String[] monthStr = monthTarget.split("&");
                targetDistance = Integer.parseInt(monthStr[0]);
                if (useMile && "km".equals(monthStr[1])) {
                    //如果选择了摩尔且目标单位是公里
                    targetDistance = targetDistance * 0.6213712;
                } else if (!useMile && "mile".equals(monthStr[1])) {
                    //如果选择了公里且目标单位是摩尔
                    targetDistance = targetDistance * 1.609344;
                }
                // Truncated the same way as the weekly maximum.
                targetProgress.setMax((int) targetDistance);
                targetText.setText(NumberFormatUtils.formatDouble(targetDistance));
                break;
        }
    }

    @Override
    protected final void initData() {
        records = new LinkedList<>();
        handler = new Handler();
        presenter = new RecordPresenter();
        // The presenter must be created here before lazyLoad runs, because lazyLoad skips loading
        // while it is null.
        presenter.attachView(this);
        // Seeds placeholder entries so the chart has labels before real records arrive.
        switch (displayType) {
            case 1:
                generateDayData();
                break;
            case 2:
                generateWeekData();
                break;
            case 3:
                generateMonthData();
                break;
            case 4:
                chartLayout.setVisibility(View.GONE);
                break;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        chartRecyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the records list, so later in-place edits show after a notify.
        recordAdapter = new RecordDisAdapter(records, getContext());
        chartRecyclerView.setAdapter(recordAdapter);
        //添加事件监听
        disposable = RxBus.getInstance()
                .toObservable(RxEvent.class)
                .a(io.reactivex.a.b.a_2.a())
                .a(new RxEventConsumer(this),
                        new RxErrorConsumer(this));
        // Item taps are handled by a listener class that receives this fragment.
        recordAdapter.setOnItemClickListener(new RecordItemClickListener(this));
    }

    @Override
    protected final void lazyLoad() {
        super.lazyLoad();
        logger.debug("loadDataUserVisible ====displayType =" + displayType);
        // Guards against being called before initData has created the presenter.
        if (null != presenter) {
            presenter.loadRecords(displayType);
        }
    }

    private void generateDayData() {
        // Today goes in first; each addFirst below puts an older day in front, so the list ends up
        // as seven days, oldest to newest.
        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
        RecordItemData itemData = new RecordItemData();
        logger.debug("generateDefaultData ==" + currentDate);
        itemData.setText(currentDate);
        records.addFirst(itemData);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < 6; i++) {
            // Calendar handles month rollover; for example, stepping back from the 1st gives the
            // last day of the previous month.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String date = dateFormat.format(calendar.getTime());
            itemData = new RecordItemData();
            itemData.setText(date);
            records.addFirst(itemData);
        }
    }

    private void generateWeekData() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        logger.debug("generateWeekDefaultData ==" + day);
        // Setting hour 24 rolls forward to midnight at the start of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, 24);//重置时间为0时关键
        // With Monday as the first day of the week, WEEK_OF_YEAR treats Sunday as the end of its
        // week.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // On a Sunday the roll to the next day landed on Monday of a new week, so one day is taken
        // back. On other days the next day is still in the same Monday-started week.
        if (day == 1)
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        RecordItemData itemData = new RecordItemData();
        logger.debug("generateWeekDefaultData ==" + (calendar.get(Calendar.MONTH) + 1) + "; ==" + calendar.get(Calendar.DAY_OF_MONTH));
        itemData.setText(weekKey(calendar));
        records.addFirst(itemData);
        // Earlier weeks are counted back from the current time, in steps of 7 days, each one
        // placed in front.
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < 6; i++) {
            itemData = new RecordItemData();
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            itemData.setText(weekKey(calendar));
            records.addFirst(itemData);
        }
    }

    /**
     * Builds a "year/week" label using the week-based year.
     */
    private static String weekKey(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        // Week 1 can begin in late December, so the label belongs to the next year; for example, a
        // December day in week 1 of year Y yields "Y+1/1". Likewise, a January day in week 52 or
        // 53 belongs to the previous year.
        if (week == 1 && month == Calendar.DECEMBER) {
            year++;
        } else if (week >= 52 && month == Calendar.JANUARY) {
            year--;
        }
        return year + "/" + week;
    }

    @SuppressLint("SimpleDateFormat")
    private void generateMonthData() {
        // Replaces the shared formatter with a month pattern, so labels read as two-digit months.
        dateFormat = new SimpleDateFormat("MM");//初始化
        String currentDate = dateFormat.format(new Date(System.currentTimeMillis()));
        RecordItemData itemData = new RecordItemData();
        itemData.setText(currentDate);
        records.addFirst(itemData);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < 6; i++) {
            // Steps back one calendar month at a time; the six steps plus the current month give
            // seven entries, oldest first.
            calendar.add(Calendar.MONTH, -1);
            String date = dateFormat.format(calendar.getTime());
            itemData = new RecordItemData();
            itemData.setText(date);
            records.addFirst(itemData);
        }
    }

    private void showRecord(RecordItemData model) {
        // Results can arrive after the fragment is destroyed; updating views then is skipped.
        if (destroyed) return;
        logger.debug("updateUI ===" + model);
        float totalDis = model.getTotalDis();
        float bestDis = model.getBestRecordDis();
        float bestSpeed = model.getBestRecordAvgSpeed();
        // Model values are treated as kilometres; for example, a total of 10 becomes 6.213712
        // miles. Speed is scaled by the same factor.
        if (useMile) {
            totalDis = (float) (totalDis * 0.6213712);
            bestDis = (float) (bestDis * 0.6213712);
            bestSpeed = (float) (bestSpeed * 0.6213712);
        }
        currentDistance = totalDis;
        // The progress bar takes the value truncated to an int, so 6.21 shows as 6.
        updateProgress(totalDis);
        distanceText.setText(NumberFormatUtils.formatFloat(totalDis));
        countText.setText(String.valueOf(model.getTotalTimes()));
        timeText.setText(TimeUtils.formatDuration(model.getTotalDuration()));
        bestDistanceText.setText(NumberFormatUtils.formatFloat(bestDis));
        bestTimeText.setText(TimeUtils.formatDuration(model.getBestRecordDuration()));
        bestCadenceText.setText(String.valueOf(model.getBestRecordCadence()));
        bestSpeedText.setText(NumberFormatUtils.formatFloat(bestSpeed));
    }

    private void updateProgress(float dis) {
        if (targetDistance > 0) {
            // Progress is truncated to an int, and any value above the bar's max is clamped to the
            // max by ProgressBar.
            targetProgress.setProgress((int) dis);
        }
    }

    @Override
    public final void onRecordsLoaded(final List<RecordItemData> records) {
        if (destroyed) return;
        // The check goes by the name of the current thread; when it is not "main", the update is
        // posted to the activity's UI thread.
        if (Thread.currentThread().getName().equals("main")) {
            showRecords(records);
        } else {
            // getActivity() is not checked for null here.
            getActivity().runOnUiThread(new RecordsUiRunnable(this, records));
        }
    }

    private void showRecords(List<RecordItemData> recordItemsData) {
        // A null or empty result leaves the placeholder rows and the no-data layout as they are.
        if (recordItemsData != null && recordItemsData.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            records.clear();
            records.addAll(recordItemsData);
            // The last entry is the most recent period, so it is selected and its figures are
            // shown.
            selectedIndex = records.size() - 1;
            RecordItemData data = records.get(selectedIndex);
            if (null != data) {
                showRecord(data);
                data.setSelected(true);
            }
            recordAdapter.notifyDataSetChanged();
            // Scrolls the chart toward its end, where the newest entry is.
            chartRecyclerView.smoothScrollToPosition(records.size());
        }
    }


    @Override
    public final void onRecordUpdated(final RecordItemData itemData) {
        // Unlike onRecordsLoaded there is no destroyed check here, but showRecord performs that
        // check itself.
        if (Thread.currentThread().getName().equals("main")) {
            showRecord(itemData);
        } else {
            getActivity().runOnUiThread(new RecordUiRunnable(this, itemData));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Passing null drops every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Detaching stops the presenter from calling back into this view after destruction.
        presenter.detachView();
    }

    /**
     * Opens the goal editor as a child dialog; the entered value is handled by TargetEditListener
     * with this fragment.
     */
    static void showTargetEditDialog(RecordFragment fragment) {
        NumberEditDialog dialog = NumberEditDialog.newInstance();
        dialog.setOnEditListener(new TargetEditListener(fragment));
        dialog.show(fragment.getChildFragmentManager(), "NumberEditDialog");
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_record;
    }
}
