/*
 * Asks for a 6-character scooter password and either checks it against the stored one or sets a
 * new one, along two paths chosen by the deviceType extra. For PIKA_BOOST, the input is checked
 * offline when the scooter is not connected, and otherwise sent as a change command. For
 * PIKA_LITE, an unverified user is checked against the stored password, while a verified user
 * changes it through the view models, binding the device first if the account lacks it.
 * passwordVerified is shared by these paths and by onDestroy, which tears down the device screen
 * and manager if the user leaves unverified.
 */
package com.melvivan.module.device.pika.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.databinding.ActivityPikaChangePasswordBinding
import com.melvivan.model.PikaBaseData
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.ui.PikaLiteActivity
import com.melvivan.module.device.pikalite.vm.Pika2BindDeviceViewModel
import com.melvivan.module.device.pikalite.vm.PikaLitePasswordViewModel

import app.user.UserProfile
import app.pref.SharedPrefs
import app.util3.ActivityStack
import app.util3.ToastUtils
import app.headset.DeviceManager

import com.elnoto.R

class PikaChangePasswordActivity : BaseViewBindingActivity<ActivityPikaChangePasswordBinding>() {

    /**
     * Defaults to PIKA_BOOST, both here and when the launching intent carries no deviceType extra.
     */
    private var deviceType: DeviceTypeEnum = DeviceTypeEnum.PIKA_BOOST

    private lateinit var pika2BindDeviceViewModel: Pika2BindDeviceViewModel
    private lateinit var changePasswordViewModel: PikaLitePasswordViewModel
    /**
     * Set from the device data at start and after a successful check. It decides whether a submit
     * checks or changes the password, and whether onDestroy tears the session down.
     */
    private var passwordVerified = false

    override fun inflateBinding(inflater: LayoutInflater)=ActivityPikaChangePasswordBinding.inflate(inflater)

    override fun initData() {
        super.initData()
        pika2BindDeviceViewModel = ViewModelProvider(this).get(Pika2BindDeviceViewModel::class.java)
        changePasswordViewModel = ViewModelProvider(this).get(PikaLitePasswordViewModel::class.java)
        // Read from the extra written by start. The observers registered below depend on this
        // value, so only the matching device's responses are watched.
        deviceType = (intent.getSerializableExtra("deviceType") ?: DeviceTypeEnum.PIKA_BOOST) as DeviceTypeEnum
        updateToolbarTitle()
        if(deviceType == DeviceTypeEnum.PIKA_LITE){
            handlePika2Observer()
            return
        }
        handlePikaObserver()

    }

