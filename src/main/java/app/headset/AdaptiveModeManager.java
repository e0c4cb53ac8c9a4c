/*
 * Keeps an on/off adaptive setting in shared preferences and, while it is on, switches the helmet
 * light by time of day. toggleAdaptiveMode saves the flag, then either enqueues a periodic
 * AdaptiveWorker or cancels it. updateLightByDaylight reads sunrise and sunset from the weather
 * data and tells BleManager which device mode to set. awakeFunc reruns the same update on each
 * KeepAwakeManager wake-up, and all callers share one singleton instance.
 */
package app.headset;

import android.text.TextUtils;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.KeepAwakeManager;
import com.melvivan.engine.riding.WeatherManager;
import com.melvivan.engine.workers.AdaptiveWorker;
import com.melvivan.entities.WeatherBean;
import com.melvivan.location.baiduLocation.BaiduLocationService;
import com.melvivan.model.DeviceModel;

import java.util.concurrent.TimeUnit;

import app.pref.SharedPrefs;
import app.util3.DateUtils2;
import ble2.BleManager;

/**
 * 自适应模式管理类
 */
public class AdaptiveModeManager implements KeepAwakeManager.AwakeCallback {

    private static final String UNIQUE_ADAPTIVE_MODE_KEY = "unique_adaptive_mode_key";
    /**
     * True once this instance has enqueued the periodic work; it lives in memory only, so it
     * starts false in each new process.
     */
    private boolean scheduled;
    private boolean adaptiveEnabled;
    /**
     * Lets isAdaptiveMode read preferences lazily, once, on first use.
     */
    private boolean settingsLoaded;

    private AdaptiveModeManager() {
    }

    public static AdaptiveModeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class InstanceHolder {
        static final AdaptiveModeManager INSTANCE = new AdaptiveModeManager();
    }

    public void loadAdaptiveMode() {
        settingsLoaded = true;
        adaptiveEnabled =
                SharedPrefs.getBoolean(ElnetroApp.sAppContext, "key_adaptive_mode", false);
    }

    public boolean isAdaptiveMode() {
        if (!settingsLoaded) {
            loadAdaptiveMode();
        }
        return adaptiveEnabled;
    }

    public void scheduleAdaptiveWork() {
        if (!scheduled) {
            // Repeats every 1800000 ms, which is 30 minutes.
            PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(AdaptiveWorker.class,
                    1800000L, TimeUnit.MILLISECONDS);
            // REPLACE swaps out any work already queued under the same unique name instead of
            // running both.
            WorkManager.getInstance(ElnetroApp.sAppContext)
                    .enqueueUniquePeriodicWork(UNIQUE_ADAPTIVE_MODE_KEY, ExistingPeriodicWorkPolicy.REPLACE, builder.build());
            scheduled = true;
        }
    }

    public void cancelAdaptiveWork() {
        if (scheduled) {
            WorkManager.getInstance().cancelUniqueWork(UNIQUE_ADAPTIVE_MODE_KEY);
            scheduled = false;
        }
    }

    /**
     * Flips the in-memory flag and saves it before acting, so the stored value and the schedule
     * change in the same call.
     */
    public void toggleAdaptiveMode() {
        adaptiveEnabled = !adaptiveEnabled;
        SharedPrefs.putBoolean(ElnetroApp.sAppContext, "key_adaptive_mode", adaptiveEnabled);
        if (adaptiveEnabled) {
            // 开启自适应模式
            scheduleAdaptiveWork();
            // 立刻启动一次
            updateLightByDaylight();
        } else {
            cancelAdaptiveWork();
        }
    }

    public void updateLightByDaylight() {
        // 从天气中获取今日日出、落日时间
        WeatherBean weather = WeatherManager.getInstance().getWeather();
        if (weather == null) {
            weather = WeatherManager.getInstance().loadCachedWeather();
        }
        if (weather != null) {
            String sunrise = weather.sunrise;
            // Times are held as seconds since midnight, with -1 meaning missing or not in H:MM
            // form; if either is missing the light is left as it is.
            long startTime = -1;
            if (isValidTime(sunrise)) startTime = parseTimeToSeconds(sunrise.split(":"));
            String sunset = weather.sunset;
            long endTime = -1;
            if (isValidTime(sunset)) endTime = parseTimeToSeconds(sunset.split(":"));
            if (startTime == -1 || endTime == -1) {
                return;
            }
            String currTime = DateUtils2.formatTime(System.currentTimeMillis());
            long currentSeconds = parseTimeToSeconds(currTime.split(":"));
            // The light is on from sunset minus 30 minutes until sunrise plus 30 minutes. Example:
            // sunrise 6:10 is 22200 s and sunset 18:40 is 67200 s. At 06:30 (23400) it is on, at
            // 12:00 (43200) it is off, and at 18:10 (65400) it is on because the comparison
            // includes the boundary.
            if (currentSeconds < startTime + 1800
                    || currentSeconds >= endTime - 1800) {
                turnOnHelmetLight();
            } else {
                turnOffHelmetLight();
            }
        } else {
            // 没有天气信息的话就启动定位
            BaiduLocationService.getInstance(ElnetroApp.sAppContext).start();
        }
    }

    private boolean isValidTime(String time) {
        // String.matches needs the whole string to match, so "6:05" passes but "06:05:00" does
        // not.
        return !TextUtils.isEmpty(time) && time.matches("[0-9]{1,2}:[0-9]{1,2}");
    }

    /**
     * Reads only the first two parts, hours and minutes, so a trailing seconds part is ignored; a
     * non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    private long parseTimeToSeconds(String[] sunrise) {
        int hour = Integer.valueOf(sunrise[0]);
        int minute = Integer.valueOf(sunrise[1]);
        return hour * 3600 + minute * 60;
    }

    private void turnOnHelmetLight() {
        clearHelmetLightName();
        BleManager.getInstance().setDeviceMode(true);
    }

    /**
     * Empties the cached light name on the helmet model before each mode change; does nothing when
     * no helmet device is known.
     */
    private void clearHelmetLightName() {
        DeviceModel helmetDevice = DeviceManager.getInstance().getHelmetDevice();
        if (helmetDevice != null) {
            helmetDevice.helmetLightName = "";
        }
    }

    private void turnOffHelmetLight() {
        clearHelmetLightName();
        BleManager.getInstance().setDeviceMode(false);
    }

    /**
     * KeepAwakeManager calls this on wake-up, and it reruns the same daylight check.
     */
    @Override public void awakeFunc() {
        updateLightByDaylight();
    }
}
