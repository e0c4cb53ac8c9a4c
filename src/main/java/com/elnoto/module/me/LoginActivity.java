/*
 * Hosts phone and email login as two LoginFragment instances sharing one container, and starts
 * third-party sign-in through ThirdPlatformActivity. A platform button checks the network (and for
 * WeChat, Weibo and QQ an installed app), records the platform, registers a receiver for three
 * auth broadcasts and opens the auth screen. A success broadcast with an id and nickname goes to
 * the phone fragment's thirdPartyLogin. A main-thread Handler drives a loading dialog with an
 * optional 500 ms delayed show and a 15 s automatic dismiss. A one-time RxBus LoginEvent
 * subscription binds a saved Strava token when the event carries none.
 */
package com.elnoto.module.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.rxbus.RxBus;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.engine.user.StravaManager;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.thirdplatform.ThirdPlatformActivity;
import com.elnoto.rxbus.event.LoginEvent;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import base.common.utils.Logger;
import base.common.utils.NetworkUtils;
import base.common.utils.ToastUtils;
import base.common.utils.app.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * <p>Description 登录（邮箱、手机）</p>
 */
public class LoginActivity extends BaseActivity {
    /*加载对话框超时关闭*/
    private static final int MESSAGE_DISMISS_LOAD_DIALOG = 100;
    /*延时显示加载对话框*/
    private static final int MESSAGE_SHOW_LOAD_DIALOG = 200;
    /**
     * Platform of the most recent auth request, set only in startThirdPartyAuth; the receiver
     * takes the login type from it and handleLoginEvent checks it for Strava.
     */
    private ShareAuthPlatformType selectedPlatform;
    /**
     * Non-null exactly while registered; registerAuthReceiver and unregisterAuthReceiver use null
     * as the registered flag.
     */
    private AuthResultReceiver authReceiver;
    private ImageView backButton;
    private TextView registerText;
    private LinearLayout loginTypeLayout;
    private RelativeLayout loginTypeContainer;
    /*微信登录*/
    private LinearLayout wechatLayout;
    /**
     * Despite its name this holds the login_qq_layout view (see initViews2), so its clicks reach
     * the login_qq_layout case in onClick.
     */
    private LinearLayout facebookLayout;
    /*微博登录*/
    private LinearLayout weiboLayout;
    /*Strava 授权返回的 token*/
    String stravaToken;
    /**
     * Guards getTitleText so the RxBus subscription is made once; cleared again in onDestroy.
     */
    private boolean loginEventSubscribed;
    /**
     * Non-null while a dialog shown by loadAlarmValues is up; dismissLoadingDialog nulls it.
     */
    private LoadingDialogFragment loadingDialog;
    /*登录的Logger*/
    Logger log = new Logger("LoginActivity");
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MESSAGE_SHOW_LOAD_DIALOG:
                    loadAlarmValues();
                    break;
                case MESSAGE_DISMISS_LOAD_DIALOG:
                    dismissLoadingDialog();
                    break;
            }
        }
    };
    /**
     * The phone fragment is created and added in initData and also receives third-party results;
     * the email fragment is only added the first time email mode is shown.
     */
    private LoginFragment phoneLoginFragment;
    private LoginFragment emailLoginFragment;
    /**
     * True while the phone fragment is shown; switchLoginType compares the request with it to skip
     * needless transactions.
     */
    private boolean phoneLoginMode = true;

    /**
     * 注册授权广播
     */
    private void registerAuthReceiver() {
        // Registers at most once, so repeated auth attempts reuse one receiver. It is registered
        // on the application context and must be matched by unregisterAuthReceiver, which
        // onDestroy calls.
        if (authReceiver == null) {
            authReceiver = new AuthResultReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.smartriding.AUTH_CANCEL_ACTION");
            intentFilter.addAction("com.smartriding.AUTH_LOGIN_SUCCESS_ACTION");
            intentFilter.addAction("com.smartriding.AUTH_FAILED_ACTION");
            authReceiver.registerBroadcastReceiver(getApplicationContext(), intentFilter);
        }
    }

    /**
     * 跳转到第三方授权页面
     *
     * @param shareAuthPlatformType 授权类型
     */
    private void startThirdPartyAuth(ShareAuthPlatformType shareAuthPlatformType) {
        // Cleared so a token from an earlier Strava attempt is not bound by handleLoginEvent when
        // this attempt delivers none.
        stravaToken = null;
        // Must be set before the auth screen starts, because the receiver reads it when the result
        // broadcast arrives.
        selectedPlatform = shareAuthPlatformType;
        registerAuthReceiver();
        Intent intent = new Intent(getApplicationContext(), ThirdPlatformActivity.class);
        intent.setAction("login_auth");
        // The auth screen receives the platform as its integer type under SHARE_TYPE.
        intent.putExtra("SHARE_TYPE", shareAuthPlatformType.getType());
        startActivity(intent);
    }

    /**
     * Cancel only logs, failure shows a toast, and success validates the id and nickname before
     * forwarding them.
     */
    private final class AuthResultReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // Null or empty actions are dropped here; a switch on a null String would throw.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case "com.smartriding.AUTH_CANCEL_ACTION":
                    log.debug("--"+"AUTH_CANCEL_ACTION");
                    break;
                case "com.smartriding.AUTH_FAILED_ACTION":
                    showToastRes(R.string.err_oauth2_failed);
                    break;
                case "com.smartriding.AUTH_LOGIN_SUCCESS_ACTION":
                    String oauth2Id = intent.getStringExtra("AUTH_OPENID_KEY");
                    String oauth2IdName = intent.getStringExtra("AUTH_NICKNAME_KEY");
                    // The type comes from the recorded platform, not from the broadcast.
                    int oauth2Type = selectedPlatform.getType();
                    log.debug("--"+oauth2Id+"----"+oauth2IdName+"---"+oauth2Type);
                    // The Strava token is stored before the check below, so it is kept even when
                    // an empty id or nickname rejects the result.
                    if (selectedPlatform == ShareAuthPlatformType.Strava) {
                        stravaToken = intent.getStringExtra("AUTH_TOKEN_KEY");
                    }
                    // Both values must be non-empty; for example an openid with an empty nickname
                    // shows the failure toast and stops.
                    if (TextUtils.isEmpty(oauth2IdName) || TextUtils.isEmpty(oauth2Id)) {
                        showToastRes(R.string.err_oauth2_failed);
                        return;
                    }
                    // The receiver lives on the application context and can fire after teardown;
                    // this check keeps a result from reaching fragments of a destroyed activity.
                    if (isDestroyed) {
                        return;
                    }
                    /*第三方登录交给手机登录 fragment 处理*/
                    if (phoneLoginFragment != null) {
                        // Always handed to the phone fragment, even while email is shown, since
                        // only that fragment is created and added in initData.
                        phoneLoginFragment.thirdPartyLogin(oauth2Id,oauth2IdName, selectedPlatform.getType());
                    }
                    break;
            }
        }

    }

    /**
     * 使用微博登录
     */
    private void loginWithWeibo() {
        // Either of the two Weibo package names counts as installed; without one, a toast is shown
        // and no auth starts.
        if (!AppUtils.isAppInstalled(
                this, "com.sina.weibo") &&
                !AppUtils.isAppInstalled(getApplicationContext(), "com.sina.weibog3")) {
            showToastRes(R.string.share_no_weibo);
            return;
        }
        // The network is checked after the app, so a missing app is reported first.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToastRes(R.string.network_invalid_setting);
            return;
        }
        startThirdPartyAuth(ShareAuthPlatformType.Sina);
    }

    /**
     * 使用Strava登录
     */
    private void loginWithStrava() {
        // Strava, like Twitter and Facebook, needs only a network, no installed app.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            startThirdPartyAuth(ShareAuthPlatformType.Strava);
        else
            showToastRes(R.string.network_invalid_setting);
    }

    /**
     * 使用推特登录
     */
    private void loginWithTwitter() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            startThirdPartyAuth(ShareAuthPlatformType.Twitter);
        else
            showToastRes(R.string.network_invalid_setting);
    }

    /**
     * 取消授权广播
     */
    private void unregisterAuthReceiver() {
        // Nulling the field lets a later registerAuthReceiver register again; a second call does
        // nothing.
        if (authReceiver != null) {
            authReceiver.unregisterBroadcastReceiver(getApplicationContext());
            authReceiver = null;
        }
    }

    /**
     * 使用微信登录
     */
    private void loginWithWechat() {
        log.debug("loginByWechat---"+AppUtils.isAppInstalled(LoginActivity.this, "com.tencent.mm"));
        // WeChat must be installed before the network is checked; otherwise a toast is shown and
        // nothing starts.
        if (!AppUtils.isAppInstalled(LoginActivity.this, "com.tencent.mm")) {
            showToastRes(R.string.share_no_wechat);
            return;
        }

        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            startThirdPartyAuth(ShareAuthPlatformType.Wechat);
        else
            showToastRes(R.string.network_invalid_setting);
    }

    final void showToast2(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * 关闭加载对话
     */
    final void dismissLoadingDialog() {
        log.debug("dismissLoadingDialog===");
        // Cancels a pending delayed show even when no dialog exists yet, so a dismiss inside the
        // 500 ms window keeps the dialog from appearing.
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_SHOW_LOAD_DIALOG);
        }
        if (loadingDialog != null) {
            if (mHandler != null) {
                // Also drops the 15 s auto-dismiss so it cannot fire against a later dialog.
                mHandler.removeMessages(MESSAGE_DISMISS_LOAD_DIALOG);
                mHandler.removeMessages(MESSAGE_SHOW_LOAD_DIALOG);
            }
            log.debug("dismissLoadingDialog===");
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void bindClickListeners() {
        // getTitleText makes the one-time LoginEvent subscription.
        getTitleText();
        // All clicks route to this activity's onClick; the views must already have been found by
        // initViews2.
        backButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
    }

    private void setStatusBarTransparent() {
        // setStatusBarColor exists from API 21; below it the bar stays as it is. The layout flags
        // let content draw under the transparent bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 使用Facebook登录
     */
    private void loginWithFacebook() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            startThirdPartyAuth(ShareAuthPlatformType.Facebook);
        else
            showToastRes(R.string.network_invalid_setting);
    }

    /**
     * 使用QQ登录
     */
    private void loginWithQQ() {
        // QQ must be installed and the network up, in that order, before auth starts.
        if (!AppUtils.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq")) {
            showToastRes(R.string.share_no_qq);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToastRes(R.string.network_invalid_setting);
            return;
        }
        startThirdPartyAuth(ShareAuthPlatformType.QQ);
    }

    /**
     * 初始化手机、邮箱登录 fragment，默认显示手机登录
     */
    @Override
    protected void initData() {
        bindClickListeners();
        // Each fragment gets its own Bundle; LOGIN_TYPE 2 goes to the fragment kept as
        // phoneLoginFragment and 3 to emailLoginFragment.
        Bundle params = new Bundle();
        params.putInt("LOGIN_TYPE", 2);
        phoneLoginFragment = LoginFragment.newInstance(params);
        params = new Bundle();
        params.putInt("LOGIN_TYPE", 3);
        emailLoginFragment = LoginFragment.newInstance(params);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the tagged phone fragment; reusing it
        // keeps a second copy from being added.
        Fragment restoredPhoneFragment = fragmentManager.findFragmentByTag("phoneLoginFragment");
        if (restoredPhoneFragment instanceof LoginFragment) {
            phoneLoginFragment = (LoginFragment) restoredPhoneFragment;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the phone fragment is added here, which makes phone login the default view.
        if (!phoneLoginFragment.isAdded()) {
            fragmentTransaction.add(R.id.main_container, phoneLoginFragment, "phoneLoginFragment");
            fragmentTransaction.commit();
        }

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back_button:
                finish();
                break;
            // In the domestic build the three slots are relabelled, so the WeChat, Weibo and QQ
            // layout ids start Facebook, Strava and Twitter instead.
            case R.id.login_wechat_layout:
                if (AppConfig.isDomesticVersion)
                    loginWithFacebook();
                else
                    loginWithWechat();
                break;
            case R.id.login_weibo_layout:
                if (AppConfig.isDomesticVersion)
                    loginWithStrava();
                else
                    loginWithWeibo();
                break;
            case R.id.login_qq_layout:
                if (AppConfig.isDomesticVersion)
                    loginWithTwitter();
                else
                    loginWithQQ();
                break;
            case R.id.titlebar_register:
                // The register link opens RegisterAndFindPasswordActivity through launchIntent.
                Intent intent = new Intent(LoginActivity.this, RegisterAndFindPasswordActivity.class);
                launchIntent(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps auth results from reaching a finished activity.
        unregisterAuthReceiver();
        loginEventSubscribed = false;
        if (mHandler != null) {
            // Removing every message stops a pending show or 15 s dismiss from running after
            // destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        emailLoginFragment=null;
        phoneLoginFragment=null;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        log.debug("onSaveInstanceState==============");
    }

    @Override
    protected void initPage() {
        setStatusBarTransparent();
        // Views must be found here before initData binds listeners to them.
        isActive = true;
        initViews2();
    }

    /**
     * description：订阅登录事件（只订阅一次）
     */
    public void getTitleText() {
        if (!loginEventSubscribed) {
            loginEventSubscribed = true;
            // Events are handled on the main thread; the empty onError swallows any stream error.
            rxSubscription = RxBus.getInstance().toObservable(LoginEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())//在主线程处理
                    .subscribe(loginEvent -> handleLoginEvent(loginEvent),//onNext
                            throwable -> {//onError
                            });
        }
    }

    public void loadAlarmValues() {
        // Shows a non-cancelable dialog, then arms a 15000 ms message that dismisses it if nothing
        // else has.
        loadingDialog = LoadingDialogFragment.newInstance(null);
        boolean cancelable = false;
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_LOAD_DIALOG, 15000L);
    }

    /**
     * description：使用TOKEN登录
     *
     * @param token:token
     */
    private void loginWithToken(String token) {
        // The token is passed to StravaManager with a null second argument.
        StravaManager.getInstance().bindStravaToken(token, null);
    }

    /**
     * description：切换手机/邮箱登录
     */
    public boolean switchLoginType(boolean change) {
        // Returns early when the requested mode already shows, for example true while in phone
        // mode, so no empty transaction is committed.
        if (phoneLoginMode == change) {
            log.debug("switchLoginType ====");
            return phoneLoginMode;
        }
        log.debug("switchLoginType ===="+change);
        FragmentTransaction  mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // True shows phone login with the third-party row; false shows email login and hides that
        // row.
        if (change) {
            mFragmentTransaction.hide(emailLoginFragment);
            mFragmentTransaction.show(phoneLoginFragment);
            loginTypeLayout.setVisibility(View.VISIBLE);
            loginTypeContainer.setVisibility(View.VISIBLE);
        } else {
            // The email fragment is added on its first show only; an existing fragment under its
            // tag also prevents adding.
            Fragment emailLoginFragment1 = getSupportFragmentManager()
                    .findFragmentByTag("emailLoginFragment");
            if (!emailLoginFragment.isAdded() && emailLoginFragment1 == null)
                mFragmentTransaction.add(R.id.main_container, emailLoginFragment, "emailLoginFragment");
            mFragmentTransaction.hide(phoneLoginFragment);
            mFragmentTransaction.show(emailLoginFragment);
            loginTypeLayout.setVisibility(View.GONE);
            loginTypeContainer.setVisibility(View.GONE);
        }
        mFragmentTransaction.commit();
        // The mode flag changes only after the transaction is committed.
        phoneLoginMode = change;
        return phoneLoginMode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * description：显示加载对话框（根据延时或是否立即执行选择）
     *
     * @param delay 是否延时
     */
    public void showLoadingDelayed(boolean delay) {
        // With delay the dialog appears 500 ms later unless dismissLoadingDialog cancels it first;
        // without delay, or once the handler is gone, it shows at once.
        if (mHandler != null && delay) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_LOAD_DIALOG, 500L);
        } else {
            loadAlarmValues();
        }
    }

    /**
     * description：Strava 授权后登录事件不带 token 时，用授权得到的 token 处理
     */
    private void handleLoginEvent(LoginEvent loginEvent) {
        // Binds only when the last auth was Strava, the event brings no token of its own and the
        // auth broadcast supplied one.
        if (selectedPlatform != null && ShareAuthPlatformType.Strava == selectedPlatform &&
                TextUtils.isEmpty(loginEvent.stravaToken) && !TextUtils.isEmpty(stravaToken)) {
            loginWithToken(stravaToken);
        }
    }

    /**
     * description： 初始化页面
     */
    private void initViews2() {
        backButton = (ImageView) findViewOf(R.id.titlebar_back_button);
        registerText = (TextView) findViewOf(R.id.titlebar_register);
        loginTypeLayout = (LinearLayout) findViewOf(R.id.login_type_layout);
        loginTypeContainer = (RelativeLayout) findViewOf(R.id.login_type_container_layout);
        wechatLayout = (LinearLayout) findViewOf(R.id.login_wechat_layout);//微信
        // Holds the QQ slot, which the domestic build relabels to Twitter.
        facebookLayout = (LinearLayout) findViewOf(R.id.login_qq_layout);//QQ
        weiboLayout = (LinearLayout) findViewOf(R.id.login_weibo_layout);//微博

        ImageView wechatIcon = (ImageView) findViewOf(R.id.iv_wechat);
        TextView wechatText = (TextView) findViewOf(R.id.tv_wechat);
        ImageView qqIcon = (ImageView) findViewOf(R.id.iv_qq);
        TextView qqText = (TextView) findViewOf(R.id.tv_qq);
        ImageView weiboIcon = (ImageView) findViewOf(R.id.iv_weibo);
        TextView weiboText = (TextView) findViewOf(R.id.tv_weibo);
        // The domestic build swaps icons and labels on all three slots; otherwise the Weibo slot
        // is hidden, leaving WeChat and QQ.
        if (AppConfig.isDomesticVersion) {//换成 Facebook、Twitter、Strava 登录入口
            wechatIcon.setImageResource(R.drawable.ic_login_facebook);
            wechatText.setText(getString(R.string.login_with_facebook));
            qqIcon.setImageResource(R.drawable.ic_login_twitter);
            qqText.setText(getString(R.string.login_with_twitter));
            weiboIcon.setImageResource(R.drawable.ic_strava_large);
            weiboText.setText(getString(R.string.login_with_strava));
        } else {
            //隐藏微博入口
            weiboLayout.setVisibility(View.GONE);
        }

    }
}
