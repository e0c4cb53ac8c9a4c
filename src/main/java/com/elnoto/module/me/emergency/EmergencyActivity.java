/*
 * Shows one of two emergency fragments inside fl_emergency_fragment, chosen by the int extra
 * KEY_ACTION. The value 1, which is also the default, gives EmergencyFragment with no arguments.
 * Any other value gives UpdateEmergencyFragment, which gets the serializable KEY_EMERGENCY_BEAN
 * extra in its arguments when the action is 2 and that extra is present. The same action value
 * picks the header icon in initViews, and setEnableConfirmBtn lets a caller toggle that header
 * button.
 */
package com.elnoto.module.me.emergency;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import lib.common.utils.Logger;

import com.elnoto.R;
import com.elnoto.entities.EmergencyBean;
import com.elnoto.module.base.BaseActivity;

public class EmergencyActivity extends BaseActivity {

    private Logger logger = new Logger("EmergencyActivity");

    /**
     * initPage creates only one of these two; the other stays null.
     */
    EmergencyFragment emergencyFragment;
    UpdateEmergencyFragment updateFragment;
    private ImageView confirmButton;
    // 1 shows EmergencyFragment, 2 shows UpdateEmergencyFragment for the passed bean
    int action = 1;
    private EmergencyBean emergencyBean;

    /**
     * The bean is read only for action 2, so for any other action emergencyBean keeps its previous
     * value, which is null on first use.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getIntExtra("KEY_ACTION", 1);
            if (action == 2) {
                emergencyBean = (EmergencyBean) intent.getSerializableExtra("KEY_EMERGENCY_BEAN");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency;
    }

    @Override
    protected void initViews() {
        ImageView backButton = findViewOf(R.id.iv_header_bar_back);
        backButton.setOnClickListener(new BackClickListener(this));
        backButton.setImageResource(R.drawable.selector_back);
        TextView titleView = findViewOf(R.id.tv_header_bar_title);
        titleView.setText(getString(R.string.me_menu_emergency));

        confirmButton = findViewOf(R.id.iv_header_bar_action);
        // Depends on action having been read already; before readIntent runs, action still holds
        // the default 1, which gives the add icon.
        if (action == 1) {
            confirmButton.setImageResource(R.drawable.selector_add_bg);
        } else {
            confirmButton.setImageResource(R.drawable.selector_save_bg);
        }

        confirmButton.setOnClickListener(new ActionClickListener(this));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent();

    }

    @Override
    protected void initPage() {
        // Read first so that the branch below uses the extras rather than the field defaults.
        readIntent();
        super.initPage();
        isActive = true;

        if (action == 1) {
            emergencyFragment = EmergencyFragment.newInstance(null);
            FragmentTransaction ft = getSupportFragmentManager().a();
            ft.b(R.id.fl_emergency_fragment, emergencyFragment, "EmergencyFragment");
            ft.a();
        } else {
            // Example: action 3 reaches this branch with no bean read, so args stays null and the
            // update fragment is created without arguments.
            Bundle args = null;
            if (emergencyBean != null) {
                args = new Bundle();
                args.putSerializable("KEY_EMERGENCY_BEAN", emergencyBean);
            }
            updateFragment = UpdateEmergencyFragment.newInstance(args);
            FragmentTransaction ft = getSupportFragmentManager().a();
            ft.b(R.id.fl_emergency_fragment, updateFragment, "UpdateEmergencyFragment");
            ft.a();
        }
    }

    /**
     * Disabling also sets the button selected and enabling clears it, so selected always mirrors
     * the disabled state. initViews must already have set confirmButton.
     */
    public void setEnableConfirmBtn(boolean isEnableConfirmBtn) {
        logger.debug("isEnableConfirmBtn ==" + isEnableConfirmBtn);
        if (isEnableConfirmBtn) {
            confirmButton.setSelected(false);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setSelected(true);
            confirmButton.setEnabled(false);
        }
    }
}
