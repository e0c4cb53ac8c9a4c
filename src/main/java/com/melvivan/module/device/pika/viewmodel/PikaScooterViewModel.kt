/*
 * Scans for scooters over BLE, connects to the first strong-enough match and reports scan status
 * to the UI. Scan results reach onDeviceFound through ScanResultFilter, which stops the scan and
 * posts the connect to a dedicated handler thread. On that thread, connectInternal builds the
 * PikaScooterData record, hands it to PikaManager and asks BleManager to connect. The connected
 * flag is read and written only on that thread, and startScan resets it there before scanning.
 */
package com.melvivan.module.device.pika.viewmodel

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData
import app.scan.DeviceCallback
import app.scan.ScanResultFilter
import ble2.BleManager
import com.elnetro.ble.ScanResultData
import com.melvivan.application.ElnetroApp
import com.melvivan.module.base.BaseViewModel
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.model.PikaScooterData

class PikaScooterViewModel :BaseViewModel(), DeviceCallback{
    @Volatile
    private var started = false
    private val bleManager: BleManager
    private val scanCallback: ScanResultFilter
    private var connected = false
    private var scooterData: PikaScooterData? = null
    val statusLiveData= MutableLiveData<Int>()

    //设备线程
    private var handlerThread : HandlerThread?=null
    private var handler : Handler?=null


    init {
        bleManager = BleManager.getInstance()
        val context: Context = ElnetroApp.sContext
        bleManager.init(context)
        scanCallback = ScanResultFilter(this)
        bleManager.addScanCallback(scanCallback)
        handlerThread = HandlerThread("scooter thread")
        handlerThread?.start()
        // Runnables posted to this handler run one at a time, in order, on the "scooter thread"
        // looper.
        handler = ScooterHandler(handlerThread!!.looper)
    }

    class ScooterHandler (looper: Looper):Handler(looper) {


        /**
         * Handler runs posted Runnables itself, so they never reach this empty method.
         */
        override fun handleMessage(msg: Message) {
        }
    }

    private fun connectInternal(address: String, deviceName: String) {
        // connected is reset only when a new scan starts, so only the first connect attempt per
        // scan runs.
        if (connected) {
            return
        }
        PikaManager.getInstance().registerListener()
        scooterData = PikaScooterData()
        // PikaManager receives the record before connectDevice is called, with the same device
        // type 8 that onDeviceFound filters on.
        scooterData!!.deviceType = 8
        scooterData!!.macAddress = address
        scooterData!!.deviceName = deviceName
        connected = true
        PikaManager.getInstance().setScooterData(scooterData)
        bleManager.connectDevice(address, 8, false, false)
    }

    override fun onDeviceFound(data: ScanResultData?) {
        if (data == null) {
            return
        }
        if (data.deviceType == 8) {
            // Only signals stronger than -90 connect: -85 does, while -95 is ignored and scanning
            // continues.
            if (data.rssi > -90) {
                bleManager.stopScan()
                connectScooter(data.address, data.deviceName)
            }
        }
    }

    fun getStarted(): Boolean {
        return started
    }

    fun connectScooter(address: String, deviceName: String) {
        handler?.post { connectInternal(address,deviceName) }
    }

    fun sendHorizontalCalibration() {
        PikaManager.getInstance().sendCommand("AC380" + 1, true)
    }

    fun sendPairRemoteControl() {
        PikaManager.getInstance().sendCommand("AC470" + 1, true)
    }

    fun startScan() {
        // The reset is queued before the scan starts, so it runs ahead of any connect posted from
        // this scan's results.
        handler?.post { connected = false }
        val ok = bleManager.startScan()
        if (!ok) {
            // Status -1 means the scan did not start and started stays false; 1 means it did
            // start.
            statusLiveData.postValue(-1)
            return
        }
        started = true
        statusLiveData.postValue(1)
    }

    fun stopScan() {
        if (started) {
            started = false
            bleManager.stopScan()
        }
    }

    override fun onCleared() {
        super.onCleared()
        scanCallback.clearCallback()
        // quitSafely lets posts that are already queued run before the thread stops.
        handlerThread?.quitSafely()
    }

    companion object
}
