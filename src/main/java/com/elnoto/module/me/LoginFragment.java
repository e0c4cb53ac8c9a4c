/*
 * Drives a login screen for phone accounts (loginType 2) or email accounts (loginType 3), plus a
 * path for external accounts. onCreate reads the type, initViews sets up the input fields for it,
 * and initData attaches listeners and restores the saved country and credentials. onAccountChanged
 * and onPasswordChanged store the entered values and enable the login button only when both pass
 * their checks; onClick checks them again and hands an AccountParam to UserEngine. Results from
 * the country picker (request 100) and password recovery (request 1000) come back through
 * onActivityResult. The host must be a LoginActivity, because several steps cast getActivity() to
 * it.
 */
package com.elnoto.module.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.utils.AppUtils;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.DeviceUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NetworkUtils;
import com.melvivan.utils.area.AreaUtils;
import com.elnoto.R;
import com.elnoto.application.SmartRidingApp;
import com.elnoto.engine.user.UserEngine;
import com.elnoto.model.AccountParam;
import com.elnoto.module.base.BaseFragment;

/**
 * 登录模块
 */

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private Logger logger=new Logger("LoginFragment");

    private RelativeLayout areaLayout;
    private EditText accountInput;
    private EditText passwordInput;
    ImageView clearButton;
    ImageView passwordToggle;
    private TextView loginButton;
    private TextView switchLoginText;
    private TextView findPasswordText;
    private TextView countryCodeText;

    /**
     * Mirrors the button's enabled state so updateLoginButton can skip work; it starts false,
     * matching initViews disabling the button.
     */
    private boolean buttonEnabled;
    private String countryCode;
    private String countryName;
    boolean passwordValid;
    boolean accountValid;
    String account;
    String password;
    int loginType=2;    //==2:手机号登录，3:邮箱登录
    /**
     * Holds the negation of what LoginActivity.switchLogin returned; it is passed to password
     * recovery as KEY_PHONE_ACTION.
     */
    private boolean phoneLoginAction;
    private boolean passwordVisible;


    public static LoginFragment newInstance(Bundle args) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // getInt returns 0 when LOGIN_TYPE is absent, and 0 matches no case in initViews or
            // initData, so no input type, length filter or saved credentials are applied.
            loginType=bundle.getInt("LOGIN_TYPE");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected final void initViews() {
        areaLayout = (RelativeLayout) findView(R.id.unme_layout_area);
        View line=findView(R.id.unme_view1);
        clearButton =(ImageView) findView(R.id.edit_del_iv);
        passwordToggle =(ImageView) findView(R.id.edit_show_hide_num_iv);
        accountInput =(EditText) findView(R.id.login_account_edt);
        passwordInput =(EditText) findView(R.id.login_password_edt);
        loginButton =(TextView) findView(R.id.unme_button_login);
        switchLoginText =(TextView) findView(R.id.switch_login_tv);
        findPasswordText =(TextView) findView(R.id.find_password_tv);
        countryCodeText=(TextView) findView(R.id.country_code_tv);

        passwordToggle.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        loginButton.setEnabled(false);

        String accountHint = "";
        // Phone mode allows digits only, at most 20 characters, and the switch text offers email.
        // Email mode uses an email keyboard, allows up to 500 characters, and hides the country
        // area and its divider.
        switch (loginType) {
            case 2:
                accountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                switchLoginText.setText(getString(R.string.e_mail_login));
                accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                accountHint = getString(R.string.phone_hint);
                break;
            case 3:
                accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                switchLoginText.setText(getString(R.string.phone_login));
                accountHint = getString(R.string.email_hint);
                accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                areaLayout.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // 创建一个 SpannableString对象
        SpannableString sp = new SpannableString(accountHint);
        SpannableString passwordHint = new SpannableString(getString(R.string.input_password_hint));
        // One 13dip size span is set on both hints, so both hints render at 13dip.
        AbsoluteSizeSpan span=new AbsoluteSizeSpan(13,true);    //==单位:true表示dip,false表示px
        passwordHint.setSpan(span, 0, passwordHint.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(span, 0, sp.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(passwordHint);
        accountInput.setHint(sp);
        refreshSwitchState();
    }

    private void updateLoginButton(boolean enable) {
        // Returns early when the state is unchanged, so repeated keystrokes do not reset the text
        // color; disabled text uses white_alpha_70.
        if (buttonEnabled == enable) return;
        if (enable) {
            loginButton.setEnabled(true);
            loginButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            loginButton.setEnabled(false);
            loginButton.setTextColor(getResources().getColor(R.color.white_alpha_70));
        }
        buttonEnabled = enable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.unme_layout_area:
                Intent intent1=new Intent(getContext(), NationalAreaActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("COUNTRY_CODE",countryCode);
                intent1.putExtras(bundle);
                // Request code 100 is matched in onActivityResult to read back the chosen country.
                startActivityForResult(intent1,100);
                break;
            case R.id.edit_del_iv:
                // setText fires the attached account watcher just as typing does, so it sees an
                // empty value.
                accountInput.setText("");
                break;
            case R.id.edit_show_hide_num_iv:
                passwordVisible=!passwordVisible;
                if (passwordVisible) {
                    passwordToggle.setImageResource(R.drawable.unme_ps_visible);
                    DensityUtils.setPasswordVisible(passwordInput, true);
                    // In both branches the cursor is placed at the end of the text after the
                    // visibility change.
                    passwordInput.setSelection(passwordInput.length());
                } else {
                    passwordToggle.setImageResource(R.drawable.unme_ps_invisible);
                    DensityUtils.setPasswordVisible(passwordInput, false);
                    passwordInput.setSelection(passwordInput.length());
                }
                break;
            case R.id.switch_login_tv:
                refreshSwitchState();
                break;
            case R.id.unme_button_login:
                // switchLoginType is set when a check fails; once it is true, the later checks and
                // the request are skipped.
                boolean switchLoginType = false;

                if (TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.account_empty));
                    switchLoginType = true;
                }else{
                    // Example: in phone mode "138abc" fails isDigitsOnly and shows the error
                    // toast, while an all-digit number passes.
                    if (loginType == 2) {
                        if (!TextUtils.isDigitsOnly(account)) {
                            showToast(getString(R.string.smssdk_error_desc_457));
                            switchLoginType = true;
                        }
                    }
                }

                if(!switchLoginType){
                    if (TextUtils.isEmpty(password)) {
                        showToast(getString(R.string.password_empty));
                        switchLoginType = true;
                    } else if (loginType == 2) {
                        // Example: "12345" has length 5 and is rejected here. Email mode has no
                        // length check at this point, but onPasswordChanged already requires 6
                        // characters before it enables the button.
                        if (password.length() < 6) {
                            showToast(getString(R.string.password_error));
                            switchLoginType = true;
                        }
                    }

                    if (!switchLoginType) {
                        if(NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())){
                            // If a call in this block throws NameNotFoundException, the statements
                            // after it are skipped and only the stack trace is printed, so no
                            // loading indicator appears.
                            try {
                                String deviceId=DeviceUtils.getDeviceId(getContext().getApplicationContext());
                                String channel= AppUtils.getChannel(getContext().getApplicationContext());
                                // Password login sends empty strings for the external user id and
                                // name, and includes countryName along with countryCode.
                                AccountParam param = new AccountParam(account,countryCode,password,"", "",loginType,deviceId,channel,countryName);
                                logger.debug("loginAction =="+param);
                                UserEngine.getInstance().login(param);
                                ((LoginActivity)getActivity()).setExternalLogin(false);
                                ((LoginActivity)getActivity()).showLoading();
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }else {
                            showToastResId(R.string.net_is_not_open);
                        }
                    }
                }
                break;
            case R.id.find_password_tv:
                Intent intent = new Intent(getContext(), RegisterAndFindPasswordActivity.class);
                // ACTION_TYPE 2 and the current phoneLoginAction go to the recovery screen;
                // request code 1000 brings a new password back in onActivityResult.
                intent.putExtra("ACTION_TYPE",2);
                intent.putExtra("KEY_PHONE_ACTION", phoneLoginAction);
                startActivityForResult(intent,1000);
                break;
        }
    }

    private void refreshSwitchState() {
        // switchLogin receives true for any type other than phone; its result is inverted and kept
        // for the recovery screen.
        phoneLoginAction = !((LoginActivity)getActivity()).switchLogin(loginType != 2);
    }

    /**
     * Sends empty account, country code, password and country name, with the caller's userId,
     * userName and type instead; setExternalLogin(true) marks the attempt as external, unlike
     * onClick.
     */
    public final void loginWithExternalAccount(String userId, String userName, int type) {
        try {
            String deviceId=DeviceUtils.getDeviceId(getContext().getApplicationContext());
            String channel= AppUtils.getChannel(getContext().getApplicationContext());
            AccountParam param = new AccountParam("","","", userId, userName,type,deviceId,channel,"");
            logger.debug("loginAction =="+param);
            UserEngine.getInstance().login(param);
            ((LoginActivity)getActivity()).setExternalLogin(true);
            ((LoginActivity)getActivity()).showLoading();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        switch (requestCode){
            case 100:
                if(Activity.RESULT_OK==resultCode){
                    Bundle bundle=intent.getExtras();
                    if(bundle!=null){
                        // Both extras must be present, otherwise the previous country stays.
                        // Example: name "Foo" with code "1" is shown as "Foo+1".
                        if(bundle.containsKey("COUNTRY_NAME")&&bundle.containsKey("COUNTRY_CODE")) {
                            String countryName=intent.getStringExtra("COUNTRY_NAME");
                            String countryCode = intent.getStringExtra("COUNTRY_CODE");
                            this.countryName=countryName;
                            this.countryCode=countryCode;
                            countryCodeText.setText(countryName+"+"+countryCode);
                            logger.debug("onActivityResult == name =="+countryName+"; code =="+countryCode);
                        }
                    }
                }
                break;
            case 1000:
                if(Activity.RESULT_OK==resultCode){
                    String pwd=intent.getStringExtra("KEY_NEW_PASSWORD");
                    // An empty or missing new password clears the field; either way the field's
                    // text watcher sees the new value.
                    if(!TextUtils.isEmpty(pwd)){
                        passwordInput.setText(pwd);
                    }else{
                        passwordInput.setText("");
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the same watcher instances that initData added, which is why they are held in
        // final fields.
        accountInput.removeTextChangedListener(accountWatcher);
        passwordInput.removeTextChangedListener(passwordWatcher);
    }

    private final TextWatcher accountWatcher = new AccountTextWatcher(this);

    private final TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    @Override
    protected final void initData() {
        areaLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        switchLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        accountInput.addTextChangedListener(accountWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);

        // Country resolution runs in order: saved preferences, then the device country info, then
        // app defaults.
        countryName=SharedPrefs.getString(getContext(),"KeyLoginInitCountry","");
        countryCode=SharedPrefs.getString(getContext(),"KeyLoginInitCountryCode","");
        if(TextUtils.isEmpty(countryName)||TextUtils.isEmpty(countryCode)){
            String countryInfo= AreaUtils.getCountryInfo(getContext().getApplicationContext());
            if(!TextUtils.isEmpty(countryInfo)){
                // Example: for info "A,B,C" the name becomes "A" and the code is the first of "B"
                // and "C" that isCountryCode accepts; if neither is accepted, the code keeps its
                // saved value, which may be empty.
                String cout[]=countryInfo.split(",");
                if(cout.length>=2){
                    countryName=cout[0];
                    for(int i=1;i<cout.length;i++){
                        boolean val=AreaUtils.isCountryCode(cout[i]);
                        if(val){
                            countryCode=cout[i];
                            break;
                        }
                    }
                }
            }
        }
        // Defaults replace both values only when the name is still empty; a found name with no
        // code keeps the empty code, shown as "name+".
        if(TextUtils.isEmpty(countryName)){
            countryCode= AreaUtils.getDefaultCountryCode(getContext().getApplicationContext());
            countryName= AreaUtils.getDefaultCountryName(getContext().getApplicationContext());
        }
        countryCodeText.setText(countryName+"+"+countryCode);

        // These locals shadow the account and password fields; the fields themselves are assigned
        // only in onAccountChanged and onPasswordChanged.
        String phone=null;
        String password=null;
        // Saved credentials are read for the current type only; any other type leaves both null,
        // which TextUtils.isEmpty treats as empty, so nothing is filled in.
        switch (loginType){
            case 2:
                phone=SharedPrefs.getString(SmartRidingApp.context,"KeyLoginInitPhone","");
                password=SharedPrefs.getString(SmartRidingApp.context,"KeyLoginInitPhonePwd","");
                break;
            case 3:
                phone=SharedPrefs.getString(SmartRidingApp.context,"KeyLoginInitMail","");
                password=SharedPrefs.getString(SmartRidingApp.context,"KeyLoginInitMailPwd","");
                break;
        }
        if(!TextUtils.isEmpty(phone)){
            accountInput.setText(phone);
            // Filling the fields fires the watchers attached above, and the cursor is moved to the
            // end of the restored text.
            accountInput.setSelection(phone.length());
        }
        if(!TextUtils.isEmpty(password)){
            passwordInput.setText(password);
            passwordInput.setSelection(password.length());
        }
    }

    //==账号输入变化时校验账号并刷新登录按钮
    static void onAccountChanged(LoginFragment fragment, String account) {
        // In email mode, DensityUtils.isEmail replaces the non-empty check; in phone mode any
        // non-empty text is valid here, and digits are checked only on click.
        fragment.accountValid = !TextUtils.isEmpty(account);
        if (fragment.loginType == 3) {
            fragment.accountValid = DensityUtils.isEmail(account);
        }
        if (fragment.accountValid && fragment.passwordValid) {
            fragment.updateLoginButton(true);
        } else {
            fragment.updateLoginButton(false);
        }
        // The raw value is stored even when it is invalid, and onClick reads this field rather
        // than the EditText.
        fragment.account = account;
    }

    //==密码输入变化时校验密码并刷新登录按钮
    static void onPasswordChanged(LoginFragment fragment, String password) {
        // Example: "abc12" (5 characters) is invalid and "abc123" (6 characters) is valid; the
        // rule is the same for both login types.
        fragment.passwordValid = !TextUtils.isEmpty(password) && password.length() >= 6;
        if (fragment.accountValid && fragment.passwordValid) {
            fragment.updateLoginButton(true);
        } else {
            fragment.updateLoginButton(false);
        }
        fragment.password = password;
    }
}
