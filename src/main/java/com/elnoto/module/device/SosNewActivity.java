/*
 * Runs the full-screen SOS page. On its first resume a cursor loader reads the current user's
 * emergency contacts. With no contacts the page shows a layout whose only action is stop.
 * Otherwise it mirrors SosManager's current state and registers SosStateCallback for later
 * changes. The back key is swallowed, so the page ends through a stop action, through state 6, or
 * when destroyed. onDestroy cancels the animation, releases the SOS view and clears the manager's
 * callback.
 */
package com.elnoto.module.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import base.common.utils.Logger;
import base.common.utils.StringUtils;

import com.melvivan.widget.CircleSosView;
import com.melvivan.widget.SlideLayout;
import com.elnoto.R;
import com.elnoto.core.manager.SosManager;
import com.elnoto.db.contentprovider.WorkoutContentProvider;
import com.elnoto.engine.user.UserManager;
import com.elnoto.module.base.BaseActivity;

public class SosNewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private Logger logger = new Logger("SosActivity");

    CircleSosView sosView;
    private TextView timeText;
    private TextView statusText;
    private TextView hintText;
    private TextView cancelText;

    private ImageView loadingIcon;
    private ImageView sosIcon;
    private SlideLayout slideLayout;
    private RotateAnimation rotateAnimation;
    private boolean manualMode;
    /**
     * Guards initLoader so repeated onResume calls start the loader only once per instance.
     */
    private boolean loaderStarted;

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
        };
    }

    @Override
    protected void initData() {
        // Location permissions are requested when checkPermissions reports them missing.
        // statusText only appears in the no-contacts layouts, and tapping it stops SOS.
        if(!checkPermissions()){
            requestPermissions2();
        }
        statusText.setOnClickListener(view -> stopSos());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is shown. On Lollipop and later the layout also
        // draws under a transparent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        String userId = UserManager.getInstance().getCurrentUserId();
        logger.info("onCreateLoader =="+userId);
        // Only loader 1000 is started, so id is not checked. The user id is bound as the selection
        // argument for el_user_id.
        return new CursorLoader(this, WorkoutContentProvider.emergencyListUri,null,"el_user_id = ?",
                new String[]{userId},null);
    }

    /**
     * Swaps the countdown views for the spinning icon. initRotation must run before setAnimation
     * so that rotateAnimation is non-null.
     */
    final void showSosActive(){
        sosView.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.INVISIBLE);
        cancelText.setVisibility(View.INVISIBLE);
        initRotation();
        loadingIcon.setVisibility(View.VISIBLE);
        sosIcon.setVisibility(View.VISIBLE);
        sosIcon.setImageResource(R.drawable.ic_rescue_bg);
        sosIcon.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * Stops the spin and shows cancelText, whose click sends SOS again through SosManager.
     */
    final void showSosSent(){
        if(rotateAnimation != null){
            rotateAnimation.cancel();
        }
        sosIcon.setImageResource(R.drawable.ic_sos_send_bg);
        cancelText.setVisibility(View.VISIBLE);
    }

    final void showNoContacts(){
        slideLayout.setVisibility(View.INVISIBLE);
        if(rotateAnimation != null){
            rotateAnimation.cancel();
        }
        sosIcon.setImageResource(R.drawable.ic_rescue_nn_bg);
        hintText.setVisibility(View.VISIBLE);

        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.stop_sos));
        statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    final void releaseSosView(){
        if (sosView != null) {
            sosView.release();
        }
    }

    private void stopSos() {
        SosManager.getInstance().stop();
        finishWithTransition();
    }

    final void finishWithTransition(){
        finish();
        overridePendingTransition(0,R.anim.scale_inverse_105to100);
    }

    /**
     * Built once: a turn from 0 to 359 degrees about the view's centre every 800 ms, repeated
     * without end at constant speed. Later calls only cancel the existing animation, and
     * showSosActive then starts it again.
     */
    private void initRotation(){
        if(rotateAnimation == null){
            rotateAnimation = new RotateAnimation(0,359,
                    Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setDuration(800);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }else{
            rotateAnimation.cancel();
        }
    }

    private void handleSosState(){
        // State 2 runs showSosActive, fills the progress, then runs showSosSent, so the spinner
        // stops and the sent image is shown. State 3 ends in the no-contacts layout. Any state
        // other than 1, 2, 3 or 6 leaves the layout unchanged.
        switch (SosManager.getInstance().getState()){
            case 1: showSosActive();break;
            case 2:
                showSosActive();
                sosView.setProgress(90.0f, 0);
                showSosSent();break;
            case 3:
                showSosActive();
                sosView.setProgress(90.0f, 0);
                showNoContacts();break;
            case 6:
                finishWithTransition();
                break;
        }

        // Registered whatever the state, even after state 6 has finished the page; onDestroy
        // clears it.
        SosManager.getInstance().setCallback(new SosStateCallback(this));

    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        logger.info("onLoadFinished===="+Thread.currentThread().getName());
        // A null cursor changes nothing. An empty one builds the no-contacts layout inline and
        // never reaches handleSosState, so no callback is registered. Unlike showNoContacts, this
        // path also hides the countdown views and puts the contact tip into hintText.
        if (data != null) {
            int count = data.getCount();
            if(count <= 0){
                logger.info("count =="+count);
                if(rotateAnimation != null){
                    rotateAnimation.cancel();
                }
                slideLayout.setVisibility(View.INVISIBLE);
                sosView.setVisibility(View.INVISIBLE);
                timeText.setVisibility(View.INVISIBLE);
                cancelText.setVisibility(View.INVISIBLE);
                loadingIcon.setVisibility(View.VISIBLE);
                sosIcon.setVisibility(View.VISIBLE);
                sosIcon.setImageResource(R.drawable.ic_rescue_nn_bg);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(getString(R.string.tips_emergency_contact));
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.stop_sos));
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else{
                handleSosState();
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        logger.info("onLoaderReset");
    }


    /**
     * Left empty so a back press does not close the page.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        if(rotateAnimation != null){
            rotateAnimation.cancel();
        }
        releaseSosView();
        super.onDestroy();
        // Clears the callback set in handleSosState.
        SosManager.getInstance().setCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, before onBackPressed would run; other keys go to super.
        return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loaderStarted){
            loaderStarted = true;
            // Started from onResume rather than at creation; loaderStarted limits this to the
            // first resume.
            LoaderManager.getInstance(this).initLoader(1000, null, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sos;
    }

    @Override
    protected void initPage() {
        Intent intent = getIntent();
        if (intent != null){
            // manualMode stays false when the extra is absent.
            manualMode = intent.getBooleanExtra("key_manual_mode",false);
        }

        statusText = findViewOf(R.id.label_status_tv);
        // Hidden until a no-contacts layout shows it as the stop button.
        statusText.setVisibility(View.GONE);

        timeText = findViewOf(R.id.label_time_tv);
        hintText = findViewOf(R.id.hint_tv);

        sosView = findViewOf(R.id.sos_csv);

        slideLayout = findViewById(R.id.slide_layout);
        cancelText = findViewById(R.id.stop_tv);
        loadingIcon = findViewOf(R.id.loading_iv);
        sosIcon = findViewOf(R.id.sos_iv);

        // Both icons stay hidden until the loader result decides the layout.
        loadingIcon.setVisibility(View.INVISIBLE);
        sosIcon.setVisibility(View.INVISIBLE);
        slideLayout.setOnCancelListener(() -> {
            //停止发送
            stopSos();
        });
        cancelText.setOnClickListener((view) -> {
            // Only taps that isFastClick does not flag send SOS.
            if (!StringUtils.isFastClick()) {
                SosManager.getInstance().sendSos();
            }
        });
    }

    public static void start(Context context, boolean manualMode) {
        Intent intent = new Intent(context,SosNewActivity.class);
        intent.putExtra("key_manual_mode", manualMode);
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP with SINGLE_TOP reuses a
        // running instance and removes activities above it instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
