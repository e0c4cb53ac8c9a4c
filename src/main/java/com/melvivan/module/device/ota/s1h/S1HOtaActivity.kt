/*
 * Runs a firmware update for a connected headset. On first resume it downloads a firmware file
 * picked by the EDR flag. The Start button follows the connection state, and pressing it sends one
 * or two text commands. After 1.5 s the screen either scans for a device named "Helmetphone(BLE)"
 * (EDR) or reconnects to the remembered device. When connectionListener reports status 1 while
 * pendingConnect is set, the upgrade starts with the downloaded path, and otaListener turns
 * progress, errors, cancel and completion into UI updates and dialogs. The flags otaStopped,
 * pendingConnect, reconnecting and helmetFound gate the delayed callbacks. stopOta runs at most
 * once and releases listeners, the OTA connection, the downloader and the background thread.
 */
package com.melvivan.module.device.ota.s1h

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.melvivan.databinding.ActivityS1hOtaLayoutBinding
import com.melvivan.module.base.BaseActivity
import com.melvivan.module.device.lts.ota.download.OtaFirmwareManager
import com.melvivan.module.device.ota.jieliota.model.BleScanInfo
import com.melvivan.widget.dialog.LoadingDialogFragment
import com.elnoto.R
import ble2.BleManager
import app.ble.callback.BluetoothConnectionManager
import app.ble.callback.BluetoothOtaConnection
import helper.BluetoothEnabler
import ota.callback.OtaCallbackAdapter
import ota.callback.OtaProgressListener
import app.headset.DeviceManager
import ui.dialog.StyledAlertBuilder
import ble.ota.GattCallbackAdapter
import app.protocol.BaseError
import otautil.BluetoothUtils
import otautil.PreferencesHelper
import ota.OtaManager
import app.util3.LogUtils
import app.util3.SafeClickListener
import app.util3.ToastUtils
import app.config.ServerConfig
import java.io.File
import kotlin.math.roundToInt

/**
 * Suppresses the missing-permission lint check for every Bluetooth call in this class; the shown
 * code performs no permission check of its own.
 */
@SuppressLint("MissingPermission")
class S1HOtaActivity : BaseActivity() {
    /**
     * Read from the "is_edr_ota" extra in initView. It selects the firmware URL and file suffix,
     * adds the second text command on Start, and makes Start scan for the device instead of
     * reusing targetDevice.
     */
    private var isEdrOta = false
    private var backgroundHandler: Handler? = null
    private var handlerThread: HandlerThread? = null

    //固件文件，升级文件
    private var firmwareReady = false
    /**
     * Set only by stopOta and never cleared. The delayed posts and the otaListener UI callbacks
     * check it, so nothing starts an upgrade or updates views after teardown.
     */
    private var otaStopped = false
    private var binding: ActivityS1hOtaLayoutBinding?=null
    //是否开始下载
    private var downloadStarted = false
    private var firmwareManager: OtaFirmwareManager?=null
    //Loading Dialog
    private var loadingDialog: LoadingDialogFragment? = null
    //升级文件路径
    private var firmwarePath: String?=null
    //JieLi
    private var jieliOta: BluetoothOtaConnection?=null
    /**
     * Set when a scan finds the named device and never cleared here, so after the first match no
     * later scan end shows the not-found dialog.
     */
    private var helmetFound=false
    //搜索的设备
    private var targetDevice: BluetoothDevice? = null
    /**
     * True while a scan started by startScanWithTimeout is running. It blocks a second scan and
     * lets stopScan stop only this screen's scan.
     */
    private var reconnecting=false
    /**
     * Marks that the current connection attempt is meant to start the upgrade. A status-1 callback
     * consumes it, and a scan that ends without a match shows the retry dialog only while it is
     * set.
     */
    private var pendingConnect=false

    companion object{
        /**
         * Stores the flag under "is_edr_ota", the same key initView reads back with a default of
         * false.
         */
        fun start(context: Context,isEdrOta:Boolean){
            val intent=Intent(context, S1HOtaActivity::class.java)
            intent.putExtra("is_edr_ota",isEdrOta)
            context.startActivity(intent)
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_s1h_ota_layout
    }

    override fun isSetupToolbar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The keep-screen-on flag stays set for the whole screen and is cleared in onPause only
        // when isFinished is true.
        window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        // Binds to the existing root view found by id rather than inflating a new one. Views are
        // reached through the nullable binding because onDestroy clears it.
        binding=ActivityS1hOtaLayoutBinding.bind(findViewById(R.id.act_s1h_root_cl))
        val bundle=intent?.extras
        bundle?.let {
            isEdrOta=it.getBoolean("is_edr_ota",false)
        }
        setToolbarBackIcon(R.drawable.left_back_icon)
        setToolbarTitle("OTA")
    }

