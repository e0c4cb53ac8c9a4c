/*
 * Holds the current user id, writes that user's profile through CollectUserInfoDataHandler, and
 * tags later MAC address, device serial and location updates with the same id. collectUserInfo
 * must run first: updates made before it, or after clearUserInfo, are stored under id 0.
 */
package com.melvivan.module.userInfoCollect

import app.user.UserProfile

object UserInfoCollector {
    /** This object, under the name Java callers use. */
    @JvmField
    val instance = this

    private var userId: Long = 0

    fun updateMacAddress(macAddress: String) {
        CollectUserInfoDataHandler.setMacAddress(userId, macAddress)
    }

    fun updateDeviceSn(macAddress: String) {
        CollectUserInfoDataHandler.setDeviceSn(userId, macAddress)
    }

    fun updateLocationPosition(position: String) {
        CollectUserInfoDataHandler.setLocationPosition(userId, position)
    }

    fun collectUserInfo(userId: Long) {
        UserInfoCollector.userId = userId
        val userProfile = UserProfile.getInstance()
        val userInfo = userProfile.userInfo
        CollectUserInfoDataHandler.setUserId(userId)
        CollectUserInfoDataHandler.setAvatar(userId, userInfo.avatar)
        CollectUserInfoDataHandler.setName(userId, userInfo.nickName)
        val account = userInfo.account
        if (account.contains("@")) {
            CollectUserInfoDataHandler.setEmail(userId, account)
        } else {
            CollectUserInfoDataHandler.setPhone(userId, account)
        }
        CollectUserInfoDataHandler.setGender(userId, "${userInfo.gender}")
        CollectUserInfoDataHandler.setBirthday(userId, userInfo.birthday)
        CollectUserInfoDataHandler.setHeight(userId, "${userInfo.height}")
        CollectUserInfoDataHandler.setWeight(userId, "${userInfo.weight}")
    }

    fun clearUserInfo() {
        // The delete captures the old id before the reset below, even though it runs later.
        CollectUserInfoDataHandler.deleteUserInfo(userId)
        userId = 0
    }
}
