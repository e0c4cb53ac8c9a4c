/*
 * Riding home page: it shows the accumulated distance, time and ride count, the current weather
 * with a five-dot riding index, the chosen activity type and a user-picked background cover, and
 * it starts a ride. initView finds the views. initData loads the cover, subscribes to the RxBus,
 * the workout LiveData, weather and user status, and creates a RidingPresenter that reports back
 * through the RidingView methods. A start request runs checkLocationThenStart, then
 * checkGpsThenStart, then requestLocationPermissionIfNeeded, and finally enterRiding. The
 * permission launchers used along that path are registered in onCreate. onDestroy releases the
 * wake lock and detaches what was registered before.
 */
package com.melvivan.module.riding;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.music.MusicPlayerClient;

import pref.RidingSettings;
import app.pref.SharedPrefs;

import app.db.RidingDatabaseManager;

import app.riding.RidingPresenter;
import app.riding.RidingView;

import app.user.UserProfile;
import app.user.UserStatusManager;

import app.util3.AndroidUtils;
import app.util3.AnimatorEndListener;
import app.util3.AppUtils;
import app.util3.BitmapUtils;
import app.util3.DateUtils2;
import app.util3.DialogUtils;
import app.util3.ImageFileUtils;
import app.util3.Logger2;
import app.util3.LogUtils;
import util.NetworkUtils;
import app.util3.NumberFormatter;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.RidingStatisticsManager;
import com.melvivan.engine.riding.WeatherManager;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.ActivityType;
import com.melvivan.entities.WeatherBean;
import com.melvivan.entities.WorkoutData;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.music.MusicPlayActivity;
import com.melvivan.module.riding.dialog.RidingStyleDialog;
import com.melvivan.push.NotificationHelper;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.MusicEvent;
import com.melvivan.rxbus.event.RidingEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.ChoosePictureDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.RequestPermissionDialog;
import com.melvivan.widget.dialog.RidingAlterDialogFragment;

import listener.StyleChangeListener;

import app.config.AppFlags;

import riding.RidingManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.elnoto.R;

/**
 * @Description: riding page
 */