    private fun updateToolbarTitle() {
        // The data source follows the device type. With no data, the title is left unchanged and
        // passwordVerified stays false.
        val pikaData: PikaBaseData? = if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            PikaManager.getInstance().scooterData
        } else {
            PikaLiteManager.getInstance().pikaData
        }
        if (pikaData == null) return
        passwordVerified = pikaData.isVerifyPassword
        if (passwordVerified) {
            setToolbarTitle(getString(R.string.change_password))
        } else {
            setToolbarTitle(getString(R.string.please_input_pwd))
        }

    }

    override fun initView() {
        super.initView()
        setToolbarTitle(getString(R.string.please_input_pwd))
        setToolbarBackIcon(R.drawable.left_back_icon)
        binding.btnSubmit.setOnClickListener(this)
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        val pwd = binding.pwdInput.getText()
        // Only the length is enforced, at exactly six characters, and digits are not checked.
        // Device types other than the two below make the click do nothing.
        if (TextUtils.isEmpty(pwd) || pwd.length != 6) {
            ToastUtils.showToast(this, R.string.please_enter_6_digit_pwd)
            return
        }
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            handlePikaInput(pwd)
            return
        }
        if(deviceType == DeviceTypeEnum.PIKA_LITE){
            verifyAndChangePassword(pwd)
            return
        }
    }

    private fun verifyAndChangePassword(password: String) {
        val pikaData = PikaLiteManager.getInstance().pikaData
        if (pikaData == null) return
        // A verified user is changing the password rather than checking it, which needs a
        // logged-in account.
        if (passwordVerified) {
            if (!UserProfile.getInstance().isLoggedIn) {
                ToastUtils.showToast("please login", this)
                return
            }
            // The result of changePassword arrives through the getPasswordError observer set in
            // handlePika2Observer.
            if (UserProfile.getInstance().hasScooter(pikaData.macAddress)) {
                changePasswordViewModel.changePassword(password)
            } else {
                // The device has to be bound to the account before the password can be changed
                pika2BindDeviceViewModel.bindDevice(pikaData.macAddress)
                // This progress is dismissed by one of the two observers in handlePika2Observer,
                // on bind failure or on the change result.
                showProgress(getString(R.string.changing_password))
            }
            return
        }
        // An unverified user's input is compared with the password held in the device data. For
        // example, typing 123456 when the data holds 123456 marks the session verified and closes
        // the screen. A mismatch is reported for that MAC address and leaves the screen open.
        if (pikaData.password == password) {
            ToastUtils.showToast(this, R.string.submit_success)
            changePasswordViewModel.savePassword(password)
            // stateLive receives true so that its observers see the passed check before this
            // screen finishes.
            PikaLiteManager.getInstance().stateLive.postValue(true)
            passwordVerified = true
            pikaData.isVerifyPassword = true
            finish()
        } else {
            ToastUtils.showToast(this, R.string.pika_password_error)
            pika2BindDeviceViewModel.reportPwdError(pikaData.macAddress)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving without a verified password undoes the connection. For PIKA_BOOST this happens
        // only when the scooter is disconnected, data is present and neither flag is set. For
        // PIKA_LITE it happens whenever this screen's flag is false.
        if (deviceType == DeviceTypeEnum.PIKA_BOOST) {
            val scooterData = PikaManager.getInstance().scooterData
            if (!PikaManager.getInstance().isConnected
                && scooterData != null
                && !scooterData.isVerifyPassword
                && !passwordVerified
            ) {
                ActivityStack.getInstance()
                    .finishActivityByName(PikaScooterActivity::class.java.name)
                PikaManager.getInstance().release()
            }
        } else if (deviceType == DeviceTypeEnum.PIKA_LITE) {
            if (!passwordVerified) {
                ActivityStack.getInstance().finishActivity(this)
                ActivityStack.getInstance()
                    .finishActivityByName(PikaLiteActivity::class.java.name)
                PikaLiteManager.getInstance().resetAll()
            }
        }

        // Runs for every device type, after any teardown above.
        DeviceManager.getInstance().sendUpdateEvent()
        // Runs for both device types, although only the PIKA_LITE path uses this view model.
        changePasswordViewModel.unregisterDecoder()
    }

    private fun handlePika2Observer() {
        pika2BindDeviceViewModel.getMessage().observe(
            this,
            Observer { s: String? ->
                if (TextUtils.isEmpty(s)) {
                    dismissProgress()
                    ToastUtils.showToast(this, R.string.change_password_error_bind_faile)
                    return@Observer
                }
                Log.d("PikaChangePasswordActivity", "绑定成功")
                // The field is read again here, so the value sent is whatever it holds when the
                // bind result arrives.
                val pwd = binding.pwdInput.getText()
                changePasswordViewModel.changePassword(pwd)

            })

        changePasswordViewModel.getPasswordError().observe(
            this,
            Observer { isSuccess: Boolean? ->
                dismissProgress()
                // Null counts as failure. On success, the new password is stored through the view
                // model and also in the in-memory device data, so later checks compare against it.
                // The screen closes either way.
                if (isSuccess == true) {
                    ToastUtils.showToast(this, R.string.modify_success)
                    val pwd = binding.pwdInput.getText()
                    changePasswordViewModel.savePassword(pwd)
                    val pikaData = PikaLiteManager.getInstance().pikaData
                    if(pikaData != null) pikaData.password = pwd
                } else {
                    ToastUtils.showToast(this, R.string.modify_fail)
                }
                finish()
            })
    }

    private fun handlePikaInput(password: String) {
        val scooterData = PikaManager.getInstance().scooterData
        // With no connection, the input is only compared with the password stored in the scooter
        // data, and nothing is sent to the device.
        if (!PikaManager.getInstance().isConnected && scooterData != null) {
            if (password == scooterData.password) {
                passwordVerified = true
                scooterData.isVerifyPassword = true
                savePassword(password)
                ToastUtils.showToast(this, R.string.submit_success)
                val intent = Intent(this, PikaScooterActivity::class.java)
                // If the scooter screen is already in the task, the screens above it are closed
                // rather than a second copy being started.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                val data = PikaManager.PikaScooterStateData().also {
                    it.state = PikaManager.PikaScooterStateData.ScooterState.RESP_RUN_CHANGE_PWD
                }
                // This is the state that handlePikaObserver reacts to.
                PikaManager.getInstance().stateLiveData.postValue(data)
                Log.e("PikaChangePassword", "start PikaScooterActivity")
            } else {
                ToastUtils.showToast(this, R.string.pika_password_error)
                // A wrong password entered offline ends the session: the scooter screen is closed
                // and the manager released.
                ActivityStack.getInstance()
                    .finishActivityByName(PikaScooterActivity::class.java.name)
                PikaManager.getInstance().release()
            }
            // Both outcomes close this screen without reaching the command path below.
            finish()
            return
        }
        // Password bytes as upper-case hex, appended to the change-password command
        val hexResult = password.toByteArray().joinToString("") { "%02X".format(it) }
        // For example, input 123456 encodes to 313233343536, which gives the command
        // AC4501313233343536.
        PikaManager.getInstance().sendCommand("AC4501$hexResult", true)
        // The password is saved and reported as a success right after sendCommand returns, with no
        // reply checked here.
        savePassword(binding.pwdInput.getText())
        ToastUtils.showToast(this, R.string.submit_success)
        val data = PikaManager.PikaScooterStateData().also {
            it.state = PikaManager.PikaScooterStateData.ScooterState.RESP_RUN_CHANGE_PWD
        }
        PikaManager.getInstance().stateLiveData.postValue(data)
        finish()
    }

    private fun handlePikaObserver(){
        // The observer is tied to this activity's lifecycle. Each RESP_RUN_CHANGE_PWD state saves
        // the field's current text again and clears any progress dialog.
        PikaManager.getInstance().stateLiveData.observe(
            this,
            Observer { data ->
                if (data.state == PikaManager.PikaScooterStateData.ScooterState.RESP_RUN_CHANGE_PWD) {
                    savePassword(binding.pwdInput.getText())
                    dismissProgress()
                }
            })
    }

    private fun savePassword(password: String) {
        // The key is fixed, so each save replaces the previously stored password on both
        // PIKA_BOOST paths.
        SharedPrefs.putString(this, "PIKA_PASSWORD_KEY", password)
    }

    companion object{
        /**
         * Passes the device type as a serializable extra, which initData reads back. CLEAR_TOP
         * reuses an existing instance of this screen in the task instead of stacking another one.
         */
        fun start(context: Context,deviceTypeEnum: DeviceTypeEnum){
            val intent = Intent(context,PikaChangePasswordActivity::class.java)
            intent.putExtra("deviceType",deviceTypeEnum)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
