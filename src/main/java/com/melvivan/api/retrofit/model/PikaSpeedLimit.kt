/*
 * Bundles a list of CountryLimit entries with an update timestamp and an upload flag; it is
 * Serializable, as CountryLimit is.
 */
package com.melvivan.api.retrofit.model

import java.io.Serializable

data class PikaSpeedLimit(val last_update_time: Long, val is_uploaded: Boolean, val limit_list: ArrayList<CountryLimit>) : Serializable
