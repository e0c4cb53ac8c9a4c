/*
 * Carries an activation code's version, status, device id and expiration date, all as plain
 * strings.
 */
package com.melvivan.api.retrofit.model

data class ActivationCodeInfo(val activation_code: String, val version: String, val status: String, val device_id: String, val expiration_date: String)
