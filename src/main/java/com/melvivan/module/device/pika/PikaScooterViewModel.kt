/*
 * Scans over BLE for a scooter and connects to the first accepted result. connectDevice starts the
 * scan and posts 1 or -1 to connectState. onScanResult filters the results and posts an accepted
 * one to a private HandlerThread, where handleScanResult stores it in PikaManager and calls
 * bleClient.connect. deviceFound is reset and read only on that thread, so duplicate results that
 * arrive before the scan stops are dropped.
 */
package com.melvivan.module.device.pika

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import bluetooth.BleClient
import com.elnetro.ble.ScanResultData
import com.melvivan.application.ElnetroApp
import com.melvivan.model.PikaScooterData
import com.melvivan.module.base.BaseViewModel
import scan.BleScanCallback
import scan.ScanResultListener

class PikaScooterViewModel : BaseViewModel(), ScanResultListener {

    //蓝牙
    private val bleClient:BleClient= BleClient.getInstance()
    //蓝牙扫描回调
    private val scanCallback:BleScanCallback= BleScanCallback(this)
    //滑板车数据 用来通信
    private var scooterData:PikaScooterData?=null

    //发现设备
    private var deviceFound=false

    //是否连接中
    @Volatile
    private var connecting=false

    //连接状态
    private val connectState= MutableLiveData<Int>()

    //工作线程
    private var workerThread: HandlerThread?=null
    private var workerHandler:ScooterHandler?=null

    /**
     * Example: two matching results are queued back to back; the first sets deviceFound and
     * connects, and the second returns here. PikaManager is reset before the new data is stored.
     */
    private fun handleScanResult(data: ScanResultData){
        if(deviceFound) return
        PikaManager.getInstance().reset()
        scooterData=PikaScooterData()
        scooterData!!.deviceType=8
        scooterData!!.macAddress=data.address
        scooterData!!.deviceName=data.deviceName

        deviceFound=true

        //设置滑板车数据
        PikaManager.getInstance().setScooterData(scooterData)

        //连接设备
        bleClient.connect(data.address, 8,false,false)
    }

    fun getConnectState():MutableLiveData<Int>{
        return connectState
    }

    /**
     * connecting is set by connectDevice and cleared only by disconnectDevice, so it stays true
     * after a connection is made.
     */
    fun isConnecting():Boolean{
        return connecting
    }

    init {
        bleClient.initialize(ElnetroApp.appContext)
        bleClient.setScanCallback(scanCallback)

        //初始化工作线程
        workerThread= HandlerThread("scooter thread")
        workerThread!!.start()
        workerHandler=ScooterHandler(workerThread!!.looper)
    }

    /**
     * Any scan is stopped before the callback is detached. Pending posts are then dropped, and the
     * worker thread finishes its current message before quitting.
     */
    override fun onCleared() {
        super.onCleared()
        disconnectDevice()
        bleClient.setScanCallback(null)
        workerHandler?.removeCallbacksAndMessages(null)
        workerThread?.quitSafely()
    }

    /**
     * 连接设备
     */
    fun connectDevice(){
        // The reset is posted rather than set directly, so it runs on the worker thread before any
        // handleScanResult that this scan posts.
        workerHandler?.post { deviceFound=false }
        if(!bleClient.startScan()){
            //无法开始扫描
            connectState.postValue(-1)
        }else{
            connecting=true
            connectState.postValue(1)
        }
    }

    /**
     * 取消连接
     */
    fun disconnectDevice(){
        if(connecting){
            connecting=false
            bleClient.stopScan()
        }
    }

    private class ScooterHandler(looper: Looper):Handler(looper){
        override fun handleMessage(msg: Message) {

        }
    }

    override fun onScanResult(data: ScanResultData?) {
        data?.let {
            // Only results with device type 8 and an RSSI above -90 dBm are accepted; for example,
            // -85 passes and -95 is skipped.
            if(it.deviceType== 8 && it.rssi>-90){
                //停止扫描
                bleClient.stopScan()
                //工作线程中,连接设备
                workerHandler?.post { handleScanResult(data) }
            }
        }
    }
}
