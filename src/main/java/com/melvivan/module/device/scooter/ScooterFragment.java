/*
 * Runs the scooter home screen, which shows connection state, battery, mileage, the headlight and
 * lock toggles and, for LQ scooters, voice announcement settings, all backed by the ScManager
 * singleton and a ScooterConnectPresenter. State updates arrive through a LiveData observer that
 * initData registers and onDestroy removes. Each update kind triggers a refresh, closes dialogs or
 * moves the connect, fault-check and ride-check sequence forward. Presenter callbacks raise and
 * replace connection dialogs, and each dialog sits in its own field so it can be dismissed later.
 * Headlight and lock taps record pendingAction and show a loading dialog, and the next response
 * event settles the toggle from that value.
 */
package com.melvivan.module.device.scooter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.widget.dialog.BleScanDialogFragment;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.DeviceAlertDialog;
import com.melvivan.widget.dialog.SLoadingDialogFragment;
import com.melvivan.widget.dialog.ScooterTipsDialog;
import com.melvivan.widget.dialog.VoiceFeedbackDialogFragment;
import com.elnoto.R;

import io.reactivex.Single;

import app.user.UserProfile;

import java.util.concurrent.TimeUnit;

import app.device.presenter.ScooterControlView;
import app.device.presenter.ScooterConnectPresenter;

import app.pref.SharedPrefs;

import app.util3.ToastUtils;
import app.util3.Logger2;
import app.util3.AndroidUtils;
import util.NetworkUtils;
import app.util3.NumberFormatter;
import app.util3.DialogUtils;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

/**
 * 电子滑板车连接主页面
 */
public class ScooterFragment extends BaseFragment implements View.OnClickListener, ScooterControlView, BleScanDialogFragment.KeyListener {
    private Logger2 logger = new Logger2("ScooterFragment");
    /**
     * Each dialog field holds the instance currently shown, or null. The matching dismiss method
     * dismisses it and nulls the field, so repeated dismiss calls do nothing.
     */
    private SLoadingDialogFragment loadingDialog;
    private DeviceAlertDialog connectFailDialog;
    private DeviceAlertDialog notFoundDialog;
    private BleScanDialogFragment bleScanDialog;
    private ScooterTipsDialog tipsDialog;
    private AlertDialog connectingDialog;
    private ProgressDialog progressDialog;             //connecting dialog
    /**
     * Set in initData when the scooter is not connected. onResume clears it and starts a scan, so
     * that scan runs once, on the next resume.
     */
    private boolean reconnectPending;
    /**
     * True between onResume and onPause. checkRideState shows the ride tips dialog only while this
     * is true.
     */
    private boolean resumed;
    private ScooterConnectPresenter presenter;

    /**
     * Names the command awaiting a response: 1 for headlights, 2 for lock, -1 for none.
     * handleRespResult reads it to decide how to update the toggles, and the RESP_FAIL branch
     * toasts only for 1 or 2.
     */
    private int pendingAction = -1;
    //===============================views===========================================
    private RelativeLayout atmosphereLampLayout;
    private RelativeLayout lightsFuncLayout;
    private RelativeLayout lightsSettingLayout;
    private RelativeLayout voiceTypeLayout;
    private RelativeLayout voiceFrequencyLayout;
    private RelativeLayout voiceAnnouncementsLayout;
    private ImageView voiceAnnouncementsCheck;
    private TextView voiceTypeSelectedText;
    private TextView voiceFrequencySelectedText;
    private RelativeLayout nameLayout;
    private ImageView headlightsCheck;
    private RelativeLayout argsLayout;
    private ProgressBar mileageProgress;
    private LinearLayout mileageLayout;
    private RelativeLayout batteryLayout;
    private ImageView lockCheck;
    private TextView batteryText;
    private ImageView batteryImage;
    private TextView mileageText;
    private TextView nameText;
    private TextView unbindText;

    public static ScooterFragment newInstance() {
        return new ScooterFragment();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_scooter;
    }

