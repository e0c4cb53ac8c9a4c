/*
 * Stores and reads collected profile, device and location values in a local database, using one IO
 * coroutine scope shared by every call. Each setter pairs its value and the user id with fixed
 * numbers in a CollectedEntity and launches an insert, so the call returns before the write
 * finishes. Reads run their query on IO and pass the list to the callback on the main dispatcher.
 * Deletes are launched and not awaited too, so on a multi-threaded IO dispatcher they have no set
 * order against inserts still pending.
 */
package com.melvivan.module.userInfoCollect

import com.melvivan.application.ElnetroApp
import com.melvivan.db.CollectUserInfoDatabase
import entity.CollectedEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectUserInfoDataHandler {
    companion object {
        /**
         * Built once, on first use of the companion, from ElnetroApp.sAppContext, so that context
         * must be set before any method here is called.
         */
        private val database = CollectUserInfoDatabase.getInstance(ElnetroApp.sAppContext)

        /**
         * No code here cancels this scope, so launched work continues after the caller is gone.
         */
        private val scope = CoroutineScope(Dispatchers.IO)


        private fun insertOrUpdateEntity(data: CollectedEntity) {
            scope.launch {
                database.collectUserInfoDao().insert(data)
            }
        }

        fun deleteUserInfo(userId: Long) {
            scope.launch {
                database.collectUserInfoDao().deleteByUserId(userId)
            }
        }

        /**
         * The query sees only rows already written, so inserts launched just before may be missing
         * from the list.
         */
        fun getAllData(callback: (List<CollectedEntity>) -> Unit) {
            scope.launch {
                val result = database.collectUserInfoDao().getAll()
                withContext(Dispatchers.Main) {
                    callback(result)
                }
            }
        }

        fun getAllDataByUserId(userId: Long, callback: (List<CollectedEntity>) -> Unit) {
            scope.launch {
                val result = database.collectUserInfoDao().getByUserId(userId)
                withContext(Dispatchers.Main) {
                    callback(result)
                }
            }
        }

        fun setUserId(userId: Long) {
            // The id is also stored as its own decimal text, e.g. 42 becomes "42".
            insertOrUpdateEntity(CollectedEntity(0, 0, userId.toString(), userId))
        }

        fun setAvatar(userId: Long, avatar: String) {
            insertOrUpdateEntity(CollectedEntity(1, 0, avatar, userId))
        }

        fun setName(userId: Long, name: String) {
            insertOrUpdateEntity(CollectedEntity(2, 0, name, userId))
        }

        fun setPhone(userId: Long, phone: String) {
            insertOrUpdateEntity(CollectedEntity(3, 0, phone, userId))
        }

        fun setEmail(userId: Long, email: String) {
            insertOrUpdateEntity(CollectedEntity(4, 0, email, userId))
        }

        fun setGender(userId: Long, gender: String) {
            insertOrUpdateEntity(CollectedEntity(7, 0, gender, userId))
        }

        /**
         * A null or empty birthday writes no row, which leaves any earlier birthday row untouched.
         */
        fun setBirthday(userId: Long, birthday: String?) {
            if (birthday != null && birthday.isNotEmpty()){
                insertOrUpdateEntity(CollectedEntity(6, 0, birthday, userId))
            }
        }

        fun setHeight(userId: Long, height: String) {
            insertOrUpdateEntity(CollectedEntity(8, 0, height, userId))
        }

        fun setWeight(userId: Long, weight: String) {
            insertOrUpdateEntity(CollectedEntity(9, 0, weight, userId))
        }

        /**
         * Device values pass 1 as the second number, location passes 3 and profile values pass 0.
         */
        fun setMacAddress(userId: Long, macAddress: String) {
            insertOrUpdateEntity(CollectedEntity(10, 1, macAddress, userId))
        }

        fun setDeviceSn(userId: Long, deviceSn: String) {
            insertOrUpdateEntity(CollectedEntity(11, 1, deviceSn, userId))
        }

        fun setLocationPosition(userId: Long, locationPosition: String) {
            insertOrUpdateEntity(CollectedEntity(13, 3, locationPosition, userId))
        }
    }
}
