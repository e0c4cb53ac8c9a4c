/*
 * Full-screen emergency screen that first queries the current user's emergency contacts through a
 * CursorLoader, then either shows a "no contacts" failure state or hands control to the
 * HelmetSosKit singleton. onResume starts the loader once, and onLoadFinished picks one of the two
 * paths. startSos rebuilds the view from the kit's current state and registers a listener that
 * routes each kit event to showSending, showSendComplete or showSendFailed. Those methods share
 * one lazily built RotateAnimation for the sending spinner. The slide control, the finish text and
 * kit cancel events all close the screen through finishWithAnimation, and the back key is
 * swallowed.
 */
package com.melvivan.module.device;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.headset.HelmetSosKit;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.DialogUtils;
import app.util3.Logger2;

import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.CircleSosView;
import com.melvivan.widget.SlideLayout;
import com.elnoto.R;

public class SosNewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private CircleSosView sosView;
    private TextView triggerTv;
    private TextView sendTv;
    private TextView operationTv;
    private SlideLayout slideLayout;
    private TextView immediateSendTv;
    private ImageView sendStateIv;
    private ImageView completeIv;
    /**
     * Read from the launch extra in initView; it only swaps the icon shown in completeIv.
     */
    private boolean manualMode;
    /**
     * Null until the first showSending builds it, which is why every cancel site checks for null
     * first.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Keeps onResume from calling initLoader again each time the screen comes back to the
     * foreground.
     */
    private boolean loaderStarted;
    private Logger2 log=  new Logger2("SosActivity");

    public static void launch(Context context, boolean manual) {

        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance on top instead of stacking a second SOS screen.
        Intent intent = new Intent(context, SosNewActivity.class);
        intent.putExtra("key_manual_mode", manual);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }

    /**
     * On the first call this builds an endless, linear, full turn (0 to 359 degrees) around the
     * view's centre every 800 ms. Later calls only cancel the running instance so that showSending
     * can restart it.
     */
    private void initRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 359f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(800);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
        } else {
            rotateAnimation.cancel();
        }
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra or a null intent leaves manualMode false.
            manualMode = intent.getBooleanExtra("key_manual_mode", false);
        }

        operationTv = customFindViewById(R.id.sos_operation_tv);
        // Stays hidden until a success or the no-contacts path turns it into the finish button.
        operationTv.setVisibility(View.GONE);
        triggerTv = customFindViewById(R.id.sos_trigger_tv);
        sendTv = customFindViewById(R.id.sos_send_tv);
        sosView = customFindViewById(R.id.sos_csv);
        slideLayout = findViewById(R.id.act_sos_slide_rl);
        immediateSendTv = findViewById(R.id.sos_immediately_send_tv);
        completeIv = customFindViewById(R.id.sos_send_complete_iv);
        sendStateIv=customFindViewById(R.id.send_sos_state_iv);

        // Both state icons stay invisible until showSending or the no-contacts branch reveals
        // them.
        completeIv.setVisibility(View.INVISIBLE);
        sendStateIv.setVisibility(View.INVISIBLE);

        if (manualMode) {
            completeIv.setImageResource(R.drawable.manual_trigger_icon);
        }
        // Swiping to cancel stops the kit before closing, the same as the finish text does.
        slideLayout.setOnCancelListener(()->{ cancelSos(); });

        immediateSendTv.setOnClickListener((view)->{
            // Rapid repeated taps are dropped so one tap sends a single SOS. The button is visible
            // only after showSendFailed re-shows it.
            if (AndroidUtils.isFastDoubleClick()){
                return;
            }
            HelmetSosKit.getInstance().sendSos();
        });
    }

    @Override
    protected void initData() {

        // Location permission is requested when missing, but the flow does not wait for the answer
        // before the loader runs.
        if (!hasPermissions()) {
            requestPermissions();
        }
        operationTv.setOnClickListener(this::onCancelClick);
    }

    private void finishWithAnimation() {
        finish();
        // 0 means no enter animation for the screen underneath, while this screen slides out
        // downward.
        overridePendingTransition(0, R.anim.riding_choose_params_push_bottom_out);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_sos;
    }

    @Override
    protected void onDestroy() {
        // The spinner and countdown are stopped before teardown.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        stopSosView();

        super.onDestroy();

        // Clearing the listener stops the kit singleton from calling back into, and holding on to,
        // the destroyed activity.
        HelmetSosKit.getInstance().setListener(null);
    }

    @Override
    @Nullable
    protected String[] getPermissionsToRequest() {
        return new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    }

    /**
     * Together with onKeyDown, back navigation is consumed so the SOS cannot be dismissed by
     * accident.
     */
    @Override
    public void onBackPressed() {

        // 禁止按Back键返回
    }

    private void onCancelClick(View view) {
        cancelSos();
    }

    private void cancelSos() {
        // The kit is stopped first so no send continues after the screen is gone.
        HelmetSosKit.getInstance().stop();
        finishWithAnimation();
    }

    private void startSos() {

        //根据当前的状态恢复界面
        int state = HelmetSosKit.getInstance().getState();

        switch (state) {
        case 1:

            showSending();
            break;

        case 3:

            //发送成功并保持在此界面，越过倒计时
            showSending();
            sosView.setSweepAndValue(90, 0);
            showSendComplete();

            break;
        case 2:

            //发送失败并保持在此界面
            showSending();
            sosView.setSweepAndValue(90, 0);
            showSendFailed();

            break;

        case 6:

            //退出
            finishWithAnimation();
            break;

        }

        // Registered after the state restore, so later events update the restored view. It
        // replaces any listener set earlier.
        HelmetSosKit.getInstance().setListener(new HelmetSosKit.SosListener() {
            @Override
            public void onSending() {
                showSending();
            }

            @Override
            public void onSendSuccess(String message) {

                // A dialog appears only when the kit supplies a non-empty message. The completed
                // state is shown either way.
                if(!TextUtils.isEmpty(message)){
                    DialogUtils.createMessageDialog(SosNewActivity.this,message);
                }

                showSendComplete();
            }

            @Override
            public void onSendFail(String message) {

                showSendFailed();
                if(!TextUtils.isEmpty(message)){
                    DialogUtils.createMessageDialog(SosNewActivity.this,message);
                }
            }

            @Override
            public void onCountdownFinish() {
                stopSosView();
            }

            @Override
            public void onProgress(float progress, int secondsLeft) {
                // Only secondsLeft is used to drive the circle; the progress fraction is ignored.
                if (sosView != null) {
                    sosView.startWithSeconds(secondsLeft);
                }
            }

            @Override
            public void onCancel() {
                finishWithAnimation();
            }
        });

    }

    private void showSendComplete() {

        // The slide control is hidden so a sent SOS can no longer be swiped away. The visible
        // finish text then closes through onCancelClick.
        slideLayout.setVisibility(View.INVISIBLE);

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        sendStateIv.setImageResource(R.drawable.send_complete_icon);
        sendTv.setVisibility(View.VISIBLE);
        operationTv.setVisibility(View.VISIBLE);

        operationTv.setText(getString(R.string.finish));
        operationTv.setTextColor(getResources().getColor(R.color.blue_046be1));
    }

    private void showSending() {

        // The countdown pieces are hidden and the rotating icon replaces them. initRotateAnimation
        // must run before setAnimation because the field is null on the first call.
        sosView.setVisibility(View.INVISIBLE);
        triggerTv.setVisibility(View.INVISIBLE);
        immediateSendTv.setVisibility(View.INVISIBLE);

        initRotateAnimation();
        completeIv.setVisibility(View.VISIBLE);
        sendStateIv.setVisibility(View.VISIBLE);
        sendStateIv.setImageResource(R.drawable.sending_icon);
        sendStateIv.setAnimation(rotateAnimation);
        rotateAnimation.start();

    }

    private void showSendFailed() {

        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }

        // The same state icon switches to the failure image and the manual send button reappears
        // for a retry.
        sendStateIv.setImageResource(R.drawable.sos_fail_icon);
        immediateSendTv.setVisibility(View.VISIBLE);
    }

    private void stopSosView() {

        if (sosView != null) {
            sosView.cancelCountdown();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key before onBackPressed would be reached.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on for the whole emergency. Layout fullscreen with a transparent status
        // bar lets the content draw behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are filtered by the current user id, which is passed as a bound selection argument
        // rather than joined into the query text.
        String selection = "el_user_id = ?";
        String uid = UserProfile.getInstance().getUserId();
        log.debug("onCreateLoader =="+uid);
        String[] selectionArgs = new String[]{uid};
        return new CursorLoader(this, WorkoutContentProvider.emergencyListUri, null, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        log.debug("onLoadFinished===="+ Thread.currentThread().getName());
        // A null cursor does nothing and leaves the initial layout in place.
        if(data!=null){
            int count = data.getCount();
            // With zero contacts startSos is never called, so no kit listener is registered and
            // the screen shows a failure with only the finish button.
            if(count<=0){
                log.debug("count =="+count);
                //没有紧急联系人，直接显示发送失败
                if(rotateAnimation!=null)rotateAnimation.cancel();
                //隐藏左右滑动按钮
                slideLayout.setVisibility(View.INVISIBLE);
                sosView.setVisibility(View.INVISIBLE);
                triggerTv.setVisibility(View.INVISIBLE);
                immediateSendTv.setVisibility(View.INVISIBLE);
                completeIv.setVisibility(View.VISIBLE);
                sendStateIv.setVisibility(View.VISIBLE);
                sendStateIv.setImageResource(R.drawable.sos_fail_icon);
                sendTv.setVisibility(View.VISIBLE);
                sendTv.setText(getString(R.string.not_set_emg));
                operationTv.setVisibility(View.VISIBLE);
                operationTv.setText(getString(R.string.finish));
                operationTv.setTextColor(getResources().getColor(R.color.blue_046be1));
            }else{
                //正常，需要发送
                startSos();
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        log.debug("onLoaderReset");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loader is started on the first resume, after initView has bound every view that
        // onLoadFinished touches.
        if(!loaderStarted){
            loaderStarted = true;
            LoaderManager.getInstance(this).initLoader(1000,null,this);
        }
    }
}
