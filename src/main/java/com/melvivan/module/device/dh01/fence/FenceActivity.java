/*
 * Hosts the fence screen: on view setup it logs the current process name, closes itself at once
 * when the fence feature flag is set, and otherwise places a new FenceFragment into the layout
 * container.
 */
package com.melvivan.module.device.dh01.fence;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import app.config.AppFlags;
import app.util3.AppUtils;
import app.util3.LogUtils;

public class FenceActivity  extends BaseActivity{

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_fence;
    }

    @Override
    protected void initView() {
        String key = AppUtils.getProcessName(this);
        LogUtils.i("key=="+key);
        // Returning right after finish() keeps the fragment transaction from running on an
        // activity that is already closing.
        if(AppFlags.fenceDisabled){
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction()
                .replace(R.id.act_fence_fl, FenceFragment.newInstance(), FenceFragment.class.getSimpleName());
        ft.commit();
    }
}
