package com.melvivan.api.retrofit.model

import app.util3.DeviceUtils
import com.melvivan.application.ElnetroApp
import java.io.Serializable

data class CountryLimit(var cn: String,
                        var en: String,
                        val code: String,
                        val speed: String,
                        val cruise: String) : Serializable {
    /** Chinese name when the app runs in Chinese, English name otherwise. */
    val name: String
        get() = if (DeviceUtils.isChinese(ElnetroApp.context)) cn else en


    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it; it starts false.
     */
    var isIndex: Boolean = false
}
