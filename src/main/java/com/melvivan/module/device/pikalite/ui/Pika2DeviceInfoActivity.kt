/*
 * Shows the connected device's serial number, MAC address, board versions and tier, and lets the
 * user upgrade the tier with a 16-character code. Tapping the button opens a dialog, whose
 * confirmed code goes through submitActivationCode to the view model. The view model's result
 * observer sends the MAC address with the new version type to the device when the status is
 * "sold". Each Boolean from fallAlarmLive refreshes the view on success, shows a toast and reports
 * the outcome with the stored activationCode. activationCode and activationDialog are set when the
 * dialog is used and read later by both observers.
 */
package com.melvivan.module.device.pikalite.ui

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.melvivan.databinding.ActivityPika2DeviceInfoBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.model.PikaLiteData
import com.melvivan.module.device.pikalite.vm.Pika2ActivationViewModel
import com.melvivan.widget.dialog.InputActivationCodeDialog
import com.elnoto.R
import util.NetworkUtils
import app.util3.ToastUtils

/**
 * 设备信息界面
 */
class Pika2DeviceInfoActivity : BaseViewBindingActivity<ActivityPika2DeviceInfoBinding>(){

    private val TAG = "Pika2DeviceInfoActivity"
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set when the dialog's confirm fires and sent with every report, so it stays empty if
     * fallAlarmLive emits before any code was entered here.
     */
    private var activationCode = ""
    private var activationViewModel: Pika2ActivationViewModel? = null
    /**
     * Replaced each time the dialog opens; the observers dismiss whichever one is current.
     */
    private var activationDialog: InputActivationCodeDialog? = null

    override fun initData() {
        super.initData()
        // Scoped to this activity, so it must be created before the observers below and any button
        // tap use it.
        activationViewModel = ViewModelProvider(this)[Pika2ActivationViewModel::class.java]

        //先直接设置一下信息
        updateDeviceInfo()

        //监听版本升级的激活请求的返回结果
        PikaLiteManager.getInstance().fallAlarmLive.observe(this) {
            //重新请求设备信息
            if(it!!){
                // requestActivation below runs for both true and false, so every emission is
                // reported.
                refreshDeviceInfo()
                ToastUtils.showToast(R.string.pika2_version_activation_success, this@Pika2DeviceInfoActivity)
            }else {
                ToastUtils.showToast(R.string.pika2_version_activation_fail, this@Pika2DeviceInfoActivity)
            }
            //上报激活结果
            requestActivation(it)
        }

        activationViewModel?.getActivationResult()?.let{
            it.observe(this) {
                // A null result is shown as a failed activation.
                if(it==null){
                    ToastUtils.showToast(R.string.pika2_version_activation_fail, this@Pika2DeviceInfoActivity)
                    activationDialog?.dismiss()
                }else {
                    val data = it.data
                    if(data==null){
                        // Only code 42004 maps to the invalid-code message; any other error with
                        // no data shows the server's msg text.
                        if(it.code==42004){
                            ToastUtils.showToast(R.string.pika2_invalid_activation_code, this@Pika2DeviceInfoActivity)
                            activationDialog?.dismiss()
                        }else {
                            ToastUtils.showText(it.msg, this@Pika2DeviceInfoActivity)
                            activationDialog?.dismiss()
                        }
                    }else{
                        //激活码是否可以激活成功
                        if(data.status=="sold"){
                            // If the device data is gone, the return skips the dismiss and leaves
                            // the dialog open with its progress shown.
                            val pikaData = PikaLiteManager.getInstance().pikaData
                            if(pikaData==null){
                                ToastUtils.showMessage(this@Pika2DeviceInfoActivity, R.string.device_not_connected)
                                return@observe
                            }
                            val str = String.format(getString(R.string.pika2_version_activating_format), getVersionName(data.version))
                            ToastUtils.showText(str, this@Pika2DeviceInfoActivity)
                            //发送激活命令
                            val sMac = pikaData.macAddress
                            // The tier comes from the code's version field, e.g. "pro" gives 2.
                            // The log line prints the device's current versionType, not this
                            // value.
                            val versionType = getVersionType(data.version)
                            Log.d(TAG, "getVersionTypeByActivationCode: ${pikaData.versionType}")
                            // macAddress must be non-null here, or the !! throws.
                            PikaLiteEncoder.sendMacAddress(versionType, sMac!!)
                            activationDialog?.dismiss()
                        }else{
                            ToastUtils.showToast(R.string.pika2_version_activation_fail, this@Pika2DeviceInfoActivity)
                            activationDialog?.dismiss()
                        }
                    }

                }
            }
        }
    }

