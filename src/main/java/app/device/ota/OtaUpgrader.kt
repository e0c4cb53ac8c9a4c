/*
 * Runs a Bluetooth OTA upgrade in two steps. startUpgrade builds and configures a connection and
 * registers bluetoothListener. startWithCallback either starts at once, if the listener already
 * saw the device ready, or schedules a connect, a reconnect and a timeout. The deviceReady and
 * upgradeStarted flags hand off between the listener and startWithCallback, so whichever runs
 * second calls startOTA. upgradeCallbackAdapter forwards progress to the caller's listener and
 * swaps or clears timeoutTask on mainHandler.
 */
package app.device.ota

import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ble.callback.BluetoothConnectionManager
import app.ble.callback.BluetoothOtaConnection
import app.protocol.BaseError
import com.melvivan.application.ElnetroApp
import ota.callback.OtaCallbackAdapter
import ota.callback.OtaProgressListener
import otaconfig.OtaConfigBuilder

/**
 *tips:触发OTA升级进行蓝牙设备连接
 */
class OtaUpgrader {
    /**
     * This is null until startUpgrade, and every use is null-safe.
     */
    private var ota: BluetoothOtaConnection? = null
    private var device: BluetoothDevice? = null
    private var deviceReady: Boolean = false
    private var upgradeStarted: Boolean = false
    private var filePath: String? = null
    private var upgradeCallback: OtaProgressListener? = null
    /**
     * All delayed work is posted here, so removeCallbacksAndMessages(null) in cancelUpgrade clears
     * it at once.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val bluetoothListener = object : OtaCallbackAdapter() {
        override fun onConnectState(device: BluetoothDevice, state: Int) {
            // Events that arrive before startUpgrade has created ota are ignored.
            val bluetoothOtaConnection = ota ?: return
            // Only state 1 with isOTA() false goes on. If startWithCallback already ran, the upgrade
            // starts here. Otherwise readiness is recorded for startWithCallback to use.
            if (state != 1 || bluetoothOtaConnection.isOTA()) {
                return
            }
            if (upgradeStarted) {
                bluetoothOtaConnection.startOTA(upgradeCallbackAdapter)
            } else {
                deviceReady = true
            }
        }
        override fun onVersionUpdate(device: BluetoothDevice?, status: Int) {}
    }
    /**
     * Runs only if no start, finish, error or cancel callback removed it first. Reports error code
     * 0, then calls cancelOTA() and release() on ota.
     */
    private val timeoutTask = Runnable {
        upgradeCallback?.onError(BaseError(0, "timeout"))
        ota?.cancelOTA()
        ota?.release()
    }
    private val upgradeCallbackAdapter = object : OtaProgressListener {
        override fun onError(error: BaseError) {
            // Clearing the flags means a later startWithCallback schedules a fresh connection
            // instead of starting at once.
            resetFlags()
            upgradeCallback?.onError(error)
            mainHandler.removeCallbacks(timeoutTask)
        }

        override fun onProgress(appID: Int, progress: Float) {
            Log.d("onProgress", "onProgress:$progress")
            upgradeCallback?.onProgress(appID, progress)
        }

        override fun onStopOTA() {
            upgradeCallback?.onStopOTA()
            mainHandler.removeCallbacks(timeoutTask)
        }

        override fun onCancelOTA() {
            resetFlags()
            upgradeCallback?.onCancelOTA()
            mainHandler.removeCallbacks(timeoutTask)
        }

        override fun onStartOTA() {
            resetFlags()
            upgradeCallback?.onStartOTA()
            mainHandler.removeCallbacks(timeoutTask)
            // At the upgrade's start the connect timeout
            // gives way to one of 2 * 60 * 1000 = 120000 ms for the upgrade, which its end, cancel
            // or error callback clears.
            mainHandler.postDelayed(timeoutTask, 2 * 60 * 1000L)
        }

        override fun onNeedReconnect(addr: String, isUpgrading: Boolean) {
            upgradeCallback?.onNeedReconnect(addr, isUpgrading)
        }
    }

    //开启OTA升级
    fun startUpgrade(filePath: String, device: BluetoothDevice) {
        // filePath must be assigned before configureOta, because the config builder reads it.
        this.filePath = filePath
        this.ota = BluetoothOtaConnection(ElnetroApp.sContext)
        this.device = device
        configureOta()
        // The listener is registered only after configuration, so a ready event always finds a
        // configured connection.
        ota?.registerBluetoothCallback(bluetoothListener)
    }

    //取消OTA升级
    fun cancelUpgrade() {
        // This drops pending connect, reconnect and timeout tasks before the connection is
        // released.
        mainHandler.removeCallbacksAndMessages(null)
        ota?.unregisterBluetoothCallback(bluetoothListener)
        BluetoothConnectionManager.getInstance().stopConnect()
        ota?.release()
    }

    //启动回调
    fun startWithCallback(callback: OtaProgressListener) {
        upgradeCallback = callback
        // If the listener already set deviceReady, OTA starts here and both flags are cleared.
        if (deviceReady) {
            ota?.startOTA(upgradeCallbackAdapter)
            resetFlags()
        } else {
            // Otherwise connect runs at 1500 ms and reconnect at 6500 ms, and the timeout fires at
            // 25000 ms unless onStartOTA, onError, onStopOTA or onCancelOTA removes it.
            upgradeStarted = true
            mainHandler.postDelayed({
                BluetoothConnectionManager.getInstance().connectDevice(device)
            }, 1500)
            mainHandler.postDelayed({
                BluetoothConnectionManager.getInstance().reconnectDevice(device)
            }, 6500)
            mainHandler.postDelayed(timeoutTask, 25000)
        }
    }

    private fun configureOta() {
        val builder = OtaConfigBuilder.create()
        // This sets priority 0, MTU 500, a 3000 ms timeout and a 500 ms interval, with auth and
        // reconnect enabled and server mode disabled.
        builder.setPriority(0).setMtu(500).setTimeoutMs(3000).setIntervalMs(500).setAuthEnabled(true).setReconnectEnabled(true).setServerEnabled(false)
        builder.setFilePath(filePath)
        ota?.configure(builder)
    }

    //重制
    private fun resetFlags() {
        upgradeStarted = false
        deviceReady = false
    }

}
