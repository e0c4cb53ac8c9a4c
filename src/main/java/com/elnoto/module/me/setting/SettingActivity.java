/*
 * Settings screen that fills its rows from saved preferences and launch extras, then sends every
 * row tap through one onClick switch. initPage looks up the views, restores the temperature switch
 * and, in the custom build, reads the Strava sync state. initData relies on those views, so
 * initPage must run first; it fills the login type, unit icon, version, language and update dot,
 * then binds the listeners. Strava state lives in syncedStrava and stravaToken, re-read from a
 * stored flag after login results and auth broadcasts. The feedback row uses a separate listener
 * that drops taps coming within 500 ms of the last accepted one.
 */
package com.elnoto.module.me.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.common.net.UrlConstants;
import com.elnoto.application.AppConfig;
import com.elnoto.engine.user.StravaManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.html.WebViewActivity;
import com.elnoto.module.me.LoginActivity;
import com.elnoto.module.me.offlinemap.OfflineMapActivity;
import com.elnoto.module.thirdplatform.ThirdPlatformActivity;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.lang.ref.WeakReference;

import library.common.preferences.PreferenceUtils;
import library.common.utils.AppUtils;
import library.common.utils.LanguageUtils;
import library.common.utils.Logger;
import library.common.utils.MarketUtils;
import library.common.utils.NetworkUtils;

/**
 * Several fields are assigned in only one place: downloadUrl and appVersion come from the launch
 * intent, and stravaLayout and stravaStatusText are found only when AppConfig.isCustomVersion is
 * set.
 */
public class SettingActivity extends BaseActivity {
    private String downloadUrl;
    private long appVersion;
    private boolean temperatureOn;
    private TextView logoutButton;
    private TextView loginTypeText;
    private RelativeLayout stravaLayout;
    private TextView stravaStatusText;
    private ImageView stravaArrow;
    private ImageView updateRedDot;
    private RelativeLayout temperatureLayout;
    private ImageView temperatureSwitch;
    private LoadingDialogFragment loadingDialog;
    /**
     * Set by initSyncStravaState and read by the receiver and onClick, so the Strava row can pick
     * between authorizing and syncing.
     */
    boolean syncedStrava;
    String stravaToken;

    Logger logger = new Logger("SettingActivity");
    private boolean measureMile;
    /**
     * Created once per activity and registered only when Strava auth starts; onDestroy unregisters
     * it.
     */
    private final SafeBroadcastReceiver authReceiver = new AuthBroadcastReceiver(this);

    /**
     * Holds the activity through a WeakReference, so a pending registration does not keep a
     * destroyed screen in memory.
     */
    private static class AuthBroadcastReceiver extends SafeBroadcastReceiver {
        private WeakReference<SettingActivity> atWeakReference;

        AuthBroadcastReceiver(SettingActivity atv) {
            super();
            atWeakReference = new WeakReference<>(atv);
        }

        @Override
        public void onReceiveUnDestroy(Context context, Intent intent) {
            SettingActivity at = atWeakReference.get();
            // The broadcast can arrive after the screen is gone; a collected or destroyed activity
            // is ignored rather than touched.
            if (at == null || at.isDestroyed)
                return;

            String action = intent.getAction();
            // Both login-success and delete-success are accepted here, although startStravaAuth
            // registers the filter for the login action only.
            if (!TextUtils.isEmpty(action) && ("com.smartriding.AUTH_LOGIN_SUCCESS_ACTION".equals(action)
                    || "com.smartriding.AUTH_DELETE_SUCCESS_ACTION".equals(action))) {
                // Re-reads the stored flag before relabeling, because the flag is where the auth
                // flow leaves its result.
                at.initSyncStravaState();
                at.updateStravaLabel(at.syncedStrava);
            }
        }

