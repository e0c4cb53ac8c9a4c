/*
 * Shows one stored riding record: header figures, a grade derived from the distance, up to four
 * line charts (speed, elevation, heart rate, cadence), the rider's name and avatar, and a map that
 * subclasses place through initMapContainer, hideMap and showMap. onCreate builds a
 * RidingTrackPresenter and attaches this fragment as its view, and the presenter answers through
 * the callback methods showRecordData, showChartData, onModifyResult, onFeelingsSaved and
 * composeShareImage. showRecordData stores avgSpeedText, which showChartData reads for the speed
 * average line, so that line appears only when record data arrives first. The share image path is
 * cached in shareFilePath and dropped whenever the name or feelings change, so the next share
 * press builds a new image.
 */
package com.elnoto.module.riding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.melvivan.utils.BitmapUtils;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NumberFormatUtils;
import com.melvivan.utils.SpeedUtils;
import com.melvivan.utils.TimeUtils;
import com.melvivan.utils.ViewImageUtils;
import com.melvivan.widget.ChartMarkerView;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.RidingDataChart;
import com.melvivan.widget.dialog.EditRecordNameDialogFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.engine.image.ImageLoader;
import com.elnoto.engine.user.UserManager;
import com.elnoto.entities.DBRidingRecordBean;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.riding.mvp.RidingTrackCallback;
import com.elnoto.module.riding.mvp.RidingTrackPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 骑行记录 Fragment
 */

public abstract class RidingTrackFragment extends BaseFragment implements View.OnClickListener, EditRecordNameDialogFragment.OnRenameListener, RidingTrackCallback {
    protected Logger logger = new Logger("RidingTrackFragment");

    /**
     * Path of the last composed share image; while it is null or empty the share button calls
     * onShareImageNeeded instead of opening the share dialog. deleteShareImage removes the file
     * and resets it when the shown content changes.
     */
    protected String shareFilePath;

    private ImageView backIv;
    ImageView switchIv;
    private ImageView shareIv;
    ImageView chartIv;

    private TextView userNickTv;
    private TextView distanceUnitTv;

    private TextView recordNameTv;
    private ImageView editRecordNameIv;

    private CustomFontTextView recordDistanceTv;
    CircleImageView userAvatarIv;

    private TextView recordGradeTv;
    private CustomFontTextView headerLeftValueTv;
    private CustomFontTextView headerMiddleValueTv;
    private CustomFontTextView headerRightValueTv;
    /**
     * Feelings editor, its clear button and the read-only feelings text; showRecordData and
     * onFeelingsSaved switch between editor and text by visibility.
     */
    EditText experienceEdt;
    ImageView editDeleteIv;
    TextView experienceTv;

    private TextView startTimeTv;
    private CustomFontTextView trackLeftValueTv, trackMiddleValueTv, trackRightValueTv;
    private RelativeLayout headerBottomSheet;
    private View speedChartItem;
    private RidingDataChart speedChart;
    private View elevationChartItem;
    private RidingDataChart elevationChart;
    private View heartRateChartItem;
    private RidingDataChart heartRateChart;
    private TextView heartRateUnitTv;
    private View cadenceChartItem;
    private RidingDataChart cadenceChart;
    private TextView cadenceUnitTv;
    /**
     * Kept so the chart button can expand the charts sheet, which initViews makes hideable with a
     * zero peek height.
     */
    private BottomSheetBehavior chartBottomSheetBehavior;
    /**
     * Name sent to the presenter and waiting for onModifyResult; it is applied on code 200,
     * cleared on 100, and reset each time the rename dialog opens.
     */
    private String pendingRecordName;

    /**
     * Holds the dialog shown by showLoadingDialog so dismissLoadingDialog can close it; null when
     * no dialog is tracked.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Kept in a field so onDestroy removes the same watcher instance that initData added.
     */
    private final TextWatcher textWatcher = new ExperienceTextWatcher(this);

