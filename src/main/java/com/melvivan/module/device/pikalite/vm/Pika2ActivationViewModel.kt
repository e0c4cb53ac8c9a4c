/*
 * Looks up activation code details through the Pika API and reports whether an activation
 * succeeded. fetchActivationCodeInfo posts its outcome to activationResult, which observers read
 * through getActivationResult. reportActivation sends the code, mac and a 1/0 flag under the
 * device name "PikaBoost2". Its outcome is handled only by ReportActivationCallback, so nothing is
 * posted here.
 */
package com.melvivan.module.device.pikalite.vm

import androidx.lifecycle.MutableLiveData
import com.melvivan.api.retrofit.model.ActivationCodeInfo
import com.melvivan.api.retrofit.newapi.CommRetrofitClient
import com.melvivan.model.HttpResp
import com.melvivan.module.base.BaseViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Pika2ActivationViewModel : BaseViewModel() {
    private val activationResult = MutableLiveData<HttpResp<ActivationCodeInfo>>()

    fun fetchActivationCodeInfo(activationCode: String) {
        CommRetrofitClient.getPikaApi().getActivationCodeInfo(activationCode).enqueue(object : Callback<HttpResp<ActivationCodeInfo>> {
            override fun onFailure(call: Call<HttpResp<ActivationCodeInfo>>, t: Throwable) {
                val resp = HttpResp<ActivationCodeInfo>()
                // Code -1 is set here for transport failures, where no server reply reached the
                // client.
                resp.code = -1
                resp.msg = t.message
                activationResult.postValue(resp)
            }

            override fun onResponse(call: Call<HttpResp<ActivationCodeInfo>>, response: Response<HttpResp<ActivationCodeInfo>>) {
                // Retrofit's body() is null for a non-successful HTTP status, so observers can
                // receive null here.
                activationResult.postValue(response.body())
            }
        })
    }

    fun getActivationResult(): MutableLiveData<HttpResp<ActivationCodeInfo>> {
        return activationResult
    }

    fun reportActivation(activationCode: String, mac: String, activated: Boolean) {
        // The boolean is sent as 1 when true and 0 when false.
        CommRetrofitClient.getPikaApi().reportActivationCodeActivated("PikaBoost2", activationCode, mac, if (activated) 1 else 0).enqueue(ReportActivationCallback())
    }
}
