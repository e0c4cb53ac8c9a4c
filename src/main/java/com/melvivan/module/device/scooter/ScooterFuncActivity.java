/*
 * Screen for a connected scooter's functions: a seek bar sends a new maximum speed, rows open the
 * authentication, fault detection and about screens, one row runs a throttle/brake check, and
 * three speed tabs send levels 1 to 3. Commands go out through the ScManager singleton, and a
 * loading dialog stays up until the next state arrives on ScManager's state LiveData, which
 * handleStateData turns into toasts or view updates. Launching with the isLq extra swaps the lock,
 * throttle/brake, authentication and seek bar rows for speed tabs and a total range line. When the
 * screen is destroyed, ScManager's state data is cleared.
 */
package com.melvivan.module.device.scooter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ble.codec.HexUtils;
import app.util3.CommonUtils;
import util.MessageToastUtil;
import util.NetworkUtils;
import app.util3.ToastUtils;

import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.dialog.SLoadingDialogFragment;
import com.elnoto.R;

public class ScooterFuncActivity extends BaseActivity {


    private RelativeLayout maxSpeedSeekbarRl;
    private TextView speedLimit1Tv,speedLimit2Tv,speedLimit3Tv;
    private TextView distanceTv;
    private LinearLayout maxSpeedTabLl,rangeLl;
    private TextView lockTv;
    private RelativeLayout lockRl;
    private ImageView lockStateIv;
    private RelativeLayout throttleBrakeRl;
    private LinearLayout authLl;
    private SeekBar maxSpeedSeekBar;
    private TextView speedValueTv;