    override fun initData() {
        super.initData()
        firmwareManager=OtaFirmwareManager()
        //后台线程初始化
        initBackgroundThread()
        // The discovery listener stays registered until stopOta removes it.
        registerDiscoveryListener()
        // SUCCESS sets firmwareReady, which gates the Start button. FAIL offers a retry that calls
        // downloadOtaFile again, and other states are ignored.
        firmwareManager?.downloadData?.observe(this){
            when(it){
                OtaFirmwareManager.DownloadState.START->{
                    showLoadingDialog()
                }
                OtaFirmwareManager.DownloadState.SUCCESS->{
                    dismissLoadingDialog()
                    firmwareReady=true
                }
                OtaFirmwareManager.DownloadState.FAIL->{
                    dismissLoadingDialog()
                    StyledAlertBuilder(this)
                        .setTitle(getString(R.string.req_fail))
                        .setPositiveButton(R.string.elnetro_retry) { dialog, which -> dialog.dismiss()
                            downloadOtaFile()
                        }
                        .setNegativeButton(android.R.string.cancel) { dialog, which -> dialog.dismiss() }
                        .show()
                }
                else->{

                }
            }
        }
        binding?.s1hOtaStartTv?.setOnClickListener(object: SafeClickListener() {
            override fun onViewClick(v: View?) {
                // Without a finished download, the dialog's OK starts a new download instead of
                // the upgrade, and the click ends here.
                if (!firmwareReady) {
                    StyledAlertBuilder(this@S1HOtaActivity)
                        .setTitle("No firmware found")
                        .setPositiveButton(android.R.string.ok) { dialog, which ->
                            dialog.dismiss()
                            downloadOtaFile()
                        }
                        .show()
                    return
                }

                //检测到升级文件
                firmwarePath?.let { it ->
                    initJieliOta()
                    // initJieliOta runs first, so connectionListener is registered on the OTA
                    // connection before the reconnect below.
                    BleManager.getInstance().sendTextCommand("55AA2B020100FF02")
                    if (isEdrOta) {
                        BleManager.getInstance().sendTextCommand("55AA4301010102")
                    }
                    showLoadingDialog()
                    // The reconnect runs 1500 ms later and is skipped if stopOta has run. The
                    // loading dialog stays up until a connection or scan callback dismisses it.
                    binding?.s1hOtaStartTv?.postDelayed({
                        if (!otaStopped) {
                            val mgr = BleManager.getInstance()
                            mgr.unbindDeviceType(1)
                            if (isEdrOta) {
                                pendingConnect = true
                                // If no scan starts (Bluetooth off, or a scan of this screen
                                // already running), pendingConnect is undone so a later status-1
                                // callback cannot start the upgrade.
                                if (!startScanWithTimeout()) {
                                    pendingConnect = false
                                    return@postDelayed
                                }
                            } else {
                                // The non-EDR path reuses the device captured from the headset at
                                // the end of initData. If that was null, nothing connects and the
                                // loading dialog stays.
                                targetDevice?.let { device ->
                                    pendingConnect = true
                                    connectDevice(device)
                                }
                            }
                        }
                    },1500)
                }
            }
        })
        val manager=BleManager.getInstance()
        targetDevice=manager.headset?.connectedDevice
        // The initial UI reflects the headset's connection rather than bluetoothManager's, so
        // Start is enabled only when the headset reports a connected device.
        val isConnected=manager.headset!=null&&manager.headset!!.isDeviceConnected()
        updateConnectionState(isConnected,targetDevice)

    }

