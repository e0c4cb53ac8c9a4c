/*
 * Hosts the multi-step account cancellation flow inside one container view. It starts with the
 * agreement fragment. The hosted fragments then call showVerifyFragment and showSubmitFragment to
 * add each next step, and the stage field records which step was last shown. The hardware back key
 * goes through the same backClick hook as the toolbar.
 */
package com.melvivan.module.me.setting.account;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.util3.FragmentNavigator;

public class CancelAccountActivity extends BaseActivity {
    /**
     * Step marker: 1 for agreement, 2 for verification, 3 for submit.
     */
    private int stage = 1;

    public void showVerifyFragment() {
        stage = 2;
        FragmentNavigator.addFragment(getSupportFragmentManager(), CancelAccountVerifyFragment.newInstance(), R.id.act_cancel_account_container);
    }

    /**
     * The token is stored in the submit fragment's arguments and later sent as the authorization
     * for the cancel request.
     */
    public void showSubmitFragment(String token) {
        stage = 3;
        FragmentNavigator.addFragment(getSupportFragmentManager(),
                CancelAccountSubmitFragment.newInstance(token),
                R.id.act_cancel_account_container);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_cancel_account;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.cancel_account));

        // The first step uses replace with a tag, while later steps are added into the same
        // container through FragmentNavigator.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_cancel_account_container, CancelAccountFragment.newInstance(), "CancelAccountFragment")
                .commit();
    }

    @Override
    protected void backClick() {
        super.backClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Returning true consumes the back key, so super.onKeyDown never handles it.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CancelAccountActivity.class));
    }

}
