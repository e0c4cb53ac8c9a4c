/*
 * Checks whether the device type passed in the intent has newer firmware, downloads it, hands the
 * connected headset over to a `BluetoothOtaConnection`, reconnects to it and runs the upgrade
 * while showing progress. Control flows from `initData` (device type, version check, listeners) to
 * a submit click, then `downloadOtaFile`, the `downloadData` observer, `beginOta`/`initOtaSdk`, a
 * delayed `connectDevice`, the `connectionListener` and finally `startOta`, whose
 * `OtaStatusListener` callbacks drive the UI. The flags `retrying`, `finished` and `otaRunning`
 * are shared across these callbacks. `retrying` decides whether a connection starts the upgrade,
 * `finished` mutes callbacks after cleanup, and `otaRunning` controls teardown in `onPause`. A
 * one-second watchdog (`reconnectTask`) ends the screen if the upgrade never starts.
 */
package com.melvivan.module.device.ota.jieliota

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.application.ElnetroApp
import com.melvivan.databinding.FragmentDeviceOtaLayoutBinding
import com.melvivan.model.DeviceModel
import com.melvivan.module.base.BaseViewBindingActivity
import com.melvivan.module.device.lts.ota.download.OtaFirmwareManager
import com.melvivan.module.device.ota.OTAState
import com.melvivan.module.device.ota.OtaViewModel
import com.melvivan.module.device.ota.jieliota.model.BleScanInfo
import com.melvivan.rxbus.RxBus
import com.melvivan.rxbus.event.JieLiOtaResultEvent
import com.melvivan.widget.dialog.LoadingDialogFragment
import com.elnoto.R
import ble2.BleManager
import app.ble.callback.BluetoothConnectionManager
import app.ble.callback.BluetoothOtaConnection
import helper.BluetoothEnabler
import jet.JetDevice
import app.headset.DeviceManager
import ota.callback.OtaCallbackAdapter
import ota.callback.OtaProgressListener
import otaconfig.OtaConfigBuilder
import app.protocol.BaseError
import otautil.BluetoothUtils
import otautil.ByteArrayFormatter
import otautil.OtaLog
import otautil.PreferencesHelper
import ble.ota.GattCallbackAdapter
import app.util3.DialogUtils
import app.util3.LogUtils
import app.util3.ToastUtils
import ui.dialog.StyledAlertBuilder

/**
 * The flags and managers declared throughout the class are read from UI, scan, connection and OTA
 * callbacks. A change to one of them affects every callback that checks it.
 */
class JieliOtaActivity : BaseViewBindingActivity<FragmentDeviceOtaLayoutBinding>() {

    /**
     * Tears down the scan listener, any running OTA, the connection callback, the firmware manager
     * and the background thread. The `finished` flag makes repeated calls no-ops until it is
     * reset.
     */
    private fun cleanupOta() {
        if (finished) return
        unregisterScan()
        setCurrentDevice(deviceManager.device)
        // `finished` is set before `cancelOta`. Any `onCancelOTA` or other listener callback
        // queued afterwards therefore hits its `finished` check and leaves the UI alone.
        finished = true
        if (isOtaInProgress) cancelOta()
        // 移除连接监听
        otaManager?.unregisterBluetoothCallback(connectionListener)
        firmwareManager?.dispose()
        stopBackgroundThread()
    }


    override fun inflateBinding(inflater: LayoutInflater?): FragmentDeviceOtaLayoutBinding =
        FragmentDeviceOtaLayoutBinding.inflate(inflater!!)

    override fun backClick() {
        showExitDialog()
    }

