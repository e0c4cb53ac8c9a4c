/*
 * Runs the riding home screen: total distance, ride time and ride count from DeviceManager,
 * current weather with temperature and a five-image comfort rating, a music icon that animates
 * while music plays, and a collapsible device panel. initViews looks up views and registers the
 * user-state listener, and initData relies on those views when it loads the background, wires the
 * click helpers, subscribes to RxBus, observes RidingEngine workout data and creates and starts
 * the RidingPresenter. Riding state 2 gives one status text and a blue start button, and every
 * other state gives the other text and a red one. onDestroy detaches the presenter and removes the
 * workout observer, weather listener and user-state listener added in those two methods.
 */
package com.elnoto.module.riding;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.FormatUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.TimeUtils;
import com.melvivan.utils.ViewImageUtils;
import com.melvivan.widget.CustomFontTextView;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.application.SmartRidingApp;
import com.elnoto.engine.riding.DeviceManager;
import com.elnoto.engine.riding.RidingEngine;
import com.elnoto.engine.riding.WeatherManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.engine.user.UserStateManager;
import com.elnoto.entities.WeatherBean;
import com.elnoto.entities.WorkoutData;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.PermissionFragment;
import com.elnoto.module.riding.presenter.RidingPresenter;
import com.elnoto.module.riding.presenter.RidingView;
import com.elnoto.rxbus.event.RxEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 骑行
 */
