/*
 * Builds the settings screen: initView finds the rows and hides or shows them according to the
 * brand and sync flags and the login state, initData fills texts from preferences and the launch
 * intent and wires the click listener, and a single onClick dispatches each row by view id. Unit,
 * temperature and login-type preferences are read at start, and the unit and temperature ones are
 * written back on each toggle. Linking the sync account runs through a broadcast: startStravaAuth
 * registers authReceiver and opens the third-party login screen, and the receiver then starts or
 * refreshes the sync through StravaSync while a shared loading dialog is shown. The fields
 * stravaSyncId, stravaSynced and loadingDialog are shared by these callbacks, and onDestroy
 * releases the receiver, the StravaSync listeners and the dialog.
 */
package com.melvivan.module.me.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.push.PushManager;

import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.collectedInfo.CollectedInfoActivity;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.me.VoiceFeedbackActivity;
import com.melvivan.module.me.offlinemap.OfflineMapActivity;
import com.melvivan.module.me.setting.account.AccountManagerActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import app.config.ApiUrls;

import app.user.ImSessionManager;
import app.user.StravaSync;
import app.user.UserProfile;

import app.pref.SharedPrefs;

import app.util3.AppStoreUtils;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.SafeClickListener;

import app.config.AppFlags;

import sms.util.SmsHelper;

public class SettingActivity extends BaseActivity {
    /**
     * Tag for the debug lines written by the sync callbacks and by the stored-state loader.
     */
    private final Logger2 logger = new Logger2("SettingActivity");
    //版本号
    private long appVersion;
    //下载链接
    private String downloadUrl;
    //当前登录用户对应的要同步的strava账户id
    private String stravaSyncId;
    //单位  默认公里
    private boolean isMileUnit;
    /**
     * True when the stored sync record is active for the logged-in user; loadStravaSyncState and
     * the sync callbacks set it, and it decides whether tapping the sync row starts authorization
     * or cancels the sync.
     */
    private boolean stravaSynced;
    /**
     * Read from the launch extra in initView; when true, initData opens authorization at once and
     * a successful new sync closes this screen.
     */
    private boolean needUpdateStravaAuth;
    /**
     * Starts true and is only read in authReceiver, where it must be false for the token-refresh
     * branch to run.
     */
    private boolean syncEnabled = true;
    /**
     * Mirrors the TEMPERATURE preference; loaded in initTemperatureToggle and flipped on each tap
     * of the temperature row.
     */
    private boolean temperatureEnabled;
    //语言
    private RelativeLayout languageLayout;
    private TextView languageText;
    //关联平台
    private RelativeLayout relevanceLayout;
    //计量单位
    private RelativeLayout measureLayout;
    private ImageView measureArrow;
    //离线地图
    private RelativeLayout offlineMapLayout;
    //打分
    private RelativeLayout gradeLayout;
    //建议反馈
    private RelativeLayout feedbackLayout;
    //推荐好友
    private RelativeLayout recommendLayout;
    //常见问题
    private RelativeLayout faqLayout;
    //语音通知
    private RelativeLayout voiceLayout;
    //分享数据
    private RelativeLayout shareInfoLayout;
    //关于
    private RelativeLayout aboutLayout;
    //检测新版本
    private RelativeLayout checkUpdateLayout;
    //收集信息
    private RelativeLayout collectedInfoLayout;
    //版本号文字
    private TextView versionText;
    //退登
    private TextView exitText;
    //是否同步
    private RelativeLayout syncStravaLayout;
    //同步图标
    private ImageView syncStravaIcon;
    //同步文字
    private TextView syncStravaText;
    //新版本小图标
    private ImageView newVersionIcon;
    //登陆方式
    private TextView loginTypeText;
    //加载loading
    private LoadingDialogFragment loadingDialog;
    //通知
    private RelativeLayout notificationLayout;
    private RelativeLayout temperatureLayout;
    private ImageView temperatureIv;

