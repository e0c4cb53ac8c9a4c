/*
 * Hosts a riding screen whose body is either a map fragment or a RidingDisplayFragment. The choice
 * comes from the LOAD_MAP_FRAGMENT_KEY extra that start and startWithScreenOn set, and
 * AppFlags.useGoogleMap picks Google or Gaode. The top bar has a back icon and a camera icon; a
 * camera tap without permission requests it and remembers the launch until onHasPermissionsChanged
 * reports. The first resume shows a best-practice hint at most once per install. The activity can
 * keep the screen on and finishes itself under moderate memory pressure.
 */
package com.melvivan.module.riding;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.camera.CameraActivity;
import com.melvivan.module.riding.map.GaodeMapWrapperFragment;
import com.melvivan.module.riding.map.GoogleMapWrapperFragment;
import com.elnoto.R;

import app.config.AppFlags;

import app.pref.SharedPrefs;

import app.util3.DialogUtils;

public class RidingDisplayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only when the riding display fragment is hosted; stays null in map mode.
     */
    private RidingDisplayFragment fragment;
    private ImageView rightIcon;
    private ImageView leftIcon;
    /**
     * True when a map fragment fills the container, which makes top bar taps bypass the lock panel
     * check.
     */
    private boolean isLoadMap;

    private void closeActivity() {
        finish();
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_riding_display;
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.color_black);
    }

    /**
     * initEvent attaches listeners to icons found in initTopBar, so initView must have run before
     * this.
     */
    @Override
    protected void initData() {
        super.initData();
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        initFragment();
        initTopBar();
    }

    private void initTopBar() {
        leftIcon = customFindViewById(R.id.top_bar_left_iv);
        leftIcon.setImageResource(R.drawable.left_back_icon);
        TextView titleText = customFindViewById(R.id.top_bar_title_tv);
        titleText.setText(getString(R.string.riding));
        rightIcon = customFindViewById(R.id.top_bar_right_iv);
        rightIcon.setImageResource(R.drawable.camera_icon);
    }

    private boolean pendingCamera;

    @Override
    public void onClick(View v) {
        // Taps are ignored only while the hosted riding display fragment shows its lock panel; in
        // map mode or with no fragment they always pass.
        if (isLoadMap || fragment == null || !fragment.isLockPanelShown()) {
            switch (v.getId()) {
                case R.id.top_bar_left_iv:
                    closeActivity();
                    break;
                case R.id.top_bar_right_iv:
                    if (hasPermissions("android.permission.CAMERA")) {
                        startAct(new Intent(this, CameraActivity.class));
                    } else {
                        // Remembers the camera launch until the permission result arrives.
                        pendingCamera = true;
                        requestPermission(new String[]{"android.permission.CAMERA"});
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onHasPermissionsChanged(boolean hasPermissions) {
        if (hasPermissions && pendingCamera) {
            startAct(new Intent(this, CameraActivity.class));
        }
        // Cleared on every result, so a later permission change from another request does not open
        // the camera.
        pendingCamera = false;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the exact moderate level finishes the activity; any other trim level, lower or
        // higher, leaves it running.
        if (ComponentCallbacks2.TRIM_MEMORY_MODERATE == level) {
            finish();
        }
    }

    /**
     * Limits the hint check to the first onResume of this activity instance.
     */
    private boolean resumed;

    private void showBestPracticeHint() {
        boolean firstLaunching = SharedPrefs.
                getBoolean(getApplicationContext(), "riding_best_practice", true);
        // The preference is cleared before the dialog is shown, so the hint appears only once even
        // if it is dismissed right away.
        if (firstLaunching) {
            SharedPrefs.
                    putBoolean(getApplicationContext(), "riding_best_practice", false);
            String message = getString(R.string.best_practice_location_hint) +
                    "\n\n" + getString(R.string.best_practice_battery_hint) +
                    "\n\n" + getString(R.string.best_practice_sm_hint) +
                    "\n\n" + getString(R.string.best_practice_hw_hint) +
                    "\n\n" + getString(R.string.best_practice_xm_hint) +
                    "\n\n" + getString(R.string.best_practice_other_hint);
            DialogUtils.showTitledDialog(this, message, getString(R.string.best_practice), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            showBestPracticeHint();
        }
    }

    private void keepScreenOn() {
        Window window = getWindow();
        if (window != null) {
            // Keeps the display from sleeping while this window is visible.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void initFragment() {
        Intent intent = getIntent();
        // Without an intent both extras count as false: the riding display fragment is shown and
        // the screen-on flag is not set.
        isLoadMap = false;
        if (intent != null) {
            isLoadMap = intent.getBooleanExtra("LOAD_MAP_FRAGMENT_KEY", false);
            boolean isScreenOn = intent.getBooleanExtra("KEY_SCREEN_ON", false);
            if (isScreenOn) {
                keepScreenOn();
            }
        }
        if (isLoadMap) {
            BaseMapFragment fragment;
            if (AppFlags.useGoogleMap) {
                fragment = GoogleMapWrapperFragment.newInstance(null);
            } else {
                fragment = GaodeMapWrapperFragment.newInstance(null);
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.act_riding_display_container, fragment, "MapFragment")
                    .commit();
        } else {
            this.fragment = RidingDisplayFragment.newInstance(null);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.act_riding_display_container, this.fragment, "RidingDisplayFragment")
                    .commit();
        }
    }


    /**
     * Fades both top bar icons, not only the back icon, to alpha 0 when hidden and 1 when shown.
     * The camera icon's 200 ms fade starts as the back icon's 200 ms fade begins.
     */
    public void setBackButtonHidden(boolean isHide) {
        if (isHide) {
            animateLeftIconAlpha(0.0F);
        } else {
            animateLeftIconAlpha(1.0F);
        }
    }

    private void animateLeftIconAlpha(final float alpha) {
        leftIcon.animate().alpha(alpha)
                .withStartAction(() -> setRightIconAlpha(alpha))
                .setDuration(200)
                .start();
    }

    private void setRightIconAlpha(float alpha) {
        rightIcon.animate().alpha(alpha)
                .setDuration(200)
                .start();
    }

    private void initEvent() {
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
    }

    /**
     * 启动骑行
     *
     * @param loadMapFragment 是否加载地图Fragment
     */
    public static void start(Context context, boolean loadMapFragment) {
        Intent intent = new Intent(context, RidingDisplayActivity.class);
        intent.putExtra("LOAD_MAP_FRAGMENT_KEY", loadMapFragment);
        context.startActivity(intent);
    }

    /**
     * 启动骑行
     *
     * @param loadMapFragment 是否加载地图Fragment
     * @param screenOnState   是否保持屏幕常亮
     */
    public static void startWithScreenOn(Context context, boolean loadMapFragment, boolean screenOnState) {
        Intent intent = new Intent(context, RidingDisplayActivity.class);
        intent.putExtra("LOAD_MAP_FRAGMENT_KEY", loadMapFragment);
        intent.putExtra("KEY_SCREEN_ON", screenOnState);
        context.startActivity(intent);
    }
}
