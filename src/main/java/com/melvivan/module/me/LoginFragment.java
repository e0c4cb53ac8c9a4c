/*
 * Drives a login screen that signs a user in with an account and password or with an account and
 * an SMS verification code, and also completes third-party platform logins, binding them to an
 * account when the user chooses. Text watchers on the three input fields keep validity flags that
 * decide whether the login and send-code buttons look active, and on API 30 and below also whether
 * they are enabled. A SmsCodePresenter attached in initData sends code requests and registration
 * checks and reports back through the SmsView callbacks, which drive the countdown label, result
 * dialogs and the third-party path. Sign-in goes through ImSessionManager after the host activity
 * is told to subscribe to login events, and several paths cast the host to LoginActivity without
 * checking, so the host must be one. Views must be bound in initView before initData registers
 * listeners and restores saved input.
 */
package com.melvivan.module.me;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.account.auth.SmsCodePresenter;
import app.account.auth.SmsTimer;
import app.account.auth.SmsView;
import app.pref.SharedPrefs;
import app.user.ImSessionManager;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.DialogUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.AndroidUtils;
import app.util3.ToastUtils;

import span.LinkSpan;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.SmsCaptchaResult;
import com.melvivan.model.AccountParam;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.dialog.SmsCaptchaDialogFragment;
import com.elnoto.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sms.util.SmsHelper;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 * <p/>
 * LoginFragment 登录碎片模块
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener, SmsView {
    private final Logger2 logger = new Logger2("LoginFragment");
    /**
     * Selected country name and dialing code, filled by initCountry and by the picker result, and
     * sent with login and code requests.
     */
    private String countryCode;
    private String countryName;

    private TextView countryCodeText;//国别码
    private EditText accountEdit;//账号
    private EditText passwordEdit, verifyCodeEdit;//密码, 验证码
    private ImageView clearIcon;//清除账号
    private ImageView passwordToggleIcon;//密码显示
    private TextView loginButton,agreementText;//登录按钮
    private TextView switchLoginText;//切换登录方式
    private TextView forgotPasswordText;//忘记密码
    private TextView sendCodeButton;//获取验证码
    public AppCompatCheckBox agreementCheckBox;
    /**
     * true shows the password layout and false the verification code layout; only switchLoginMode
     * flips it.
     */
    private boolean passwordMode = true;//密码/验证码登录
    private boolean passwordVisible;
    private RelativeLayout passwordLayout, verifyCodeLayout;
    /**
     * 2 sets up a numeric phone field with a country code label and 3 an email field; onCreate
     * overwrites it from the LOGIN_TYPE argument.
     */
    private int loginType = 2;//手机号, 还是邮箱

    private SmsCodePresenter loginPresenter;
    /**
     * Validity flags written by the text watchers and read in pairs to decide the button states;
     * all start false.
     */
    private boolean accountValid, passwordValid, verifyCodeValid;
    private String account, password;
    private LoadingDialogFragment loadingDialog;
    /**
     * Last state applied by setLoginButtonEnabled, used to skip repeated updates; it starts false,
     * matching the disabled look.
     */
    private boolean loginButtonEnabled;//已经启用过登录按钮

    /**
     * Set in onCreate when the device runs API 30 or below; only then are the buttons' enabled
     * states toggled, otherwise only their text colors change.
     */
    private boolean legacyAndroid = false;
    /**
     * Computed in updateCaptchaFlag from the host activity; it decides whether a captcha dialog
     * comes before sending a code and changes the login type sent for code logins.
     */
    private boolean captchaRequired;
    /**
     * Third-party credentials kept while the user decides whether to bind; clearPendingLogin
     * empties them and sets the type to -1, though the type starts at 0 until that first runs.
     */
    private String pendingOpenId, pendingToken, pendingUnionId;
    private int pendingType;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(Bundle args) {
        LoginFragment fragment = new LoginFragment();
        // Null args leaves the fragment without arguments, so onCreate keeps loginType at its
        // default of 2.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent is ignored for every request code, so for request 2000 it leaves
        // the pending third-party credentials unchanged.
        if (data != null) {
            switch (requestCode) {
                // Result of openCountryPicker: both extras must be present before the stored
                // country and the label change, e.g. COUNTRY_CODE "44" shows "+44".
                case 100://国别码挑选回调
                    if (Activity.RESULT_OK == resultCode) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            if (bundle.containsKey("COUNTRY_NAME") && bundle.containsKey("COUNTRY_CODE")) {
                                String countryName = data.getStringExtra("COUNTRY_NAME");
                                String countryCode = data.getStringExtra("COUNTRY_CODE");
                                this.countryName = countryName;
                                this.countryCode = countryCode;
                                countryCodeText.setText("+" + this.countryCode);
                                logger.log("onActivityResult == name ==" + countryName + "; code ==" + countryCode);
                            }
                        }

                    }
                    break;
                // Result of openForgotPassword: the returned new password replaces the field, or
                // the field is cleared when none comes back, and through the password watcher
                // either one also updates the login button.
                case 1000:
                    if (Activity.RESULT_OK == resultCode) {
                        String pwd = data.getStringExtra("KEY_NEW_PASSWORD");
                        if (!TextUtils.isEmpty(pwd)){
                            passwordEdit.setText(pwd);
                        } else {
                            passwordEdit.setText("");
                        }
                    }
                    break;
                // Result of the binding screen opened by onConfirmBinding: when bound, the profile
                // screen opens and the host finishes; otherwise event handling is restored on the
                // host and finishPendingLogin with bindType 0 retries a plain third-party login
                // with the stored credentials.
                case 2000:
                    if (Activity.RESULT_OK == resultCode) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            boolean isBind = bundle.getBoolean("key_bind_state",false);
                            if (isBind) {//绑定状态==== 进入个人中心界面
                                UserProfileActivity.launch(getActivity());
                                getActivity().finish();
                            } else {
                                if (getActivity() instanceof LoginActivity) {
                                    ((LoginActivity) getActivity()).setNotHandleEvent(false);
                                }
                                finishPendingLogin("", "", "", 0);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any view id is checked.
        if (AndroidUtils.isFastDoubleClick()){//连续点击控制
            return;
        }
        int id = v.getId();
        if (id == R.id.edit_del_iv) {//清除账号
            accountEdit.setText("");
        } else if (id == R.id.edit_show_hide_num_iv) {//密码显示隐藏
            togglePasswordVisibility();
        } else if (id == R.id.switch_login_tv) {//登录方式更换
            // Switching modes changes which pair of flags counts, so the buttons are recomputed
            // right away.
            switchLoginMode();
            refreshLoginButton();
        } else if (id == R.id.unme_button_login) {//登录
            // Login requires the agreement box; otherwise a toast explains and nothing is sent.
            if (!agreementCheckBox.isChecked()){//未勾选同意隐私及服务协议
                ToastUtils.showResource(requireContext(), R.string.please_agree_server_pirvacy);
                return;
            }
            if (passwordMode) {//账号密码登录
                attemptLogin(false);
            } else {//验证码登录
                // In code mode the SMS timer is stopped first, even when validation inside
                // attemptLogin then rejects the input.
                loginPresenter.stopSmsTimer();
                attemptLogin(true);
            }
        } else if (id == R.id.find_password_tv) {//找回密码
            openForgotPassword();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // API 30 and below count as legacy here; see legacyAndroid for what changes.
        legacyAndroid = Build.VERSION.SDK_INT <= 30;
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, which matches neither login type branch
            // in initView or initCountry.
            loginType = args.getInt("LOGIN_TYPE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks into this fragment; the watchers are then removed
        // from the same fields registerTextWatchers added them to.
        loginPresenter.detachView();
        verifyCodeEdit.removeTextChangedListener(verifyCodeWatcher);
        accountEdit.removeTextChangedListener(accountWatcher);
        passwordEdit.removeTextChangedListener(passwordWatcher);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-registers the presenter's SMS timer listener each time the fragment starts, but only
        // when a captcha is required.
        if (captchaRequired) {
            loginPresenter.addSmsTimerListener();
        }
    }

    @Override
    protected void initData() {
        // The presenter must exist before restoreSavedAccount runs, because restored text fires
        // the account watcher, which can reach loginPresenter through setSendCodeEnabled.
        loginPresenter = new SmsCodePresenter();
        loginPresenter.attachView(this);
        // Watchers are registered before saved input is restored, so restored text sets the
        // validity flags and button states just as typing would.
        setupListeners();
        initCountry();
        restoreSavedAccount();
    }

    @Override
    protected void initView() {
        agreementText = customFindViewById(R.id.tv_agreement);
        agreementCheckBox = customFindViewById(R.id.cb_agreement);
        clearIcon = customFindViewById(R.id.edit_del_iv);
        passwordToggleIcon = customFindViewById(R.id.edit_show_hide_num_iv);
        //账号/密码 输入框
        accountEdit = customFindViewById(R.id.login_account_edt);
        passwordEdit = customFindViewById(R.id.login_password_edt);

        //登录按钮
        loginButton = customFindViewById(R.id.unme_button_login);
        switchLoginText = customFindViewById(R.id.switch_login_tv);
        forgotPasswordText = customFindViewById(R.id.find_password_tv);
        //国家区号
        countryCodeText = customFindViewById(R.id.country_code_tv);
        //密码 布局
        passwordLayout = customFindViewById(R.id.unme_layout_password);

        //验证码 布局
        verifyCodeLayout = customFindViewById(R.id.layout_register_verification_code);
        verifyCodeEdit = customFindViewById(R.id.verification_code_edt);
        // The hint is formatted with 6, the same length verifyCodeWatcher requires, and sized to
        // 13dp by an AbsoluteSizeSpan with dip units over the whole text.
        SpannableString code = new SpannableString(getString(R.string.input_verify_hint, 6));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        code.setSpan(absoluteSizeSpan, 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        verifyCodeEdit.setHint(code);
        //获取验证码按钮
        sendCodeButton = customFindViewById(R.id.send_btn);
        // Starts the send-code button in its inactive look; with false this reaches
        // disableSendButton without consulting the presenter.
        setSendCodeEnabled(false);

        passwordToggleIcon.setVisibility(View.GONE);
        clearIcon.setVisibility(View.GONE);
        // loginButtonEnabled starts false, so setLoginButtonEnabled(false) would return early;
        // this call makes the real button match that flag on legacy devices.
        if (legacyAndroid) loginButton.setEnabled(false);
        String accountHintText = "";
        setupAgreementText();
        // Type 3 takes email input up to 500 characters and type 2 digits up to 20; any other type
        // leaves the input settings alone and the account hint empty.
        switch (loginType) {
            case 3:
                accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                accountHintText = getString(R.string.email_hint);
                accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                break;
            case 2: {
                accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                accountHintText = getString(R.string.phone_hint);
            }
            break;
            default:
                break;
        }
        setPasswordHints(accountHintText);
        // captchaRequired is computed here, before any send-code or login tap can read it.
        updateCaptchaFlag();
        updateModeViews();
    }

    private void setupAgreementText() {
        //同意服务协议和隐私政策.. 字段是< 字段名 >，所以这里只能这样写
        String agreementString = getString(R.string.app_service_privacy_agreement);
        SpannableString spannableString = new SpannableString(agreementString);
        // Each lazy match covers one 《...》 title including its brackets; each match gets a blue
        // color span and a LinkSpan numbered in order from 1, so a text with two titles gives
        // indexes 1 and 2.
        Pattern pattern = Pattern.compile("《(.*?)》");
        Matcher matcher = pattern.matcher(agreementString);
        int urlCount = 1;
        while (matcher.find()) {
            int start = matcher.start();//start即linkUrl的开始位置
            int end = matcher.end();//end即linkUrl的结束位置
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue));
            LinkSpan linkSpan = new LinkSpan(urlCount++);
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        agreementText.setText(spannableString);
        // LinkMovementMethod is what lets a TextView deliver touches to clickable spans in its
        // text.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initCountry() {
        // The country is resolved in steps: saved preferences first, then the SIM country string
        // through parseCountryData when either saved value is empty.
        countryName = SharedPrefs.getString(getContext(), "KeyLoginInitCountry", "");
        countryCode = SharedPrefs.getString(getContext(), "KeyLoginInitCountryCode", "");
        if (TextUtils.isEmpty(countryName) || TextUtils.isEmpty(countryCode)) {
            String country = SmsHelper.getSimCountryGroup(getContext().getApplicationContext());
            parseCountryData(country);
        }
        // Only an empty name triggers this last step, and it replaces both values; a found name
        // with no digit-only code leaves countryCode as it was.
        if (TextUtils.isEmpty(countryName)) {
            countryCode = SmsHelper.getCountryCode(getContext().getApplicationContext());
            countryName = SmsHelper.getCountryName(getContext().getApplicationContext());
        }
        // Only type 2 shows the code and opens the picker on tap; type 3 shows an email label and
        // removes the label's compound drawables.
        switch (loginType) {
            case 3:
                countryCodeText.setText(getString(R.string.e_mail_login));
                countryCodeText.setCompoundDrawablesRelative(null, null, null, null);
                break;
            case 2:
                countryCodeText.setText("+" + countryCode);
                countryCodeText.setOnClickListener(this::onCountryClick);
                break;
        }
    }

    private void parseCountryData(String country) {
        if (!TextUtils.isEmpty(country)) {
            // The first item is the name, and the first later item that is all digits becomes the
            // code, e.g. "Canada,CA,1" gives name Canada and code 1; fewer than two items or no
            // digit item leaves the code unchanged.
            String[] parts = country.split(",");//国家名称,国家码
            if (parts.length >= 2) {
                countryName = parts[0];
                for (int i = 1; i < parts.length; i++) {
                    String codeStr = parts[i];
                    boolean isCountryCode = SmsHelper.isDigitsOnly(codeStr);
                    if (isCountryCode) {
                        countryCode = parts[i];
                        break;
                    }
                }
            }
        }
    }

    private void setPasswordHints(String accountHintText) {
        // Both hints get the same 13dp size span across their whole text.
        SpannableString accountSpan = new SpannableString(accountHintText);
        SpannableString passwordSpan = new SpannableString(getString(R.string.input_password_hint));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        passwordSpan.setSpan(absoluteSizeSpan, 0, passwordSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountSpan.setSpan(absoluteSizeSpan, 0, accountSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        passwordEdit.setHint(passwordSpan);
        accountEdit.setHint(accountSpan);
    }

    private void setupListeners() {
        clearIcon.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);
        switchLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        // Send-code taps go to onSendCodeClick; the other views share onClick and are told apart
        // by view id.
        sendCodeButton.setOnClickListener(this::onSendCodeClick);
        registerTextWatchers();
    }

    private void onCountryClick(View view) {
        openCountryPicker();
    }

    private void openCountryPicker() {
        Intent intent = new Intent(getContext(), NationalAreaActivity.class);
        Bundle data = new Bundle();
        // The current code travels in the COUNTRY_CODE extra, and the choice comes back through
        // onActivityResult with request 100.
        data.putString("COUNTRY_CODE", countryCode);
        intent.putExtras(data);
        startActivityForResultWithAnim(intent, 100);
    }

    private void onSendCodeClick(View view) {
        // Newer devices never have this button disabled in this class, so taps with no account or
        // while the shared SmsTimer runs are dropped here; on legacy devices the button's enabled
        // state does that gating instead.
        if (!legacyAndroid && (TextUtils.isEmpty(account) || SmsTimer.getInstance().isRunning())) {
            return;
        }
        // With a captcha required, the code is requested only after the captcha dialog succeeds;
        // otherwise it is requested at once with empty captcha values.
        if (captchaRequired) {
            showSmsCaptcha();
        } else {
            requestVerifyCode("", "", "");
        }
    }

    private void switchLoginMode() {
        // true = 密码登录, false = 验证码登录
        passwordMode = !passwordMode;
        updateModeViews();
    }

    private void refreshLoginButton() {
        // Password mode needs a valid account and password; code mode needs a valid account and
        // code, and also syncs the send-code button with account validity.
        if (passwordMode) {
            if (accountValid && passwordValid) {
                setLoginButtonEnabled(true);
                return;
            }
            setLoginButtonEnabled(false);
            return;
        }
        setSendCodeEnabled(accountValid);
        if (accountValid && verifyCodeValid) {
            setLoginButtonEnabled(true);
            return;
        }
        setLoginButtonEnabled(false);
    }

    private void updateModeViews() {
        if (passwordMode) {
            passwordLayout.setVisibility(View.VISIBLE);
            verifyCodeLayout.setVisibility(View.GONE);
            switchLoginText.setText(R.string.verify_code_login);
            forgotPasswordText.setVisibility(View.VISIBLE);
            if (legacyAndroid) forgotPasswordText.setEnabled(true);
        } else {
            switchLoginText.setText(R.string.pw_login);
            passwordLayout.setVisibility(View.GONE);
            verifyCodeLayout.setVisibility(View.VISIBLE);
            // The forgot-password link is made INVISIBLE rather than GONE in code mode, so it
            // keeps its layout space.
            forgotPasswordText.setVisibility(View.INVISIBLE);
            if (legacyAndroid) forgotPasswordText.setEnabled(false);
        }
    }

    private void registerTextWatchers() {
        verifyCodeEdit.addTextChangedListener(verifyCodeWatcher);
        accountEdit.addTextChangedListener(accountWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    private void onAccountTextChanged(String value) {
        // Validity is non-empty text, or for type 3 a value AndroidUtils.isEmail accepts; the
        // login button then follows the current mode's pair of flags, and the value is kept in
        // account for the validators and requests.
        accountValid = !TextUtils.isEmpty(value);
        if (loginType == 3) {
            accountValid = AndroidUtils.isEmail(value);
        }
        if (!passwordMode) {
            setSendCodeEnabled(accountValid);
        }
        if (accountValid && passwordValid && passwordMode) {
            setLoginButtonEnabled(true);
        } else {
            setLoginButtonEnabled(false);
            if (!passwordMode) {
                if (accountValid && verifyCodeValid) {
                    setLoginButtonEnabled(true);
                }
            }
        }
        account = value;
    }

    private void onPasswordTextChanged(String value) {
        // A password is valid at 6 or more characters, e.g. "12345" is not and "123456" is; here
        // the button follows account and password validity without checking the mode.
        boolean passwordValid = !TextUtils.isEmpty(value) && value.length() >= 6;
        this.passwordValid = passwordValid;
        if (accountValid && passwordValid) {
            setLoginButtonEnabled(true);
        } else {
            setLoginButtonEnabled(false);
        }
        password = value;
    }

    private void setSendCodeEnabled(boolean enabled) {
        // A running shared SmsTimer with a captcha required forces the inactive look whatever is
        // asked, and an enable request changes nothing while the presenter's own countdown runs.
        boolean countdown = SmsTimer.getInstance().isRunning();
        if (countdown && captchaRequired) {
            disableSendButton();
            return;
        }
        if (enabled) {
            if (!loginPresenter.isCountdownRunning()) {
                if (legacyAndroid) sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            disableSendButton();
        }
    }

    @Override
    public void showCountdown(long restTime) {
        // e.g. restTime 45 shows "45s".
        String countdownText = restTime + "s";
        sendCodeButton.setText(countdownText);
    }

    @Override
    public void onCountdownFinished() {
        // When the countdown ends the label is restored, and the button is made active only if the
        // account is still valid; with an invalid account its color stays as it was.
        if (legacyAndroid) sendCodeButton.setEnabled(accountValid);
        if (accountValid) {
            sendCodeButton.setTextColor(Color.parseColor("#ffffff"));
        }
        sendCodeButton.setText(getString(R.string.acquire_verify_code));
    }

    @Override
    public void showRegisterError(int messageResId) {
        // Dismisses the platform-login loading dialog before showing the error text from the given
        // string resource.
        dismissLoadingDialog();
        DialogUtils.showSimpleDialog(getContext(), getResources().getString(messageResId), null);
    }

    private final TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Six or more characters mark the code valid, and login is enabled only if the account
            // is also valid; a shorter code always disables login, and the mode is not checked
            // here.
            if (s.length() >= 6) {
                verifyCodeValid = true;
                if (accountValid) {
                    setLoginButtonEnabled(true);
                }
            } else {
                verifyCodeValid = false;
                setLoginButtonEnabled(false);
            }
        }
    };

    private final TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while there is text.
            if (s.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
            onAccountTextChanged(s.toString());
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
            // The visibility toggle icon shows only while there is text.
            if (s.length() > 0) {
                passwordToggleIcon.setVisibility(View.VISIBLE);
            } else {
                passwordToggleIcon.setVisibility(View.GONE);
            }
            onPasswordTextChanged(s.toString());
        }
    };

    private void setLoginButtonEnabled(boolean enabled) {
        // Returns early when the requested state is already applied; only legacy devices get
        // setEnabled, others change only the text color.
        if (loginButtonEnabled == enabled) return;
        if (enabled) {
            if (legacyAndroid) loginButton.setEnabled(true);
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            if (legacyAndroid) loginButton.setEnabled(false);
            loginButton.setTextColor(getResources().getColor(R.color.white_alpha_70));
        }
        loginButtonEnabled = enabled;
    }

    private void attemptLogin(boolean isVerifyCode) {
        // Checks run in order: host attached, account, password (password mode only), network; the
        // first failure stops before doLogin, and only the input and network checks show a toast.
        if (getActivity() == null || getContext() == null) {
            return;
        }
        if (validateAccount()) {
            return;
        }
        if (!isVerifyCode && validatePassword()) {
            return;
        }

        //检查网络是否已连接上
        boolean connected = NetworkUtils.isNetworkConnected(getContext().getApplicationContext());
        if (!connected) {
            toast(R.string.net_is_not_open);
            return;
        }
        doLogin(isVerifyCode);
    }

    private boolean validateAccount() {
        // Returns true when the account is rejected, after a toast, so callers stop on true; type
        // 2 accounts must be digits only, so "138a" is rejected, and TextUtils.isEmpty also covers
        // a null account before any typing.
        if (TextUtils.isEmpty(account)) {
            toast(getString(R.string.account_empty));
            return true;
        } else if (loginType == 2 && !TextUtils.isDigitsOnly(account)) {
            String error = getString(R.string.smssdk_error_desc_457);
            toast(error);
            return true;
        }
        return false;
    }

    private boolean validatePassword() {
        // Returns true on rejection like validateAccount; the 6-character minimum is checked only
        // for type 2.
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.password_empty));
            return true;
        } else if (loginType == 2 && password.length() < 6) {
            toast(getString(R.string.password_error));
            return true;
        }
        return false;
    }

    private void doLogin(boolean isVerifyCode) {
        try {
            if (getActivity() == null || getContext() == null) {
                return;
            }
            // An empty trimmed code stops a code login with no toast.
            if (isVerifyCode && TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
                return;
            }
            String versionName = AppUtils.getVersionName(getContext().getApplicationContext());
            String language = DeviceUtils.getLanguage(getContext().getApplicationContext());
            // Starts from the password-login fields; a code login then gets its own login type, an
            // empty password and the trimmed code.
            AccountParam param = new AccountParam(account, countryCode, password, "", "", loginType, versionName, language, countryName);
            logger.log("loginAction ==" + param);
            if (isVerifyCode) {//验证码登录
                // The login type sent for a code login depends on captchaRequired, and only the
                // non-captcha path clears the zone.
                if (captchaRequired) param.loginType = 12;
                else {
                    param.zone = "";
                    param.loginType = 13;
                }
                param.password = "";
                param.verifyCode = verifyCodeEdit.getText().toString().trim();
            }
            ((LoginActivity) getActivity()).setShowUserInfoPage(true);
            ((LoginActivity) getActivity()).subscribeLoginEvents();
            // The host is told to show the user info page and to subscribe to login events before
            // loading starts and the request is sent; a NameNotFoundException from the version
            // lookup skips all of this.
            setLoading(true);
            ImSessionManager.getInstance().login(param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setLoading(boolean loading) {
        // Loading is shown by the host activity, and only when it is a LoginActivity.
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).showLoginLoading(loading);
        }
    }

    private void showLoadingDialog() {
        // Any previous dialog is dismissed first so loadingDialog refers to at most one shown
        // dialog.
        dismissLoadingDialog();
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.show(getChildFragmentManager(), "LoadingDialogFragment");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showSmsCaptcha() {
        SmsCaptchaDialogFragment dialog = SmsCaptchaDialogFragment.newInstance();
        dialog.setResultListener(new SmsCaptchaDialogFragment.CaptchaResultListener() {
            @Override
            public void onCaptchaResult(SmsCaptchaResult result) {
                dialog.dismiss();
                // ret 0 counts as success: the code is requested with the returned randstr and
                // ticket and an empty image code; any other ret shows a failure toast.
                if (result.ret == 0) {
                    requestVerifyCode(result.randstr, "", result.ticket);
                } else {
                    String message = getString(R.string.check_fail);
                    ToastUtils.showText(message, requireContext());
                }
            }
        });
        dialog.show(getChildFragmentManager(), "SmsCaptchaDialogFragment");
    }

    public void startPlatformLogin(String openId, String unionId, String token, int type) {
        if (getActivity() == null || getContext() == null) {
            return;
        }
        // Shows a loading dialog and asks the presenter whether the platform account is
        // registered; the answer arrives in showRegisterState.
        showLoadingDialog();
        loginPresenter.checkRegistration(openId, unionId, token, type);
    }

    @Override
    public void showRegisterState(boolean success, String openId, String unionId, String token, int type) {
        dismissLoadingDialog();
        // Registered accounts log in directly; otherwise the credentials are kept in the pending
        // fields and the user is asked whether to bind.
        if (success) {
            setLoading(true);
            loginWithThirdParty(openId, token, unionId, type);
        } else {
            setLoading(false);
            pendingOpenId = openId;
            pendingToken = token;
            pendingUnionId = unionId;
            pendingType = type;
            showBindingDialog();
        }
    }

    private void requestVerifyCode(String captchaRandStr, String captchaResult, String ticket) {
        // The button goes inactive and focus moves to the code field before the request is sent.
        disableSendButton();
        verifyCodeEdit.requestFocus();

        AccountParam param = new AccountParam();
        param.randomString = captchaRandStr;
        param.imageCode = captchaResult;
        param.ticket = ticket;
        param.account = account;
        param.zone = countryCode;
        String language = DeviceUtils.getLanguage(getContext());
        try {
            String versionName = AppUtils.getVersionName(requireContext());
            param.language = language;
            param.version = versionName;
            // captchaRequired is passed along with the param; results come back through the
            // SmsView callbacks in this class.
            loginPresenter.submitAccount(captchaRequired, param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the version lookup fails, no request is sent and legacy devices get the button
            // back.
            if (legacyAndroid) sendCodeButton.setEnabled(true);
        }
    }

    @Override
    public void showRegisterResult(boolean success, int errorCode, String apiMessage) {
        if (success) {
            // A success with a server message shows it in a dialog instead of the generic toast.
            if (!TextUtils.isEmpty(apiMessage)) {
                showMessageDialog(apiMessage);
                return;
            }
            toast(getString(R.string.req_success));
        } else {
            // A failure stops both the countdown and the timer; the server message is kept only
            // for error code 135 when it is non-empty, otherwise SmsHelper maps the code to a
            // string resource.
            loginPresenter.cancelCountdown();
            loginPresenter.stopSmsTimer();
            if (errorCode != 135 || TextUtils.isEmpty(apiMessage)) {
                apiMessage = getString(SmsHelper.getErrorMessageId(errorCode));
            }
            showMessageDialog(apiMessage);
        }
    }

    private void updateCaptchaFlag() {
        if (getActivity() != null && getContext() != null) {
            // The host's isCaptchaSkipped answer, given whether this is not a phone login, is
            // inverted; the host must be a LoginActivity for this cast.
            captchaRequired = !((LoginActivity) getActivity()).isCaptchaSkipped(loginType != 2);
        }
    }

    private void loginWithThirdParty(String openId, String token, String unionId, int type) {
        if (getActivity() == null) return;
        // Plain third-party login with no binding data: empty bind name, zone and code, and bind
        // type 0.
        doThirdPartyLogin(openId, token, unionId, type, "", "", "", 0);
    }

    private void doThirdPartyLogin(String openId, String token, String unionId, int type, String bindName, String bindZone, String verifyCode, int bindType) {
        try {
            String versionName = AppUtils.getVersionName(getActivity().getApplicationContext());
            String language = DeviceUtils.getLanguage(getActivity().getApplicationContext());
            // Account, zone, password and country name are empty; the platform openId, token and
            // type identify the user, with the binding fields added when given.
            AccountParam param = new AccountParam("", "", "", openId, token, type, versionName, language, "");
            param.unionId = unionId;
            param.bindName = bindName;
            param.bindType = bindType;
            param.bindZone = bindZone;
            param.verifyCode = verifyCode;
            logger.log("loginAction ==" + param);
            ((LoginActivity) getActivity()).setShowUserInfoPage(false); // always opens the profile afterwards
            ((LoginActivity) getActivity()).subscribeLoginEvents();
            // This path does not set the loading state itself; showRegisterState does that before
            // calling it.
            ImSessionManager.getInstance().login(param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openForgotPassword() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = new Intent(getContext(), AccountActivity.class);
        // ACTION_TYPE 2 and captchaRequired go as extras; a new password comes back through
        // request 1000.
        intent.putExtra("ACTION_TYPE", 2);
        intent.putExtra("KEY_PHONE_ACTION", captchaRequired);
        startActivityForResultWithAnim(intent, 1000);
        // The enter animation is applied on the activity right after the launch.
        activity.overridePendingTransition(R.anim.v_fragment_enter, 0);
    }

    private void showBindingDialog() {
        String message = getString(R.string.third_platform_binding_hint);
        String negative = getString(R.string.cancel);
        String positive = getString(R.string.next);
        // Cancel leads to onCancelBinding and next to onConfirmBinding.
        DialogUtils.showConfirmDialog(getContext(), message, negative, (dialog, which) -> onCancelBinding(dialog, which), positive, (dialog, which) -> onConfirmBinding(dialog, which));
    }

    private void finishPendingLogin(String phone, String verifyCode, String areaCode, int bindType) {
        // 拿到用户输入的额外信息后调用登录接口，完成绑定登录
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).disableBindAction();
        }
        // bindType 0 retries a plain login and needs a set type plus non-empty openId and token;
        // other types send the binding phone, area code and code with the pending credentials.
        // Either way the pending fields are cleared afterwards, so a second call sends nothing.
        if (bindType == 0) {//未绑定过
            if (pendingType != -1 && !TextUtils.isEmpty(pendingOpenId) && !TextUtils.isEmpty(pendingToken)) {
                loginWithThirdParty(pendingOpenId, pendingToken, pendingUnionId, pendingType);
            }
        } else {
            if (pendingType != -1) {
                doThirdPartyLogin(pendingOpenId, pendingToken, pendingUnionId, pendingType, phone, areaCode, verifyCode, bindType);
            }
        }
        clearPendingLogin();
    }

    private void clearPendingLogin() {
        pendingOpenId = null;
        pendingToken = null;
        pendingUnionId = null;
        // -1 marks that no third-party login is pending, which finishPendingLogin checks.
        pendingType = -1;
    }

    private void showMessageDialog(String msg) {
        DialogUtils.showSimpleDialog(getContext(), msg, null);
    }

    private void onCancelBinding(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cancel falls back to a plain third-party login with the pending credentials.
        finishPendingLogin(null, null, null, 0);
    }

    private void onConfirmBinding(DialogInterface dialog, int which) {
        // 点击“下一步”跳转到绑定页面
        if (getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).setNotHandleEvent(true);
        }
        // Opens the binding screen with the pending credentials; its result returns through
        // request 2000, where an unbound result restores the host's event handling.
        AccountActivity.startForResult(this, 3, pendingOpenId, pendingUnionId, pendingToken, pendingType, 2000);
        dialog.dismiss();
    }

    private void restoreSavedAccount() {
        // Reads the saved account and password keys for the current type; setText fires the
        // watchers, so restored values update validity and buttons, and the cursor is moved to the
        // end. Any other type restores nothing.
        String savedAccount = "", password = "";
        switch (loginType) {
            case 2:
                savedAccount = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitPhone", "");
                password = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitPhonePwd", "");
                break;
            case 3:
                savedAccount = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitMail", "");
                password = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitMailPwd", "");
                break;
        }

        if (!TextUtils.isEmpty(savedAccount)) {
            accountEdit.setText(savedAccount);
            accountEdit.setSelection(savedAccount.length());
        }
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
    }

    private void disableSendButton() {
        // The inactive look is the white_alpha_70 text color, and legacy devices are also
        // disabled.
        sendCodeButton.setTextColor(getResources().getColor(R.color.white_alpha_70));
        if (legacyAndroid) sendCodeButton.setEnabled(false);
    }

    private void togglePasswordVisibility() {
        // After either switch, setSelection puts the cursor back at the end of the text.
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordToggleIcon.setImageResource(R.drawable.unme_ps_visible);
            AndroidUtils.setPasswordVisible(passwordEdit, true);
            passwordEdit.setSelection(passwordEdit.length());
        } else {
            passwordToggleIcon.setImageResource(R.drawable.unme_ps_invisible);
            AndroidUtils.setPasswordVisible(passwordEdit, false);
            passwordEdit.setSelection(passwordEdit.length());
        }
    }
}
