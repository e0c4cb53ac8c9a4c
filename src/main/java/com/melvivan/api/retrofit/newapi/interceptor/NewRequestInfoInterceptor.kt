/*
 * Rebuilds every outgoing request body as a form that starts with the device, version, lang and
 * token fields. When the request is a POST with a FormBody, its original fields are appended after
 * these. Device, version and lang are read once per interceptor instance, while the token is read
 * on every request.
 */
package com.melvivan.api.retrofit.newapi.interceptor

import app.config.ServerConfig
import app.user.UserProfile
import app.util3.AppUtils
import app.util3.DeviceUtils
import com.melvivan.application.ElnetroApp
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class NewRequestInfoInterceptor : Interceptor {
    private var device = ServerConfig.defaultEnv.toString()
    private var version = ""
    private var lang = ""

    init {
        lang = DeviceUtils.getLanguageType(ElnetroApp.context)
        version = AppUtils.getAppVersion(ElnetroApp.context)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val oldBody = request.body
        val formBuilder = FormBody.Builder()
            .add("device", device)
            .add("version", version)
            .add("lang", lang)
            .add("token", UserProfile.getInstance().netToken)
        // Fields are copied only for a POST whose body is a FormBody. For any other body the new
        // form holds just the four common fields.
        if (request.method == "POST" && oldBody is FormBody) {
            for (num in 0 until oldBody.size) {
                formBuilder.add(oldBody.name(num), oldBody.value(num))
            }
        }
        val newBody = formBuilder.build()
        // The method stays the same and the merged form replaces the old body.
        request = request.newBuilder().method(request.method, newBody).build()
        return chain.proceed(request)
    }
}
