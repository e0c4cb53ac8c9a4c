/*
 * Drives one screen that either resets a forgotten password or registers a new account, by phone
 * number or e-mail, chosen by the ACTION_TYPE and KEY_PHONE_ACTION intent extras. Text watchers
 * check the account, password and verification-code fields on each edit and switch the send-code
 * and submit buttons through setSendEnabled and setSubmitEnabled, which cache their last state.
 * Sending a code starts the shared CountdownManager countdown in phone mode or a local Handler
 * tick loop in e-mail mode, and either one paints the send button until it ends. Requests go to
 * UserEngine, and results come back as RxBus events handled on the main thread, which close the
 * loading dialog, show toasts or finish with RESULT_OK.
 */
package com.elnoto.module.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.base.utils.AppUtils;
import lib.base.utils.InputUtils;
import lib.base.utils.LanguageUtils;
import lib.base.utils.Logger;
import lib.base.utils.ToastUtils;
import lib.base.utils.region.CountryUtils;
import lib.base.storage.PreferenceUtils;

import com.melvivan.rxbus.RxBus;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.engine.user.UserEngine;
import com.elnoto.model.AccountParam;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.rxbus.event.RxEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class RegisterAndFindPasswordActivity extends BaseActivity
        implements CountdownManager.CountdownListener {
    Logger logger = new Logger("RegisterFindPasswordActivity");
    private LoadingDialogFragment loadingDialog;
    /**
     * The default 1 also holds when the intent omits ACTION_TYPE; any value other than 1 makes
     * submit call register.
     */
    private int actionType = 1;//1==忘记密码 2==注册

    ImageView clearButton;
    ImageView passwordToggle;
    private EditText passwordInput;
    private EditText accountInput;
    private EditText verifyCodeInput;
    private RelativeLayout countryLayout;
    private TextView countryText;
    private TextView switchModeText;
    private TextView sendCodeButton;
    private TextView submitButton;
    /**
     * Flipped by togglePasswordVisibility; the password starts hidden.
     */
    private boolean passwordVisible = false;

    private View countryDivider;
    private TextView hintText;
    private String countryName;
    private String countryCode;
    boolean phoneMode = true;//true==手机方式 false==邮箱
    /**
     * All three flags must be true before submit is enabled; agreementChecked is set from the
     * verification-code field being non-empty, not from any checkbox.
     */
    boolean accountValid;
    boolean passwordValid;
    boolean agreementChecked;
    /**
     * The two enabled flags cache the state last pushed to each button so the setters can skip
     * repeated work; countingDown is true from a send until a countdown ends or is reset, and
     * while it is set setSendEnabled only records the wanted state.
     */
    private boolean sendCodeEnabled;
    private boolean submitEnabled;
    private boolean countingDown;
    String password;
    private String account;
    /**
     * Message what-code for the e-mail countdown tick; its value is an id, separate from the
     * one-second delay used when reposting.
     */
    private final static int UPDATE_COUNT_VALUE = 1000;
    /**
     * Seconds left in the e-mail countdown; resetCountdown puts it back to 60.
     */
    int countdown = 60;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            logger.debug("handleMessage == msg ==" + msg + "==");
            switch (msg.what) {
                case UPDATE_COUNT_VALUE:
                    // Trace from 60: the first message shows 59 and reposts, and so on down to 0;
                    // the tick after 0 falls into resetCountdown. Being in phone mode also ends
                    // the loop at the next tick.
                    if (countdown >= 1 && !phoneMode) {
                        countdown--;
                        showCountdown(countdown);
                        sendEmptyMessageDelayed(UPDATE_COUNT_VALUE, 1000);
                    } else {
                        resetCountdown();
                    }

                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password_layout;
    }

    /**
     * Reads the intent extras first so actionType and phoneMode come from the caller; the menu
     * icon becomes a back arrow that just finishes the screen.
     */
    @Override
    protected void initViews() {
        readIntentExtras();
        ImageView imgMenu = findViewOf(R.id.iv_menu);
        imgMenu.setImageResource(R.drawable.svg_ic_return);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void initData() {
        // A phone countdown still running in the shared CountdownManager from an earlier send
        // keeps the send button disabled here; registering as a listener then lets this screen
        // show its remaining ticks.
        if (CountdownManager.getInstance().isCountingDown() && phoneMode) {
            setSendEnabled(false);
        }
        CountdownManager.getInstance().addListener(this);
        setClickListeners();
        addTextWatchers();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the country picked in NationalAreaActivity under request code 100; both
        // COUNTRY_NAME and COUNTRY_CODE must be present, otherwise the current country stays.
        if (requestCode == 100 && Activity.RESULT_OK == resultCode) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("COUNTRY_NAME")
                    && bundle.containsKey("COUNTRY_CODE")) {
                String name = data.getStringExtra("COUNTRY_NAME");
                String code = data.getStringExtra("COUNTRY_CODE");

                countryName = name;
                countryCode = code;
                // Label is name and code joined by a plus sign, e.g. a name N with code 44 shows
                // "N+44".
                countryText.setText(countryName + "+" + countryCode);
                logger.debug("onActivityResult == name ==" + name + "; code ==" + code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_switchText:
                phoneMode = phoneMode ? false : true;
                // updateModeUi rebuilds the form for the new mode and clears every input, so
                // anything typed is dropped.
                updateModeUi();
                break;

            case R.id.tv_submit://注册或者忘记密码
                // The dialog opens before the request; a result event or the 15-second timer from
                // showLoading closes it.
                showLoading();

                if (actionType == 1) {
                    resetPassword();
                } else {
                    register();
                }
                break;

            case R.id.iv_clear:
                accountInput.setText("");
                break;
            case R.id.iv_eyes:
                togglePasswordVisibility();
                break;

            case R.id.ly_nationalArea:
                //选择国家
                Intent intent = new Intent(RegisterAndFindPasswordActivity.this, NationalAreaActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current code to the picker; its answer arrives in onActivityResult
                // with request code 100.
                bundle.putString("COUNTRY_CODE", countryCode);
                intent.putExtras(bundle);
                launchIntentForResult(intent, 100);
                break;
            case R.id.tv_sendCode:
                //发送验证码操作
                sendVerifyCode();
                break;
        }
    }

    /**
     * Builds the request from the account and password cached by the text watchers plus the live
     * verification-code text and hands it to UserEngine; the outcome arrives later as an RxBus
     * event. Unlike resetPassword it sets no region. If the version-name lookup throws, nothing is
     * sent and only the stack trace is printed, so the loading dialog stays until its 15-second
     * timeout.
     */
    private void register() {
        try {
            AccountParam accountParam = new AccountParam();
            accountParam.account = account;
            accountParam.zone = countryCode;
            accountParam.password = password;
            accountParam.verifyCode = verifyCodeInput.getText().toString();
            accountParam.mobileKey = "YOUR_MOBILE_KEY";
            accountParam.version = AppUtils.getVersionName(getApplicationContext());
            accountParam.language = LanguageUtils.getLanguage(getApplicationContext());
            // 2 == phone account, 3 == e-mail account
            if (phoneMode) {
                accountParam.loginType = 2;
            } else {
                accountParam.loginType = 3;
            }
            UserEngine.getInstance().register(accountParam);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras fall back to forgot-password (1) and phone mode; a null intent keeps
            // the field defaults, which are the same values.
            actionType = intent.getIntExtra("ACTION_TYPE", 1);
            phoneMode = intent.getBooleanExtra("KEY_PHONE_ACTION", true);//true==手机方式 false==邮箱
        }
    }

    /**
     * The country comes first from saved preferences; if either value is empty it is parsed from
     * CountryUtils' default string, and if the name is still empty both name and code are taken
     * from CountryUtils directly. The last step checks only the name, so a found name with an
     * empty code keeps the empty code.
     */
    private void loadCountryInfo() {//初始化默认的地区数据
        countryName = PreferenceUtils.getString(getApplicationContext(), "KeyLoginInitCountry", "");
        countryCode = PreferenceUtils.getString(getApplicationContext(), "KeyLoginInitCountryCode", "");
        if (TextUtils.isEmpty(countryName) || TextUtils.isEmpty(countryCode)) {
            String defCountry = CountryUtils.getDefaultCountryInfo(getApplicationContext());
            applyDefaultCountry(defCountry);
        }

        if (TextUtils.isEmpty(countryName)) {
            countryCode = CountryUtils.getCountryCode(getApplicationContext());
            countryName = CountryUtils.getCountryName(getApplicationContext());
        }

        countryText.setText(countryName + "+" + countryCode);
    }

    @SuppressLint("StringFormatInvalid")
    private void updateHints() {
        final int verifyLength = 6;
        if (phoneMode) {
            Spannable accountHint = new SpannableString(getString(R.string.phone_number));
            Spannable verifyHint = new SpannableString(getString(R.string.sms_verification_code, verifyLength));
            AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(13, true);
            verifyHint.setSpan(hintSize, 0, verifyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountHint.setSpan(hintSize, 0, accountHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountInput.setHint(accountHint);
            verifyCodeInput.setHint(verifyHint);
        } else {
            Spannable accountHint = new SpannableString(getString(R.string.email_address));
            Spannable verifyHint = new SpannableString(
                    getString(R.string.sms_verification_code, verifyLength));
            AbsoluteSizeSpan hintSize = new AbsoluteSizeSpan(13, true);
            verifyHint.setSpan(hintSize, 0, verifyHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountHint.setSpan(hintSize, 0, accountHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountInput.setHint(accountHint);
            verifyCodeInput.setHint(verifyHint);
        }
    }

    /**
     * Same request as register plus the country name as region, sent to findPassword; if the
     * version-name lookup throws it shows a connection-error toast instead of sending.
     */
    private void resetPassword() {
        try {
            AccountParam accountParam = new AccountParam();
            accountParam.account = account;
            accountParam.zone = countryCode;
            accountParam.password = password;
            accountParam.verifyCode = verifyCodeInput.getText().toString();
            accountParam.mobileKey = "YOUR_MOBILE_KEY";
            accountParam.version = AppUtils.getVersionName(getApplicationContext());
            accountParam.language = LanguageUtils.getLanguage(getApplicationContext());
            accountParam.region = countryName;
            // 2 == phone account, 3 == e-mail account
            if (phoneMode) {
                accountParam.loginType = 2;
            } else {
                accountParam.loginType = 3;
            }

            UserEngine.getInstance().findPassword(accountParam);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            showToast(getString(R.string.failed_to_connect_message));
        }
    }

    /**
     * Receives every RxEvent on the main thread but acts only on bind-account, send-code and
     * fetch-logged-user results; other codes match no case and are ignored. The subscription is
     * stored in the inherited rxSubscription field.
     */
    private void subscribeEvents() {
        rxSubscription = RxBus.getInstance().toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent>() {
                    @Override
                    public void accept(RxEvent event) throws Exception {
                        int eventCode = event.eventCode;

                        logger.debug("subscribeEvents eventCode:" + eventCode);
                        switch (eventCode) {
                            case EventCode.BIND_ACCOUNT_SUCCESS:
                            case EventCode.SEND_VERIFY_CODE_SUCCESS:
                            case EventCode.FETCH_LOGINED_USER_SUCCESS:
                                // A fetched logged-in user ends the flow: the screen returns
                                // RESULT_OK and finishes without calling dismissLoading first.
                                if (eventCode == EventCode.FETCH_LOGINED_USER_SUCCESS) {//注册的账户数据获取成功
                                    setResult(RESULT_OK);
                                    finish();
                                    return;
                                }

                                if (eventCode == EventCode.SEND_VERIFY_CODE_SUCCESS) {
                                    if (phoneMode) {
                                        showToast3(getString(R.string.verification_code_sent));
                                    } else {
                                        showToast3(getString(R.string.email_sent_tip));
                                    }
                                }

                                // Bind-account success reaches here with no toast and only closes
                                // the loading dialog.
                                dismissLoading();
                                break;
                            case EventCode.BIND_ACCOUNT_FAILED:
                            case EventCode.SEND_VERIFY_CODE_FAILED:
                            case EventCode.FETCH_LOGINED_USER_FAILED:
                                if (event.rxBundle != null) {
                                    logger.debug("errorCode:" + event.rxBundle.errorCode);
                                }
                                // Later checks override earlier ones: a bind failure defaults to
                                // already-registered, phone mode turns that into phone-registered,
                                // and error code 61007 overrides both with the password error;
                                // e.g. a phone-mode bind failure carrying 61007 shows
                                // register_password_error.
                                String msg = getString(R.string.failed_to_connect_message);
                                if (eventCode == EventCode.BIND_ACCOUNT_FAILED) {
                                    msg = getString(R.string.account_already_registed);
                                    if (phoneMode) {
                                        msg = getString(R.string.phone_registed);
                                    }
                                    if (event.rxBundle != null && event.rxBundle.errorCode == 61007) {
                                        msg = getString(R.string.register_password_error);
                                    }
                                }

                                if (eventCode == EventCode.FETCH_LOGINED_USER_FAILED) {
                                    msg = getString(R.string.failed_to_connect_message);
                                }

                                if (eventCode == EventCode.SEND_VERIFY_CODE_FAILED) {
                                    // A failed send ends the countdown at once so the send button
                                    // can come back; in e-mail mode the message says the address
                                    // is not registered.
                                    resetCountdown();
                                    msg = getString(R.string.verification_code_send_failed_massage);
                                    if (!phoneMode) {
                                        msg = getString(R.string.email_not_registed);
                                    }
                                }

                                showToast3(msg);
                                dismissLoading();
                                break;

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Stream errors are only printed; no toast is shown and the loading dialog
                        // is left to its timer.
                        throwable.printStackTrace();
                    }
                });
    }

    private void addTextWatchers() {
        subscribeEvents();//先注册eventbus
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        verifyCodeInput.addTextChangedListener(verifyCodeWatcher);
    }

    /**
     * Nulling the reference makes a second call do nothing, e.g. the 15-second timer firing after
     * an event already closed the dialog.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Stops the e-mail tick loop and restores 60 seconds. The resend label comes back unless a
     * phone countdown is still running in CountdownManager, whose ticks keep owning the label. The
     * button is enabled only for a valid account and stays greyed while that phone countdown runs;
     * with an invalid account its state is left as it was.
     */
    final void resetCountdown() {

        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_COUNT_VALUE);
        }

        countingDown = false;
        countdown = 60;
        if (!phoneMode || !CountdownManager.getInstance().isCountingDown()) {//邮箱方式的时候要改变显示效果
            sendCodeButton.setText(getString(R.string.resend_code));
        }

        if (accountValid) {
            if (phoneMode && CountdownManager.getInstance().isCountingDown()) {
                disableSendButton();
            } else {
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_yellow));
                sendCodeButton.setEnabled(true);
            }
        }
    }

    private void setClickListeners() {
        countryLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
    }

    /**
     * In both branches the cursor is then placed after the last character, so it sits at the end
     * after each toggle.
     */
    private void togglePasswordVisibility() {
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordToggle.setImageResource(R.drawable.ic_logo_show_yes);
            InputUtils.setPasswordVisible(passwordInput, true);
            passwordInput.setSelection(passwordInput.length());
        } else {
            passwordToggle.setImageResource(R.drawable.ic_logo_show_no);
            InputUtils.setPasswordVisible(passwordInput, false);
            passwordInput.setSelection(passwordInput.length());
        }
    }

    /**
     * Used only in register mode; the forgot-password branch of updateModeUi sets its own texts.
     */
    private void updateSwitchText() {
        if (phoneMode) {
            switchModeText.setText(getString(R.string.phone_email));
        } else {
            switchModeText.setText(getString(R.string.login_phonenumber));
        }
    }

    /**
     * In forgot-password mode the same two strings swap between the title and the switch link
     * depending on mode; register mode only relabels the link, and any other actionType leaves
     * both texts as they are. Phone mode shows the country picker with a numeric keyboard, e-mail
     * mode hides it and uses an e-mail keyboard.
     */
    private void updateModeUi() {

        switch (actionType) {
            case 1://忘记密码
                if (phoneMode) {
                    hintText.setText(getString(R.string.reset_text_2));
                    switchModeText.setText(getString(R.string.reset_text));
                } else {
                    switchModeText.setText(getString(R.string.reset_text_2));
                    hintText.setText(getString(R.string.reset_text));
                }
                break;
            case 2:

                updateSwitchText();
                break;
        }

        if (phoneMode) {
            accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            countryLayout.setVisibility(View.VISIBLE);
            countryDivider.setVisibility(View.VISIBLE);
        } else {
            countryLayout.setVisibility(View.GONE);
            countryDivider.setVisibility(View.GONE);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Each call then clears the fields, refreshes the hints and resets the countdown, in that
        // order.
        clearInputs();
        updateHints();
        resetCountdown();

    }

    /**
     * Forces both buttons to the disabled look and sets both caches to false, so the next
     * setSendEnabled(true) or setSubmitEnabled(true) repaints them.
     */
    private void clearInputs() {
        accountInput.setText("");
        passwordInput.setText("");
        verifyCodeInput.setText("");
        submitButton.setEnabled(false);
        sendCodeEnabled = false;
        submitEnabled = false;
        submitButton.setTextColor(getResources().getColor(R.color.color_btn_disable));
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_disable));
    }

    /**
     * Expects a comma-separated string whose first part is the country name; the code is the first
     * later part that CountryUtils accepts as a code, e.g. "N,x,86" gives 86 if x is not accepted.
     * With fewer than two parts nothing changes, and if no part qualifies the name is set while
     * countryCode keeps its earlier value.
     */
    private void applyDefaultCountry(String ret) {
        if (TextUtils.isEmpty(ret)) return;
        String[] rets = ret.split(",");
        if (rets.length < 2) return;
        countryName = rets[0];
        for (int i = 1; i < rets.length; i++) {
            if (CountryUtils.isCountryCode(rets[i])) {
                countryCode = rets[i];
                break;
            }
        }
    }

    final void showToast3(String string) {
        ToastUtils.show(this, string);
    }

    private final TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only afterTextChanged acts: the clear icon hides while the field is empty.
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            onAccountChanged(s.toString());
        }

    };

    /**
     * A phone account needs only to be non-empty, an e-mail account must pass InputUtils.isEmail.
     * Validity drives the send button directly and submit together with the password and code
     * flags; the raw text is cached in account for later requests.
     */
    final void onAccountChanged(String ret) {
        accountValid = !TextUtils.isEmpty(ret);
        if (!phoneMode) {
            accountValid = InputUtils.isEmail(ret);
        }
        setSendEnabled(accountValid);

        if (accountValid && passwordValid && agreementChecked) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
        this.account = ret;
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validation runs here in onTextChanged, while the eye icon's visibility is updated in
            // afterTextChanged.
            onPasswordChanged(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            passwordToggle.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    };

    final void onPasswordChanged(String ret) {
        // Six characters minimum: "12345" fails and "123456" passes.
        passwordValid = !TextUtils.isEmpty(ret) && ret.length() >= 6;


        if (accountValid && passwordValid && agreementChecked) {
            setSubmitEnabled(true);
        } else {
            setSubmitEnabled(false);
        }
        this.password = ret;
    }

    private final TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty code counts; its length is not checked against the 6 shown in the
            // hint.
            agreementChecked = !TextUtils.isEmpty(s.toString());
            setSubmitEnabled(accountValid && passwordValid && agreementChecked);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setSubmitEnabled(boolean enabled) {
        // Skips work when the cached state already matches; this relies on submitEnabled matching
        // the button, which clearInputs keeps in step.
        if (submitEnabled == enabled) return;
        if (enabled) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.color_btn_yellow));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.color_btn_disable));
        }
        submitEnabled = enabled;
    }

    /**
     * While a send is counting down, only the wanted state is recorded and the button is left to
     * the countdown. Otherwise a change is applied, except that enabling in phone mode while the
     * shared countdown still runs keeps the button disabled; the cache still records true, so
     * later calls with true do nothing until the value changes.
     */
    private void setSendEnabled(boolean enabled) {
        if (countingDown) {
            sendCodeEnabled = enabled;
            return;
        }
        if (sendCodeEnabled == enabled) return;
        if (enabled) {
            if (phoneMode && CountdownManager.getInstance().isCountingDown()) {
                disableSendButton();
            } else {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_yellow));
            }

        } else {
            disableSendButton();
        }
        sendCodeEnabled = enabled;
    }

    private void disableSendButton() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_disable));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the shared CountdownManager so it no longer calls back into this
        // activity, then drops pending ticks and timers on the handler and nulls it; this is why
        // showLoading and resetCountdown check mHandler for null.
        CountdownManager.getInstance().removeListener(this);
        mHandler.removeMessages(UPDATE_COUNT_VALUE);

        passwordInput.removeTextChangedListener(passwordWatcher);
        accountInput.removeTextChangedListener(accountWatcher);
        verifyCodeInput.removeTextChangedListener(verifyCodeWatcher);

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        countryLayout = findViewOf(R.id.ly_nationalArea);
        countryDivider = findViewOf(R.id.countryDivider);
        countryText = findViewOf(R.id.tv_country);
        accountInput = findViewOf(R.id.et_phoneNum);
        passwordInput = findViewOf(R.id.et_pwd);
        verifyCodeInput = findViewOf(R.id.et_verifyCode);
        sendCodeButton = findViewOf(R.id.tv_sendCode);
        clearButton = findViewOf(R.id.iv_clear);
        passwordToggle = findViewOf(R.id.iv_eyes);
        switchModeText = findViewOf(R.id.tv_switchText);
        submitButton = findViewOf(R.id.tv_submit);
        if (actionType == 2) {
            submitButton.setText(getString(R.string.register_text));
        }
        loadCountryInfo();

        hintText = findViewOf(R.id.tv_title);

        Spannable passwordHint = new SpannableString(getString(R.string.radiobutton_pwd_hint_text));//密码提示

        if (actionType == 1) {
            hintText.setText(getString(R.string.reset_text_2));
        } else if (actionType == 2) {
            hintText.setText(getString(R.string.register_text_2));
        }

        AbsoluteSizeSpan passwordHintSize = new AbsoluteSizeSpan(13, true);
        passwordHint.setSpan(passwordHintSize, 0, passwordHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(passwordHint);

        updateModeUi();
    }

    @Override
    public void onCountdownTick(long t) {
        // Ticks from the shared phone countdown are ignored in e-mail mode and once the screen is
        // finishing.
        if (!phoneMode || isFinishing()) {
            return;
        }
        showCountdown(t);
    }

    @Override
    public void onCountdownFinished() {
        // Ends the phone countdown: clears countingDown directly and restores the resend label;
        // the button is enabled only if the account is valid at that moment.
        if (!phoneMode || isFinishing()) {
            return;
        }
        countingDown = false;
        sendCodeButton.setText(getString(R.string.resend_code));
        if (accountValid) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_yellow));
        }
    }

    private void showCountdown(long t) {
        sendCodeButton.setTextColor(getResources().getColor(R.color.color_btn_disable));
        // Formats the remaining seconds into resend_code_countdown while keeping the button
        // greyed.
        sendCodeButton.setText(getString(R.string.resend_code_countdown, t));
    }

    /**
     * Phone mode starts the shared CountdownManager and requests an SMS code; e-mail mode starts
     * the local handler loop at once and requests an e-mail code. Both then disable the button and
     * set countingDown, so setSendEnabled only records state until the countdown ends or a failure
     * event resets it. If the version-name lookup throws, no countdown starts and a toast reports
     * the failure.
     */
    private void sendVerifyCode() {
        AccountParam accountParam = new AccountParam();
        accountParam.account = account;
        accountParam.zone = countryCode;
        String language = LanguageUtils.getLanguage(getApplicationContext());
        String version = null;
        try {
            version = AppUtils.getVersionName(getApplicationContext());
            accountParam.language = language;
            accountParam.version = version;
            if (phoneMode) {
                CountdownManager.getInstance().startCountdown();
                UserEngine.getInstance().sendPhoneVerifyCode(accountParam);
            } else {
                mHandler.sendEmptyMessage(UPDATE_COUNT_VALUE);
                UserEngine.getInstance().sendEmailVerifyCode(accountParam);
            }

            sendCodeButton.setEnabled(false);
            countingDown = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            showToast(getString(R.string.request_viledcode_failed));
        }
    }

    /**
     * Each call creates a new dialog and replaces the reference; the 15-second runnable closes
     * whatever dialog loadingDialog holds when it fires, as a fallback when no result event
     * arrives.
     */
    public void showLoading() {
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(), "LoadingDialogFragment");
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            }, 15 * 1000L);
        }
    }

}
