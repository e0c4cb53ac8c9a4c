package app.pref;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.application.ElnetroApp;

/**
 * The rider's voice feedback settings: whether voice feedback is on, whether it speaks by time
 * (true) or by distance (false), the intervals (minutes / distance units, kept as the strings the
 * pickers show), which metrics it speaks, and the heart-rate and cadence alarm values ("1000"
 * means no alarm, empty means not set). Changes of the on/off switch and of the intervals are
 * also published as LiveData for the running voice feedback.
 */
public class RidingFeedbackSettings {

    private static final String KEY_VOICE_FEEDBACK_ON = "KEY_VOICE_FEEDBACK_ON";
    private static final String KEY_VOICE_FEEDBACK_PLAYING_MODE = "KEY_VOICE_FEEDBACK_PLAYING_MODE";
    private static final String KEY_DURATION_INTERVAL = "KEY_VOICE_FEEDBACK_DURATION_INTERVAL";
    private static final String KEY_DISTANCE_INTERVAL = "KEY_VOICE_FEEDBACK_DISTANCE_INTERVAL";
    private static final String KEY_DURATION_ON = "KEY_VOICE_FEEDBACK_DURATION_ON";
    private static final String KEY_DISTANCE_ON = "KEY_VOICE_FEEDBACK_DISTANCE_ON";
    private static final String KEY_AVG_SPEED_ON = "KEY_VOICE_FEEDBACK_AVG_SPEED_ON";
    private static final String KEY_HEART_RATE_ON = "KEY_VOICE_FEEDBACK_HEART_RATE_ON";
    private static final String KEY_GPS_LOST_ON = "KEY_VOICE_FEEDBACK_GPS_LOST_ON";
    private static final String KEY_BATTERY_LOW_ON = "KEY_VOICE_FEEDBACK_BATTERY_LOW_ON";
    private static final String KEY_HEART_ALARM_VALUE = "body_plus_heart_alarm_value";
    private static final String KEY_CAD_ALARM_VALUE = "body_plus_cad_alarm_value";

    /** Minutes between announcements in time mode when none was chosen. */
    private static final String DEFAULT_DURATION_INTERVAL = "5";
    /** Distance between announcements in distance mode when none was chosen. */
    private static final String DEFAULT_DISTANCE_INTERVAL = "1";

    private static volatile RidingFeedbackSettings instance;

    private final MutableLiveData<Boolean> voiceFeedbackLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> intervalLiveData = new MutableLiveData<>();

    private RidingFeedbackSettings() {
    }

    public static RidingFeedbackSettings getInstance() {
        if (instance == null) {
            synchronized (RidingFeedbackSettings.class) {
                if (instance == null) {
                    instance = new RidingFeedbackSettings();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return ElnetroApp.appContext;
    }

    private static <T> void publish(MutableLiveData<T> liveData, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    public LiveData<Boolean> getVoiceFeedbackLiveData() {
        return voiceFeedbackLiveData;
    }

    public LiveData<String> getIntervalLiveData() {
        return intervalLiveData;
    }

    public boolean isVoiceFeedbackOn() {
        return SharedPrefs.getBoolean(context(), KEY_VOICE_FEEDBACK_ON, true);
    }

    public void setVoiceFeedbackOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_VOICE_FEEDBACK_ON, on);
        publish(voiceFeedbackLiveData, on);
    }

    /**
     * @return true when voice feedback speaks by time, false when it speaks by distance
     */
    public boolean isVoiceFeedbackPlayingMode() {
        return SharedPrefs.getBoolean(context(), KEY_VOICE_FEEDBACK_PLAYING_MODE, false);
    }

    public void setVoiceFeedbackPlayingMode(boolean timeMode) {
        SharedPrefs.putBoolean(context(), KEY_VOICE_FEEDBACK_PLAYING_MODE, timeMode);
        publish(intervalLiveData, timeMode ? getDurationInterval() : getDistanceInterval());
    }

    public String getDurationInterval() {
        return SharedPrefs.getString(context(), KEY_DURATION_INTERVAL, DEFAULT_DURATION_INTERVAL);
    }

    public void setDurationInterval(String minutes) {
        SharedPrefs.putString(context(), KEY_DURATION_INTERVAL, minutes);
        publish(intervalLiveData, minutes);
    }

    public String getDistanceInterval() {
        return SharedPrefs.getString(context(), KEY_DISTANCE_INTERVAL, DEFAULT_DISTANCE_INTERVAL);
    }

    public void setDistanceInterval(String distance) {
        SharedPrefs.putString(context(), KEY_DISTANCE_INTERVAL, distance);
        publish(intervalLiveData, distance);
    }

    public boolean isDurationOn() {
        return SharedPrefs.getBoolean(context(), KEY_DURATION_ON, true);
    }

    public void setDurationOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_DURATION_ON, on);
    }

    public boolean isDistanceOn() {
        return SharedPrefs.getBoolean(context(), KEY_DISTANCE_ON, true);
    }

    public void setDistanceOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_DISTANCE_ON, on);
    }

    public boolean isAvgSpeedOn() {
        return SharedPrefs.getBoolean(context(), KEY_AVG_SPEED_ON, true);
    }

    public void setAvgSpeedOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_AVG_SPEED_ON, on);
    }

    public boolean isHeartRateOn() {
        return SharedPrefs.getBoolean(context(), KEY_HEART_RATE_ON, true);
    }

    public void setHeartRateOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_HEART_RATE_ON, on);
    }

    public boolean isGpsLostOn() {
        return SharedPrefs.getBoolean(context(), KEY_GPS_LOST_ON, true);
    }

    public void setGpsLostOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_GPS_LOST_ON, on);
    }

    public boolean isBatteryLowOn() {
        return SharedPrefs.getBoolean(context(), KEY_BATTERY_LOW_ON, true);
    }

    public void setBatteryLowOn(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_BATTERY_LOW_ON, on);
    }

    /**
     * @return the heart-rate alarm value, "1000" for no alarm, "" when never set
     */
    public String getHeartAlarmValue() {
        return SharedPrefs.getString(context(), KEY_HEART_ALARM_VALUE, "");
    }

    /** Same setting as {@link #getHeartAlarmValue()}. */
    public String getHeartRateAlarm() {
        return getHeartAlarmValue();
    }

    public void setHeartAlarmValue(String value) {
        SharedPrefs.putString(context(), KEY_HEART_ALARM_VALUE, value);
    }

    /**
     * @return the cadence alarm value, "1000" for no alarm, "" when never set
     */
    public String getCadAlarmValue() {
        return SharedPrefs.getString(context(), KEY_CAD_ALARM_VALUE, "");
    }

    public void setCadAlarmValue(String value) {
        SharedPrefs.putString(context(), KEY_CAD_ALARM_VALUE, value);
    }
}
