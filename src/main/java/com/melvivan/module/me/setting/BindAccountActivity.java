/*
 * Shows the current login type, nickname and linked account, and lets the user start binding
 * through AccountActivity. needRefresh makes onResume reload only on the first resume and after a
 * tap that leaves for AccountActivity, not on every resume. For login types 4 to 9, the layout is
 * clickable only when no account is linked, and a linked account is shown partly masked.
 */
package com.melvivan.module.me.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.me.AccountActivity;
import com.elnoto.R;

import app.user.UserProfile;

import app.pref.SharedPrefs;

import app.util3.DialogUtils;
import util.NetworkUtils;

import sms.util.SmsHelper;

public class BindAccountActivity extends BaseActivity{
    private TextView currentAccountTv,currentNicknameTv;
    private FrameLayout currentAccountLayout;
    private TextView bindAccountTv;
    /**
     * Set in initView and again before opening AccountActivity; onResume clears it after
     * reloading.
     */
    private boolean needRefresh;
    private TextView bindAccountHintTv;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_bind_account;
    }

    @Override
    protected void initView() {
        super.initView();
        needRefresh = true;
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.relevance_account));
        currentAccountTv = customFindViewById(R.id.curr_account_tv);
        currentNicknameTv = customFindViewById(R.id.curr_account_nickname_tv);
        currentAccountLayout = customFindViewById(R.id.act_curr_ac_fl);
        bindAccountTv = customFindViewById(R.id.curr_bind_account_tv);
        bindAccountHintTv = customFindViewById(R.id.act_bind_ac_tv);

        // Stays disabled until onResume finds a bindable login type with no linked account.
        currentAccountLayout.setEnabled(false);
        currentAccountLayout.setOnClickListener(view -> onAccountLayoutClick(view));
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    private void onAccountLayoutClick(View view) {
        if(NetworkUtils.isNetworkConnected(getApplicationContext())){
            needRefresh = true;
            // needRefresh is set before leaving, so coming back reloads the account details. The
            // value 5 is passed through unchanged.
            AccountActivity.start(this,5);
        }else{
            DialogUtils.showSimpleDialog(BindAccountActivity.this, getString(R.string.net_is_not_open), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needRefresh){
            needRefresh = false;
            String loginTypeTxt = getLoginTypeText();
            currentAccountTv.setText(loginTypeTxt);
            UserInfo userInfo = UserProfile.getInstance().getUserInfo();
            // With no user info, only the login type text is updated, and the nickname and account
            // views keep their previous content.
            if(userInfo != null){
                currentNicknameTv.setText(userInfo.nickName);
                bindAccountHintTv.setVisibility(View.VISIBLE);
                currentAccountLayout.setVisibility(View.VISIBLE);
                //判断是否可绑定，登录方式处于4 - 9之间的才属于可绑定之列
                int loginType = userInfo.loginType;
                // Only login types 4 to 9 are treated as bindable.
                if(loginType >= 4 && loginType <= 9){
                    //如果绑定的账号为空，则显示为未绑定
                    if(TextUtils.isEmpty(userInfo.account)){
                        bindAccountTv.setText(R.string.unbind);
                        currentAccountLayout.setEnabled(true);
                    }else{
                        String account = userInfo.account;
                        // An all-digit account keeps its first 3 and last 2 digits. For example,
                        // 1234567890 becomes 123****90. The pattern needs at least 6 digits, so a
                        // 5-digit account is left unchanged.
                        if(account.matches("[0-9]+")){
                            account = account.replaceAll("(\\d{3})\\d+(\\d{2})", "$1****$2");
                        }else{
                            account = account.replaceAll("(.{3}).+(@.+)", "$1****$2");
                        }
                        bindAccountTv.setText(account);
                        // An already linked account cannot be tapped to bind again.
                        currentAccountLayout.setEnabled(false);
                    }
                }else{
                    // Outside 4 to 9, the raw account is shown unmasked, and the layout stays
                    // disabled from initView.
                    bindAccountTv.setText(userInfo.account);
                }
            }
        }
    }

    private String getLoginTypeText(){
        // Falls back to -1 when no login type is stored, and passes it to SmsHelper as is.
        int loginType = SharedPrefs.getInt(getApplicationContext(),
                "LOGIN_TYPE",-1);
        return SmsHelper.getLoginTypeName(loginType,getResources());
    }
}
