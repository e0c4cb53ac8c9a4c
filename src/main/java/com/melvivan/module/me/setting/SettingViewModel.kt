/*
 * Fetches one remote setting and publishes it to observers. fetchAiCustomServiceSetting sends an
 * asynchronous request, and aiCsSwitch is updated only when the HTTP call succeeds, the body is
 * present and its code is 0. Failures, missing bodies and non-zero codes leave the last value
 * unchanged.
 */
package com.melvivan.module.me.setting

import androidx.lifecycle.MutableLiveData

import com.melvivan.api.retrofit.model.AiCSSetting
import com.melvivan.api.retrofit.newapi.CommRetrofitClient
import com.melvivan.model.HttpResp
import com.melvivan.module.base.BaseViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SettingViewModel:BaseViewModel() {

    /**
     * Holds ai_cs_sw from the latest accepted response and has no value until one arrives.
     */
    val aiCsSwitch = MutableLiveData<String>()
    fun fetchAiCustomServiceSetting() {
        CommRetrofitClient.getSettingApi()
            .aiCustomServiceSetting()
            .enqueue(object : Callback<HttpResp<AiCSSetting>> {
                override fun onFailure(call: Call<HttpResp<AiCSSetting>>, t: Throwable) {
                }

                override fun onResponse(
                    call: Call<HttpResp<AiCSSetting>>,
                    response: Response<HttpResp<AiCSSetting>>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        body?.let {
                            if (it.code == 0) {
                                // postValue works from any thread, and observers receive the value
                                // on the main thread.
                                aiCsSwitch.postValue(it.data.ai_cs_sw)
                            }
                        }
                    }
                }

            })
    }
}
