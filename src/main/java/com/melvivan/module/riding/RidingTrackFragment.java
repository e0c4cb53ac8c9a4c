/*
 * Shows a finished ride as a map, a header and a bottom sheet of line charts, and can stitch these
 * into one share image. onCreate builds a RecordTrackPresenter and attaches this fragment as its
 * view. The presenter then fills the screen through showRecordSummary, showRoute, showCharts,
 * showTitle and showScore. The summary and the route also write into the TrackInfo held by
 * LocationManager2, which onDestroy clears. When showMapImage gets a map snapshot, it stacks the
 * map, the header, each chart that had data and a QR-code block into one bitmap, caches it and
 * opens the share dialog. The subclass supplies the map through attachMapContainer and the
 * showMap/hideMap hooks.
 */
package com.melvivan.module.riding;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.components.AxisBase;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.model.HeartRateInterval;
import com.melvivan.model.RecordPoint;
import com.melvivan.model.TrackInfo;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.module.riding.share.TrackShareActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.ChartMarkerView;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.RidingDataChart;
import com.melvivan.widget.RoundRectProgressBar;
import com.melvivan.widget.dialog.EditRecordNameDialogFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;

import app.config.AppFlags;
import app.activity.ActivityEventManager;
import app.image.ImageLoader;
import location.LocationManager2;
import app.riding.RecordAnalysisView;
import app.riding.RecordTrackPresenter;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.BitmapUtils;
import app.util3.DateUtils2;
import app.util3.DeviceUtils;
import app.util3.ImageFileUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.NumberFormatter;
import app.util3.SpeedUtils;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * setUnitText, setSpeedUnitText and styleChart read presenter.isMile(), so view setup relies on
 * onCreate having created the presenter first.
 */
