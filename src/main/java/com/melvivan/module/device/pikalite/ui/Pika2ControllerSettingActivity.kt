/*
 * Runs the controller settings screen, which has a priority-mode switch and a brake calibration
 * entry. Turning the switch on sends the command through the encoder and writes the new level into
 * the manager's priority LiveData. An observer on that LiveData moves the switch to match whatever
 * level it holds. Turning the switch off is intercepted: the switch snaps back on, and the off
 * command is sent only after the confirm dialog is accepted. Calibration checks the connection and
 * the start result, shows a progress view, and a two-second main-thread timer then hides it and
 * shows the success toast.
 */
package com.melvivan.module.device.pikalite.ui

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import app.util3.ToastUtils
import com.melvivan.databinding.ActivityPika2ControllerSettingBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.widget.dialog.AppTipsDialogFragment
import com.melvivan.widget.dialog.CommAlertDialog
import com.elnoto.R

/**
 * Pika2主控板设置页面
 */
class Pika2ControllerSettingActivity : BaseViewBindingActivity<ActivityPika2ControllerSettingBinding>(),
    CompoundButton.OnCheckedChangeListener {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, Pika2ControllerSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Fires 2000 ms after a calibration starts. It hides the progress and shows the success toast
     * without checking any result from the device.
     */
    private val calibrationTimeout = Runnable {
        dismissProgress()
        ToastUtils.showToast(this, R.string.calibration_success)
    }

    // 发送优先级模式指令
    private fun sendPriority(enable: Boolean) {
        PikaLiteEncoder.setPriority(enable)

        val model = PikaLiteManager.getInstance().getPriorityDataLive()
        // If the LiveData has no value yet, only the device command goes out and the stored level
        // is left unset. Otherwise the existing object is changed in place and posted again so its
        // observers run.
        model.value?.let { old ->
            old.level = if (enable) 1 else 0
            model.postValue(old)
        }
    }


    // 更新开关状态，不触发点击事件
    private fun updateSwitch(checked: Boolean) {
        // Detaching the listener first keeps a programmatic change from re-entering
        // onCheckedChanged. Without it, setting the switch to false would open the close dialog
        // again.
        binding.switchView.setOnCheckedChangeListener(null)
        binding.switchView.isChecked = checked
        binding.switchView.setOnCheckedChangeListener(this)
    }

    private fun handlePriorityStateChange() {
        // The observer is tied to this activity's lifecycle. Level 0 forces the switch off and
        // level 1 forces it on; any other level leaves the switch as it is.
        PikaLiteManager.getInstance().getPriorityDataLive().observe(this) {
            // 优先级模式已关闭
            if (it.level == 0 && binding.switchView.isChecked) {
                updateSwitch(false)
            }else if (it.level == 1 && !binding.switchView.isChecked) {
                updateSwitch(true)
            }
        }
    }

    private fun showClosePriorityDialog() {
        val dialog = AppTipsDialogFragment()
        dialog.setContentText(getString(R.string.close_priority_tips))
        dialog.show(supportFragmentManager,"showClosePriorityDialog")
        dialog.setNegativeVisible(true)
        dialog.setSwitchVisible(false)
        dialog.setListener(object : CommAlertDialog.AlertButtonListener {
            // The switch was already put back on in onCheckedChanged, so cancelling leaves
            // priority mode enabled.
            override fun onNegative() {
                dialog.dismiss()
            }

            override fun onPositive() {
                // 将开关更新为关闭状态
                updateSwitch(false)
                // 发送关闭优先级模式的指令
                sendPriority(false)
                dialog.dismiss()
            }
        })
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPika2ControllerSettingBinding {
        return ActivityPika2ControllerSettingBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        // 监听优先级模式状态，自动更新UI
        handlePriorityStateChange()
    }

    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        binding.titleBar.titleTv.text = getString(R.string.controller_setting)
        // 设置开关
        binding.switchView.setOnCheckedChangeListener(this)
        // 校准
        binding.conBrakeCalibration.setOnClickListener(this)
    }

    override fun isSetupToolbar() = true

    // 开关状态变化
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // For example, the user taps the switch off, so isChecked is false. The switch is restored
        // to on and the dialog opens. If the user confirms, updateSwitch(false) turns it off
        // without calling back here, and sendPriority(false) then sends the command.
        if (!isChecked) {
            // 关闭优先级模式，先不改变开关状态，显示确定取消弹窗
            updateSwitch(true)
            showClosePriorityDialog()
        } else {
            // 打开优先级模式
            sendPriority(true)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == binding.conBrakeCalibration) {
            if (!PikaLiteManager.getInstance().isDeviceConnected()) {
                ToastUtils.showToast(this, R.string.device_disconnected)
                return
            }
            // If the encoder reports that calibration did not start, only the failure toast shows
            // and no progress or timer is started.
            if (!PikaLiteEncoder.startCalibration()) {
                ToastUtils.showToast(this, R.string.calibration_failed)
                return
            }
            showProgress(R.string.loading)
            handler.postDelayed(calibrationTimeout, 2000L)
        }
    }

    /**
     * Removing the pending timeout keeps the runnable from dismissing progress and showing a toast
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 释放定时器
        handler.removeCallbacks(calibrationTimeout)
    }
}
