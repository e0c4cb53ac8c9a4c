/*
 * Sets up a toolbar screen over the scooter manager layout with a title and back icon, and looks
 * up the scooter name text and the edit-name row, whose click handler does nothing.
 */
package com.melvivan.module.device.scooter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

public class ScooterNameEditActivity extends BaseActivity {

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_scooter_manager;
    }
    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.scooter_manager));
        setToolbarBackIcon(R.drawable.left_back_icon);
        TextView scooterNameTv = customFindViewById(R.id.scooter_name_tv);

        RelativeLayout rlEditName = customFindViewById(R.id.scooter_edit_name_rl);
        rlEditName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }
}
