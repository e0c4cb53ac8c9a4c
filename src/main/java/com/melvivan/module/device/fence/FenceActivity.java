/*
 * Hosts the fence map screen by placing a fresh FenceFragment into the layout container, unless
 * the overseas flag is set, in which case the activity finishes before adding anything.
 */
package com.melvivan.module.device.fence;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import config.AppConfig;

import util.AppUtils;
import util.Logger;

public class FenceActivity extends BaseActivity {

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_fence;
    }

    @Override
    protected void initView() {
        Logger.i("key=="+ AppUtils.getKey(this));
        if (AppConfig.isOverseas) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_fence_fl, FenceFragment.newInstance(), "FenceFragment")
                .commit();
    }
}