    /**
     * The order matters here. `readDeviceType` must fill `deviceCode` before `checkOtaUpgrade` and
     * the `remoteDevice` choice below use it, and the view model must exist before
     * `checkOtaUpgrade` calls `requestLastVersion` on it.
     */
    override fun initData() {
        super.initData()
        readDeviceType()
        otaViewModel = ViewModelProvider(this).get(OtaViewModel::class.java)
        firmwareManager = OtaFirmwareManager()
        initBackgroundThread()
        registerScan()
        checkOtaUpgrade()
        // Bridges the download result to the upgrade: START shows the loading dialog, SUCCESS
        // (posted by `downloadOtaFile`'s state observer) starts `beginOta`, and FAIL offers a
        // retry. Null states are ignored.
        firmwareManager!!.downloadData.observe(this) { downloadState ->
            if (downloadState == null) return@observe

            when (downloadState) {
                OtaFirmwareManager.DownloadState.START -> showLoadingDialog()
                OtaFirmwareManager.DownloadState.SUCCESS -> {
                    dismissLoadingDialog()
                    beginOta()
                }

                OtaFirmwareManager.DownloadState.FAIL -> {
                    dismissLoadingDialog()
                    StyledAlertBuilder(this@JieliOtaActivity).setTitle(getString(R.string.req_fail))
                        .setPositiveButton(R.string.elnetro_retry) { alertDialog, which ->
                            if (!hasDevice()) {
                                alertDialog.dismiss()
                                ToastUtils.showToast(
                                    this@JieliOtaActivity, R.string.device_disconnected
                                )
                                return@setPositiveButton
                            }
                            downloadOtaFile()
                            // This arms the next connection callback so that it starts the
                            // upgrade.
                            retrying = true
                        }
                        .setNegativeButton(
                            android.R.string.cancel
                        ) { dialog, _ -> dialog.dismiss() }
                        .show()
                }

                else -> {}
            } // end switch
        } // end observer
        binding?.fDeviceOtaSubmitTv?.setOnClickListener(this)
        //获取蓝牙设备类
        remoteDevice = if ("BR80" == deviceCode) {
            val bluetoothManager =
                getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            DeviceManager.getInstance().rockDevice?.macAddress?.let {
                bluetoothAdapter.getRemoteDevice(it)
            }
        } else {
            BleManager.getInstance().headset?.connectedDevice
        }
    }

    override fun initView() {
        super.initView()
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle("OTA")
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }


    /**
     * Sets `retrying` before downloading. The connection made after `beginOta` is then allowed to
     * call `startOta`.
     */
    override fun onClick(v: View?) {
        if (v == binding.fDeviceOtaSubmitTv) {
            retrying = true
            downloadOtaFile()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The screen is kept on for the whole activity. The flag is cleared in
        // `onPause`/`onDestroy` only when `otaRunning` is true.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        super.onCreate(savedInstanceState)
    }

    /**
     * `finished` is reset to false first, so the guard in `cleanupOta` does not stop it and
     * cleanup runs here even if `onPause` already ran it.
     */
    override fun onDestroy() {
        super.onDestroy()
        finished = false
        otaManager?.unregisterCallback()
        otaManager?.release()
        if (otaRunning) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        cleanupOta()
        // The watchdog is removed so it can't call finish or exitActivity after the screen is gone.
        mainHandler.removeCallbacks(reconnectTask)
        // Every destroy posts the result event with `true` to RxBus subscribers.
        RxBus.getInstance().postObj(JieLiOtaResultEvent(true))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is always consumed. It does nothing while the OTA manager reports an
        // upgrade, and otherwise asks for confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOtaInProgress) return true
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // This only happens once `onStartOTA` has fired. `cleanupOta` then cancels the upgrade if
        // the manager still reports it as running.
        if (otaRunning) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            cleanupOta()
        }
    }

    override fun onResume() {
        super.onResume()
    }


    /*-------------------------- Private Methods --------------------------*/

