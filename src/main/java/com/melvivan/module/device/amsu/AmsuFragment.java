/*
 * Shows a screen for a heart and breath device: it connects a saved device or scans for one, then
 * draws a two-line chart and text values, with menus for alarm and voice feedback. initData
 * chooses between connecting and scanning; onResume restores history from DeviceManager once and
 * clears waiting, after which onAmsuReading accepts readings. A reading with a positive target
 * starts a one-second Rx interval whose ticks move each shown value to its target or shift it
 * slightly around it, then append a chart point. The chosen alarm value is saved to
 * RidingFeedbackSettings with "1000" meaning none, and the voice feedback option goes to
 * NorvaRiaVoiceFeedbackManager.
 */
package com.melvivan.module.device.amsu;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.LineData;

import app.device.presenter.ScooterPresenter;
import app.device.presenter.ScooterView;
import app.headset.DeviceManager;
import app.pref.RidingFeedbackSettings;
import app.popup.DeviceActionPopup;
import app.user.UserProfile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.DeviceBaseFragment;
import com.melvivan.module.device.NorvaRiaVoiceFeedbackManager;
import com.melvivan.widget.dialog.BpVoiceFeedbackDialogFragment;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import io.reactivex.Observable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.github.mikephil.charting.components.Description;

public class AmsuFragment extends DeviceBaseFragment implements ScooterView, ChooseAlarmValueDialog.AlarmValueListener, DeviceActionPopup.DeviceActionListener {
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * onTick picks an index with nextInt(4), so only indices 0 to 3 are used, i.e. shifts of -2 to
     * +1; e.g. value 72 at target 72 with index 3 becomes 73.
     */
    private final int[] offsets = {-2, -1, 0, 1, 2};
    private int breathValue;
    private int heartValue;
    /**
     * Targets hold the latest reading; heartValue and breathValue are what the text and chart
     * show.
     */
    private int breathTarget;
    private int heartTarget;
    /**
     * While true, onAmsuReading drops readings; restoreData clears it, or initData clears it when
     * there is no saved device.
     */
    private boolean waiting = true;
    private LineChart lineChart;
    private int status;
    private TextView heartText;
    private TextView breathText;
    private TextView heartRateText;
    private LinearLayout labelLayout;
    private TextView heartLabel;
    private TextView breathLabel;
    /**
     * Ensures only one interval subscription is started.
     */
    private boolean streaming;
    /**
     * X position shared by appendPoints and appendPoint, so live points continue after restored
     * history on the same axis.
     */
    private int xIndex;
    private boolean chartReady;
    private DeviceActionPopup menu;

    /**
     * Zero or negative values show the placeholder string instead of a number.
     */
    private void showValue(TextView textView, int value) {
        if (value > 0) {
            textView.setText(String.valueOf(value));
        } else {
            textView.setText(getString(com.elnoto.R.string.bp_init_value));
        }
    }

