/*
 * Bridges the helmet intercom to the UI. The four command methods send fixed raw command strings
 * through one shared HelmetBleManager, and handleBroadcast turns incoming broadcast intents into
 * LiveData values for observers. Enter and search results arrive as booleans. The intercom status
 * arrives as a string that is posted unchanged and then matched against known codes, which are
 * only logged. Every update uses postValue, so it may come from any thread and reaches observers
 * on the main thread, where only the latest pending value is delivered.
 */
package com.melvivan.module.device.mcpro.vm

import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.ble.command2.HelmetBleManager
import com.melvivan.application.ElnetroApp
import com.melvivan.module.base.BaseViewModel

class BluetoothIntercomViewModel  : BaseViewModel(){

    /**
     * Every command method writes through this one manager, and the view model keeps no connection
     * state of its own.
     */
    private val intercomService :HelmetBleManager = HelmetBleManager.getInstance(ElnetroApp.sContext)

    /**
     * Set only from handleBroadcast. A missing extra posts false, the same as an explicit negative
     * result.
     */
    val enterStatus = MutableLiveData<Boolean>()
    val searchStatus = MutableLiveData<Boolean>()

    /**
     * Receives every non-null status string, whether or not it matches one of the logged codes.
     */
    val intercomStatus = MutableLiveData<String>()

    /**
     * A null status is dropped without posting, so observers keep the previous value. The string
     * is posted before matching, and matching is exact and case-sensitive: "1a" would be posted
     * but would log only the first line.
     */
    private fun handleIntercomStatus(status: String?){
        if (status == null) return
        Log.d("handleIntercomStatus","status:$status")
        intercomStatus.postValue(status)
        when(status){
            "17" -> {
                //对讲连接中断(完全中断)
                Log.d("handleIntercomStatus","对讲连接中断(完全中断)")
            }
            "16" -> {
                //耳机对讲中断
                Log.d("handleIntercomStatus","耳机对讲中断")
            }
            "19" -> {
                //对讲搜索超时
                Log.d("handleIntercomStatus","对讲搜索超时")
            }
            "18" -> {
                //对讲配对超时
                Log.d("handleIntercomStatus","对讲配对超时")
            }
            "00" -> {
                //对讲进入复位
                Log.d("handleIntercomStatus","对讲进入复位")
            }
            "13" -> {
                //对讲进入搜索成功
                Log.d("handleIntercomStatus","对讲进入搜索成功")
            }
            "14" -> {
                //对讲连接成功
                Log.d("handleIntercomStatus","对讲连接成功")
            }
            "15" -> {
                //对讲通道建立连接中
                Log.d("handleIntercomStatus","对讲通道建立连接中")
            }
            "1A" -> {
                //耳机对讲中
                Log.d("handleIntercomStatus","耳机对讲中")
            }
        }
    }

    /**
     * The command strings are sent as given. None of these methods waits for a reply; results come
     * back later through handleBroadcast.
     */
    fun startSearch(){
        intercomService.sendRawCommand("55AAEF000102")
    }

    fun stopIntercom(){
        intercomService.sendRawCommand("55AAF6000102")
    }

    fun startPair(){
        intercomService.sendRawCommand("55AAF5000102")
    }

    fun enterIntercom(){
        intercomService.sendRawCommand("55AAF1000102")
    }

    /**
     * Only the three actions below are handled, and any other action returns without posting. The
     * enter-status extra is read with the action name itself as its key, while the other two
     * extras use keys ending in _KEY.
     */
    fun handleBroadcast(intent: Intent){
        when(intent.action){
            "HELMET_BLUETOOTH_INTERCOM_ENTER_STATUS" -> {
                val bean = intent.getBooleanExtra("HELMET_BLUETOOTH_INTERCOM_ENTER_STATUS",false)
                enterStatus.postValue(bean)
            }
            "HELMET_BLUETOOTH_INTERCOM_SEARCH_STATUS" -> {
                val bean = intent.getBooleanExtra("HELMET_BLUETOOTH_INTERCOM_SEARCH_STATUS_KEY",false)
                searchStatus.postValue(bean)
            }
            "HELMET_BLUETOOTH_INTERCOM_STATUS" -> {
                //对讲状态：
                intent.getStringExtra("HELMET_BLUETOOTH_INTERCOM_STATUS_KEY").let { handleIntercomStatus(it) }
            }
            else -> return
        }
    }
}
