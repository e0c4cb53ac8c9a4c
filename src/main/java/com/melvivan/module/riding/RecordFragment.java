/*
 * Shows riding statistics for one period type, picked by the DISPLAY_KEY argument (1 day, 2 week,
 * 3 month, 4 year). The screen has a horizontal strip of period items, totals and best-record
 * figures, and for weeks and months a distance target with a progress bar. initView finds the
 * views and loads the target. initData then seeds placeholder labels, builds the adapter and
 * subscribes to the event bus. lazyLoad asks RecordPresenter for records, and the presenter
 * answers through showRecordItems and showRecordDetail. These move to the UI thread before
 * refilling dataList and calling updateUi.
 */
package com.melvivan.module.riding;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.model.RecordItemData;
import com.melvivan.module.adpater.RecordDisAdapter;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.riding.share.TrackShareActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.EditRecordNameDialogFragment;
import com.melvivan.widget.dialog.NumberEditDialog;
import com.elnoto.R;

import app.riding.RecordDetailView;
import app.riding.RecordPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import app.activity.MoonEventManager;

import app.pref.SharedPrefs;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util3.AndroidUtils;
import util.DateUtils;
import app.util3.Logger2;
import app.util3.NumberFormatter;

public class RecordFragment extends PermissionFragment implements RecordDetailView {
    private RecordPresenter presenter;
    private CustomFontTextView totalDistanceText;//总里程
    private CustomFontTextView totalTimeText;//总时间
    private CustomFontTextView totalCountText;//总次数
    private CustomFontTextView bestDistanceText;//最远里程
    private CustomFontTextView bestTimeText;//最好时间
    private CustomFontTextView bestSpeedText;//最佳记录平均速度
    private CustomFontTextView bestCadenceText;//最高踏频
    private FrameLayout chartLayout;
    private RecordDisAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    /**
     * Period items in strip order, oldest first as seeded by the generate methods; selectedIndex
     * indexes into it and the adapter renders it.
     */
    private LinkedList<RecordItemData> dataList;
    /**
     * Read once in initView from the keyMeasureUnitMile preference; when true, distances and
     * speeds are scaled by 0.6213712 and stored targets are converted into miles.
     */
    private boolean mileUnit;
    private Handler handler;
    /**
     * -1 means no item has been selected yet; loadRecordList sets it to the last index of the new
     * list.
     */
    private int selectedIndex = -1;//表示Item选中的位置
    /**
     * Current period target in display units; the progress bar is only advanced while this is
     * above zero.
     */
    private double targetValue;
    private TextView targetText;
    private ProgressBar targetProgressBar;
    private int displayType = 1;//显示类型,1-日,2-周,3-月,4-年

    private Logger2 logger = new Logger2("RecordFragment");

    /**
     * Shared label format, two-digit day of month by default; generateMonthDefaultData replaces
     * this field with a two-digit month pattern.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

    /**
     * A null bundle leaves the fragment without arguments, so displayType keeps its default of 1,
     * the day view.
     */
    public static RecordFragment newInstance(Bundle bundle) {
        RecordFragment fragment = new RecordFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_record;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when arguments exist but lack DISPLAY_KEY; 0 takes the default
            // branch in initView, removing the target row, and seeds no placeholder items in
            // initData.
            displayType = bundle.getInt("DISPLAY_KEY");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every queued callback and message on the handler before releasing it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // presenter is created in initData, so this call relies on initData having run.
        presenter.onDestroy();
    }

    @Nullable
    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Uses chartLayout and recyclerView found in initView, so initView must have run first;
     * lazyLoad skips loading until the presenter created here exists.
     */
    @Override
    protected void initData() {
        dataList = new LinkedList<>();
        handler = new Handler();
        presenter = new RecordPresenter();
        presenter.attachView(this);
        // Day, week and month each seed seven placeholder labels, oldest first; the year type
        // seeds none and hides the chart instead.
        switch (displayType) {
            case 1:
                //日期
                generateDayDefaultData();
                break;
            case 2:
                //周数据
                generateWeekDefaultData();
                break;
            case 3:
                //月数据
                generateMonthDefaultData();
                break;
            case 4:
                //年
                chartLayout.setVisibility(View.GONE);
                break;
        }
        // initRecyclerView must come before bindListeners, which sets the item click callback on
        // the adapter created here.
        initRecyclerView();
        bindListeners();
    }