    private fun updateDeviceInfo(isRetry: Boolean = false) {
        // With no device data, no view is filled and no refresh is started.
        val pikaLiteModel: PikaLiteData = PikaLiteManager.getInstance().pikaData?: return
        val nHarware = PikaUtils.getBBoardVersion()
        val snVersion = PikaUtils.getABoardVersion()
        binding.tvSn.text = pikaLiteModel.sn
        binding.tvMacAddress.text = pikaLiteModel.macAddress
        binding.tvHardwareVersion.text = nHarware
        binding.tvSoftwareVersion.text = snVersion
        Log.d(TAG, "setDeviceInfo: ${pikaLiteModel.versionType}")
        // The activate button is hidden whenever PikaUtils.isVersionNewer returns true for "0.7.0"
        // against the A-board version.
        if (PikaUtils.isVersionNewer("0.7.0", snVersion)) {
            binding.btnActivate.visibility = View.GONE
        } else {
            binding.btnActivate.visibility = View.VISIBLE
        }
        //显示设备版本
        when (pikaLiteModel.versionType) {
            0 -> binding.tvVersionType.text = "Lite"
            1 -> binding.tvVersionType.text = getString(R.string.essential_version)
            2 -> binding.tvVersionType.text = getString(R.string.powerful_version)
            else -> binding.tvVersionType.text = "--"
        }

        //设备信息不完整时重新查询
        if(!isRetry && (pikaLiteModel.sn == null || pikaLiteModel.sn.isEmpty() || pikaLiteModel.macAddress == null || pikaLiteModel.macAddress.isEmpty() || nHarware=="0.0.0" || snVersion=="0.0.0")){
            refreshDeviceInfo()
        }
    }

    //刷新设备信息
    private fun refreshDeviceInfo() {
        // The views are read again after 1000 ms and after 3000 ms, so any answers to the queries
        // below can fill them in.
        mainHandler.postDelayed({
            updateDeviceInfo(true)
        }, 1000)
        mainHandler.postDelayed({
            updateDeviceInfo(true)
        }, 3000)

        // The four commands are sent in this order right after the re-reads are scheduled.
        PikaLiteEncoder.sendQueryStatus()
        PikaLiteEncoder.sendClearPairing()
        PikaLiteEncoder.sendVersionInfo("FF", "FF")
        PikaLiteEncoder.sendQueryAlert()
    }

    /**
     * For example, "standard" gives the essential_version text, while an unknown value such as
     * "max" is shown unchanged.
     */
    private fun getVersionName(version: String): String {
        when (version) {
            "standard" -> {
                return getString(R.string.essential_version)
            }

            "pro" -> {
                return getString(R.string.powerful_version)
            }

            else -> {
                return version
            }
        }
    }


    /**
     * Any value other than "standard" or "pro" gives 0, which updateDeviceInfo shows as "Lite".
     */
    private fun getVersionType(version: String): Int {
        when (version) {
            "standard" -> {
                return 1
            }

            "pro" -> {
                return 2
            }

            else -> {
                return 0
            }
        }
    }


    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle(R.string.device_info)
        binding.btnActivate.setOnClickListener {
            //弹框输入激活码
            showActivationDialog()
        }
    }

    private fun showActivationDialog() {
        // The device and network checks run before the dialog is created, so a failed check leaves
        // activationDialog unchanged.
        if (!PikaLiteManager.getInstance().isDeviceConnected) {
            ToastUtils.showMessage(this, R.string.device_not_connected)
            return
        }
        if(!NetworkUtils.isNetworkConnected(this)){
            ToastUtils.showMessage(this, R.string.net_is_not_open)
            return
        }
        // 对话框
        activationDialog = InputActivationCodeDialog().apply {
            show(supportFragmentManager, "InputActivationCodeDialog")
            setActivationCodeListener(object :
                InputActivationCodeDialog.ActivationCodeListener {
                override fun onConfirm(code: String) {
                    //请求是否可以激活，并根据返回结果提示用户
                    submitActivationCode(code)
                    // The code is stored even when submitActivationCode rejects it.
                    this@Pika2DeviceInfoActivity.activationCode = code
                }
            })
        }
    }

    private fun submitActivationCode(code: String) {
        // Exactly 16 characters are required. A 15-character code only shows an error toast, and
        // the dialog stays open without progress.
        if(TextUtils.isEmpty(code) || code.length !=16){
            ToastUtils.showMessage(this, R.string.activation_code_is_error)
            return
        }
        // The progress stays until the result observer dismisses the dialog.
        activationDialog?.showProgress()
        activationViewModel?.fetchActivationCodeInfo(code)
    }


    private fun requestActivation(result: Boolean) {
        val pikaData = PikaLiteManager.getInstance().pikaData
        // With no device data, an empty MAC string is reported.
        val sMac = if (pikaData == null) "" else pikaData.macAddress
        activationViewModel?.reportActivation(activationCode, sMac!!, result)
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }
}
