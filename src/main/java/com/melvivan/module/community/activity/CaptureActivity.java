/*
 * Hosts a CaptureFragment in act_capture_container with white status and navigation bars. It
 * swallows the back key while that fragment reports it is recording, so a back press cannot leave
 * mid-recording; otherwise the key takes the default path.
 */
package com.melvivan.module.community.activity;

import android.view.KeyEvent;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.capture.CaptureFragment;
import com.elnoto.R;

public class CaptureActivity extends BaseActivity {
    private CaptureFragment captureFragment;

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.white);
    }
    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_capture;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.color.white);
        // Created with null arguments and kept in a field so onKeyDown can ask whether it is
        // recording.
        captureFragment = CaptureFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.act_capture_container,
                captureFragment, CaptureFragment.class.getSimpleName()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode
                && captureFragment!=null
                && captureFragment.isRecording()) {
           return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
