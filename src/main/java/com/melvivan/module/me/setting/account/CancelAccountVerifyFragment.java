/*
 * Verifies the user's identity before account cancellation, then hands control to
 * CancelAccountActivity's submit step. initData reads the stored login type: phone and email
 * logins get the code-entry block straight away, and any other type triggers a server lookup that
 * either switches to a bound phone or email or shows a third-party tile. Sending a code goes
 * through SmsCodePresenter, with a captcha dialog first for phones only, and the presenter reports
 * back through showRegisterResult, showCountdown and onCountdownFinished. The shared fields
 * loginType, account and zone decide every phone-versus-email branch, and initData relies on the
 * views that initView has already looked up.
 */
package com.melvivan.module.me.setting.account;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import sms.util.SmsHelper;
import app.pref.SharedPrefs;
import app.account.auth.SmsCodePresenter;
import app.account.auth.SmsTimer;
import app.account.auth.SmsView;
import app.user.UserProfile;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.DialogUtils;
import app.util3.SafeClickListener;
import app.util3.ToastUtils;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.UserApi;
import com.melvivan.api.retrofit.request.UserRequest;
import com.melvivan.model.AccountParam;
import com.melvivan.model.LoginTypeBean;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.dialog.SmsCaptchaDialogFragment;
import com.elnoto.R;

import io.reactivex.Single;

import java.util.List;

/**
 * Implements SmsView so the SmsCodePresenter attached in initData can push send results and
 * countdown ticks into this fragment's views.
 */
public class CancelAccountVerifyFragment extends BaseFragment implements SmsView {
    private static final String TAG = "CancelFragment";
    /**
     * registerCodeRl holds the code input and send button, and thirdPlatformVerifyRl is the tile
     * shown when no phone or email can be used. The init paths make one of them visible and hide
     * the other.
     */
    private RelativeLayout registerCodeRl,thirdPlatformVerifyRl;
    private EditText codeEdt;
    private TextView sendBtn,titleTv,desTv,loginTypeTv;


    /**
     * Created and attached in initData and detached in onDestroyView. updateSendButton and the
     * send handlers assume it is non-null.
     */
    private SmsCodePresenter presenter;


    /**
     * Starts as the stored login type, with -1 when none is stored. checkIsBindPhone may overwrite
     * it with a bound type, and isPhoneLogin reads it for every branch.
     */
    private int loginType;
    /**
     * zone is only assigned for phone logins or from a bound account returned by the server. On
     * the stored-email path it stays null and is passed as null in sendCode.
     */
    private String account,zone;
    private ImageView thirdPlatformIcon;

    /**
     * The bundle is empty, so the fragment takes all its state from SharedPrefs and UserProfile
     * rather than from arguments.
     */
    public static  CancelAccountVerifyFragment   newInstance() {
        Bundle bundle = new Bundle();
        CancelAccountVerifyFragment accountVerifyFragment = new CancelAccountVerifyFragment();
        accountVerifyFragment.setArguments(bundle);
        return accountVerifyFragment;
    }

    /**
     * Success with a non-empty errorMsg shows that text in a dialog instead of the toast. On
     * failure, both timers are stopped, and the server's own text is preferred only for status 135
     * with a message; every other status is mapped to a string resource by SmsHelper.
     */
    @Override
    public void showRegisterResult(boolean success, int status, String errorMsg) {
        if (success) {
            if (!TextUtils.isEmpty(errorMsg)) {
                showMessage(errorMsg);
            } else {
                toast(getString(R.string.req_success));
                desTv.setVisibility(View.VISIBLE);
                desTv.setText(getString(R.string.vierfy_code_result, getMaskedAccount()));
            }
        } else {
            presenter.stopSmsTimer();
            presenter.cancelCountdown();
            showMessage((status == 135 && !TextUtils.isEmpty(errorMsg)) ? errorMsg
                    : getString(SmsHelper.getErrorMessageId(status)));
        }
    }

    @Override
    public void showRegisterError(int status) {

    }