public class RidingFragment extends PermissionFragment implements
        RidingView, UserStatusManager.StatusListener, WeatherManager.WeatherListener, Observer<WorkoutData> {
    private final Logger2 log = new Logger2("RidingFragment");
    private ImageView menuIv;
    private ImageView musicIv;
    private ImageView leftMenuIv;
    private TextView statusTv;
    private ImageView typeIv;
    private TextView countTv;
    private TextView loadMoreTv;
    private TextView totalTimeTv;
    private ImageButton startBtn;
    private AnimationDrawable musicAnim;
    private TextView temperatureTv;
    private TextView airIndexTv;
    private TextView distanceUnitTv;
    private LinearLayout devicePanel;
    private ImageView bgIv;
    private RelativeLayout musicLayout;
    private ImageView weatherIconIv;
    private CustomFontTextView totalDistanceTv;
    /**
     * Distance unit flag, read from the keyMeasureUnitMile preference in initView and again in
     * initData, then changed through setMeasureUnitMile. When true, kilometre totals are
     * multiplied by 0.6213712 before display.
     */
    private boolean useMileUnit;
    /**
     * Temperature unit flag from the TEMPERATURE preference. When true, updateTemperature converts
     * the Celsius value to Fahrenheit.
     */
    private boolean useFahrenheit;

    /**
     * The five dots of the riding index, filled left to right by updateWeatherLevel and reset to
     * the empty image by clearWeatherLevel.
     */
    private ImageView indexIv1;
    private ImageView indexIv2;
    private ImageView indexIv3;
    private ImageView indexIv4;
    private ImageView indexIv5;
    /**
     * Music events and the visibility-driven icon animation are handled only while this flag is
     * false.
     */
    private boolean musicEnabled = true;
    /**
     * Last playing state reported by a MusicEvent. It is saved under music_playing in
     * onSaveInstanceState and restored in onCreate, so the animation state survives recreation.
     */
    private boolean musicPlaying;
    private RidingPresenter presenter;
    /**
     * Created on the first GPS-lost event and then reused, so clearGpsLostState can cancel the
     * same notification.
     */
    private NotificationHelper gpsAlert;
    //屏幕唤醒锁
    private PowerManager.WakeLock wakeLock;

    /**
     * Launcher for the foreground location request. It is registered in onCreate because the
     * activity result API requires registration before the fragment is started. It is nulled after
     * unregister, so requestLocationPermissionIfNeeded falls back to the base class request.
     */
    private ActivityResultLauncher<String[]> locationPermissionLauncher;
    /**
     * Registered only on Android 10 and above, where background location is a separate grant; on
     * older systems it stays null.
     */
    private ActivityResultLauncher<String[]> backgroundPermissionLauncher;

    /**
     * Observes with the fragment as lifecycle owner, so onChanged fires only while the fragment is
     * at least started.
     */
    private void observeWorkoutData() {
        WorkoutManager.getInstance().getWorkDataLiveData().observe(this, this);
    }

    @Override
    public void onChanged(@Nullable WorkoutData data) {
        log.info("onChanged ==" + data);
        // A null value from the LiveData is ignored, leaving the button and status text as they
        // were.
        if (null != data) {
            updateRidingState(data);
        }
    }

    /**
     * Any work state other than 2 shows the enter-riding text and the red button. State 2 first
     * cancels a pending GPS-lost notification and wake lock, then shows the start text and the
     * blue button.
     */
    private void updateRidingState(WorkoutData data) {
        int states = data.workState;
        log.info("updateRidingState ==" + states);
        if (2 != states) {
            statusTv.setText(getString(R.string.enter_riding));
            setStartButtonState(true);
        } else {
            clearGpsLostState();
            statusTv.setText(getString(R.string.start_riding));
            setStartButtonState(false);
        }
    }

    /**
     * The flag picks the red or blue button background and hides the activity-type icon while
     * true, so it cannot be tapped to change the type. typeIv is null-checked here, as everywhere
     * else in this class.
     */
    private void setStartButtonState(boolean riding) {
        if (riding) {
            startBtn.setBackgroundResource(R.drawable.fab_red);
        } else {
            startBtn.setBackgroundResource(R.drawable.fab_blue);
        }
        if (null != typeIv) {
            typeIv.setVisibility(riding ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Turns the screen on for at most 8000 ms when a GPS loss is reported. The lock is created
     * once and is not reference counted, so an acquire while it is held is skipped, and a single
     * release in releaseWakeLock frees it. Any exception is printed and swallowed.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        log.debug("acquireWakeLock ============== ");
        try {
            PowerManager pm = (PowerManager) ElnetroApp.instance
                    .getSystemService(Context.POWER_SERVICE);
            // Without a power service the screen is simply not woken.
            if (pm == null) return;
            if (this.wakeLock == null) {
                this.wakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "KeepAwakeHandle");
                this.wakeLock.setReferenceCounted(false);
            }

            if (!this.wakeLock.isHeld()) {
                log.debug("acquire ============== ");
                this.wakeLock.acquire(8000L);
            } else {
                log.debug("acquire Held============== ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers for user status changes, picks the top-bar logo by AppFlags.sVersion and hides the
     * music and menu icons. It then wires the background touch handler and shows the current
     * activity type, storing the saved type when none is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        super.initView();
        UserStatusManager.getInstance().addListener(this);
        // 默认米
        useMileUnit = SharedPrefs.getBoolean(ElnetroApp.instance, "keyMeasureUnitMile", Boolean.FALSE);
        ImageView centerIv = customFindViewById(R.id.top_bar_center_iv);
        //判断出当前app属于哪个系列
        if (AppFlags.sVersion) {
            centerIv.setImageResource(R.drawable.riding_elnetro_s_logo);
        } else {
            centerIv.setImageResource(R.drawable.riding_elnetro_logo);
        }
        musicIv = customFindViewById(R.id.top_bar_right_second_iv);
        musicIv.setBackgroundResource(R.drawable.riding_music_icon);
        musicIv.setVisibility(View.GONE);
        menuIv = customFindViewById(R.id.top_bar_right_iv);
        menuIv.setVisibility(View.GONE);
        menuIv.setImageResource(R.drawable.riding_device_menu_icon);
        musicLayout = customFindViewById(R.id.top_bar_right_second_rl);
        leftMenuIv = customFindViewById(R.id.top_bar_left_iv);
        leftMenuIv.setImageResource(R.drawable.riding_left_menu_icon);

        ViewStub viewStub = customFindViewById(R.id.weather_vs);
        // The overseas build flag selects which weather layout the stub inflates.
        if (AppFlags.overseas) {
            viewStub.setLayoutResource(R.layout.layout_weather_oversea);
        } else {
            viewStub.setLayoutResource(R.layout.layout_weather);
        }
        // Making a ViewStub visible inflates it, so the layout must be chosen before this line.
        // The temperature, air index and weather icon views inside it can only be found after it.
        viewStub.setVisibility(View.VISIBLE);
        typeIv = customFindViewById(R.id.riding_type_iv);
        //添加设备面板
        initDevicePanel();
        temperatureTv = customFindViewById(R.id.weather_temperature_tv);
        airIndexTv = customFindViewById(R.id.air_index_tv);
        totalDistanceTv = customFindViewById(R.id.total_distance_tv);
        loadMoreTv = customFindViewById(R.id.load_more_data_tv);
        distanceUnitTv = customFindViewById(R.id.distance_unit_tv);
        totalTimeTv = customFindViewById(R.id.riding_total_time_tv);
        countTv = customFindViewById(R.id.riding_count_tv);
        startBtn = customFindViewById(R.id.start_riding_img_btn);
        statusTv = customFindViewById(R.id.riding_status_tv);
        statusTv.setText(getString(R.string.start_riding));
        bgIv = customFindViewById(R.id.frag_riding_page_bg_iv);
        // Lifting or cancelling a touch on the background closes the device panel.
        bgIv.setOnTouchListener((v, event) -> onBgTouch(v, event));
        weatherIconIv = customFindViewById(R.id.weather_icon_iv);
        initWeatherLevel();
        //初始化当前类型
        updateActivityType(true);
    }

    /**
     * Returns false so the touch is not consumed and the rest of the event handling still runs.
     */
    private boolean onBgTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                closeDevicePanel();
                break;
        }
        return false;
    }

    private ImageView cadIv;
    private ImageView cadBatteryIv;
    private ImageView helmetIv;
    private ImageView helmetBatteryIv;
    private ImageView hrIv;
    private ImageView hrBatteryIv;
    private ImageView rockIv;
    private ImageView rockBatteryIv;


    /**
     * Tracks whether the device panel is shown. closeDevicePanel animates only when this is true,
     * so repeated close calls from pause, clicks and background touches do nothing once the panel
     * is closed.
     */
    private boolean devicePanelOpen;

    /**
     * The panel's height is only known after the first layout pass. A one-shot global layout
     * listener measures it, moves the panel one full height above its place, makes it transparent
     * and gone, and then removes itself so later layouts do not hide it again.
     */
    private void initDevicePanel() {
        devicePanel = customFindViewById(R.id.riding_device_pw_ll);
        helmetIv = customFindViewById(R.id.riding_device_helmet_iv);
        helmetBatteryIv = customFindViewById(R.id.riding_device_helmet_battery_iv);
        rockIv = customFindViewById(R.id.riding_device_rock_iv);
        rockBatteryIv = customFindViewById(R.id.riding_device_rock_battery_iv);
        cadIv = customFindViewById(R.id.riding_device_cad_iv);
        cadBatteryIv = customFindViewById(R.id.riding_device_cad_battery_iv);
        hrIv = customFindViewById(R.id.riding_device_hr_iv);
        hrBatteryIv = customFindViewById(R.id.riding_device_hr_battery_iv);
        devicePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                devicePanelHeight = devicePanel.getHeight();
                devicePanel.setTranslationY(-devicePanelHeight);
                devicePanel.setAlpha(0F);
                devicePanel.setVisibility(View.GONE);
                devicePanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Measured height used as the off-screen offset. It stays 0 until the first layout; with 0,
     * the close animation only fades the panel.
     */
    private int devicePanelHeight;

    public void closeDevicePanel() {
        if (devicePanelOpen) {
            devicePanelOpen = !devicePanelOpen;
            menuIv.setImageResource(R.drawable.riding_device_menu_icon);
            animateDevicePanel(devicePanelOpen);
        }
    }


    /**
     * Opening makes the panel visible as the 200 ms animation starts, slides it down to its place
     * with a slight overshoot and fades it in. Closing slides it up by its measured height and
     * fades it out over 150 ms. It is set to gone only when the animation ends, so it stays
     * visible while it moves.
     */
    public void animateDevicePanel(boolean open) {
        if (open) {
            ViewPropertyAnimator animator = devicePanel.animate().setDuration(200).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    devicePanel.setVisibility(View.VISIBLE);
                }
            }).setInterpolator(new OvershootInterpolator(0.5F)).translationY(0).alpha(1F);
            animator.start();
        } else {
            devicePanel.animate().setDuration(150).setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    devicePanel.setVisibility(View.GONE);
                }
            }).setInterpolator(new DecelerateInterpolator()).translationY(-devicePanelHeight).alpha(0F).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the panel on pause so it is not left open when the page returns.
        closeDevicePanel();
    }

    /**
     * Called from initData after the views exist. It registers the weather listener, the click
     * handlers, the RxBus subscription and the workout LiveData observer; the weather listener and
     * LiveData observers are removed again in onDestroy.
     */
    private void initListeners() {
        WeatherManager.getInstance().addListener(this);
        initStartClick();
        initMusicClick();
        subscribeEvents();
        initCoverPickClick();
        initLoadMoreClick();
        observeWorkoutData();
        if (null != typeIv) {
            typeIv.setOnClickListener(new SafeClickListener() {
                @Override
                public void onViewClick(View view) {
                    showRidingStyleDialog();
                }
            });
        }
    }

    private void initStartClick() {
        startBtn.setOnClickListener(v -> onStartClick(v));
    }

    /**
     * Unregistering detaches the callback so a late result no longer reaches this fragment. The
     * field is nulled so the launcher is not unregistered twice.
     */
    private void unregisterBackgroundLauncher() {
        if (null != backgroundPermissionLauncher) {
            backgroundPermissionLauncher.unregister();
            backgroundPermissionLauncher = null;
        }
    }

    /**
     * Same pattern as the background launcher; after this, requestLocationPermissionIfNeeded uses
     * the base class request path instead.
     */
    private void unregisterLocationLauncher() {
        if (null != locationPermissionLauncher) {
            locationPermissionLauncher.unregister();
            locationPermissionLauncher = null;
        }
    }

    @Override
    public void onDestroy() {
        // The wake lock is released first. Afterwards the launchers, the presenter and the
        // listeners added in initView and initListeners are detached, so the singletons stop
        // calling into a destroyed fragment.
        releaseWakeLock();
        super.onDestroy();
        unregisterLocationLauncher();
        unregisterBackgroundLauncher();
        if (null != presenter) presenter.onDetach();
        WorkoutManager.getInstance().getWorkDataLiveData().removeObservers(this);
        WeatherManager.getInstance().removeListener(this);
        UserStatusManager.getInstance().removeListener(this);
    }

    /**
     * Opens the picture chooser with update action 2. Both a taken photo and a selected image end
     * in updateCover; a selected image gets there only after its Uri resolves to a non-empty file
     * path.
     */
    private void initCoverPickClick() {
        leftMenuIv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                closeDevicePanel();
                Bundle args = new Bundle();
                args.putInt("KEY_UPDATE_ACTION", 2);
                ChoosePictureDialogFragment fragment = ChoosePictureDialogFragment.newInstance(args);
                fragment.setListener(new ChoosePictureDialogFragment.PhotoPickListener() {
                    @Override
                    public void onPhotoTaken(String photoPath) {
                        updateCover(photoPath);
                    }

                    @Override
                    public void onPhotoSelected(Uri uri, boolean isCutPhoto) {
                        if (null != uri) {
                            final String picPath = ImageFileUtils.getUriFilePath(getContext(), uri);
                            if (TextUtils.isEmpty(picPath)) return;
                            updateCover(picPath);
                        }
                    }
                });
                fragment.show(getFragmentManager(), "ChoosePictureDialogFragment");
            }
        });
    }

    /**
     * The path is saved under KEY_RIDING_BG_COVER_PATH only when the file decodes to a bitmap. A
     * file that fails to decode leaves both the current cover and the stored preference unchanged.
     */
    private void updateCover(String pickedCoverPath) {
        Bitmap bitmap = BitmapUtils.decodeScaledFileFlagged(pickedCoverPath, false);
        if (null != bitmap) {
            SharedPrefs.putString(ElnetroApp.instance, "KEY_RIDING_BG_COVER_PATH", pickedCoverPath);
            //记得清掉背景图
            bgIv.setBackground(null);
            bgIv.setImageBitmap(bitmap);
        }

    }

    /**
     * Handles GPS_LOST_EVENT: it wakes the screen first if it is off, then posts the long-lost
     * notification. clearGpsLostState cancels the notification and releases the lock; onDestroy
     * releases only the lock.
     */
    private void showGpsLost() {
        if (null == gpsAlert) gpsAlert = new NotificationHelper(getContext());
        wakeScreenIfOff();
        gpsAlert.showGpsLostNotification(getString(R.string.gps_lost_long_time));
    }


    private void clearGpsLostState() {
        if (null != gpsAlert) {
            gpsAlert.cancelGpsLostNotification();
        }
        releaseWakeLock();
    }

    /**
     * The lock is taken only when the screen is off, so a GPS loss seen while the screen is on
     * does not force it bright.
     */
    private void wakeScreenIfOff() {
        if (!AndroidUtils.isScreenOn(ElnetroApp.instance)) {
            acquireWakeLock();
        }
    }

    /**
     * A stored path decodes that file; an empty or missing preference falls back to the bundled
     * home_pager_bg drawable. If decoding returns null, the view keeps whatever it already shows.
     */
    private void loadCover() {
        String bgCoverPath = SharedPrefs.getString(ElnetroApp.instance, "KEY_RIDING_BG_COVER_PATH", "");
        Bitmap bitmap;
        if (TextUtils.isEmpty(bgCoverPath)) {
            bitmap = BitmapUtils.decodeScaledResource(R.drawable.home_pager_bg, ElnetroApp.instance);
        } else {
            bitmap = BitmapUtils.decodeScaledFileFlagged(bgCoverPath, false);
        }
        if (null != bitmap) bgIv.setImageBitmap(bitmap);
    }

    /**
     * Finds the five index dots and starts them all empty until weather arrives.
     */
    private void initWeatherLevel() {
        indexIv1 = customFindViewById(R.id.riding_index_1);
        indexIv2 = customFindViewById(R.id.riding_index_2);
        indexIv3 = customFindViewById(R.id.riding_index_3);
        indexIv4 = customFindViewById(R.id.riding_index_4);
        indexIv5 = customFindViewById(R.id.riding_index_5);
        clearWeatherLevel();
    }

    /**
     * Totals are reset first. They are restored from RidingStatisticsManager whenever the login
     * LiveData reports a non-null value while the profile says the user is logged in. LiveData
     * also delivers the value it already holds when observing starts, so an already logged-in user
     * is restored right away.
     */
    private void observeLoginState() {
        RidingStatisticsManager.getInstance().reset();
        // An anonymous class, not a lambda: a lambda that captures nothing is one shared object,
        // and LiveData refuses it for a second Riding tab (a Home opened while another is alive).
        UserProfile.getInstance().getLoginState().observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loginState) {
                if (null != loginState && UserProfile.getInstance().isLoggedIn()) {
                    RidingStatisticsManager.getInstance().restoreStatistics();
                }
            }
        });
    }

    /**
     * Login is followed through the login LiveData (observeLoginState), which restores the totals.
     */
    @Override
    public void onLogin() {
    }

    /**
     * logout success
     */
    @Override
    public void logout() {
        // Only the on-screen totals are zeroed: distance, count and time text go back to the zero
        // strings.
        resetRidingData();
    }


    /**
     * Returns true to consume the long press, so the short click handler does not also run.
     */
    private boolean onMusicLongClick(View v) {
        startAct(new Intent(getContext(), MusicPlayActivity.class));
        return true;
    }

    /**
     * Runs on the main thread (see subscribeEvents). Music events reach handleMusicEvent only
     * while musicEnabled is false. A riding event refreshes the totals, starts a ride through the
     * same checks as the start button, or raises the GPS-lost alert. Other codes and event types
     * are ignored.
     */
    private void onRxEvent(RxEvent event) throws Exception {
        if (event instanceof MusicEvent) {//音乐事件通知
            if (!musicEnabled) handleMusicEvent(event);
        } else if (event instanceof RidingEvent) {
            if (event.code == RidingEvent.UPDATE_STATISTICS) {
                showRidingData();
            } else if (event.code == RidingEvent.START_RIDING_EVENT) {
                checkLocationThenStart();
            } else if (event.code == RidingEvent.GPS_LOST_EVENT) {
                showGpsLost();
            }
        }
    }

    /**
     * Errors are swallowed here. Under RxJava rules a subscription ends after delivering an error,
     * so later bus events would not arrive until subscribeEvents runs again.
     */
    private void onRxError(Throwable throwable) throws Exception {
    }

    /**
     * Returns early once the fragment is destroyed, because onUnfinishedRecordFound may post this
     * after teardown. The dialog cannot be cancelled, so the user must choose finish (negative) or
     * continue (positive). UnfinishedRecordCallback keeps the dialog so it can dismiss it.
     */
    private void showUnfinishedRecordDialog(String date, long recordId) {
        if (isDestroyed) return;
        FragmentManager fManager = getChildFragmentManager();
        RidingAlterDialogFragment dialog = RidingAlterDialogFragment.newInstance(null);
        dialog.setMessage(String.format(getString(R.string.unfinished_record_hint), date));
        dialog.setNegativeText(getString(R.string.finish_btn));
        dialog.setPositiveText(getString(R.string.continue_btn));
        dialog.setCancelable(false);
        dialog.setListener(new UnfinishedRecordCallback(this, dialog, recordId));
        dialog.show(fManager, "RidingAlterDialogFragment");
    }

    private void onStartClick(View v) {
        checkLocationThenStart();
    }

    /**
     * Entry point for both the start button and START_RIDING_EVENT; fast repeat clicks and a
     * detached fragment are ignored. The background-location hint appears only once, because its
     * flag is cleared before the dialog is shown. The dialog's button continues into
     * checkGpsThenStart, and later calls go there directly.
     */
    public void checkLocationThenStart() {
        if (!AndroidUtils.isFastClick() && getContext() != null) {
            if (RidingSettings.getInstance().isShowBgLocationHint()) {
                RidingSettings.getInstance().setShowBgLocationHint(false);
                DialogUtils.showDialog(requireActivity(), getString(R.string.riding_bg_location),
                        getString(R.string.loc_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkGpsThenStart();
                            }
                        });
                return;
            }
            checkGpsThenStart();
        }
    }


    /**
     * Opens the history screen with argument 1 even when offline; without a network the toast only
     * warns that it is off.
     */
    private void initLoadMoreClick() {
        loadMoreTv.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!NetworkUtils.isNetworkConnected(ElnetroApp.instance)) {
                    toast(R.string.net_is_not_open);
                }
                HistoryRecordActivity.start(getActivity(), 1);
            }
        });
    }

    /**
     * Without storage permission, a click only requests the permission and stops, so the user taps
     * again after granting it. With the permission, the click goes to
     * MusicPlayerClient.handleRockerHome(true).
     */
    private void initMusicClick() {
        musicLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                closeDevicePanel();
                if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    return;
                }
                MusicPlayerClient.getInstance().handleRockerHome(true);
            }
        });
        musicLayout.setOnLongClickListener(v -> onMusicLongClick(v));
    }

    /**
     * Play sets musicPlaying and starts the icon animation only while the page is visible. Pause
     * clears the flag and restores the static icon. An empty playlist shows a toast. Other codes
     * are ignored.
     */
    private void handleMusicEvent(RxEvent event) {
        switch (event.code) {
            case MusicEvent.MUSIC_PLAY: {
                musicPlaying = true;
                if (userVisible) startMusicAnim();
            }
            break;
            case MusicEvent.MUSIC_PAUSE: {
                musicPlaying = false;
                onMusicStopped();
            }
            break;
            case MusicEvent.NO_MUSIC_LIST: {
                toast(R.string.no_music);
            }
            break;
        }
    }

    /**
     * Disposes any previous subscription first, so calling this again never stacks a second
     * handler on the bus. Every RxEvent is received and moved to the main thread because the
     * handlers change views.
     */
    private void subscribeEvents() {
        AndroidUtils.dispose(subscription);
        subscription =
                RxBus.getInstance().toObservable(RxEvent.class)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> onRxEvent(event), throwable -> onRxError(throwable));
    }

    /**
     * The foreground result is handled with isBack false. Registration is skipped when a launcher
     * already exists.
     */
    private void registerLocationLauncher() {
        if (null == locationPermissionLauncher) {
            locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    onLocationPermissionResult(result, false);
                }
            });
        }
    }

    /**
     * The background result is handled with isBack true, which lets a grant enter riding directly.
     */
    private void registerBackgroundLauncher() {
        if (null == backgroundPermissionLauncher) {
            backgroundPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    onLocationPermissionResult(result, true);
                }
            });
        }
    }

    /**
     * isGranted is overwritten for each entry, so it ends up as the value of the last key
     * iterated; a missing or null value counts as denied. A background grant enters riding. A
     * foreground grant enters riding only below Android 10; on 10 and above the background grant
     * is still needed, and the next start tap asks for it through
     * requestLocationPermissionIfNeeded.
     */
    private void onLocationPermissionResult(Map<String, Boolean> result, boolean isBack) {
        boolean isGranted = false;
        for (String key : result.keySet()) {
            Boolean val = result.get(key);
            isGranted = null != val && val;
            LogUtils.debug("checkBlePermissionDenied key=" + key + "; val=" + val);
        }
        if (isGranted) {
            if (isBack) {
                enterRiding();
            } else if (!AppUtils.isAtLeastAndroid10()) {
                enterRiding();
            }
        } else {
            // On denial, the permission checked is background location for a background result on
            // Android 10 and above, and fine location otherwise. When the system will not show a
            // rationale for it, as after a denial with "don't ask again", a dialog offers
            // openAppSettings, because a new request would get no system prompt.
            String permission = isBack ? (AppUtils.isAtLeastAndroid10() ? Manifest.permission.ACCESS_BACKGROUND_LOCATION : null)
                    : Manifest.permission.ACCESS_FINE_LOCATION;
            if (null != permission && !ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), permission)) {
                DialogUtils.showDialog(requireContext(), getString(R.string.request_location_permission_hint),
                        getString(R.string.loc_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }
                        });
            }
        }
    }

    /**
     * Runs after initView. It loads the saved cover, attaches the listeners, then creates the
     * presenter and asks it to look for an unfinished record; the answer comes back through
     * onUnfinishedRecordFound. Units are read again from preferences, and the last cached weather,
     * if any, is shown at once rather than waiting for WeatherManager to call back.
     */
    @Override
    protected void initData() {
        super.initData();
        loadCover();
        initListeners();
        presenter = new RidingPresenter();
        presenter.attachView(this);
        presenter.checkUnfinishedRecord();
        useFahrenheit = SharedPrefs.getBoolean(ElnetroApp.instance, "TEMPERATURE", Boolean.FALSE);
        useMileUnit = SharedPrefs.getBoolean(ElnetroApp.instance, "keyMeasureUnitMile", Boolean.FALSE);
        updateDistanceUnit(useMileUnit);
        WeatherBean weather = WeatherManager.getInstance().getWeather();
        if (null != weather) onWeatherChanged(weather);
        //清空数据
        observeLoginState();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_riding;
    }

    /**
     * A null bundle leaves the fragment's arguments unset.
     */
    public static RidingFragment newInstance(Bundle args) {
        RidingFragment ridingFragment = new RidingFragment();
        if (null != args) ridingFragment.setArguments(args);
        return ridingFragment;
    }

    /**
     * Restores musicPlaying and initializes RidingManager with the application context, which
     * outlives the activity. The permission launchers are registered here because
     * registerForActivityResult must be called before the fragment reaches STARTED.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            musicPlaying = savedInstanceState.getBoolean("music_playing");
        }
        Context context = getContext();
        if (null != context) RidingManager.getInstance().init(context.getApplicationContext());
        registerLocationLauncher();
        if (AppUtils.isAtLeastAndroid10()) {
            registerBackgroundLauncher();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("music_playing", musicPlaying);
    }

    /**
     * Three checks run in order: GPS on, location permissions granted, then enterRiding. With GPS
     * off, only the settings screen opens. When a permission dialog is shown, no ride starts now;
     * the permission result or a later tap continues from there.
     */
    private void checkGpsThenStart() {
        if (!AndroidUtils.isGpsEnabled(ElnetroApp.instance)) {
            openLocationSettings();
        } else if (!requestLocationPermissionIfNeeded()) {
            enterRiding();
        }
    }

    /**
     * resolveActivity is checked first because starting an intent that no app can handle throws.
     * When nothing handles it, a gps_error toast is shown instead.
     */
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PackageManager pm = requireContext().getPackageManager();
        if (intent.resolveActivity(pm) != null) {
            startActivityForResult(intent, 0);
        } else {
            ToastUtils.show(R.string.gps_error, getContext());
        }
    }

    /**
     * @return true if a permission request dialog was shown
     */
    private boolean requestLocationPermissionIfNeeded() {
        // Stage one asks for coarse and fine location together. On confirm, the launcher is used
        // while it is registered; once it has been unregistered, the base class request runs with
        // a denial message set first.
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!hasPermissions(permissions)) {
            RequestPermissionDialog requestPermissionDialog = new RequestPermissionDialog.Builder()
                    .setPermissions(permissions)
                    .setListener(new CommAlertDialog.AlertButtonListener() {
                        @Override
                        public void onPositive() {
                            if (null != locationPermissionLauncher) {
                                locationPermissionLauncher.launch(permissions);
                            } else {
                                setDeniedMessage(getString(R.string.request_location_permission_hint));
                                requestPermission(permissions);
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).build(requireContext());
            requestPermissionDialog.showDialog(getChildFragmentManager());
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasPermission2(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            RequestPermissionDialog requestPermissionDialog = new RequestPermissionDialog.Builder()
                    .setPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION})
                    .setListener(new CommAlertDialog.AlertButtonListener() {
                        @Override
                        public void onPositive() {
                            if (null != backgroundPermissionLauncher) {
                                backgroundPermissionLauncher.launch(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
                            } else {
                                setDeniedMessage(getString(R.string.request_location_permission_hint));
                                requestPermission(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION});
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).build(requireContext());
            requestPermissionDialog.showDialog(getChildFragmentManager());
            return true;
        }
        return false;
    }

    private void enterRiding() {
        // When RidingManager is bound and the work state is not 2, the ride screen opens directly.
        // Otherwise the start is handed to presenter.registerGpsCallback, so the presenter must
        // already exist.
        if (RidingManager.getInstance().isBound() && 2 != WorkoutManager.getInstance().getWorkState()) {
            RidingDisplayActivity.start(getActivity(), false);
        } else {
            presenter.registerGpsCallback();
        }
    }

    private void onMusicStopped() {
        stopMusicAnim();
        musicIv.setBackgroundResource(R.drawable.riding_music_icon);
    }

    /**
     * Writes the zero strings into the three total views without touching RidingStatisticsManager.
     */
    private void resetRidingData() {
        totalDistanceTv.setText(getString(R.string.zero));
        countTv.setText(getString(R.string.zero));
        totalTimeTv.setText(getString(R.string.time_00_00_00));
    }

    private void clearWeatherLevel() {
        indexIv1.setImageResource(R.drawable.riding_index_empty);
        indexIv2.setImageResource(R.drawable.riding_index_empty);
        indexIv3.setImageResource(R.drawable.riding_index_empty);
        indexIv4.setImageResource(R.drawable.riding_index_empty);
        indexIv5.setImageResource(R.drawable.riding_index_empty);
    }

    /**
     * Distances are taken as kilometres and multiplied by 0.6213712 for miles. For example, 10 km
     * becomes 6.213712 before formatOneDecimal. Time goes through DateUtils2.formatHms, and the
     * ride count is shown as a plain integer.
     */
    private void setRidingData(float distance, long totalTime, int count) {
        if (useMileUnit) {
            distance = (float) (distance * 0.6213712);
            distanceUnitTv.setText(getString(R.string.unit_km_mile));
        } else {
            distanceUnitTv.setText(getString(R.string.unit_km));
        }
        totalDistanceTv.setText(NumberFormatter.formatOneDecimal(distance));
        totalTimeTv.setText(DateUtils2.formatHms(totalTime));
        countTv.setText(String.valueOf(count));
    }

    /**
     * Reads distance, total time and ride count from the RidingStatisticsManager singleton and
     * shows them with the current unit.
     */
    private void showRidingData() {
        log.info("showRidingData===============");
        setRidingData(RidingStatisticsManager.getInstance().getDistance(), RidingStatisticsManager.getInstance().getTotalRidingTime(),
                RidingStatisticsManager.getInstance().getTimes());
    }

    /**
     * Starts only when no animation is held, so repeated play events do not restart the frames.
     * The animation drawable is set as the icon background and then read back to get the running
     * instance.
     */
    private void startMusicAnim() {
        if (null == musicAnim) {
            musicIv.setBackgroundResource(R.drawable.music_anim);
            musicAnim = (AnimationDrawable) musicIv.getBackground();
            musicAnim.start();
        }
    }

    /**
     * Clears the background and drops the reference, so the next startMusicAnim builds a fresh
     * animation; onMusicStopped then puts the static icon back.
     */
    private void stopMusicAnim() {
        if (null != musicAnim) {
            musicAnim.stop();
            musicIv.setBackground(null);
            musicAnim = null;
        }
    }


    public void onRidingDataRefresh() {
        // Presenter callback that reads the statistics again and redraws the totals.
        showRidingData();
    }

    @Override
    public void continueRiding() {
        // Puts the page into the same look as a work state other than 2 before opening the ride
        // screen.
        statusTv.setText(getString(R.string.enter_riding));
        setStartButtonState(true);
        RidingDisplayActivity.start(getActivity(), false);
    }

    @Override
    public void startRiding() {
        RidingDisplayActivity.start(getActivity(), false);
    }

    /**
     * Reads the record's start_time through RidingDatabaseManager and formats its day as
     * yyyy-MM-dd using the default format locale and time zone. The dialog is posted with
     * runOnUiThread, so this callback may arrive on any thread. A detached fragment returns early.
     */
    @Override
    public void onUnfinishedRecordFound(final long recordId) {
        Activity activity = getActivity();
        if (null == activity) return;
        long startTime = RidingDatabaseManager.getInstance().getRecordFromFile(requireContext(), "" + recordId).start_time;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault(Locale.Category.FORMAT));
        format.setTimeZone(TimeZone.getDefault());
        String date = format.format(new Date(startTime));
        activity.runOnUiThread(() -> showUnfinishedRecordDialog(date, recordId));
    }

    /**
     * Scores riding conditions as a temperature level times a weather-code level. Temperature
     * gives 2 for 10 to 25, 1 for 0 to 9 or 26 to 35, and 0 otherwise. The code gives 4, 3, 2 or 1
     * for the codes listed below and 0 for any other.
     */
    private void updateWeatherLevel(WeatherBean weatherBean) {
        int val = 0, tempLevel = 0, codeLevel = 0;
        int tempVal = weatherBean.temp;
        if ((tempVal >= 0 && tempVal <= 9) || (tempVal > 25 && tempVal <= 35)) {
            tempLevel = 1;
        } else if (tempVal >= 10 && tempVal <= 25) {
            tempLevel = 2;
        }
        int weatherCode = weatherBean.now_code;
        if (weatherCode == 100 || weatherCode == 103) {
            codeLevel = 2;//2级
        } else if (weatherCode == 101 || weatherCode == 104) {
            codeLevel = 4;//4级
        } else if ((weatherCode >= 201 && weatherCode <= 204) || weatherCode == 102) {
            codeLevel = 3;//3级

        } else if (weatherCode >= 300 && weatherCode <= 302) {
            codeLevel = 1;//1 级
        }
        // The possible products are 0, 1, 2, 3, 4, 6 and 8, and each has its own case, so default
        // covers only 0. For example, 20 degrees with code 101 gives 2 × 4 = 8 and five optimal
        // dots. 30 degrees with code 300 gives 1 × 1 = 1, one orange dot and a half. 40 degrees
        // gives 0 for any code, so only the first dot turns red.
        val = tempLevel * codeLevel;
        // All dots are emptied first, so a lower score does not leave dots from an earlier, higher
        // one.
        clearWeatherLevel();
        switch (val) {
            case 1:
                indexIv1.setImageResource(R.drawable.riding_index_orange);
                indexIv2.setImageResource(R.drawable.riding_index_orange_half);
                break;
            case 2:
                indexIv1.setImageResource(R.drawable.riding_index_orange);
                indexIv2.setImageResource(R.drawable.riding_index_orange);
                break;
            case 3:
                indexIv1.setImageResource(R.drawable.riding_index_orange);
                indexIv2.setImageResource(R.drawable.riding_index_orange);
                indexIv3.setImageResource(R.drawable.riding_index_orange);
                break;
            case 4:
                indexIv1.setImageResource(R.drawable.riding_index_optimal);
                indexIv2.setImageResource(R.drawable.riding_index_optimal);
                indexIv3.setImageResource(R.drawable.riding_index_optimal);
                indexIv4.setImageResource(R.drawable.riding_index_optimal);
                break;
            case 6:
                indexIv1.setImageResource(R.drawable.riding_index_optimal);
                indexIv2.setImageResource(R.drawable.riding_index_optimal);
                indexIv3.setImageResource(R.drawable.riding_index_optimal);
                indexIv4.setImageResource(R.drawable.riding_index_optimal);
                indexIv5.setImageResource(R.drawable.riding_index_optimal_half);
                break;
            case 8:
                indexIv1.setImageResource(R.drawable.riding_index_optimal);
                indexIv2.setImageResource(R.drawable.riding_index_optimal);
                indexIv3.setImageResource(R.drawable.riding_index_optimal);
                indexIv4.setImageResource(R.drawable.riding_index_optimal);
                indexIv5.setImageResource(R.drawable.riding_index_optimal);
                break;
            default:
                indexIv1.setImageResource(R.drawable.riding_index_red);
                break;

        }
    }

    /**
     * temp is shown as Celsius and becomes whole Fahrenheit with rounding when useFahrenheit is
     * set: 20 gives 68°F, and -3 gives 26.6, rounded to 27°F. Null weather leaves the text
     * unchanged; setTemperatureFahrenheit relies on this before any weather is cached.
     */
    private void updateTemperature(WeatherBean weatherBean) {
        if (null == weatherBean) return;
        int temp = weatherBean.temp;
        String unit = "°C";
        if (useFahrenheit) {
            temp = Math.round(1.8F * temp + 32);
            unit = "°F";
        }
        String tempVal = temp + unit;
        temperatureTv.setText(tempVal);
    }

    /**
     * Called by WeatherManager and once from initData with cached weather; the bean must not be
     * null. An empty pm clears the air index text. The icon is looked up by the resource name
     * weather_ plus the code; an unknown code gives id 0 and keeps the previous icon.
     */
    @Override
    public void onWeatherChanged(WeatherBean weatherBean) {
        updateTemperature(weatherBean);
        if (!TextUtils.isEmpty(weatherBean.pm)) {
            airIndexTv.setText(weatherBean.pm);
        } else {
            airIndexTv.setText("");
        }
        String drawableName = "weather_" + weatherBean.now_code;
        int resId = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
        if (resId != 0) {
            weatherIconIv.setImageResource(resId);
        }
        updateWeatherLevel(weatherBean);
    }

    /**
     * Redraws only the temperature, from the weather WeatherManager has cached.
     */
    @Override
    public void setTemperatureFahrenheit(boolean fahrenheit) {
        useFahrenheit = fahrenheit;
        updateTemperature(WeatherManager.getInstance().getWeather());
    }

    /**
     * Stores the new unit and redraws the distance and its label right away.
     */
    @Override
    public void setMeasureUnitMile(boolean mileUnit) {
        useMileUnit = mileUnit;
        updateDistanceUnit(useMileUnit);
    }

    /**
     * Refreshes only the distance value and its unit label from RidingStatisticsManager, leaving
     * time and count as shown; the conversion is the same as in setRidingData.
     */
    private void updateDistanceUnit(boolean useMil) {
        float distance = RidingStatisticsManager.getInstance().getDistance();
        if (useMil) {
            distance = (float) (distance * 0.6213712);
            distanceUnitTv.setText(getString(R.string.unit_km_mile));
        } else {
            distanceUnitTv.setText(getString(R.string.unit_km));
        }
        totalDistanceTv.setText(NumberFormatter.formatOneDecimal(distance));
    }

    //音乐
    @Override
    protected void setUserVisible(boolean visible) {
        // The music icon animation runs only while the page is visible and music is playing, so
        // leaving the page stops the frames and returning restarts them.
        super.setUserVisible(visible);
        if (!musicEnabled && musicPlaying) {
            if (visible) {
                log.info("startMusicFrameAnim====");
                startMusicAnim();
            } else {
                log.info("stopMusicAnim====");
                stopMusicAnim();
            }
        }
    }

    /**
     * Can run repeatedly: it releases the lock only while it is held, and it always drops the
     * reference, so the next acquire builds a new lock.
     */
    private void releaseWakeLock() {
        log.debug("releaseWakeLock ============== ");
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        this.wakeLock = null;
    }

    /**
     * After a type is chosen, the dialog is dismissed and the icon is refreshed with store false,
     * so the saved type is not written back as current.
     */
    public void showRidingStyleDialog() {
        RidingStyleDialog dialog = RidingStyleDialog.newInstance();
        dialog.setStyleChangeListener(new StyleChangeListener() {
            @Override
            public void onStyleChanged(ActivityType type) {
                LogUtils.debug("onSelectedType =====>" + type);
                dialog.dismiss();
                updateActivityType(false);
            }

        });
        dialog.show(getChildFragmentManager(), "RidingStyleDialog");
    }

    /**
     * Uses the type WorkoutManager currently holds and falls back to the saved one. With store
     * true, as from initView, that saved type is also set as current. A null type, or a type not
     * listed here, leaves the icon unchanged.
     */
    private void updateActivityType(boolean store) {
        if (null != typeIv) {
            ActivityType type = WorkoutManager.getInstance().getActivityType();
            if (null == type) {
                type = WorkoutManager.getInstance().loadSavedActivityType();
                if (store) {
                    WorkoutManager.getInstance().setActivityType(type);
                }
            }
            if (null != type) {
                switch (type) {
                    case ride:
                        typeIv.setImageResource(R.drawable.elnetro_icon_bike_type);
                        break;
                    case eBikeRide:
                        typeIv.setImageResource(R.drawable.elnetro_icon_ebicycle_type);
                        break;
                    case eScooter:
                        typeIv.setImageResource(R.drawable.elnetro_icon_scooter_type);
                        break;
                    case motorcycleRide:
                        typeIv.setImageResource(R.drawable.elnetro_icon_emotuo_type);
                        break;
                }
            }
        }
    }

    /**
     * A static class holding an explicit fragment reference; it reaches the fragment's private
     * members and presenter through that field.
     */
    private static class UnfinishedRecordCallback implements CommAlertDialog.AlertButtonListener {
        final RidingFragment fragment;
        final RidingAlterDialogFragment dialog;
        final long recordId;

        UnfinishedRecordCallback(RidingFragment fragment, RidingAlterDialogFragment dialog, long recordId) {
            this.fragment = fragment;
            this.dialog = dialog;
            this.recordId = recordId;
        }

        @Override
        public void onNegative() {
            // Finishing marks the record with work state 2 and closes it through the presenter,
            // then shows the start text and the blue button before dismissing.
            WorkoutManager.getInstance().updateWorkState(recordId, 2);
            fragment.presenter.finishRecord(recordId);
            fragment.statusTv.setText(fragment.getString(R.string.start_riding));
            fragment.setStartButtonState(false);
            dialog.dismiss();
        }

        @Override
        public void onPositive() {
            // Continuing runs the same GPS and permission checks as a fresh start. While a check
            // is pending, the dialog, which cannot be cancelled, stays up for another try; it is
            // dismissed only after the GPS callback is registered.
            if (!AndroidUtils.isGpsEnabled(fragment.getContext())) {
                fragment.openLocationSettings();
                return;
            }
            if (fragment.requestLocationPermissionIfNeeded()) {
                return;
            }
            fragment.presenter.registerGpsCallback();
            dialog.dismiss();
        }
    }
}
