/*
 * Wraps one setting, the string field ai_cs_sw, with no parsing or defaults.
 */
package com.melvivan.api.retrofit.model

data class AiCSSetting(val ai_cs_sw: String)
