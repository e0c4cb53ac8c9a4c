/*
 * Holds an optional ActInfo and reports whether the current time falls inside its start and end
 * dates. When there is no info, or either date is not an all-digit string, the check returns
 * false; clear() drops the info.
 */
package app.activity;

import android.text.TextUtils;

import com.melvivan.api.retrofit.model.ActInfo;

public class ActivityEventManager {

    private ActInfo actInfo;

    private static final class ActivityEventManagerHolder {
        static final ActivityEventManager INSTANCE = new ActivityEventManager();
    }

    public static ActivityEventManager getInstance() {
        return ActivityEventManagerHolder.INSTANCE;
    }

    private ActivityEventManager() {

    }

    public boolean isActivityActive() {
        if (actInfo != null && TextUtils.isDigitsOnly(actInfo.start_date) && TextUtils.isDigitsOnly(actInfo.end_date)) {
            // Dates are read as seconds, and 8 hours (28800 s) are taken off each bound, so a
            // start_date of 100000 is compared as 71200.
            long startTime = Long.valueOf(actInfo.start_date) - (8 * 60 * 60);
            long endTime = Long.valueOf(actInfo.end_date) - (8 * 60 * 60);
            long currentTime = System.currentTimeMillis() / 1000;
            // Start is inclusive and end is exclusive, so currentTime equal to endTime already
            // counts as inactive.
            return currentTime >= startTime && currentTime < endTime;
        } else {
            return  false;
        }
    }

    public void clear() {
        actInfo = null;
    }
}