    /**
     * Average speed as formatted by showRecordData; showChartData parses it back to a float to
     * place the speed average line.
     */
    private String avgSpeedText;
    /**
     * Each flag is set only when showChartData gives its chart data; composeShareImage captures
     * only the flagged charts.
     */
    private boolean hasSpeedData;
    private boolean hasElevationData;
    private boolean hasHeartRateData;
    private boolean hasCadenceData;

    protected RidingTrackPresenter presenter;

    /**
     * Starts true; the switch button reads it to pick hideMap or showMap, then flips it.
     */
    protected boolean mapVisible = true;
    /**
     * Stays at the field default 0 when the fragment has no arguments, and is -1 only when
     * arguments exist without the key.
     */
    protected long historyTrackRecordId;
    protected int recordType;
    private boolean fromRidingPage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            historyTrackRecordId = arguments.getLong("KEY_HISTORY_TRACK_RECORD_ID", -1L);
            fromRidingPage = arguments.getBoolean("KEY_FROM_RIDING_PAGE");
        }
        presenter = new RidingTrackPresenter(getContext().getApplicationContext(), fromRidingPage);
        presenter.attachView(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_riding_track;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        backIv = findView(R.id.frag_riding_track_back_iv);
        switchIv = findView(R.id.frag_riding_track_switch_iv);
        shareIv = findView(R.id.frag_riding_track_share_iv);
        chartIv = findView(R.id.frag_riding_track_chart_iv);
        recordNameTv = findView(R.id.record_name_tv);
        editRecordNameIv = findView(R.id.edit_record_name_iv);

        recordDistanceTv = findView(R.id.record_distance_tv);
        distanceUnitTv = findView(R.id.record_distance_unit_tv);

        userNickTv = findView(R.id.user_nick_tv);
        userAvatarIv = findView(R.id.user_avatar_iv);
        recordGradeTv = findView(R.id.record_grade_tv);

        headerLeftValueTv = findView(R.id.track_header_left_value_tv);
        headerMiddleValueTv = findView(R.id.track_header_middle_value_tv);
        headerRightValueTv = findView(R.id.track_header_right_value_tv);
        experienceEdt = findView(R.id.edit_experience_edt);
        editDeleteIv = findView(R.id.edit_delete_iv);
        experienceTv = findView(R.id.experience_tv);
        startTimeTv = findView(R.id.riding_start_time_tv);
        trackLeftValueTv = findView(R.id.track_left_value_tv);
        trackMiddleValueTv = findView(R.id.track_middle_value_tv);
        trackRightValueTv = findView(R.id.track_right_value_tv);

        // Charts are built in code rather than in the layout so one item layout serves all four;
        // their order here is their order on screen.
        LinearLayout chartContainerLl = findView(R.id.chart_container_ll);
        speedChartItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_item, chartContainerLl, false);
        setUnitText((TextView) speedChartItem.findViewById(R.id.chart_des_tv), getString(R.string.chart_speed_km_h_mile), getString(R.string.chart_speed_km_h));
        setUnitText((TextView) speedChartItem.findViewById(R.id.chart_dis_unit_tv), getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        speedChart = speedChartItem.findViewById(R.id.track_line_chart);
        chartContainerLl.addView(speedChartItem);

        elevationChartItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_item, chartContainerLl, false);
        setUnitText((TextView) elevationChartItem.findViewById(R.id.chart_des_tv), getString(R.string.chart_elev_ft), getString(R.string.chart_elev_m));
        elevationChart = elevationChartItem.findViewById(R.id.track_line_chart);
        setUnitText((TextView) elevationChartItem.findViewById(R.id.chart_dis_unit_tv), getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        chartContainerLl.addView(elevationChartItem);

        heartRateChartItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_item, chartContainerLl, false);
        ((TextView) heartRateChartItem.findViewById(R.id.chart_des_tv)).setText(getString(R.string.chart_hr_bpm));
        heartRateChart = heartRateChartItem.findViewById(R.id.track_line_chart);
        heartRateUnitTv = heartRateChartItem.findViewById(R.id.chart_dis_unit_tv);
        setUnitText(heartRateUnitTv, getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        chartContainerLl.addView(heartRateChartItem);

        cadenceChartItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_chart_item, chartContainerLl, false);
        ((TextView) cadenceChartItem.findViewById(R.id.chart_des_tv)).setText(getString(R.string.chart_cadence_rpm));
        cadenceUnitTv = cadenceChartItem.findViewById(R.id.chart_dis_unit_tv);
        setUnitText(cadenceUnitTv, getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        cadenceChart = cadenceChartItem.findViewById(R.id.track_line_chart);
        chartContainerLl.addView(cadenceChartItem);

        headerBottomSheet = findView(R.id.header_bottom_sheet);
        BottomSheetBehavior headerBottomSheetBehavior = BottomSheetBehavior.from(headerBottomSheet);
        // ChartSheetCallback receives the state changes of the header sheet.
        headerBottomSheetBehavior.setBottomSheetCallback(new ChartSheetCallback(this));

        LinearLayout chartBottomSheet = findView(R.id.chart_bottom_sheet);
        chartBottomSheetBehavior = BottomSheetBehavior.from(chartBottomSheet);
        // A zero peek height with hiding allowed keeps the charts sheet out of view until the
        // chart button expands it.
        chartBottomSheetBehavior.setPeekHeight(0);
        chartBottomSheetBehavior.setHideable(true);

        LinearLayout trackTopParamsLl = findView(R.id.riding_track_top_params_ll);
        // TopParamsLayoutListener is handed the row itself so it can measure it once layout has
        // run.
        trackTopParamsLl.getViewTreeObserver().addOnGlobalLayoutListener(new TopParamsLayoutListener(this, trackTopParamsLl));
        FrameLayout mapFrameLayout = findView(R.id.frag_map_container);
        initMapContainer(mapFrameLayout);

        // In the compact layout the map switch is disabled and hidden, but it still keeps its
        // space in the layout.
        if (AppConfig.LanguageConfig.isCompactLayout) {
            switchIv.setEnabled(false);
            switchIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Chooses between the two strings from presenter.isMileUnit, so the presenter must exist,
     * which onCreate ensures before initViews runs.
     */
    private void setUnitText(TextView textView, String mile, String metric) {
        boolean mileUnit = presenter.isMileUnit();
        if (mileUnit) {
            textView.setText(mile);
        } else {
            textView.setText(metric);
        }
    }

    /**
     * Subclasses add their map view to this container during initViews.
     */
    protected abstract void initMapContainer(FrameLayout container);

    @Override
    protected final void initData() {
        super.initData();
        if (UserManager.getInstance().isLogin()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                ImageLoader.getInstance().load(userInfo.avatar, getContext().getApplicationContext(), userAvatarIv, R.drawable.user_avatar_default, new AvatarLoadListener(this));
                userNickTv.setText(userInfo.nickName);
            } else {
                userNickTv.setText(getString(R.string.no_login));
                userAvatarIv.setImageResource(R.drawable.user_avatar_default);
            }
        } else {
            userNickTv.setText(getString(R.string.no_login));
            userAvatarIv.setImageResource(R.drawable.user_avatar_default);
        }

        // Each chart hides its description and legend through the same two calls.
        speedChart.getDescription().F();
        speedChart.getLegend().F();

        elevationChart.getDescription().F();
        elevationChart.getLegend().F();

        heartRateChart.getDescription().F();
        heartRateChart.getLegend().F();

        cadenceChart.getDescription().F();
        cadenceChart.getLegend().F();

        // The type codes go to each chart's ChartMarkerView together with the unit flag: speed 1,
        // elevation 2, heart rate 4, cadence 3.
        configureChart(speedChart, 1);
        configureChart(elevationChart, 2);
        configureChart(heartRateChart, 4);
        configureChart(cadenceChart, 3);
        backIv.setOnClickListener(this);
        switchIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        chartIv.setOnClickListener(this);
        editRecordNameIv.setOnClickListener(this);
        experienceTv.setOnClickListener(this);

        // This replaces the fragment listener set just above, because a View keeps one click
        // listener, so taps on the feelings text go to ExperienceClickListener.
        experienceTv.setOnClickListener(new ExperienceClickListener(this));
        editDeleteIv.setOnClickListener(new DeleteExperienceClickListener(this));
        experienceEdt.addTextChangedListener(textWatcher);
        experienceEdt.setOnEditorActionListener(new ExperienceEditorActionListener(this));

    }

    /**
     * Applies the shared chart style. Markers are created but drawing them is turned off, touch
     * stays on while both scale directions are off, and x labels come from XAxisValueFormatter.
     */
    private void configureChart(LineChart chart, int chartType) {
        chart.setDrawGridBackground(false);
        chart.setBorderWidth(1.5f);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        ChartMarkerView markerView = new ChartMarkerView(getContext());
        markerView.init(chartType, presenter.isMileUnit());
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        chart.setDrawMarkers(false);
        xAxis.C();
        xAxis.i();
        xAxis.f();
        xAxis.b(getResources().getColor(R.color.color_919191));
        xAxis.a(false);
        xAxis.a(new XAxisValueFormatter(this));
        xAxis.b();

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.a(true);
        yAxisLeft.i();
        yAxisLeft.b(getResources().getColor(R.color.color_919191));

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.F();
        yAxisRight.a(false);
        yAxisRight.O();
        yAxisRight.i();
        yAxisRight.L();

        chart.setTouchEnabled(true);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
    }

    @Override
    public final void onFeelingsSaved(String feelings) {
        if (!TextUtils.isEmpty(feelings)) {
            deleteShareImage();
            experienceTv.setText(feelings);
            experienceTv.setVisibility(View.VISIBLE);
            experienceTv.setEnabled(true);
            experienceEdt.setVisibility(View.GONE);
            experienceEdt.clearFocus();
            editDeleteIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_riding_track_back_iv:
                getActivity().finish();
                break;
            case R.id.frag_riding_track_share_iv:
                if (TextUtils.isEmpty(shareFilePath)) {
                    onShareImageNeeded();
                    return;
                }
                showShareDialog();
                break;
            case R.id.frag_riding_track_switch_iv:
                logger.debug("showHideMap ==" + mapVisible);
                if (mapVisible) {
                    hideMap();
                    switchIv.setImageResource(R.drawable.riding_track_hide_icon);
                } else {
                    showMap();
                    switchIv.setImageResource(R.drawable.riding_track_show_icon);
                }
                mapVisible = !mapVisible;
                break;
            case R.id.edit_record_name_iv:
                pendingRecordName = null;
                EditRecordNameDialogFragment dialog = EditRecordNameDialogFragment.newInstance();
                dialog.setCancelable(false);
                dialog.setOnRenameListener(this);
                dialog.show(getFragmentManager(), "EditRecordNameDialogFragment");
                break;
            case R.id.frag_riding_track_chart_iv:
                chartBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    /**
     * Does nothing by default, so pressing share has no visible effect until a subclass overrides
     * it or shareFilePath is set.
     */
    protected void onShareImageNeeded() {
    }

    /**
     * The path is reset even when the file is missing or deleting it fails, so the next share
     * press always asks for a new image.
     */
    private void deleteShareImage() {
        if (!TextUtils.isEmpty(shareFilePath)) {
            File file = new File(shareFilePath);
            if (file.exists()) {
                logger.debug("deleteShareImage ==" + file.delete());
            }
        }
        shareFilePath = null;
    }

    /**
     * Hooks for the map switch; by default they do nothing.
     */
    protected void hideMap() {

    }

    protected void showMap() {

    }

    @Override
    public final void onRenameComplete(String newRecordName) {
        logger.debug("onComplete  ==newName=" + newRecordName);
        if (!TextUtils.isEmpty(newRecordName)) {
            pendingRecordName = newRecordName;
            if (UserManager.getInstance().isLogin()) {
                presenter.rename(newRecordName);
            } else {
                presenter.renameOffline(newRecordName);
            }
        }
    }

    @Override
    public final void onModifyResult(int code) {
        switch (code) {
            case 100:
                pendingRecordName = null;
                showToast(getString(R.string.modify_fail));
                break;
            case 200:
                if (!TextUtils.isEmpty(pendingRecordName)) {
                    deleteShareImage();
                    recordNameTv.setText(pendingRecordName);
                    showToast(getString(R.string.modify_success));
                    Intent intent = new Intent();
                    intent.putExtra("KEY_UPDATE_RECORD_NAME", pendingRecordName);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    pendingRecordName = null;
                }
                break;
        }
    }

    @Override
    public final void showChartData(List<Float> timeList, List<Float> speedList, List<Float> gpsSpeedList, List<Float> altitudeList, List<Float> heartRateList, List<Float> cadenceList) {
        if (timeList != null && timeList.size() > 0) {
            LineData speedLineData = null;
            if (gpsSpeedList != null && gpsSpeedList.size() > 0) {
                speedLineData = createLineDataSet(timeList, gpsSpeedList, speedChart, true);
            } else if (speedList != null && speedList.size() > 0) {
                speedLineData = createLineDataSet(timeList, speedList, speedChart, true);
            }
            if (speedLineData != null) {
                hasSpeedData = true;
                speedChart.setData(speedLineData);
                setYAxisRange(1, speedChart);
                if (!TextUtils.isEmpty(avgSpeedText)) {
                    // Needs showRecordData to have run first; the formatted average speed is
                    // parsed back to a number for the line.
                    addAverageLine(Float.parseFloat(avgSpeedText), speedChart);
                }
                speedChart.h();
                speedChart.invalidate();
            }
            if (altitudeList != null && altitudeList.size() > 0) {
                hasElevationData = true;
                LineData lineData = createLineDataSet(timeList, altitudeList, elevationChart, true);
                elevationChart.setData(lineData);
                setYAxisRange(2, elevationChart);
                // Arithmetic mean of the altitudes: for 10, 20 and 30 the sum is 60, so the line
                // sits at 20.
                float sum = 0.0F;

                for (Float value : altitudeList) {
                    sum += value;
                }
                addAverageLine(sum / altitudeList.size(), elevationChart);
                elevationChart.h();
                elevationChart.invalidate();
            }

            if (heartRateList != null && heartRateList.size() > 0) {
                hasHeartRateData = true;
                // Heart rate is drawn with the maximum-value marker turned off and gets no
                // setYAxisRange call, so its axis range keeps the chart's own scaling.
                LineData lineData = createLineDataSet(timeList, heartRateList, heartRateChart, false);
                heartRateChart.setData(lineData);
                float sum = 0f;
                for (Float value : heartRateList) {
                    sum += value;
                }
                float average = sum / heartRateList.size();
                addAverageLine(average, heartRateChart);
                heartRateChart.h();
                heartRateChart.invalidate();
            } else {
                heartRateUnitTv.setVisibility(View.GONE);
            }

            if (cadenceList != null && cadenceList.size() > 0) {
                hasCadenceData = true;
                LineData lineData = createLineDataSet(timeList, cadenceList, cadenceChart, true);
                cadenceChart.setData(lineData);
                // Cadence uses type 4 for its axis range, so its top is set from the largest value
                // times 1.3, or 300 with no maximum.
                setYAxisRange(4, cadenceChart);
                float sum = 0f;
                for (Float value : cadenceList) {
                    sum += value;
                }
                float average = sum / cadenceList.size();
                addAverageLine(average, cadenceChart);
                cadenceChart.h();
                cadenceChart.invalidate();
            } else {
                cadenceUnitTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds an unlabeled grey limit line at the given value to the left axis of the chart.
     */
    private static void addAverageLine(float value, LineChart lineChart) {
        LimitLine limitLine = new LimitLine(value, "");
        limitLine.b();
        limitLine.e();
        limitLine.a(Color.parseColor("#919191"));
        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.p();
        yAxis.addLimitLine(limitLine);
    }

    @Override
    public final void showRecordData(DBRidingRecordBean record) {
        recordNameTv.setText(record.name);
        logger.debug("displayRecordData == " + record);
        double distance = record.distance;
        String grade = "99%";
        if (distance >= 0 && distance < 40) {
            if (distance > 1) {
                double v = 0.0125f * distance * 100;
                grade = NumberFormatUtils.formatRound(v) + "%";
            } else {
                grade = "1%";
            }
        } else if (distance >= 40 && distance < 80) {
            double v = distance - 40;
            v = 50 + 0.75 * v;
            grade = NumberFormatUtils.formatRound(v) + "%";
        } else if (distance >= 80 && distance < 100) {
            double v = distance - 80;
            v = 80 + 0.5 * v;
            grade = NumberFormatUtils.formatRound(v) + "%";
        } else if (distance >= 100 && distance <= 180) {
            double v = distance - 100;
            v = 90 + 0.1125f * v;
            grade = NumberFormatUtils.formatRound(v) + "%";
        }
        recordGradeTv.setText(getString(R.string.record_grade, grade));

        boolean mileUnit = presenter.isMileUnit();
        if (mileUnit) {
            // kilometres to miles
            distance *= 0.6213712;
            this.distanceUnitTv.setText(getString(R.string.unit_km_mile));
        }
        String distanceText = NumberFormatUtils.formatDistance(distance);
        recordDistanceTv.setText(distanceText);
        trackLeftValueTv.setText(distanceText);
        headerLeftValueTv.setText(distanceText);

        String durationText = TimeUtils.formatDuration(record.riding_second);
        headerMiddleValueTv.setText(durationText);
        trackMiddleValueTv.setText(durationText);

        startTimeTv.setText(TimeUtils.formatDate(record.start_time));

        // Uses the distance after any mile conversion, so the average speed is in the displayed
        // unit; it is also cached for the speed chart's average line.
        String avgSpeedText = NumberFormatUtils.formatDistance(SpeedUtils.avgSpeed(distance, record.riding_second));
        this.avgSpeedText = avgSpeedText;
        headerRightValueTv.setText(avgSpeedText);
        trackRightValueTv.setText(avgSpeedText);
        // Feelings text is clickable only when the record has feelings; in that case the editor is
        // filled in with the cursor at the end but stays hidden.
        experienceTv.setEnabled(false);
        if (!TextUtils.isEmpty(record.ride_feelings)) {
            experienceTv.setText(record.ride_feelings);
            experienceTv.setEnabled(true);
            experienceEdt.setText(record.ride_feelings);
            experienceEdt.setSelection(record.ride_feelings.length());
            experienceEdt.setVisibility(View.GONE);
            editDeleteIv.setVisibility(View.GONE);
            experienceEdt.clearFocus();
        }
    }

    /**
     * Returns early when the chart has no data. space is yMax times 1.2, rounded: a maximum of
     * 42.3 gives 50.76, which rounds to 51. Types 3 and 4 take the top from the maximum entry
     * stored by createLineDataSet times 1.3 (150 gives 195), falling back to 260 or 300 when there
     * is none. Type 2 sets the same value as the default case but skips the w() call that the
     * other cases make first.
     */
    private void setYAxisRange(int chartType, RidingDataChart chart) {
        if (chart.getData() == null) return;
        YAxis yAxis = chart.getAxisLeft();
        float yMax = chart.getYMax();
        float yMin = chart.getYMin();
        float space = Math.round(yMax * 1.2);
        switch (chartType) {
            default:
                yAxis.w();
                yAxis.a(space);
                break;
            case 2:
                logger.debug("setYMinMaxValue  yMax==" + yMax + "; yMin==" + yMin + "; space==");
                yAxis.a(space);
                break;
            case 3: {
                yAxis.w();
                Entry maxEntry = chart.getMaxEntry();
                if (maxEntry != null) {
                    yAxis.a(maxEntry.b() * 1.3f);
                } else {
                    yAxis.a(260f);
                }
            }
            break;
            case 4: {
                yAxis.w();
                Entry maxEntry = chart.getMaxEntry();
                if (maxEntry != null) {
                    logger.debug("max cad ==" + maxEntry.b());
                    yAxis.a(maxEntry.b() * 1.3f);
                } else {
                    yAxis.a(300f);
                }
            }
            break;
        }
    }

    /**
     * Makes one entry per x value; missing y values become 0, and y values beyond the x list are
     * dropped. The entry with the largest b() is stored on the chart with the marker flag, with
     * the earliest one kept on ties, so setYAxisRange can use it later. Callers pass a non-empty x
     * list, so the stored maximum is never null from them.
     */
    private LineData createLineDataSet(List<Float> xData, List<Float> yData, RidingDataChart dataChart, boolean drawMarkerValue) {
        List<Entry> lineValues = new ArrayList<>();
        Entry maxEntry = null;
        logger.debug("sws xData ==" + xData.size() + ": yData ==" + yData.size());
        for (int i = 0; i < xData.size(); i++) {
            float xValue = xData.get(i);
            float yValue = 0f;
            if (i < yData.size()) {
                yValue = yData.get(i);
            }
            Entry entry = new Entry(xValue, yValue);
            if (maxEntry == null) {
                maxEntry = entry;
            } else if (maxEntry.b() < entry.b()) {
                maxEntry = entry;
            }
            lineValues.add(entry);
        }
        dataChart.setIsDrawMaxValueMarker(drawMarkerValue);
        dataChart.setMaxEntry(maxEntry);
        LineDataSet set = new LineDataSet(lineValues, "");
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.c(getResources().getColor(R.color.blue_0b509d));
        set.N();
        set.M();
        set.c(com.github.mikephil.charting.g.a_2.a());
        set.Q();
        set.R();
        set.C();
        set.a(Color.rgb(244, 117, 117));
        set.n();

        LineData lineData = new LineData();
        lineData.a(set);
        return lineData;
    }

    /**
     * The dialog receives the cached image path under KEY_SHARE_FILE_PATH.
     */
    private void showShareDialog() {
        Bundle arguments = new Bundle();
        arguments.putString("KEY_SHARE_FILE_PATH", shareFilePath);
        ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(arguments);
        dialogFragment.show(getFragmentManager(), "ShareDialogFragment");
    }

    /**
     * Replaces any previously held reference with the new dialog.
     */
    protected final void showLoadingDialog() {
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
    }

    /**
     * Does nothing when no dialog is held, and clears the reference after dismissing.
     */
    protected final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public final void composeShareImage(Bitmap mapBitmap) {
        Bitmap mapImage = Bitmap.createBitmap(mapBitmap, 0, 0, mapBitmap.getWidth(), mapBitmap.getHeight());
        mapBitmap.recycle();
        int totalHeight = mapImage.getHeight() + 0;
        Bitmap headerBitmap = ViewImageUtils.captureView(headerBottomSheet);

        Bitmap ridingSpeedImage = null;
        if (hasSpeedData) {
            ridingSpeedImage = ViewImageUtils.captureView(speedChartItem);
        }
        if (ridingSpeedImage != null) {
            totalHeight += ridingSpeedImage.getHeight() + DensityUtils.dp2px(getContext(), 100);
        }
        Bitmap ridingTopImage = null;
        if (hasElevationData) {
            ridingTopImage = ViewImageUtils.captureView(elevationChartItem);
        }
        if (ridingTopImage != null) {
            totalHeight += ridingTopImage.getHeight() + DensityUtils.dp2px(getContext(), 10);
        }

        Bitmap ridingMiddleImage = null;
        if (hasHeartRateData) {
            ridingMiddleImage = ViewImageUtils.captureView(heartRateChartItem);
        }
        if (ridingMiddleImage != null) {
            totalHeight += ridingMiddleImage.getHeight() + DensityUtils.dp2px(getContext(), 10);
        }

        Bitmap ridingCadImage = null;
        if (hasCadenceData) {
            ridingCadImage = ViewImageUtils.captureView(cadenceChartItem);
        }
        if (ridingCadImage != null) {
            totalHeight += ridingCadImage.getHeight() + DensityUtils.dp2px(getContext(), 10);
        }

        // The QR layout is inflated without a parent and measured into a bitmap; its height is
        // reserved at the bottom.
        Bitmap qrCodeImage = ViewImageUtils.measureView(LayoutInflater.from(getContext()).inflate(R.layout.layout_record_share_qrcode, null));
        totalHeight += qrCodeImage.getHeight();

        int screenWidth = DensityUtils.getScreenWidth(getContext());
        if (!AppConfig.LanguageConfig.isCompactLayout) {
            totalHeight += DensityUtils.dp2px(getContext(), 170);
        }
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawBitmap(mapImage, 0, 0, paint);
        canvas.drawBitmap(ViewImageUtils.loadBitmap(R.drawable.share_elnetro_logo, getContext()), DensityUtils.dp2px(getContext(), 20), DensityUtils.dp2px(getContext(), 20), paint);
        float headerTop;
        float chartHeight;
        // In the compact layout the header is drawn 200dp above the map bottom and charts start
        // from the map height; otherwise it sits 30dp above, and charts start from the map plus
        // header height minus 115dp.
        if (AppConfig.LanguageConfig.isCompactLayout) {
            headerTop = mapImage.getHeight() - DensityUtils.dp2px(getContext(), 200);
            chartHeight = mapImage.getHeight();
        } else {
            headerTop = mapImage.getHeight() - DensityUtils.dp2px(getContext(), 30);
            chartHeight = mapImage.getHeight() + headerBitmap.getHeight() - DensityUtils.dp2px(getContext(), 115);
        }
        canvas.drawBitmap(headerBitmap, 0, headerTop, paint);

        // Charts are placed as rows of equal height, since all items come from the same layout:
        // speed at chartHeight plus 100dp, elevation one row lower plus 110dp, heart rate two rows
        // lower plus 120dp.
        float chartTop = DensityUtils.dp2px(getContext(), 100) + chartHeight;
        if (ridingSpeedImage != null) {
            canvas.drawBitmap(ridingSpeedImage, 0, chartTop, null);
        }
        if (ridingTopImage != null) {
            canvas.drawBitmap(ridingTopImage, 0, ridingTopImage.getHeight() + chartHeight + DensityUtils.dp2px(getContext(), 110), null);
        }
        if (ridingMiddleImage != null) {
            canvas.drawBitmap(ridingMiddleImage, 0, ridingMiddleImage.getHeight() * 2 + chartHeight + DensityUtils.dp2px(getContext(), 120), null);
        }
        if (ridingCadImage != null) {
            // rows of chart height above the cadence chart, and the extra gap in dp
            int rowCount = 3;
            int gapDp = 130;
            // Without heart rate, cadence moves up one row: 2 rows plus 120dp outside the compact
            // layout, 2 rows plus 130dp inside it; with heart rate it is 3 rows plus 130dp.
            if (ridingMiddleImage == null) {
                if (!AppConfig.LanguageConfig.isCompactLayout) {
                    rowCount = 2;
                    gapDp = 120;
                } else {
                    rowCount = 2;
                }
            }
            canvas.drawBitmap(ridingCadImage, 0, chartHeight + ridingCadImage.getHeight() * rowCount + DensityUtils.dp2px(getContext(), gapDp), null);
        }
        // The QR block is centered across the screen width and aligned with the bottom of the
        // canvas.
        canvas.drawBitmap(qrCodeImage, (screenWidth - qrCodeImage.getWidth()) / 2, totalHeight - qrCodeImage.getHeight(), paint);
        canvas.save();
        canvas.restore();
        shareFilePath = BitmapUtils.saveToFile(bitmap);
        // runOnUiThread lets this method run off the main thread; the dialog opens only if an
        // image was saved and the fragment still has an activity and is not destroyed.
        if (!TextUtils.isEmpty(shareFilePath)) {
            FragmentActivity activity = getActivity();
            if (activity != null && !destroyed) {
                activity.runOnUiThread(new ShowShareDialogRunnable(this));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(shareFilePath)) {
            File file = new File(shareFilePath);
            if (file.exists()) {
                boolean delete = file.delete();
                logger.debug("deleteShareImage ==" + delete);
            }
        }
        experienceEdt.removeTextChangedListener(textWatcher);
        presenter.detachView();
    }
}