    /**
     * Shows the remaining time on the send button, for example 42 becomes "42s".
     * onCountdownFinished restores the label.
     */
    @Override
    public void showCountdown(long seconds) {
        sendBtn.setText(seconds+"s");
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_cancel_account_verify;
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter must exist before updateSendButton runs below, because that method queries
        // presenter.isCountdownRunning().
        this.presenter = new SmsCodePresenter();
        presenter.attachView(this);
        //这里是判断是否是第三方登录。
        loginType =  SharedPrefs.getInt(requireContext(), "LOGIN_TYPE" ,-1);

        Log.d(TAG,"mLoginType =="+loginType);
        // 2 and 12 are phone logins, 3 and 13 are email logins
        if(loginType == 12 || loginType == 2 || loginType == 13 || loginType == 3){
            //邮箱，手机号登录。
            boolean isPhone = loginType == 12 || loginType == 2;
            account = UserProfile.getInstance().getUserInfo().account;
            if(isPhone){
                zone = SharedPrefs.getString(getContext(), "KeyLoginInitCountryCode", "");
            }
            // updateSendButton(true) keeps the send button disabled if a countdown from an earlier screen is
            // still running.
            updateSendButton(true);
            customFindViewById(R.id.verify_submit_tv).setVisibility(View.VISIBLE);
            registerCodeRl.setVisibility(View.VISIBLE);
            desTv.setVisibility(View.VISIBLE);
            desTv.setText(getString(R.string.verify_code_receiver, getMaskedAccount()));
            thirdPlatformVerifyRl.setVisibility(View.GONE);
            // Only types 12 and 2 get the phone label; 13 and 3 fall to the email label.
            String loginTypeString = loginType != 12 && loginType != 2?getString(R.string.login_type_email):getString(R.string.login_type_phone);
            titleTv.setText(getString(R.string.cancel_account_login_type,loginTypeString));
        }else{
            checkIsBindPhone();
        }

    }

