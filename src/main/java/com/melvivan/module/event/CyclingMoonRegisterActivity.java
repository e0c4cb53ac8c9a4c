/*
 * Collects an email address, or an 11-digit phone number when phone entry is allowed, for a
 * cycling event sign-up screen and hands it on through the event bus. Setup reads the intent
 * extras, fills in an HTML description chosen by mode and language, and prefills the field from
 * the saved login. Only after that does it attach the text watcher, which then keeps the submit
 * button in step with what is typed. Submitting a valid entry logs an analytics flag, posts a
 * CyclingMoonEvent and closes the screen with a slide-down exit. The back key closes it the same
 * way.
 */
package com.melvivan.module.event;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.CyclingMoonEvent;
import com.elnoto.R;

import app.config.AppFlags;

import app.pref.SharedPrefs;

import app.badge.AnalyticsEvents;

import app.util3.ToastUtils;
import app.util3.DeviceUtils;
import app.util3.AndroidUtils;
import app.util3.SafeClickListener;

public class CyclingMoonRegisterActivity extends BaseActivity {
    private TextView descriptionView;
    private ImageView titleView;
    private EditText inputEdit;
    private ImageView submitView;
    private ImageView closeIcon;
    /**
     * Read from the "key_register" extra. When true, the title image is hidden and the
     * joined-event wording is used instead of the invitation wording.
     */
    private boolean registerMode;
    private String url;
    /**
     * Starts false, so a toast appears only after the text goes from valid to invalid, never while
     * a first entry is still being typed.
     */
    private boolean lastInputValid;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptiness is tested on the raw text but validation uses the trimmed text, so
            // whitespace-only input such as "  " reaches checkInput("") and counts as invalid.
            String input = s.toString().trim();
            if (!TextUtils.isEmpty(s)) {
                boolean valid = checkInput(input);
                // Example with phone entry allowed: typing 11 digits sets lastInputValid. Deleting
                // one digit leaves 10, which shows the toast once, and further deletions stay
                // silent until the input is valid again.
                if (!valid) {
                    //输入从有效变为无效时提示一次错误信息
                    if (lastInputValid) {
                        lastInputValid = false;
                        ToastUtils.show(getString(R.string.msg_http_error_101), getApplicationContext());
                    }
                } else {
                    lastInputValid = true;
                }
                setSubmitEnabled(valid);
                return;
            }
            // Clearing the field disables submit but leaves lastInputValid as it was.
            setSubmitEnabled(false);
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_event_page;
    }

    /**
     * Uses the views found in initView, so it must run after it. readIntentExtras has to come
     * before registerMode is read, and the watcher is added last so the text prefilled by
     * setupInputHint does not pass through it.
     */
    @Override
    protected void initData() {
        AnalyticsEvents.logCyclingMoonRegister(getApplicationContext(),false);
        readIntentExtras();
        if (registerMode) {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            titleView.setVisibility(View.INVISIBLE);
        }
        setSubmitEnabled(false);
        setupDescription();
        setupInputHint();
        closeIcon.setOnClickListener(v -> {
            onCloseClick(v);
        });
        submitView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                submitRegistration();
            }
        });
        inputEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        closeIcon = customFindViewById(R.id.event_close_iv);
        descriptionView = customFindViewById(R.id.event_des_tv);
        inputEdit = customFindViewById(R.id.cycling_event_edt);
        submitView = customFindViewById(R.id.submit_tv);
        titleView = customFindViewById(R.id.title_tv);
    }


    @Override
    protected void onDestroy() {
        inputEdit.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

    /**
     * Back is consumed here so the screen leaves with the same exit animation as the close icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        finish();
        // Called right after finish: 0 gives no enter animation for the screen underneath, and
        // push_bottom_out animates this one away.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * Picks the title image by whether the device is in Chinese, and sets the description's top
     * margin to 15 dp in that case or 2 dp otherwise.
     */
    private void applyTitleLayout() {
        if (DeviceUtils.isChinese(getApplicationContext())) {
            titleView.setImageResource(R.drawable.yxqs_font);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    descriptionView.getLayoutParams();
            lp.topMargin = AndroidUtils.dp2px(getApplicationContext(), 15);
        } else {
            titleView.setImageResource(R.drawable.keyplayer_font);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    descriptionView.getLayoutParams();
            lp.topMargin = AndroidUtils.dp2px(getApplicationContext(), 2);
        }
    }

    private void onCloseClick(View v) {
        closeActivity();
    }

    private void setupInputHint() {
        String phoneHint = getString(R.string.login_type_phone);
        String emailHint = getString(R.string.login_type_email);
        String initValue = null;
        // Login type 2 prefills the saved phone and 3 the saved email. Any other value, including
        // the default -1, leaves initValue null.
        int loginType = SharedPrefs.getInt(getApplicationContext(), "LOGIN_TYPE", -1);
        switch (loginType) {
            case 2:
                initValue = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitPhone", "");
                break;
            case 3:
                initValue = SharedPrefs.getString(ElnetroApp.appContext, "KeyLoginInitMail", "");
                break;
        }
        applyTitleLayout();
        String hint = null;
        // In email-only mode the keyboard is switched to email input and only a saved email (login
        // type 3) is prefilled. Otherwise either saved value is prefilled.
        if (AppFlags.emailOnly) {
            hint = emailHint;
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            if (loginType == 3) {
                if (!TextUtils.isEmpty(initValue)) {
                    inputEdit.setText(initValue);
                    inputEdit.setSelection(initValue.length());
                    // The watcher is not attached yet, so the valid state and the enabled button
                    // are set by hand for the prefilled text.
                    lastInputValid = true;
                    setSubmitEnabled(true);
                }
            }
        } else {
            hint = phoneHint + "/" + emailHint;
            if (!TextUtils.isEmpty(initValue)) {
                inputEdit.setText(initValue);
                inputEdit.setSelection(initValue.length());
                lastInputValid = true;
                setSubmitEnabled(true);
            }
        }
        SpannableString spannableString = new SpannableString(hint);
        // The hint is shown at 13 density-independent pixels over its whole length, whatever the
        // field's text size.
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputEdit.setHint(spannableString);
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("key_url");
        registerMode = getIntent().getBooleanExtra("key_register", false);
    }

    /**
     * Without registerMode the text depends only on isChinese. In registerMode it is chosen by
     * language code: "cn" and "tw" each have their own text, "ru", "it" and "ge" share one, and
     * every other code takes the default.
     */
    private void setupDescription() {
        String description = null;
        if (!registerMode) {
            if (DeviceUtils.isChinese(getApplicationContext())) {
                description = "<p style=\"color: white\">您已被幸运地挑选为<b><i>骑行登月</i></b>活动的<b><font color=\"#dee437\">优选骑手</font></b>，" +
                        "请提交个人信息参加并方便获奖后第一时间通知您!</p>";
            } else {
                description = "<label style=\"color: white\">You have been selected to be the <b><font color=\"#dee437\">Key Player</font></b> of the " +
                        "<b><i>Riding to the Moon</i></b>, please submit email to join and we could inform you if fortunately awarded!</label>";
            }
        } else {
            String language = DeviceUtils.getLanguage(getApplicationContext());
            switch (language) {
                case "cn":
                    description = "<label style=\"color: white\">您已成功参加<b><i><font color=\"#dee437\">骑行登月活动</font></i></b>，<br>" +
                            "请留下联系方式<br>以便于获奖后通知您！</label>";
                    break;
                case "tw":
                    description = "<label style=\"color: white\">您已成功參加<b><i><font color=\"#dee437\">騎行登月活動</font></i></b>，<br>" +
                            "請留下聯繫方式<br>以便於獲獎後通知您！</label>";
                    break;
                case "ru":
                case "it":
                case "ge":
                    description = "<label style=\"color: white\">Вы успешно присоединились к" +
                            "<b><i><font color=\"#dee437\"> Riding to the Moon" +
                            "</font></i></b>，<br>" +
                            "пожалуйста, оставьте письмо, <br>" +
                            "чтобы мы могли сообщить вам, " +
                            "если вам повезет!</label>";
                    break;
                default:
                    description = "<label style=\"color: white\">You joined the <b><i><font color=\"#dee437\">Riding to the Moon</font></i></b> sucessfully, " +
                            "please leave your contact <br>so that we could inform you after the award!</label>";
                    break;
            }
        }
        // Html.fromHtml turns the tags into spans, so the bold, italic and colored parts show in a
        // plain TextView.
        Spanned spanned = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
        descriptionView.setText(spanned);
    }

    /**
     * Empty input shows the error toast. Non-empty invalid input returns with no message, though
     * the watcher normally keeps submit disabled in that case.
     */
    private void submitRegistration() {
        String input = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(getString(R.string.msg_http_error_101), getApplicationContext());
            return;
        }
        boolean valid = checkInput(input);
        if (valid) {
            CyclingMoonEvent event = new CyclingMoonEvent();
            //如果是手机 就发送手机号 如果是邮箱就发送邮箱号
            if (input.matches("[0-9]{11}")) {
                event.zone = SharedPrefs.getString(getApplicationContext(), "KeyLoginInitCountryCode", "");
                event.phone = input;
            } else {
                event.email = input;
            }
            AnalyticsEvents.logCyclingMoonRegister(getApplicationContext(),true);
            // Subscribers to CyclingMoonEvent receive the entry through RxBus before the screen
            // finishes.
            RxBus.getInstance().postObj(event);
            closeActivity();
        }
    }

    private void setSubmitEnabled(boolean enable) {
        submitView.setEnabled(enable);
    }

    /**
     * An email passes if AndroidUtils.isEmail accepts it. A phone must be exactly 11 ASCII digits
     * because matches tests the whole string, so "1380000000" (10 digits) or "+8613800000000"
     * fails. In email-only mode phones are rejected.
     */
    private boolean checkInput(String input) {
        boolean validMail = AndroidUtils.isEmail(input);
        boolean validPhone = input.matches("[0-9]{11}");
        boolean valid = false;
        if (AppFlags.emailOnly) {
            valid = validMail;
        } else {
            valid = validMail || validPhone;
        }
        return valid;
    }
}