public class RidingFragment extends PermissionFragment implements Observer<WorkoutData>, WeatherManager.WeatherListener,
        UserStateManager.UserStateListener, RidingView {

    Logger logger = new Logger("RidingFragment");

    private TextView loadMoreText, distanceUnitText, totalTimeText, countText;
    private CustomFontTextView totalDistanceText;
    private ImageView menuIcon;
    private RelativeLayout topBarRightSecondLayout;
    private ImageView leftMenuIcon;//左侧菜单
    private ImageButton startButton;
    ImageView musicIcon;//音乐图标
    /**
     * Non-null only while the frame animation is running, so startMusicAnim and stopMusicAnim use
     * it as their running flag and repeated calls do nothing.
     */
    private AnimationDrawable musicAnimation;
    /**
     * Set by RxBus event codes 100 and 200 and kept across recreation through the "music_playing"
     * key; setUserVisible only starts or stops the animation while it is true.
     */
    boolean musicPlaying;
    /**
     * collapseDevicePanel only acts while this is true, flipping it back and running the hide
     * animation.
     */
    private boolean menuOpen;//设备面板是否展开

    //设备提示面板
    LinearLayout devicePanel;
    private ImageView helmetIcon, rockIcon, cadIcon, heartRateIcon;
    private ImageView helmetBatteryIcon, rockBatteryIcon, heartRateBatteryIcon, cadBatteryIcon;
    /**
     * Pixel distance the panel slides upward when hidden; animateDevicePanel uses its negative as
     * the target translationY.
     */
    int panelOffset;

    TextView statusText;//状态显示
    private TextView temperatureText, airIndexText;//温度,空气指数
    private ImageView weatherIcon;//天气图标
    private ImageView indexImage1, indexImage2, indexImage3, indexImage4, indexImage5;//体感指数图标

    private boolean temperatureFahrenheit;//温度单位的切换
    private boolean measureUnitMile;//距离是否是英里

    ImageView pageBgImage;//背景图片
    /**
     * Created and started in initData and detached in onDestroy, so it is null until initData has
     * run and onStartRiding must not be reached before then.
     */
    RidingPresenter ridingTracker;

    public static RidingFragment newInstance() {
        return new RidingFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_riding;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the flag written in onSaveInstanceState, so after recreation the animation
        // resumes once the page becomes visible.
        if (savedInstanceState != null) {
            musicPlaying = savedInstanceState.getBoolean("music_playing");
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected final void initViews() {
        super.initViews();
        // Delivers onTemperatureUnitChanged and onMeasureUnitChanged; unregistered in onDestroy.
        UserStateManager.getInstance().registerListener(this);
        // First read of the distance unit; initData reads the same key again just before showing
        // the distance.
        measureUnitMile = SharedPrefs.getBoolean(SmartRidingApp.appContext, "keyMeasureUnitMile", Boolean.FALSE);
        //标题栏
        ImageView topBarCenterIcon = findView(R.id.top_bar_center_iv);
        topBarCenterIcon.setImageResource(R.drawable.riding_elnetro_logo);
        //音乐图标
        musicIcon = findView(R.id.top_bar_right_second_iv);
        musicIcon.setBackgroundResource(R.drawable.riding_music_icon);
        menuIcon = findView(R.id.top_bar_right_iv);
        // The menu icon is hidden, but it still gets its image because collapseDevicePanel resets
        // it to this resource.
        menuIcon.setVisibility(View.GONE);
        menuIcon.setImageResource(R.drawable.riding_device_menu_icon);
        topBarRightSecondLayout = findView(R.id.top_bar_right_second_rl);
        //左侧菜单图标
        leftMenuIcon = findView(R.id.top_bar_left_iv);
        leftMenuIcon.setImageResource(R.drawable.riding_left_menu_icon);

        //天气
        ViewStub weatherViewStub = findView(R.id.weather_vs);
        // The layout must be chosen before setVisibility, because making a ViewStub visible
        // inflates it with whichever layout resource is set at that moment.
        if (AppConfig.LanguageConfig.isOversea) {
            weatherViewStub.setLayoutResource(R.layout.layout_weather_oversea);
        } else {
            weatherViewStub.setLayoutResource(R.layout.layout_weather);
        }
        weatherViewStub.setVisibility(View.VISIBLE);
        //设备面板
        devicePanel = findView(R.id.riding_device_pw_ll);
        helmetIcon = findView(R.id.riding_device_helmet_iv);
        helmetBatteryIcon = findView(R.id.riding_device_helmet_battery_iv);
        rockIcon = findView(R.id.riding_device_rock_iv);
        rockBatteryIcon = findView(R.id.riding_device_rock_battery_iv);
        cadIcon = findView(R.id.riding_device_cad_iv);
        cadBatteryIcon = findView(R.id.riding_device_cad_battery_iv);
        heartRateIcon = findView(R.id.riding_device_hr_iv);
        heartRateBatteryIcon = findView(R.id.riding_device_hr_battery_iv);
        // Registered on every global layout of the panel; the listener gets this fragment so it
        // can act on the panel fields.
        devicePanel.getViewTreeObserver().addOnGlobalLayoutListener(new DevicePanelLayoutListener(this));

        temperatureText = findView(R.id.weather_temperature_tv);
        airIndexText = findView(R.id.air_index_tv);
        //总距离
        totalDistanceText = findView(R.id.total_distance_tv);
        loadMoreText = findView(R.id.load_more_data_tv);
        distanceUnitText = findView(R.id.distance_unit_tv);
        totalTimeText = findView(R.id.riding_total_time_tv);
        //次数
        countText = findView(R.id.riding_count_tv);
        startButton = findView(R.id.start_riding_img_btn);
        statusText = findView(R.id.riding_status_tv);
        //背景
        pageBgImage = findView(R.id.frag_riding_page_bg_iv);
        //天气图标
        weatherIcon = findView(R.id.weather_icon_iv);

        indexImage1 = findView(R.id.riding_index_1);
        indexImage2 = findView(R.id.riding_index_2);
        indexImage3 = findView(R.id.riding_index_3);
        indexImage4 = findView(R.id.riding_index_4);
        indexImage5 = findView(R.id.riding_index_5);
        //空心显示
        resetIndexImages();
        pageBgImage.setOnTouchListener(new RidingBgTouchListener(this));
    }

    private void resetIndexImages() {
        indexImage1.setImageResource(R.drawable.riding_index_empty);
        indexImage2.setImageResource(R.drawable.riding_index_empty);
        indexImage3.setImageResource(R.drawable.riding_index_empty);
        indexImage4.setImageResource(R.drawable.riding_index_empty);
        indexImage5.setImageResource(R.drawable.riding_index_empty);
    }

    /**
     * Replaces the static music background with the frame-animation drawable and starts it; when
     * an animation is already running nothing changes.
     */
    final void startMusicAnim() {
        if (musicAnimation == null) {
            musicIcon.setBackgroundResource(R.drawable.music_anim);
            musicAnimation = (AnimationDrawable) musicIcon.getBackground();
            musicAnimation.start();
        }
    }

    final void stopMusicAnim() {
        if (musicAnimation != null) {
            musicAnimation.stop();
            // Clearing the background leaves the icon blank, so a caller that wants the static
            // music icon back must set it again, as handleRxEvent does for code 200.
            musicIcon.setBackground(null);
            musicAnimation = null;
        }
    }

    @Override
    protected final void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        // With no music playing, visibility changes leave the icon alone; with music, the
        // animation runs only while the page is visible and stops when it is hidden.
        if (musicPlaying) {
            if (isVisibleToUser) {
                logger.debug("startMusicFrameAnim====");
                startMusicAnim();
            } else {
                logger.debug("stopMusicAnim====");
                stopMusicAnim();
            }
        }
    }

    @Override
    protected final void initData() {
        super.initData();
        Context context = getContext().getApplicationContext();
        //获取背景图片
        String bgCoverPath = SharedPrefs.getString(context, "KEY_RIDING_BG_COVER_PATH", "");
        Bitmap bitmap;
        if (TextUtils.isEmpty(bgCoverPath)) {//无背景图片
            bitmap = ViewImageUtils.decodeResource(R.drawable.home_pager_bg, getContext());
        } else {//有背景图片
            bitmap = ViewImageUtils.decodeFile(bgCoverPath);
        }
        // When decoding fails the image view keeps whatever the layout gave it.
        if (bitmap != null) {
            pageBgImage.setImageBitmap(bitmap);
        }
        WeatherManager.getInstance().addListener(this);

        startButton.setOnClickListener(new StartRidingClickListener(this));
        topBarRightSecondLayout.setOnClickListener(new MusicClickListener(this));
        topBarRightSecondLayout.setOnLongClickListener(new MusicLongClickListener(this));
        // Disposes any earlier subscription so a repeated initData does not deliver each RxBus
        // event twice.
        if (disposable != null) {
            disposable.dispose();
        }
        // Events are moved to the main thread because handleRxEvent changes views; stream errors
        // go to RxErrorConsumer.
        disposable = RxBus.getInstance().toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventConsumer(this), new RxErrorConsumer(this));
        //置顶栏左侧
        leftMenuIcon.setOnClickListener(new LeftMenuClickListener(this));
        //查看更多数据
        loadMoreText.setOnClickListener(new LoadMoreClickListener(this));
        // Observes with the fragment as lifecycle owner, so onChanged only runs while the fragment
        // is active and the binding ends with its lifecycle.
        RidingEngine.getInstance().getWorkoutData().observe(this, this);
        ridingTracker = new RidingPresenter();
        ridingTracker.attachView(this);
        ridingTracker.start();
        // Both preferences are read here so the unit choices are current before showTotalDistance
        // and the cached weather are rendered.
        temperatureFahrenheit = SharedPrefs.getBoolean(getActivity().getApplicationContext(), "TEMPERATURE", Boolean.FALSE);
        measureUnitMile = SharedPrefs.getBoolean(getActivity().getApplicationContext(), "keyMeasureUnitMile", Boolean.FALSE);
        showTotalDistance(measureUnitMile);
        //更新天气状态
        WeatherBean weatherBean = WeatherManager.getInstance().getWeather();
        if (weatherBean != null) {
            onWeatherChanged(weatherBean);
        }
        DeviceManager.getInstance().refresh();
        // DeviceManager is refreshed first and then marked active.
        DeviceManager.getInstance().setActive(true);
    }

    /**
     * 显示骑行相关数据
     */
    final void showRidingData() {
        logger.debug("showRidingData===============");
        // DeviceManager totals are in kilometres; with miles selected they are multiplied by
        // 0.6213712, so 10 km becomes about 6.214 before FormatUtils formats it.
        float distance = DeviceManager.getInstance().getTotalDistance();
        if (measureUnitMile) { //英里单位
            double mile = distance * 0.6213712;
            distance = (float) mile;
            distanceUnitText.setText(getString(R.string.unit_km_mile));
        } else {
            distanceUnitText.setText(getString(R.string.unit_km));
        }
        totalDistanceText.setText(FormatUtils.formatDistance(distance));
        // Total time and ride count come straight from DeviceManager, with no unit conversion.
        totalTimeText.setText(TimeUtils.formatDuration(DeviceManager.getInstance().getTotalTime()));
        countText.setText(String.valueOf(DeviceManager.getInstance().getRidingCount()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("music_playing", musicPlaying);
        }
    }

    @Override
    public final void showRidingDisplay() {
        // Opens RidingDisplayActivity, passing false as its flag.
        RidingDisplayActivity.start(getActivity(), false);
    }

    @Override
    public final void onRidingStopped() {
        // After a ride stops the status goes back to the enter text and the button turns red, then
        // the riding display is opened.
        statusText.setText(getString(R.string.enter_riding));
        updateStartButton(true);
        RidingDisplayActivity.start(getActivity(), false);
    }

    @Override
    public final void onRidingStarted(long time) {
        FragmentActivity mActivity = getActivity();
        // The callback can arrive after the fragment has left its activity, so it is dropped then;
        // otherwise the update is posted to the UI thread, because these views must not be touched
        // from other threads.
        if (mActivity == null) return;
        mActivity.runOnUiThread(new RidingStartRunnable(this, time));
    }

    @Override
    public final void onTemperatureUnitChanged(boolean isTemperatureFahrenheit) {
        // Re-renders only the temperature from the cached weather; updateTemperature returns early
        // when none is cached yet.
        temperatureFahrenheit = isTemperatureFahrenheit;
        WeatherBean weatherBean = WeatherManager.getInstance().getWeather();
        updateTemperature(weatherBean);
    }

    @Override
    public final void onMeasureUnitChanged(boolean isMile) {
        measureUnitMile = isMile;
        showTotalDistance(measureUnitMile);
    }

    /**
     * Same kilometre-to-mile conversion as showRidingData, but only the distance and its unit
     * label are updated.
     */
    private void showTotalDistance(boolean isMile) {
        float distance = DeviceManager.getInstance().getTotalDistance();
        if (isMile) { //英里单位
            double mile = distance * 0.6213712;
            distance = (float) mile;
            distanceUnitText.setText(getString(R.string.unit_km_mile));
        } else {
            distanceUnitText.setText(getString(R.string.unit_km));
        }
        totalDistanceText.setText(FormatUtils.formatDistance(distance));
    }

    /**
     * Showing slides the panel to translationY 0 and fades it in over 200 ms with a slight
     * overshoot; hiding slides it up by panelOffset and fades it out over 150 ms. The listener
     * passed here is the one told when the animation ends.
     */
    private void animateDevicePanel(boolean show) {
        if (show) {
            devicePanel.animate()
                    .setDuration(200)
                    .setListener(new DevicePanelShowListener(this))
                    .setInterpolator(new OvershootInterpolator(0.5f))
                    .translationY(0)
                    .alpha(1.0f)
                    .start();
        } else {
            devicePanel.animate()
                    .setDuration(150)
                    .setListener(new DevicePanelHideListener(this))
                    .setInterpolator(new DecelerateInterpolator())
                    .translationY(-panelOffset)
                    .alpha(0.0f)
                    .start();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The panel is closed whenever the fragment pauses, so it never stays open behind another
        // screen.
        collapseDevicePanel();
    }

    public final void collapseDevicePanel() {
        if (menuOpen) {
            menuOpen = !menuOpen;
            menuIcon.setImageResource(R.drawable.riding_device_menu_icon);
            animateDevicePanel(menuOpen);
        }
    }

    @Override
    public void onChanged(@Nullable WorkoutData workoutData) {
        logger.debug("onChanged ==" + workoutData);
        // Reads the state from RidingEngine rather than from workoutData, so a null value still
        // refreshes the status text and button.
        int ridingState = RidingEngine.getInstance().getRidingState();
        logger.debug("updateRidingState ==" + ridingState);
        if (ridingState != 2) {
            statusText.setText(getString(R.string.enter_riding));
            updateStartButton(true);
        } else {
            statusText.setText(getString(R.string.start_riding));
            updateStartButton(false);
        }
    }

    //获取天气状态回调
    @Override
    public final void onWeatherChanged(WeatherBean weatherBean) {
        updateTemperature(weatherBean);
        // A null or empty air index clears the text instead of keeping the previous value.
        if (!TextUtils.isEmpty(weatherBean.pm)) {
            airIndexText.setText(weatherBean.pm);
        } else {
            airIndexText.setText("");
        }
        // The icon is found by name: now_code 101 looks for drawable "weather_101". A result of 0
        // means no such drawable, and the previous icon stays.
        int weatherIconId = getResources().getIdentifier("weather_" + weatherBean.now_code,
                "drawable", getContext().getPackageName());
        if (weatherIconId != 0) {
            weatherIcon.setImageResource(weatherIconId);
        }
        updateIndexImages(weatherBean);
    }

    private void updateTemperature(WeatherBean weatherBean) {
        if (weatherBean == null) return;
        // Temperature arrives in Celsius; Fahrenheit is computed as C × 1.8 + 32 and rounded, so
        // 21 °C shows as 70°F (69.8 rounded).
        int temperatureValue = weatherBean.temp;
        String tempUnit = "°C";
        if (temperatureFahrenheit) {
            temperatureValue = Math.round(temperatureValue * 1.8f + 32);
            tempUnit = "°F";
        }
        String temperature = String.valueOf(temperatureValue) + tempUnit;
        temperatureText.setText(temperature);
    }

    /**
     * Comfort index = tempLevel × weatherLevel. tempLevel is 2 for 10–25 °C, 1 for 0–9 or 26–35
     * °C, and 0 otherwise. weatherLevel is 2 for codes 100 and 103, 4 for 101 and 104, 3 for 102
     * and 201–204, 1 for 300–302, and 0 for any other code. The only possible products are 0, 1,
     * 2, 3, 4, 6 and 8, and each has a case below: 18 °C with code 101 gives 2 × 4 = 8, five green
     * images, while 5 °C with code 102 gives 3, three orange.
     */
    private void updateIndexImages(WeatherBean weatherBean) {
        int tempLevel = 0;
        if ((weatherBean.temp >= 0 && weatherBean.temp <= 9) ||
                (weatherBean.temp > 25 && weatherBean.temp <= 35)) {
            tempLevel = 1;
        } else if (weatherBean.temp >= 10 && weatherBean.temp <= 25) {
            tempLevel = 2;
        }
        int weatherCode = weatherBean.now_code;
        int weatherLevel = 0;
        if (weatherCode == 100 || weatherCode == 103) {
            weatherLevel = 2;
        } else if (weatherCode == 101 || weatherCode == 104) {
            weatherLevel = 4;
        } else if (weatherCode == 102 || (weatherCode >= 201 && weatherCode <= 204)) {
            weatherLevel = 3;
        } else if (weatherCode >= 300 && weatherCode <= 302) {
            weatherLevel = 1;
        }
        int index = tempLevel * weatherLevel;//舒适指数
        // Clears all five images first so images from an earlier, higher rating do not remain.
        resetIndexImages();
        switch (index) {
            case 0://一个红色
                indexImage1.setImageResource(R.drawable.riding_index_red);
                break;
            case 1://一个橙色，一个橙色半星
                indexImage1.setImageResource(R.drawable.riding_index_orange);
                indexImage2.setImageResource(R.drawable.riding_index_orange_half);
                break;
            case 2://两个橙色星
                indexImage1.setImageResource(R.drawable.riding_index_orange);
                indexImage2.setImageResource(R.drawable.riding_index_orange);
                break;
            case 3://三个橙色星
                indexImage1.setImageResource(R.drawable.riding_index_orange);
                indexImage2.setImageResource(R.drawable.riding_index_orange);
                indexImage3.setImageResource(R.drawable.riding_index_orange);
                break;
            case 4://四个绿色星
                indexImage1.setImageResource(R.drawable.riding_index_optimal);
                indexImage2.setImageResource(R.drawable.riding_index_optimal);
                indexImage3.setImageResource(R.drawable.riding_index_optimal);
                indexImage4.setImageResource(R.drawable.riding_index_optimal);
                break;
            case 6://四个绿色星  一个半绿色
                indexImage1.setImageResource(R.drawable.riding_index_optimal);
                indexImage2.setImageResource(R.drawable.riding_index_optimal);
                indexImage3.setImageResource(R.drawable.riding_index_optimal);
                indexImage4.setImageResource(R.drawable.riding_index_optimal);
                indexImage5.setImageResource(R.drawable.riding_index_optimal_half);
                break;
            case 8://五个绿色星
                indexImage1.setImageResource(R.drawable.riding_index_optimal);
                indexImage2.setImageResource(R.drawable.riding_index_optimal);
                indexImage3.setImageResource(R.drawable.riding_index_optimal);
                indexImage4.setImageResource(R.drawable.riding_index_optimal);
                indexImage5.setImageResource(R.drawable.riding_index_optimal);
                break;
        }
    }

    @Override
    public final void onRidingDataChanged() {
        showRidingData();
    }

    /**
     * true (red) is used for any riding state other than 2, and false (blue) for state 2 and after
     * recording is shown.
     */
    private void updateStartButton(boolean start) {
        if (start) {
            startButton.setBackgroundResource(R.drawable.fab_red);
        } else {
            startButton.setBackgroundResource(R.drawable.fab_blue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is null if initData never ran.
        if (ridingTracker != null) {
            ridingTracker.detachView();
        }
        RidingEngine.getInstance().getWorkoutData().removeObservers(this);
        WeatherManager.getInstance().removeListener(this);
        UserStateManager.getInstance().unregisterListener(this);
    }

    @Override
    public final void onRidingDataReset() {
        // Only distance, count and time are reset; the unit label keeps its last value.
        totalDistanceText.setText(getString(R.string.zero));
        countText.setText(getString(R.string.zero));
        totalTimeText.setText(getString(R.string.time_00_00_00));
    }

    static void showNetNotOpen(RidingFragment fragment) {
        fragment.showToast(R.string.net_is_not_open);
    }

    static void showRecordingButton(RidingFragment fragment) {
        fragment.updateStartButton(false);
    }

    //保存并显示新的背景图片
    static void updateRidingBackground(RidingFragment fragment, String path) {
        // The file is decoded before the path is saved, so a path that fails to decode here is
        // never stored for initData to load.
        Bitmap bitmap = ViewImageUtils.decodeFile(path);
        if (bitmap != null) {
            SharedPrefs.putString(fragment.getContext().getApplicationContext(), "KEY_RIDING_BG_COVER_PATH", path);
            // Clears any background drawable so only the new bitmap shows.
            fragment.pageBgImage.setBackground(null);
            fragment.pageBgImage.setImageBitmap(bitmap);
        }
    }

    //音乐播放状态事件
    static void handleRxEvent(RidingFragment fragment, RxEvent event) {
        // Code 100 means playback started, 200 stopped and 300 no music; any other code is
        // ignored.
        int code = event.code;
        if (code == 100) {//开始播放
            fragment.musicPlaying = true;
            // When the page is hidden only the flag is set, and setUserVisible starts the
            // animation once the page becomes visible.
            if (fragment.userVisible) {
                fragment.startMusicAnim();
            }
        } else if (code == 200) {//停止播放
            fragment.musicPlaying = false;
            fragment.stopMusicAnim();
            // stopMusicAnim leaves the background empty, so the static music icon is restored
            // here.
            fragment.musicIcon.setBackgroundResource(R.drawable.riding_music_icon);
        } else if (code == 300) {//没有音乐
            fragment.showToast(R.string.no_music);
        }
    }

    static void updateUserTotalDistance(float distance) {
        // Changes only the in-memory UserInfo, and only while logged in with user info present;
        // nothing is saved here.
        if (UserManager.getInstance().isLogin()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.totalDis = distance;
            }
        }
    }

    static void onStartRiding(RidingFragment fragment) {
        // In any state other than 2 the click just opens the riding display; only in state 2 does
        // the presenter handle it.
        if (RidingEngine.getInstance().getRidingState() != 2) {
            RidingDisplayActivity.start(fragment.getActivity(), false);
            return;
        }
        fragment.ridingTracker.onRidingButtonClick();
    }
}
