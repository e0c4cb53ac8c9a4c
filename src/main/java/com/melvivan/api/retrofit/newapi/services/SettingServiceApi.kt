/*
 * Declares one POST with no body fields that returns the AI customer-service settings wrapped in
 * HttpResp.
 */
package com.melvivan.api.retrofit.newapi.services

import com.melvivan.api.retrofit.model.AiCSSetting
import com.melvivan.model.HttpResp
import retrofit2.Call
import retrofit2.http.POST

interface SettingServiceApi {
    @POST("Other/ai_cs_setting")
    fun aiCustomServiceSetting(): Call<HttpResp<AiCSSetting>>
}