    private fun showExitDialog() {
        // No exit prompt appears mid-upgrade. Confirming only calls `finish`, without the delayed
        // rock reconnect that `exitActivity` adds.
        if (isOtaInProgress) return

        AlertDialog.Builder(this)
            .setTitle("")
            .setMessage("Exit?")
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    private fun cancelOta() {
        otaManager?.cancelOTA()
    }

    private val isOtaInProgress: Boolean
        get() {
            // This is false until `initOtaSdk` creates a manager, so before `beginOta` nothing
            // counts as in progress.
            return otaManager?.isOTA() ?: false
        }

    private fun registerScan() {
        deviceManager.addListener(scanListener)
    }


    // Gives up the upgrade once more than 30 seconds pass without OTA starting
    private val reconnectTask: Runnable = object : Runnable {
        override fun run() {
            // Trace: `beginOta` posts the first run after 1000 ms. Runs at 1 s through 31 s raise
            // the count from 0 to 31, and the run at 32 s sees 31 > 30 and gives up. That holds
            // unless `startOta` removed the task first.
            if (reconnectCount > 30) {
                otaManager?.cancelOTA()
                ToastUtils.showToast(
                    this@JieliOtaActivity, R.string.elnetro_upgrade_fail
                )
                exitActivity()
                return
            }
            reconnectCount++
            mainHandler.postDelayed(this, 1000)
        }
    }

    private val connectionListener: OtaCallbackAdapter = object : OtaCallbackAdapter() {
        // While an upgrade is running, connection changes only close the loading dialog. Otherwise
        // status 1 may start the upgrade and status 2 ends the screen, and other statuses are
        // ignored.
        override fun onConnectState(device: BluetoothDevice?, status: Int) {
            LogUtils.info("onConnection : " + device?.address + "; " + device?.name + "; status=" + status)
            if (isOtaInProgress) {
                dismissLoadingDialog()
                return
            }

            when (status) {
                1 -> {
                    dismissLoadingDialog()
                    // `retrying` is cleared at once, so a second status-1 callback cannot schedule
                    // a second `startOta`.
                    if (retrying) {
                        retrying = false
                        binding?.root?.postDelayed({
                            // The 500 ms delay runs on the root view. `finished` is rechecked
                            // because cleanup may have happened in between.
                            if (!finished) startOta()
                        }, 500)
                    }
                }
                2 -> {
                    dismissLoadingDialog()
                    ToastUtils.showToast(
                        this@JieliOtaActivity, R.string.device_disconnected
                    )
                    exitActivity()
                }
            }
        }

        override fun onVersionUpdate(device: BluetoothDevice?, status: Int) {}
    }


    /**
     * The single listener instance passed to `startOTA`, so every upgrade attempt reports through
     * the same callbacks.
     */
    private val otaListener: OtaStatusListener = OtaStatusListener()

    /**
     * Each callback moves its UI work onto the main thread and skips it once `finished` is set.
     * `onStartOTA` sets `otaRunning` before that check, so teardown still sees it.
     */
    private inner class OtaStatusListener : OtaProgressListener {
        // Stopping is treated as completion: the bar jumps to 100 and a non-cancelable dialog
        // leads to `exitActivity`.
        override fun onStopOTA() {
            LogUtils.info("onStopOTA :")
            runOnUiThread {
                if (finished) return@runOnUiThread
                // 升级成功
                setProgressValue(100f)
                AlertDialog.Builder(
                    this@JieliOtaActivity
                )
                    .setCancelable(false)
                    .setTitle("")
                    .setMessage(getString(R.string.ota_complete))
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        exitActivity()
                    }
                    .show()
            }
        }

        override fun onCancelOTA() {
            LogUtils.info("onCancelOTA ===>")
            runOnUiThread {
                if (finished) return@runOnUiThread
                showProgressView(false)
            }
        }

        override fun onError(error: BaseError?) {
            LogUtils.info("onError : $error")
            if (error == null) return
            runOnUiThread {
                if (finished) return@runOnUiThread
                // Code 4114 leaves with a disconnect toast. Code 16392 only toasts the message and
                // shows no failure dialog. Code 20484 toasts and then shows the failure dialog.
                // Any other code shows the failure dialog with the error message.
                when (error.code) {
                    4114 -> {
                        ToastUtils.showToast(
                            this@JieliOtaActivity, R.string.device_disconnected
                        )
                        exitActivity()
                    }

                    16392 -> {
                        ToastUtils.showText(error.message, this@JieliOtaActivity)
                    }

                    20484 -> {
                        ToastUtils.showText("File Not Found", this@JieliOtaActivity)
                        showUpgradeFailure(error.message)
                    }

                    else -> showUpgradeFailure(error.message)
                }
            }
        }

        override fun onProgress(type: Int, progress: Float) {
            LogUtils.info("onProgress :type=$type; progress=$progress")
            runOnUiThread {
                if (finished) return@runOnUiThread
                // The raw progress float goes straight to the bar, and `type` is only logged.
                setProgressValue(progress)
            }
        }

        override fun onStartOTA() {
            otaRunning = true
            LogUtils.info("onStartOTA ===>")
            runOnUiThread {
                if (finished) return@runOnUiThread
                showProgressView(true)
            }
        }

        override fun onNeedReconnect(address: String?, flag: Boolean) {
            LogUtils.info("onNeedReconnect : $address")
            // Acts only when the `use_custom_reconnect_way` preference is true and an address was
            // given. The address is not used for anything beyond `changeAddress`.
            if (PreferencesHelper.getPreferences(this@JieliOtaActivity)
                    .getBoolean("use_custom_reconnect_way", false) && address != null
            ) {
                changeAddress(address)
            }
        }
    }

