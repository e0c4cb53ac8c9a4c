/*
 * Serves as the callback for reportActivation. On a transport failure it shows a toast with the
 * throwable's message, while any HTTP response is ignored, whether it succeeded or not.
 */
package com.melvivan.module.device.pikalite.vm

import app.util3.ToastUtils
import com.melvivan.application.ElnetroApp
import com.melvivan.model.HttpResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReportActivationCallback : Callback<HttpResp<Any>> {
    override fun onFailure(call: Call<HttpResp<Any>>, t: Throwable) {
        ToastUtils.show("reportActivationCodeActivated failed:" + t.message, ElnetroApp.appContext)
    }

    override fun onResponse(call: Call<HttpResp<Any>>, response: Response<HttpResp<Any>>) {

    }
}
