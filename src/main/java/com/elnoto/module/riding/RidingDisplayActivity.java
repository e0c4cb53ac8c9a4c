/*
 * Shows the riding display as either a map fragment or RidingDisplayFragment, depending on the
 * LOAD_MAP_FRAGMENT_KEY extra. The header's action button opens CameraActivity. startWithMap and
 * startWithScreenOn build the launch intent, and the second also sends KEY_SCREEN_ON, which
 * initFragment uses to keep the screen awake. initPage picks the fragment and then runs initViews3
 * to look up the header buttons. bindClickListeners, called from initData, uses those buttons, so
 * it throws if it runs before initViews3 assigns them. Under moderate memory pressure the page
 * finishes itself.
 */
package com.elnoto.module.riding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.y;

import com.elnoto.R;
import com.elnoto.application.AppConfig;
import com.elnoto.module.base.BaseActivity;
import com.elnoto.module.camera.CameraActivity;
import com.elnoto.module.riding.map.AmapFragment;
import com.elnoto.module.riding.map.GoogleMapFragment;

public class RidingDisplayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both stay null until initViews3 runs.
     */
    private ImageView backButton, cameraButton;

    /**
     * Reset to false on each initFragment call, and stays false when there is no intent or no
     * extra.
     */
    private boolean loadMapFragment;

    /**
     * The flag is only ever added, never cleared. With the extra absent or false, the window is
     * left as it was.
     */
    private void applyScreenOnFlag(Intent intent) {
        boolean screenOn = intent.getBooleanExtra("KEY_SCREEN_ON", false);
        if (screenOn) {
            Window window = getWindow();
            if (null != window) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private void finishPage() {
        finish();
    }

    private void bindClickListeners() {
        cameraButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews3() {
        backButton = (ImageView) findViewOf(R.id.iv_back);
        backButton.setImageResource(R.drawable.bg_title_back_);

        TextView titleView = (TextView) findViewOf(R.id.tv_title);
        titleView.setText(getString(R.string.riding_title_player));

        cameraButton = (ImageView) findViewOf(R.id.iv_action);
        cameraButton.setImageResource(R.drawable.bg_photo_share);
    }

    private void initFragment() {
        Intent intent = getIntent();
        loadMapFragment = false;
        if (null != intent) {
            loadMapFragment = intent.getBooleanExtra("LOAD_MAP_FRAGMENT_KEY", false);
            applyScreenOnFlag(intent);
        }

        // AppConfig.useGoogleMap picks GoogleMapFragment or AmapFragment. Both are held as
        // MapFragment and given the tag MapFragment, so the container id and tag do not depend on
        // the map choice.
        if (loadMapFragment) {
            MapFragment fragment = AppConfig.useGoogleMap ?
                    GoogleMapFragment.newInstance(null) :
                    AmapFragment.newInstance(null);

            y transaction = getSupportFragmentManager().a();
            transaction.b(R.id.root_riding_display_activity, fragment, "MapFragment");
            transaction.a();
        } else {
            y transaction = getSupportFragmentManager().a();
            RidingDisplayFragment fragmentA = RidingDisplayFragment.newInstance(null);
            transaction.b(R.id.root_riding_display_activity, fragmentA, "RidingDisplayFragment");
            transaction.a();
        }
    }

    private void openCamera() {
        // With CAMERA granted, CameraActivity starts at once. Otherwise this call only asks for
        // the permission and opens nothing.
        if (hasPermission(Manifest.permission.CAMERA)) {
            Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
            launchIntentSimple(intent);
        } else {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            requestPermissionsIfNeeded(permissions);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        // Both header buttons land here because bindClickListeners registers this activity for
        // each of them. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                finishPage();
                break;
            case R.id.iv_action:
                openCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only an exact TRIM_MEMORY_MODERATE finishes the page. Every other level, including
        // higher ones such as TRIM_MEMORY_COMPLETE, only gets the base handling.
        if (TRIM_MEMORY_MODERATE == level) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_riding_display;
    }

    @Override
    protected void initPage() {
        super.initPage();

        isActive = true;
        // initFragment reads the intent, and so applies any screen-on flag, before the header
        // views are looked up.
        initFragment();
        initViews3();
    }

    public static void startWithMap(Context context, boolean loadMap) {
        Intent intent = new Intent(context, RidingDisplayActivity.class);
        intent.putExtra("LOAD_MAP_FRAGMENT_KEY", loadMap);
        context.startActivity(intent);
    }

    /**
     * Unlike startWithMap, the caller also decides whether KEY_SCREEN_ON keeps the display awake.
     */
    public static void startWithScreenOn(Context context, boolean loadMap, boolean screenOn) {
        Intent intent = new Intent(context, RidingDisplayActivity.class);
        intent.putExtra("LOAD_MAP_FRAGMENT_KEY", loadMap);
        intent.putExtra("KEY_SCREEN_ON", screenOn);
        context.startActivity(intent);
    }
}
