/*
 * Shows the account management screen: a toolbar with a back icon and title, and one row that
 * opens the account cancellation flow. The base activity drives setup through the overridden
 * layout, toolbar and view hooks.
 */
package com.melvivan.module.me.setting.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.util3.SafeClickListener;

public class AccountManagerActivity extends BaseActivity {
    /**
     * Static entry point; the caller's context launches the screen, and no extras are needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountManagerActivity.class));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_acccount_manager;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.app_account_manger));

        // Set cancel account click event here
        findViewById(R.id.cancel_account_rl).setOnClickListener(new SafeClickListener() {
            @Override
            public void onViewClick(View v) {
                // Opens the cancellation flow on top of this screen; the listener delivers taps
                // through onViewClick.
                CancelAccountActivity.start(AccountManagerActivity.this);
            }
        });
    }

    @Override
    protected void backClick() {
        super.backClick();
    }
}
