/*
 * Lets the user factory-reset the connected scooter from a full-screen dialog with a transparent
 * background. A reset button checks the connection and then chooses one of two paths. A scooter in
 * the user's scooter list also has its password record deleted through the view model, and that
 * result is handled by an observer. Any other scooter is reset on the device only. The stored
 * password is read from PikaLiteManager at startup, so it can be sent back to the device if the
 * delete fails.
 */
package com.melvivan.module.device.pika.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import app.user.UserProfile
import app.util3.ToastUtils
import com.melvivan.databinding.ActivityPikaFactoryResetBinding
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.vm.Pika2BindDeviceViewModel
import com.elnoto.R

class PikaFactoryResetActivity : BaseViewBindingActivity<ActivityPikaFactoryResetBinding>() {

    /**
     * Stays null until initView assigns it, and every use is null-safe, so calls made before then
     * do nothing.
     */
    private var viewModel: Pika2BindDeviceViewModel? = null
    /**
     * Empty when the manager has no data or no password; an empty value means changePassword is
     * skipped.
     */
    private var password: String = ""

    override fun inflateBinding(inflater: LayoutInflater): ActivityPikaFactoryResetBinding =
        ActivityPikaFactoryResetBinding.inflate(inflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is set to full size with a transparent background before super.onCreate is
        // called.
        window.let {
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        super.initData()
        loadPassword()
        // The progress indicator is dismissed by whichever observer receives data first.
        showProgress(R.string.loading)
        viewModel?.getBindDeviceList()
        observeDeleteResult()
        observeBindList()
    }

    override fun initView() {
        super.initView()
        viewModel = ViewModelProvider(this).get(Pika2BindDeviceViewModel::class.java)
        binding.resetBtn.setOnClickListener { view ->
            onResetClick(view)
        }
        binding.cancelBtn.setOnClickListener { view ->
            onCancelClick(view)
        }
    }

    private fun loadPassword() {
        val instance = PikaLiteManager.getInstance()
        val pikaData = instance.pikaData
        if(pikaData==null) return
        // The elvis return leaves password unchanged when the stored password is null.
        password = pikaData.password ?: return
    }

    private fun observeDeleteResult() {
        viewModel?.getDeleteResult()?.observe(this@PikaFactoryResetActivity) {
            dismissProgress()
            // Type 1 matches the deletePassword(1) call in onResetClick; results of any other type
            // are ignored.
            if (it.getType() == 1) {
                if (it.isSuccess()) {
                    ToastUtils.show(this@PikaFactoryResetActivity, R.string.del_success)
                    resetPassword()
                } else {
                    ToastUtils.show(this@PikaFactoryResetActivity, R.string.del_fail)
                    // restore the previous password on the device
                    if (!TextUtils.isEmpty(password)) {
                        changePassword(password)
                    }
                }
            }
        }
    }

    private fun observeBindList() {
        viewModel?.getScooterAuthList()?.observe(this@PikaFactoryResetActivity) {
            dismissProgress()
            // The fetched list replaces the profile's copy, which hasScooter later checks.
            UserProfile.getInstance().setScooterAuthList(it)
        }
    }

    private fun onResetClick(view: View) {
        val instance = PikaLiteManager.getInstance()
        if(!instance.isDeviceConnected()){
            ToastUtils.show(this,R.string.device_disconnected)
            return
        }
        val pikaData = instance.pikaData
        // A scooter in the user's list needs its password deleted as well; the delete result
        // arrives in observeDeleteResult, which finishes the screen or restores the password.
        if (pikaData != null && UserProfile.getInstance().hasScooter(pikaData.macAddress)) {
            pikaData.password = "151515151515"
            PikaLiteEncoder.sendReset()
            showProgress(getString(R.string.loading))
            viewModel?.deletePassword(1)
        } else {
            // An unlisted scooter is reset on the device only and the screen closes at once.
            resetPassword()
            ToastUtils.show(this, R.string.elnetro_success)
            finish()
        }
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    // each digit of the password is sent as a two-digit hex value
    private fun changePassword(password: String) {
        // For example, "1234" becomes "01020304". A character that is not a digit makes parseInt
        // throw.
        val hexPwd = password.chunked(1) { String.format("%02x", Integer.parseInt(it.toString())) }.joinToString("")
        PikaLiteEncoder.sendPassword(hexPwd)
    }

    /**
     * Does nothing, and does not finish, when the manager holds no data.
     */
    private fun resetPassword(){
        val instance = PikaLiteManager.getInstance()
        val pikaData = instance.pikaData
        if (pikaData != null) {
            val newPwd = "151515151515"
            pikaData.password = newPwd
            PikaLiteEncoder.sendReset()
            finish()
        }
    }
}
