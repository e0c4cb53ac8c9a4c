/*
 * Lets the user edit the scooter's name and sends it to the scooter as a hex command. The field is
 * prefilled from PikaManager's cached scooter data, and the confirm icon in the title bar checks
 * and encodes the text. A loading dialog stays up until PikaManager's rename LiveData reports
 * success or failure, which shows a toast and closes the dialog.
 */
package com.melvivan.module.device.pika

import android.app.ProgressDialog
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import com.melvivan.databinding.ActivityPikaDeviceNameBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.scooter.ScManager
import com.elnoto.R
import app.util3.ToastUtils

class PikaDeviceNameActivity: BaseViewBindingActivity<ActivityPikaDeviceNameBinding?>() {

    private var loadingDialog: ProgressDialog? = null

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaDeviceNameBinding {
       return ActivityPikaDeviceNameBinding.inflate(inflater)
    }

    override fun initData() {
        super.initData()
        val status = PikaManager.getInstance().getScooterData()
        status?.let {
            val deviceName = it.deviceName
            binding?.etName?.setText(deviceName)
        }
        val liveData = PikaManager.getInstance().getRenameResultLiveData()
        // The emitted Boolean picks the toast, and the dialog is dismissed in both cases.
        liveData.observe(this, Observer {
            if(it){
                ToastUtils.showToast(this@PikaDeviceNameActivity,R.string.modify_success)
            } else {
                ToastUtils.showToast(this@PikaDeviceNameActivity,R.string.modify_fail)
            }
            dismissLoadingDialog()
        })
    }

    override fun initView() {
        super.initView()
        binding?.titleBar?.titleTv?.setText(R.string.device_name)
        binding?.titleBar?.rightIv?.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.confirm_icon)
            setOnClickListener {
                val deviceName = binding?.etName?.text.toString()
                saveDeviceName(deviceName)
            }
        }
        binding?.etName?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while the field holds text.
                val input = binding?.etName?.text.toString().isEmpty()
                binding?.clearBtn?.visibility = if(input) View.GONE else View.VISIBLE
            }

        })
    }

    private fun saveDeviceName(deviceName: String?){
        if(TextUtils.isEmpty(deviceName)){
            ToastUtils.toast(R.string.name_cannot_empty,this)
            return
        }
        // The limit counts UTF-16 characters, not encoded bytes. A 15-character name with accented
        // letters therefore yields more than 15 bytes below.
        val len = deviceName?.length?:0
        if(len > 15){
            ToastUtils.toast(R.string.name_too_long_max_15,this)
            return
        }
        showLoadingDialog()
        // Name is sent as UTF-8 bytes, each as two hex digits
        val nameBytes = deviceName?.toByteArray(charset = Charsets.UTF_8)
        // Masking with 0xFF maps negative bytes to 0..255 before formatting. For example, "Ab"
        // gives 41 62 and the command ac444162, and "é" (bytes -61, -87) gives c3a9.
        val hexData = nameBytes?.joinToString("") { byte ->
            val unsigned = byte.toInt() and 0xFF
            unsigned.toString(16).padStart(2, '0')
        }
        PikaManager.getInstance().sendCommand("ac44"+hexData,true)
    }

    private fun showLoadingDialog(){
        // When ScManager asks to skip it, no dialog is created and loadingDialog stays null, so
        // the later dismiss does nothing.
        if(ScManager.getInstance().shouldSkipLoadingDialog()){
            return
        }
        loadingDialog = ProgressDialog(this)
        loadingDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        loadingDialog?.setMessage(getString(R.string.loading))
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(true)
        // Cancelling the spinner closes the screen instead of leaving it waiting. The observer is
        // bound to this activity's lifecycle, so a late result is not delivered here.
        loadingDialog?.setOnCancelListener {
            finish()
        }
        loadingDialog?.show()
    }

    /**
     * The reference is cleared after dismissing, so a repeated result does not dismiss the same
     * dialog twice.
     */
    private fun dismissLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
}