    private void onBackClicked(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onMoreClicked(ImageView anchor, View v) {
        this.menu.show(anchor, this);
    }

    /**
     * If either target is 0, both texts show the placeholder and no point is added. Otherwise a
     * value off its target jumps to it, and a value on target is shifted: with target 70, value 65
     * becomes 70, then e.g. index 0 gives 68, then 70 again.
     */
    private void onTick(Random heartRandom, Random breathRandom, Long tick)
            throws Exception {
        if ((this.heartTarget == 0) || (this.breathTarget == 0)) {
            showValue(this.heartText, 0);
            showValue(this.breathText, 0);
            return;
        }
        if (this.heartValue == this.heartTarget) {
            int j = heartRandom.nextInt(4);
            this.heartValue += this.offsets[j];
        } else {
            this.heartValue = this.heartTarget;
        }
        if (this.breathValue == this.breathTarget) {
            int k = breathRandom.nextInt(4);
            this.breathValue += this.offsets[k];
        } else {
            this.breathValue = this.breathTarget;
        }
        // Incremented before appending, so on a fresh chart the first live point sits at x = 1.
        this.xIndex += 1;
        refreshValues();
        appendPoint(this.heartValue, this.breathValue);
    }

    protected void showAlarmDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("ALARM_TYPE_KEY", 3);
        ChooseAlarmValueDialog dialog = ChooseAlarmValueDialog.newInstance(bundle);
        // The choice comes back through onValueChosen.
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "ChooseAlarmValueFragment");
    }

    @SuppressLint("SetTextI18n")
    private void showHeartRate(String heartRateValue) {
        // "1000" is the stored marker for no alarm and is shown as the none string; other values
        // get a bpm suffix.
        if ("1000".equals(heartRateValue)) {
            heartRateText.setText(getString(com.elnoto.R.string.none));
        } else {
            heartRateText.setText(heartRateValue + " bpm");
        }
    }

    private void setupChart() {
        // Runs once, since both restoreData and startMonitoring reach it through showChart.
        if (chartReady) {
            return;
        } else {
            chartReady = true;
        }
        lineChart.setTouchEnabled(false);
        Description desc = new Description();
        desc.setText("");
        lineChart.setDescription(desc);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.setPinchZoom(false);


        LineData lineData = new LineData();

        lineData.setHighlightEnabled(false);
        ILineDataSet dataSet;

        // A new LineData has no sets, so both are created: index 0 is heart on the left axis,
        // index 1 is breath on the right, which appendPoint and appendPoints rely on.
        dataSet = lineData.getDataSetByIndex(0);
        if (dataSet == null) {
            dataSet = createDataSet(true);
            ((LineDataSet)dataSet).setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineData.addDataSet(dataSet);
        }

        dataSet = lineData.getDataSetByIndex(1);
        if (dataSet == null) {
            dataSet = createDataSet(false);
            ((LineDataSet)dataSet).setMode(LineDataSet.Mode.CUBIC_BEZIER);
            lineData.addDataSet(dataSet);
        }

        lineChart.setData(lineData);

        // X axis labels are hidden, Y axis labels show rounded values
        IAxisValueFormatter formatter = (value, axis) -> {
            if (axis instanceof XAxis) {
                return "";
            } else {
                return String.valueOf(Math.round(value));
            }
        };

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextColor(Color.WHITE);
        legend.setDrawInside(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(formatter);
        xAxis.setSpaceMax(2f);
        xAxis.setDrawAxisLine(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setValueFormatter(formatter);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawGridLines(false);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setGranularityEnabled(true);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setValueFormatter(formatter);
        rightAxis.setGridColor(Color.parseColor("#B4B4B4"));
        // Only the right axis draws its dashed grid; the left axis has grid lines turned off.
        rightAxis.setGridDashedLine(new DashPathEffect(new float[]{10, 15, 10, 15}, 1));
        rightAxis.setDrawZeroLine(false);

        leftAxis.setDrawGridLines(false);
    }

    private void startMonitoring() {
        // The streaming guard keeps repeated readings from stacking intervals. Ticks are observed
        // on the main thread because onTick updates views and the chart.
        if (streaming) return;
        streaming = true;
        showChart();
        Random heartRandom = new Random();
        Random breathRandom = new Random();
        breathRandom.setSeed(System.currentTimeMillis());
        disposables.add(Observable.interval(1, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(tick -> {
            onTick(heartRandom, breathRandom, tick);
        }));
    }

    private void refreshValues() {
        showValue(this.heartText, this.heartValue);
        showValue(this.breathText, this.breathValue);
    }

    private void appendPoint(int heart, int breath) {
        // In the normal flow the data already holds both sets created by setupChart.
        LineData lineData = lineChart.getLineData();
        if (lineData == null) {
            lineData = new LineData();
            lineChart.setData(lineData);
        }
        lineData.setHighlightEnabled(false);
        lineData.addEntry(new Entry(xIndex, heart), 0);
        lineData.addEntry(new Entry(xIndex, breath), 1);

        lineChart.notifyDataSetChanged();
        // Keeps at most 15 x units visible, then scrolls using the total entry count across both
        // sets.
        lineChart.setVisibleXRangeMaximum(15);

        lineChart.moveViewToX(lineData.getEntryCount());
    }

    /**
     * The heart list drives the loop; breath points are added only where an index exists. Example:
     * 5 heart and 3 breath values from xIndex 0 give heart points at 0 to 4, breath at 0 to 2, and
     * xIndex ends at 5. No scroll is done here.
     */
    private void appendPoints(List<Integer> heart, List<Integer> breath) {
        LineData lineData = lineChart.getLineData();
        if (lineData == null) {
            lineData = new LineData();
            lineChart.setData(lineData);
        }
        lineData.setHighlightEnabled(false);
        int breathCount = breath.size();
        int heartCount = heart.size();
        for (int i = 0; i < heartCount; i++) {
            lineData.addEntry(new Entry(xIndex, heart.get(i)), 0);
            if (i < breathCount) {
                lineData.addEntry(new Entry(xIndex, breath.get(i)), 1);
            }
            xIndex++;
        }

        lineChart.notifyDataSetChanged();
    }

    private LineDataSet createDataSet(boolean left) {
        LineDataSet dataSet = new LineDataSet(null, "");
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawFilled(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // true selects the heart style and left axis, false the breath style and right axis.
        if (left) {
            dataSet.setColor(Color.parseColor("#f73e54"));
        } else {
            dataSet.setColor(Color.parseColor("#046be1"));
        }
        dataSet.setValueTextColor(Color.parseColor("#ffffff"));
        dataSet.setValueTextSize(10.0F);
        if (left) {
            dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        } else {
            dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }
        return dataSet;
    }

    private void restoreData() {
        List<Integer> breathHistory = DeviceManager.getInstance().getBreathRateHistory();
        List<Integer> heartHistory = DeviceManager.getInstance().getHeartRateHistory();
        // Both lists must be non-empty. Heart-rate history is plotted as heart and breath-rate
        // history as breath.
        if (breathHistory != null && breathHistory.size() > 0 && heartHistory != null && heartHistory.size() > 0) {
            showChart();
            appendPoints(heartHistory, breathHistory);
            waiting = false;
        } else {
            waiting = false;
        }

    }

    /**
     * Labels start invisible in initView and become visible only here.
     */
    private void showChart() {
        labelLayout.setVisibility(View.VISIBLE);
        heartLabel.setVisibility(View.VISIBLE);
        breathLabel.setVisibility(View.VISIBLE);

        setupChart();
    }

    @Override
    public void onAudioFeedback() {
        BpVoiceFeedbackDialogFragment fragment = BpVoiceFeedbackDialogFragment.newInstance();
        fragment.setOptionListener((pos, value, content) -> {
            // The chosen option code is passed to setPeriod, which saves it and starts or stops
            // voice feedback.
            NorvaRiaVoiceFeedbackManager.getInstance().setPeriod(value);
        });
        fragment.show(getChildFragmentManager(), "BpVoiceFeedbackDialogFragment");
    }

    @Override
    public void onUnbind() {
        confirmUnbind();
    }

    @Override
    public void onAlarm() {
        showAlarmDialog();
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return null;
    }

    @Override
    public void onAmsuReading(int lower, int upper, int status) {
        // The lower value becomes the heart target and the upper the breath target. Monitoring
        // starts if either is positive, but ticks show placeholders until both are nonzero:
        // reading (0, 18) starts the interval with no points.
        if (isDestroyed || waiting) {
            return;
        }
        this.status = status;
        heartTarget = lower;
        breathTarget = upper;
        if (heartTarget > 0 || breathTarget > 0) {
            startMonitoring();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return com.elnoto.R.layout.activity_amsu;
    }

    @Override
    protected String getScanHint() {
        return getString(com.elnoto.R.string.device_heart_scan_hint);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            window.addFlags(128);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops the interval so no tick touches views after destruction.
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is restored only while waiting and only when initData kept a saved device model.
        if (waiting) {
            if (deviceModel != null) {
                restoreData();
            }
        }
    }

    @Override
    protected void initData() {
        if (getContext() == null) return;
        // The presenter gets the application context.
        presenter = new ScooterPresenter(getContext().getApplicationContext());
        presenter.attachView(this);

        DeviceModel deviceModel = DeviceManager.getInstance().getAmsuDevice();
        if (deviceModel != null) {
            // A saved device is connected without scanning and kept as the page model, so onResume
            // can restore its history.
            presenter.setNeedScan(false);
            presenter.setDeviceModel(deviceModel);
            presenter.connect();
            this.deviceModel = deviceModel;
        } else {
            // With no saved device there is no history to wait for, so readings are accepted at
            // once while scanning.
            waiting = false;
            presenter.setNeedScan(true);
            startScanDefault();
        }
    }

    @Override
    protected void initView() {
        this.menu = new DeviceActionPopup(getContext());
        ImageView leftIv = customFindViewById(com.elnoto.R.id.top_bar_left_iv);
        leftIv.setImageResource(com.elnoto.R.drawable.left_back_icon);
        leftIv.setOnClickListener(v -> {
            onBackClicked(v);
        });

        ImageView rightIv = customFindViewById(com.elnoto.R.id.top_bar_right_iv);
        rightIv.setImageResource(com.elnoto.R.drawable.cm_icon_action_more);
        rightIv.setOnClickListener(v -> {
            onMoreClicked(rightIv, v);
        });

        TextView titleTv = customFindViewById(com.elnoto.R.id.top_bar_title_tv);
        titleTv.setText("BW");


        lineChart = customFindViewById(com.elnoto.R.id.line_chart);

        heartText = customFindViewById(com.elnoto.R.id.heart_tv);

        breathText = customFindViewById(com.elnoto.R.id.breath_tv);

        heartRateText = customFindViewById(com.elnoto.R.id.heartrate_value_tv);
        heartRateText.getPaint().setFlags(8);
        heartRateText.getPaint().setAntiAlias(true);
        String alarmValue = RidingFeedbackSettings.getInstance().getHeartAlarmValue();
        // With no saved alarm value, a value from UserProfile is shown instead.
        if (TextUtils.isEmpty(alarmValue)) {
            alarmValue = String.valueOf(UserProfile.getInstance().getAgeGroupScore(220));
        }
        showHeartRate(alarmValue);
        heartRateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlarmDialog();
            }
        });

        labelLayout = customFindViewById(com.elnoto.R.id.label_ll);

        heartLabel = customFindViewById(com.elnoto.R.id.heart_label_tv);

        breathLabel = customFindViewById(com.elnoto.R.id.breath_label_tv);

        labelLayout.setVisibility(View.INVISIBLE);
        heartLabel.setVisibility(View.INVISIBLE);
        breathLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean shouldInitViews() {
        return false;
    }

    @Override
    public void onValueChosen(String value) {
        // Empty input and "1000" are both saved as "1000" and shown as none; any other value is
        // saved and shown as given.
        if (TextUtils.isEmpty(value) || "1000".equals(value)) {
            showHeartRate("1000");
            RidingFeedbackSettings.getInstance().setHeartAlarmValue("1000");
        } else {
            showHeartRate(value);
            RidingFeedbackSettings.getInstance().setHeartAlarmValue(value);
        }
    }
}
