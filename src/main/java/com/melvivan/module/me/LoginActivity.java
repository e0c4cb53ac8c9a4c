/*
 * Runs the login screen: it hosts phone and email login fragments and third-party login buttons,
 * and turns login results into dialogs and navigation. Third-party buttons open
 * ThirdPlatformActivity, and its outcome comes back as a broadcast to AuthReceiver. Facebook may
 * first go through an account merge screen whose result arrives in onActivityResult. Both routes
 * end in the phone fragment's startPlatformLogin. Results arrive as LoginEvents on RxBus and are
 * handled on the main thread. sharePlatform and the Strava token fields carry state from the auth
 * broadcast to that final event, and a Handler keyed on messages 100 and 200 drives one shared
 * loading dialog.
 */
package com.melvivan.module.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.home.MergeFbAccountActivity;
import com.melvivan.module.thirdplatform.ThirdPlatformActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.LoginEvent;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import app.user.StravaSync;

import app.pref.SharedPrefs;

import app.badge.ErrorUploadScheduler;

import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.ToastUtils;
import app.util3.DialogUtils;

import sms.util.SmsHelper;

import app.config.AppFlags;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Phone login fragment (LOGIN_TYPE 2). It is added in initData and also runs every third-party
     * login through startPlatformLogin. Nulled in onDestroy.
     */
    private LoginFragment phoneFragment;
    /**
     * Email login fragment (LOGIN_TYPE 3). It is created in initData but only added to the
     * container on the first switch to email mode.
     */
    private LoginFragment emailFragment;
    private TextView signInTv;//登录和注册 文字显示
    private TextView phoneLoginTv;//手机登录
    private TextView emailLoginTv;//邮箱登录
    private ImageView exitView;//退出
    private TextView registerView;//注册
    private LinearLayout otherLoginLayout;//其他登录方式
    private LinearLayout otherLoginOneLayout;//第一个
    private LinearLayout otherLoginTwoLayout;//第2个
    private LinearLayout otherLoginThreeLayout;//第3个
    /**
     * Platform of the current third-party attempt, set by startThirdPartyAuth or onActivityResult.
     * AuthReceiver, loginWithThirdParty and bindStravaAccount read it, and its getKey() is passed
     * on as the platform type.
     */
    private ShareAuthPlatformType sharePlatform;
    /**
     * Created lazily by registerAuthReceiver and nulled on unregister, so at most one receiver is
     * registered at a time.
     */
    private AuthReceiver authReceiver;
    /**
     * Non-null while a dialog shown by showLoadingDialog is up; this is what stops a second dialog
     * being stacked on the first.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Stops subscribeLoginEvents from adding a second RxBus subscription.
     */
    private boolean subscribed;
    /**
     * While true, handleLoginEvent ignores every event; set from outside through
     * setNotHandleEvent.
     */
    private boolean notHandleEvent;
    /**
     * Activity-side switch for the binding prompt after a successful login; the event's own
     * bindAction must also be true. Cleared by disableBindAction.
     */
    private boolean bindAction = true;
    /**
     * Strava tokens taken from the auth success broadcast, used by bindStravaAccount when the
     * login event carries no token of its own.
     */
    private String stravaToken;
    private String stravaRefreshToken;
    private String stravaExpiresAt;
    private Logger2 logger = new Logger2("LoginActivity");

    /**
     * Main-thread handler used as a timer: message 100 dismisses the loading dialog, 200 shows it.
     * It is nulled in onDestroy, so every user checks it for null first.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages can still arrive after the activity finishes, and touching the
            // dialog then would act on a finishing activity.
            if(isFinished){
                return;
            }
            if(msg.what==100){
                dismissLoadingDialog();
            }else if(msg.what==200) {
                // Example: showLoadingDialogDelayed(true) posts 200, and if dismissLoadingDialog
                // runs within 500 ms that message is removed and nothing is ever shown.
                showLoadingDialog();
            }
        }
    };
    /**当前是否为手机登录模式*/
    private boolean phoneModeShown = true;
    /**
     * Activity-side switch for opening UserProfileActivity after login, combined with the event's
     * own flag.
     */
    private boolean showUserInfoPage = true;

    /**
     * Handles LoginEvents on the main thread: code 1 is success, -1 is failure, and any other code
     * falls through the switch and does nothing.
     */
    private void handleLoginEvent(LoginEvent loginEvent) throws Exception {
        logger.log("registerLoginListener  =="+loginEvent.code+ ": isNotHandleEvent="+notHandleEvent);
        // Dropped when the activity is finishing or when it has been told to stand aside through
        // setNotHandleEvent.
        if(isFinished||notHandleEvent){
            return;
        }

        logger.log("registerLoginListener  =="+loginEvent.code);
        switch (loginEvent.code){
            case 1:
                //移除
                dismissLoadingDialog();
                toast(getString(R.string.login_success));
                logger.log("loginEvent.stravaToken empty=="+TextUtils.isEmpty(loginEvent.stravaToken) + "; stravaUserToken empty=="+TextUtils.isEmpty(stravaToken));
                // Runs before finish so the Strava tokens held by this activity reach sync.
                bindStravaAccount(loginEvent);
                // The result is set before either branch, so the caller sees RESULT_OK whether the
                // binding prompt or the profile page comes next.
                setResult(RESULT_OK);
                // Example: the event's bindAction is true and bindAction keeps its default true,
                // so the hint shows and the method returns without finishing; the dialog buttons
                // finish later. After disableBindAction it goes on to the profile check.
                if(loginEvent.bindAction&&bindAction){
                    showBindingHint();
                    return;
                }
                // The profile page opens only when both the event and setShowUserInfoPage allow
                // it; finish runs either way.
                if(loginEvent.showUserInfoPage&&showUserInfoPage){
                    UserProfileActivity.launch(LoginActivity.this);
                }
                finish();
                break;
            case -1:
                logger.log("loginEvent.errorCode=="+loginEvent.errorCode);
                dismissLoadingDialog();
                // An errorCode of -1 carries no specific reason, so the generic failure text is
                // shown; any other code is mapped to a message string by SmsHelper.
                if (loginEvent.errorCode != -1) {
                    String errorMessage = getString(SmsHelper.getErrorMessageId(loginEvent.errorCode));
                    // Code 105 offers registration instead of a plain message; the return skips
                    // the showToast below.
                    if(loginEvent.errorCode==105){
                        //跳转到注册页
                        DialogUtils.showConfirmDialog(LoginActivity.this, errorMessage,
                                getString(R.string.cancel),
                                (dialog, which) -> dialog.dismiss(),
                                getString(R.string.register),
                                (dialog, which) -> onBindDialogRegister(dialog, which));
                        return;
                    }
                    //需要界面上显示失败的原因
                    showToast(errorMessage);
                } else {
                    showToast(getString(R.string.login_fail));
                }
                break;
        }
    }

    /**
     * Error path of the RxBus subscription. In RxJava an onError ends the stream, so later
     * LoginEvents no longer reach this activity. A finishing activity only logs the error.
     */
    private void handleLoginError(Throwable throwable) throws Exception{
        logger.log("exception ==="+throwable.getMessage());
        if(isFinished)return;
        dismissLoadingDialog();
        showToast(getString(R.string.login_fail));
    }

    /**
     * Cancel in the binding prompt. Login already succeeded and RESULT_OK is set, so the screen
     * just closes.
     */
    private void onBindDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Next in the binding prompt opens AccountActivity with 5 and closes this screen.
     */
    private void onBindDialogNext(DialogInterface dialog, int which) {
        dialog.dismiss();
        //走绑定流程
        AccountActivity.start(this, 5);
        finish();
    }


    /**
     * Facebook needs only a network connection. It has no install check, and onClick gives it no
     * privacy check.
     */
    private void loginByFacebook() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            //先获取关联的账号，再去启动登录
            startFacebookLogin();
        } else {
            toast(R.string.net_is_not_open);
        }
    }
    private void loginByQq() {
        // The QQ app must be installed. This is checked before the network, so the install message
        // wins when both checks fail.
        boolean isInstallQQ = SmsHelper.isPackageInstalled(getApplicationContext(), "com.tencent.mobileqq");
        if (!isInstallQQ) {
            toast(R.string.toast_msg_not_install_qq);
            return;
        }
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            startThirdPartyAuth(ShareAuthPlatformType.QQ);
        } else {
            toast(R.string.net_is_not_open);
        }
    }

    private void loginBySina() {
        // Either of the two Weibo package names counts as installed.
        if (!SmsHelper.isPackageInstalled(getApplicationContext(), "com.sina.weibo")
                &&!SmsHelper.isPackageInstalled(getApplicationContext(), "com.sina.weibog3")) {
            toast(R.string.toast_msg_not_install_sina);
            return;
        }
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            startThirdPartyAuth(ShareAuthPlatformType.Sina);
        } else {
            toast(R.string.net_is_not_open);
        }
    }

    /**
     * Strava and Twitter, like Facebook, need only a network connection.
     */
    private void loginByStrava() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            startThirdPartyAuth(ShareAuthPlatformType.Strava);
        } else {
            toast(R.string.net_is_not_open);
        }
    }

    private void loginByTwitter() {
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            startThirdPartyAuth(ShareAuthPlatformType.Twitter);
        } else {
            toast(R.string.net_is_not_open);
        }
    }

    private void loginByWechat() {
        boolean isInstallWechat = SmsHelper.isPackageInstalled(getApplicationContext(), "com.tencent.mm");
        logger.log("loginByWechat---"+isInstallWechat);
        if (!SmsHelper.isPackageInstalled(ElnetroApp.appContext, "com.tencent.mm")) {
            toast(R.string.toast_msg_not_install_wechat);
            return;
        }

        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            startThirdPartyAuth(ShareAuthPlatformType.Wechat);
        } else {
            toast(R.string.net_is_not_open);
        }
    }

    /**
     * Highlights the tab for the chosen mode and clears the other; switchLoginMode does the
     * fragment change.
     */
    private void setModeSelected(boolean phoneMode) {
        phoneLoginTv.setSelected(phoneMode);
        emailLoginTv.setSelected(!phoneMode);
    }

    /**
     * Listens for the three auth outcome actions sent after ThirdPlatformActivity. It is
     * registered on the application context, so it has to be unregistered explicitly.
     */
    private void registerAuthReceiver() {
        if (authReceiver == null) {
            authReceiver = new AuthReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.livallsports.AUTH_CANCEL_ACTION");
            filter.addAction("com.livallsports.AUTH_LOGIN_SUCCESS_ACTION");
            filter.addAction("com.livallsports.AUTH_FAILED_ACTION");
            authReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
        }
    }

    /**
     * Acts only on a Strava login. Example: the broadcast gave a token and the event's token is
     * empty, so sync starts with the broadcast tokens; if the event carries its own token, nothing
     * happens here.
     */
    private void bindStravaAccount(LoginEvent loginEvent) {
        if(sharePlatform!=null&&ShareAuthPlatformType.Strava==sharePlatform){
            if(TextUtils.isEmpty(loginEvent.stravaToken)&&!TextUtils.isEmpty(stravaToken)) {
                bindAccount(stravaToken, stravaRefreshToken, stravaExpiresAt);
            }
        }
    }

    private void bindAccount(String accessToken,String refreshToken,String expiresAt) {
        StravaSync.getInstance().startAutoSync(accessToken, accessToken, refreshToken, null);
    }

    /**
     * Shown instead of finishing after a login that asks for binding; both of its buttons finish
     * the activity.
     */
    private void showBindingHint() {
        DialogUtils.showConfirmDialog(this, getString(R.string.third_platform_binding_hint),
                getString(R.string.cancel),
                (dialog, which) -> onBindDialogCancel(dialog, which),
                getString(R.string.next),
                (dialog, which) -> onBindDialogNext(dialog, which));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.unme_login_main;
    }
    /**
     * Finds the views and relabels the three third-party slots. It must run before initEvent,
     * which sets listeners on these views.
     */
    private void initViews(){
        exitView = customFindViewById(R.id.exit_iv);
        registerView = customFindViewById(R.id.register_tv);
        otherLoginLayout = customFindViewById(R.id.other_login_ll);
        otherLoginOneLayout = customFindViewById(R.id.other_login_one_ll);
        otherLoginTwoLayout = customFindViewById(R.id.other_login_two_ll);
        otherLoginThreeLayout = customFindViewById(R.id.other_login_three_ll);
        phoneLoginTv = customFindViewById(R.id.phone_login_tv);
        emailLoginTv = customFindViewById(R.id.email_login_tv);
        // Phone mode is the starting mode, matching phoneModeShown = true.
        phoneLoginTv.setSelected(true);

        signInTv = customFindViewById(R.id.sign_in_tv);
        ImageView wechatIcon = customFindViewById(R.id.unme_iv_wechat);
        TextView wechatText = customFindViewById(R.id.unme_tv_wechat);
        //第二个原为qq
        ImageView qqIcon = customFindViewById(R.id.unme_iv_qq);
        TextView qqText = customFindViewById(R.id.unme_tv_qq);

        //第三个原为微博
        ImageView weiboIcon = customFindViewById(R.id.unme_iv_weibo);
        TextView weiboText = customFindViewById(R.id.unme_tv_weibo);

        // International builds reuse the wechat, qq and weibo slots for Facebook, Twitter and
        // Strava; onClick routes the same slots by the same flag.
        if (AppFlags.isInternational) {
            wechatIcon.setImageResource(R.drawable.facebook);
            wechatText.setText(getString(R.string.face_book));
            qqIcon.setImageResource(R.drawable.twitter);
            qqText.setText(getString(R.string.twitter));
            weiboIcon.setImageResource(R.drawable.strava_login_icon);
            weiboText.setText(getString(R.string.strava));
        }

        setRegisterText();
    }

    @Override
    protected void initData() {
        initEvent();
        //初始化phone fragment
        Bundle phoneBundle = new Bundle();
        phoneBundle.putInt("LOGIN_TYPE", 2);
        phoneFragment = LoginFragment.newInstance(phoneBundle);
        //初始化email fragment
        Bundle emailBundle = new Bundle();
        emailBundle.putInt("LOGIN_TYPE", 3);
        emailFragment = LoginFragment.newInstance(emailBundle);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager already holds the old phone fragment under this
        // tag. Reusing it keeps a second copy out of the container.
        Fragment restoredPhoneFragment = fm.findFragmentByTag("phoneLoginFragment");
        if (restoredPhoneFragment instanceof LoginFragment) {
            phoneFragment = (LoginFragment) restoredPhoneFragment;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // commitAllowingStateLoss lets the add go through even after state was saved.
        if (!phoneFragment.isAdded()) {
            ft.add(R.id.act_login_content_fl, phoneFragment,"phoneLoginFragment");
            ft.commitAllowingStateLoss();
        }
    }
    @Override
    protected void initView() {
        //透明状态栏
        initStatusBar();
        isTriggerExitAnim = true;
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //facebook合并账号的返回
        if(requestCode==6565){
            if(RESULT_OK==resultCode&&data!=null){
                String openId = data.getStringExtra("openid");
                String nickName = data.getStringExtra("nickname");
                //表示 第三方登录了
                if(!TextUtils.isEmpty(openId)&&!TextUtils.isEmpty(nickName)){
                    sharePlatform = ShareAuthPlatformType.Facebook;
                    loginWithThirdParty(openId,"",nickName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Domestic builds require the agreement box ticked in either fragment; international
        // builds go straight to the login method.
        switch (view.getId()){
            case R.id.exit_iv:
                finish();
                break;
            case R.id.register_tv:
                openRegister();
                break;
            case R.id.other_login_one_ll:// wechat 或者 facebook
                if (!AppFlags.isInternational) {
                    if(checkPrivacyAgreed()){
                        loginByWechat();
                    }
                } else {
                    loginByFacebook();
                }
                break;
            case R.id.other_login_two_ll: // qq 或者 twitter
                if (!AppFlags.isInternational) {
                    if(checkPrivacyAgreed()){
                        loginByQq();
                    }
                } else {
                    loginByTwitter();
                }
                break;
            case R.id.other_login_three_ll: //weibo  strava
                if (!AppFlags.isInternational) {
                    if(checkPrivacyAgreed()){
                        loginBySina();
                    }
                } else {
                    loginByStrava();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending Facebook merge lookup so its callback does not fire later, then drops
        // the receiver and clears queued handler messages before nulling the handler.
        ErrorUploadScheduler.getInstance().cancelMergeFbAccount();
        unregisterAuthReceiver();
        subscribed = false;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        emailFragment = null;
        phoneFragment = null;
    }

    /**
     * Once authReceiver is null, repeated calls do nothing, and registerAuthReceiver can create a
     * fresh receiver.
     */
    private void unregisterAuthReceiver() {
        if (authReceiver != null) {
            authReceiver.unregisterBroadcastReceiver(getApplicationContext());
            authReceiver = null;
        }
    }
    /**
     * Opens AccountActivity with no extra, unlike the start with 5 from the binding prompt.
     */
    private void openRegister(){
        Intent intent = new Intent(LoginActivity.this, AccountActivity.class);
        startActivityWithAnim(intent);
        overridePendingTransition(R.anim.v_fragment_enter, 0);
    }

    /**
     * Handles one auth outcome and then unregisters itself, so each startThirdPartyAuth gets one
     * result.
     */
    private final class AuthReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String intentAction = intent.getAction();
                if(!TextUtils.isEmpty(intentAction)){
                    switch (intentAction) {
                        case "com.livallsports.AUTH_CANCEL_ACTION":
                            logger.log("--AUTH_CANCEL_ACTION");
                            break;
                        case "com.livallsports.AUTH_LOGIN_SUCCESS_ACTION":
                            //登录成功返回处理
                            String openID = intent.getStringExtra("AUTH_OPENID_KEY");
                            String unionID = intent.getStringExtra("AUTH_UNIONID_KEY");
                            String nickName = intent.getStringExtra("AUTH_NICKNAME_KEY");
                            // startThirdPartyAuth sets sharePlatform before the auth screen opens,
                            // so it names the platform this broadcast answers.
                            int type = sharePlatform.getKey();
                            logger.log("--" + openID + "----" + nickName + "---" + type+": unionId="+unionID);

                            // Strava tokens are stored before the openid and nickname check, so
                            // they stay set even if this attempt then fails.
                            if (sharePlatform == ShareAuthPlatformType.Strava) {
                                stravaToken = intent.getStringExtra("AUTH_TOKEN_KEY");
                                stravaRefreshToken = intent.getStringExtra("refresh_token");
                                stravaExpiresAt = intent.getStringExtra("expires_at");
                            }
                            // startPlatformLogin needs both openid and nickname; unionId may be
                            // empty.
                            if(TextUtils.isEmpty(nickName) || TextUtils.isEmpty(openID)){
                                toast(R.string.login_fail);
                                return;
                            }
                            if(isFinished) {
                                return;
                            }
                            loginWithThirdParty(openID,unionID, nickName);
                            break;
                        case "com.livallsports.AUTH_FAILED_ACTION":
                            toast(R.string.login_fail);
                            break;
                    }
                }
            }
            // The early returns above skip this, so the receiver stays registered, and
            // registerAuthReceiver reuses it because the field is still set.
            unregisterAuthReceiver();
        }
    }

    /**
     * Platform logins always go through the phone fragment, whichever tab is showing, and
     * sharePlatform must already be set.
     */
    private void loginWithThirdParty(String openId,String unionId,String nickName) {
        if (phoneFragment != null) {
            phoneFragment.startPlatformLogin(openId, unionId, nickName, sharePlatform.getKey());
        }
    }

    /**
     * Shows the message in a dialog rather than a toast, so it stays on screen until dismissed.
     */
    private void showToast(String msg){
        DialogUtils.showSimpleDialog(this, msg, null);
    }

    public void disableBindAction() {
        this.bindAction = false;
    }

    /**
     * Shows at most one dialog and arms message 100 to dismiss it after 15 s (15*1000 ms), so a
     * request that gets no answer leaves it up no longer than that.
     */
    public void showLoadingDialog(){
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(null);
            loadingDialog.setCancelable(false);
            loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
            if(handler!=null){
                handler.sendEmptyMessageDelayed(100, 15*1000);
            }
        }
    }

    /**
     * Removing 200 cancels a delayed show that is still waiting, and removing 100 cancels the 15 s
     * timeout. The reference is then cleared so the next show creates a new dialog.
     */
    private void dismissLoadingDialog(){
        logger.log("dismissLoadingDialog===");
        if(handler!=null){
            handler.removeMessages(100);
            handler.removeMessages(200);
        }
        if(loadingDialog!=null){
            logger.log("dismissLoadingDialog===");
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets callers start this from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void initStatusBar(){
        // Makes the status bar transparent and lays content out underneath it.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * A ticked agreement box in either fragment is enough. If neither is ticked, a toast asks for
     * agreement and false is returned.
     */
    private boolean checkPrivacyAgreed() {
        LoginFragment emailLogin = emailFragment;
        if(emailLogin!=null&&emailLogin.agreementCheckBox.isChecked()){
            return true;
        }
        LoginFragment phoneLogin = phoneFragment;
        if(phoneLogin!=null&&phoneLogin.agreementCheckBox.isChecked()){
            return true;
        }
        ToastUtils.show(this, R.string.please_agree_server_pirvacy);
        return false;
    }

    private void initEvent(){
        //注册登录
        subscribeLoginEvents();
        exitView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        otherLoginOneLayout.setOnClickListener(this);
        otherLoginTwoLayout.setOnClickListener(this);
        otherLoginThreeLayout.setOnClickListener(this);
        signInTv.setOnClickListener(this::onSignInClick);
        phoneLoginTv.setOnClickListener(this::onPhoneLoginClick);
        emailLoginTv.setOnClickListener(this::onEmailLoginClick);
    }

    private void startFacebookLogin() {
        // The pref defaults to true, so unless it was set false a merge lookup runs first, with
        // the loading dialog up until onFacebookAccountFetched.
        if (SharedPrefs.getBoolean(getApplicationContext(), "merge_facebook_account", Boolean.TRUE)) {//需要合并账号
            showLoadingDialog();
            ErrorUploadScheduler.getInstance().mergeFbAccount(this::onFacebookAccountFetched, 0L);
        } else {
            startThirdPartyAuth(ShareAuthPlatformType.Facebook);
        }
    }

    private void startThirdPartyAuth(ShareAuthPlatformType platform) {
        // Clearing stravaToken keeps tokens from an earlier attempt from being bound after this
        // one. The receiver is registered before the auth screen opens so its broadcast is caught.
        stravaToken = null;
        sharePlatform = platform;
        registerAuthReceiver();
        Intent intent = new Intent(this, ThirdPlatformActivity.class);
        intent.setAction("login_auth");
        intent.putExtra("SHARE_TYPE", platform.getKey());
        startActivity(intent);
    }

    /**
     * Builds "<newUser> <register>" at 18 dp with only the register part in blue. Example: if the
     * first string plus its space is 10 characters, the colour runs from index 10 to the end.
     */
    private void setRegisterText() {
        String noHaveAccountStr = getString(R.string.newUser) + " ";
        String signInStr = getString(R.string.register);
        SpannableString ss = new SpannableString(noHaveAccountStr + signInStr);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        ss.setSpan(absoluteSizeSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foreground = new ForegroundColorSpan(getResources().getColor(R.color.blue_0b509d));
        ss.setSpan(foreground, noHaveAccountStr.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        signInTv.setText(ss);
    }

    /**
     * Callback of mergeFbAccount. A non-empty openId means there is an account to merge, so the
     * merge screen opens with request 6565; an empty one falls back to ordinary Facebook auth.
     */
    private void onFacebookAccountFetched(String openId){
        if(isFinished)return;
        dismissLoadingDialog();
        if(!TextUtils.isEmpty(openId)) {
            MergeFbAccountActivity.start(LoginActivity.this, openId,true,6565);
        } else {
            startThirdPartyAuth(ShareAuthPlatformType.Facebook);
        }
    }

    private void onSignInClick(View view) {
        openRegister();
    }

    private void onPhoneLoginClick(View view) {
        setModeSelected(true);
        switchLoginMode(true);
    }

    private void onEmailLoginClick(View view) {
        setModeSelected(false);
        switchLoginMode(false);
    }

    private void onBindDialogRegister(DialogInterface dialog, int which) {
        dialog.dismiss();
        openRegister();
    }
    public void setNotHandleEvent(boolean notHandleEvent){
        this.notHandleEvent = notHandleEvent;
    }

    public void subscribeLoginEvents(){
        if(!subscribed) {
            subscribed = true;
            // Events are observed on the Android main thread because handleLoginEvent updates
            // dialogs and finishes the activity.
            mSubscription = RxBus.getInstance().toObservable(LoginEvent.class)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((loginEvent)-> {
                        handleLoginEvent(loginEvent);
                    }, (throwable)-> {
                        handleLoginError(throwable);
                    });
        }
    }

    /** Shows the loading dialog (after 500 ms, so a fast result never shows it) or closes it. */
    public void showLoginLoading(boolean loading) {
        if (loading) {
            showLoadingDialogDelayed(true);
        } else {
            dismissLoadingDialog();
        }
    }

    /** The H5 captcha guards SMS codes sent to phone numbers; an email login goes without it. */
    public boolean isCaptchaSkipped(boolean emailLogin) {
        return emailLogin;
    }

    public void setShowUserInfoPage(boolean showUserInfoPage){
        this.showUserInfoPage = showUserInfoPage;
    }

    public void showLoadingDialogDelayed(boolean delayed) {
        // When delayed is set, the dialog waits 500 ms, so a fast result cancels it before it
        // appears. Without a handler it shows at once.
        if(handler!=null&&delayed){
            handler.sendEmptyMessageDelayed(200,500);
        } else {
            showLoadingDialog();
        }
    }

    ///////////////////////////////切换登录方式
    public boolean switchLoginMode(boolean phoneMode) {
        // Returns the mode now shown. A call for the current mode returns at once with no
        // transaction.
        if (phoneModeShown == phoneMode) return phoneModeShown;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if(phoneMode) {
            ft.hide(emailFragment).show(phoneFragment);
        }else{
            // The tag check keeps the email fragment from being added twice when the manager
            // already holds one.
            Fragment fragment = fm.findFragmentByTag("emailLoginFragment");
            if(!emailFragment.isAdded()&&fragment==null){
                ft.add(R.id.act_login_content_fl, emailFragment,"emailLoginFragment");
            }
            ft.hide(phoneFragment).show(emailFragment);
        }
        ft.commitAllowingStateLoss();
        // Updated after the commit so later calls compare against the committed mode.
        phoneModeShown = phoneMode;
        return phoneMode;
    }
}