    /**
     * Created by showLoadingDialog after a command is sent, and dismissed and nulled by
     * dismissLoadingDialog when a state with a non-null state value arrives.
     */
    private SLoadingDialogFragment loadingDialog;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_scooter_func;
    }

    @Override
    protected void initData() {
        //注意：只要有新状态就会通知
        ScManager.getInstance().getStateLiveData().observe(this,this::handleStateData);

        maxSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including drags and the setProgress call further down, so
                // the label follows the bar's value rather than the confirmed limit.
                ScooterFuncActivity.this.setSpeedValueText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Any progress above the bar's maximum is replaced by 30 before sending.
                if(progress>seekBar.getMax()){
                    progress = 30;
                }
                //如果当前设备未连接，则提示
                if(!ScManager.getInstance().isConnected()){
                    ToastUtils.show(getString(R.string.device_not_connected),getApplicationContext());
                    return;
                }
                HexUtils.log(ScooterFuncActivity.this.getApplicationContext(),"onStopTrackingTouch getProgress="+progress);

                // Divides progress by 0.26247, multiplies by 1000 and truncates toward zero:
                // progress 25 gives about 95.249, then 95248.98, stored as 95248; progress 0 gives
                // 0.
                int speed = (int)(progress/0.26247f*1000f);
                HexUtils.log(getApplicationContext(),"onStopTrackingTouch speed="+speed);
                ScManager.getInstance().setSpeedLimit(speed);
                //显示正在提示
                showLoadingDialog();
            }
        });
        ScooterData scooter = ScManager.getInstance().getScooter();
        if(scooter!=null){
            HexUtils.log(ScooterFuncActivity.this,"当前限速 speedLimit="+scooter.speedLimit);
            // setProgress fires onProgressChanged, which refreshes the label when the value
            // differs from the current one.
            maxSpeedSeekBar.setProgress(scooter.speedLimit);
            // A lockState of 1 or more shows the lock icon as selected; 0 or below shows it
            // unselected.
            lockStateIv.setSelected(scooter.lockState>=1);
        }
        // This call is needed when there is no scooter, or when the stored limit equals the
        // current progress, because in those cases onProgressChanged is not called.
        setSpeedValueText(maxSpeedSeekBar.getProgress());
    }


    /**
     * Does nothing when no dialog is held, and nulling the field makes a second call a no-op.
     */
    private void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog= null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.scooter_func));
        setToolbarBackIcon(R.drawable.left_back_icon);
        // Views are bound here for use by initData and the click and state handlers.
        // handleLqIntent runs last because showLqLayout needs these rows already bound.
        maxSpeedSeekbarRl = customFindViewById(R.id.max_speed_seekbar_rl);
        speedLimit1Tv = customFindViewById(R.id.tv_speed_limit1);
        speedLimit2Tv = customFindViewById(R.id.tv_speed_limit2);
        speedLimit3Tv = customFindViewById(R.id.tv_speed_limit3);
        distanceTv = customFindViewById(R.id.tvDistance);
        maxSpeedTabLl = customFindViewById(R.id.max_speed_tab_ll);
        rangeLl = customFindViewById(R.id.range_ll);
        lockTv = customFindViewById(R.id.lock_tv);
        lockRl = customFindViewById(R.id.lock_rl);
        throttleBrakeRl = customFindViewById(R.id.throttle_brake_rl);
        LinearLayout llFaultDetection = customFindViewById(R.id.fault_detection_ll);
        LinearLayout ll_about = customFindViewById(R.id.about_ll);
        authLl = customFindViewById(R.id.auth_ll);
        authLl.setOnClickListener(this);
        llFaultDetection.setOnClickListener(this);
        ll_about.setOnClickListener(this);

        // This is the same view as throttleBrakeRl, looked up again to attach the click listener.
        RelativeLayout rlThrottleBrake = this.customFindViewById(R.id.throttle_brake_rl);
        rlThrottleBrake.setOnClickListener(this);
        RelativeLayout rlLock = this.customFindViewById(R.id.lock_rl);
        rlLock.setOnClickListener(this);
        maxSpeedSeekBar = customFindViewById(R.id.max_speed_seekbar);
        speedValueTv = customFindViewById(R.id.max_speed_val_tv);
        lockStateIv = customFindViewById(R.id.lock_state_iv);

        // The speed tabs share onClick; the isLq layout makes them visible.
        speedLimit1Tv.setOnClickListener(this);
        speedLimit2Tv.setOnClickListener(this);
        speedLimit3Tv.setOnClickListener(this);
        handleLqIntent();
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    private void setSpeedValueText(int progress){
        // Shows the raw progress with a " Km" suffix, with no conversion, so 25 becomes "25 Km".
        speedValueTv.setText(progress+" Km");
    }

    /**
     * isLq true selects the reduced layout set up by showLqLayout.
     */
    public static void launch(Context context,boolean isLq) {
        Intent intent = new Intent(context, ScooterFuncActivity.class);
        intent.putExtra("isLq",isLq);
        context.startActivity(intent);
    }

    private void handleLqIntent(){
        Intent intent = getIntent();
        if(intent!=null){
            // A missing extra defaults to false, which keeps the full layout.
            boolean isLq = intent.getBooleanExtra("isLq",false);
            if(isLq){
                showLqLayout();
            }
        }
    }
    //显示低端车的状态
    private void showLqLayout(){
        //低端车不显示他们
        authLl.setVisibility(View.GONE);
        lockTv.setVisibility(View.GONE);
        lockRl.setVisibility(View.GONE);
        throttleBrakeRl.setVisibility(View.GONE);
        maxSpeedSeekbarRl.setVisibility(View.GONE);
        maxSpeedTabLl.setVisibility(View.VISIBLE);
        rangeLl.setVisibility(View.VISIBLE);

        // Total range is integer-divided by 10 for display, so a stored 1234 shows as 123km; with
        // no scooter, the text stays as laid out.
        ScooterData scooter = ScManager.getInstance().getScooter();
        if(scooter!=null){
            String text = getString(R.string.scooter_total_range) + " " + scooter.totalRange/10+"km";
            distanceTv.setText(text);
        }
        refreshSpeedLimits();
    }

    /**
     * Fills the three tab labels from the scooter's speed limits and selects the tab for
     * speedLevel, treating 0 like 1. A level outside 0 to 3 leaves the previous selection
     * unchanged. Called from showLqLayout and again on each RESP_SUCCESS state.
     */
    private void refreshSpeedLimits(){
        ScooterData scooter = ScManager.getInstance().getScooter();
        if(scooter!=null){
            speedLimit1Tv.setText(scooter.speedLimit1+"km/h");
            speedLimit2Tv.setText(scooter.speedLimit2+"km/h");
            speedLimit3Tv.setText(scooter.speedLimit3+"km/h");

            int speedLevel = scooter.speedLevel;
            if(speedLevel==1||speedLevel==0){
                speedLimit1Tv.setSelected(true);
                speedLimit2Tv.setSelected(false);
                speedLimit3Tv.setSelected(false);
            }else if(speedLevel==2){
                speedLimit1Tv.setSelected(false);
                speedLimit2Tv.setSelected(true);
                speedLimit3Tv.setSelected(false);
            }else if(speedLevel==3){
                speedLimit1Tv.setSelected(false);
                speedLimit2Tv.setSelected(false);
                speedLimit3Tv.setSelected(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any check or command.
        if(CommonUtils.isFastDoubleClick()){
            return;
        }
        switch (v.getId()){
            case R.id.auth_ll://认证
                // Authentication needs both network access and a connected scooter; the other rows
                // check only the scooter connection.
                if(!NetworkUtils.isNetworkConnected(getApplicationContext())){
                    ToastUtils.showRes(R.string.net_is_not_open,this);
                    return;
                }
                if(!ScManager.getInstance().isConnected()){
                    ToastUtils.show(getString(R.string.device_not_connected),getApplicationContext());
                    return;
                }
                startActivity(new Intent(this, ScooterAuthActivity.class));
                break;
            case R.id.fault_detection_ll://故障检测
                if(!ScManager.getInstance().isConnected()){
                    ToastUtils.show(getString(R.string.device_not_connected),getApplicationContext());
                    return;
                }
                startActivity(new Intent(this, FaultDetectionActivity.class));
                break;
            case R.id.about_ll://关于
                if(!ScManager.getInstance().isConnected()){
                    ToastUtils.show(getString(R.string.device_not_connected),getApplicationContext());
                    return;
                }
                startActivity(new Intent(this, ScooterAboutActivity.class));
                break;
            case R.id.throttle_brake_rl:
                if(!ScManager.getInstance().isConnected()){
                    ToastUtils.show(getString(R.string.device_not_connected),getApplicationContext());
                    return;
                }
                String checkMsg = getString(R.string.sc_check_msg);
                // The status query is sent only on confirm; cancel just closes the dialog.
                // handleStateData closes the loading dialog on the next state and shows a toast
                // for the throttle/brake success and fail states.
                MessageToastUtil.showDialog(ScooterFuncActivity.this,getString(R.string.alert_msg),checkMsg,getString(R.string.cancel), (dialog, which) -> dialog.dismiss(), getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                    ScManager.getInstance().sendStatusQuery();
                    showLoadingDialog();
                });
                break;
            // The tabs send levels 1 to 3 with no connection check and no loading dialog. The
            // selection changes only when a later RESP_SUCCESS state triggers refreshSpeedLimits.
            case R.id.tv_speed_limit1:
                ScManager.getInstance().setVoiceFrequency(1);
                break;
            case R.id.tv_speed_limit2:
                ScManager.getInstance().setVoiceFrequency(2);
                break;
            case R.id.tv_speed_limit3:
                ScManager.getInstance().setVoiceFrequency(3);
                break;
        }
    }

    private void showLoadingDialog(){
        // Each call replaces the field with a new dialog, shown under a fixed tag.
        loadingDialog = SLoadingDialogFragment.newInstance();
        loadingDialog.show(getSupportFragmentManager(),"SLoadingDialogFragment");
    }

    private void handleStateData(ScManager.ScooterStateData stateData){
        if(stateData!=null){
            ScManager.ScooterStateData.ScooterState scooterState = stateData.state;
            if(scooterState==null) return;
            // The loading dialog is dismissed for any non-null state, including states no case
            // below handles, so an unrelated update also ends the wait.
            dismissLoadingDialog();
            ScooterData scooter = ScManager.getInstance().getScooter();
            switch (scooterState){
                case RESP_SPEED_SUCCESS:
                    if(scooter!=null){
                        HexUtils.log(this.getApplicationContext(), "onStopTrackingTouch RESP_SPEED_SUCCESS speedLimit="+scooter.speedLimit);
                        // Stores the bar's progress at the moment the reply arrives as the speed
                        // limit, not the converted value that was sent; the log above prints the
                        // old value.
                        scooter.speedLimit = maxSpeedSeekBar.getProgress();
                    }
                    break;
                case RESP_SPEED_FAIL:
                    ToastUtils.show(getString(R.string.req_fail),getApplicationContext());
                    break;
                case RESP_THROTTLE_BRAKE_SUCCESS://油门刹车检测状态
                    ToastUtils.show(getString(R.string.check_success),getApplicationContext());
                    break;
                case RESP_THROTTLE_BRAKE_FAIL:
                    ToastUtils.show(getString(R.string.check_fail),getApplicationContext());
                    break;
                // Setting replies refresh the speed tab labels and selection.
                case RESP_SUCCESS:
                    //低端车设置
                    refreshSpeedLimits();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks ScManager to clear its state data. LiveData hands its current value to each new
        // observer, so anything left there would reach the next screen that observes it.
        ScManager.getInstance().clearStateData();
    }
}