    /**
     * Passes the flag under the same extra key that initView reads back, so the two key strings
     * must stay identical.
     */
    public static void launch(Context context, boolean needUpdateStravaAuth) {
        Intent starter = new Intent(context, SettingActivity.class);
        starter.putExtra("need_update_strava_auth", needUpdateStravaAuth);
        context.startActivity(starter);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initBar() {
        // The back arrow uses the activity itself as listener, so its tap arrives in onClick under
        // top_bar_left_iv.
        ImageView leftImage = customFindViewById(R.id.top_bar_left_iv);
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.left_back_icon);
        TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.setting));
    }

    @Override
    protected void initData() {
        // Relies on the views found in initView, since it writes into loginTypeText, measureArrow,
        // versionText and languageText; an empty login-type name leaves the layout's own text in
        // place.
        String loginTypeName = getLoginTypeName();
        if (!TextUtils.isEmpty(loginTypeName)) {
            loginTypeText.setText(loginTypeName);
        }
        readDownloadInfo();
        initMeasureUnit();
        showVersionName();
        //更新语言
        updateLanguageText();
        initEvent();
        //判断是否有新版本
        if (!TextUtils.isEmpty(downloadUrl) && appVersion != 0) {
            newVersionIcon.setVisibility(View.VISIBLE);
        }

        //进入授权
        if (needUpdateStravaAuth) {
            // needUpdateStravaAuth has to be read from the intent in initView before this point,
            // otherwise it is still false and authorization is not opened.
            startStravaAuth();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // With no intent the flag keeps its default false.
        Intent receivedIntent = getIntent();
        if (receivedIntent != null) {
            //是否需要更新strava授权
            needUpdateStravaAuth = receivedIntent.getBooleanExtra("need_update_strava_auth", false);
        }
        isTriggerExitAnim = true;
        //语言
        languageLayout = customFindViewById(R.id.setting_language_rl);
        languageText = customFindViewById(R.id.lang_tv);
        //分享数据
        shareInfoLayout = customFindViewById(R.id.setting_share_info_rl);
        //计量单位
        measureLayout = customFindViewById(R.id.setting_measure_rl);
        measureArrow = customFindViewById(R.id.measure_arrow_iv);
        //离线地图
        offlineMapLayout = customFindViewById(R.id.setting_offline_map_rl);
        //关联平台
        relevanceLayout = customFindViewById(R.id.setting_relevance_rl);
        //建议反馈
        feedbackLayout = customFindViewById(R.id.setting_feedback_rl);
        //常见问题
        faqLayout = customFindViewById(R.id.setting_fq_rl);
        //版本号相关
        aboutLayout = customFindViewById(R.id.setting_about_elnetro_rl);
        checkUpdateLayout = customFindViewById(R.id.setting_check_update_rl);
        //收集信息
        collectedInfoLayout = customFindViewById(R.id.setting_collected_info_rl);
        versionText = customFindViewById(R.id.check_update_tv);
        //打分与退出账号
        gradeLayout = customFindViewById(R.id.setting_grade_rl);
        exitText = customFindViewById(R.id.act_setting_exit_tv);
        //是否显示退出
        updateExitVisibility();
        //隐藏一条分割线
        View splitLine = customFindViewById(R.id.setting_about_split_line);
        // The about split line and the rating row are hidden here, although initEvent still
        // attaches the click listener to the rating row.
        splitLine.setVisibility(View.GONE);
        gradeLayout.setVisibility(View.GONE);
        //小红点
        newVersionIcon = customFindViewById(R.id.item_new_version_iv);
        //登陆类型
        loginTypeText = customFindViewById(R.id.login_type_tv);
        //同步strava控件显隐
        syncStravaIcon = customFindViewById(R.id.offline_sync_strava_iv);
        //温度切换
        temperatureLayout = customFindViewById(R.id.setting_temperature_rl);
        temperatureIv = customFindViewById(R.id.temperature_iv);
        //隐私政策
        RelativeLayout privacyPolicyLayout = customFindViewById(R.id.setting_privacy_policy_rl);
        privacyPolicyLayout.setVisibility(View.VISIBLE);
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time; without a connection only a toast is shown
                // and no page opens.
                boolean isConnected = NetworkUtils.isNetworkConnected(getApplicationContext());
                if (isConnected) {
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    String privacyPolicyUrl;
                    // The policy page is chosen by the brand flag and by whether the device
                    // language is Chinese; both branches set the same WebView start extra.
                    if (AppFlags.alternateBrand) {
                        privacyPolicyUrl = DeviceUtils.isChinese(SettingActivity.this)
                                ? "https://resources.acme.example/html/helmet_privacy_policy_cn.html"
                                : "https://resources.acme.example/html/helmet_privacy_policy_en.html";
                        intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                    } else {
                        privacyPolicyUrl = DeviceUtils.isChinese(SettingActivity.this)
                                ? "https://resources.acme.example/app/Privacy_policy/riding_cn.html"
                                : "https://resources.acme.example/html/introduction.html";
                        intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                    }
                    intent.putExtra("url", privacyPolicyUrl);
                    startActivityWithAnim(intent);
                } else {
                    toast(getString(R.string.net_is_not_open));
                }
            }
        });
        // With sync enabled, the share, collected-info and offline-map rows are hidden and the
        // sync row is shown; syncStravaLayout and syncStravaText are assigned only inside this
        // branch, which is why initEvent null-checks syncStravaLayout.
        if (AppFlags.stravaEnabled) {
            //隐藏分享数据
            shareInfoLayout.setVisibility(View.GONE);
            //隐藏收集信息
            collectedInfoLayout.setVisibility(View.GONE);
            //隐藏离线地图
            offlineMapLayout.setVisibility(View.GONE);
            //同步strava
            syncStravaLayout = customFindViewById(R.id.setting_sync_record_strava_rl);
            syncStravaLayout.setVisibility(View.VISIBLE);
            syncStravaText = customFindViewById(R.id.sync_strava_tv);
            // Sync state is loaded only for a logged-in user, and the connected look is applied
            // only when the stored record belongs to that user.
            if (UserProfile.getInstance().isLoggedIn()) {
                loadStravaSyncState();
                if (stravaSynced) {
                    updateStravaConnectionView(true);
                }
            }
        }

        //推荐好友
        recommendLayout = customFindViewById(R.id.setting_recommend_rl);

        voiceLayout = customFindViewById(R.id.setting_voice_rl);
        notificationLayout = customFindViewById(R.id.setting_notification_rl);
        // The alternate brand has no notification row.
        if (AppFlags.alternateBrand) {
            notificationLayout.setVisibility(View.GONE);
        }

        // Must follow the lookup of temperatureIv, because the toggle writes its selected state.
        initTemperatureToggle();
        // The cancel-account row is hidden for a logged-out user, yet its handler still checks
        // login, sending a logged-out tap to login and a logged-in one to account management.
        if (!UserProfile.getInstance().isLoggedIn()) {
            findViewById(R.id.setting_cancel_account_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.setting_cancel_account_rl).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View view) {
                if (!UserProfile.getInstance().isLoggedIn()) {
                    LoginActivity.start(SettingActivity.this);
                } else {
                    AccountManagerActivity.start(SettingActivity.this);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one the sync row uses to send a logged-out user to login; on
        // success the sync state, the sync row and the logout text are refreshed for the newly
        // logged-in user.
        if (1000 == requestCode && RESULT_OK == resultCode) {
            //登陆进设置界面
            loadStravaSyncState();
            updateStravaConnectionView(stravaSynced);
            updateExitVisibility();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // One listener serves the back arrow and every row registered in initEvent; an id without
        // a branch here does nothing.
        int viewId = view.getId();
        if (viewId == R.id.top_bar_left_iv) {
            onBackPressed();
        } else if (viewId == R.id.setting_language_rl) {
            //语言更换
            Intent intent = new Intent(this, LanguageActivity.class);
            startActivityWithAnim(intent);

        } else if (viewId == R.id.setting_share_info_rl) {
            Intent intentInfo = new Intent(getApplicationContext(), WebViewActivity.class);
            intentInfo.putExtra("url", "https://resources.acme.example/html/sdk_info.html");
            intentInfo.putExtra("KEY_START_FROM_WEB_VIEW", true);
            startActivity(intentInfo);
        }  else if (viewId == R.id.setting_measure_rl) {
            // Flips km and mile in place and stores the choice at once.
            toggleMeasureUnit();
        } else if (viewId == R.id.setting_offline_map_rl) {
            Intent intent = new Intent(this, OfflineMapActivity.class);
            startActivityWithAnim(intent);
        } else if (viewId == R.id.setting_relevance_rl) {
            //平台关联
            if (!UserProfile.getInstance().isLoggedIn()) {
                LoginActivity.start(this);
            } else {
                Intent relevanceIntent = new Intent(this, BindAccountActivity.class);
                startActivityWithAnim(relevanceIntent);
            }

        } else if (viewId == R.id.setting_feedback_rl) {
            //建议反馈
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                Intent fbIntent = new Intent(getApplicationContext(), HelpFeedbackActivity.class);
                startActivityWithAnim(fbIntent);
            } else {
                toast(getString(R.string.net_is_not_open));
            }

        } else if (viewId == R.id.setting_about_elnetro_rl) {
            //关于
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                Intent webIntent = new Intent(getApplicationContext(), WebViewActivity.class);
                if (AppFlags.alternateBrand) {
                    webIntent.putExtra("url", ApiUrls.siteIndexSmartUrl);
                } else {
                    webIntent.putExtra("url", ApiUrls.siteIndexUrl);
                }
                startActivityWithAnim(webIntent);
            } else {
                toast(getString(R.string.net_is_not_open));
            }

        } else if (viewId == R.id.setting_check_update_rl) {
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                //检测更新 去下载
                Intent intentDown = new Intent(getApplicationContext(), AppVersionUpdateActivity.class);
                // The download URL is forwarded only under the same condition that shows the
                // new-version dot; otherwise the update screen opens without it.
                if (!TextUtils.isEmpty(downloadUrl) && appVersion != 0) {
                    intentDown.putExtra("key_app_download_url", downloadUrl);
                }
                startActivityWithAnim(intentDown);
            } else {
                toast(getString(R.string.net_is_not_open));
            }

        } else if (viewId == R.id.setting_collected_info_rl) {
            //收集信息
            Intent collectIntent = new Intent(this, CollectedInfoActivity.class);
            startActivity(collectIntent);
        } else if (viewId == R.id.setting_grade_rl) {
            //打分
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                AppStoreUtils.openAppMarket(this);
            } else {
                toast(getString(R.string.net_is_not_open));
            }
        } else if (viewId == R.id.act_setting_exit_tv) {
            //退出登录
            logout();
        } else if (viewId == R.id.setting_fq_rl) {
            //常见问题
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                Intent fqIntent = new Intent(this, WebViewActivity.class);
                fqIntent.putExtra("url", ApiUrls.helpIndexUrl);
                startActivityWithAnim(fqIntent);
            } else {
                toast(getString(R.string.net_is_not_open));
            }
        } else if (viewId == R.id.setting_sync_record_strava_rl) {
            //同步strava数据
            if (UserProfile.getInstance().isLoggedIn()) {
                //sync strava
                if (!stravaSynced) {
                    startStravaAuth();
                } else {
                    cancelStravaSync();
                }
            } else {
                //登陆去
                Intent toLogin = new Intent(this, LoginActivity.class);
                startActivityForResultWithAnim(toLogin, 1000);
            }
        } else if (viewId == R.id.setting_temperature_rl) {
            //温度切换
            if (temperatureEnabled) {
                temperatureIv.setSelected(false);
            } else {
                temperatureIv.setSelected(true);
            }
            temperatureEnabled = !temperatureEnabled;
            SharedPrefs.putBoolean(getApplicationContext(), "TEMPERATURE", temperatureEnabled);
        } else if (viewId == R.id.setting_recommend_rl) {

            Intent recommendIntent = new Intent(this, RecommendActivity.class);
            startActivity(recommendIntent);

        } else if (viewId == R.id.setting_voice_rl) {

            Intent voiceIntent = new Intent(this, VoiceFeedbackActivity.class);
            startActivity(voiceIntent);

        } else if (viewId == R.id.setting_notification_rl) {

            if (UserProfile.getInstance().isLoggedIn()) {
                // The network toast is shown only when the device is offline and no push items are
                // held; either a connection or held items is enough to open the notification
                // screen.
                if (!NetworkStatus.getInstance().isConnected() && !PushManager.getInstance().hasPushItems()) {
                    toast(getString(R.string.net_is_not_open));
                } else {
                    Intent notificationIntent = new Intent(this, NotificationActivity.class);
                    startActivity(notificationIntent);
                }
            } else {
                LoginActivity.start(this);
            }
        }
    }

    /**
     * Flips the unit, swaps the icon and saves it under the same key that initMeasureUnit reads;
     * for example kilometres (false) becomes miles (true).
     */
    private void toggleMeasureUnit() {
        isMileUnit = !isMileUnit;
        if (isMileUnit) {
            measureArrow.setImageResource(R.drawable.me_setting_mile);
        } else {
            measureArrow.setImageResource(R.drawable.me_setting_km);
        }
        //save preference
        SharedPrefs.putBoolean(getApplicationContext(), "keyMeasureUnitMile", isMileUnit);
    }

    /**
     * 退出登陆
     */
    private void logout() {
        // Asks for confirmation first; only the positive button ends the IM session and closes
        // this screen, while the negative button just dismisses the dialog.
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.logout_hint));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                ImSessionManager.getInstance().logout();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "CommAlertDialog");
    }

    /**
     * 取消同步
     */
    private void cancelStravaSync() {
        // Without a stored sync id nothing happens; on success the stored state is reloaded and
        // the row shows disconnected, and on error only the loading dialog is closed.
        if (!TextUtils.isEmpty(stravaSyncId)) {
            showLoadingDialog();
            StravaSync.getInstance().cancelSync(stravaSyncId, new StravaSync.SyncListener() {
                @Override
                public void onSuccess() {
                    logger.log("cancelSyn success");
                    // Callbacks from the StravaSync singleton return early when isFinished is set,
                    // so they leave views and the dialog alone.
                    if (isFinished) return;
                    dismissLoadingDialog();
                    loadStravaSyncState();
                    updateStravaConnectionView(false);
                }

                @Override
                public void onError() {
                    if (isFinished) return;
                    logger.log("cancelSyn fail");
                    dismissLoadingDialog();
                }
            });
        }
    }

    private void readDownloadInfo() {
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras leave downloadUrl null and appVersion 0, which hides the new-version
            // dot and keeps the URL out of the update intent.
            downloadUrl = intent.getStringExtra("key_app_download_url");
            appVersion = intent.getLongExtra("key_app_version", 0L);
        }
    }

    /**
     * 显示版本号
     */
    private void showVersionName() {
        String versionName;
        try {
            // If the package lookup throws, the version label keeps its layout text and only the
            // stack trace is printed.
            versionName = "v" + AppUtils.getVersionName(getApplicationContext());
            versionText.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateLanguageText() {
        // Maps the stored language code to a label; "zh" is matched case-sensitively while the
        // other codes ignore case, and any unlisted code falls back to English; onResume calls
        // this again.
        String currLang = DeviceUtils.getLanguage(getApplicationContext());
        if ("cn".equalsIgnoreCase(currLang) || "zh".equals(currLang)) {
            languageText.setText(R.string.zh_lang);
        } else if ("tw".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.zh_hant);
        } else if ("it".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.ita);
        } else if ("ge".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.de);
        } else if ("ru".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.ru);
        } else if ("ko".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.ko);
        } else if ("es".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.es);
        } else if ("fr".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.fr);
        } else if ("jp".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.japanese);
        } else if ("nl".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.nl);
        } else if ("pl".equalsIgnoreCase(currLang)) {
            languageText.setText(R.string.polski);
        } else {
            languageText.setText(R.string.english);
        }
    }

    private void initMeasureUnit() {
        //init
        isMileUnit = SharedPrefs.getBoolean(getApplicationContext(), "keyMeasureUnitMile", false);
        if (isMileUnit) {
            measureArrow.setImageResource(R.drawable.me_setting_mile);
        } else {
            measureArrow.setImageResource(R.drawable.me_setting_km);
        }
    }

    /**
     * Handles the login-success broadcast sent after the third-party login; its extras carry the
     * access token, a refresh token and an expiry, and the expiry is read but not used.
     */
    private final SafeBroadcastReceiver authReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns when isFinished is set, so a late broadcast does not open dialogs.
            if (isFinished) return;
            if ("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION".equals(intent.getAction())) {
                final String accessToken = intent.getStringExtra("AUTH_TOKEN_KEY");
                String refreshToken = intent.getStringExtra("refresh_token");
                String expiresAt = intent.getStringExtra("expires_at");
                logger.log("stravaUserToken received");
                // The refresh branch needs a stored sync id, an active sync and syncEnabled false;
                // otherwise a new automatic sync is started with the received tokens.
                if (!TextUtils.isEmpty(stravaSyncId) && stravaSynced && !syncEnabled) {
                    //判断token是否过期
                    if (!stravaSyncId.equals(accessToken)) {
                        logger.log("当前用户绑定的strava已过期---------");
                        //进行更新操作
                        showLoadingDialog();
                        StravaSync.getInstance().startTokenUpdate(accessToken, stravaSyncId, new StravaSync.SyncListener() {
                            @Override
                            public void onSuccess() {
                                if (isFinished) return;
                                stravaSyncId = accessToken;
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onError() {
                                if (isFinished) return;
                                updateStravaConnectionView(false);
                                stravaSynced = false;
                                dismissLoadingDialog();
                            }
                        });
                    } else {
                        logger.log("token 没有过期===========");
                    }
                } else {
                    showLoadingDialog();
                    // The access token is passed as both of the first two arguments; on success
                    // the row shows connected, and a screen opened only to renew authorization
                    // closes itself.
                    StravaSync.getInstance().startAutoSync(accessToken, accessToken, refreshToken, new StravaSync.SyncListener() {
                        @Override
                        public void onSuccess() {
                            if (isFinished) return;
                            updateStravaConnectionView(true);
                            stravaSynced = true;
                            dismissLoadingDialog();
                            //更新授权
                            if (needUpdateStravaAuth) {
                                finish();
                            }
                        }

                        @Override
                        public void onError() {
                            if (isFinished) return;
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        }
    };

    /**
     * Keeps at most one loading dialog; a call while one is showing is ignored.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(null);
            loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
        }
    }

    /**
     * Clearing the field lets the next show create a fresh dialog, and a second dismiss call does
     * nothing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private String getLoginTypeName() {
        // Defaults to -1 when no login type was ever stored; the label text comes from SmsHelper.
        int loginType = SharedPrefs.getInt(getApplicationContext(), "LOGIN_TYPE", -1);
        return SmsHelper.getLoginTypeName(loginType, getResources());
    }


    /**
     * 初始化strava同步数据
     */
    private void loadStravaSyncState() {
        // The stored record is id&status&userId; for example "abc&1&42" sets stravaSyncId to "abc"
        // and stravaSynced to true only when the current user id is "42". Another status or user
        // clears stravaSynced, while an empty record or one with fewer than three parts leaves
        // both fields unchanged.
        String content = SharedPrefs.getString(getApplicationContext(), "KEY_SYNC_STRAVA_FLAG", "");
        if (!TextUtils.isEmpty(content)) {
            logger.log("initSyncStravaState");
            String[] parts = content.split("&");
            if (parts.length >= 3) {
                String syncStatus = parts[1];
                String savedUserId = parts[2];
                if ("1".equals(syncStatus) && UserProfile.getInstance().getUserId().equals(savedUserId)) {
                    stravaSyncId = parts[0];
                    stravaSynced = true;
                } else {
                    stravaSynced = false;
                    logger.log("11111111111");
                }
            } else {
                logger.log("33333");
            }
        }
    }

    /**
     * 授权操作
     */
    private void startStravaAuth() {
        // The receiver is registered before the login screen opens so that its success broadcast
        // can be received; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION");
        authReceiver.registerBroadcastReceiver(this, filter);
        Intent bindIntent = new Intent(this, ThirdPlatformActivity.class);
        bindIntent.setAction("login_auth");
        // The share-type key tells the third-party screen which platform to authorize, together
        // with the login_auth action.
        bindIntent.putExtra("SHARE_TYPE", ShareAuthPlatformType.Strava.getKey());
        startActivity(bindIntent);
    }

    private void initTemperatureToggle() {
        temperatureEnabled = SharedPrefs.getBoolean(getApplicationContext(), "TEMPERATURE", false);
        // Only the selected case is written, so an unselected icon relies on the layout's default
        // state.
        if (temperatureEnabled) {
            temperatureIv.setSelected(true);
        }
    }

    //事件监听
    private void initEvent() {
        // The activity is passed as listener both as this and as SettingActivity.this, which is
        // the same object, so every row ends up in onClick.
        shareInfoLayout.setOnClickListener(SettingActivity.this);
        languageLayout.setOnClickListener(SettingActivity.this);
        measureLayout.setOnClickListener(SettingActivity.this);
        offlineMapLayout.setOnClickListener(this);
        relevanceLayout.setOnClickListener(SettingActivity.this);
        feedbackLayout.setOnClickListener(SettingActivity.this);
        aboutLayout.setOnClickListener(SettingActivity.this);
        checkUpdateLayout.setOnClickListener(SettingActivity.this);
        collectedInfoLayout.setOnClickListener(SettingActivity.this);
        gradeLayout.setOnClickListener(SettingActivity.this);
        exitText.setOnClickListener(SettingActivity.this);
        faqLayout.setOnClickListener(SettingActivity.this);
        temperatureLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        //是否strava同步
        if (null != syncStravaLayout) {
            syncStravaLayout.setOnClickListener(SettingActivity.this);
        }
    }

    /**
     * Called from initView, the login result, cancelStravaSync and authReceiver, and it expects
     * syncStravaText and syncStravaIcon to be already found.
     */
    private void updateStravaConnectionView(boolean connected) {
        if (connected) {
            syncStravaText.setText(getString(R.string.device_connected));
            syncStravaIcon.setSelected(true);
        } else {
            syncStravaText.setText(getString(R.string.device_not_connected));
            syncStravaIcon.setSelected(false);
        }
    }

    private void updateExitVisibility() {
        // The logout text is visible only for a logged-in user; it is recomputed after a login
        // returns via onActivityResult.
        if (UserProfile.getInstance().isLoggedIn()) {
            exitText.setVisibility(View.VISIBLE);
        } else {
            exitText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog, asks the StravaSync singleton to clear its sync and
        // token-update listeners, and unregisters authReceiver from this screen.
        dismissLoadingDialog();
        StravaSync.getInstance().clearSyncListener();
        StravaSync.getInstance().clearTokenUpdateListener();
        authReceiver.unregisterBroadcastReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the language label on each resume, so a choice made in LanguageActivity shows
        // on return.
        updateLanguageText();
    }
}
