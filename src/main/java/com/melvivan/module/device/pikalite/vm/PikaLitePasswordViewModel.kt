/*
 * Decides whether the connected PikaLite device's password is accepted, using the password the
 * device reports, a copy saved in shared preferences and, for logged-in users, the server's record
 * of which account the device is bound to. A PikaLiteDecoder subclass registered at construction
 * receives device replies. A decoded password triggers checkDevicePassword, which accepts a fixed
 * value, asks the device for its password, or queries the server. The server reply goes to
 * handleDeviceAccount, and failures fall back to checkPassword. Outcomes go to the shared
 * PikaLiteData flags or to LiveData for the UI.
 */
package com.melvivan.module.device.pikalite.vm

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvivan.api.retrofit.CommHttp
import com.melvivan.api.retrofit.api.ScooterAuthApi
import com.melvivan.api.retrofit.model.DeviceAccountInfo
import com.melvivan.application.ElnetroApp
import com.melvivan.model.HttpResp
import com.melvivan.module.device.pikalite.PikaLiteDecoder
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.model.PikaLiteData
import com.melvivan.rxbus.GenericSchedulersSingleTransformer
import alarm.AlarmDevice
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.pref.SharedPrefs
import app.user.UserProfile

class PikaLitePasswordViewModel : ViewModel() {
    /**
     * Receives true from notifyVerified, including when checkPassword has just disconnected a
     * logged-out user's device.
     */
    private val verified: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * Posted by checkPassword only for a logged-in user whose saved password does not match the
     * device's.
     */
    private val macAddressLive: MutableLiveData<String?> = MutableLiveData<String?>()
    private val passwordError: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    private val lastPassword: MutableLiveData<String?> = MutableLiveData<String?>()
    private val disposables = CompositeDisposable()
    private var decoder: PikaLiteDecoder? = null

    init {
        // The decoder is created and registered here and unregistered in onCleared, so
        // unregisterDecoder can rely on it being set.
        decoder = DecoderCallback()
        AlarmDevice.getInstance(ElnetroApp.sContext).registerListener(decoder!!)
    }

    /**
     * Reads the value savePassword writes, under the same preference key.
     */
    private val savedPassword: String
        get() = SharedPrefs.getValueFromSP(ElnetroApp.sContext, "PIKA2_DEVICE_PASSWORD", "")

    private val isSavedPasswordValid: Boolean
        get() = isPasswordMatching(this.savedPassword)

    /**
     * Fallback used when the server gives no usable answer or reports a bound account. A saved
     * password equal to the device's sets isVerifyPassword. Otherwise a logged-in user gets the
     * MAC posted and a logged-out user is disconnected. Does nothing while no device data exists.
     */
    private fun checkPassword() {
        val data = PikaLiteManager.getInstance().getPikaData()
        if (data == null) {
            return
        }
        //先匹配手机存储密码
        if (this.isSavedPasswordValid) {
            data.isVerifyPassword = true
            return
        } else if (UserProfile.getInstance().isLoggedIn) {
            this.postMacAddress(data.macAddress)
        } else {
            PikaLiteManager.getInstance().disconnectDevice()
            //验证错误
            this.notifyVerified()
        }
    }

    /**
     * Sends the MAC as the serial number to ask which account the device is bound to. Success goes
     * to handleDeviceAccount, while an unsuccessful response, a null response or an error all fall
     * back to checkPassword. The subscription is kept in disposables so onCleared cancels it.
     */
    private fun fetchDeviceBindAccount(macAddress: String) {
        val req = ScooterAuthApi(CommHttp.getHttpHostV5()).getScooterRequest()
        req.withSn(macAddress)

        disposables.add(Single.fromObservable(req.accountByDeviceSn).compose(GenericSchedulersSingleTransformer())
            .doOnSubscribe { disposable: Disposable? -> }
            .subscribe({ resp: HttpResp<DeviceAccountInfo?>? ->
                if (resp != null) {
                    if (resp.isSuccessful()) {
                        this@PikaLitePasswordViewModel.handleDeviceAccount(resp.getData())
                    } else {
                        this@PikaLitePasswordViewModel.checkPassword()
                    }
                } else {
                    this@PikaLitePasswordViewModel.checkPassword()
                }
            }, { error: Throwable? ->
                this@PikaLitePasswordViewModel.checkPassword()
            }))
    }

