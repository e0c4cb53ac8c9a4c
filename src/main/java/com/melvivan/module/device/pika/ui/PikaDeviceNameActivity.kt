/*
 * Lets the user rename a connected Pika device. The field is prefilled from the connected device,
 * and the toolbar confirm button checks the text, hex-encodes its bytes and sends it through
 * PikaManager for PIKA_BOOST or PikaLiteEncoder for other types. Sending may show a loading dialog
 * and arms a 5-second timeout on the root view. A LiveData observer, chosen by device type in
 * initData, then cancels the timeout, reports the outcome, stores the name, saves the device again
 * and closes the page.
 */
package com.melvivan.module.device.pika.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.databinding.ActivityPikaDeviceNameBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.scooter.ScManager
import com.elnoto.R
import app.util3.AndroidUtils
import app.util3.ToastUtils

class PikaDeviceNameActivity : BaseViewBindingActivity<ActivityPikaDeviceNameBinding>() {
    /**
     * Stays PIKA_BOOST only until initData reads the intent extra; it picks the length rule, the
     * send path and the observed LiveData.
     */
    private var deviceType: DeviceTypeEnum = DeviceTypeEnum.PIKA_BOOST
    private var loadingDialog: ProgressDialog? = null
    /**
     * One shared instance, so removeCallbacks in the result observer and in the cancel listener
     * removes exactly the callback that saveDeviceName posted.
     */
    private val timeoutRunnable = ModifyTimeoutRunnable()

    override fun isSetupToolbar() = true


