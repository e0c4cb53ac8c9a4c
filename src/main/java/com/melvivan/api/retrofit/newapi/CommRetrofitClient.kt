/*
 * Caches Retrofit service proxies in a map keyed by interface name plus the current base URL, so
 * each getter hands back the same proxy while ServerConfig keeps returning the same V5 base. Every
 * getter first calls getKey, which also refreshes BASE_URL. A proxy built on a miss therefore uses
 * the same URL its key was built from.
 */
package com.melvivan.api.retrofit.newapi

import app.config.ServerConfig
import com.melvivan.api.retrofit.newapi.services.PikaServiceApi
import com.melvivan.api.retrofit.newapi.services.SettingServiceApi
import com.melvivan.api.retrofit.newapi.services.SmartDeviceServiceApi

class CommRetrofitClient {
    companion object {
        private var BASE_URL = ServerConfig.getV5Base()
        /**
         * Each getter stores create(cls) under a key that starts with cls.name, so its unchecked
         * cast back to that interface matches what was stored.
         */
        private val apiMap = HashMap<String, Any>()

        private fun getKey(className: String): String {
            // The base is re-read on every lookup, so after a server switch the same interface
            // name gives a new key, a cache miss and a proxy for the new base.
            setBaseUrl(ServerConfig.getV5Base())
            return className + BASE_URL
        }

        private fun setBaseUrl(url: String) {
            BASE_URL = url
        }

        fun getSettingApi(): SettingServiceApi {
            val cls = SettingServiceApi::class.java
            val key = getKey(cls.name)
            return if (apiMap.containsKey(key)) {
                apiMap[key] as SettingServiceApi
            } else {
                val api = RetrofitImpl.createRetrofit(BASE_URL).create(cls)
                apiMap[key] = api
                api
            }
        }

        fun getSmartDeviceApi(): SmartDeviceServiceApi {
            val cls = SmartDeviceServiceApi::class.java
            val key = getKey(cls.name)
            return if (apiMap.containsKey(key)) {
                apiMap[key] as SmartDeviceServiceApi
            } else {
                val api = RetrofitImpl.createRetrofit(BASE_URL).create(cls)
                apiMap[key] = api
                api
            }
        }

        fun getPikaApi(): PikaServiceApi {
            val cls = PikaServiceApi::class.java
            val key = getKey(cls.name)
            return if (apiMap.containsKey(key)) {
                apiMap[key] as PikaServiceApi
            } else {
                val api = RetrofitImpl.createRetrofit( BASE_URL).create(cls)
                apiMap[key] = api
                api
            }
        }
    }
}