    /**
     * Set once a scan finds the matching device name and never cleared here. `onScanStateChanged`
     * reads it to decide whether to offer a retry.
     */
    private var discovered = false
    /**
     * Returns true only when it starts a new 12000 ms scan. It returns false if a scan is already
     * pending, or if Bluetooth is off, in which case it asks for it to be enabled.
     */
    private fun tryReconnect(): Boolean {
        if (BluetoothUtils.isBluetoothEnabled()) {
            if (!connectWaiting) {
                connectWaiting = true
                deviceManager.startScan(12000L)
                return true
            }
        } else {
            BluetoothEnabler.request()
        }
        return false
    }

    /**
     * The loading dialog stays up until a connection callback or an error closes it. The current
     * device is re-set to its own value before connecting.
     */
    private fun connectDevice(device: BluetoothDevice) {
        showLoadingDialog()
        if (deviceManager.device != null) {
            setCurrentDevice(deviceManager.device)
        }
        deviceManager.connect(device)
    }

    /**
     * All error and completion exits go through here so that `DeviceManager` also schedules a rock
     * reconnect.
     */
    private fun exitActivity() {
        finish()
        DeviceManager.getInstance().reconnectRockDelayed()
    }

    private val scanListener: DiscoveryListener = DiscoveryListener()

    /**
     * Registered on `deviceManager` in `initData` and removed in `cleanupOta`. The start of a scan
     * shows loading. When a scan ends, it clears `connectWaiting` and, if a retry was pending and
     * no device matched, offers another scan or exit.
     */
    private inner class DiscoveryListener : GattCallbackAdapter() {
        override fun onScanStateChanged(bStart: Boolean) {
            LogUtils.debug("onDiscoveryBleChange==>bStart=$bStart")
            if (bStart) {
                showLoadingDialog()
                return
            }
            dismissLoadingDialog()
            connectWaiting = false

            if (!discovered && retrying) {
                StyledAlertBuilder(this@JieliOtaActivity)
                    .setTitle(getString(R.string.not_find_device))
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog.dismiss()
                        exitActivity()
                    }
                    .setPositiveButton(getString(R.string.elnetro_retry)) { dialog, _ ->
                        dialog.dismiss()
                        tryReconnect()
                    }
                    .show()
            }
        }

        override fun onScanResult(device: BluetoothDevice?, info: BleScanInfo?) {
            LogUtils.debug("onDiscoveryBle==" + device?.name + "; addr=" + device?.address)
            if (device == null) return
            // Matching is by exact device name. `TextUtils.equals` returns false for a null name,
            // so unnamed devices are skipped.
            if (TextUtils.equals("Helmetphone(BLE)", device.name)) {
                discovered = true
                // Stops the pending scan before connecting. The found device replaces
                // `remoteDevice`, so later retries in `showUpgradeFailure` reuse it.
                cancelReconnectWait()
                showLoadingDialog()
                remoteDevice = device
                connectDevice(device)
            }
        }

        override fun onAvailabilityChanged(bEnabled: Boolean) {
            LogUtils.debug("onAdapterChange==>bEnabled=$bEnabled")
        }