    //保存语音间隔
    private void saveVoiceFrequency(int frequency, int index, String interval) {
        // Stores only the first argument under the frequency key, and the other two parameters are
        // not read. refreshVoiceSettingText then redraws the label and pushes the type and
        // frequency pair to ScManager.
        SharedPrefs.commitInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_FREQUENCY", frequency);
        refreshVoiceSettingText();
    }

    private void saveVoiceType(int type, int index, String string) {
        // Works like saveVoiceFrequency but for the announcement type, where
        // refreshVoiceSettingText treats 1 as distance and 0 as time.
        SharedPrefs.commitInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_TYPE", type);
        refreshVoiceSettingText();
    }

    private void toggleLock() {
        // Non-LQ scooters need serial authorization first. Without it the user is sent to
        // ScooterAuthActivity and no command goes out, while LQ scooters skip this check.
        if (!ScManager.getInstance().isSerialAuthorized() && !isLqScooter()) {
            Intent intent = new Intent(getContext(), ScooterAuthActivity.class);
            startActivity(intent);
            return;
        }
        ScooterData data = ScManager.getInstance().getScooter();
        // A lockState of -1 means no state is known, so nothing is sent and no loading dialog
        // appears.
        if (data == null || data.lockState == -1) {
            return;
        }
        pendingAction = 2;
        // Values of 1 or more send unlock and 0 sends lock. The reply is settled in
        // handleRespResult through pendingAction 2.
        if (data.lockState >= 1) {
            ScManager.getInstance().sendUnlockCommand();
        } else if (data.lockState == 0) {
            ScManager.getInstance().sendLockCommand();
        }
        showLoading();
    }

    private void refreshVoiceSettingText() {
        // When nothing is stored, the defaults are type 1 and frequency index 0. The frequency is
        // an index into a string array, so type 0 with frequency 2 shows element 2 of the duration
        // array followed by the minute unit.
        int type = SharedPrefs.getInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_TYPE", 1);
        int frequency = SharedPrefs.getInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_FREQUENCY", 0);
        if (type == 1) {
            String[] intervals = ElnetroApp.appContext.getResources().getStringArray(R.array.lq_voice_over_dis_interval);
            voiceTypeSelectedText.setText(R.string.distance);
            voiceFrequencySelectedText.setText(intervals[frequency] + getString(R.string.unit_km));
        } else if (type == 0) {
            String[] intervals = ElnetroApp.appContext.getResources().getStringArray(R.array.lq_voice_over_duration_interval);
            voiceTypeSelectedText.setText(R.string.time);
            voiceFrequencySelectedText.setText(intervals[frequency] + getString(R.string.minute));
        }
        // This runs for every type. Values other than 0 or 1 leave both labels unchanged but are
        // still passed to ScManager.
        ScManager.getInstance().setVoiceSettings(type, frequency);
    }

    private void showLoading() {
        // Any previous loading dialog is dismissed first, so at most one is tracked in
        // loadingDialog.
        dismissLoadingDialog();
        loadingDialog = SLoadingDialogFragment.newInstance();
        loadingDialog.show(getChildFragmentManager(), "SLoadingDialogFragment");
    }

