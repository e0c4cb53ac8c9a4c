/*
 * Live heart and breath rate screen. onResume loads stored histories from HeadsetManager into a
 * two-line chart, then registers with DeviceManager. Each value update sets a target and starts,
 * once, a one-second RxJava tick that jitters the shown values around their targets and appends
 * them to the chart, with heart on the left axis and breath on the right. loadPending drops
 * updates until the history load has run, and samplingStarted and chartSetup keep the timer and
 * chart setup single until onDisconnected resets them. The heart-rate alarm threshold lives in
 * RidingFeedbackSettings, where "1000" means none.
 */
package com.melvivan.module.device;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.pref.RidingFeedbackSettings;
import app.user.UserProfile;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import app.headset.DeviceManager;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.melvivan.widget.dialog.BpVoiceFeedbackDialogFragment;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;
import com.melvivan.widget.dialog.VoiceFeedbackDialogFragment;
import com.elnoto.R;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.Observable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;

import io.reactivex.functions.Consumer;

public class TrainActivity extends AppCompatActivity implements ChooseAlarmValueDialog.AlarmValueListener
        , DeviceManager.ConnectionListener {

    private LineChart lineChart;
    private TextView heartTv;
    private TextView breathTv;
    private TextView heartValueTv;

    /**
     * Holds the tick subscription. onDisconnected and the disconnect menu clear it so it can be
     * reused, while onDestroy disposes it for good.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Offsets added to a value when it already equals its target, so the line wobbles instead of
     * staying flat.
     */
    private final int[] jitterOffsets = {-2, -1, 0, 1, 2};
    /**
     * True until loadSavedRecords has run. While it is true, onValuesUpdated ignores device values
     * so live points cannot be drawn before the history.
     */
    private boolean loadPending = true;
    private boolean dataLoaded;
    private boolean chartSetup;
    private boolean samplingStarted;
    /**
     * Shared x coordinate for both lines, advanced once per history item and once per changed tick
     * so live points follow the history. After 5 history items it is 5, and the first live tick
     * increments it to 6 before drawing.
     */
    private int sampleIndex;
    /**
     * Targets are the last device values, and current values are what is drawn and shown after
     * jitter.
     */
    private int targetHeartRate;
    private int targetBreathRate;
    private int currentHeartRate;
    private int currentBreathRate;

    private void bindViews() {

        lineChart = findViewById(R.id.line_chart);
        heartTv = findViewById(R.id.heart_tv);
        breathTv = findViewById(R.id.breath_tv);
        heartValueTv = findViewById(R.id.heartrate_value_tv);

        // The underline marks the alarm value as tappable; the click opens the same dialog as the
        // menu item.
        heartValueTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        heartValueTv.getPaint().setAntiAlias(true);// 抗锯齿
        String heartValue = RidingFeedbackSettings.getInstance().getHeartAlarmValue();
        // When no threshold is saved, the label falls back to the profile's age-group score
        // computed with 220.
        String heartAlarmValue = TextUtils.isEmpty(heartValue) ? String.valueOf(UserProfile.getInstance().getAgeGroupScore(220)) : heartValue;
        setHeartRateLabel(heartAlarmValue);

        heartValueTv.setOnClickListener(v -> showAlarmValueDialog());
    }

    @Override
    public void onValueChosen(String value) {
        // An empty choice and "1000" both end up stored and shown as "1000", which
        // setHeartRateLabel renders as none.
        if (!TextUtils.isEmpty(value) && !"1000".equals(value)) {
            setHeartRateLabel(value);
            RidingFeedbackSettings.getInstance().setHeartAlarmValue(value);
        } else {
            setHeartRateLabel("1000");
            RidingFeedbackSettings.getInstance().setHeartAlarmValue("1000");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setHeartRateLabel(String label) {
        // "1000" shows the none string. Any other value, for example "150", shows "150 bpm".
        if ("1000".equals(label)) {
            heartValueTv.setText(getString(R.string.none));
        } else {
            heartValueTv.setText(label + " bpm");
        }
    }

    private void setValueText(TextView textView, int value) {
        // Zero or negative values show the placeholder string; onDisconnected passes -1 to reset
        // both labels.
        if (value > 0) {
            textView.setText(String.valueOf(value));
        } else {
            textView.setText(getString(R.string.bp_init_value));
        }
    }

    @Override
    public void onValuesUpdated(int type, int value) {
        // Updates that arrive before the history load are dropped, not queued.
        if (loadPending) {
            return;
        }
        if (type == DeviceManager.VALUE_HEART_RATE) {
            targetHeartRate = value;
            refreshValueTexts();
            // Both value types call startSampling, but only the first call starts the timer.
            startSampling();
        } else if (type == DeviceManager.VALUE_BREATH_RATE) {
            targetBreathRate = value;
            refreshValueTexts();
            startSampling();
        }
    }

    private void loadSavedRecords() {
        List<Integer> breathRecords = app.headset.HeadsetManager.getInstance().getBreathRateHistory();
        List<Integer> heartRecords = app.headset.HeadsetManager.getInstance().getHeartRateHistory();
        // The chart is set up and filled only when both histories are non-empty. Otherwise loading
        // is just marked done and startSampling sets the chart up later.
        if (breathRecords != null && breathRecords.size() > 0 && heartRecords != null && heartRecords.size() > 0) {
            setupChart();
            appendHistoryEntries(heartRecords, breathRecords);
            loadPending = false;
        } else {
            loadPending = false;
        }
    }

    private void startSampling() {
        // The guard is reset only by onDisconnected, so each connection gets a single timer.
        if (samplingStarted) {
            return;
        }
        samplingStarted = true;
        setupChart();

        final Random heartRandom = new Random();
        final Random breathRandom = new Random();
        // The breath generator gets a time seed so its offsets differ from the heart generator's.
        breathRandom.setSeed(System.currentTimeMillis());
        // Ticks are generated on the io scheduler but observed on the main thread, so the TextView
        // and chart updates run on the UI thread.
        disposables.add(Observable
                .interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        boolean changed = false;

                        // 心率抖动
                        if (targetHeartRate > 20) {
                            if (currentHeartRate == targetHeartRate) {
                                currentHeartRate += jitterOffsets[heartRandom.nextInt(4)];
                            } else {
                                currentHeartRate = targetHeartRate;
                            }
                            changed = true;
                        }

                        // 呼吸抖动
                        if (targetBreathRate > 0) {
                            if (currentBreathRate == targetBreathRate) {
                                currentBreathRate += jitterOffsets[breathRandom.nextInt(4)];
                            } else {
                                currentBreathRate = targetBreathRate;
                            }
                            changed = true;
                        }

                        // 有变化才推送
                        if (changed) {
                            sampleIndex++;
                            refreshValueTexts();
                            appendChartEntry(currentHeartRate, currentBreathRate);
                        }
                    }
                }));
    }

    private void setupChart() {
        // Runs once; later calls return early until onDisconnected clears the chart and allows a
        // fresh setup.
        if (chartSetup) {
            return;
        }
        chartSetup = true;
        lineChart.setTouchEnabled(false);

        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        LineData lineData = new LineData();
        lineData.setHighlightEnabled(false);
        // A fresh LineData has no data sets, so both lookups are null. The heart set is added at
        // index 0 and the breath set at index 1, the indices that the add methods write to.
        ILineDataSet heartSet = lineData.getDataSetByIndex(0);
        if (heartSet == null) {
            LineDataSet dataSet = createDataSet(true);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineData.addDataSet(dataSet);
        }
        ILineDataSet breathSet = lineData.getDataSetByIndex(1);
        if (breathSet == null) {
            LineDataSet dataSet = createDataSet(false);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineData.addDataSet(dataSet);
        }
        lineChart.setData(lineData);

        // X labels are blank, and Y labels show rounded whole numbers.
        IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (axis instanceof XAxis) {
                    return "";
                }
                return String.valueOf(Math.round(value));
            }
        };

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.WHITE);
        legend.setDrawInside(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(axisValueFormatter);
        xAxis.setSpaceMax(2f);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);


        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setTextColor(Color.WHITE);
        yAxis.setDrawAxisLine(false);
        yAxis.setGranularityEnabled(true);
        yAxis.setValueFormatter(axisValueFormatter);
        yAxis.setDrawZeroLine(false);
        yAxis.setDrawGridLines(false);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setGranularityEnabled(true);
        yAxisRight.setTextColor(Color.WHITE);
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setValueFormatter(axisValueFormatter);

        // Only the right axis draws a dashed grey grid.
        yAxisRight.setGridColor(Color.parseColor("#B4B4B4"));
        yAxisRight.setGridDashedLine(new DashPathEffect(new float[]{10, 15, 10, 15}, 1));
        yAxisRight.setDrawZeroLine(false);
        yAxis.setDrawGridLines(false);

    }

    private LineDataSet createDataSet(boolean isHeart) {
        // The label names the legend entry. The axis dependency lets heart and breath scale on
        // separate Y axes.
        LineDataSet dataSet = new LineDataSet(null, isHeart ? "bpm" : "breath");
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCircles(false);
        if (isHeart) {
            dataSet.setColor(Color.parseColor("#f73e54")); //心率
        } else {
            dataSet.setColor(Color.parseColor("#046be1")); //呼吸
        }
        dataSet.setValueTextColor(Color.parseColor("#ffffff"));
        dataSet.setCircleColor(Color.parseColor("#ffffff"));
        dataSet.setValueTextSize(10f);
        dataSet.setAxisDependency(isHeart ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
        return dataSet;
    }

    /**
     * Adds the two lists pairwise at the same x. Items of breathRecords beyond the length of heartRecords
     * are never drawn.
     */
    private void appendHistoryEntries(List<Integer> heartRecords, List<Integer> breathRecords) {
        LineData lineData = lineChart.getLineData();
        // The chart data is null when setupChart has not run; a bare LineData is set so the calls
        // below have data to work on.
        if (lineData == null) {
            lineData = new LineData();
            lineChart.setData(lineData);
        }
        lineData.setHighlightEnabled(false);
        int breathSize = breathRecords.size();
        int heartSize = heartRecords.size();
        for (int i = 0; i < heartSize; i++) {
            // Heart and breath points at the same index share one x value, and sampleIndex moves
            // on even when there is no breath item.
            lineData.addEntry(new Entry(sampleIndex, heartRecords.get(i)), 0);
            if (i < breathSize) {
                lineData.addEntry(new Entry(sampleIndex, breathRecords.get(i)), 1);
            }
            sampleIndex++;
        }
        lineChart.notifyDataSetChanged();
    }

    private void appendChartEntry(int heartRate, int breathRate) {

        LineData lineData = lineChart.getLineData();
        if (lineData == null) {
            lineData = new LineData();
            lineChart.setData(lineData);
        }
        lineData.setHighlightEnabled(false);
        Entry e = null;
        // A line whose value is zero or less gets no point for this tick. When neither line gets
        // one, e stays null and the chart is not redrawn.
        if (heartRate > 0) {
            e = new Entry(sampleIndex, heartRate);
            lineData.addEntry(e, 0);
        }

        if (breathRate > 0) {
            e = new Entry(sampleIndex, breathRate);
            lineData.addEntry(e, 1);
        }
        if (e != null) {
            lineChart.notifyDataSetChanged();
            //显示15个数据
            lineChart.setVisibleXRangeMaximum(15f);
            //跳至最近数据
            lineChart.moveViewToX(lineData.getEntryCount());
        }
    }

    private void refreshValueTexts() {
        // The thresholds match those in the tick, so a label keeps its placeholder until a real
        // reading arrives.
        if (currentHeartRate > 20) {
            setValueText(heartTv, currentHeartRate);
        }
        if (currentBreathRate > 0) {
            setValueText(breathTv, currentBreathRate);
        }
    }

    private void showAlarmValueDialog() {
        Bundle args = new Bundle();
        // Passes the alarm type to the dialog; onValueChosen receives the picked value through
        // setListener.
        args.putInt("ALARM_TYPE_KEY", 3); //NorvaRia
        ChooseAlarmValueDialog dialog = ChooseAlarmValueDialog.newInstance(args);
        dialog.setListener(this);
        dialog.show(getSupportFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The voice feedback manager is loaded and its timer resumed before the views exist.
        NorvaRiaVoiceFeedbackManager.getInstance().load();
        NorvaRiaVoiceFeedbackManager.getInstance().resumeTimer();

        // 关闭自动锁定屏幕
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before bindViews looks up the views.
        setContentView(R.layout.activity_train);
        bindViews();
        // HeadsetManager receivers are registered here; the stored histories are read later in
        // onResume.
        app.headset.HeadsetManager.getInstance().registerDeviceReceiver();
        app.headset.HeadsetManager.getInstance().registerBodyListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is loaded before the listener is added, so loadPending is already false once
        // device updates can arrive.
        if (!dataLoaded) {
            dataLoaded = true;
            loadSavedRecords();

            DeviceManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed and the tick disposed so neither fires on the destroyed
        // activity.
        DeviceManager.getInstance().removeListener(this);
        disposables.dispose();
        super.onDestroy();
        samplingStarted = false;
    }

    @Override
    public void onDisconnected() {
        // clear keeps the container usable, and the reset flags let the next value update rebuild
        // the chart and restart the tick. The target and current values themselves are kept.
        disposables.clear();

        samplingStarted = false;
        chartSetup = false;
        lineChart.clear();
        setValueText(heartTv, -1);
        setValueText(breathTv, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.norvaria_feedback_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.norvaria_disconnect_item:
                // The tick is stopped before the device disconnects and the screen closes.
                disposables.clear(); // 断开时释放所有订阅
                DeviceManager.getInstance().disconnect();
                finish();
                break;
            case R.id.norvaria_feedback_item:
                BpVoiceFeedbackDialogFragment feedbackFragment = BpVoiceFeedbackDialogFragment.newInstance();
                feedbackFragment.setOptionListener(new VoiceFeedbackDialogFragment.OptionListener() {
                    @Override
                    public void onOptionSelected(int type, int period, String name) {
                        // Only the chosen period is passed on; the type and name are ignored.
                        NorvaRiaVoiceFeedbackManager.getInstance().setPeriod(period);
                    }
                });
                feedbackFragment.show(getSupportFragmentManager(), "BpVoiceFeedbackDialogFragment");
                break;
            case R.id.norvaria_heart_rate_item:
                showAlarmValueDialog();
                break;
            case android.R.id.home:
                finish();
                // Home returns true directly, while the other items fall through to the
                // superclass.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
