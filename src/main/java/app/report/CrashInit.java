/*
 * Starts crash reporting only when the privacy-agreement setting returns false and the debug flag
 * is off; otherwise init does nothing.
 */
package app.report;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import app.pref.SafetySettings;
import app.config.AppFlags;

public class CrashInit {
    public static void init(Context context){
        if (!SafetySettings.getInstance().isPrivacyAgreementEnabled() && !AppFlags.debug) {
            // 问题数据上报Bugly
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        }

    }
}
