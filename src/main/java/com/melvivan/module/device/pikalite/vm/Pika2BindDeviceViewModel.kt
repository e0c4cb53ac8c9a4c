/*
 * Binds, unbinds and lists PikaBoost2 devices for the logged-in user through ScooterAuthApi on the
 * V5 host, and also reports password errors. Each call builds a fresh request carrying the user's
 * net token, runs it as a Single, and adds its subscription to disposables, which onCleared
 * disposes. Results reach observers through LiveData: message, deleteResult and scooterAuthList. A
 * successful bind or unbind also edits UserProfile's cached scooterAuthList, so the local list
 * follows the server without a refetch.
 */
package com.melvivan.module.device.pikalite.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.user.UserProfile
import util.NetworkUtils
import app.util3.ToastUtils
import com.melvivan.api.retrofit.CommHttp
import com.melvivan.api.retrofit.api.ScooterAuthApi
import com.melvivan.api.retrofit.model.ScooterAuthInfo
import com.melvivan.application.ElnetroApp
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.model.PikaLiteData
import com.melvivan.rxbus.GenericSchedulersSingleTransformer
import com.elnoto.R
import io.reactivex.Single
import result.DeleteResult
import io.reactivex.disposables.CompositeDisposable

class Pika2BindDeviceViewModel : ViewModel() {
    /**
     * Holds every subscription started by this class; onCleared disposes all of them at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Carries the mac address after a successful bind, or an empty string after any failed or
     * rejected bind.
     */
    private val message = MutableLiveData<String>()
    private val scooterAuthList = MutableLiveData<List<ScooterAuthInfo>>()
    /**
     * Pairs the caller's adapter position with the success flag of a delete.
     */
    private val deleteResult = MutableLiveData<DeleteResult>()
    fun getDeleteResult(): MutableLiveData<DeleteResult> {
        return deleteResult
    }

    /**
     * Only logs the outcome; nothing is posted to LiveData, and the error branch logs without the
     * throwable.
     */
    fun reportPwdError(mac: String) {
        val api = ScooterAuthApi(CommHttp.getHttpHostV5())
        val scooterRequest = api.scooterRequest
        scooterRequest.withDeviceName("PikaBoost2")
        scooterRequest.withSn(mac)
        scooterRequest.withToken(UserProfile.getInstance().netToken)
        val single = Single.fromObservable(scooterRequest.report()).compose(GenericSchedulersSingleTransformer()).doOnSubscribe { }
        disposables.add(single.subscribe({ httpResp ->
            if (httpResp != null) {
                Log.d("reportPwdError", "isSuccessful\uff1a" + httpResp.isSuccessful)
            } else {
                Log.d("reportPwdError", "httpResp null")
            }
        }, { Log.d("reportPwdError", "error") }))
    }

    fun bindDevice(mac: String) {
        val api = ScooterAuthApi(CommHttp.getHttpHostV5())
        val scooterRequest = api.scooterRequest
        scooterRequest.withDeviceName("PikaBoost2")
        scooterRequest.withSn(mac)
        scooterRequest.withToken(UserProfile.getInstance().netToken)
        val single = Single.fromObservable(scooterRequest.bind()).compose(GenericSchedulersSingleTransformer()).doOnSubscribe { }
        disposables.add(single.subscribe({ httpResp ->
            if (httpResp != null && httpResp.isSuccessful) {
                val info = ScooterAuthInfo()
                info.device_sn = mac
                info.device_name = "PikaBoost2"
                UserProfile.getInstance().scooterAuthList.add(info)
                message.postValue(mac)
            } else if (httpResp != null && httpResp.code == 117) {
                message.postValue("")
            } else {
                message.postValue("")
            }
        }, { message.postValue("") }))
    }

    /**
     * adapterPosition is not sent to the server and is only echoed back in DeleteResult. The
     * device unbound is the one held by PikaLiteManager. Without network a toast is shown and
     * nothing is posted. When logged out, or when there is no PikaLiteData, the method returns
     * with no toast and no DeleteResult.
     */
    fun deletePassword(adapterPosition: Int) {
        if (!NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
            ToastUtils.show(ElnetroApp.appContext.getString(R.string.net_is_not_open), ElnetroApp.appContext)
            return
        }
        if (UserProfile.getInstance().isLoggedIn) {
            val pikaData: PikaLiteData = PikaLiteManager.getInstance().getPikaData() ?: return
            val api = ScooterAuthApi(CommHttp.getHttpHostV5())
            val scooterRequest = api.scooterRequest
            // Unlike bind and report, no device name is set on the unbind request.
            scooterRequest.withSn(pikaData.macAddress)
            scooterRequest.withToken(UserProfile.getInstance().netToken)
            val single = Single.fromObservable(scooterRequest.unbind()).compose(GenericSchedulersSingleTransformer()).doOnSubscribe { }
            disposables.add(single.subscribe({ httpResp ->
                if (httpResp.isSuccessful) {
                    val scooterAuthInfos = UserProfile.getInstance().scooterAuthList
                    // Removes only the first cached entry whose device_sn equals the mac, and the
                    // loop stops right after that removal.
                    for (scooterAuthInfo in scooterAuthInfos) {
                        if (scooterAuthInfo.device_sn.equals(pikaData.macAddress)) {
                            scooterAuthInfos.remove(scooterAuthInfo)
                            break
                        }
                    }
                    deleteResult.postValue(DeleteResult(adapterPosition, true))
                } else {
                    // An unsuccessful reply and a thrown error both show the same toast and post a
                    // failed DeleteResult for the same position.
                    ToastUtils.show(ElnetroApp.appContext.getString(R.string.del_fail), ElnetroApp.appContext)
                    deleteResult.postValue(DeleteResult(adapterPosition, false))
                }
            }, {
                ToastUtils.show(ElnetroApp.appContext.getString(R.string.del_fail), ElnetroApp.appContext)
                deleteResult.postValue(DeleteResult(adapterPosition, false))
            }))
        }
    }

    /**
     * Returns silently when logged out, so scooterAuthList keeps whatever value it last held.
     */
    fun getBindDeviceList() {
        val quickRidingSettings = UserProfile.getInstance()
        if (!quickRidingSettings.isLoggedIn) {
            return
        }
        val api = ScooterAuthApi(CommHttp.getHttpHostV5())
        val scooterRequest = api.scooterRequest
        scooterRequest.withToken(UserProfile.getInstance().netToken)
        // Threading is set explicitly here: the request runs on the io scheduler and results are
        // delivered on the Android main thread.
        val single = Single.fromObservable(scooterRequest.scooterAuthList).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val disposable = single.subscribe({ httpResp ->
            if (httpResp != null && httpResp.isSuccessful) {
                val result = httpResp.data
                scooterAuthList.postValue(result)
            } else {
                // An unsuccessful reply or an error posts an empty list rather than leaving the
                // previous value.
                scooterAuthList.postValue(ArrayList())
            }
        }, { scooterAuthList.postValue(ArrayList()) })
        disposables.add(disposable)
    }

    fun getScooterAuthList(): MutableLiveData<List<ScooterAuthInfo>> {
        return scooterAuthList
    }

    fun getMessage(): MutableLiveData<String> {
        return message
    }

    /**
     * Disposing stops any pending subscriber from running, so late replies no longer change
     * LiveData or UserProfile.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