    private fun handleDeviceAccount(data: DeviceAccountInfo?) {
        // A missing result or an empty device_sn means no account is bound. The device is then
        // sent a fixed password, and the local data is marked verified with the fixed value that
        // checkDevicePassword accepts directly.
        if (data == null || (data.device_sn.isEmpty())) {
            PikaLiteEncoder.sendPassword("0F0F0F0F0F0F")
            val pikaData = PikaLiteManager.getInstance().getPikaData()
            if (pikaData != null) {
                pikaData.isVerifyPassword = true
                pikaData.password = "151515151515"
            }
        } else {
            // A bound device still needs the locally saved password to match.
            this.checkPassword()
        }
    }

    private fun postMacAddress(address: String) {
        macAddressLive.postValue(address)
    }

    fun getVerified(): MutableLiveData<Boolean?> {
        return verified
    }

    fun getMacAddressLive(): MutableLiveData<String?> {
        return macAddressLive
    }

    fun getPasswordError(): MutableLiveData<Boolean?> {
        return passwordError
    }

    fun getLastPassword(): MutableLiveData<String?> {
        return lastPassword
    }

    fun savePassword(pwd: String) {
        SharedPrefs.putString(ElnetroApp.sContext, "PIKA2_DEVICE_PASSWORD", pwd)
    }

    /**
     * Each character must be a decimal digit and becomes its value as two hex digits, so "123456"
     * is sent as "010203040506". A non-digit makes toInt throw NumberFormatException before
     * anything is sent.
     */
    fun changePassword(password: String) {
        var password = password
        val numberString = StringBuilder()
        val lines: Array<String> =
            password.chunked(1) { s -> String.format("%02x", s.toString().toInt()) }
                .toTypedArray()
        for (str in lines) {
            numberString.append(str)
        }
        password = numberString.toString()
        PikaLiteEncoder.sendPassword(password)
    }

    fun isPasswordMatching(password: String): Boolean {
        val data = PikaLiteManager.getInstance().getPikaData()
        return if (data != null) (data.password == password) else false
    }

    /**
     * Runs after every decoded password and does nothing once the device is verified. The fixed
     * value is accepted at once. An empty password means none is set yet, so the device is
     * queried. Any other password is checked against the server's binding.
     */
    fun checkDevicePassword() {
        val data = PikaLiteManager.getInstance().getPikaData()
        if (data != null && !data.isVerifyPassword) {
            if (data.password == "151515151515") {
                data.isVerifyPassword = true
            } else {
                if (TextUtils.isEmpty(data.password)) {
                    PikaLiteEncoder.sendQueryPassword()
                    //尚未设置密码
                } else {
                    fetchDeviceBindAccount(data.macAddress)
                }
            }
        }
    }

    fun unregisterDecoder() {
        AlarmDevice.getInstance(ElnetroApp.sContext).unregisterListener(decoder!!)
    }

    fun notifyVerified() {
        verified.postValue(true)
    }

    /**
     * Cancels any pending server request and removes the decoder from AlarmDevice, so no callback
     * reaches this ViewModel after it is cleared.
     */
    override fun onCleared() {
        disposables.clear()
        unregisterDecoder()
        super.onCleared()
    }

    /**
     * Only auth results and decoded passwords are handled here; every other callback does nothing.
     */
    inner class DecoderCallback : PikaLiteDecoder() {
        override fun onVersionDecoded(versionType: String, boardType: String, version: String) {}
        override fun onAutoLightChanged(on: Boolean) {}
        override fun onAutoPowerOffChanged(on: Boolean) {}
        override fun onAutoPowerOnChanged(enabled: Boolean) {}
        override fun onLossAlertChanged(isOn: Boolean) {}
        override fun onBatteryLevel(level: Int) {}
        override fun onDeviceNameResult(success: Boolean) {}
        override fun onPairInfo(type: Int, value: Int) {}
        override fun onAuthResult(result: Boolean) {
            this@PikaLitePasswordViewModel.getPasswordError().postValue(result)
        }

        override fun onPasswordDecoded(password: String) {
            // The device check runs before the reported password is published to observers.
            this@PikaLitePasswordViewModel.checkDevicePassword()
            this@PikaLitePasswordViewModel.getLastPassword().postValue(password)
        }

        override fun onDataUpdated(newData: PikaLiteData?, isFromPump: Boolean) {}
        override fun onConfigDecoded(
            ridingNoBraking: Byte,
            cruisingNoBraking: Byte,
            smartNavigation: Int,
            autoBrake: Short,
            lampMode: Short,
            carBell: Short,
            wheelCircumference: Byte,
            volume: Byte,
            mileageUnit: Byte,
            speedUnit: Byte,
            sidelight: Int,
            standbyBrightness: Int,
            highBeam: Int,
            lowBeam: Int
        ) {
        }
    }
}