    companion object {
        /**
         * The "deviceType" extra key must match the one read in initData, which throws if the
         * extra is missing.
         */
        fun start(context: Context, deviceType: DeviceTypeEnum) {
            val starter = Intent(context, PikaDeviceNameActivity::class.java).apply {
                putExtra("deviceType", deviceType)
            }
            context.startActivity(starter)
        }
    }

    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        //标题
        binding.titleBar.titleTv.setText(R.string.elnetro_lts21_device_name)
        //确定SAVE按钮
        binding.titleBar.rightIv.run {
            visibility = View.VISIBLE
            setImageResource(R.drawable.confirm_icon)
            setOnClickListener { iv ->
                onConfirmClick(iv)
            }
        }
        //清除输入框内容按钮
        binding.clearIv.run {
            setOnClickListener { iv ->
                onClearClick(iv)
            }
        }
        binding.nameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Shows the clear button only while the field is non-empty; this also fires for
            // setText in initData and onClearClick.
            override fun afterTextChanged(s: Editable?) {
                val name = binding.nameEt.text.toString()
                binding.clearIv.visibility = if (TextUtils.isEmpty(name)) View.GONE else View.VISIBLE
            }
        })
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityPikaDeviceNameBinding {
        return ActivityPikaDeviceNameBinding.inflate(layoutInflater)
    }

    override fun initData() {
        super.initData()
        // Must run before observeModifyResult, which branches on deviceType.
        deviceType = intent.getSerializableExtra("deviceType")!! as DeviceTypeEnum
        val name = PikaUtils.getConnectedDeviceName(deviceType)
        if (name != null) {
            binding.nameEt.setText(name)
        }
        observeModifyResult()
    }


    private fun onConfirmClick(iv: View) {
        AndroidUtils.hideKeyboard(this, binding.nameEt)
        val name = binding.nameEt.text.toString()
        saveDeviceName(name)
    }

    private fun onClearClick(iv: View) {
        binding.nameEt.setText("")
    }


    /**
     * 保存设备名称
     *
     * @param name 输入的名称
     */
    private fun saveDeviceName(name: String) {

        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(R.string.name_cannot_empty, this)
            return
        }
        //name转16进制字符串
        val hexBytes = name.toByteArray().joinToString {
            String.format("%02X", it)
        }
        var hex= ""
        hexBytes.split(",").map {
            hex+=it
        }

        hex=hex.replace(" ","")
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
                // Counts characters, not encoded bytes, so a 15-character name made of multi-byte
                // characters still passes.
                if (name.length > 15) {
                    ToastUtils.show(R.string.name_too_long_max_15, this)
                    return
                }
            // The payload is the fixed prefix "ac44" followed by the name's hex.
            PikaManager.getInstance().sendCommand("ac44" + hex, true)
        } else {
            // Each byte is two hex digits, so this caps the name at 20 bytes; 21 ASCII characters
            // give 42 digits and are rejected.
            if (hex.length / 2 > 20) {
                ToastUtils.showToast(this, R.string.content_too_long)
                dismissLoadingDialog()
                return
            }
            PikaLiteEncoder.sendDeviceName(hex) //发送指令
        }

        showLoadingDialog()
        // If no result arrives within 5000 ms, ModifyTimeoutRunnable reports failure and closes
        // the dialog.
        binding.root.postDelayed(timeoutRunnable, 5000)
    }

    /**
     * 修改名称结果，并关闭当前页
     */
    private fun observeModifyResult() {

        // The observer captures this local flag. LiveData hands a new observer its current value,
        // and skipping that first delivery means only a later change counts as the rename result.
        var firstCallFlag = true

        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            PikaManager.getInstance()
                .getConnectedLiveData()
                .observe(this) { success: Boolean ->
                    if (firstCallFlag) {
                        //第一次回调不执行，忽略第一次回调
                        firstCallFlag = false
                        return@observe
                    }
                    // Removes the pending timeout first, so it cannot report failure after this
                    // result.
                    binding.root.removeCallbacks(timeoutRunnable)
                    if (success) {
                        ToastUtils.showToast(this, R.string.modify_success)
                    } else {
                        ToastUtils.showToast(this, R.string.modify_fail)
                    }
                    // When scooterData is null the observer returns here, so the dialog stays up
                    // and the page stays open.
                    val scooterData = PikaManager.getInstance().scooterData ?: return@observe
                    scooterData.deviceName = binding.nameEt.text.toString()
                    PikaManager.getInstance().addDevice()
                    dismissLoadingDialog()
                    finish()
                }

        } else {
            PikaLiteManager.getInstance()
                .deviceNameResultLive
                .observe(this) { success: Boolean ->
                    if (firstCallFlag) {
                        //第一次回调不执行，忽略第一次回调
                        firstCallFlag = false
                        return@observe
                    }
                    binding.root.removeCallbacks(timeoutRunnable)
                    if (success) {
                        ToastUtils.showToast(this, R.string.modify_success)
                    } else {
                        ToastUtils.showToast(this, R.string.modify_fail)
                    }
                    // As in the boost branch, a null pikaData stops here before the name is stored
                    // or the page closes.
                    val scooterData = PikaLiteManager.getInstance().pikaData ?: return@observe
                    scooterData.deviceName = binding.nameEt.text.toString()
                    PikaLiteManager.getInstance().registerDevice()
                    dismissLoadingDialog()
                    finish()
                }
        }


    }

    /***********************************Loading dialog**************************************/
    //show dialog
    private fun showLoadingDialog() {
        // The dialog is created only when ScManager reports no connection; otherwise loadingDialog
        // stays null and dismissLoadingDialog does nothing.
        if (!ScManager.getInstance().isConnected) {
            loadingDialog = ProgressDialog(this).apply {
                setProgressStyle(ProgressDialog.STYLE_SPINNER)
                setMessage(getString(R.string.loading))
                setCanceledOnTouchOutside(false)
                // Back press cancels it, and onLoadingCancel then drops the timeout and closes the
                // page.
                setCancelable(true)
                setOnCancelListener { dialog ->
                    onLoadingCancel(dialog)
                }
                show()
            }
        }
    }

    private fun onLoadingCancel(dialog: DialogInterface) {
        binding.root.removeCallbacks(timeoutRunnable)
        finish()
    }

    //dismiss dialog
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    inner class ModifyTimeoutRunnable : Runnable {
        /**
         * View.postDelayed runs this on the main thread; it does not finish the activity, so the
         * user can try again.
         */
        override fun run() {
            ToastUtils.showToast(this@PikaDeviceNameActivity, R.string.modify_fail)
            dismissLoadingDialog()
        }
    }
}
