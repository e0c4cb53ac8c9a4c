/*
 * Drives one screen that registers an account, resets a password, or binds or links a phone number
 * or email, chosen by actionType from the launching intent. A phone/email mode decides the input
 * type, the hints and the request loginType (2 phone, 3 email). Text watchers recompute
 * phoneValid, passwordValid and codeValid and restyle the submit and code buttons; on Android 11
 * and lower the buttons are also enabled or disabled, while on newer releases only their colour
 * changes and onClick and submit filter the taps. A code request passes a captcha dialog in phone
 * mode and goes straight to sendCode in email mode; the presenter drives the phone countdown
 * through showCountdown and onCountdownFinished, while countdownHandler drives the email one with
 * a tick each second. Register, reset and code outcomes come back as RxBus events in handleEvent,
 * and presenter outcomes come back through the LoginView callbacks.
 */
package com.melvivan.module.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.SmsCaptchaResult;
import com.melvivan.model.AccountParam;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.AccountEvent;
import com.melvivan.rxbus.event.RegisterEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.dialog.SmsCaptchaDialogFragment;
import com.elnoto.R;

import app.config.ApiUrls;

import app.user.ImSessionManager;
import app.user.UserProfile;

import app.pref.SharedPrefs;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.DialogUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.ToastUtils;

import app.account.auth.LoginPresenter;
import app.account.auth.LoginView;
import app.account.auth.SmsTimer;

