/*
 * Declares a form-encoded POST that sends a device id and returns DeviceGuideData in HttpResp;
 * CommRetrofitClient.getSmartDeviceApi supplies the proxy.
 */
package com.melvivan.api.retrofit.newapi.services

import com.melvivan.model.DeviceGuideData
import com.melvivan.model.HttpResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SmartDeviceServiceApi {
    @FormUrlEncoded
    @POST("SmartDevice/get_device_guide")
    fun getDeviceGuide(@Field("device_id") deviceId: String): Call<HttpResp<DeviceGuideData>>
}