    @Override
    protected void initView() {
        // The unit preference is read before loadTarget below, which converts the stored target
        // into this unit.
        mileUnit = SharedPrefs.getBoolean(ElnetroApp.context, "keyMeasureUnitMile", false);
        noDataLayout = customFindViewById(R.id.frag_record_no_data_ll);
        recyclerView = customFindViewById(R.id.frag_record_dis_chart_rv);
        chartLayout = customFindViewById(R.id.frag_record_dis_chart_fl);
        totalDistanceText = customFindViewById(R.id.frag_record_dis_tv);
        TextView totalUnitText = customFindViewById(R.id.frag_record_dis_unit_tv);
        totalTimeText = customFindViewById(R.id.frag_record_time_tv);
        totalCountText = customFindViewById(R.id.frag_record_count_tv);
        bestDistanceText = customFindViewById(R.id.layout_record_dis_tv);
        TextView bestDisUnitText = customFindViewById(R.id.layout_record_dis_unit_tv);
        bestTimeText = customFindViewById(R.id.layout_record_time_tv);
        bestSpeedText = customFindViewById(R.id.layout_record_speed_tv);
        TextView bestSpeedUnitText = customFindViewById(R.id.layout_record_speed_unit_tv);
        bestCadenceText = customFindViewById(R.id.layout_record_cad_tv);
        LinearLayout targetLayout = customFindViewById(R.id.target_ll);
        targetText = customFindViewById(R.id.month_target_tv);
        TextView targetTitle = customFindViewById(R.id.month_target_title_tv);
        TextView targetUnitText = customFindViewById(R.id.target_unit_tv);
        ImageView editImg = customFindViewById(R.id.edit_iv);
        targetProgressBar = customFindViewById(R.id.target_pb);
        switch (displayType) {
            case 1:
                //暂时不显示目标
                if (MoonEventManager.getInstance().isEventActiveAt(System.currentTimeMillis())) {
                    targetLayout.setVisibility(View.GONE);
                    targetProgressBar.setVisibility(View.GONE);
                    showMoonInfo();
                } else {
                    targetLayout.setVisibility(View.INVISIBLE);
                    targetProgressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 2:
                targetTitle.setText(getString(R.string.week_target));
                targetLayout.setVisibility(View.VISIBLE);
                targetProgressBar.setVisibility(View.VISIBLE);
                loadTarget(displayType);
                break;
            case 3:
                targetTitle.setText(getString(R.string.month_target));
                targetLayout.setVisibility(View.VISIBLE);
                targetProgressBar.setVisibility(View.VISIBLE);
                loadTarget(displayType);
                break;
            case 4:
                targetLayout.setVisibility(View.INVISIBLE);
                targetProgressBar.setVisibility(View.INVISIBLE);
                break;
            default:
                targetLayout.setVisibility(View.GONE);
                targetProgressBar.setVisibility(View.GONE);
                break;
        }
        editImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditTargetDialog();
            }
        });
        // Unit labels are only rewritten when miles are chosen.
        if (mileUnit) {
            targetUnitText.setText(getString(R.string.unit_km_mile));
            totalUnitText.setText(getString(R.string.unit_km_mile));
            bestDisUnitText.setText(getString(R.string.unit_km_mile));
            bestSpeedUnitText.setText(getString(R.string.unit_speed_mile));
        }
        initTargetBarWidth();
    }

    /**
     * Called by the adapter with the tapped item and position. Tapping the already selected
     * position changes nothing; otherwise the previous item, if any, is unselected and redrawn,
     * and the figures switch to the tapped item. Example: with item 6 selected, tapping 3 clears
     * and refreshes item 6, shows item 3 and sets selectedIndex to 3.
     */
    private void onRecordItemClick(RecordItemData data, int pos) {
        logger.log("onItemClick ==" + data + "; ==" + pos + "; ==" + selectedIndex);
        if (selectedIndex != pos) {
            // With nothing selected yet there is no previous item to clear.
            if (selectedIndex == -1) {
                selectedIndex = pos;
            } else {
                RecordItemData lastData = dataList.get(selectedIndex);
                lastData.setSelected(false);
                adapter.refreshItem(selectedIndex);
            }
            //更新ui
            updateUi(dataList.get(pos));
        }
        selectedIndex = pos;
    }

    /**
     * 生成天对应数据
     */
    private void generateDayDefaultData() {
        // Today's label ends up last because each earlier day is prepended; on the 3rd of a month
        // following a 31-day month the labels read 28, 29, 30, 31, 01, 02, 03.
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        RecordItemData data = new RecordItemData();
        logger.log("generateDefaultData ==" + currentTime);
        data.setText(currentTime);
        dataList.addFirst(data);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String dateName = dateFormat.format(calendar.getTime());
            RecordItemData item = new RecordItemData();
            item.setText(dateName);
            dataList.addFirst(item);
        }
    }

    /**
     * 生成周对应的默认数据
     */
    private void generateWeekDefaultData() {
        //获取当前日期,生成默认周数据
        //获取周数据,名称
        Calendar calendar = Calendar.getInstance();//当前日期
        // DAY_OF_WEEK is read before the calendar is moved; the value 1 is Sunday.
        int day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
        logger.log("generateWeekDefaultData ==" + day_of_week);
        // Hour 24 rolls the lenient calendar to the start of the next day, which stays inside the
        // current Monday-based week on every day except Sunday.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        //MONDAY.则Calendar会将MONDAY设置为一周的起始日期
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        //假如今天是星期天,则会把今天的日期-1作为基准日期
        if (day_of_week == 1) {
            // On Sunday the next day would be Monday of the following week, so one day is taken
            // back to stay in the week that ends today.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }

        RecordItemData data = new RecordItemData();
        logger.log("generateWeekDefaultData ==" +
                (calendar.get(Calendar.MONTH) + 1) + "; ==" + calendar.get(Calendar.DAY_OF_MONTH));
        data.setText(RecordPresenter.weekKey(calendar));
        dataList.addFirst(data);
        // The earlier weeks restart from the unadjusted current time, still with Monday as first
        // day, and step back seven days each, giving six prior week keys prepended before the
        // current one.
        calendar.setTimeInMillis(System.currentTimeMillis());
        for (int i = 0; i < 6; i++) {
            RecordItemData item = new RecordItemData();
            //一周前
            calendar.add(Calendar.DAY_OF_MONTH, -7);
            item.setText(RecordPresenter.weekKey(calendar));
            dataList.addFirst(item);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void generateMonthDefaultData() {
        // This replaces the shared field itself, so the month pattern stays in effect for any
        // later use of dateFormat.
        dateFormat = new SimpleDateFormat("MM");
        String currentTime = dateFormat.format(new Date(System.currentTimeMillis()));
        RecordItemData data = new RecordItemData();
        data.setText(currentTime);
        dataList.addFirst(data);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Example: in March the labels read 09, 10, 11, 12, 01, 02, 03, oldest first.
        for (int i = 0; i < 6; i++) {
            calendar.add(Calendar.MONTH, -1);
            String dateName = dateFormat.format(calendar.getTime());
            RecordItemData item = new RecordItemData();
            item.setText(dateName);
            dataList.addFirst(item);
        }
    }

    private void bindListeners() {
        // The subscription goes into the inherited subscription field, and events are observed on
        // the main thread.
        subscription = RxBus.getInstance().toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRxEvent, this::onRxError);
        adapter.setDataCallback(this::onRecordItemClick);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        logger.log("lazyLoad ====displayType =" + displayType);
        // Reloading after a ride depends on onRxEvent clearing lazyLoaded, which lets the base
        // class call this again.
        if (presenter != null)
            presenter.loadRecords(displayType);
    }

    private void onRxEvent(RxEvent event) throws Exception {
        // Only a RidingEvent with code 100 has an effect; every other event or code is ignored.
        if (event instanceof RidingEvent) {
            if (100 == event.code) {
                //下次可见时重新加载数据
                lazyLoaded = false;
            }
        }
    }

    private void onRxError(Throwable throwable) throws Exception {

    }

    /**
     * 显示修改目标数据的dialog
     */
    private void showEditTargetDialog() {
        NumberEditDialog dialogFragment = NumberEditDialog.newInstance(null);
        dialogFragment.setCallback(new EditRecordNameDialogFragment.RecordNameCompleteListener() {
            @Override
            public void onComplete(String name) {
                logger.log("onComplete ==" + name);
                if (!TextUtils.isEmpty(name)) {
                    // Only plain digit strings pass, so negatives, decimals and signs are
                    // rejected; a digit string too large for an int makes parseInt throw and the
                    // edit is dropped without saving.
                    if (name.matches("[0-9]+")) {
                        String unit_name = mileUnit ? "mile" : "km";
                        int value;
                        try {
                            value = Integer.parseInt(name);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Saved as value&unit in the unit shown at the time, for example 50&mile
                        // when miles are chosen, so loadTarget can convert it after a unit change.
                        String target_value = value + "&" + unit_name;
                        // Only week and month targets are saved; for any other display type the
                        // input is discarded.
                        switch (displayType) {
                            case 2:
                                //周
                                SharedPrefs.putString(getContext().getApplicationContext(), "week_target_key", target_value);
                                targetText.setText(String.valueOf(value));
                                targetProgressBar.setMax(value);
                                // Redraws progress with the last total shown by updateUi, which is
                                // already in the display unit.
                                updateTargetProgress(totalDistance);
                                break;
                            case 3:
                                SharedPrefs.putString(getContext().getApplicationContext(), "month_target_key", target_value);
                                targetText.setText(String.valueOf(value));
                                targetProgressBar.setMax(value);
                                updateTargetProgress(totalDistance);
                                break;
                        }
                    }
                }
            }
        });
        dialogFragment.show(getChildFragmentManager(), "NumberEditDialog");
    }

    /**
     * 更新目标进度
     *
     * @param currentValue 总共骑行的里程
     */
    private void updateTargetProgress(float currentValue) {
        // With no positive target the bar is left unchanged. The distance is truncated, so 12.8
        // becomes 12 against a bar whose maximum is the target.
        if (targetValue > 0) {
            int value = (int) currentValue;
            targetProgressBar.setProgress(value);
        }
    }

    /**
     * The presenter callbacks post to the UI thread before calling this; it returns early once the
     * fragment is destroyed.
     */
    private void updateUi(RecordItemData data) {
        if (isDestroyed) {
            return;
        }
        logger.log("updateUI ===" + data);
        float totalDistance = data.getTotalDis();
        float bestDis = data.getBestRecordDis();
        float bestSpeed = data.getBestRecordAvgSpeed();
        if (mileUnit) {
            // Distance and speed are scaled by miles per kilometre, for example 10 km becomes
            // about 6.21 miles.
            totalDistance = (float) (totalDistance * 0.6213712);
            bestDis = (float) (bestDis * 0.6213712);
            bestSpeed = (float) (bestSpeed * 0.6213712);
        }
        // Kept so showEditTargetDialog can redraw progress after the target changes.
        this.totalDistance = totalDistance;
        updateTargetProgress(totalDistance);
        totalDistanceText.setText(NumberFormatter.formatOneDecimal(totalDistance));
        totalCountText.setText(String.valueOf(data.getTotalTimes()));
        totalTimeText.setText(DateUtils.formatDuration(data.getTotalDuration()));
        bestDistanceText.setText(NumberFormatter.formatOneDecimal(bestDis));
        bestTimeText.setText(DateUtils.formatDuration(data.getBestRecordDuration()));
        bestCadenceText.setText(String.valueOf(data.getBestRecordCadence()));
        bestSpeedText.setText(NumberFormatter.formatOneDecimal(bestSpeed));
    }

    @Override
    public void showRecordDetail(final RecordItemData data) {
        // The UI thread is recognised by its name; any other thread posts the update to the
        // activity, and requireActivity throws if the fragment is no longer attached.
        if (Thread.currentThread().getName().equals("main")) {
            updateUi(data);
        } else {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUi(data);
                }
            });
        }
    }

    private void loadRecordList(List<RecordItemData> list) {
        // A null or empty list is ignored, leaving the current items and the no-data view as they
        // were.
        if (list != null && list.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            dataList.clear();
            dataList.addAll(list);
            // The last item is selected, which in the seeded lists is the current period.
            selectedIndex = dataList.size() - 1;
            RecordItemData data = dataList.get(selectedIndex);
            if (data != null) {
                updateUi(data);
                data.setSelected(true);//设置选中
            }
            adapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(dataList.size());
        }
    }

    @Override
    public void showRecordItems(final List<RecordItemData> list) {
        if (isDestroyed) {
            return;
        }
        // The destroyed check runs before the thread hop, on the calling thread.
        if (Thread.currentThread().getName().equals("main")) {
            loadRecordList(list);
        } else {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRecordList(list);
                }
            });
        }
    }

    /**
     * Reads the stored target for week (default 30 km) or month (default 100 km) and returns for
     * any other type. A stored unit that differs from the display unit is converted: 100&km shown
     * in miles becomes 62.13712, the bar maximum 62, and the text is formatted as an integer.
     */
    private void loadTarget(int displayType) {
        String key;
        String defaultValue;
        switch (displayType) {
            case 2:
                key = "week_target_key";
                defaultValue = "30&km";
                break;
            case 3:
                key = "month_target_key";
                defaultValue = "100&km";
                break;
            default:
                return;
        }
        String saved = SharedPrefs.getString(getContext().getApplicationContext(), key, defaultValue);
        String values[] = saved.split("&");
        // The part before & must parse as an int; the edit dialog only ever stores digit strings.
        double value = Integer.parseInt(values[0]);
        targetValue = value;
        if (mileUnit && "km".equals(values[1])) {
            value = value * 0.6213712;
        } else if (!mileUnit && "mile".equals(values[1])) {
            value = value * 1.609344;
        }
        targetValue = value;
        targetProgressBar.setMax((int) value);
        String target = NumberFormatter.formatInteger(value);
        targetText.setText(target);
    }

    private void initTargetBarWidth() {
        int width = AndroidUtils.getScreenWidth(ElnetroApp.context);
        // A third of the screen width, for example 360 px on a 1080 px wide screen.
        int targetWidth = width / 3;
        ViewGroup.LayoutParams layoutParams = targetProgressBar.getLayoutParams();
        layoutParams.width = targetWidth;
        targetProgressBar.setLayoutParams(layoutParams);
    }

    private void initRecyclerView() {
        // With no item animator, refreshItem and notifyDataSetChanged redraw items without change
        // animations.
        recyclerView.setItemAnimator(null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        // The adapter receives dataList, which loadRecordList refills in place before notifying
        // the adapter.
        adapter = new RecordDisAdapter(dataList, this.getContext(), displayType);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Total distance of the item last passed to updateUi, in display units.
     */
    private float totalDistance;

    /**
     * A ViewStub can be inflated only once; this is reached only from initView for the day view
     * during an active moon event. The contribution string resource with km appended serves as the
     * format pattern, and the mileage is filled in to one decimal.
     */
    private void showMoonInfo() {
        ViewStub viewStub = customFindViewById(R.id.cycling_moon_info_vsb);
        View view = viewStub.inflate();
        TextView tv_moon_info = view.findViewById(R.id.record_cycling_moon_tv);
        String moonCont = getString(R.string.contribution) + "km";
        double contribution_mileage = MoonEventManager.getInstance().getMoonEventInfo().getContribution_mileage();
        tv_moon_info.setText(String.format(moonCont, NumberFormatter.formatOneDecimal(contribution_mileage)));
        tv_moon_info.setOnClickListener(this::onShareClick);
    }

    private void onShareClick(View v) {
        // Sharing needs the storage permission listed in getRequiredPermissions; without it the
        // request is made again and nothing is launched.
        if (hasAllPermissions()) {
            TrackShareActivity.launch(getContext(), false);
        } else {
            retryPermissionRequest();
        }
    }
}
