/*
 * Drives the live riding dashboard: three configurable metric slots, a circular speed gauge, a GPS
 * strength icon, a heart-rate and cadence panel, pause/resume/finish buttons and a lock overlay.
 * initData relies on the views found in initViews, reads the mile preference to pick unit labels,
 * then creates a RidingPresenter and attaches this fragment as its listener. After that, data
 * arrives through the overridden listener methods, which redraw the views. The newest
 * RidingMetaBean is cached so a slot whose metric type changes can be filled at once. Finishing
 * goes through a confirmation dialog that stores whether to keep the record before
 * onRidingFinished acts on it.
 */
package com.elnoto.module.riding;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvivan.aidl.riding.RidingMetaBean;
import app.pref.SharedPrefs;
import com.melvivan.utils.DensityUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NumberUtils;
import com.melvivan.utils.TimeUtils;
import com.melvivan.widget.CircleSpeedView;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.RidingChooseParamsDialogFragment;
import com.melvivan.widget.dialog.TalkDialogFragment;
import com.netease.chatroom.ChatRoomUtils;
import com.elnoto.R;
import com.elnoto.engine.riding.RidingEngine;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.riding.presenter.RidingDataListener;
import com.elnoto.module.riding.presenter.RidingPresenter;

public class RidingDisplayFragment extends BaseFragment implements View.OnClickListener, RidingDataListener {

    private Logger logger = new Logger("RidingDisplayFragment");
    private ImageView leftIcon;
    private CustomFontTextView leftValue;
    private TextView leftUnit;
    private ImageView middleIcon;
    private CustomFontTextView middleValue;
    private TextView middleUnit;
    private ImageView rightIcon;
    private CustomFontTextView rightValue;
    private TextView rightUnit;
    private CircleSpeedView speedView;
    ImageView pauseIcon;
    ImageView finishIcon;
    ImageView settingIcon;
    ImageView lockIconTop;
    ImageView mapIcon;
    RelativeLayout lockScreenLayout;
    private ImageView lockIcon;
    /**
     * Frame animation taken from lockIcon's background in initViews and started when the screen is
     * locked.
     */
    AnimationDrawable lockAnimation;

    private TextView gpsHintText;
    private RidingMetaBean ridingMeta;
    int selectedParamIndex;
    /**
     * Slot type codes follow updateParamValue: 1 altitude, 2 distance, 3 riding time, 4 average
     * speed. The default 0 matches no code, so the first updateParamTypes call with a real type
     * always draws the slot.
     */
    private int leftParamType;
    private int middleParamType;
    private int rightParamType;
    /**
     * Indexed by type minus one, like paramIconResIds, and filled in initData according to the
     * mile setting.
     */
    private int[] unitResIds;
    /**
     * Order must match the type codes 1 to 4, because a slot's icon is read at index type minus
     * one.
     */
    private int[] paramIconResIds = new int[]{
            R.drawable.riding_elev_icon,
            R.drawable.riding_dis_icon,
            R.drawable.riding_time_icon,
            R.drawable.riding_speed_icon,
    };
    /**
     * 66dp in pixels: when paused, the pause button sits this far left and the finish button this
     * far right.
     */
    private int pauseButtonOffset;
    private boolean isMileUnit;
    RidingPresenter ridingPresenter;
    /**
     * True from onResume until onStop, and gates speed gauge updates in updateRidingMeta.
     */
    private boolean isResumed;
    /**
     * Makes showDeviceParams look up the device panel views only once.
     */
    private boolean deviceParamsShown;
    //显示心率和踏频的布局
    private LinearLayout hrLayout;
    private LinearLayout cadLayout;
    int lastHeartRate;
    int lastCadence;
    /**
     * Passed on to the settings dialog and to the map page.
     */
    boolean screenOn;
    /**
     * Set by showConfirmDialog and read by onRidingFinished.
     */
    boolean saveRecord; // We don't save the record at default

    //语音相关
    RelativeLayout voiceLayout;
    //切换骑行的布局
    RelativeLayout switchRidingLayout;
    //底部pause和finish button 所在的布局
    RelativeLayout bottomLayout;

    private TextView hrValueText;
    private TextView cadValueText;