    private void setBatteryVisible(boolean show) {
        // INVISIBLE keeps the layout's space, so surrounding views do not shift when the battery
        // row appears.
        batteryLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateBattery(int battery) {
        // ScManager picks the icon from the percentage, and the text shows the raw value, so 80
        // becomes 80%.
        batteryImage.setImageResource(ScManager.getBatteryIconRes(battery));
        batteryText.setText(battery + "%");
    }

    private void setMileageVisible(boolean show) {
        mileageLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mileageProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateMileage(double mileage) {
        // The text keeps one decimal while the progress bar gets the value truncated to an int, so
        // 27.9 sets progress 27.
        mileageText.setText(NumberFormatter.formatOneDecimal(mileage));
        mileageProgress.setProgress((int) mileage);
    }

    private void updateHeadlights() {
        ScooterData data = ScManager.getInstance().getScooter();
        if (data != null) {
            // Only state 1 checks the toggle; 0, -1 or any other value leaves it unchecked.
            setHeadlightsChecked(data.headlightsState == 1);
        }
    }

    private void updateStatus() {
        ScooterData data = ScManager.getInstance().getScooter();
        if (data != null) {
            setBatteryVisible(true);
            updateBattery(data.battery);
            setMileageVisible(true);
            if (isLqScooter()) {
                updateMileage(data.mileage);
            } else {
                // For non-LQ scooters the shown mileage is derived from the battery percentage:
                // battery 80 gives 80 / 100.0 * 35 = 28.0.
                updateMileage(data.battery / 100.0 * 35);
            }
            // The lock toggle is checked for any lockState of 1 or more, the same threshold
            // toggleLock uses.
            setLockChecked(data.lockState >= 1);
        }
    }

    private void checkRideState() {
        ScooterData data = ScManager.getInstance().getScooter();
        if (data != null) {
            // OR-ing the bus, drive and motor states gives zero only when all three are zero. For
            // example, 0|0|0 = 0 leads to the tips dialog, while 0|2|0 = 2 opens the control
            // screen.
            int result = data.busState | data.driveState;
            result = result | data.motorState;
            if (result == 0) {
                //弹出骑行前信息提示
                if (resumed) {
                    showTipsDialog();
                }
            } else {
                //进入设备操作控制页面
                openFunctionActivity();
            }
        }
    }

    private void showTipsDialog() {
        // Called only from checkRideState, when all ride states are zero and the fragment is
        // resumed.
        tipsDialog = ScooterTipsDialog.newInstance();
        tipsDialog.setCancelable(true);
        tipsDialog.show(this.getChildFragmentManager(), "ScooterTipsDialog");
    }

    private void showVoiceFrequencyDialog() {
        // The preselected position depends on the stored type: 4 for type 0, otherwise 3,
        // including the default type 1.
        int type = SharedPrefs.getInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS_TYPE", 1);
        int selectPos;
        if (type == 1) {
            selectPos = 3;
        } else if (type == 0) {
            selectPos = 4;
        } else {
            selectPos = 3;
        }
        VoiceFeedbackDialogFragment fragment = VoiceFeedbackDialogFragment.newInstance(selectPos);
        // The listener passes pos, mode and item in order into frequency, index and interval, so
        // only pos is stored.
        fragment.setOptionListener((pos, mode, item) -> saveVoiceFrequency(pos, mode, item));
        fragment.show(getChildFragmentManager(), "SelectedVoiceModeDialog");
    }

    private void showVoiceTypeDialog() {
        // Position 0 is preselected here, and the chosen pos becomes the stored type through
        // saveVoiceType.
        VoiceFeedbackDialogFragment dialog = VoiceFeedbackDialogFragment.newInstance(0);
        dialog.setOptionListener((pos, mode, item) -> saveVoiceType(pos, mode, item));
        dialog.show(getChildFragmentManager(), "SelectedVoiceModeDialog");
    }

    private void openFunctionActivity() {
        ScooterData data = ScManager.getInstance().getScooter();
        // The LQ flag is false when no scooter data exists, and the activity still launches in
        // that case.
        ScooterFuncActivity.launch(requireActivity(), data != null && data.isLQ());
    }

    private void setHeadlightsChecked(boolean open) {
        headlightsCheck.setSelected(open);
    }

    private void setLockChecked(boolean open) {
        lockCheck.setSelected(open);
    }

    private void showUnbindDialog() {
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setMessage(getString(R.string.device_unbind));
        dialog.setPositiveText(getString(android.R.string.ok));
        dialog.setCancelable(false);
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                // The saved device is cleared and ScManager is reset before the host activity
                // finishes; cancel only dismisses the dialog.
                ScManager.getInstance().clearSavedDevice();
                ScManager.getInstance().reset();
                getActivity().finish();
            }
        });
        dialog.show(this.getChildFragmentManager(), "ScanFailDialog");
    }

    private void toggleVoiceAnnouncements() {
        // A locked LQ scooter cannot change the switch, but non-LQ scooters may toggle it whatever
        // their lock state.
        if (ScManager.getInstance().isLocked() && isLqScooter()) {
            ToastUtils.showToast(this.requireContext(), R.string.please_unlock_scooter);
            return;
        }
        int announceState = SharedPrefs.getInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 0);
        // Flips between 0 and 1, and any stored value other than 0 becomes 0.
        int newAnnounceState = announceState == 0 ? 1 : 0;
        voiceAnnouncementsCheck.setSelected(newAnnounceState == 1);
        SharedPrefs.putInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", newAnnounceState);
        if (newAnnounceState == 1) {
            //播报一次
            ScManager.getInstance().playMileageVoice();
        }
        // The type and frequency rows, with refreshed labels, are visible only while announcements
        // are on.
        if (newAnnounceState == 1) {
            voiceFrequencyLayout.setVisibility(View.VISIBLE);
            voiceTypeLayout.setVisibility(View.VISIBLE);
            refreshVoiceSettingText();
        } else {
            voiceFrequencyLayout.setVisibility(View.GONE);
            voiceTypeLayout.setVisibility(View.GONE);
        }
    }

    //=====================================callback===========================================
    @Override
    public void onClick(View v) {
        // Taps that AndroidUtils treats as a fast double click are dropped, so one gesture cannot
        // send two commands.
        if (AndroidUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.voice_announcements_rl) {
            toggleVoiceAnnouncements();
        } else if (id == R.id.voice_announcements_type_rl) {
            showVoiceTypeDialog();
        } else if (id == R.id.voice_announcements_frequency_rl) {
            showVoiceFrequencyDialog();
        } else if (id == R.id.scooter_headlights_rl) {
            // The headlight, lock, lights setting and lights function rows all need a live
            // connection and show a toast otherwise.
            if (!ScManager.getInstance().isConnected()) {
                ToastUtils.showToast(getString(R.string.device_not_connected), getContext());
                return;
            }
            if (ScManager.getInstance().isLocked() && isLqScooter()) {
                ToastUtils.showToast(this.requireContext(), R.string.please_unlock_scooter);
                return;
            }
            //设置车灯开关
            ScooterData data = ScManager.getInstance().getScooter();
            // A headlightsState of -1 means no usable state, so nothing is sent. State 1 sends
            // sendHeadlightsOffCommand and 0 sends sendHeadlightsOnCommand.
            if (data == null || data.headlightsState == -1) {
                return;
            }
            // pendingAction 1 tells handleRespResult that the next success response belongs to
            // this headlight command.
            pendingAction = 1;
            if (data.headlightsState == 1) {
                ScManager.getInstance().sendHeadlightsOffCommand();
            } else if (data.headlightsState == 0) {
                ScManager.getInstance().sendHeadlightsOnCommand();
            }
            showLoading();
        } else if (id == R.id.scooter_lock_rl) {
            //设置设备锁的状态
            if (!ScManager.getInstance().isConnected()) {
                ToastUtils.showToast(getString(R.string.device_not_connected), getContext());
                return;
            }
            // LQ scooters go straight to toggleLock, so the network, login and authorization
            // checks below apply only to other scooters.
            if (isLqScooter()) {
                //新设备不需要授权
                toggleLock();
                return;
            }
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtils.showToast(getString(R.string.net_is_not_open), getContext());
                return;
            }
            if (!UserProfile.getInstance().isLoggedIn()) {
                LoginActivity.start(getContext());
                return;
            }
            // When not yet authorized, auth info is fetched and the lock toggles only after a true
            // result. False shows a failure toast, and null only closes the loading dialog. The
            // observer is bound to this fragment's lifecycle.
            if (!ScManager.getInstance().isAuthorized()) {
                showLoading();
                ScManager.getInstance().fetchAuthInfo().observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(@Nullable Boolean success) {
                        dismissLoadingDialog();
                        if (success != null) {
                            if (success) {
                                toggleLock();
                            } else {
                                ToastUtils.showToast(getString(R.string.req_fail), getContext());
                            }
                        }
                    }
                });
                return;
            }
            toggleLock();
        } else if (id == R.id.scooter_lights_setting_rl) {
            if (!ScManager.getInstance().isConnected()) {
                ToastUtils.showToast(getString(R.string.device_not_connected), getContext());
                return;
            }
            startActivity(new Intent(getContext(), LampEffectActivity.class));
        } else if (id == R.id.scooter_unbind_tv) {
            showUnbindDialog();
        } else if (id == R.id.scooter_lights_func_rl) {
            if (!ScManager.getInstance().isConnected()) {
                ToastUtils.showToast(getString(R.string.device_not_connected), getContext());
                return;
            }
            if (ScManager.getInstance().isLocked() && isLqScooter()) {
                ToastUtils.showToast(this.requireContext(), R.string.please_unlock_scooter);
                return;
            }
            openFunctionActivity();
        }
    }

    // 检测更新车辆信息
    private final Observer<ScManager.ScooterStateData> stateObserver = new Observer<ScManager.ScooterStateData>() {
        // Because the observer is registered with observeForever, it fires whatever the lifecycle
        // state, so updates that arrive while the fragment is detached or being removed are
        // dropped here.
        @Override
        public void onChanged(@Nullable ScManager.ScooterStateData data) {
            if (ScooterFragment.this.isDetached() || ScooterFragment.this.isRemoving()) {
                return;
            }
            if (data != null && data.state != null) {
                switch (data.state) {
                    case RESP_SUCCESS:
                        handleRespResult();
                        break;
                    case RESP_FAIL:
                        dismissLoadingDialog();
                        // A failure toast appears only when a headlight or lock command was
                        // pending, and pendingAction is left as it was.
                        if (pendingAction == 1 || pendingAction == 2) {
                            ToastUtils.showToast(getString(R.string.req_fail), getContext());
                        }
                        break;
                    case FAULT_DETECTION_FINISH:
                        // After fault detection finishes, the loading dialog stays for two seconds
                        // before the ride state is checked. The timer runs on the io scheduler and
                        // delivers on the main thread, and its errors are ignored.
                        Single.timer(2000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                // isDestroyed stops the delayed callback from touching views once
                                // the fragment has been destroyed during the two-second wait.
                                if (isDestroyed) {
                                    return;
                                }
                                dismissLoadingDialog();
                                checkRideState();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });
                        break;
                    case NOT_REAL_TIME_DATA:
                        updateHeadlights();
                        break;
                    case REAL_TIME_DATA:
                        // Real-time data refreshes the display and may also start the fault
                        // detection that requestDeviceCheck sends to non-LQ scooters.
                        updateStatus();
                        requestDeviceCheck();
                        break;
                    case NORMAL_DATA:
                        updateHeadlights();
                        updateStatus();
                        break;
                    case SUCCESS:
                        // A successful connection closes every connection dialog, switches to the
                        // LQ layout when it applies and notifies the presenter, then shows the
                        // device name.
                        refreshLqLayout();
                        dismissConnectFailDialog();
                        dismissNotFoundDialog();
                        dismissScanDialog();
                        dismissProgressDialog();
                        dismissConnectingDialog();
                        if (presenter != null) {
                            presenter.onDeviceConnected();
                        }
                        showDeviceName();
                        break;
                    case FAIL:
                    case DISCONNECTED:
                        hideDeviceName();
                        break;
                }
            }
        }
    };

    /**
     * The presenter calls this when it finds the scooter. The scan and not-found dialogs close,
     * and a cancellable spinner shows until the SUCCESS branch dismisses it. Cancelling the
     * spinner finishes the host activity.
     */
    @Override
    public void onDeviceFound() {
        dismissScanDialog();
        dismissNotFoundDialog();
        dismissProgressDialog();
        if (ScManager.getInstance().isConnected()) return;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logger.log("showConnectingDialog == onCancel");
                getActivity().finish();
            }
        });
        progressDialog.show();
    }

    @Override
    public void dismissScanDialog() {
        if (bleScanDialog != null) {
            bleScanDialog.dismiss();
            bleScanDialog = null;
        }
    }

    //扫描完成
    @Override
    public void onScanStopped() {
        // When a scan ends without a connection, a non-cancelable dialog lets the user finish the
        // activity or restart the scan through the presenter.
        dismissScanDialog();
        dismissNotFoundDialog();
        if (ScManager.getInstance().isConnected()) return;
        notFoundDialog = DeviceAlertDialog.newWithoutHelp(false);
        notFoundDialog.setCancelable(false);
        notFoundDialog.setNegativeText(getString(R.string.cancel));
        notFoundDialog.setPositiveText(getString(R.string.restart));
        notFoundDialog.setMessage(getString(R.string.not_find_device));
        notFoundDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                getActivity().finish();
            }

            @Override
            public void onPositive() {
                dismissNotFoundDialog();
                presenter.startScan();
            }
        });
        notFoundDialog.show(getChildFragmentManager(), "DeviceAlertDialog");
    }


    /**
     * Shows a non-cancelable scan dialog. Back presses reach onKeyEvent through the key listener
     * set on it.
     */
    @Override
    public void showReconnecting() {
        if (ScManager.getInstance().isConnected()) {
            return;
        }
        bleScanDialog = BleScanDialogFragment.newInstance(null);
        bleScanDialog.setMessage("");
        bleScanDialog.setKeyListener(this);
        bleScanDialog.setCancelable(false);
        bleScanDialog.show(getChildFragmentManager(), "BleScanDialog");
    }

    @Override
    public void showConnectFailed() {
        getActivity().finish();
    }

    @Override
    public void showNotConnectedDialog() {
        // The created dialog is kept so a later SUCCESS event can close it through
        // dismissConnectingDialog.
        connectingDialog = DialogUtils.createMessageDialog(requireActivity(), getString(R.string.device_not_connected));
    }

    public void dismissConnectingDialog() {
        if (connectingDialog != null) {
            connectingDialog.dismiss();
            connectingDialog = null;
        }
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // Back acts only while the presenter is scanning: the scan stops and the host activity
        // finishes. Otherwise the key is ignored here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter != null && presenter.isScanning()) {
                presenter.stopScanInternal();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Replaces any spinner or earlier failure dialog with a non-cancelable one, where cancel stops
     * scanning and restart asks the presenter to reconnect. Nothing is shown if the connection
     * came up in the meantime.
     */
    @Override
    public void onConnectTimeout() {
        dismissProgressDialog();
        dismissConnectFailDialog();
        if (ScManager.getInstance().isConnected()) return;
        connectFailDialog = DeviceAlertDialog.newWithoutHelp(false);
        connectFailDialog.setCancelable(false);
        connectFailDialog.setNegativeText(getString(R.string.cancel));
        connectFailDialog.setPositiveText(getString(R.string.restart));
        connectFailDialog.setMessage(getString(R.string.device_connect_fail));
        connectFailDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dismissConnectFailDialog();
                presenter.stopScan();
            }

            @Override
            public void onPositive() {
                dismissConnectFailDialog();
                presenter.reconnectDevice();
            }
        });
        connectFailDialog.show(getChildFragmentManager(), "DeviceAlertDialog");
    }

    private void showDeviceName() {
        // With no scooter data nothing changes, so whatever hideDeviceName last set stays on
        // screen.
        ScooterData data = ScManager.getInstance().getScooter();
        if (data != null) {
            nameText.setText(data.deviceName);
            argsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideDeviceName() {
        nameText.setText("");
        argsLayout.setVisibility(View.INVISIBLE);
    }


    private void requestDeviceCheck() {
        ScooterData data = ScManager.getInstance().getScooter();
        // Detection is sent only while data.checked is false and never to LQ scooters. Its loading
        // dialog closes in the FAULT_DETECTION_FINISH branch after the two-second delay.
        if (data != null && !data.checked && !data.isLQ()) {
            //乐骑不用发送该命令
            ScManager.getInstance().sendFaultDetection();
            showLoading();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void dismissConnectFailDialog() {
        if (connectFailDialog != null) {
            connectFailDialog.dismiss();
            connectFailDialog = null;
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void dismissNotFoundDialog() {
        if (notFoundDialog != null) {
            notFoundDialog.dismiss();
            notFoundDialog = null;
        }
    }


    private void resendHeadlightsCommand() {
        // Runs after an LQ lock reply. If the scooter is now locked, a headlights-off command
        // follows and pendingAction becomes 1, so the next success response is handled as a
        // headlight reply.
        if (isLqScooter() && ScManager.getInstance().isLocked()) {
            pendingAction = 1;
            ScManager.getInstance().sendHeadlightsOffCommand();
        }
    }

    private void handleRespResult() {
        // For LQ scooters the toggles are read back from the state ScManager already holds. For
        // others the local state is flipped on success, so headlightsState 1 becomes 0 and the
        // toggle unchecks.
        dismissLoadingDialog();
        ScooterData data = ScManager.getInstance().getScooter();
        switch (pendingAction) {
            case 1:
                if (isLqScooter()) {
                    setHeadlightsChecked(data.headlightsState == 1);
                } else if (data != null) {
                    if (data.headlightsState == 1) {
                        data.headlightsState = 0;
                    } else {
                        data.headlightsState = 1;
                    }
                    setHeadlightsChecked(data.headlightsState == 1);
                }
                break;
            case 2:
                // When data is missing, handling ends here without resetting pendingAction.
                if (data == null) return;
                if (isLqScooter()) {
                    setLockChecked(data.lockState >= 1);
                    //锁车成功之后，补发车灯开关的命令
                    resendHeadlightsCommand();
                    // This return also skips the reset to -1 below, so pendingAction stays 1 if
                    // the headlight command was sent, or 2 otherwise.
                    return;
                } else {
                    // Non-LQ lock states collapse to 0 or 1: any value of 1 or more becomes 0, and
                    // anything else becomes 1.
                    if (data.lockState >= 1) {
                        data.lockState = 0;
                    } else {
                        data.lockState = 1;
                    }
                    setLockChecked(data.lockState >= 1);
                }
                break;
            default:
                // With no pending action, a success response just redraws both toggles from the
                // current data.
                if (data != null) {
                    setHeadlightsChecked(data.headlightsState == 1);
                    setLockChecked(data.lockState >= 1);
                }
                break;
        }
        // Reached only after the headlight, lock or default branch completes, so one response
        // settles one action.
        pendingAction = -1;
    }

    private void refreshLqLayout() {
        ScooterData data = ScManager.getInstance().getScooter();
        if (data != null && data.isLQ()) {
            showLqLayout();
        }
    }

    //显示语音播报
    private void showLqLayout() {
        // LQ scooters swap the lights setting row for voice announcements, and the type and
        // frequency rows follow the stored on or off state.
        lightsSettingLayout.setVisibility(View.GONE);
        voiceAnnouncementsLayout.setVisibility(View.VISIBLE);
        //获取本地保存的语音模式开闭状态
        int announceState = SharedPrefs.getInt(this.requireContext(), "SP_KEY_SCOOTER_VOICE_ANNOUNCEMENTS", 0);
        voiceAnnouncementsCheck.setSelected(announceState == 1);
        if (announceState == 1) {
            voiceFrequencyLayout.setVisibility(View.VISIBLE);
            voiceTypeLayout.setVisibility(View.VISIBLE);
            refreshVoiceSettingText();
        } else {
            voiceFrequencyLayout.setVisibility(View.GONE);
            voiceTypeLayout.setVisibility(View.GONE);
        }
    }

    private boolean isLqScooter() {
        // Every LQ check reads the current data, so the answer changes as soon as ScManager's
        // scooter changes; no data counts as non-LQ.
        ScooterData data = ScManager.getInstance().getScooter();
        return data != null && data.isLQ();
    }


    //==================================================================================
    @Override
    protected void initData() {
        // observeForever keeps this observer active outside the lifecycle, and onDestroy removes
        // it. The views used below must already be bound by initView.
        ScManager.getInstance().getStateLiveData().observeForever(stateObserver);

        DeviceModel model = ScManager.getInstance().getScooter();
        // If the scooter is connected at start, the screen is filled at once; otherwise the scan
        // waits for onResume through reconnectPending.
        if (model != null && model.isConn) {
            showDeviceName();
            updateStatus();
            updateHeadlights();
            refreshLqLayout();
        } else {
            reconnectPending = true;
            hideDeviceName();
        }
        unbindText.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        lightsFuncLayout.setOnClickListener(this);

        // The presenter is created after the observer and views are set up, and it takes this
        // fragment as its view for connection callbacks.
        presenter = new ScooterConnectPresenter(getContext());
        presenter.attachView(this);
    }


    /**
     * Binds the views and sets most click listeners. The headlight and lock rows are kept only as
     * locals because onClick dispatches by view id.
     */
    @Override
    protected void initView() {
        setToolbarTitle(getString(R.string.scooter));
        setToolbarBackIcon(R.drawable.left_back_icon);
        voiceAnnouncementsCheck = customFindViewById(R.id.voice_announcements_check_iv);  //语音开关
        atmosphereLampLayout = customFindViewById(R.id.scooter_atmosphere_lamp_rl);   //氛围灯布灯
        voiceAnnouncementsLayout = customFindViewById(R.id.voice_announcements_rl);  //语音播报布局
        voiceAnnouncementsLayout.setOnClickListener(this);
        voiceTypeLayout = customFindViewById(R.id.voice_announcements_type_rl);  //语音播报点击布局
        voiceFrequencyLayout = customFindViewById(R.id.voice_announcements_frequency_rl);//语音播报点击布局
        voiceTypeLayout.setOnClickListener(this);
        voiceFrequencyLayout.setOnClickListener(this);
        voiceTypeSelectedText = customFindViewById(R.id.voice_announcements_type_selected_tv);
        voiceFrequencySelectedText = customFindViewById(R.id.voice_announcements_frequency_selected_tv);
        nameLayout = customFindViewById(R.id.scooter_name_rl);
        RelativeLayout headlightsLayout = customFindViewById(R.id.scooter_headlights_rl);
        headlightsCheck = customFindViewById(R.id.scooter_headlights_check_iv);
        headlightsLayout.setOnClickListener(this);
        RelativeLayout lockLayout = customFindViewById(R.id.scooter_lock_rl);
        lockCheck = customFindViewById(R.id.scooter_lock_check_iv);
        lockLayout.setOnClickListener(this);
        lightsSettingLayout = customFindViewById(R.id.scooter_lights_setting_rl);
        lightsFuncLayout = customFindViewById(R.id.scooter_lights_func_rl);
        lightsSettingLayout.setOnClickListener(this);
        mileageText = customFindViewById(R.id.scooter_mileage_tv);
        batteryImage = customFindViewById(R.id.scooter_battery_iv);
        batteryText = customFindViewById(R.id.scooter_battery_tv);
        unbindText = customFindViewById(R.id.scooter_unbind_tv);
        nameText = customFindViewById(R.id.scooter_name_tv);
        argsLayout = customFindViewById(R.id.scooter_args_rl);
        mileageProgress = customFindViewById(R.id.scooter_mileage_pb);
        mileageLayout = customFindViewById(R.id.mileage_ll);
        batteryLayout = customFindViewById(R.id.battery_rl);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed before presenter cleanup and ScManager state clearing, so later
        // updates no longer reach this fragment.
        ScManager.getInstance().getStateLiveData().removeObserver(stateObserver);
        presenter.onDestroy();
        ScManager.getInstance().clearStateData();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // The heartbeat applies only to non-LQ scooters, and onResume restarts it while still
        // connected. Any running scan is stopped on pause.
        if (!isLqScooter()) {
            //停止发心跳包
            ScManager.getInstance().stopHeartbeat();
        }
        presenter.stopScanInternal();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A pending reconnect takes priority. Otherwise a connected non-LQ scooter gets the fault
        // detection check, which sends only while unchecked, and its heartbeat restarts.
        if (reconnectPending) {
            reconnectPending = false;
            presenter.startScan();
        } else {
            if (ScManager.getInstance().isConnected() && !isLqScooter()) {
                requestDeviceCheck();
                ScManager.getInstance().startHeartbeat();
            }
        }
    }
}
