/*
 * Splash screen: initPage sets the splash image as the background and prepares two logo views at
 * 70% scale and fully transparent, with the secondary logo and a hidden layout kept gone. On the
 * first resume, onResume sends a delayed message to SplashHandler. playFadeInAnimation and
 * playScaleAnimation animate the main logo, and each finishes in a runnable that receives this
 * activity. initData records whether the current version name counts as newer than the one stored
 * under KEY_LAST_VERSION.
 */
package com.elnoto.module.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.common.prefs.PreferenceUtils;
import base.common.utils.CommonUtils;
import base.common.utils.ImageUtils;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

/**
 *
 *           启动页
 */
public class SplashActivity extends BaseActivity {
    private boolean hasStarted;
    private RelativeLayout rootLayout;
    private ImageView logoView;
    private int logoOffset;
    private View hiddenView;
    private ImageView secondaryLogoView;
    /**
     * 版本是否更新
     */
    boolean isVersionUpdated;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new SplashHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData() {
        super.initData();
        isVersionUpdated = checkVersionUpdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flag = getIntent().getFlags();
        // When the launch only brought an existing task to the front, this extra splash instance
        // closes right away.
        if((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
        }
    }

    private boolean checkVersionUpdate() {
        // "0" is the default when no version has been stored, so a first install compares the
        // current version name against "0".
        final String preAppVersion = PreferenceUtils.getString(getApplicationContext(), "KEY_LAST_VERSION", "0");
        try {
            return CommonUtils.isNewVersion(preAppVersion, CommonUtils.getVersionName(getApplicationContext()));
        } catch (Exception e) {
            // Any failure during the comparison is treated as no update.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are cleared only if initPage assigned them. The handler's pending messages are
        // dropped and the field is nulled, so the delayed message cannot reach a destroyed
        // activity.
        if (rootLayout != null) {
            rootLayout.setBackground(null);
            logoView.setImageDrawable(null);
            secondaryLogoView.setImageDrawable(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hasStarted ensures the message (what 1000, sent after 500 ms) goes out only on the first
        // resume, not on each return to the foreground.
        if (!hasStarted) {
            hasStarted = true;
            mHandler.sendEmptyMessageDelayed(1000, 500);
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        rootLayout = this.findViewOf(R.id.layout_root);
        Bitmap bitmap = ImageUtils.loadBitmap(R.drawable.img_splash, getApplicationContext());
        // Falls back to setting the resource directly when ImageUtils returns null.
        if(bitmap!=null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            rootLayout.setBackground(drawable);
        }else {
            rootLayout.setBackgroundResource(R.drawable.img_splash);
        }
        logoView = this.findViewOf(R.id.img_logo_main);
        logoView.setScaleX(0.7f);
        logoView.setScaleY(0.7f);
        logoView.setAlpha(0.0f);
        // 75+100 dp converted to pixels for the current density, for example 525 px at density 3.
        logoOffset = CommonUtils.dp2px(getApplicationContext(),75+100);

        //隐藏部分
        hiddenView = this.findViewOf(R.id.layout_hidden);
        secondaryLogoView = this.findViewOf(R.id.img_logo_tips);
        secondaryLogoView.setVisibility(View.GONE);
        hiddenView.setVisibility(View.GONE);
        secondaryLogoView.setScaleX(0.7f);
        secondaryLogoView.setScaleY(0.7f);
        secondaryLogoView.setAlpha(0.0f);
    }



    final void playFadeInAnimation() {
        logoView.animate().alpha(1.0f).setDuration(800)
                .withEndAction(new FadeInEndRunnable(this)).start();
    }

    final void playScaleAnimation() {
        // The scale starts 300 ms after start() and runs for 800 ms. withEndAction(null) clears
        // any end action still held by the view's shared ViewPropertyAnimator from the fade-in
        // before ScaleEndRunnable is attached.
        logoView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(800)
                .setStartDelay(300).withEndAction(null)
                .withEndAction(new ScaleEndRunnable(this))
                .start();
    }

}