    public static RidingDisplayFragment newInstance() {
        return new RidingDisplayFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_riding_display;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        leftIcon = (ImageView) findView(R.id.frag_riding_param_left_icon_iv);
        leftValue = (CustomFontTextView) findView(R.id.frag_riding_param_left_value_tv);
        leftUnit = (TextView)findView(R.id.frag_riding_param_left_unit_tv);
        middleIcon = (ImageView) findView(R.id.frag_riding_param_middle_icon_iv);
        middleValue = (CustomFontTextView) findView(R.id.frag_riding_param_middle_value_tv);
        middleUnit = (TextView)findView(R.id.frag_riding_param_middle_unit_tv);
        rightIcon = (ImageView) findView(R.id.frag_riding_param_right_icon_iv);
        rightValue = (CustomFontTextView) findView(R.id.frag_riding_param_right_value_tv);
        rightUnit = (TextView)findView(R.id.frag_riding_param_right_unit_tv);
        //速度控件
        speedView = (CircleSpeedView)findView(R.id.speed_csv);

        //未锁屏下的pause和finish按钮
        pauseIcon = (ImageView) findView(R.id.act_riding_pause_iv);
        finishIcon = (ImageView) findView(R.id.act_riding_finish_tv);

        //设置、锁屏、地图所在的横条
        settingIcon = (ImageView)findView(R.id.act_riding_display_setting_iv);
        lockIconTop = (ImageView)findView(R.id.act_riding_display_lock_iv);
        mapIcon = (ImageView)findView(R.id.act_riding_display_map_iv);

        //骑行锁屏页面
        lockScreenLayout = (RelativeLayout)findView(R.id.lock_screen_rl);
        lockIcon = (ImageView)findView(R.id.frag_riding_display_lock_iv);
        gpsIcon = (ImageView)findView(R.id.frag_riding_display_gps_iv);
        gpsHintText = (TextView)findView(R.id.gps_state_hint_tv);
        // The hint stays hidden until onGpsStateChanged reports state 0 or 1.
        gpsHintText.setVisibility(View.GONE);
        lockIcon.setBackgroundResource(R.drawable.riding_display_lock_anim);
        // The cast depends on the background set just above being an animation drawable.
        lockAnimation = (AnimationDrawable) lockIcon.getBackground();

        lockScreenLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LockLayoutListener(this));

        switchRidingLayout = (RelativeLayout) findView(R.id.switch_riding_rl);
        bottomLayout = (RelativeLayout) findView(R.id.bottom_rl);