import sms.util.SmsHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import span.LinkSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountActivity extends BaseActivity implements LoginView {

    /**
     * Message code for email countdown ticks; resetCodeTimer and onDestroy remove pending messages
     * by this code.
     */
    private static final int MSG_COUNTDOWN = 1000;

    /**
     * Starting value, in seconds, of the email countdown; resetCodeTimer restores it before each
     * new send.
     */
    private static final int COUNT_DOWN = 60;

    /**
     * Request code for the country picker; onActivityResult reads a result only when it carries
     * this code and RESULT_OK.
     */
    private static final int REQUEST_NATIONAL_AREA_CODE = 100;

    // 切换手机/邮箱方式
    private TextView switchModeText;

    // 邮箱验证帮助
    private TextView emailVerifyHintText;

    // 隐私政策
    private TextView agreementText;

    // 用户协议和隐私政策选择框
    public AppCompatCheckBox agreementCheckBox;

    // 邮箱注册
    private TextView emailRegisterText;

    /**
     * Bottom line offering to log in instead; hidden in find-password and bind modes, and a tap on
     * it just closes this screen.
     */
    private TextView bottomActionText;

    // 页面标题
    private TextView titleText;

    /**
     * Read from the ACTION_TYPE extra; cases 3 and 5 share the bind layout but submit handles them
     * differently.
     */
    private int actionType = 1;// 1 注册 2 找回密码 3、5 绑定账号，默认:注册

    private Logger2 logger = new Logger2("RegisterFindPasswordActivity");

    private TextView phoneRegisterText;// 手机注册

    private View typeSplitView;

    private RelativeLayout layoutRegisterPassword;

    private LoadingDialogFragment loadingDialog;

    private TextView countryAreaText; // 国地区号

    /**
     * Country name and dialling code, set by loadDefaultCountry and by the picker; countryCode
     * goes out as the zone of each request, while the name is used only as the register region.
     */
    private String country;

    private String countryCode;

    private EditText phoneEdit;// 手机号或邮箱

    private EditText passwordEdit;// 密码

    private EditText codeEdit;// 验证码

    private TextView registerButton;// 注册button

    private TextView codeButton;// "获取验证码"、"XX秒后重新获取"的点击button

    /**
     * Created and attached in initView and detached in onDestroy; bind and link requests and the
     * phone code countdown go through it.
     */
    private LoginPresenter presenter;

    /**
     * Latest text of phoneEdit, copied on every change by onPhoneTextChanged; sendCode and the
     * register and reset requests use it rather than rereading the field.
     */
    private String account;

    /**
     * Latest passwordEdit text, kept by onPasswordTextChanged and also returned as
     * KEY_NEW_PASSWORD after a successful reset.
     */
    private String password;

    private ImageView deleteImage;// "X"删除邮箱或手机号

    private ImageView showHideImage;// 选择性隐藏明文密码

    /**
     * In email mode this means a valid email; in phone mode it means any non-empty text.
     */
    private boolean phoneValid;// 手机号码是否符合规定

    private boolean passwordValid;// 密码是否符合规定

    private boolean codeValid;// 验证码是否符合规定

    /**
     * Mirrors the submit button's last applied look so updateRegisterButton can skip repeat
     * updates; resetInputs forces it back to false.
     */
    private boolean registerEnabled;// 注册按钮是否可以使用

    /**
     * Mirrors the code button's requested state so updateCodeButton can skip repeat updates;
     * resetInputs forces it back to false.
     */
    private boolean codeButtonEnabled;// 验证码按钮是否可以使用

    /**
     * Set once a code request is sent and cleared by resetCodeTimer or by a finished phone
     * countdown; while it is true, updateCodeButton leaves the button look alone and onClick drops
     * email re-sends on newer releases.
     */
    private boolean codeSending; // 验证码是否正在发送中

    /**
     * Starts from KEY_PHONE_ACTION and flips on tab or switch taps, and each flip clears the
     * inputs through updateMode.
     */
    private boolean phoneMode = true;// 手机注册与邮箱注册的切换

    private boolean passwordVisible;// 密码是否可见

    /**
     * Every setEnabled call on the two buttons is guarded by this flag, so above Android 11 the
     * buttons stay clickable and only change colour.
     */
    private boolean isOldSdk = false; //是否为Android 11及以下

    // 用于第三方登录时
    private String openId, unionId, nickname;
    /**
     * Third-party login type from key_login_type, -1 when absent, passed through to bindAccount;
     * submit and submitBind use a separate local loginType for phone (2) or email (3).
     */
    private int loginType = -1;

    /**
     * Plain launch with no result: the third-party fields stay null, loginType stays -1, and phone
     * mode is the default because only actionType is put.
     */
    public static void start(FragmentActivity activity, int actionType) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra("ACTION_TYPE", actionType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.v_fragment_enter, 0);
    }

    /**
     * Launch used when a result is wanted; the result goes back to the given fragment under
     * requestCode, and the third-party ids are forwarded unchanged to bindAccount.
     */
    public static void startForResult(Fragment fragment, int actionType, String openId, String unionId, String nickname, int loginType, int requestCode) {
        final Intent intent = new Intent(fragment.getActivity(), AccountActivity.class);
        intent.putExtra("ACTION_TYPE", actionType);
        intent.putExtra("key_open_id", openId);
        intent.putExtra("key_union_id", unionId);
        intent.putExtra("key_nickname", nickname);
        intent.putExtra("key_login_type", loginType);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.v_fragment_enter, 0);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void initBar() {
        readIntentExtras();
        // The back arrow becomes a close icon; closing through it reports a failed bind, as the
        // back key does.
        ImageView backView = customFindViewById(R.id.top_bar_left_iv);
        backView.setImageResource(R.drawable.unme_x);
        backView.setOnClickListener(this::onCloseClick);
    }

    @Override
    protected void initData() {
        bindClickListeners();
        // Subscribes to the bus and attaches the text watchers; onDestroy removes the watchers
        // again.
        bindEvents();
    }

    @Override
    protected void initView() {
        super.initView();
        // Android 11 及以下
        isOldSdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R;
        // Attached with this activity as its LoginView, so presenter outcomes reach
        // showLoginResult, showLinkResult and the countdown callbacks.
        presenter = new LoginPresenter();
        presenter.attachView(this);
        isTriggerExitAnim = true;
        agreementText = customFindViewById(R.id.tv_agreement);
        agreementCheckBox = customFindViewById(R.id.cb_agreement);
        layoutRegisterPassword = customFindViewById(R.id.unme_layout_register_password);
        emailVerifyHintText = customFindViewById(R.id.question_email_verify_code_tv);
        phoneRegisterText = customFindViewById(R.id.phone_register_tv);
        emailRegisterText = customFindViewById(R.id.email_register_tv);
        typeSplitView = customFindViewById(R.id.type_split_view);
        countryAreaText = customFindViewById(R.id.act_country_area_tv);
        phoneEdit = customFindViewById(R.id.unme_edittext_register_phone);
        passwordEdit = customFindViewById(R.id.unme_edittext_register_password);
        codeEdit = customFindViewById(R.id.unme_edittext_verification_code);
        codeButton = customFindViewById(R.id.unme_button_register_code);
        deleteImage = customFindViewById(R.id.act_edit_del_iv);
        showHideImage = customFindViewById(R.id.edit_show_hide_num_iv);
        switchModeText = customFindViewById(R.id.switch_register_mode_tv);
        registerButton = customFindViewById(R.id.unme_button_register_phone);
        bottomActionText = customFindViewById(R.id.bot_action_tv);

        // Find-password reuses the register layout, so only the button text changes here; the
        // other differences are applied in the switch below.
        if (actionType == 2) {
            registerButton.setText(getString(R.string.confirm));
        }

        // Resolves country and countryCode before updateMode shows "+" and the code on the country
        // label.
        loadDefaultCountry();

        titleText = customFindViewById(R.id.top_bar_title_tv);
        SpannableString spannableStringPassword = new SpannableString(getString(R.string.input_password_hint));
        setupAgreementLinks();

        // Register shows the agreement controls; find-password turns the tabs into one disabled
        // title; both bind modes hide the password row, so no password is collected when binding.
        switch (actionType) {
            case 1: {// 注册
                agreementText.setVisibility(View.VISIBLE);
                agreementCheckBox.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {// 找回密码
                phoneRegisterText.setText(getString(R.string.forget_password));
                typeSplitView.setVisibility(View.GONE);
                emailRegisterText.setVisibility(View.GONE);
                phoneRegisterText.setEnabled(false);
                emailRegisterText.setEnabled(false);
                phoneRegisterText.setTextColor(getResources().getColor(R.color.color_ee));
                bottomActionText.setVisibility(View.GONE);
                break;
            }
            case 3:    //绑定账号
            case 5: {
                bottomActionText.setVisibility(View.GONE);
                registerButton.setText(R.string.binding);
                layoutRegisterPassword.setVisibility(View.GONE);
                break;
            }
        }

        // The true dip flag makes these 13 units density-independent pixels rather than raw
        // pixels.
        spannableStringPassword.setSpan(new AbsoluteSizeSpan(13, true),
                0, spannableStringPassword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        passwordEdit.setHint(spannableStringPassword);
        // Applies the starting mode, which also clears the inputs and resets the code button.
        updateMode();
        setupBottomText();
    }

    /**
     * Most buttons are routed through onClick by view id; the email help text has its own handler.
     */
    private void bindClickListeners() {
        emailVerifyHintText.setOnClickListener(this::onEmailVerifyHintClick);
        deleteImage.setOnClickListener(this);
        showHideImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both keys must be present in the extras; a result missing either leaves the current
        // country untouched. The label is rebuilt as "+" plus the code, so a code of 34 shows +34.
        if (REQUEST_NATIONAL_AREA_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("COUNTRY_NAME") && bundle.containsKey("COUNTRY_CODE")) {
                String cName = data.getStringExtra("COUNTRY_NAME");
                String cCode = data.getStringExtra("COUNTRY_CODE");
                country = cName;
                countryCode = cCode;
                countryAreaText.setText("+" + countryCode);
                logger.debug("onActivityResult == name ==" + cName + "; code ==" + cCode);
            }
        }
    }

    /**
     * 邮箱验证帮助
     */
    private void onEmailVerifyHintClick(View view) {
        openWebPage();
    }

    /**
     * 顶部关闭按钮
     */
    private void onCloseClick(View view) {
        // Reports a failed bind before closing; setBindResult does nothing outside actionType 3.
        setBindResult(false);
        close();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.unme_button_register_phone:// 注册
                submit();
                break;
            case R.id.act_edit_del_iv://清除内容
                phoneEdit.setText("");
                break;
            case R.id.edit_show_hide_num_iv:// 密码显示或隐藏
                togglePasswordVisible();
                break;
            case R.id.switch_register_mode_tv:// 切换登录方式（邮箱或手机号）
                phoneMode = !phoneMode;
                updateMode();
                break;
            case R.id.unme_button_register_code:// 获取短信验证码或邮箱验证码
                // On newer versions the code button is never disabled. Taps with an empty account,
                // while the SMS timer runs, or while the email countdown runs, are dropped here instead.
                if ((!isOldSdk && (TextUtils.isEmpty(account) || SmsTimer.getInstance().isRunning() || (!phoneMode && codeSending)))) {
                    return;
                }
                // Phone codes need a captcha first, and its result feeds sendCode; email codes are
                // requested at once with empty captcha fields.
                if (phoneMode) {
                    showCaptchaDialog();
                } else {
                    sendCode("", "", "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 1. 清理handler
        presenter.detachView();
        countdownHandler.removeMessages(MSG_COUNTDOWN);
        // 2. 移除输入监听
        passwordEdit.removeTextChangedListener(passwordWatcher);
        phoneEdit.removeTextChangedListener(phoneWatcher);
        codeEdit.removeTextChangedListener(codeWatcher);
        // Clears everything still queued on the handler, including a pending loading timeout, then
        // nulls it; resetCodeTimer and showLoadingDialog check for null because of this.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it acts like the close icon: a failed bind result, then a
        // close with the exit animation.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setBindResult(false);
            close();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoginResult(boolean success, int resId) {
        // Dismisses the loading dialog first; success marks the bind as done and closes, and
        // failure shows the given string resource in a dialog.
        dismissLoadingDialog();
        if (success) {
            setBindResult(true);
            close();
        } else {
            DialogUtils.showSimpleDialog(this, getString(resId), null);
        }
    }

    @Override
    public void showLinkResult(boolean success, String account, int errorMsgId) {
        dismissLoadingDialog();
        if (success) {
            ToastUtils.showToastRes(R.string.req_success, getApplicationContext());
            UserInfo info = UserProfile.getInstance().getUserInfo();
            // On success the in-memory user info, when present, takes the linked account.
            if (info != null) info.account = account;
            close();
        } else {
            DialogUtils.showSimpleDialog(this, getResources().getString(errorMsgId), null);
        }
    }

    /***
     *  读取参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to register (1), phone mode and loginType -1; neither starter
        // in this class puts KEY_PHONE_ACTION, so it stays true unless another caller sets it.
        if (null != intent) {
            actionType = intent.getIntExtra("ACTION_TYPE", 1);
            phoneMode = intent.getBooleanExtra("KEY_PHONE_ACTION", true);
            openId = intent.getStringExtra("key_open_id");
            unionId = intent.getStringExtra("key_union_id");
            nickname = intent.getStringExtra("key_nickname");
            loginType = intent.getIntExtra("key_login_type", -1);
        }
    }

    /***
     * 国家或地区
     */
    private void onCountryClick(View v) {
        // Picking a country only applies to phone numbers, so taps in email mode are ignored.
        if (phoneMode) openCountryPicker();// 选择国 + 地区
    }

    /***
     * 手机号
     * @param v
     */
    private void onPhoneTabClick(View v) {
        phoneMode = true;
        // updateMode clears all inputs, so switching tabs discards what was typed.
        updateMode();
    }

    /***
     * 邮箱
     * @param v
     */
    private void onEmailTabClick(View v) {
        phoneMode = false;
        updateMode();
    }

    /***
     * 提交
     */
    private void submit() {
        // Each branch that sends a request shows the loading dialog first, except bind (3), which
        // shows it only after its own field checks pass.
        switch (actionType) {
            case 1: {
                // Registration is refused with a toast until the agreement box is checked, on
                // every Android version.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showToast(this, R.string.please_agree_server_pirvacy);
                    return;
                }
                /**
                 * 在Android R 及以下，有任意一个输入框为空都不会调用提交，
                 * 在Android S 及以上，直接调用提交请求提交，交给接口去判断参数合法性
                 */
                if (isOldSdk || (!TextUtils.isEmpty(codeEdit.getText().toString().trim()) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password))) {
                    showLoadingDialog();
                    submitRegister();
                }
                break;
            }
            case 2: {
                /**
                 * 在Android R 及以下，输入框为空不会调用提交，
                 * 在Android S 及以上，直接调用提交请求提交，交给接口去判断参数合法性
                 */
                if (isOldSdk || !TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    showLoadingDialog();
                    requestLogin();
                }
                break;
            }
            case 3: {
                submitBind();
                break;
            }
            case 5: {
                String netToken = UserProfile.getInstance().getNetToken();// token为空表示未登录
                // Linking needs a logged-in session; with no token the screen just closes and
                // sends nothing.
                if (TextUtils.isEmpty(netToken))
                    close();//未登录状态，则关闭
                else {//已登录状态，进行账号的关联
                    showLoadingDialog();
                    // This holds the typed phone number or email.
                    String typedAccount = phoneEdit.getText().toString().trim();
                    String code = codeEdit.getText().toString().trim();
                    // Local loginType, 2 for phone and 3 for email, separate from the third-party
                    // loginType field.
                    int loginType = phoneMode ? 2 : 3;
                    presenter.linkAccount(netToken, typedAccount, code, countryCode, loginType);
                }
                break;
            }
        }
    }

    /***
     * 短信验证码的按钮
     */
    private void disableCodeButton() {
        // 更改按钮颜色
        if (isOldSdk) codeButton.setEnabled(false);
        // On newer releases this dimmed colour is the only sign that the button is unavailable;
        // taps still reach onClick.
        codeButton.setTextColor(getResources().getColor(R.color.white_alpha_70));// white_opacity70%
    }

    /**
     * 绑定事件
     */
    private void bindEvents() {
        // Subscribes to the bus for register, reset and code results, then attaches the watchers
        // that drive validation.
        subscribeEvents();
        phoneEdit.addTextChangedListener(phoneWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        countryAreaText.setOnClickListener(this::onCountryClick);
        phoneRegisterText.setOnClickListener(this::onPhoneTabClick);
        emailRegisterText.setOnClickListener(this::onEmailTabClick);
    }

    /**
     * 关闭页面
     */
    private void close() {
        // Finishes with the exit animation that pairs with the enter animation used by start and
        // startForResult.
        finish();
        overridePendingTransition(0, R.anim.v_fragment_exit);
    }

    /**
     * 找回密码请求
     */
    private void requestLogin() {
        // Sends a password reset: a null account, zone or password becomes an empty string, and
        // loginType is 2 for phone or 3 for email. A failed version lookup only prints the stack
        // trace, so the loading dialog stays until the 15 second timeout.
        try {
            AccountParam param = new AccountParam();
            param.account = account == null ? "" : account;
            param.zone = countryCode == null ? "" : countryCode;
            param.password = password == null ? "" : password;
            Editable codeText = codeEdit.getText();
            param.verifyCode = codeText != null ? codeText.toString() : "";
            param.mobileKey = "YOUR_MOBILE_KEY";
            param.version = AppUtils.getVersionName(getApplicationContext());
            param.language = DeviceUtils.getLanguage(getApplicationContext());
            if (phoneMode) {
                param.loginType = 2;
            } else {
                param.loginType = 3;
            }
            ImSessionManager.getInstance().resetPassword(param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateInputHints() {
        // Both modes size the hints to 13 dp, and only the account hint differs; the code hint is
        // formatted with 6, the code length that codeWatcher checks.
        if (phoneMode) {
            SpannableString spannableHint = new SpannableString(getString(R.string.phone_hint));
            SpannableString spannableCodeHint = new SpannableString(getString(R.string.input_verify_hint, 6));
            int fontSize = 13;// dp
            spannableCodeHint.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, spannableCodeHint.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableHint.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, spannableHint.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneEdit.setHint(spannableHint);
            codeEdit.setHint(spannableCodeHint);
        } else {
            SpannableString spannableHint = new SpannableString(getString(R.string.email_hint));
            SpannableString spannableCodeHint = new SpannableString(getString(R.string.input_verify_hint, 6));
            int fontSize = 13;// dp
            spannableCodeHint.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, spannableCodeHint.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableHint.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, spannableHint.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneEdit.setHint(spannableHint);
            codeEdit.setHint(spannableCodeHint);
        }
    }

    private void loadDefaultCountry() {
        // Order of lookup: saved login country first, then the SIM country group, then SmsHelper's
        // own code and name. The last step runs only while country is empty, so a saved name with
        // an empty saved code keeps an empty code if the SIM group gives none.
        country = SharedPrefs.getString(getApplicationContext(), "KeyLoginInitCountry", "");
        countryCode = SharedPrefs.getString(getApplicationContext(), "KeyLoginInitCountryCode", "");

        if (TextUtils.isEmpty(country) || TextUtils.isEmpty(countryCode)) {
            parseZone(SmsHelper.getSimCountryGroup(getApplicationContext()));
        }
        if (TextUtils.isEmpty(country)) {
            countryCode = SmsHelper.getCountryCode(getApplicationContext());
            country = SmsHelper.getCountryName(getApplicationContext());
        }
    }

    private void updateMode() {
        // Find-password relabels the switch text in updateFindPasswordText; bind modes keep the
        // switch text set by the layout.
        switch (actionType) {
            case 1:
                if (this.phoneMode) {
                    switchModeText.setText(getString(R.string.email_register));
                } else {
                    switchModeText.setText(getString(R.string.phone_register));
                }
                break;
            case 2:
                updateFindPasswordText();
                break;
        }
        if (phoneMode) {
            setTabSelected(true);
            emailVerifyHintText.setVisibility(View.GONE);
            // Phone mode takes digits only and shows a picker arrow; setCompoundDrawablesRelative
            // uses the drawable's existing bounds, so they are set by hand first.
            phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Drawable drawable = getResources().getDrawable(R.drawable.re_icon_arrow);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            countryAreaText.setCompoundDrawablesRelative(null, null, drawable, null);
            countryAreaText.setText("+" + countryCode);
        } else {
            setTabSelected(false);
            emailVerifyHintText.setVisibility(View.VISIBLE);
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // Email mode turns the country label into a plain email tag, and onCountryClick
            // ignores taps on it.
            countryAreaText.setText(getString(R.string.login_type_email));
            countryAreaText.setCompoundDrawablesRelative(null, null, null, null);
        }
        // Running these on every mode change stops a running email countdown and returns the code
        // button to its default text.
        resetInputs();
        updateInputHints();
        resetCodeTimer();
    }

    // 邮箱验证码倒计时
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Handles one email countdown tick and ignores it when isFinished is true. Starting at
            // 60, the first message from sendCode drops it to 59 at once and shows it; each later
            // tick is posted one second on, and the message that brings it to 0 resets the button
            // instead of rescheduling.
            if (isFinished) return;
            // Returning here also ends the chain, because the next tick is posted only further
            // down.
            if (isPhoneMode()) return;
            if (msg.what == MSG_COUNTDOWN) {
                countdown--;
                if (countdown == 0) {
                    resetCodeTimer();
                } else {
                    updateCountdownText(countdown);
                    // 循环放在末尾
                    sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                }
            }
        }
    };

    /**
     * 清空输入并重置按钮状态
     */
    private void resetInputs() {
        // Setting empty text fires the watchers, which recompute the validity flags; the button
        // flags are then forced to false so the next valid input counts as a change in
        // updateRegisterButton and updateCodeButton.
        phoneEdit.setText("");
        passwordEdit.setText("");
        codeEdit.setText("");
        // 重置register button
        if (isOldSdk) registerButton.setEnabled(false);
        codeButtonEnabled = false;
        registerEnabled = false;
        registerButton.setTextColor(getResources().getColor(R.color.white_alpha_70));// white_opacity70%
        disableCodeButton();

    }

    private final TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while there is text to clear.
            if (s.length() > 0) {
                getDeleteImage().setVisibility(View.VISIBLE);
            } else {
                getDeleteImage().setVisibility(View.GONE);
            }
            onPhoneTextChanged(s.toString());
        }
    };

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The visibility toggle shows only while a password is present.
            if (s.length() > 0) {
                getShowHideImage().setVisibility(View.VISIBLE);
            } else {
                getShowHideImage().setVisibility(View.GONE);
            }
            onPasswordTextChanged(s.toString());
        }
    };

    private final TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters count as a valid code, so 5 or 7 typed characters both clear
            // codeValid and dim the submit button. Bind modes (3, 5) skip the password check
            // because their password row is hidden.
            if (s.length() == 6) {
                codeValid = true;
                if (actionType == 3 || actionType == 5) {
                    if (phoneValid)
                        updateRegisterButton(true);
                } else {
                    if (phoneValid && passwordValid)
                        updateRegisterButton(true);
                }
            } else {
                codeValid = false;
                updateRegisterButton(false);
            }
        }
    };


    private void onPhoneTextChanged(String text) {
        // Email mode replaces the non-empty check with the result of AndroidUtils.isEmail.
        phoneValid = !TextUtils.isEmpty(text);
        if (!phoneMode) {
            phoneValid = AndroidUtils.isEmail(text);
        }
        updateCodeButton(phoneValid);
        // Bind modes need a valid account and code; the other modes also need a valid password.
        if (actionType == 3 || actionType == 5) {
            if (phoneValid && codeValid) {
                updateRegisterButton(true);
            } else {
                updateRegisterButton(false);
            }
        } else {
            if (phoneValid && passwordValid && codeValid) {
                updateRegisterButton(true);
            } else {
                updateRegisterButton(false);
            }
        }
        // Stored after validation, and it keeps the text even when that text is invalid.
        account = text;
    }

    private void onPasswordTextChanged(String text) {
        passwordValid = !TextUtils.isEmpty(text) && text.length() >= 6;// 密码最少6个字符
        // For example "abc12" has 5 characters, so passwordValid is false and the button stays
        // dimmed.
        if (phoneValid && passwordValid && codeValid) {
            updateRegisterButton(true);
        } else {
            updateRegisterButton(false);
        }
        this.password = text;
    }

    private void updateRegisterButton(boolean enabled) {
        // Skips the work when the requested state already matches registerEnabled, so the look
        // (and on older releases the enabled flag) changes only on a real transition.
        if (registerEnabled == enabled) return;
        if (enabled) {
            if (isOldSdk) registerButton.setEnabled(true);
            registerButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (isOldSdk) registerButton.setEnabled(false);
            registerButton.setTextColor(getResources().getColor(R.color.white_alpha_70));// white_opacity_70%
        }
        registerEnabled = enabled;
    }

    private void updateCodeButton(boolean enabled) {
        // Same early return as updateRegisterButton, keyed on codeButtonEnabled.
        if (codeButtonEnabled == enabled) return;
        // While a code is being sent, input changes leave the countdown look alone;
        // codeButtonEnabled still records the requested state.
        if (codeSending) {
            codeButtonEnabled = enabled;
            return;
        }
        if (enabled) {
            // A valid account still leaves the button dimmed while the shared SMS timer runs in
            // phone mode; in email mode the timer is ignored.
            if (!SmsTimer.getInstance().isRunning() || !phoneMode) {
                if (isOldSdk) codeButton.setEnabled(true);
                codeButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                disableCodeButton();
            }
        } else {
            disableCodeButton();
        }
        codeButtonEnabled = enabled;
    }

    private void sendCode(String randstr, String captcha, String sessionId) {
        // Builds the code request from the captcha fields (empty in email mode), the stored
        // account and countryCode.
        AccountParam param = new AccountParam();
        param.randomString = randstr;
        param.imageCode = captcha;
        param.ticket = sessionId;
        param.account = account;
        param.zone = countryCode;
        // Moves focus to the code field, ready for the code to be typed.
        codeEdit.requestFocus();
        String language = DeviceUtils.getLanguage(getApplicationContext());
        try {
            // The version lookup comes before either countdown starts, so a lookup failure only
            // shows a toast and starts no countdown.
            String version = AppUtils.getVersionName(getApplicationContext());
            param.language = language;
            param.version = version;
            if (phoneMode) {
                // Phone mode restarts the presenter's countdown, which reports back through
                // showCountdown; email mode starts the local handler chain with one immediate
                // tick.
                presenter.restartCountdown();
                ImSessionManager.getInstance().requestPhoneCode(param);
            } else {
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
                ImSessionManager.getInstance().requestEmailCode(param);
            }
            if (isOldSdk) codeButton.setEnabled(false);
            // Marks the request as in flight until resetCodeTimer or onCountdownFinished clears
            // it.
            codeSending = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            toast(getString(R.string.acquire_verify_code_fail));
        }
    }

    private void setTabSelected(boolean isPhone) {
        phoneRegisterText.setSelected(isPhone);
        emailRegisterText.setSelected(!isPhone);
    }

    private void submitBind() {
        // Rereads the fields instead of using account. A non-empty account and a code of exactly 6
        // characters are required; otherwise the error dialog shows and no request is sent, so a
        // code of "12345" stops here.
        String typedAccount = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        int loginType = phoneMode ? 2 : 3;
        if (!TextUtils.isEmpty(typedAccount) && !TextUtils.isEmpty(code) && code.length() == 6) {
            showLoadingDialog();
            // Passes the third-party fields from the intent together with the local phone (2) or
            // email (3) type.
            presenter.bindAccount(openId, this.unionId, nickname, this.loginType, typedAccount, countryCode, code, loginType);
        } else {
            DialogUtils.showSimpleDialog(this, getString(R.string.msg_http_error_101), null);
        }
    }

    private void setBindResult(boolean result) {
        // Only actionType 3 reports key_bind_state, and the result code is RESULT_OK for both true
        // and false, so callers must read the extra.
        if (actionType == 3) {
            Intent intent = new Intent();
            intent.putExtra("key_bind_state", result);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /***
     * 处理注册、找回密码和获取验证码的事件反馈
     *
     * @param rxEvent
     */
    private void handleEvent(RxEvent rxEvent) throws Exception {
        // Receives every RxEvent on the main thread and ignores types other than RegisterEvent and
        // AccountEvent. A code of -1 means failure and 1 means success; other codes are not acted
        // on.
        if (rxEvent instanceof RegisterEvent) {
            int state = rxEvent.code;
            if (state == -1) {
                dismissLoadingDialog();
                // An errorCode of -1 carries no detail, so the generic register failure text is
                // shown; SmsHelper maps any other value to a string.
                if (rxEvent.errorCode != -1) {
                    int resId = SmsHelper.getErrorMessageId(rxEvent.errorCode);
                    showMessage(getString(resId));
                } else {
                    showMessage(getString(R.string.register_fail));
                }
            } else if (state == 1) {
                toast(getString(R.string.register_success));
                close();
            }
        } else if (rxEvent instanceof AccountEvent) {
            AccountEvent accountEvent = (AccountEvent) rxEvent;
            int eventType = accountEvent.type;
            if (eventType == AccountEvent.REQ_FIND_PASSWORD_EVENT) {
                int code = rxEvent.code;
                if (code == -1) {
                    dismissLoadingDialog();
                    showMessage(getString(SmsHelper.getErrorMessageId(rxEvent.errorCode)));
                } else if (code == 1) {
                    dismissLoadingDialog();
                    toast(getString(R.string.req_success));
                    Intent intent = new Intent();
                    // Returns the password typed here as KEY_NEW_PASSWORD with RESULT_OK.
                    intent.putExtra("KEY_NEW_PASSWORD", password);
                    setResult(Activity.RESULT_OK, intent);
                    close();
                }
            } else if (eventType == AccountEvent.REQ_VERIFY_CODE_EVENT) {// REQ_VERIFY_CODE_EVENT
                logger.debug("REQ_VERIFY_CODE_EVENT ===>" + accountEvent);
                if (rxEvent.code == 1) {
                    // 服务器返回成功时，如有消息则提示消息
                    if (!TextUtils.isEmpty(accountEvent.msg)) {
                        showMessage(accountEvent.msg);
                        return;
                    }
                    toast(getString(R.string.req_success));
                } else {
                    // On failure the phone countdown is stopped and the button is reset, so a new
                    // request can be made right away.
                    if (null != presenter) presenter.stopCountdown();
                    dismissLoadingDialog();
                    // Error code 135 is the only one that shows the server's own message; if that
                    // message is empty, or for any other code, SmsHelper supplies the text.
                    String msg = rxEvent.errorCode == 135
                            ? accountEvent.msg : null;
                    showMessage(TextUtils.isEmpty(msg) ? getString(SmsHelper.getErrorMessageId(rxEvent.errorCode)) :
                            msg);
                    resetCodeTimer();
                }
            }
        }
    }

    private void resetCodeTimer() {
        // The null check covers calls after onDestroy has nulled the handler. Only MSG_COUNTDOWN
        // messages are removed, so a pending loading timeout survives.
        if (null != countdownHandler) countdownHandler.removeMessages(MSG_COUNTDOWN);
        codeSending = false;
        countdown = COUNT_DOWN;
        updateVerifyCode();
        // The button turns white again only when the current account is valid; otherwise it keeps
        // its dimmed look.
        if (phoneValid) {
            if (isOldSdk) codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void updateVerifyCode() {
        codeButton.setText(getString(R.string.acquire_verify_code));
    }

    private void handleEventError(Throwable throwable) throws Exception {

    }

    private void showMessage(String msg) {
        DialogUtils.showSimpleDialog(this, msg, null);
    }

    public void showLoadingDialog() {
        // Each call creates a new non-cancelable dialog and replaces the stored reference. A 15
        // second timeout posted on countdownHandler dismisses whichever dialog is current then, as
        // a fallback when no result dismisses it first.
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
        if (null != countdownHandler)
            countdownHandler.postDelayed(this::onLoadingTimeout, 15000);
    }

    private void onLoadingTimeout() {
        // Skipped when isFinished is true.
        if (isFinished) return;
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        // The null check makes repeated dismissals harmless, and clearing the reference turns the
        // next call into a no-op.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void updateFindPasswordText() {
        if (phoneMode) {
            switchModeText.setText(getString(R.string.email_find_password));
        } else {
            switchModeText.setText(getString(R.string.phone_find_password));
        }
    }

    private void openWebPage() {
        // Opens the email-help page only when the network is available; otherwise a toast says the
        // network is off.
        if (NetworkUtils.isNetworkAvailable(ElnetroApp.sAppContext)) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", ApiUrls.cannotReceiveEmailHelpUrl);
            startActivityWithAnim(intent);
        } else {
            toast(getString(R.string.net_is_not_open));
        }
    }

    private void subscribeEvents() {
        // Assigns the base class subscription field; events are observed on the main thread so
        // handleEvent can touch views, and errors go to handleEventError.
        mSubscription =
                RxBus.getInstance().toObservable(RxEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEvent -> {
                    handleEvent(rxEvent);
                }, throwable -> {
                    handleEventError(throwable);
                });
    }

    private void openCountryPicker() {
        // Passes the current code under COUNTRY_CODE; the chosen country comes back in
        // onActivityResult under REQUEST_NATIONAL_AREA_CODE.
        Intent intent = new Intent(this, NationalAreaActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("COUNTRY_CODE", countryCode);
        intent.putExtras(bundle);
        startActivityForResultWithAnim(intent, REQUEST_NATIONAL_AREA_CODE);
    }

    private void togglePasswordVisible() {
        // Flips the flag and the icon; setting the selection to the text length keeps the cursor
        // at the end after the display change.
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            showHideImage.setImageResource(R.drawable.unme_ps_visible);
            AndroidUtils.setPasswordVisible(passwordEdit, true);
            passwordEdit.setSelection(passwordEdit.length());
        } else {
            showHideImage.setImageResource(R.drawable.unme_ps_invisible);
            AndroidUtils.setPasswordVisible(passwordEdit, false);
            passwordEdit.setSelection(passwordEdit.length());
        }
    }

    private void submitRegister() {
        // Unlike the reset request, account, countryCode and password are passed as they are,
        // possibly null, and region carries the country name. A failed version lookup shows the
        // register-failure toast.
        try {
            AccountParam param = new AccountParam();
            param.account = account;
            param.zone = countryCode;
            param.password = password;
            param.verifyCode = codeEdit.getText().toString();
            param.mobileKey = "YOUR_MOBILE_KEY";
            param.version = AppUtils.getVersionName(getApplicationContext());
            param.language = DeviceUtils.getLanguage(getApplicationContext());
            param.region = country;
            if (phoneMode) {
                param.loginType = 2;
            } else {
                param.loginType = 3;
            }
            ImSessionManager.getInstance().register(param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            toast(getString(R.string.register_fail));
        }
    }

    private void showCaptchaDialog() {
        // The captcha must pass (ret 0) before sendCode runs with its randstr and ticket; on
        // failure a toast shows and no code is requested. The dialog is dismissed either way.
        SmsCaptchaDialogFragment smsCaptchaDialog = SmsCaptchaDialogFragment.newInstance();
        smsCaptchaDialog.setResultListener(new SmsCaptchaDialogFragment.CaptchaResultListener() {
            @Override
            public void onCaptchaResult(SmsCaptchaResult smsCaptchaResult) {
                smsCaptchaDialog.dismiss();
                if (smsCaptchaResult.ret != 0) {
                    ToastUtils.showToastText(getString(R.string.check_fail), AccountActivity.this);
                    return;
                }
                sendCode(smsCaptchaResult.randstr, "",
                        smsCaptchaResult.ticket);

            }
        });
        smsCaptchaDialog.show(getSupportFragmentManager(), "SmsCaptchaDialogFragment");
    }

    /**
     * 解析逗号分隔的国家地区信息
     *
     * @param countryGroup country info
     */
    private void parseZone(String countryGroup) {
        // Expects a comma-separated string with the name first, and the first all-digit item after
        // it becomes the code: "Spain,ES,34" gives country Spain and code 34. Fewer than two items
        // change nothing, and with no all-digit item only the name is taken.
        if (TextUtils.isEmpty(countryGroup)) return;
        String[] items = countryGroup.split(",");
        if (items.length >= 2) {
            country = items[0];
            for (int i = 1; i < items.length; i++) {
                if (SmsHelper.isDigitsOnly(items[i])) {
                    countryCode = items[i];
                    break;
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hooks this view to the presenter's countdown on each start; the callbacks below ignore
        // it while in email mode.
        presenter.addCountdownListener();
    }

    @Override
    public void showCountdown(long millis) {
        // The presenter's value goes unchanged into the resend text; in email mode the local
        // handler owns the button text, so these updates are ignored.
        if (isPhoneMode()) updateCountdownText(millis);
    }

    @Override
    public void onCountdownFinished() {
        // Ends the phone countdown: clears codeSending, restores the default text, and turns the
        // button white only if the current account is valid. The email countdown fields are left
        // alone.
        if (isPhoneMode()) {
            codeSending = false;
            updateVerifyCode();
            if (phoneValid) {
                if (isOldSdk) codeButton.setEnabled(true);
                codeButton.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    private boolean isPhoneMode() {
        return phoneMode;
    }

    /**
     * Seconds left in the email countdown; countdownHandler decrements it and resetCodeTimer sets
     * it back to COUNT_DOWN.
     */
    private int countdown = COUNT_DOWN;

    private void updateCountdownText(long countdown) {
        // Dims the button and shows the remaining time through the resend_verify_code format.
        codeButton.setTextColor(getResources().getColor(R.color.white_alpha_70));// white_opacity_70%
        codeButton.setText(getString(R.string.resend_verify_code, countdown));
    }

    private ImageView getDeleteImage() {
        return deleteImage;
    }

    private ImageView getShowHideImage() {
        return showHideImage;
    }

    private void setupAgreementLinks() {
        String agreementString = getString(R.string.app_service_privacy_agreement);
        SpannableString spannableString = new SpannableString(agreementString);
        // Link indexes start at 1 and grow in match order, so the first 《…》 title gets 1 and the
        // second gets 2; each span covers the whole match, brackets included.
        int index = 1;
        Pattern pattern = Pattern.compile("《(.*?)》");
        Matcher matcher = pattern.matcher(agreementString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
            LinkSpan linkSpan = new LinkSpan(index++);
            spannableString.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreementText.setText(spannableString);
        // LinkMovementMethod is what lets clickable spans in this text receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupBottomText() {
        String prefix = getString(R.string.existing_account) + " ";
        String message = prefix + getString(R.string.login);
        SpannableString spannable = new SpannableString(message);
        // AbsoluteSizeSpan without the dip flag takes pixels, so 18 dp is converted with the
        // display metrics first. Only the part after the prefix is coloured: a 16-character
        // prefix, trailing space included, colours from index 16 to the end.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics()));
        spannable.setSpan(absoluteSizeSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_0b509d)), prefix.length(),
                spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bottomActionText.setText(spannable);
        bottomActionText.setOnClickListener(this::onBottomActionClick);
    }

    private void onBottomActionClick(View v) {
        // Closes without setting a result.
        close();
    }
}
