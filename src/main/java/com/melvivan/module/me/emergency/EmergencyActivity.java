/*
 * Hosts the emergency contact screens in one of two modes, chosen by the "KEY_ACTION" extra. Mode
 * 1, the default, shows the contact list with an add icon. Any other value shows the edit form
 * with a confirm icon, filled in from a passed contact when one is given. The top-bar right icon
 * forwards taps to whichever fragment was created. Location permissions are requested on entry
 * when they are missing.
 */
package com.melvivan.module.me.emergency;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvivan.entities.EmergencyBean;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.util3.Logger2;

/**
 * 紧急联络人列表
 */

public class EmergencyActivity extends BaseActivity {
    private Logger2 logger = new Logger2("EmergencyActivity");
    /**
     * 1 means list mode and is the default when no intent or extra is present; any other value is
     * treated as edit mode.
     */
    private int action = 1;
    /**
     * Contact to edit; read only when the action is exactly 2.
     */
    private EmergencyBean selectedBean;

    private EmergencyFragment fragment;
    private UpdateEmergencyFragment updateFragment;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_emergency;
    }

    private ImageView rightIcon;

    @Override
    protected void initBar() {
        ImageView ivLeft = customFindViewById(R.id.top_bar_left_iv);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmergencyActivity.this.finish();
            }
        });
        ivLeft.setImageResource(R.drawable.left_back_icon);
        TextView tvTitle = customFindViewById(R.id.top_bar_title_tv);
        tvTitle.setText(getString(R.string.urgency));
        rightIcon = customFindViewById(R.id.top_bar_right_iv);
        // Relies on action already being set, which readIntent does at the start of initView.
        if(action == 1){
            rightIcon.setImageResource(R.drawable.add_icon);
        }else{
            rightIcon.setImageResource(R.drawable.emergency_confirm_selector);
        }
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the matching fragment exists, taps on the icon do nothing.
                if(action == 1){
                    if(fragment != null){
                        fragment.openAddContact();
                    }
                }else{
                    if(updateFragment != null){
                        updateFragment.updateEmergencyInfo();
                    }
                }
            }
        });
    }


    @Override
    protected void initView() {
        // Runs before super.initView so action and selectedBean are set before the base class
        // builds the screen.
        readIntent();
        super.initView();
        isTriggerExitAnim = true;
        if (action == 1) {
            fragment = EmergencyFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().replace(R.id.act_emergency_content_fl,
                    fragment, "EmergencyFragment").commit();
        } else {
            // The bundle stays null when no contact was passed, as when adding from the list; the
            // edit fragment then gets no contact.
            Bundle bundle = null;
            if (selectedBean != null) {
                bundle = new Bundle();
                bundle.putSerializable("KEY_EMERGENCY_BEAN", selectedBean);
            }
            updateFragment = UpdateEmergencyFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.act_emergency_content_fl,
                    updateFragment, "UpdateEmergencyFragment").commit();

        }
    }

    @Override
    protected void initData() {
        if(!hasPermissions()){
            requestPermissions();
        }
    }

    /**
     * Enabled leaves the icon unselected and clickable. Disabled marks it selected and blocks
     * taps.
     */
    public void setConfirmEnabled(boolean isEnableConfirmBtn) {
        logger.debug("isEnableConfirmBtn ==" + isEnableConfirmBtn);
        if (isEnableConfirmBtn) {
            rightIcon.setSelected(false);
            rightIcon.setEnabled(true);
        } else {
            rightIcon.setSelected(true);
            rightIcon.setEnabled(false);
        }
    }

    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            // The bean is read only for action 2, so an action of 3 shows the edit form without a
            // contact.
            action = data.getIntExtra("KEY_ACTION", 1);
            if (action == 2) {
                selectedBean = (EmergencyBean) data.getSerializableExtra("KEY_EMERGENCY_BEAN");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent();
    }

    @Nullable
    @Override
    protected String[] getPermissionsToRequest() {
        // Asks for both fine and coarse location.
        String[] permission = new String[2];
        permission[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        permission[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
        return permission;
    }
}