    /**
     * Asks the v4 host, using the user's token, which login types are bound to the account. A
     * successful non-empty list is scanned for a phone or email, and every other successful
     * outcome ends in the third-party tile.
     */
    private void checkIsBindPhone(){
        final UserRequest userRequest = new UserApi(CommHttp.getHttpHostV4()).getUserRequest();
        userRequest.withToken(UserProfile.getInstance().getNetToken());
        compositeSubscription.add(Single.fromObservable(userRequest.loginType())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(result -> {
                    Log.d(TAG,"checkIsBindPhone =="+result.toString());
                    if(result.isSuccessful()){
                        final List<LoginTypeBean> beans = result.getData();
                        // A null or empty list skips this block and reaches the fallback layout
                        // below, as an unsuccessful result does.
                        if(beans != null && beans.size() > 0){
                            boolean isFind = false;
                           // The first bound phone (2) or email (3) wins. Overwriting account,
                           // zone and loginType makes isPhoneLogin(), getMaskedAccount() and submitVerifyCode() follow the bound account
                           // from here on.
                           for(LoginTypeBean bean : beans){
                               if(bean.type == 2 || bean.type == 3){
                                   account = bean.nick;
                                   zone = bean.zone;
                                   loginType = bean.type;
                                   customFindViewById(R.id.verify_submit_tv).setVisibility(View.VISIBLE);
                                   registerCodeRl.setVisibility(View.VISIBLE);
                                   desTv.setVisibility(View.VISIBLE);
                                   desTv.setText(getString(R.string.verify_code_receiver, getMaskedAccount()));
                                   thirdPlatformVerifyRl.setVisibility(View.GONE);
                                   String loginTypeStr = loginType != 12 && loginType != 2?getString(R.string.login_type_email):getString(R.string.login_type_phone);
                                   titleTv.setText(getString(R.string.cancel_account_login_type,loginTypeStr));
                                   isFind = true;
                                   break;
                               }
                           }
                           // With no bound phone or email, loginType is still the stored
                           // third-party type, so showThirdPlatformIcon can pick its icon.
                           if(!isFind){
                               customFindViewById(R.id.verify_submit_tv).setVisibility(View.GONE);
                               registerCodeRl.setVisibility(View.GONE);
                               thirdPlatformVerifyRl.setVisibility(View.VISIBLE);
                               // Here loginType still holds the stored value, so the name and icon
                               // describe the original sign-in method, even when that value is -1.
                               final String  platformName = SmsHelper.getLoginTypeName(loginType,getResources());
                               loginTypeTv.setText(platformName);
                               desTv.setVisibility(View.VISIBLE);
                               showThirdPlatformIcon(loginType);
                               titleTv.setText(getString(R.string.cancel_account_verify));
                               // The third-party path skips code verification and opens the submit
                               // step with an empty auth code. The instanceof check does nothing
                               // when the fragment is hosted by another activity.
                               thirdPlatformVerifyRl.setOnClickListener(new SafeClickListener() {
                                   @Override
                                   public void onViewClick(View v) {
                                       FragmentActivity activity = requireActivity();
                                       if(activity instanceof CancelAccountActivity){
                                           ((CancelAccountActivity)activity).showSubmitFragment("");
                                       }
                                   }
                               });
                           }
                           // Returning here stops the fallback block below from overwriting the
                           // layout that the loop or the !isFind branch has just set.
                           return;
                        }

                    }
                        // Reached when the response is unsuccessful or carries no list, and builds
                        // the same third-party layout as the !isFind branch.
                        customFindViewById(R.id.verify_submit_tv).setVisibility(View.GONE);
                        registerCodeRl.setVisibility(View.GONE);
                        thirdPlatformVerifyRl.setVisibility(View.VISIBLE);
                        final String  platformName = SmsHelper.getLoginTypeName(loginType,getResources());
                        loginTypeTv.setText(platformName);
                        desTv.setVisibility(View.VISIBLE);
                        showThirdPlatformIcon(loginType);
                        titleTv.setText(getString(R.string.cancel_account_verify));
                        thirdPlatformVerifyRl.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onViewClick(View v) {
                                FragmentActivity activity = requireActivity();
                                if(activity instanceof CancelAccountActivity){
                                    ((CancelAccountActivity)activity).showSubmitFragment("");
                                }
                            }
                        });

                }, throwable -> {
                    // A network error only shows a toast, so the layout stays as it was before the
                    // request.
                    throwable.printStackTrace();
                    ToastUtils.show(getString(R.string.req_fail),requireContext());
                }));
    }

    @Override
    protected void initView() {
        super.initView();
        thirdPlatformIcon = customFindViewById(R.id.third_platform_icon_iv);
        titleTv = customFindViewById(R.id.title_tv);
        desTv = customFindViewById(R.id.des_tv);
        loginTypeTv = customFindViewById(R.id.login_type_tv);
        thirdPlatformVerifyRl = customFindViewById(R.id.third_platform_verify_rl);
        registerCodeRl = customFindViewById(R.id.layout_register_verification_code);
        codeEdt = customFindViewById(R.id.verification_code_edt);
        // The hint is formatted with the required code length of 6, and the span sets its text
        // size to 13 density-independent pixels.
        SpannableString ss = new SpannableString(
                getString(R.string.input_verify_hint, 6));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
        ss.setSpan(sizeSpan, 0, ss.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeEdt.setHint(ss);
        sendBtn = customFindViewById(R.id.send_btn);

        customFindViewById(R.id.verify_submit_tv).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                final String codeStr = codeEdt.getText().toString();
                // Only exactly six ASCII digits pass. For example "012345" is submitted, while
                // "12345" or "12a456" is ignored without any message.
                final boolean check = !TextUtils.isEmpty(codeStr) && codeStr.matches("^[0-9]{6}$");
                if (check) {
                    submitVerifyCode(codeStr);
                }
            }
        });
        sendBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // Phone logins must pass the captcha before a code is sent. Email sends at once
                // with empty captcha fields.
                if (isPhoneLogin()) {
                    showCaptchaDialog();
                } else {
                    sendCode("", "", "");
                }
            }
        });
    }


    private String getMaskedAccount() {
        String result = account;
        boolean isPhone =  isPhoneLogin();
        if (isPhone) {
            //手机号获取前面几位和隐藏后面的。
            int len = account.length();
            int center = len / 2;
            if (len == 11) {
                //最后使用正则。
                String regex = "(\\d{3})\\d{4}(\\d{4})";
                String target = "$1****$2";
                result = account.replaceAll(regex, target);
            } else {
                final String temp = account.substring(center);
                result = account.replaceAll(temp, "****");
            }
        } else {
            if (account.contains("@")) {
                //从邮箱符号获取其前面的加上@，后面全部转成****
                int index = account.indexOf("@");
                String back = account.substring(index + 1);
                result = account.replaceAll(back, "****");
            }
        }
        return result;
    }

    /**
     * Sends the typed code to the v5 host along with the token, plus the mobile and zone for phone
     * logins or the email otherwise. On success the server's authorize value is handed to the
     * submit step. The loading indicator is dismissed on every outcome.
     */
    private void submitVerifyCode(String scode){
        showLoading(false);
        final UserRequest userRequest = new UserApi(CommHttp.getHttpHostV5()).getUserRequest().withScode(scode);
        userRequest.withToken(UserProfile.getInstance().getNetToken());
        boolean isPhone = isPhoneLogin();
        if(isPhone){
            userRequest.withMobile(account).withZone(zone);
        }else{
            userRequest.withEmail(account);
        }
        compositeSubscription.add(Single.fromObservable(userRequest.checkVerifyCode())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(result -> {
                    dismissLoading();
                    if(result.isSuccessful()){
                        final String authCode = result.getData().authorize;
                        FragmentActivity activity = requireActivity();
                        if(activity instanceof CancelAccountActivity){
                            ((CancelAccountActivity)activity).showSubmitFragment(authCode);
                        }

                    }else{
                        Log.d(TAG,result.toString());
                        // A failed check maps the response code to a string resource through the
                        // same SmsHelper table used for send errors.
                        ToastUtils.showRes(SmsHelper.getErrorMessageId(result.getCode()), requireContext());
                    }
                }, throwable -> {
                    dismissLoading();
                    ToastUtils.show(getString(R.string.req_fail),requireContext());
                }));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Pairs with attachView in initData. The null check covers a view destroyed before
            // initData created the presenter.
            presenter.detachView();
        }
    }

    /**
     * Dims the text to 70% white as well as disabling the button. onCountdownFinished or
     * updateSendButton turns it back on.
     */
    private void disableSendButton() {
        sendBtn.setTextColor(getResources().getColor(R.color.white_alpha_70));
        sendBtn.setEnabled(false);
    }

    /**
     * Disables the button before the request so repeated taps cannot start a second send.
     * imageCode is always empty from both callers, and the presenter picks the phone or email
     * route from isPhoneLogin.
     */
    private void sendCode(String randomString, String imageCode, String ticket) {
        disableSendButton();
        codeEdt.requestFocus();
        final AccountParam param = new AccountParam();
        param.randomString = randomString;
        param.ticket =ticket;
        param.imageCode =imageCode;
        param.account = account;
        param.zone = zone;
        final String lang = DeviceUtils.getLanguage(getContext());
        try {
            final String version = AppUtils.getVersionName(requireContext());
            param.language =lang;
            param.version =version;
            presenter.submitAccount(isPhoneLogin(), param);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The button is re-enabled, but its dimmed colour from disableSendButton is left in
            // place.
            sendBtn.setEnabled(true);
        }


    }
    @Override
    public void onStart() {
        super.onStart();
        // Only phone logins register with the shared SMS timer, which matches updateSendButton
        // treating a running SmsTimer as blocking for phones only.
        if (isPhoneLogin()) {
            if (presenter != null) {
                this.presenter.addSmsTimerListener();
            }
        }
    }

    private void showCaptchaDialog() {
        SmsCaptchaDialogFragment dialog = SmsCaptchaDialogFragment.newInstance();
        // The dialog is dismissed on every result. ret 0 sends the code with the captcha's randstr
        // and ticket, and any other value only shows a failure toast.
        dialog.setResultListener(captchaResult -> {
            dialog.dismiss();
            if (captchaResult.ret == 0) {
                this.sendCode(captchaResult.randstr, "", captchaResult.ticket);
            } else {
                ToastUtils.show(getString(R.string.check_fail),requireContext());
            }
        });
        dialog.show(getChildFragmentManager(), "SmsCaptchaDialogFragment");
    }

    /**
     * Only login types 2 and 12 count as phone. Email types and third-party types all take the
     * email path in submitVerifyCode, sendCode and getMaskedAccount.
     */
    private boolean isPhoneLogin(){
        return loginType == 2 || loginType == 12;
    }

    /**
     * Types 4 through 9 each set their own drawable. Any other value, including -1 and the phone
     * or email types, hides the icon.
     */
    private void showThirdPlatformIcon(int type){
        thirdPlatformIcon.setVisibility(View.VISIBLE);
        switch (type){
            case 4:
                thirdPlatformIcon.setImageResource(R.drawable.icon_login_type_qq);
                break;
            case 5:
                thirdPlatformIcon.setImageResource(R.drawable.icon_login_type_wechat);
                break;
            case 6:
                thirdPlatformIcon.setImageResource(R.drawable.icon_login_type_wb);
                break;
            case 7:
                thirdPlatformIcon.setImageResource(R.drawable.icon_login_type_facebook);
                break;
            case 8:
                thirdPlatformIcon.setImageResource(R.drawable.icon_login_type_twitter);
                break;
            case 9:
                thirdPlatformIcon.setImageResource(R.drawable.icon_login_type_strava);
                break;
            default:
                thirdPlatformIcon.setVisibility(View.GONE);
                break;
        }

    }


    private void showMessage(String msg) {
        // Shows the text in a plain dialog with a null listener.
        DialogUtils.showSimpleDialog(getContext(), msg, null);
    }


    /**
     * A running SmsTimer on a phone login always wins and keeps the button disabled. Otherwise
     * true enables it only when the presenter has no countdown running, and false always disables
     * it. Within this class it is only called with true.
     */
    private void updateSendButton(boolean checkLastTime) {
        if (SmsTimer.getInstance().isRunning() && isPhoneLogin()) {
            disableSendButton();
            return;
        }
        if (checkLastTime) {
            if (!presenter.isCountdownRunning()) {
                sendBtn.setEnabled(true);
                sendBtn.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            disableSendButton();
        }
    }


    @Override
    public void onCountdownFinished() {
        // Restores the state that disableSendButton and showCountdown changed: enabled, white text
        // and the original label.
        sendBtn.setEnabled(true);
        sendBtn.setTextColor(Color.parseColor("#ffffff"));
        sendBtn.setText(getString(R.string.acquire_verify_code));
    }

    @Override
    public void showRegisterState(boolean useService, String account, String firstModify, String phoneModify, int type) {

    }
}