        @Override
        protected Context getContext() {
            SettingActivity at = atWeakReference.get();
            // Hands out the application context, not the activity, so registration does not hold
            // the activity itself.
            return at == null ? null : at.getApplicationContext();
        }
    }

    private RelativeLayout languageLayout;
    private RelativeLayout unitLayout;
    private RelativeLayout offlineMapLayout;

    private RelativeLayout httpTestLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout privacyLayout;
    private RelativeLayout termsLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout rateLayout;

    private TextView languageText;

    private ImageView unitImage;
    private TextView versionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        ImageView back_view = findViewOf(R.id.back_view_layout);
        back_view.setOnClickListener(this);
        back_view.setImageResource(R.drawable.ic_back_white);

        TextView back_title_view = findViewOf(R.id.back_title_view_text);
        back_title_view.setText(getString(R.string.setting));
    }

    @Override
    protected void initData() {
        // An empty name means the stored login type was unknown or missing, and the label keeps
        // its layout text.
        String loginTypeName = getLoginTypeName();
        if(!TextUtils.isEmpty(loginTypeName)) {
            loginTypeText.setText(loginTypeName);
        }
        readIntentExtras();
        updateUnitImage();
        showVersion();
        updateLanguageText();
        bindClickListeners();
        // The update dot needs both a download URL and a non-zero version in the extras; with
        // either missing it stays hidden.
        if (!TextUtils.isEmpty(downloadUrl) && appVersion != 0) {
            updateRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used when the Strava row sends a logged-out user to
        // LoginActivity. After a successful login, the Strava label and the logout button are
        // refreshed.
        if (1000 == requestCode && Activity.RESULT_OK == resultCode) {
            initSyncStravaState();
            updateStravaLabel(syncedStrava);
            updateLoginVisibility();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view_layout:
                this.onBackPressed();
                break;
            case R.id.language_layout:
                Intent lanIntent = new Intent(this, LanguageActivity.class);
                launchIntent(lanIntent);
                break;
            case R.id.unit_layout:
                toggleMeasureUnit();
                break;
            case R.id.offline_map_layout:
                Intent offlineIntent = new Intent(this, OfflineMapActivity.class);
                launchIntent(offlineIntent);
                break;
            case R.id.http_test_layout:
                // The HTTP test screen opens only in debug builds; otherwise the tap does nothing.
                if (Logger.DEBUG) {
                    Intent httpIntent = new Intent(getApplicationContext(), HttpTestActivity.class);
                    launchIntent(httpIntent);
                }
                break;
            case R.id.help_layout:
                // Help, terms, privacy, update and rate all check connectivity first and show the
                // same no-network toast when offline.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent helpIntent = new Intent(getApplicationContext(), HelpFeedbackActivity.class);
                    launchIntent(helpIntent);
                } else {
                    showToast(getString(R.string.no_network_connected));
                }
                break;
            case R.id.terms_layout:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent termsIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                    termsIntent.putExtra("url", UrlConstants.TERMS_OF_USE_URL);
                    launchIntent(termsIntent);
                } else {
                    showToast(getString(R.string.no_network_connected));
                }
                break;
            case R.id.privacy_layout:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent privacyIntent = new Intent(this, WebViewActivity.class);
                    privacyIntent.putExtra("url", UrlConstants.PRIVACY_POLICY_URL);
                    launchIntent(privacyIntent);
                } else {
                    showToast(getString(R.string.no_network_connected));
                }
                break;
            case R.id.update:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    Intent updateIntent = new Intent(getApplicationContext(), AppVersionUpdateActivity.class);
                    // The URL is passed on only under the same condition that shows the red dot,
                    // so the update screen gets a link only when one was offered.
                    if (!TextUtils.isEmpty(downloadUrl) && appVersion != 0) {
                        updateIntent.putExtra("key_app_download_url", downloadUrl);
                    }
                    launchIntent(updateIntent);
                } else {
                    showToast(getString(R.string.no_network_connected));
                }
                break;
            case R.id.rate:
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    MarketUtils.openAppMarket(this);
                } else {
                    showToast(getString(R.string.no_network_connected));
                }
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.strava_ctrl_layout:
                // A logged-in user without a valid sync flag starts authorization. One already
                // synced triggers a sync with the stored token.
                if (UserManager.getInstance().isLogin()) {
                    if (!syncedStrava)
                        startStravaAuth();
                    else
                        syncStrava();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    launchIntentForResult(intent, 1000);
                }
                break;
            case R.id.temperature_layout:
                // Selection shows the on state of the switch. The flag is flipped and saved under
                // "TEMPERATURE", the key updateTemperatureState reads on the next launch.
                if (temperatureOn) {
                    temperatureSwitch.setSelected(false);
                } else {
                    temperatureSwitch.setSelected(true);
                }
                temperatureOn = !temperatureOn;
                PreferenceUtils.putBoolean(getApplicationContext(), "TEMPERATURE", temperatureOn);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog, stops and releases the Strava manager, and unregisters
        // the auth receiver.
        dismissLoadingDialog();
        StravaManager.getInstance().cancel();
        StravaManager.getInstance().release();
        authReceiver.unregisterBroadcastReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a language picked in LanguageActivity shows up when the user
        // comes back.
        updateLanguageText();
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        languageLayout = findViewOf(R.id.language_layout);
        languageText = findViewOf(R.id.language_text);
        unitLayout = findViewOf(R.id.unit_layout);
        unitImage = findViewOf(R.id.unit_image);
        offlineMapLayout = findViewOf(R.id.offline_map_layout);
        httpTestLayout = findViewOf(R.id.http_test_layout);
        helpLayout = findViewOf(R.id.help_layout);
        privacyLayout = findViewOf(R.id.privacy_layout);
        termsLayout = findViewOf(R.id.terms_layout);
        updateLayout = findViewOf(R.id.update);
        versionText = findViewOf(R.id.version_text);
        rateLayout = findViewOf(R.id.rate);
        logoutButton = findViewOf(R.id.logout);
        updateLoginVisibility();

        // These two rows are always hidden here. The rate row still gets a click listener in
        // bindClickListeners.
        findViewOf(R.id.rr_14).setVisibility(View.GONE);

        rateLayout.setVisibility(View.GONE);
        updateRedDot = findViewOf(R.id.iv_red_dot);
        loginTypeText = findViewOf(R.id.login_type_text);
        stravaArrow = findViewOf(R.id.strava_arrow);
        temperatureLayout = findViewOf(R.id.temperature_layout);
        temperatureSwitch = findViewOf(R.id.temperature_switch);
        RelativeLayout feedbackLayout = findViewOf(R.id.feedback_layout);
        feedbackLayout.setVisibility(View.VISIBLE);
        // The feedback row gets its own debounced listener instead of this activity's onClick.
        feedbackLayout.setOnClickListener(new LayoutClickListener(this));
        // In the custom build the offline map and Strava rows are hidden, but the Strava views are
        // still found and given their initial state.
        if (AppConfig.isCustomVersion) {
            offlineMapLayout.setVisibility(View.GONE);
            stravaLayout = findViewOf(R.id.strava_ctrl_layout);
            stravaLayout.setVisibility(View.GONE);
            stravaStatusText = findViewOf(R.id.strava_status_txt);
            if (UserManager.getInstance().isLogin()) {
                initSyncStravaState();
                if (syncedStrava)
                    updateStravaLabel(true);
            }
        }

        updateTemperatureState();
    }

    private void updateTemperatureState() {
        // Defaults to off; only the on state is pushed to the switch, because an unselected switch
        // already looks off.
        temperatureOn = PreferenceUtils.getBoolean(getApplicationContext(), "TEMPERATURE", false);
        if (temperatureOn) {
            temperatureSwitch.setSelected(true);
        }
    }

    private void updateLoginVisibility() {
        if (UserManager.getInstance().isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * At most one loading dialog exists at a time. A second call while one is held does nothing
     * until dismissLoadingDialog clears the field.
     */
    final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(null);
            loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
        }
    }

    private void toggleMeasureUnit() {
        // Inverts the value updateUnitImage loaded from preferences, so the toggle flips the saved
        // unit. The result is stored under "keyMeasureUnitMile" for the next launch.
        measureMile = !measureMile;
        if (measureMile) {
            unitImage.setImageResource(R.drawable.ic_light_on);
        } else {
            unitImage.setImageResource(R.drawable.ic_light_off);
        }
        PreferenceUtils.putBoolean(getApplicationContext(), "keyMeasureUnitMile", measureMile);
    }

    private void syncStrava() {
        // Without a stored token nothing happens and no loading dialog appears.
        if (!TextUtils.isEmpty(stravaToken)) {
            showLoadingDialog();
            StravaManager.getInstance().syncWithToken(stravaToken, new StravaSyncCallback(this));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            downloadUrl = intent.getStringExtra("key_app_download_url");
            // A missing version extra reads as 0, which keeps the update dot hidden.
            appVersion = intent.getLongExtra("key_app_version", 0);
        }
    }

    private void updateLanguageText() {
        String language = LanguageUtils.getLanguage(getApplicationContext());
        // "cn" matches in any case, but "zh" only in lower case. Any code not listed falls back to
        // English.
        if ("cn".equalsIgnoreCase(language) || "zh".equals(language)) {
            languageText.setText(R.string.language_cn);
        } else if ("tw".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_zh_tw);
        } else if ("it".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_lt);
        } else if ("ge".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_ge);
        } else if ("ru".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_ru);
        } else if ("ko".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_ko);
        } else if ("es".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_sp);
        } else if ("fr".equalsIgnoreCase(language)) {
            languageText.setText(R.string.language_fr);
        } else {
            languageText.setText(R.string.language_en);
        }
    }

    private void updateUnitImage() {
        measureMile = PreferenceUtils.getBoolean(getApplicationContext(), "keyMeasureUnitMile", false);
        if (measureMile) {
            unitImage.setImageResource(R.drawable.ic_light_on);
        } else {
            unitImage.setImageResource(R.drawable.ic_light_off);
        }
    }

    private void showVersion() {
        try {
            String mSystemVersion = AppUtils.getVersionName(getApplicationContext());
            // Adds a "v" prefix, so "2.3.1" becomes "v2.3.1". If the package lookup fails, the
            // version text keeps its layout value.
            mSystemVersion = "v" + mSystemVersion;
            versionText.setText(mSystemVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void bindClickListeners() {
        languageLayout.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        offlineMapLayout.setOnClickListener(this);
        httpTestLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        temperatureLayout.setOnClickListener(this);
        // stravaLayout is null outside the custom build, so the check keeps binding from failing
        // there.
        if (stravaLayout != null) {
            stravaLayout.setOnClickListener(this);
        }
    }


    private String getLoginTypeName() {
        // Codes 2 to 9 map to platform names. Any other value, including the default -1 when
        // nothing was stored, returns an empty string.
        int loginType = PreferenceUtils.getInt(getApplicationContext(), "LOGIN_TYPE", -1);
        String text = "";
        switch (loginType) {
            case 2:
                text = getString(R.string.text_webo);
                break;
            case 3:
                text = getString(R.string.text_twitter);
                break;
            case 4:
                text = getString(R.string.text_line);
                break;
            case 5:
                text = getString(R.string.text_elnetro_account);
                break;
            case 6:
                text = getString(R.string.text_strava);
                break;
            case 7:
                text = getString(R.string.text_facebook);
                break;
            case 8:
                text = getString(R.string.text_wechat);
                break;
            case 9:
                text = getString(R.string.text_google_account);
                break;
            default:
                break;
        }
        return text;
    }

    final void initSyncStravaState() {
        // The flag holds fields joined by "&": token, status, user id. For "abc&1&42" with current
        // user "42", stravaToken becomes "abc" and syncedStrava becomes true.
        String flag = PreferenceUtils.getString(getApplicationContext(), "KEY_SYNC_STRAVA_FLAG", "");
        // An empty flag, or one with fewer than three fields, leaves syncedStrava and stravaToken
        // as they were.
        if (!TextUtils.isEmpty(flag)) {
            logger.debug("initSyncStravaState ==" + flag);
            String[] arr = flag.split("&");
            if (arr.length >= 3) {
                String tk = arr[1];
                String uid = arr[2];
                // The sync counts only when the status field is "1" and the flag belongs to the
                // current user. A flag saved under another account reads as not synced.
                if ("1".equals(tk) && UserManager.getInstance().getUserId().equals(uid)) {
                    stravaToken = arr[0];
                    syncedStrava = true;
                } else {
                    syncedStrava = false;
                    logger.debug("11111111111");
                }
            } else {
                logger.debug("33333");
            }
        }
    }

    private void startStravaAuth() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.smartriding.AUTH_LOGIN_SUCCESS_ACTION");
        // The receiver is registered just before auth launches, so the login-success broadcast
        // from ThirdPlatformActivity is caught and the label updates.
        authReceiver.registerBroadcastReceiver(this, intentFilter);
        Intent intent = new Intent(getApplicationContext(), ThirdPlatformActivity.class);
        intent.setAction("login_auth");
        intent.putExtra("SHARE_TYPE", ShareAuthPlatformType.Strava.getValue());
        startActivity(intent);
    }

    private void showLogoutDialog() {
        CommAlertDialog commAlertDialog = CommAlertDialog.newInstance(null);
        commAlertDialog.setMessage(getString(R.string.signout));
        // The dialog is passed to the listener along with the activity.
        commAlertDialog.setDialogListener(new LogoutCallback(this, commAlertDialog));
        commAlertDialog.show(getSupportFragmentManager(), "CommAlertDialog");
    }

    final void dismissLoadingDialog() {
        // Clearing the field after dismissal is what lets showLoadingDialog create a new dialog
        // next time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Synced shows the complete text and hides the arrow. Not synced shows the prompt text and
     * shows the arrow.
     */
    private void updateStravaLabel(boolean syncedStrava) {
        if (syncedStrava) {
            stravaStatusText.setText(getString(R.string.complete));
            stravaArrow.setVisibility(View.INVISIBLE);
        } else {
            stravaStatusText.setText(getString(R.string.strava_status_0));
            stravaArrow.setVisibility(View.VISIBLE);
        }
    }

    //解决快速点击两次的问题，连续两次的时间间隔在500ms内时，屏蔽后一次点击
    class LayoutClickListener implements View.OnClickListener {
        /**
         * The click timestamp lives on the activity, not on this listener, so anything sharing
         * that activity field counts toward the 500 ms window.
         */
        private BaseActivity mBaseActivity;

        LayoutClickListener(BaseActivity baseActivity) {
            mBaseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {
            long now = System.currentTimeMillis();
            // Only accepted taps move the timestamp. With the last accepted tap at 1000 ms, a tap
            // at 1400 is dropped (400 ≤ 500) and one at 1501 goes through and becomes the new
            // mark.
            if (now - mBaseActivity.lastOnClickTime <= 500) {
                return;
            }
            mBaseActivity.lastOnClickTime = now;
            switch (v.getId()) {
                case R.id.feedback_layout:
                    // Feedback opens only in debug builds; in release builds the tap is swallowed
                    // after the debounce check.
                    if (Logger.DEBUG) {
                        Intent httpIntent = new Intent(getApplicationContext(), FeedbackActivity.class);
                        launchIntent(httpIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