public abstract class RidingTrackFragment
    extends PermissionFragment
    implements View.OnClickListener, RecordAnalysisView, EditRecordNameDialogFragment.RecordNameCompleteListener
{
    private FrameLayout moonPromptLayout;
    private CustomFontTextView trackLeftValueTv;
    private CustomFontTextView trackMiddleValueTv;
    private CustomFontTextView trackRightValueTv;
    private LinearLayout chartContainer;
    private RidingDataChart speedChart;
    private RidingDataChart elevationChart;
    private RidingDataChart cadenceChart;
    private RidingDataChart heartRateChart;
    private View speedChartItem;
    private View elevationChartItem;
    private View cadenceChartItem;
    private View heartRateChartItem;
    private BottomSheetBehavior bottomSheetBehavior;
    private NestedScrollView bottomSheetScroll;
    /**
     * Set by the bottom-sheet callback: true while the sheet is settling or expanded, false once
     * it is collapsed or hidden. Dragging leaves it unchanged.
     */
    private boolean sheetExpanded;
    private TextView recordNameTv;
    private ImageView editRecordNameIv;
    private CustomFontTextView recordDistanceTv;
    private TextView recordDistanceUnitTv;
    private TextView userNickTv;
    private CircleImageView userAvatarIv;
    private TextView recordGradeTv;
    private CustomFontTextView trackHeaderLeftValueTv;
    private CustomFontTextView trackHeaderMiddleValueTv;
    private CustomFontTextView trackHeaderRightValueTv;

    private EditText experienceEdt;
    private ImageView editDeleteIv;
    private TextView experienceTv;
    private TextView startTimeTv;
    private ImageView backIv;
    private ImageView switchIv;
    private ImageView shareIv;
    private ImageView chartIv;
    private ImageView helpIv;

    /**
     * Name submitted through the edit dialog and still waiting for the presenter's result.
     * showScore applies it to the header on code 200 and clears it on 100. onClick also resets it
     * before opening the dialog.
     */
    private String pendingRecordName;
    /**
     * Set by showRoute once a non-empty list of points arrives. Until then, shareRecord does
     * nothing.
     */
    private boolean hasTrackPoints;
    protected Logger2 logger = new Logger2("RidingTrackFragment");
    /**
     * Cache path of the share image built by showMapImage. It is deleted and nulled when the title
     * or record name changes, so the next share builds a fresh image that shows the new text.
     */
    protected String shareFilePath;
    protected boolean sharing = false;
    /**
     * Read from the fragment arguments in onCreate. It is -1 when the key is absent, and it is
     * protected so subclasses can read it.
     */
    protected long recordId;
    private boolean fromRidingPage;
    private LoadingDialogFragment loadingDialog;
    /**
     * One-decimal average-speed text set by showRecordSummary. showCharts parses it back to place
     * the speed average line, so the summary must arrive before the charts for that line to be
     * drawn.
     */
    private String avgSpeedText;
    /**
     * The four has*Data flags are set only by showCharts. When a flag is false, the matching
     * get*Bitmap returns null and that block is left out of the share image.
     */
    private boolean hasHeartRateData;
    private boolean hasCadenceData;
    private boolean hasElevationData;
    private boolean hasSpeedData;
    /**
     * Repeating animator that bobs the anniversary prompt. It stays non-null only while the prompt
     * is animating.
     */
    private ValueAnimator pulseAnimator;
    protected RecordTrackPresenter presenter;

    /**
     * 历史记录备注文字输入框的字数监听
     */
    private final TextWatcher experienceTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 100) {
                s.delete(s.length() - 1, s.length());
            }
        }
    };

    /**
     * Empty hooks that toggleMap calls. Subclasses override showMap and hideMap to change the map
     * they attached.
     */
    protected void showMap()
    {
    }

    protected void hideMap()
    {
    }

    /**
     * Caches the header views: name, distance, rider, grade, the three summary values and the note
     * views. showRecordSummary and the listeners use them without null checks, so this must run
     * before either.
     */
    private void findHeaderViews()
    {
        recordNameTv = customFindViewById(R.id.record_name_tv);
        editRecordNameIv = customFindViewById(R.id.edit_record_name_iv);
        recordDistanceTv = customFindViewById(R.id.record_distance_tv);
        recordDistanceUnitTv = customFindViewById(R.id.record_distance_unit_tv);

        userNickTv = customFindViewById(R.id.user_nick_tv);
        userAvatarIv = customFindViewById(R.id.user_avatar_iv);
        recordGradeTv = customFindViewById(R.id.record_grade_tv);

        trackHeaderLeftValueTv = customFindViewById(R.id.track_header_left_value_tv);
        trackHeaderMiddleValueTv = customFindViewById(R.id.track_header_middle_value_tv);
        trackHeaderRightValueTv = customFindViewById(R.id.track_header_right_value_tv);

        experienceEdt = customFindViewById(R.id.edit_experience_edt);
        editDeleteIv = customFindViewById(R.id.edit_delete_iv);
        experienceTv = customFindViewById(R.id.experience_tv);
        startTimeTv = customFindViewById(R.id.riding_start_time_tv);
    }

    /**
     * Binds a BottomSheetBehavior to the header scroll view. The state callback keeps
     * sheetExpanded in step with it, and the chart icon in onClick expands the sheet.
     */
    private void initBottomSheet()
    {
        bottomSheetScroll = customFindViewById(R.id.header_bottom_sheet);
        bottomSheetScroll.setSmoothScrollingEnabled(false);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetScroll);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                    case BottomSheetBehavior.STATE_HIDDEN:
                        sheetExpanded = false;
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                    case BottomSheetBehavior.STATE_EXPANDED:
                        sheetExpanded = true;
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset)
            {
            }
        });
    }

    /**
     * Inflates the same chart-item layout four times and appends the copies in the order speed,
     * elevation, cadence, heart rate. Each copy has a title, an x-axis unit label and a
     * RidingDataChart. The cadence and heart-rate unit labels are kept in fields so showCharts can
     * hide them when that data is missing.
     */
    private void initChartViews()
    {
        trackLeftValueTv = customFindViewById(R.id.track_left_value_tv);
        trackMiddleValueTv = customFindViewById(R.id.track_middle_value_tv);
        trackRightValueTv = customFindViewById(R.id.track_right_value_tv);

        chartContainer = customFindViewById(R.id.chart_container_ll);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with attachToRoot false takes the container's layout params; the addView call
        // below then attaches the item.
        speedChartItem = inflater.inflate(R.layout.layout_chart_item, chartContainer, false);
        TextView speedDesTv = speedChartItem.findViewById(R.id.chart_des_tv);
        setSpeedUnitText(speedDesTv);
        TextView speedUnitTv = speedChartItem.findViewById(R.id.chart_dis_unit_tv);
        // The x axis is distance, so each chart's unit label shows either the mile string or the
        // kilometre string.
        setUnitText(speedUnitTv, getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        speedChart = speedChartItem.findViewById(R.id.track_line_chart);
        chartContainer.addView(speedChartItem);

        elevationChartItem = inflater.inflate(R.layout.layout_chart_item, chartContainer, false);
        TextView elevationTv = elevationChartItem.findViewById(R.id.chart_des_tv);
        setUnitText(elevationTv, getString(R.string.chart_elev_ft), getString(R.string.chart_elev_m));
        elevationChart = elevationChartItem.findViewById(R.id.track_line_chart);
        TextView elevationUnitTv = elevationChartItem.findViewById(R.id.chart_dis_unit_tv);
        setUnitText(elevationUnitTv, getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        chartContainer.addView(elevationChartItem);

        cadenceChartItem = inflater.inflate(R.layout.layout_chart_item, chartContainer, false);
        TextView cadenceTv = cadenceChartItem.findViewById(R.id.chart_des_tv);
        cadenceTv.setText(getString(R.string.chart_cadence_rpm));
        cadenceUnitTv = cadenceChartItem.findViewById(R.id.chart_dis_unit_tv);
        setUnitText(cadenceUnitTv, getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        cadenceChart = cadenceChartItem.findViewById(R.id.track_line_chart);
        chartContainer.addView(cadenceChartItem);

        heartRateChartItem = inflater.inflate(R.layout.layout_chart_item, chartContainer, false);
        TextView heartRateTv = heartRateChartItem.findViewById(R.id.chart_des_tv);
        heartRateTv.setText(getString(R.string.chart_hr_bpm));
        heartRateChart = heartRateChartItem.findViewById(R.id.track_line_chart);
        heartRateUnitTv = heartRateChartItem.findViewById(R.id.chart_dis_unit_tv);
        setUnitText(heartRateUnitTv, getString(R.string.chart_dis_des_mile), getString(R.string.chart_dis_des));
        chartContainer.addView(heartRateChartItem);
    }

    /**
     * Hides the description and legend on all four charts, then styles each one. The second
     * argument picks the marker mode: 1 speed, 2 elevation, 3 cadence, 4 heart rate.
     */
    private void setupCharts()
    {
        //禁用图表描述信息
        speedChart.getDescription().setEnabled(false);
        //禁用图表的图例
        speedChart.getLegend().setEnabled(false);

        elevationChart.getDescription().setEnabled(false);
        elevationChart.getLegend().setEnabled(false);

        heartRateChart.getDescription().setEnabled(false);
        heartRateChart.getLegend().setEnabled(false);

        cadenceChart.getDescription().setEnabled(false);
        cadenceChart.getLegend().setEnabled(false);

        styleChart(speedChart, 1);
        styleChart(elevationChart, 2);
        styleChart(heartRateChart, 4);
        styleChart(cadenceChart, 3);
    }

    /**
     * Applies the shared look to one chart. Markers are attached but not drawn, the right Y axis
     * is off and zooming is disabled.
     */
    private void styleChart(LineChart chart, int markerMode)
    {
        chart.setDrawGridBackground(false);
        chart.setBorderWidth(1.5f);
        XAxis xAxis = chart.getXAxis();

        //X轴设置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        ChartMarkerView mv = new ChartMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setMode(markerMode, presenter.isMile());
        // The marker needs the chart to keep itself inside the chart's bounds.
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);
        // Marker drawing is turned off here, so tapping highlights a point without showing the
        // marker view.
        chart.setDrawMarkers(false);
        xAxis.setTextSize(10f);
        // Colour 0 is fully transparent ARGB, so this axis line is not visible even though it has
        // a width and is enabled below.
        xAxis.setAxisLineColor(0);
        xAxis.setAxisLineWidth(2f);
        xAxis.setTextColor(getResources().getColor(R.color.color_919191));
        xAxis.setDrawGridLines(false);
        // Trims the X-axis labels. For example, 2.0 becomes "2", and 0.0 becomes "0" and then an
        // empty label, so the origin has no label. decimalLength is kept between calls: a label
        // longer than four characters is rounded to the decimal count of the label formatted
        // before it. The first call has decimalLength 0, so nothing is rounded. Each chart gets
        // its own formatter, so this state is per chart.
        xAxis.setValueFormatter(new IAxisValueFormatter()
        {
            int decimalLength;

            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                String originalStr = String.valueOf(value);
                // The comma branch covers strings that NumberFormatter writes with a comma as the
                // decimal separator. String.valueOf always uses a dot.
                if (originalStr.contains(".") || originalStr.contains(",")) {
                    if (originalStr.length() > 4) {
                        switch (decimalLength) {
                            case 1:
                                originalStr = NumberFormatter.formatOneDecimal(value);
                                break;
                            case 2:
                                originalStr = NumberFormatter.formatTwoDecimal(value);
                                break;
                            case 3:
                                originalStr = NumberFormatter.formatThreeDecimal(value);
                                break;
                        }
                    }
                    if (originalStr.contains(".")) {
                        String[] originalStrs = originalStr.split("\\.");
                        String decimal = originalStrs[1];
                        decimalLength = decimal.length();
                        if (decimalLength == 1 && decimal.equals("0")) {
                            originalStr = originalStrs[0];
                        }
                    } else if (originalStr.contains(",")) {
                        String[] originalStrs = originalStr.split(",");
                        String decimal = originalStrs[1];
                        decimalLength = decimal.length();
                        if (decimalLength == 1 && decimal.equals("0")) {
                            originalStr = originalStrs[0];
                        }
                    }
                }
                // Hides the zero label at the axis origin.
                if ("0".equals(originalStr)) {
                    return "";
                }
                return originalStr;
            }

        });
        xAxis.setDrawAxisLine(true);

        //Y轴设置   获取左边Y轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(0);
        leftAxis.setTextColor(getResources().getColor(R.color.color_919191));
        //禁用右边Y轴
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawZeroLine(false);
        rightYAxis.setAxisLineColor(0);
        rightYAxis.setDrawTopYLabelEntry(false);

        //设置点击曲线
        chart.setTouchEnabled(true);
        //禁用缩放
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
    }

    /**
     * Builds one data set with one entry per element of distances. A missing value is padded with 0,
     * and extra values beyond the distances list are ignored.
     */
    private LineData createDataSet(List<Float> distances, List<Float> values, RidingDataChart chart, boolean setMaxEntry)
    {
        List<Entry> entries = new ArrayList<>();
        Entry maxEntry = null;
        for (int i = 0; i < distances.size(); i++) {
            float distance = distances.get(i);
            float value = 0f;
            if (i < values.size()) {
                value = values.get(i);
            }
            Entry entry = new Entry(distance, value);
            // The strict comparison keeps the earliest entry on ties. maxEntry stays null when
            // distances is empty.
            if (maxEntry == null || maxEntry.getY() < entry.getY()) {
                maxEntry = entry;
            }
            entries.add(entry);
        }
        // The chart keeps maxEntry for its max-value marker. setAxisMaximum modes 3 and 4 also
        // read it back to size the Y axis.
        chart.setIsDrawMaxValueMarker(setMaxEntry);
        chart.setMaxEntry(maxEntry);
        LineDataSet dataSet = new LineDataSet(entries, "");
        //设置数据曲线
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.setColor(getResources().getColor(R.color.blue_0b509d));
        dataSet.setLineWidth(1.5f);
        dataSet.setFillAlpha(65);
        // This colour replaces the one set two lines above, so the line is drawn in
        // ColorTemplate's holo blue.
        dataSet.setColor(com.github.mikephil.charting.utils.ColorTemplate.getHoloBlue());
        dataSet.setDrawVerticalHighlightIndicator(false);
        dataSet.setDrawCircleHole(false);
        // Circles and values are off, so the line is drawn with no per-point dots or numbers.
        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.rgb(244, 117, 117));

        dataSet.setDrawValues(false);
        LineData lineData = new LineData();
        lineData.addDataSet(dataSet);
        return lineData;
    }

    /**
     * Draws a dashed grey horizontal line at avgValue. All existing limit lines are removed first,
     * so each chart keeps at most one average line, even if this is called again.
     */
    private void addAverageLine(float avgValue, LineChart chart)
    {
        LimitLine limitLine = new LimitLine(avgValue, "");
        limitLine.setLineWidth(1f);
        limitLine.enableDashedLine(5f, 5f, 0f);
        limitLine.setLineColor(Color.parseColor("#919191"));
        YAxis yAxis = chart.getAxisLeft();
        yAxis.removeAllLimitLines();
        yAxis.addLimitLine(limitLine);
    }

    /**
     * Hands the map container to the subclass, which fills it.
     */
    private void initMap()
    {
        FrameLayout mapContainer = customFindViewById(R.id.frag_map_container);
        attachMapContainer(mapContainer);
    }

    /**
     * Attach map container
     */
    protected abstract void attachMapContainer(FrameLayout mapContainer);

    /**
     * Passes the cached image path under KEY_SHARE_FILE_PATH. Using the child fragment manager
     * ties the dialog to this fragment.
     */
    private void showShareDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SHARE_FILE_PATH", shareFilePath);
        ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(bundle);
        shareDialog.show(getChildFragmentManager(), "ShareDialogFragment");
    }

    /**
     * The dialog cannot be cancelled, so the user must finish it. Its result comes back through
     * onComplete, because this fragment is the listener.
     */
    private void showEditRecordNameDialog()
    {
        EditRecordNameDialogFragment fragment = EditRecordNameDialogFragment.newWithArguments(null);
        fragment.setCancelable(false);
        fragment.setOnCompleteListener(this);
        fragment.show(getFragmentManager(), "EditRecordNameDialogFragment");
    }

    /**
     * Shows a toast and stops when there is no network. Otherwise it opens the in-app web view on
     * a help page chosen by whether the device is in the Chinese region.
     */
    private void openHelpPage(View view)
    {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            toast(getString(R.string.net_is_not_open));
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        if (DeviceUtils.isChineseRegion(getContext())) {
            intent.putExtra("url", "https://h5.vendor.example/other/help/trajectory/cn");
        } else {
            intent.putExtra("url", "https://h5.vendor.example/other/help/howtoimprove/en");
        }
        intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
        startAct(intent);
    }

    /**
     * Inflates the heart-rate zone block and appends it below the charts. Each call adds another
     * block and points the zone fields at its rows.
     */
    private void addAmsuDataView()
    {
        View amsuView = LayoutInflater.from(getContext())
            .inflate(R.layout.amsu_data_display_layout, chartContainer, false);
        bindRelaxView(amsuView);
        bindFatBurnView(amsuView);
        bindLungView(amsuView);
        bindEnduranceView(amsuView);
        bindPhysicalFitnessView(amsuView);
        chartContainer.addView(amsuView);
    }

    /**
     * Each bind*View method finds one zone row by id, sets its label and bar colour, and keeps its
     * range text, bar and percent text in fields for bindIntervalView.
     */
    private void bindRelaxView(View rootView)
    {
        View relaxView = rootView.findViewById(R.id.warm_up_and_relax);
        TextView relaxTv = relaxView.findViewById(R.id.amsu_data_des_tv);
        relaxTv.setText(R.string.relax);
        relaxValueTv = relaxView.findViewById(R.id.range_value_tv);
        relaxProgressBar = relaxView.findViewById(R.id.range_pb_tv);
        relaxProgressBar.setColor(Color.parseColor("#6cc6fd"));
        relaxPercentTv = relaxView.findViewById(R.id.value_percent_tv);
    }

    private void bindFatBurnView(View rootView)
    {
        View fatBurnView = rootView.findViewById(R.id.lose_weight);
        TextView fatBurnTv = fatBurnView.findViewById(R.id.amsu_data_des_tv);
        fatBurnTv.setText(R.string.fat_burning);
        fatBurnValueTv = fatBurnView.findViewById(R.id.range_value_tv);
        fatBurnProgressBar = fatBurnView.findViewById(R.id.range_pb_tv);
        fatBurnProgressBar.setColor(Color.parseColor("#4477f3"));
        fatBurnPercentTv = fatBurnView.findViewById(R.id.value_percent_tv);
    }

    private void bindLungView(View rootView)
    {
        View lungView = rootView.findViewById(R.id.heart_lung);
        TextView lungTv = lungView.findViewById(R.id.amsu_data_des_tv);
        lungTv.setText(R.string.lung);
        lungValueTv = lungView.findViewById(R.id.range_value_tv);
        lungProgressBar = lungView.findViewById(R.id.range_pb_tv);
        lungProgressBar.setColor(Color.parseColor("#48d492"));
        lungPercentTv = lungView.findViewById(R.id.value_percent_tv);
    }

    private void bindEnduranceView(View rootView)
    {
        View enduranceView = rootView.findViewById(R.id.endurance);
        TextView enduranceTv = enduranceView.findViewById(R.id.amsu_data_des_tv);
        enduranceTv.setText(R.string.endurance);
        enduranceValueTv = enduranceView.findViewById(R.id.range_value_tv);
        enduranceProgressBar = enduranceView.findViewById(R.id.range_pb_tv);
        enduranceProgressBar.setColor(Color.parseColor("#f9a04d"));
        endurancePercentTv = enduranceView.findViewById(R.id.value_percent_tv);
    }

    /**
     * The physical-fitness row is labelled with R.string.shock. Its label view is kept in a field,
     * unlike the other rows.
     */
    private void bindPhysicalFitnessView(View rootView)
    {
        View physicalFitnessView = rootView.findViewById(R.id.physical_fitness);
        shockDesTv = physicalFitnessView.findViewById(R.id.amsu_data_des_tv);
        shockDesTv.setText(R.string.shock);
        physicalFitnessValueTv = physicalFitnessView.findViewById(R.id.range_value_tv);
        physicalFitnessProgressBar = physicalFitnessView.findViewById(R.id.range_pb_tv);
        physicalFitnessProgressBar.setColor(Color.parseColor("#fc4e6d"));
        physicalFitnessPercentTv = physicalFitnessView.findViewById(R.id.value_percent_tv);
    }

    /**
     * Expects at least five intervals, read by index 0 to 4. Each share is rounded to a whole
     * percent, and the rounding error is then moved so the five texts add up to 100. Example:
     * shares 0.125, 0.125, 0.25, 0.25, 0.25 round to 13, 13, 25, 25, 25, which sum to 101. The
     * error of -1 is taken from the first largest value, giving 13, 13, 24, 25, 25.
     */
    private void updateHeartRateIntervals(HeartRateInterval[] intervals)
    {
        addAmsuDataView();
        int[] intervalPercents = new int[5];
        intervalPercents[0] = Math.round(intervals[0].getCurrPercent() * 100);
        intervalPercents[1] = Math.round(intervals[1].getCurrPercent() * 100);
        intervalPercents[2] = Math.round(intervals[2].getCurrPercent() * 100);
        intervalPercents[3] = Math.round(intervals[3].getCurrPercent() * 100);
        intervalPercents[4] = Math.round(intervals[4].getCurrPercent() * 100);
        int total = intervalPercents[0] + intervalPercents[1] + intervalPercents[2] + intervalPercents[3] + intervalPercents[4];
        int error = 100 - total;
        if (error > 0) {
            addToSmallest(intervalPercents, error);
        } else if (error < 0) {
            subtractFromLargest(intervalPercents, error);
        }
        // The corrected whole percents go only into the texts. The bars get the raw shares.
        bindIntervalView(intervals[0], relaxValueTv, relaxPercentTv, relaxProgressBar, intervalPercents[0]);
        bindIntervalView(intervals[1], fatBurnValueTv, fatBurnPercentTv, fatBurnProgressBar, intervalPercents[1]);
        bindIntervalView(intervals[2], lungValueTv, lungPercentTv, lungProgressBar, intervalPercents[2]);
        bindIntervalView(intervals[3], enduranceValueTv, endurancePercentTv, enduranceProgressBar, intervalPercents[3]);
        bindIntervalView(intervals[4], physicalFitnessValueTv, physicalFitnessPercentTv, physicalFitnessProgressBar, intervalPercents[4]);
    }

    /**
     * Fills one zone row: the start-end range, the bar from the raw share and the corrected
     * percent text. It then calls clear() on the interval, so the interval should not be read
     * again after this.
     */
    private void bindIntervalView(HeartRateInterval interval, TextView valueTv, TextView percentTv, RoundRectProgressBar progressBar,
        int displayPercent)
    {
        valueTv.setText(interval.getStartValue() + "-" + interval.getEndValue());
        progressBar.setValue(interval.getCurrPercent());
        percentTv.setText(displayPercent + "%");
        interval.clear();
    }

    /**
     * Adds the shortfall to the smallest non-zero value, and on ties to the first one. Zero zones
     * stay at 0. If every value is 0, nothing changes.
     */
    private void addToSmallest(int[] percents, int deficit)
    {
        int minIndex = -1;
        int min = -1;
        for (int i = 0; i < percents.length; i++) {
            int percent = percents[i];
            boolean updateFlag = (percent > 0 && (min == -1 || min > percent));
            if (updateFlag) {
                min = percent;
                minIndex = i;
            }
        }
        if (minIndex != -1) {
            percents[minIndex] += deficit;
        }
    }

    /**
     * excess arrives negative, because it is 100 minus a larger total, so its absolute value is
     * subtracted. The largest non-zero value pays it, and on ties the first one.
     */
    private void subtractFromLargest(int[] percents, int excess)
    {
        int maxIndex = -1;
        int max = -1;
        for (int i = 0; i < percents.length; i++) {
            int percent = percents[i];
            boolean updateFlag = (percent > 0 && (max == -1 || max < percent));
            if (updateFlag) {
                max = percent;
                maxIndex = i;
            }
        }
        if (maxIndex != -1) {
            int absValue = Math.abs(excess);
            percents[maxIndex] -= absValue;
        }
    }

    /**
     * setupListeners then gives experienceTv its own listener, which replaces the fragment
     * listener set here. A View holds only one click listener. The help icon is wired separately
     * in initView.
     */
    protected void setClickListeners()
    {
        backIv.setOnClickListener(this);
        switchIv.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        chartIv.setOnClickListener(this);
        editRecordNameIv.setOnClickListener(this);
        experienceTv.setOnClickListener(this);
        setupListeners();
    }

    /**
     * Picks the mile or kilometre string from presenter.isMile().
     */
    private void setUnitText(TextView unitTv, String mileStr, String kmStr)
    {
        if (presenter.isMile()) {
            unitTv.setText(mileStr);
        } else {
            unitTv.setText(kmStr);
        }
    }

    private void setSpeedUnitText(TextView speedUnitTv)
    {
        setUnitText(speedUnitTv, getString(R.string.chart_speed_km_h_mile), getString(R.string.chart_speed_km_h));
    }

    /**
     * Removes the cached share image if a path is set and the file exists. The caller decides
     * whether to null shareFilePath.
     */
    private void deleteShareImage()
    {
        if (!TextUtils.isEmpty(shareFilePath)) {
            File shareFile = new File(shareFilePath);
            if (shareFile.exists()) {
                boolean result = shareFile.delete();
                logger.debug("deleteShareImage ==" + result);
            }
        }
    }

    /**
     * Tapping the note text swaps it for the editor and its clear button. Pressing the keyboard's
     * Done key hides the keyboard and sends the editor text to presenter.updateRecordName.
     * showTitle later shows non-empty text back in experienceTv and hides the editor again.
     */
    private void setupListeners()
    {
        experienceTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                experienceTv.setEnabled(false);
                experienceTv.setVisibility(View.GONE);
                experienceEdt.setVisibility(View.VISIBLE);
                experienceEdt.requestFocus();
                editDeleteIv.setVisibility(View.VISIBLE);
            }
        });
        editDeleteIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                experienceEdt.setText("");
            }
        });
        experienceEdt.addTextChangedListener(experienceTextWatcher);
        experienceEdt.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //软键盘收起
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    Editable editable = experienceEdt.getText();
                    if (editable != null) {
                        String recordName = editable.toString();
                        logger.debug("onEditorAction ===" + recordName);
                        presenter.updateRecordName(recordName);
                    }
                    // Returning true consumes the Done action. Any other action falls through to
                    // the default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens the share activity only after showRoute has delivered track points.
     */
    protected void shareRecord()
    {
        if (hasTrackPoints) {
            TrackShareActivity.launch(getContext(), true);
        }
    }

    /**
     * Shows the anniversary prompt only while ActivityEventManager reports the event as active. It
     * inflates the prompt stub and starts a 600 ms linear animator that moves the prompt between 0
     * and 13 px, reversing forever. The animator is created only when none exists.
     */
    private void showAnniversaryPrompt()
    {
        if (!ActivityEventManager.getInstance().isActivityActive()) return;
        ViewStub moonPromptVstb = customFindViewById(R.id.share_prompt_vtb);
        moonPromptVstb.inflate();
        moonPromptLayout = customFindViewById(R.id.riding_moon_prompt_fl);
        moonPromptLayout.setBackgroundResource(R.drawable.bg_prompt_share);
        TextView descriptionTv = customFindViewById(R.id.prompt_des_tv);
        descriptionTv.setText(R.string.anniversary);

        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(0, 13);
            pulseAnimator.setDuration(600);
            pulseAnimator.setInterpolator(new LinearInterpolator());
            pulseAnimator.setRepeatCount(-1);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.addUpdateListener(this::updateMoonPromptOffset);
            pulseAnimator.start();
        }
        // The prompt hides itself after 6 seconds. The timer is held in compositeSubscription so it
        // is disposed with the fragment's other subscriptions.
        compositeSubscription.add(Single.timer(6, TimeUnit.SECONDS)
            .compose(new GenericSchedulersSingleTransformer<>())
            .subscribe(this::onMoonPromptTimeout));
    }

    /**
     * Does nothing when the prompt was never inflated. Otherwise it removes the update listeners
     * and cancels the animator before hiding the layout, so no more frames move it.
     */
    public void hideMoonPrompt()
    {
        if (moonPromptLayout != null) {
            if (pulseAnimator != null) {
                pulseAnimator.removeAllUpdateListeners();
                pulseAnimator.cancel();
                pulseAnimator = null;
            }
            if (View.GONE != moonPromptLayout.getVisibility()) {
                moonPromptLayout.setVisibility(View.GONE);
            }
        }
    }

    private void onMoonPromptTimeout(Long aLong) throws Exception
    {
        hideMoonPrompt();
    }

    /**
     * Animator callback that applies the current value, between 0 and 13, as the prompt's vertical
     * offset.
     */
    private void updateMoonPromptOffset(ValueAnimator animation)
    {
        float offset = (float) animation.getAnimatedValue();
        moonPromptLayout.setTranslationY(offset);
    }

    /**
     * Maps the record distance, which showRecordSummary passes before any mile conversion, onto a
     * percentage in four linear bands that join end to end. For example, 20 gives 20×1.25 = 25%,
     * 60 gives (60−40)×0.75+50 = 65%, 90 gives 85%, and 180 gives 99%. Values of 1 or less, down
     * to 0, give 1%. Anything outside 0 to 180, negatives included, gives 99%.
     */
    private void updateGrade(double gradeIndex)
    {
        String percentStr;
        double correctedGradeIndex = gradeIndex;
        //[0-40) 1%-50%
        if (correctedGradeIndex >= 0 && correctedGradeIndex < 40) {
            if (correctedGradeIndex > 1) {
                percentStr = NumberFormatter.formatInteger(correctedGradeIndex * 0.0125f * 100) + "%";
            } else {
                percentStr = "1%";
            }
        }
        //[40-80) 50%-80%
        else if (correctedGradeIndex >= 40 && correctedGradeIndex < 80) {
            //50+(correctedGradeIndex-40)*0.75
            percentStr = NumberFormatter.formatInteger((correctedGradeIndex - 40d) * 0.75d + 50d) + "%";
        }
        // [80-100) 80%-90%
        else if (correctedGradeIndex >= 80 && correctedGradeIndex < 100) {
            //80+(correctedGradeIndex-80)*0.5
            percentStr = NumberFormatter.formatInteger((correctedGradeIndex - 80) * 0.5 + 80) + "%";
        }
        // [100-180] 90%-99%
        else if (correctedGradeIndex >= 100 && correctedGradeIndex <= 180) {
            //90+(correctedGradeIndex-100)*0.1125
            percentStr = NumberFormatter.formatInteger((correctedGradeIndex - 100) * 0.1125f + 90) + "%";
        } else {
            percentStr = "99%";
        }
        recordGradeTv.setText(getString(R.string.record_grade, percentStr));
    }

    /**
     * Fills the header from the stored record and copies the displayed values into the shared
     * TrackInfo. The grade is taken from the raw distance first. The distance is then converted
     * when miles are used, and the average speed is worked out from that converted distance. The
     * unit label is changed only for miles, so the kilometre case keeps the layout's text.
     */
    @Override
    public void showRecordSummary(DBRidingRecordBean record)
    {
        recordNameTv.setText(record.name);
        logger.debug("displayRecordData == " + record);

        double distance = record.distance;

        updateGrade(distance);

        if (presenter.isMile()) {
            distance *= 0.6213712D;
            recordDistanceUnitTv.setText(getString(R.string.unit_km_mile));
        }
        // This one-decimal string feeds all three distance labels and is parsed back into
        // TrackInfo.distance. TrackInfo therefore holds the rounded value in the displayed unit.
        String distanceStr = NumberFormatter.formatOneDecimal(distance);
        recordDistanceTv.setText(distanceStr);

        // The track*ValueTv views are null-checked here, while the header views are assumed
        // present.
        if (trackLeftValueTv != null) {
            trackLeftValueTv.setText(distanceStr);
        }
        trackHeaderLeftValueTv.setText(distanceStr);

        String ridingTimeStr = DateUtils2.formatHms(record.riding_second);
        trackHeaderMiddleValueTv.setText(ridingTimeStr);
        if (trackMiddleValueTv != null) {
            trackMiddleValueTv.setText(ridingTimeStr);
        }
        startTimeTv.setText(DateUtils2.formatMonthDay(record.start_time));

        double avgSpeed = SpeedUtils.averageSpeed(distance, record.riding_second);
        avgSpeedText = NumberFormatter.formatOneDecimal(avgSpeed);
        trackHeaderRightValueTv.setText(avgSpeedText);

        // showRoute may have created the shared TrackInfo already, so it is made and stored only
        // when absent.
        TrackInfo trackInfo = LocationManager2.getInstance().getTrackInfo();
        if (trackInfo == null) {
            trackInfo = new TrackInfo();
            LocationManager2.getInstance().setTrackInfo(trackInfo);
        }
        trackInfo.isMileUnit = presenter.isMile();
        trackInfo.startTime = record.start_time;
        trackInfo.ridingTime = record.riding_second;
        trackInfo.distance = Double.valueOf(distanceStr);
        trackInfo.avgSpeed = Double.valueOf(avgSpeedText);

        if (trackRightValueTv != null) {
            trackRightValueTv.setText(avgSpeedText);
        }

        // The note text stays disabled unless the record has feelings. When it has them, both the
        // text and the editor are filled, the cursor goes to the end, and the editor is hidden.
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

        // Each summary also tries to show the anniversary prompt.
        showAnniversaryPrompt();
    }

    /**
     * Ignores an empty title. Otherwise it shows the text and hides the editor. The cached share
     * image is dropped because the header, which the image captures, now shows different text.
     */
    @Override
    public void showTitle(String title)
    {
        if (!TextUtils.isEmpty(title)) {
            deleteShareImage();
            shareFilePath = null;
            experienceTv.setText(title);
            experienceTv.setVisibility(View.VISIBLE);
            experienceTv.setEnabled(true);

            experienceEdt.setVisibility(View.GONE);
            experienceEdt.clearFocus();
            editDeleteIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showScore(int score)
    {
        // Only codes 100 and 200 are handled; any other score is ignored.
        switch (score) {
            case 100: //修改失败
                pendingRecordName = null;
                toast(getString(R.string.modify_fail));
                break;
            case 200: //修改成功
                // The new name is applied only if a dialog submission is pending. It is also
                // returned to the calling activity under KEY_UPDATE_RECORD_NAME with RESULT_OK.
                if (!TextUtils.isEmpty(pendingRecordName)) {
                    deleteShareImage();
                    shareFilePath = null;
                    recordNameTv.setText(pendingRecordName);
                    toast(getString(R.string.modify_success));
                    Intent intent = new Intent();
                    intent.putExtra("KEY_UPDATE_RECORD_NAME", pendingRecordName);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    pendingRecordName = null;
                }
                break;
        }
    }

    /**
     * Appends the points and speeds to the shared TrackInfo, creating it if needed. Repeated calls
     * add to what is already there instead of replacing it.
     */
    @Override
    public void showRoute(List<RecordPoint> recordPoints, List<Float> speeds)
    {
        if (recordPoints != null && recordPoints.size() > 0) {
            TrackInfo trackInfo = LocationManager2.getInstance().getTrackInfo();
            if (trackInfo == null) {
                trackInfo = new TrackInfo();
                LocationManager2.getInstance().setTrackInfo(trackInfo);
            }
            trackInfo.mRecordPoints.addAll(recordPoints);
            trackInfo.mSpeeds.addAll(speeds);
            hasTrackPoints = true;
        }
    }

    @Override
    public void showCharts(List<Float> distances, List<Float> speeds, List<Float> speedSamples, List<Float> altitudes,
        List<Float> heartRates, List<Float> gpsCadences, List<Float> ediaCadences, List<Float> ediaSpeeds, HeartRateInterval[] heartRateIntervals)
    {
        // With no distance axis nothing is drawn, and every has*Data flag stays false. Those flags
        // later drop the matching blocks from the share image.
        if (distances != null && distances.size() > 0) {
            //速度
            LineData speedData = null;
            // Speed samples are preferred. speeds is used only when there are no samples.
            if (speedSamples != null && speedSamples.size() > 0) {
                // Entries are paired by index with distances, so samples are padded or cut to the
                // distance count.
                speedData = createDataSet(distances, speedSamples, speedChart, true);
            } else if (speeds != null && speeds.size() > 0) {
                speedData = createDataSet(distances, speeds, speedChart, true);
            }
            if (speedData != null) {
                hasSpeedData = true;
                speedChart.setData(speedData);
                // Speed uses the default mode of setAxisMaximum: the Y axis runs from 0 to 1.2×
                // the highest value, rounded, so a top speed of 25 gives an axis up to 30.
                setAxisMaximum(1, speedChart);

                if (!TextUtils.isEmpty(avgSpeedText)) {
                    float avgSpeed = Float.parseFloat(avgSpeedText);
                    addAverageLine(avgSpeed, speedChart);
                }

                speedChart.notifyDataSetChanged();
                speedChart.invalidate();
            }
            //海拔
            if (altitudes != null && altitudes.size() > 0) {
                hasElevationData = true;
                LineData altitudeData = createDataSet(distances, altitudes, elevationChart, true);
                elevationChart.setData(altitudeData);
                setAxisMaximum(2, elevationChart);
                // Each average is taken over the values list itself, not over the padded entries.
                // For example, altitudes 10, 20 and 30 put the dashed line at 20.
                float avgAltitude = 0f;
                for (Float altitude : altitudes) {
                    avgAltitude += altitude;
                }
                avgAltitude = avgAltitude / altitudes.size();
                addAverageLine(avgAltitude, elevationChart);
                elevationChart.notifyDataSetChanged();
                elevationChart.invalidate();
            }
            //心率
            if (heartRates != null && heartRates.size() > 0) {
                hasHeartRateData = true;
                // The heart-rate chart has no max-value marker and its Y range is not set here, so
                // the chart library picks the range.
                LineData heartRateData = createDataSet(distances, heartRates, heartRateChart, false);
                heartRateChart.setData(heartRateData);
                float avgHeartRate = 0f;
                for (Float heartRate : heartRates) {
                    avgHeartRate += heartRate;
                }
                avgHeartRate = avgHeartRate / heartRates.size();
                addAverageLine(avgHeartRate, heartRateChart);
                heartRateChart.notifyDataSetChanged();
                heartRateChart.invalidate();
            } else {
                heartRateUnitTv.setVisibility(View.GONE);
            }
            //踏频
            if (gpsCadences != null && gpsCadences.size() > 0) {
                hasCadenceData = true;
                LineData cadenceData = createDataSet(distances, gpsCadences, cadenceChart, true);
                cadenceChart.setData(cadenceData);
                // The cadence chart is scaled with mode 4: the axis starts at 0 and goes up to
                // 1.3× its max entry, or to 300 when no entry exists.
                setAxisMaximum(4, cadenceChart);
                float avgCadence = 0f;
                for (Float cadence : gpsCadences) {
                    avgCadence += cadence;
                }
                avgCadence = avgCadence / gpsCadences.size();
                addAverageLine(avgCadence, cadenceChart);
                cadenceChart.notifyDataSetChanged();
                cadenceChart.invalidate();
            } else {
                cadenceUnitTv.setVisibility(View.GONE);
            }
            if (heartRateIntervals != null) {
                updateHeartRateIntervals(heartRateIntervals);
            }
        }
    }

    /**
     * Mode 2 (elevation) passes 1.2× the chart's Y max, rounded, to setAxisMaximum(), e.g. 250 gives 300, and
     * does not call setAxisMinimum(). The default mode (speed) calls setAxisMinimum(0) and the same setAxisMaximum(yMax).
     */
    private void setAxisMaximum(int mode, RidingDataChart lineChart)
    {
        // With no data set there is nothing to measure, so the axis is left alone.
        if (lineChart.getData() == null) return;
        YAxis yAxisLeft = lineChart.getAxisLeft();
        float maxYValue = lineChart.getYMax();
        lineChart.getYMin();
        // 1.2× the highest value, rounded to a whole number; for example, 250 gives 300.
        float yMax = Math.round(maxYValue * 1.2);
        switch (mode) {
            case 2:
                yAxisLeft.setAxisMaximum(yMax);
                break;
            // Mode 3 starts the axis at 0 and tops it at 1.3× the stored max entry, for example
            // 100 gives 130. It falls back to 260 when no entry exists.
            case 3:
                yAxisLeft.setAxisMinimum(0);
                Entry maxCadenceEntry = lineChart.getMaxEntry();
                if (maxCadenceEntry != null) {
                    float maxCadence = maxCadenceEntry.getY() * 1.3f;
                    yAxisLeft.setAxisMaximum(maxCadence);
                } else {
                    yAxisLeft.setAxisMaximum(260);
                }
                break;
            case 4:
                yAxisLeft.setAxisMinimum(0);
                Entry maxHrEntry = lineChart.getMaxEntry();
                if (maxHrEntry != null) {
                    float maxHr = maxHrEntry.getY() * 1.3f;
                    yAxisLeft.setAxisMaximum(maxHr);
                } else {
                    //没有最大值的时候，设置最大显示值
                    yAxisLeft.setAxisMaximum(300);
                }
                break;
            default:
                yAxisLeft.setAxisMinimum(0);
                yAxisLeft.setAxisMaximum(yMax);
                break;
        }
    }

    /**
     * Layout that PermissionFragment inflates for this screen.
     */
    @Override
    protected int attachLayoutRes()
    {
        return R.layout.fragment_riding_track;
    }

    @Override
    public void onClick(View v)
    {
        // Drops clicks that come too fast after the previous one, so a double tap does not act
        // twice.
        if (AndroidUtils.isFastDoubleClick()) return;
        int id = v.getId();
        switch (id) {
            case R.id.frag_riding_track_back_iv:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.frag_riding_track_share_iv:
                shareRecord();
                break;
            case R.id.frag_riding_track_chart_iv:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.frag_riding_track_switch_iv:
                toggleMap();
                break;
            // The pending name is cleared before the dialog opens, so a new result from an earlier
            // edit cannot be applied.
            case R.id.edit_record_name_iv://编辑备注文字
                pendingRecordName = null;
                showEditRecordNameDialog();
                break;
        }
    }

    /**
     * mapVisible starts true. The icon set here shows the state after the toggle, and the flag is
     * flipped after the hook runs.
     */
    protected void toggleMap()
    {
        logger.debug("showHideMap ==" + mapVisible);
        if (mapVisible) {//当前地图显示，需要关闭
            hideMap();
            switchIv.setImageResource(R.drawable.riding_track_hide_icon);
        } else {
            showMap();
            switchIv.setImageResource(R.drawable.riding_track_show_icon);
        }
        mapVisible = !mapVisible;
    }

    /**
     * Captures the whole header scroll view as it is laid out now. It is called from showMapImage.
     */
    protected Bitmap getHeaderBitmap()
    {
        return BitmapUtils.captureView(bottomSheetScroll);
    }

    /**
     * Each get*Bitmap captures its whole chart item, including title and unit label, or returns
     * null when showCharts found no data for it.
     */
    protected Bitmap getCadenceBitmap()
    {
        Bitmap bitmap = null;
        if (hasCadenceData) {
            bitmap = BitmapUtils.captureView(cadenceChartItem);
        }
        return bitmap;
    }

    protected Bitmap getElevationBitmap()
    {
        Bitmap bitmap = null;
        if (hasElevationData) {
            bitmap = BitmapUtils.captureView(elevationChartItem);
        }
        return bitmap;
    }

    protected Bitmap getHeartRateBitmap()
    {
        Bitmap bitmap = null;
        if (hasHeartRateData) {
            bitmap = BitmapUtils.captureView(heartRateChartItem);
        }
        return bitmap;
    }

    protected Bitmap getSpeedBitmap()
    {
        Bitmap bitmap = null;
        if (hasSpeedData) {
            bitmap = BitmapUtils.captureView(speedChartItem);
        }
        return bitmap;
    }

    /**
     * Ignores an empty name. Otherwise it keeps the name as pending and either uploads it, when a
     * user is logged in, or saves it locally. The presenter reports the outcome through showScore.
     */
    @Override
    public void onComplete(String newName)
    {
        logger.debug("onComplete  ==newName=" + newName);
        if (!TextUtils.isEmpty(newName)) {
            this.pendingRecordName = newName;
            if (UserProfile.getInstance().isLoggedIn()) {
                presenter.uploadRecord(newName);
            } else {
                presenter.saveLocalRecord(newName);
            }
        }
    }

    /**
     * Does nothing when no dialog is held, and drops the reference after dismissing so a second
     * call does nothing.
     */
    protected void dismissLoadingDialog()
    {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Unit labels that showCharts hides when heart-rate or cadence data is missing.
     */
    private TextView cadenceUnitTv;
    private TextView heartRateUnitTv;
    /**
     * The map starts visible, and toggleMap flips this flag after each switch.
     */
    protected boolean mapVisible = true;
    /**
     * Range text, bar and percent text for each of the five heart-rate zones. The bind*View
     * methods set them and bindIntervalView fills them.
     */
    private TextView relaxValueTv;
    private RoundRectProgressBar relaxProgressBar;
    private TextView relaxPercentTv;
    private TextView fatBurnValueTv;
    private RoundRectProgressBar fatBurnProgressBar;
    private TextView fatBurnPercentTv;
    private TextView lungValueTv;
    private RoundRectProgressBar lungProgressBar;
    private TextView lungPercentTv;
    private TextView enduranceValueTv;
    private RoundRectProgressBar enduranceProgressBar;
    private TextView endurancePercentTv;
    private TextView physicalFitnessValueTv;
    private RoundRectProgressBar physicalFitnessProgressBar;
    private TextView physicalFitnessPercentTv;
    private TextView shockDesTv;

    /**
     * Reads the record id, which is -1 when missing, and whether the screen was opened from the
     * riding page, which is false when missing. The presenter gets the application context rather
     * than the activity, and this fragment as its view.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordId = bundle.getLong("KEY_HISTORY_TRACK_RECORD_ID", -1L);
            fromRidingPage = bundle.getBoolean("KEY_FROM_RIDING_PAGE");
        }
        presenter = new RecordTrackPresenter(getContext().getApplicationContext(), fromRidingPage);
        presenter.attachView(this);
    }

    /**
     * Deletes the cached share image, stops the prompt animator, removes the note watcher,
     * detaches from the presenter and clears the shared location and track state. This all happens
     * before the superclass tears down.
     */
    @Override
    public void onDestroy()
    {
        deleteShareImage();
        hideMoonPrompt();
        experienceEdt.removeTextChangedListener(experienceTextWatcher);
        presenter.detachView();
        LocationManager2.getInstance().clear();
        super.onDestroy();
    }

    /**
     * Loads the rider's avatar and nickname when logged in; otherwise it shows the logged-out text
     * and the default avatar. The success callback is skipped once the fragment is destroyed. The
     * failure callback sets the default image either way. Chart styling and listeners come last,
     * because they use views found in initView.
     */
    @Override
    protected void initData()
    {
        super.initData();
        if (UserProfile.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserProfile.getInstance().getUserInfo();
            if (userInfo != null) {
                ImageLoader.getInstance()
                    .loadCircleImage(userInfo.avatar, getContext().getApplicationContext(), userAvatarIv, R.drawable.user_avatar_default,
                        new ImageLoader.ImageLoadCallback()
                        {
                            @Override
                            public void onSuccess(Drawable drawable)
                            {
                                if (isDestroyed) return;
                                userAvatarIv.setImageDrawable(drawable);
                            }

                            @Override
                            public void onFailure(Exception e)
                            {
                                userAvatarIv.setImageResource(R.drawable.user_avatar_default);
                            }
                        });

                userNickTv.setText(userInfo.nickName);
            } else {
                userNickTv.setText(getString(R.string.no_login));
                userAvatarIv.setImageResource(R.drawable.user_avatar_default);
            }
        } else {
            userNickTv.setText(getString(R.string.no_login));
            userAvatarIv.setImageResource(R.drawable.user_avatar_default);
        }
        setupCharts();
        setClickListeners();
    }

    /**
     * Finds the top-bar icons, then the header views, the chart items, the bottom sheet and the
     * map container. The header views must be found before initData and the presenter callbacks
     * use them. When AppFlags.enabled is set, the map switch is hidden and disabled.
     */
    @Override
    protected void initView()
    {
        super.initView();

        backIv = customFindViewById(R.id.frag_riding_track_back_iv);
        switchIv = customFindViewById(R.id.frag_riding_track_switch_iv);
        shareIv = customFindViewById(R.id.frag_riding_track_share_iv);
        chartIv = customFindViewById(R.id.frag_riding_track_chart_iv);

        helpIv = customFindViewById(R.id.frag_riding_qx_iv);
        helpIv.setOnClickListener(v -> {
            openHelpPage(v);
        });
        findHeaderViews();
        initChartViews();
        initBottomSheet();
        initMap();

        if (AppFlags.enabled) {
            switchIv.setEnabled(false);
            switchIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the share image from the map snapshot and does nothing once the fragment is
     * destroyed. The total height is the map, plus each chart present with its gap (dp 100 after
     * speed, dp 10 after each other chart), plus the QR block, plus dp 170 when the flag is off.
     * The result is cached and the share dialog opens on the UI thread.
     */
    @Override
    public void showMapImage(Bitmap bitmap)
    {
        if (isDestroyed) return;
        Bitmap mapBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmap.recycle();
        int totalHeight = mapBitmap.getHeight();
        //添加header块
        Bitmap headerBitmap = getHeaderBitmap();
        //添加速度块
        Bitmap speedBitmap = getSpeedBitmap();
        if (speedBitmap != null) {
            totalHeight = totalHeight + speedBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 100);
        }
        //添加高度块
        Bitmap elevationBitmap = getElevationBitmap();
        if (elevationBitmap != null) {
            totalHeight = totalHeight + elevationBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 10);
        }
        //添加心率块
        Bitmap hearRateBitmap = getHeartRateBitmap();
        if (hearRateBitmap != null) {
            totalHeight = totalHeight + hearRateBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 10);
        }
        //添加踏频块
        Bitmap cadenceBitmap = getCadenceBitmap();
        if (cadenceBitmap != null) {
            totalHeight = totalHeight + cadenceBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 10);
        }

        //添加二维码
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The QR layout is inflated with no parent and rendered straight to a bitmap, without
        // being added to the screen.
        Bitmap qrcodeBitmap = BitmapUtils.getViewBitmap(inflater.inflate(R.layout.layout_record_share_qrcode, null));
        totalHeight = totalHeight + qrcodeBitmap.getHeight();
        // The image is as wide as the screen, so every block is drawn from x = 0.
        int shareWidth = AndroidUtils.getScreenWidth(ElnetroApp.context);
        if (!AppFlags.enabled) {
            totalHeight = totalHeight + AndroidUtils.dp2px(ElnetroApp.context, 170);
        }

        Bitmap shareBitmap = Bitmap.createBitmap(shareWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        canvas.drawBitmap(mapBitmap, 0, 0, paint);

        // The logo sits dp 20 in from the top-left corner of the map.
        Bitmap logoBitmap = BitmapUtils.decodeScaledResourceMax500(R.drawable.share_elnetro_logo, ElnetroApp.context);
        canvas.drawBitmap(logoBitmap, AndroidUtils.dp2px(ElnetroApp.context, 20), AndroidUtils.dp2px(ElnetroApp.context, 20), paint);

        int headerTop;
        int bodyTop;
        // The header is drawn over the bottom of the map, overlapping it by dp2px(200) with the
        // flag on or dp2px(30) with it off. The charts start at bodyTop.
        if (AppFlags.enabled) {
            headerTop = mapBitmap.getHeight() - AndroidUtils.dp2px(ElnetroApp.context, 200);
            bodyTop = mapBitmap.getHeight();
        } else {
            headerTop = mapBitmap.getHeight() - AndroidUtils.dp2px(ElnetroApp.context, 30);
            bodyTop = mapBitmap.getHeight() + headerBitmap.getHeight() - AndroidUtils.dp2px(ElnetroApp.context, 115);
        }
        canvas.drawBitmap(headerBitmap, 0, headerTop, paint);

        // Charts go into fixed slots that assume every chart item has the same height h. Slot n
        // sits at bodyTop + n·h + dp2px(100 + 10n): speed is 0, elevation 1, heart rate 2 and
        // cadence 3.
        float nextY = AndroidUtils.dp2px(ElnetroApp.context, 100) + bodyTop;
        if (speedBitmap != null) {
            canvas.drawBitmap(speedBitmap, 0, nextY, null);
        }
        if (elevationBitmap != null) {
            nextY = bodyTop + elevationBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 110);
            canvas.drawBitmap(elevationBitmap, 0, nextY, null);
        }
        if (hearRateBitmap != null) {
            nextY = bodyTop + 2 * hearRateBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 120);
            canvas.drawBitmap(hearRateBitmap, 0, nextY, null);
        }

        if (cadenceBitmap != null) {
            if (hearRateBitmap == null) {
                nextY = bodyTop + 2 * cadenceBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, AppFlags.enabled ? 130 : 120);
            } else {
                nextY = bodyTop + 3 * cadenceBitmap.getHeight() + AndroidUtils.dp2px(ElnetroApp.context, 130);
            }
            canvas.drawBitmap(cadenceBitmap, 0, nextY, null);
        }

        // The QR block is centred horizontally, using a shift to halve the spare width, and
        // aligned to the bottom edge of the image.
        canvas.drawBitmap(qrcodeBitmap, (shareWidth - qrcodeBitmap.getWidth()) >> 1, totalHeight - qrcodeBitmap.getHeight(), paint);
        canvas.save();
        canvas.restore();
        // When the cache write gives back no path, no dialog is shown.
        shareFilePath = ImageFileUtils.saveBitmapToCache(shareBitmap);
        if (!TextUtils.isEmpty(shareFilePath)) {
            final Activity activity = getActivity();
            if (activity != null && !isDestroyed) {
                // runOnUiThread runs the block at once on the UI thread or posts it from another
                // thread. The loading dialog is closed before the share dialog opens.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        dismissLoadingDialog();
                        showShareDialog();
                    }
                });
            }
        }
    }
}
