/*
 * Loads the setup guide for "PikaBoost2" from the smart device API and posts its data to
 * deviceGuide. Only a successful HTTP response with a non-null body posts anything. Transport
 * failures and unsuccessful statuses post nothing, so observers keep their previous value.
 */
package com.melvivan.module.device.pikalite.vm

import androidx.lifecycle.MutableLiveData
import com.melvivan.api.retrofit.newapi.CommRetrofitClient
import com.melvivan.model.DeviceGuideData
import com.melvivan.model.HttpResp
import com.melvivan.module.base.BaseViewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Pika2GuideViewModel : BaseViewModel() {
    val deviceGuide = MutableLiveData<DeviceGuideData>()

    fun loadDeviceGuide() {
        CommRetrofitClient.getSmartDeviceApi().getDeviceGuide("PikaBoost2").enqueue(object : Callback<HttpResp<DeviceGuideData>> {
            override fun onFailure(call: Call<HttpResp<DeviceGuideData>>, t: Throwable) {

            }

            override fun onResponse(call: Call<HttpResp<DeviceGuideData>>, response: Response<HttpResp<DeviceGuideData>>) {
                if (response.isSuccessful) {
                    val resp = response.body()
                    // it.data can itself be null and is posted as is.
                    resp?.let { deviceGuide.postValue(it.data) }
                }
            }
        })
    }
}
