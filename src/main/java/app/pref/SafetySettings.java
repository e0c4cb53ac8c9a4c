package app.pref;

import android.content.Context;

import com.melvivan.application.ElnetroApp;

/**
 * Safety and privacy settings: whether the privacy agreement still has to be shown (true until
 * the user agrees), whether safety voice alerts (e.g. fence alerts) are on, and whether the SOS
 * background-location tip is still to be shown (once).
 */
public class SafetySettings {

    private static final String KEY_PRIVACY_AGREEMENT = "KEY_PRIVACY_AGREEMENT_ENABLED";
    private static final String KEY_SAFE_VOICE_ALERT = "KEY_SAFE_VOICE_ALERT";
    private static final String KEY_SOS_LOC_TIPS = "KEY_SOS_LOC_TIPS";

    private static volatile SafetySettings instance;

    private SafetySettings() {
    }

    public static SafetySettings getInstance() {
        if (instance == null) {
            synchronized (SafetySettings.class) {
                if (instance == null) {
                    instance = new SafetySettings();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        return ElnetroApp.appContext;
    }

    /**
     * @return true while the privacy agreement dialog has to be shown at start
     */
    public boolean isPrivacyAgreementEnabled() {
        return SharedPrefs.getBoolean(context(), KEY_PRIVACY_AGREEMENT, true);
    }

    public void setPrivacyAgreementEnabled(boolean enabled) {
        // Written at once: the app may be closed right after the user answers the dialog.
        SharedPrefs.commitBoolean(context(), KEY_PRIVACY_AGREEMENT, enabled);
    }

    public boolean isSafeVoiceAlert() {
        return SharedPrefs.getBoolean(context(), KEY_SAFE_VOICE_ALERT, false);
    }

    public void setSafeVoiceAlert(boolean on) {
        SharedPrefs.putBoolean(context(), KEY_SAFE_VOICE_ALERT, on);
    }

    public boolean isSosLocTips() {
        return SharedPrefs.getBoolean(context(), KEY_SOS_LOC_TIPS, true);
    }

    public void setSosLocTips(boolean show) {
        SharedPrefs.putBoolean(context(), KEY_SOS_LOC_TIPS, show);
    }
}
