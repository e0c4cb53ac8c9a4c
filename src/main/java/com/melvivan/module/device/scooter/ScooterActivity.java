/*
 * Screen that inflates activity_scooter and adds nothing to the base class's view setup.
 */
package com.melvivan.module.device.scooter;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

public class ScooterActivity extends BaseActivity {

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_scooter;
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
