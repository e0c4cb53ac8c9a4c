/*
 * Singleton tracking a moon event in two ways. The in-memory MoonEventInfo answers isEventActiveAt
 * for registered users. The event's end time is also persisted in SharedPrefs, so
 * isMoonEventRunning still works after the info is cleared or the process restarts.
 * shouldShowPrompt limits a prompt to once per day through a second stored timestamp.
 */
package app.activity;

import com.melvivan.api.retrofit.model.MoonEventInfo;
import com.melvivan.application.ElnetroApp;

import app.pref.SharedPrefs;

public class MoonEventManager {
    private MoonEventInfo moonEventInfo;

    /**
     * -1 means no end time is known yet; loadEndTime then falls back to the stored preference,
     * which also defaults to -1.
     */
    private long endTime = -1;

    private void saveEndTime() {
        SharedPrefs.putLong(ElnetroApp.sAppContext, "riding_moon_end_time_key", endTime);
    }

    private static final class MoonEventManagerHolder {
        static final MoonEventManager INSTANCE = new MoonEventManager();
    }

    public static MoonEventManager getInstance() {
        return MoonEventManagerHolder.INSTANCE;
    }

    private MoonEventManager() {

    }

    private long loadEndTime() {
        if (endTime == -1){
            endTime = SharedPrefs.getLong(ElnetroApp.sAppContext, "riding_moon_end_time_key", -1L);
        }
        return endTime;
    }

    public MoonEventInfo getMoonEventInfo() {
        return moonEventInfo;
    }

    public boolean isEventActiveAt(long timestemp){
        // Only registered events (is_registered == 1) with non-null info can be active.
        if (moonEventInfo != null && moonEventInfo.getIs_registered() ==1) {
            MoonEventInfo.Info info = moonEventInfo.getInfo();
            if (info != null){
                long startTime = info.getStart_date();
                long endTime = info.getEnd_date();
                // The timestamp argument is in milliseconds and is compared in seconds against the
                // info dates. The start is inclusive and the end exclusive.
                long currentTime = timestemp / 1000;
                return  currentTime < endTime && currentTime >= startTime;
            }
        } else {
            return false;
        }
        return false;
    }

    public boolean shouldShowPrompt() {
        long preShowTime = SharedPrefs.getLong(ElnetroApp.sAppContext,"riding_moon_show_prompt_key",0L);
        long currentTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms. The first call ever (stored 0) or a call more than a day
        // after the last shown time stores the current time and returns true, so later calls
        // within that day return false.
        if (preShowTime == 0 || (currentTime - preShowTime )> 24*60*60*1000){
          //大于一天提示
            SharedPrefs.putLong(ElnetroApp.sAppContext,"riding_moon_show_prompt_key",currentTime);
            return true;
        }
        return false;
    }

    public void clear() {
        moonEventInfo = null;
    }
    public boolean isMoonEventRunning() {
        long endTime = loadEndTime();
        // The check uses only the persisted end time, so clear() does not stop it from reporting a
        // running event.
        if (endTime != -1 && System.currentTimeMillis() / 1000 < endTime) {
            return true;
        }
        return false;
    }

    public void setMoonEventInfo(MoonEventInfo event) {
        moonEventInfo = event;
        // The event and its info must be non-null here. The end date is cached and written to
        // prefs straight away.
        endTime = event.getInfo().getEnd_date();
        saveEndTime();
    }
}