        override fun onConnectionChanged(device: BluetoothDevice?, status: Int) {
            LogUtils.debug("onBleConnection==>status=$status")
        }
    }

    private fun hasDevice() = getCurrentDevice() != null

    private var loadingDialog: LoadingDialogFragment? = null

    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    /**
     * A dedicated looper thread whose handler ignores all messages. `stopBackgroundThread` drops
     * pending messages and lets `quitSafely` end the loop.
     */
    private fun initBackgroundThread() {
        backgroundThread = HandlerThread("lts_thread")
        backgroundThread!!.start()
        backgroundHandler = BackgroundHandler(this.backgroundThread!!.looper)
    }

    private fun stopBackgroundThread() {
        backgroundHandler?.removeCallbacksAndMessages(null)
        backgroundThread?.quitSafely()
    }

    private class BackgroundHandler(looper: Looper?) : Handler(looper!!) {
        override fun handleMessage(msg: Message) {
        }
    }


    /**
     * 获取当前设备
     */
    private fun getCurrentDevice(): BluetoothDevice? {
        return deviceManager.device
    }

    /**
     * 设置当前设备
     */
    private fun setCurrentDevice(device: BluetoothDevice?) {
        deviceManager.setDevice(device)
    }


    /**
     * 默认的handler
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * A shared singleton. The current device set here is what `getCurrentDevice` and `hasDevice`
     * read, and the scan listener is attached to it.
     */
    private val deviceManager: BluetoothConnectionManager =
        BluetoothConnectionManager.getInstance()
    /**
     * Null until `beginOta` calls `initOtaSdk`, which releases and replaces any earlier instance.
     */
    private var otaManager: BluetoothOtaConnection? = null
    private var remoteDevice: BluetoothDevice? = null
    /**
     * True while a scan started by `tryReconnect` is pending. It blocks a second scan and tells
     * `cancelReconnectWait` to stop the current one.
     */
    private var connectWaiting = false
    /**
     * Set before any connection that should lead to `startOta`, and consumed by the status-1
     * callback. It also decides whether a failed scan shows the not-found dialog.
     */
    private var retrying = false
    /**
     * Counts watchdog ticks of about one second each. It is reset by `startOta`.
     */
    private var reconnectCount = 0

    private var otaViewModel: OtaViewModel? = null

    private fun downloadOtaFile() {
        // Dismissing first means the following show always creates a fresh dialog.
        dismissLoadingDialog()
        showLoadingDialog()
        // Observers from earlier clicks are removed first. Otherwise two clicks would leave two
        // observers, SUCCESS would be posted twice and `beginOta` would run twice.
        otaViewModel?.stateLiveData?.removeObservers(this)
        otaViewModel?.stateLiveData?.observe(this) { otaState ->
            if (otaState == OTAState.DOWNLOAD_OTA_FILE_SUCCESS) {
                dismissLoadingDialog()
                // Success is routed through `downloadData` so that the observer in `initData` is
                // the one place that calls `beginOta`.
                firmwareManager!!.downloadData.postValue(OtaFirmwareManager.DownloadState.SUCCESS)
            } else if (otaState == OTAState.DOWNLOAD_OTA_FILE_FAIL) {
                dismissLoadingDialog()
                LogUtils.debug("估计下载失败------------>")
                DialogUtils.showSimpleDialog(
                    this,
                    getString(R.string.elnetro_download_firmware_fail), null
                )
            }
        }
        otaViewModel?.downloadFirmware("elnetro_ota.ufw")
    }

    private fun showLoadingDialog() {
        // Does nothing while a dialog exists, so nested calls show one dialog.
        // `dismissLoadingDialog` nulls the reference so the next call creates a new one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(null)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show(supportFragmentManager, "LoadingDialogFragment")
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    /**
     * No-op without an OTA manager. Once started, the watchdog is removed and its count reset, so
     * a later `beginOta` gets the full window.
     */
    private fun startOta() {
        LogUtils.verbose("startOTA :: " + String)
        val manager = otaManager
        if (manager != null) {
            manager.startOTA(otaListener)
            mainHandler.removeCallbacks(reconnectTask)
            reconnectCount = 0
        }
    }

    /**
     * Needs a downloaded firmware path, and does nothing without one. Timeline: watchdog at 1 s.
     * At 1.5 s, BR80 disconnects `JetDevice` and makes `remoteDevice` current, while other types
     * unbind device type 1. At 3.5 s, `remoteDevice` is connected with `retrying` set, so status 1
     * starts the OTA about 0.5 s later.
     */
    private fun beginOta() {
        val filePath = otaViewModel?.firmwarePath
        if (filePath == null) return
        initOtaSdk()
        // The hex text command is sent after the new OTA manager is configured and before the
        // device is disconnected.
        BleManager.getInstance().sendTextCommand("55AA2B020100FF02")
        showLoadingDialog()
        mainHandler.postDelayed(reconnectTask, 1000)
        binding?.root?.postDelayed({
            if (!finished) {
                if ("BR80" == deviceCode) {
                    JetDevice.getInstance(
                        ElnetroApp.appContext
                    ).disconnect()
                    setCurrentDevice(remoteDevice)
                } else {
                    BleManager.getInstance().unbindDeviceType(1)
                }
                // Reconnect to the device once it has had time to switch over
                binding?.root?.postDelayed({
                    if (remoteDevice != null) {
                        retrying = true
                        connectDevice(remoteDevice!!)
                    }
                }, 2000)
            }
        }, 1500)
    }

    private var firmwareManager: OtaFirmwareManager? = null
    private var finished = false

    /**
     * Nothing is shown once the activity is destroyed. Retry reconnects to `remoteDevice` with
     * `retrying` set, reusing the existing OTA manager instead of calling `initOtaSdk` again.
     */
    private fun showUpgradeFailure(message: String?) {
        if (isDestroyed) return
        val upgradeFailureMessage = getString(R.string.elnetro_upgrade_fail)
        showProgressView(false)

        val alert = StyledAlertBuilder(this)
            .setTitle(upgradeFailureMessage)
            .setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, _ ->
                dialog.dismiss()
                exitActivity()
            }
            .setPositiveButton(
                getString(R.string.elnetro_retry)
            ) { dialog, _ ->
                dialog.dismiss()
                val device = remoteDevice
                if (device == null) return@setPositiveButton
                showLoadingDialog()
                retrying = true
                connectDevice(device)
            }
        alert.show()
    }

    private fun unregisterScan() {
        deviceManager.removeListener(scanListener)
    }

    private var deviceCode: String? = null
    private fun readDeviceType() {
        // Reads the extra that `launch` stores under `type`. A missing value or one that is not a
        // `DeviceTypeEnum` leads to `exitActivity`.
        val deviceType = intent.getSerializableExtra("type")
        if (deviceType == null || deviceType !is DeviceTypeEnum) {
            exitActivity()
            return
        }
        // Only four enum values map to a code. For any other value `deviceCode` stays null and the
        // screen exits. The code is sent with the version request, and "BR80" selects the
        // rock-device paths.
        when (deviceType) {
            DeviceTypeEnum.DH01LH -> deviceCode = "DH01-LH"
            DeviceTypeEnum.EVO21_V2 -> deviceCode = "EVO21_V2"
            DeviceTypeEnum.L23 -> deviceCode = "L23"
            DeviceTypeEnum.BR_80 -> deviceCode = "BR80"
            else -> exitActivity()
        }
        LogUtils.debug("initOtaDeviceID:${deviceCode}")
    }

    private fun initOtaSdk() {
        val firmwarePath = otaViewModel?.firmwarePath
        // The old manager's callbacks are removed and it is released before being replaced, so a
        // previous connection cannot reach this activity's listeners.
        otaManager?.unregisterBluetoothCallback(connectionListener)
        otaManager?.unregisterCallback()
        otaManager?.release()
        otaManager = BluetoothOtaConnection(
            applicationContext
        )
        OtaLog.setLogEnabled(false)
        OtaLog.setSaveLogFile(
            this, true
        )
        val builder: OtaConfigBuilder = OtaConfigBuilder.create()
        builder.setConnectionMode(0)
            .setPacketSize(500)
            .setTimeoutMs(3 * 1000)
            .setIntervalMs(500)
            .setCustomUpgrade(true)
            .setForceLegacyUpgrade(true)
            .setThirdPartyChip(false)
        builder.setFirmwarePath(firmwarePath)
        otaManager?.configure(builder)
        // Gives the new manager `remoteDevice` with status 1 and then registers the connection
        // listener. `remoteDevice` may be null here.
        otaManager?.onBtDeviceConnection(remoteDevice, 1)
        otaManager?.registerBluetoothCallback(connectionListener)
    }

    private fun cancelReconnectWait() {
        // Only stops a scan that `tryReconnect` started, tracked by `connectWaiting`.
        if (connectWaiting) {
            connectWaiting = false
            deviceManager.stopScan()
        }
    }

    // Logs the address with its last byte incremented
    private fun changeAddress(address: String) {
        OtaLog.log(
            "dev_ota", "change addr before : $address"
        )
        val addr: ByteArray = BluetoothUtils.addressToBytes(address)
        // The last byte of the parsed address gets one added. For example, a last byte value of 10
        // is written back as 11 before being logged.
        val value = (ByteArrayFormatter.byteToInt(addr[addr.size - 1])) + 1
        addr[addr.size - 1] = ByteArrayFormatter.intToByte(value)
        OtaLog.log(
            "dev_ota", "change addr after: " + BluetoothUtils.bytesToAddress(addr)
        )
    }

    private fun checkOtaUpgrade() {
        // BR80 reads the rock device and other types read the helmet device. If it is null, no
        // version request is made and no version UI appears.
        val device =
            if ("BR80" == deviceCode) DeviceManager.getInstance().rockDevice else DeviceManager.getInstance().helmetDevice
        if (device != null) {
            val currentSoftVersion: String = DeviceModel.formatVersionCode(device.softwareV)
            val currentHardVersion: String = DeviceModel.formatVersionCode(device.hardwareV)
            val upgradeRes = otaViewModel?.requestLastVersion(
                currentSoftVersion, currentHardVersion, deviceCode
            )
            if (upgradeRes != null) {
                upgradeRes.observe(this) { info ->
                    if (info.mData != null && "1" == info.mData!!.is_need_upgrade
                        && !TextUtils.isEmpty(info.mData!!.url)
                    ) {
                        otaViewModel?.setDownloadUrl(info.mData!!.url)
                        //显示UI
                        binding.fDeviceOtaNewVersionTv.setText(R.string.elnetro_new_version)
                        binding.fDeviceOtaNewVersionTv.visibility = View.VISIBLE
                        binding.fDeviceOtaSubmitTv.visibility = View.VISIBLE
                        val versionText = getString(R.string.elnetro_current_firmware_version).toString() + " " + currentSoftVersion
                        binding.fDeviceOtaTopTv.setText(versionText)
                        binding.fDeviceOtaTopTv.visibility = View.VISIBLE
                    } else {
                        binding.fDeviceOtaTopTipsTv.setText(R.string.is_newest_version)
                        binding.fDeviceOtaTopTipsTv.visibility = View.VISIBLE
                    }
                }
            }
        }
    }


    companion object {
        @JvmStatic
        fun launch(context: Context, type: DeviceTypeEnum) {
            val intent = Intent(context, JieliOtaActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private fun showProgressView(isProgress: Boolean) {
        // The two branches swap the progress bar for the version views. The tips text is hidden in
        // both, so the newest-version tip never returns after an upgrade attempt.
        if (isProgress) {
            binding.actOtaPb.visibility = View.VISIBLE
            binding.fDeviceOtaSubmitTv.visibility = View.GONE
            binding.fDeviceOtaNewVersionTv.visibility = View.GONE
            binding.fDeviceOtaTopTv.visibility = View.GONE
            binding.fDeviceOtaTopIv.visibility = View.GONE
            binding.fDeviceOtaTopTipsTv.visibility = View.GONE
        } else {
            binding.actOtaPb.visibility = View.GONE
            binding.fDeviceOtaSubmitTv.visibility = View.VISIBLE
            binding.fDeviceOtaNewVersionTv.visibility = View.VISIBLE
            binding.fDeviceOtaTopTv.visibility = View.VISIBLE
            binding.fDeviceOtaTopIv.visibility = View.VISIBLE
            binding.fDeviceOtaTopTipsTv.visibility = View.GONE
        }
    }

    private fun setProgressValue(progress: Float) {
        // Receives raw values from `onProgress` and 100 from `onStopOTA`.
        binding.actOtaPb.setProgress(progress)
    }

    /**
     * Becomes true at `onStartOTA` and is never cleared here. It makes `onPause` clear the
     * keep-screen-on flag and run cleanup.
     */
    private var otaRunning = false
}