    override fun onPause() {
        super.onPause()
        // Cleanup starts in onPause only when isFinished is true. The later onDestroy call to
        // stopOta then returns at once.
        if(isFinished){
            window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            stopOta()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every return to the screen; downloadStarted keeps the automatic
        // download to the first time.
        if(!downloadStarted){
            downloadStarted=true
            downloadOtaFile()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stopOta is guarded, so calling it again after onPause does nothing. The binding is
        // cleared after it, so late callbacks find no views.
        stopOta()
        binding=null
    }

    override fun backClick() {
        showExitDialog()
    }

    /**
     * Registered on jieliOta in initJieliOta. While an upgrade is running, every callback returns
     * early, so connection changes during the upgrade do not reset the UI.
     */
    private val connectionListener=object: OtaCallbackAdapter(){
        override fun onConnectState(device: BluetoothDevice?, status: Int) {
            LogUtils.info("onConnection : ${device?.address}; ${device?.name}; status=$status")
            if (isJieliUpgrading()) {
                return
            }
            dismissLoadingDialog()
            // The shown state follows bluetoothManager's connected device, not the status value.
            // Status 2 only re-enables Start.
            updateConnectionState(isDeviceConnected(), device)
            when (status) {
                1 -> {
                    // The flag is cleared at once, so a repeated status-1 callback cannot schedule
                    // a second upgrade start. The 500 ms delayed start still checks otaStopped.
                    if (pendingConnect) {
                        pendingConnect = false
                        binding?.s1hOtaStartTv?.postDelayed({
                            if (!otaStopped) {
                                firmwarePath?.let { it1 -> startOtaUpgrade(it1) }
                            }
                        },500)
                    }
                }

                2 -> {
                    binding?.s1hOtaStartTv?.isEnabled = true
                }
            }
        }
        override fun onVersionUpdate(device: BluetoothDevice?, status: Int) {}
    }
    /**
     * Passed to startOTA. The progress, error, start, stop and cancel callbacks post their UI work
     * with runOnUiThread and skip it once otaStopped is set.
     */
    private val otaListener=object: OtaProgressListener {
        override fun onNeedReconnect(address: String?, needForceUpdate: Boolean) {
            LogUtils.info("onNeedReconnect : $address")
            PreferencesHelper.getPreferences(this@S1HOtaActivity).getBoolean("use_custom_reconnect_way", false)
        }

        override fun onProgress(type: Int, progress: Float) {
            LogUtils.info("onProgress :type=$type; progress=$progress")
            runOnUiThread {
                if (otaStopped) {
                    return@runOnUiThread
                }
                // A positive progress shows the percent and picks the message by type: type 0
                // shows the file-check text, any other type the upgrading text. Zero hides the
                // percent. The bar is updated in both cases, e.g. 42.6 becomes 43.
                if(progress>0){
                    updateProgressText(progress)
                    updateStatusText(getString(if(type==0)R.string.ota_check_file else R.string.ota_upgrading))
                }else{
                    updateProgressText(0f,View.INVISIBLE)
                }
                updateProgressBar(progress)
            }
        }

        override fun onError(baseError: BaseError?) {
            LogUtils.info("onNeedReconnect : $baseError")
            // A null error is ignored entirely, with no UI change.
            if (baseError == null) {
                return
            }
            runOnUiThread {
                if (otaStopped) {
                    return@runOnUiThread
                }
                updateConnectionState(false, targetDevice)
                // Code 16392 only shows a toast. The status text, Start button and progress keep
                // their state and no retry dialog appears. Code 0x5004 shows a toast and then
                // falls through to the failure dialog.
                if (baseError.getCode() == 16392) {
                    ToastUtils.show(baseError.getMessage(), this@S1HOtaActivity)
                    return@runOnUiThread
                }
                if (baseError.getCode() == 0x5004) {
                    ToastUtils.show("File Not Found", this@S1HOtaActivity)
                }
                val msg = getString(R.string.ota_upgrade_failed)
                // ota_upgrade_failed is used as a format pattern, with the error message as its
                // one argument.
                val message = String.format(msg, baseError.getMessage())
                updateProgressText(0f,View.GONE)
                updateStatusText(message)
                toggleUpgradeView(false)
                StyledAlertBuilder(this@S1HOtaActivity)
                    .setTitle(message)
                    .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                        dialog.dismiss()
                        exitOta()
                    }
                    .setPositiveButton(getString(R.string.elnetro_retry)) { dialog, which ->
                        dialog.dismiss()
                        // Retry reconnects to targetDevice with pendingConnect set, so the next
                        // status-1 callback restarts the upgrade. With no target, retry only
                        // closes the dialog.
                        targetDevice?.let {
                            showLoadingDialog()
                            pendingConnect = true
                            connectDevice(it)
                        }
                    }
                    .show()
            }
        }

        // Treated as successful completion: a non-cancellable dialog shows the completion text,
        // and its OK leaves through exitOta.
        override fun onStopOTA() {
            LogUtils.info("onStopOTA :")
            runOnUiThread {
                if (otaStopped) {
                    return@runOnUiThread
                }
                updateProgressText(0f,View.GONE)
                updateStatusText(getString(R.string.ota_complete))
                updateConnectionState(false, getConnectedDevice())
                AlertDialog.Builder(this@S1HOtaActivity)
                    .setCancelable(false)
                    .setTitle("")
                    .setMessage(getString(R.string.ota_complete))
                    .setPositiveButton(android.R.string.ok) { dialog, which ->
                        dialog.dismiss()
                        exitOta()
                    }
                    .show()
            }
        }

        // Hides the progress bar and percent, then swaps the Start button for the progress bar
        // area.
        override fun onStartOTA() {
            LogUtils.info("onStartOTA ===>")
            runOnUiThread {
                if (otaStopped) {
                    return@runOnUiThread
                }
                updateProgressBar(0f, View.INVISIBLE)
                updateProgressText(0f,View.INVISIBLE)
                updateStatusText(getString(R.string.ota_checking_upgrade_file))
                toggleUpgradeView(true)
            }
        }

        override fun onCancelOTA() {
            LogUtils.info("onCancelOTA ===>")
            runOnUiThread {
                if (otaStopped) {
                    return@runOnUiThread
                }
                updateProgressText(0f,View.GONE)
                updateStatusText(getString(R.string.ota_upgrade_cancel))
                toggleUpgradeView(false)
            }
        }
    }
    /**
     * Matches devices by exact name. The first match stops this screen's scan, becomes
     * targetDevice and is connected.
     */
    private val discoveryListener=object: GattCallbackAdapter(){
        override fun onScanResult(device: BluetoothDevice?, extra: BleScanInfo?) {
            LogUtils.debug("onDiscoveryBle==" + device?.name + "; addr=" + device?.address)
            device?.let {
                // TextUtils.equals returns false for a device with a null name, so unnamed devices
                // never match.
                if(TextUtils.equals("Helmetphone(BLE)",it.name)){
                    helmetFound = true
                    stopScan()
                    showLoadingDialog()
                    targetDevice=it
                    // The device is shown as disconnected until connectionListener reports its
                    // state.
                    updateConnectionState(false,it)
                    connectDevice(it)
                }
            }
        }

        // A scan ending clears reconnecting whether or not this screen started it. The not-found
        // dialog appears only when no match was seen and a connect is pending, and its retry
        // starts a new scan.
        override fun onScanStateChanged(started: Boolean) {
            LogUtils.debug("onDiscoveryBleChange==>bStart=$started")
            if (started) {
                showLoadingDialog()
            } else {
                reconnecting = false
                dismissLoadingDialog()
                if (!helmetFound) {
                    if (pendingConnect) {
                        StyledAlertBuilder(this@S1HOtaActivity)
                            .setTitle(getString(R.string.not_find_device))
                            .setNegativeButton(getString(R.string.cancel)) { dialog, which ->
                                dialog.dismiss()
                                exitOta()
                            }
                            .setPositiveButton(getString(R.string.elnetro_retry)) { dialog, which ->
                                dialog.dismiss()
                                startScanWithTimeout()
                            }
                            .show()
                    }
                }
            }
        }

        override fun onAvailabilityChanged(enabled: Boolean) {
            LogUtils.debug("onAdapterChange==>bEnabled=$enabled")
        }

        override fun onConnectionChanged(device: BluetoothDevice?, status: Int) {
            LogUtils.debug("onBleConnection==>status=$status")

        }
    }
    /**
     * A singleton used for scanning, connecting, disconnecting and connected-device checks. It is
     * fetched when the activity object is constructed.
     */
    private val bluetoothManager:BluetoothConnectionManager= BluetoothConnectionManager.getInstance()

    //start ota
    private fun startOtaUpgrade(filePath:String){
        LogUtils.error("startOTA :: ${String}")
        // Does nothing before initJieliOta has created the connection. Otherwise it sets the
        // firmware path on the connection's option before starting with otaListener.
        jieliOta?.let {
            it.getBluetoothOption().setFirmwarePath(filePath)
            it.startOTA(otaListener)
        }
    }

    //初始化jieli ota
    private fun initJieliOta(){
        // Created once with the application context. Later Start presses reuse it, so
        // connectionListener is registered only once.
        if(jieliOta==null){
            jieliOta= BluetoothOtaConnection(applicationContext)
            OtaManager.setFastConnectEnable(false)
            OtaManager.setForceUpdate(this, false)
            jieliOta?.registerBluetoothCallback(connectionListener)
        }
    }

    private fun connectDevice(device: BluetoothDevice){
        // Any currently connected device is disconnected first, so only the requested device is
        // connected.
        if(bluetoothManager.getConnectedDevice()!=null){
            disconnectDevice(bluetoothManager.getConnectedDevice())
        }
        bluetoothManager.connect(device)
    }

    //注册搜索的回调
    private fun registerDiscoveryListener(){
        bluetoothManager.addListener(discoveryListener)
    }

    private fun disconnectDevice(device:BluetoothDevice?){
        bluetoothManager.disconnect(device)
    }

    private fun stopOta(){
        // The guard makes teardown run once. The discovery listener is removed before the flag is
        // set, and a running upgrade is cancelled before the callback is unregistered and the
        // connection released.
        if (otaStopped) {
            return
        }
        removeDiscoveryListener()
        otaStopped = true
        if (isJieliUpgrading()) {
            cancelJieliOta()
        }
        jieliOta?.unregisterBluetoothCallback(connectionListener)
        jieliOta?.release()
        firmwareManager?.dispose()
        releaseBackground()
    }

    private fun releaseBackground(){
        // Pending messages are removed first, then quitSafely ends the looper once messages
        // already due are handled.
        backgroundHandler?.removeCallbacksAndMessages(null)
        handlerThread?.quitSafely()
    }

    private fun removeDiscoveryListener(){
        bluetoothManager.removeListener(discoveryListener)
    }

    private fun cancelJieliOta() {
        jieliOta?.cancelOTA()
    }

    /**
     * 暂停搜索
     */
    private fun stopScan(){
        // The scan is only stopped when this screen started it. reconnecting is also cleared
        // when a scan ends.
        if(reconnecting){
            reconnecting=false
            bluetoothManager.stopScan()
        }
    }

    private fun initBackgroundThread(){
        handlerThread=HandlerThread("lts_thread")
        handlerThread?.start()
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is bound to that thread.
        backgroundHandler=OtaMessageHandler(handlerThread!!.looper)
    }

    private fun downloadOtaFile(){
        var urlPath= ""
        var fileName=""
        if(isEdrOta){
            urlPath=ServerConfig.link("https://downloads.example/O7PRiI")
            fileName="edr"
        }else{
            urlPath=ServerConfig.link("https://downloads.example/MhtNgb")
            fileName="ble"
        }
        // The file goes in the app's external "dfu" directory, e.g.
        // .../dfu/s1h_dfu_tools_fm_edr.ufw. firmwarePath is set before the download so Start can
        // use it after SUCCESS.
        firmwarePath=getExternalFilesDir("dfu")?.absolutePath+File.separator+"s1h_dfu_tools_fm_$fileName.ufw"
        firmwareManager?.download(firmwarePath,urlPath,false)
    }

    /**
     * Returns true only when a new scan began, which needs Bluetooth on and no scan of this screen
     * running. When Bluetooth is off, it asks for Bluetooth to be enabled and returns false.
     */
    private fun startScanWithTimeout(): Boolean {
        if (BluetoothUtils.isBluetoothEnabled()) {
            if (!reconnecting) {
                reconnecting = true
                bluetoothManager.startScan(12000)
                return true
            }
        } else {
            //蓝牙未开启
            BluetoothEnabler.request()
        }
        return false
    }

    private fun getConnectedDevice(): BluetoothDevice? {
        return bluetoothManager.getConnectedDevice()
    }

    private fun isDeviceConnected(): Boolean {
        return getConnectedDevice() != null
    }

    /**
     * False until initJieliOta has created the connection.
     */
    private fun isJieliUpgrading(): Boolean {
        return jieliOta != null && jieliOta!!.isOTA()
    }

    /**
     * Skipped while finishing or destroyed. A null device clears both the name and address fields.
     */
    private fun updateDeviceInfo(device: BluetoothDevice?) {
        if(isFinished||isDestroyed){
            return
        }
        if (device == null) {
            binding?.s1hOtaDeviceNameTv?.text=""
            binding?.s1hOtaDeviceAddressTv?.text=""
        } else {
            binding?.s1hOtaDeviceNameTv?.text =device.name
            binding?.s1hOtaDeviceAddressTv?.text =device.address
        }
    }

    /**
     * When connected, Start is shown and enabled, with the not-started status and the bar at 0.
     * When disconnected, Start stays visible but disabled and the progress bar is hidden.
     */
    private fun updateConnectionState(connected: Boolean, device: BluetoothDevice?) {
        val visibility = if (connected) View.VISIBLE else View.INVISIBLE
        if (connected) {
            binding?.s1hOtaDeviceStateTv?.setText(getString(R.string.device_status_connected));
            binding?.s1hOtaStartTv?.isEnabled = true
            binding?.s1hOtaStartTv?.visibility = visibility
            updateStatusText(getString(R.string.ota_upgrade_not_started), visibility)// 初始等待开始升级
            updateProgressText(0f,View.GONE)
            updateProgressBar(0f, visibility)
            updateDeviceInfo(device)
        } else {
            binding?.s1hOtaDeviceStateTv?.setText(getString(R.string.device_status_disconnected))
            binding?.s1hOtaStartTv?.isEnabled = false
            binding?.s1hOtaStartTv?.visibility = View.VISIBLE
            updateStatusText(null)
            updateProgressText(0f,View.GONE)
            binding?.s1hOtaProgressPb?.visibility = visibility
            updateDeviceInfo(null)
        }
    }

    /**
     * Text changes only when visible and non-null. A null message, as sent on disconnect, keeps
     * the previous text while making the view visible.
     */
    private fun updateStatusText(msg: String?,visibility: Int = View.VISIBLE){
        if(isFinished||isDestroyed){
            return
        }
        binding?.s1hOtaStatusTv?.visibility=visibility
        if(visibility==View.VISIBLE&&msg!=null){
            binding?.s1hOtaStatusTv?.setText(msg)
        }
    }

    private fun toggleUpgradeView(isStartOTA: Boolean) {
        if (isStartOTA) {
            binding?.s1hOtaStartTv?.visibility = View.INVISIBLE
            binding?.s1hOtaProgressPb?.visibility = View.VISIBLE
        } else {
            binding?.s1hOtaStartTv?.visibility = View.VISIBLE
            binding?.s1hOtaProgressPb?.visibility = View.INVISIBLE
        }
    }

    private fun updateProgressBar(progress: Float, visibility: Int = View.VISIBLE) {
        if(isFinished||isDestroyed){
            return
        }
        binding?.s1hOtaProgressPb?.visibility = visibility
        if(visibility==View.VISIBLE){
            // Rounds half up for display, e.g. 99.5 becomes 100.
            val progress = progress.roundToInt()
            binding?.s1hOtaProgressPb?.progress = progress
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgressText(progress:Float,visibility: Int = View.VISIBLE){
        if(isFinished||isDestroyed){
            return
        }
        binding?.s1hOtaPercentTv?.visibility=visibility
        if(visibility==View.VISIBLE){
            val percent=progress.roundToInt()
            binding?.s1hOtaPercentTv?.text="$percent %"
        }
    }

    private fun showLoadingDialog() {
        // Only one loading dialog exists at a time, so repeated show calls do not stack.
        // Dismissing clears the field so the next show creates a new one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(null)
            loadingDialog?.isCancelable = false
            loadingDialog?.show(supportFragmentManager, "LoadingDialogFragment")
        }
    }

    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * The back key is swallowed while an upgrade runs and otherwise asks for confirmation. The
     * toolbar back in backClick always shows the dialog without this check.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean{
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(isJieliUpgrading()){
                return true
            }
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showExitDialog(){
        AlertDialog.Builder(this)
            .setTitle("")
            .setMessage("Exit?")
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, which -> dialog.dismiss() }
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, which ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    /**
     * Used by the cancel, completion and not-found dialogs. Unlike the plain finish in
     * showExitDialog, it also calls reconnectRockDelayed on DeviceManager.
     */
    private fun exitOta(){
        finish()
        DeviceManager.getInstance().reconnectRockDelayed()
    }

    class OtaMessageHandler(looper: Looper):Handler(looper){
        override fun handleMessage(msg: Message) {
        }
    }
}
