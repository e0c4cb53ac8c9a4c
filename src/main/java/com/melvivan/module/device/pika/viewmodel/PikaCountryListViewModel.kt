/*
 * Fetches a country's speed-limit data over Retrofit, publishes it through speedLimitData and
 * keeps a serialized copy in private app storage. A successful response is posted to observers
 * first, then handed to an IO coroutine that writes it only when it is newer than the copy on
 * disk. loadSpeedLimitFromDisk reads that stored copy back through PikaUtils.
 */
package com.melvivan.module.device.pika.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.melvivan.api.retrofit.model.PikaSpeedLimit
import com.melvivan.api.retrofit.newapi.CommRetrofitClient
import com.melvivan.application.ElnetroApp
import com.melvivan.model.HttpResp
import com.melvivan.module.base.BaseViewModel
import com.melvivan.module.device.pika.utils.PikaUtils
import java.io.FileOutputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PikaCountryListViewModel : BaseViewModel() {
    val speedLimitData = MutableLiveData<PikaSpeedLimit>()

    fun getCountryList(countryCode : Int) {
        CommRetrofitClient.getPikaApi().getCountrySpeedList(countryCode).enqueue(object :Callback<HttpResp<PikaSpeedLimit>>{
            override fun onFailure(call: Call<HttpResp<PikaSpeedLimit>>, t: Throwable) {

            }

            override fun onResponse(
                call: Call<HttpResp<PikaSpeedLimit>>,
                response: Response<HttpResp<PikaSpeedLimit>>
            ) {
                // Only an HTTP success with a non-null body goes further. resp.data may still be
                // null, in which case null is posted to observers and saving stops at its first
                // check.
                if(response.isSuccessful) {
                    val resp = response.body()
                    resp?.run {
                        speedLimitData.postValue(resp.data)
                        // The write runs in its own scope, not one tied to this ViewModel, so
                        // clearing the ViewModel does not cancel it.
                        CoroutineScope(Dispatchers.IO).launch {
                            saveJsonToDisk(resp.data)
                        }
                    }
                }
            }
        })
    }

    private suspend fun saveJsonToDisk(c : PikaSpeedLimit?) {
        // Null data, a null list or an empty list is never written, so an empty reply cannot
        // replace stored limits.
        if(c == null) {
            return
        }
        if(c.limit_list==null) {
            return
        }
        if(c.limit_list.size == 0 ) {
            return
        }

        withContext(Dispatchers.IO) {
            //先对比一下，时间大于也拿来判断
            val diskData = loadSpeedLimitFromDisk()
            // Equal timestamps also skip the write: disk 100 with new 100 keeps the disk copy,
            // while new 101 overwrites it.
            if ((null != diskData) && (diskData.last_update_time >= c.last_update_time)) {
                //本地的更新时间比要保存的更新时间要大, 不保存
                return@withContext
            }
            try {
                // MODE_PRIVATE replaces the file's content with the newly serialized object. Any
                // failure to open or serialize is only printed.
                val fos: FileOutputStream = ElnetroApp.sContext.openFileOutput(PikaUtils.getSpeedLimitFileName(), Context.MODE_PRIVATE)
                fos.use {
                    val oos = ObjectOutputStream(fos)
                    oos.use {
                        oos.writeObject(c)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun loadSpeedLimitFromDisk(): PikaSpeedLimit? {
        return PikaUtils.readJsonFromDisk()
    }


}
