/*
 * Shows a helmet-loss alarm screen that clears notification 1, starts the alarm sound on its first
 * resume, and has no back exit. It closes through the slide-to-cancel control, any
 * device-connected callback from DeviceManager, or an A2DP connected broadcast whose device name
 * is a helmet phone, and every path ends in exitWithAnimation. initData registers the device
 * listener and the A2DP receiver, and onDestroy unregisters both and releases the player, so these
 * calls stay paired.
 */
package com.melvivan.module.device;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import app.bluetooth.BluetoothHeadsetManager;
import app.headset.DeviceCallback;
import app.headset.DeviceManager;
import app.headset.HelmetAlarmPlayer;
import app.util3.AndroidUtils;
import app.util3.Logger2;

import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.servers.LossAlarmService;
import com.melvivan.widget.SlideLayout;
import com.elnoto.R;

/**
 * Alarm screen for a lost helmet. The back key and back press do nothing, so it closes only by
 * sliding to cancel, by a device connection from the device manager, or by a helmet phone
 * reconnecting over A2DP.
 */
public class HelmetLossActivity extends BaseActivity {
    private Logger2 logger = new Logger2("HelmetLossActivity");

    /**
     * Flipped by each accepted tap on the play-voice icon; true means the alarm was stopped and
     * the icon is drawn selected.
     */
    private boolean voicePlaying = false;
    /**
     * Makes onResume start the alarm only the first time, not again after the screen returns from
     * the background.
     */
    private boolean resumed;
    /**
     * Read from the isPika2 intent extra; when true the hint text and icon switch to the other
     * disconnect variant.
     */
    private boolean isPika = false;
    private ImageView playVoiceView;
    private HelmetAlarmPlayer voicePlayer;
    private TextView tipsText;
    private ImageView helmetIcon;
    /**
     * Receives A2DP connection-state broadcasts from registration in initData until onDestroy.
     */
    private final SafeBroadcastReceiver a2dpReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            // State defaults to -1 when the extra is absent, which matches no case in
            // dispatchA2dpState and so does nothing.
            if (act != null && BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(act)) {
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                handleA2dpState(HelmetLossActivity.this, device, state);
            }
        }
    };
    /**
     * Closes the screen on a connection of any device type reported by DeviceManager.
     */
    private final DeviceCallback.DeviceCallbackAdapter stateListener = new DeviceCallback.DeviceCallbackAdapter() {
        @Override
        public void onDeviceConnected(int deviceType) {
            // isFinished comes from the base class; once it is set, later callbacks do not finish
            // the activity again.
            if (isFinished) return;
            exitFromListener(HelmetLossActivity.this);
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_loss;
    }

    @Override
    public void initData() {
        NotificationManagerCompat.from(getApplicationContext()).cancel(1);
        DeviceManager.getInstance().registerStatusListener(stateListener);
        registerA2dpReceiver();
        // Started in onResume and released in onDestroy.
        voicePlayer = new HelmetAlarmPlayer(getApplicationContext());
        isPika = getIntent().getBooleanExtra("isPika2", false);
        // Relies on initView having run first, since tipsText and helmetIcon are assigned there.
        if (isPika) {
            tipsText.setText(R.string.device_disconnect_hint);
            helmetIcon.setImageResource(R.drawable.pika_loss_icon);
        }
        LossAlarmService.Companion.onLossActivityShown(this);
    }

    /**
     * Left empty so a back press cannot dismiss the alarm.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void initView() {
        playVoiceView = customFindViewById(R.id.play_voice_iv);
        ((SlideLayout) customFindViewById(R.id.act_loss_slide_rl))
                .setOnCancelListener(this::cancelAndExit);
        playVoiceView.setOnClickListener(this);
        tipsText = customFindViewById(R.id.tv_tips);
        helmetIcon =  customFindViewById(R.id.helmet_disconnected_iv);
    }


    @Override
    protected void onDestroy() {
        unregisterA2dpReceiver();
        voicePlayer.release();
        DeviceManager.getInstance().unregisterStatusListener(stateListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (AndroidUtils.isFastDoubleClick()) return;
        int id = v.getId();
        if (id == R.id.play_voice_iv) {
            // The assignment flips the flag before testing it, so a tap from false sets true and
            // stops the player, and the next tap sets false and resumes; the icon's selected state
            // then mirrors the new value.
            if (voicePlaying = !voicePlaying) {
                voicePlayer.stop();
            } else {
                voicePlayer.resume();
            }
            playVoiceView.setSelected(voicePlaying);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only the slide or a connection can close the
        // screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumed) return;
        resumed = true;
        voicePlayer.startAlarm();
    }


    static void exitFromListener(HelmetLossActivity activity) {
        activity.exitWithAnimation();
    }

    static void handleA2dpState(HelmetLossActivity activity, BluetoothDevice device, int state) {
        activity.dispatchA2dpState(device, state);
    }

    private void exitWithAnimation() {
        finish();
        // Applied right after finish so the closing screen slides out with no enter animation for
        // the one beneath it.
        overridePendingTransition(0, R.anim.riding_choose_params_push_bottom_out);
    }

    private void cancelAndExit() {
        logger.info("cancel=========");
        exitWithAnimation();
    }

    private void dispatchA2dpState(BluetoothDevice device, int state) {
        switch (state) {
            case BluetoothA2dp.STATE_DISCONNECTING:
                logger.info("onA2dpStateChange STATE_DISCONNECTING");
                break;
            case BluetoothA2dp.STATE_CONNECTING:
                logger.info("onA2dpStateChange STATE_CONNECTING");
                break;
            case BluetoothA2dp.STATE_CONNECTED:
                logger.info("onA2dpStateChange STATE_CONNECTED");
                // Only a connection whose device name BluetoothHeadsetManager accepts as a helmet
                // phone closes the screen; other devices and the other states are only logged.
                if (device != null && BluetoothHeadsetManager.isHelmetphone(device.getName())) {
                    exitWithAnimation();
                }
                break;
            case BluetoothA2dp.STATE_DISCONNECTED:
                logger.info("onA2dpStateChange STATE_DISCONNECTED");
                break;
            default:
                break;
        }
    }

    private void registerA2dpReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Registered on the application context, and unregisterA2dpReceiver uses the same context
        // to remove it.
        a2dpReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
    }

    private void unregisterA2dpReceiver() {
        a2dpReceiver.unregisterBroadcastReceiver(getApplicationContext());
    }
}
