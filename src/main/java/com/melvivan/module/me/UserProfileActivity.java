/*
 * Hosts UserProfileFragment and forwards to it every value-picker callback from LoopPopupHelper
 * and the back key. Each forward is skipped while the fragment is null, before initView creates
 * it.
 */
package com.melvivan.module.me;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.loopview.LoopPopupHelper;
import com.elnoto.R;

public class UserProfileActivity extends BaseActivity implements LoopPopupHelper.LoopConfirmCallback{

    /**
     * Opens the profile screen with a custom enter animation and no exit animation for the calling
     * screen.
     */
    public static void launch(FragmentActivity activity) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.v_fragment_enter, 0);
    }

    private UserProfileFragment fragment;

    @Override
    public void onConfirmDetailed(String value, boolean showBlePrompt, boolean isBLE) {
        if (this.fragment != null) {
            this.fragment.onConfirmDetailed(value, showBlePrompt, isBLE);
        }
    }

    @Override
    public void onValueConfirmed(String value) {
        if (fragment != null) {
            fragment.onValueConfirmed(value);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void onItemSelected(int index, int position) {
        if (this.fragment != null) {
            this.fragment.onItemSelected(index, position);
        }
    }

    @Override
    protected void initView() {
        this.fragment = UserProfileFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.act_profile_container_fl, this.fragment, "UserProfileFragment")
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so closing the screen depends on the fragment's
        // handleBack. When the fragment is null, back does nothing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(fragment!=null)
                fragment.handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
