/*
 * Scans for a PikaLite device over BLE, connects to the first acceptable one, and sets an area
 * speed limit when the device reports no region. Construction initialises BleManager and registers
 * a ScanResultFilter that reports back through onDeviceFound. startScanning and stopScanning track
 * scan state through the scanning flag and the scanState LiveData. release stops scanning and
 * clears the scan callback.
 */
package com.melvivan.module.device.pikalite.vm

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ble2.BleManager
import com.elnetro.ble.ScanResultData
import com.melvivan.application.ElnetroApp
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.scan.DeviceCallback
import app.scan.ScanResultFilter
import app.util3.MacUtils
import java.util.Locale

class PikaLiteViewModel : ViewModel(), DeviceCallback {
    private val bleManager = BleManager.getInstance()
    private val scanCallback: ScanResultFilter

    /**
     * Posted 1 when a scan starts and -1 when BleManager refuses to start one.
     */
    val scanState= MutableLiveData<Int>()


    /**
     * When this is null or empty, matchesFilter passes any address; otherwise only the same MAC
     * passes, as compared by MacUtils.
     */
    var filterAddress: String? = null

    @Volatile
    var scanning: Boolean = false

    private val tag = "PikaLiteViewModel"

    init {
        bleManager.init(ElnetroApp.sContext)
        scanCallback = ScanResultFilter(this)
        bleManager.addScanCallback(scanCallback)
    }

    private fun matchesFilter(macAddress: String): Boolean {
        return !(!filterAddress.isNullOrEmpty()) || MacUtils.isSameAddress(macAddress, filterAddress)
    }

    override fun onDeviceFound(data: ScanResultData) {
        Log.d(tag, "onFilterResult name:${data.deviceName}  type:${data.deviceType}")
        // Accepts only device type 9 with an RSSI above -120 that also passes the address filter.
        // Scanning stops before the connect, but the scanning flag stays true, so a later
        // stopScanning still calls stopScan.
        if ((data.deviceType == 9) && data.rssi > -120 && matchesFilter(data.address)) {
            //停止扫描
            bleManager.stopScan()
            connectDevice(data.address, data.deviceName)
            //连接
        }
    }

    fun connectDevice(address: String, deviceName: String) {
        PikaLiteManager.getInstance().connectDevice(address, deviceName)
    }

    fun release() {
        stopScanning()
        bleManager.addScanCallback(null)
    }

    fun checkCountryCode() {
        val data = PikaLiteManager.getInstance()
            .getPikaData()
        // An areaIndex of 0xFF means no region is set. The mobile network's ISO country code is
        // turned into a country name in the default locale, which is then looked up on the IO
        // dispatcher. A cruise field of "1" becomes true.
        if (data != null && data.areaIndex == 0xFF) {
            //未定义国家或地区
            //获取国家
            val telephonyManager =
                ElnetroApp.sContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryCode = telephonyManager.networkCountryIso
            val country = Locale("", countryCode).displayCountry
            Log.d("CountryCode", country)
            CoroutineScope(Dispatchers.IO).launch {
                val areaIndex = PikaUtils.getIndexByCountryName(
                    ElnetroApp.sContext, country
                )
                val countryLimit = PikaUtils.getCountryItemByIndex(ElnetroApp.sContext, areaIndex)
                if (countryLimit != null) {
                    PikaLiteEncoder.sendAreaSpeedLimit(areaIndex, countryLimit.cruise == "1", countryLimit.speed.toInt())
                }
            }
        }
    }

    fun startScanning() {
        if(bleManager.startScan()){
            scanning = true
            scanState.postValue(1)
        }else{
            scanState.postValue(-1)
        }
    }

    fun stopScanning() {
        // The flag stops stopScan from being called again, for example from release, once this
        // method has already stopped the scan.
        if (scanning) {
            scanning = false
            bleManager.stopScan()
        }
    }

}