        //语音按钮相关,如果已经进入聊天室
        if (ChatRoomUtils.getInstance().isEnterRoom()) {
            findView(R.id.data_voice_btn_layout).setVisibility(View.VISIBLE);
            voiceLayout = (RelativeLayout) findView(R.id.voice_rl);

            voiceLayout.setOnClickListener(new VoiceClickListener(this));
        }
    }

    /**
     * Reveals the device panel and looks up its children only on the first call, so hrValueText,
     * cadValueText and both rows are null until the first heart-rate or cadence update. Both rows
     * start INVISIBLE, and each update method reveals only its own row.
     */
    private void showDeviceParams() {
        if (!deviceParamsShown) {
            deviceParamsShown = true;
            findView(R.id.device_params_vs).setVisibility(View.VISIBLE);
            hrValueText = (TextView) findView(R.id.hr_value_tv);
            cadValueText = (TextView) findView(R.id.cad_value_tv);
            hrLayout = (LinearLayout) findView(R.id.riding_device_hr_ll);
            cadLayout = (LinearLayout) findView(R.id.riding_device_cad_ll);
            hrLayout.setVisibility(View.INVISIBLE);
            cadLayout.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView gpsIcon;


    @Override
    protected final void initData() {
        super.initData();
        // Without a saved value the default false gives metric units.
        isMileUnit = SharedPrefs.getBoolean(getActivity().getApplicationContext()
                , "keyMeasureUnitMile", Boolean.FALSE);
        if (isMileUnit) {
            unitResIds = new int[] {
                    R.string.unit_m_mile,
                    R.string.unit_km_mile,
                    R.string.unit_h_m_s,
                    R.string.unit_speed_mile
            };
            //圆圈内显示的单位
            speedView.setBottomTextValue(getString(R.string.unit_speed_mile));
        } else {
            unitResIds = new int[] {
                    R.string.unit_m,
                    R.string.unit_km,
                    R.string.unit_h_m_s,
                    R.string.unit_speed
            };
        }
        pauseButtonOffset = DensityUtils.dp2px(getContext().getApplicationContext(), 66);

        //初始化RidingPresenter
        ridingPresenter = new RidingPresenter(getContext().getApplicationContext());
        // attachView runs before init, registerListeners, initState and loadConfig, so this
        // fragment is already the listener while those steps run.
        ridingPresenter.attachView(this); //设置监听器
        ridingPresenter.init();
        ridingPresenter.registerListeners();
        ridingPresenter.initState();
        ridingPresenter.loadConfig();

        //若是没有在骑行中，则进行如下动画操作。
        if (!ridingPresenter.isRiding()) {
            //这里效果就是更换图标和位置左右移动，
            pauseIcon.setTranslationX(-pauseButtonOffset);
            pauseIcon.setImageResource(R.drawable.continue_icon);
            finishIcon.setVisibility(View.VISIBLE);
            finishIcon.setTranslationX(pauseButtonOffset);
        }

        this.pauseIcon.setOnClickListener(this);
        this.finishIcon.setOnClickListener(this);
        this.settingIcon.setOnClickListener(this);
        this.lockIconTop.setOnClickListener(this);
        this.mapIcon.setOnClickListener(this);
        lockScreenLayout.setOnTouchListener(new LockTouchListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        ridingPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        ridingPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        isResumed = false;
        // Clears the gauge while the page is hidden; isResumed is now false, so incoming data no
        // longer moves it.
        speedView.setProgress(0f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_riding_pause_iv:
                // The button toggles on the presenter's riding state. Pausing slides the buttons
                // apart with an overshoot over 160 ms, fades finish in and zeroes the gauge.
                if (ridingPresenter.isRiding()) {
                    //如果在骑行，点击暂停
                    pauseIcon.animate().translationX(-pauseButtonOffset)
                            .setInterpolator(new OvershootInterpolator()).setDuration(160).withStartAction(new PauseStartAction(this))
                            .withEndAction(null).start();
                    finishIcon.animate().translationX(pauseButtonOffset).alpha(1f)
                            .setInterpolator(new OvershootInterpolator()).setDuration(160).start();
                    ridingPresenter.pauseRiding(); //挂起骑行
                    speedView.setProgress(0f);
                } else {
                    //Continue
                    pauseIcon.animate().translationX(0).setDuration(160).setInterpolator(null)
                            .withStartAction(new ResumeStartAction(this))
                            .withEndAction(new ResumeEndAction(this)).start();

                    finishIcon.animate().translationX(0).alpha(0f)
                            .setInterpolator(null).setDuration(160).start();

                    ridingPresenter.resumeRiding();
                }
                break;
            case R.id.act_riding_finish_tv:
                // Without any riding data the activity closes with no dialog.
                if (ridingMeta != null) {
                    //骑行距离过短，提示不保存记录
                    if (ridingMeta.distance < 0.2) {
                        showConfirmDialog(getString(R.string.record_is_short_hint), false);
                    } else {
                        //保存记录
                        showConfirmDialog(getString(R.string.record_end_hint), true);
                    }
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.act_riding_display_setting_iv:
                // Any dialog already under this tag is removed in its own committed transaction
                // before a new one is shown, so only one settings dialog stays attached.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment tag = getFragmentManager().findFragmentByTag("RidingChooseParamsDialogFragment");
                if (tag != null) {
                    ft.remove(tag);
                    ft.commit();
                }

                Bundle args = new Bundle();
                args.putBoolean("KEY_SCREEN_ON", screenOn);
                RidingChooseParamsDialogFragment dialogFragment = RidingChooseParamsDialogFragment.newInstance(args);
                dialogFragment.setChooseParamsListener(new ChooseParamsListener(this));
                dialogFragment.setDismissListener(new ChooseParamsDismissListener(this));
                dialogFragment.show(getFragmentManager(), "RidingChooseParamsDialogFragment");
                break;
            case R.id.act_riding_display_lock_iv:
                // Shows the overlay and animates it to its resting position at full opacity over
                // 200 ms. The buttons below are disabled so taps cannot reach them while locked.
                lockScreenLayout.setVisibility(View.VISIBLE);
                //让当前的锁屏 上升，并且alpha变为1
                lockScreenLayout.animate().translationY(0).alpha(1f).setDuration(200).start();

                //锁屏，别的按钮不可用
                pauseIcon.setEnabled(false);
                finishIcon.setEnabled(false);
                lockIconTop.setEnabled(false);
                mapIcon.setEnabled(false);
                settingIcon.setEnabled(false);
                lockAnimation.start();
                break;
            case R.id.act_riding_display_map_iv:
                RidingDisplayActivity.start(getContext(), screenOn); //尝试开启地图页面
                break;
            default:
                break;
        }
    }

    /**
     * Stores the save choice before showing the dialog, so onRidingFinished sees the choice that
     * matches the prompt the user answered.
     */
    private void showConfirmDialog(String msg, boolean saveRecord) {
        this.saveRecord = saveRecord;
        CommAlertDialog dialog = new CommAlertDialog();
        dialog.setMessage(msg);
        dialog.setConfirmText(getString(R.string.confirm));
        dialog.setCancelText(getString(R.string.cancel));
        dialog.setOnButtonClickListener(new ConfirmDialogListener(this, dialog));
        dialog.show(getFragmentManager(), "CommAlertDialog");
    }

    @Override
    public final void onRidingFinished() {
        // When saving, the track page opens only if the engine reports a record id other than -1.
        // Otherwise the record is deleted. Both paths then finish the ride and close the activity.
        if (saveRecord) {
            long recordId = RidingEngine.getInstance().getRecordId();
            if (recordId != -1) {
                Intent intent = new Intent(getContext(), RidingTrackActivity.class);
                intent.putExtra("KEY_HISTORY_TRACK_RECORD_ID", recordId);
                intent.putExtra("KEY_FROM_RIDING_PAGE", true);
                startActivity(intent);
            }
        } else {
            RidingEngine.getInstance().deleteRecord();
        }
        //结束活动
        RidingEngine.getInstance().finishRiding();
        getActivity().finish();
    }

    //位置变化
    @Override
    public final void onGpsStateChanged(int state) {
        // Skips view updates once the fragment has been marked destroyed.
        if (destroyed) {
            return;
        }
        // States 0 and 1 show the weak icons and the hint and zero the gauge; 2 and 3 show
        // stronger icons and hide the hint; 4 reuses the level-3 icon; other values change
        // nothing.
        switch (state) {
            case 0:
                speedView.setProgress(0f);
                gpsIcon.setImageResource(R.drawable.gps_weak_icon);
                gpsHintText.setVisibility(View.VISIBLE);
                break;
            case 1:
                speedView.setProgress(0f);
                gpsIcon.setImageResource(R.drawable.riding_gps_1);
                gpsHintText.setVisibility(View.VISIBLE);
                break;
            case 2:
                gpsIcon.setImageResource(R.drawable.riding_gps_2);
                gpsHintText.setVisibility(View.GONE);
                break;
            case 3:
                gpsIcon.setImageResource(R.drawable.riding_gps_3);
                gpsHintText.setVisibility(View.GONE);
                break;
            case 4:
                gpsIcon.setImageResource(R.drawable.riding_gps_3);
                gpsHintText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //更新数据
    @Override
    public final void updateRidingMeta(RidingMetaBean ridingMeta) {
        // A null bean is stored too, so a later slot change shows placeholders instead of old
        // numbers.
        this.ridingMeta = ridingMeta;
        if (ridingMeta != null) {
            float speed = (float) ridingMeta.speed;
            if (isMileUnit) {
                // Converts by 0.6213712 per unit: 20 becomes about 12.43 before formatting.
                speed = (float) (speed * 0.6213712);
            }
            if (isResumed) { //显示界面才显示速度
                // Sending the speed through formatDecimal's text and back gives the gauge the same
                // precision as the text values.
                speed = Float.parseFloat(NumberUtils.formatDecimal(speed));
                speedView.setProgress(speed);
            }
            // The slots update even when paused in the background, unlike the gauge.
            updateParamValue(leftParamType, ridingMeta, leftValue);
            updateParamValue(middleParamType, ridingMeta, middleValue);
            updateParamValue(rightParamType, ridingMeta, rightValue);
        }
    }

    /**
     * Writes one metric into a slot's text view, converting for mile mode: altitude times
     * 3.2808399 (100 becomes about 328.08) and distance and average speed times 0.6213712. Time is
     * formatted from seconds. Unknown types leave the text unchanged.
     */
    private void updateParamValue(int paramType, RidingMetaBean ridingMeta, TextView textView) {
        switch (paramType) {
            case 1: //海拔
                if (isMileUnit) {
                    textView.setText(NumberUtils.formatDecimal(ridingMeta.altitude * 3.2808399));
                } else {
                    textView.setText(NumberUtils.formatDecimal(ridingMeta.altitude));
                }
                break;
            case 2: //距离
                if (isMileUnit) {
                    textView.setText(NumberUtils.formatDecimal(ridingMeta.distance
                            * 0.6213712));
                } else {
                    textView.setText(NumberUtils.formatDecimal(ridingMeta.distance));
                }
                break;
            case 3: //骑行时间
                textView.setText(TimeUtils.formatSeconds(ridingMeta.second));
                break;
            case 4:
                if (isMileUnit) {
                    textView.setText(NumberUtils.formatDecimal(ridingMeta.
                            speed_ava * 0.6213712));
                } else {
                    textView.setText(NumberUtils.formatDecimal(ridingMeta.speed_ava));
                }
                break;
            default:
                break;
        }
    }

    //更新心率
    @Override
    public final void updateHeartRate(int heartRate) {
        // The first heart-rate or cadence update sets up the panel, so hrValueText exists before
        // it is written.
        showDeviceParams();
        // Shows only the heart-rate row; the cadence row stays hidden until cadence data arrives.
        if (hrLayout != null && hrLayout.getVisibility() != View.VISIBLE) {
            hrLayout.setVisibility(View.VISIBLE);
        }
        hrValueText.setText(String.valueOf(heartRate));
    }
    //踏频率
    @Override
    public final void updateCadence(int cadence) {
        showDeviceParams();
        // Same pattern as updateHeartRate, for the cadence row.
        if (cadLayout != null && cadLayout.getVisibility() != View.VISIBLE) {
            cadLayout.setVisibility(View.VISIBLE);
        }
        cadValueText.setText(String.valueOf(cadence));
    }

    //根据参数类型重置显示的数值
    private void resetParamValue(int paramType, CustomFontTextView textView) {
        switch (paramType) {
            case 1:
                textView.setText(getString(R.string.zero));
                break;
            case 2:
                textView.setText(getString(R.string.zero));
                break;
            case 3:
                textView.setText(getString(R.string.time_00_00_00));
                break;
            case 4:
                textView.setText(getString(R.string.zero));
                break;
            default:
                break;
        }
    }

    //进行界面销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the attachView done in initData.
        this.ridingPresenter.detachView();
    }


    @Override
    public final void updateParamTypes(int leftParamType, int middleParamType, int rightParamType) {
        // Each slot is redrawn only when its type changes, and types must be 1 to 4 because they
        // index the 4-entry icon and unit arrays. For example, left changing from 2 to 3 sets the
        // time icon and unit_h_m_s, then shows the cached seconds, or the zero time if no data has
        // arrived.
        if (this.leftParamType != leftParamType) {
            this.leftParamType = leftParamType;
            leftIcon.setImageResource(paramIconResIds[leftParamType - 1]);
            leftUnit.setText(unitResIds[leftParamType - 1]); //设置底部文字
            if (ridingMeta == null) {
                resetParamValue(this.leftParamType, leftValue);
            } else {
                updateParamValue(this.leftParamType, ridingMeta, leftValue);
            }
        }
        // Same steps as the left slot.
        if (this.middleParamType != middleParamType) {
            this.middleParamType = middleParamType;
            middleIcon.setImageResource(paramIconResIds[middleParamType - 1]);
            middleUnit.setText(unitResIds[middleParamType - 1]); //设置底部文字
            if (ridingMeta == null) {
                resetParamValue(this.middleParamType, middleValue);
            } else {
                updateParamValue(this.middleParamType, ridingMeta, middleValue);
            }
        }
        // Same steps as the left slot.
        if (this.rightParamType != rightParamType) {
            this.rightParamType = rightParamType;
            rightIcon.setImageResource(paramIconResIds[rightParamType - 1]);
            rightUnit.setText(unitResIds[rightParamType - 1]); //设置底部文字
            if (ridingMeta == null) {
                resetParamValue(this.rightParamType, rightValue);
            } else {
                updateParamValue(this.rightParamType, ridingMeta, rightValue);
            }
        }
    }

    //弹出语音对讲对话框
    static void showTalkDialog(RidingDisplayFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE", 1);
        TalkDialogFragment talkDialog = TalkDialogFragment.newInstance(bundle);
        talkDialog.setTalkListener(new TalkDialogListener(fragment));
        talkDialog.setDismissListener(new TalkDialogDismissListener(fragment));
        talkDialog.show(fragment.getFragmentManager(), "TalkDialogFragment");
    }

}
