/*
 * Runs a two-stage firmware upgrade for one connected device and reports progress, percent and
 * final state through LiveData. The two images are a "B" image, streamed packet by packet by this
 * class, and an "A" image, handed to OtaUpgrader. beginUpgrade keeps only files newer than the
 * boards' current versions, may request a larger MTU, and then calls startUpgrade on a background
 * thread. For the B image, its CRC and size are checked against the vCode file, firmware info is
 * sent, and 200-byte packets go out one at a time; each reply reaches OtaEventHandler, and each
 * send arms a 5-second timeout. When the B stage finishes, fails or is skipped, startDeviceOta
 * moves on to the A image, and its listener posts the final state. releaseOta removes pending
 * handler tasks and listeners and cancels OtaUpgrader.
 */
package com.melvivan.module.device.pikalite.vm

import alarm.AlarmDevice
import android.bluetooth.BluetoothDevice
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ble2.BleManager2
import ota.callback.OtaProgressListener
import com.melvivan.application.ElnetroApp
import com.melvivan.module.base.BaseViewModel
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder
import com.elnoto.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.device.ota.OtaResponseDecoder
import app.device.ota.OtaUpgrader
import app.protocol.BaseError
import settings.Options
import app.util3.ToastUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.TreeMap

class PikaLiteOtaViewModel : BaseViewModel() {
    private val tag: String = PikaLiteOtaViewModel::class.java.simpleName
    /**
     * Maps "A", "B" and "vCode" to file paths; it is null until beginUpgrade runs, or when no
     * device data is available.
     */
    private var upgradePaths: TreeMap<String, String>? = null
    /**
     * Holds the B image as chunks of at most 200 bytes; a chunk's position in the list is the
     * packet index sent to the device.
     */
    private val upgradeCache = ArrayList<ByteArray>()
    /**
     * Points at the next packet to send; a success reply advances it, and a failure reply sets it
     * back to the index the device reported.
     */
    private var otaPacketIndex = 0
    /**
     * Counts consecutive data-packet failures; a success resets it, and once it exceeds 2 the B
     * stage is abandoned.
     */
    private var sendFailCount = 0
    /**
     * Counts failures to start the B stage; a first, non-retry start resets it to 0.
     */
    private var startFailCount = 0
    private var startIndex = 0
    /**
     * Counts every entry of upgradePaths, including vCode, so A, B and vCode together give 3; it
     * decides when to finish and how percent is scaled.
     */
    private var fileCount = 0
    private var forceUpgrade = false
    /**
     * Set by startDeviceOta; onStopOTA uses it to choose between COMPLETED and A_PART_COMPLETED.
     */
    private var isSuccess = true

    val progressLiveData = MutableLiveData<Options>()
    val stateLiveData = MutableLiveData<UpgradeState>()
    val percentLiveData = MutableLiveData<Float>()

    private val eventHandler = OtaEventHandler()
    /**
     * Every delayed task here (MTU wait, timeout, end of transfer, final state) runs on the main
     * thread, and releaseOta clears them all at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val otaManager = OtaUpgrader()
    /**
     * Kept as one instance so that each device reply can cancel the pending timeout with
     * removeCallbacks.
     */
    private val timeoutTask = Runnable { onUpgradeTimeout() }

    /**
     * With a B path and a non-empty first line in the vCode file, this starts the B stage; a
     * missing vCode goes straight to the A stage marked as failed; with no B path the A stage
     * starts normally. isRetry keeps startFailCount so that retries count toward onOtaError's
     * limit.
     */
    @WorkerThread
    private fun startUpgrade(isRetry: Boolean = false) {
        PikaLogRecorder.getInstance().writeOtaLog("startUpgrade isRetry: $isRetry")
        val otaFilePath: String? = upgradePaths?.get("B")
        if (otaFilePath != null) {
            val vCode = upgradePaths?.get("vCode")
            if (vCode != null) {
                val vCodeStr = readFirstLine(vCode)
                if (!TextUtils.isEmpty(vCodeStr)) {
                    PikaLogRecorder.getInstance()
                        .writeOtaLog("startDriverBoardOta otaFilePath:$otaFilePath   vCode:$vCodeStr")
                    // trim strips spaces, because the value must exactly match the 8-character
                    // uppercase hex string that startDriverBoardOta computes.
                    startDriverBoardOta(otaFilePath, vCodeStr.trim())
                    if (!isRetry) {
                        startFailCount = 0
                    }
                } else {
                    PikaLogRecorder.getInstance().writeOtaLog("vCode is null")
                    startDeviceOta(true)
                }
            } else {
                PikaLogRecorder.getInstance().writeOtaLog("vCodePath is null")
                startDeviceOta(true)
            }
        } else {
            startDeviceOta(false)
        }
    }

    /** 按4字节小端读取文件并逐个异或，得到文件的校验值 */
    private suspend fun calculateCrcAsync(path: String): UInt {
        return withContext(Dispatchers.IO) { // 在 IO 线程中运行
            var crc: UInt = 0u
            val file = File(path)
            val fileSize: UInt = file.length().toUInt()
            var index: UInt = 0u

            FileInputStream(file).use { inputStream ->
                val packet = ByteArray(4)
                // A short read of fewer than 4 bytes ends the loop, so trailing bytes of a length
                // that is not a multiple of 4 are left out of the result.
                while (index < fileSize) {
                    val readByteCount = inputStream.read(packet)
                    if (readByteCount < 4) {
                        break
                    }
                    println(index.toString() + " 转换前: " + packet.joinToString("") {
                        String.format(
                            "%02X",
                            it
                        )
                    })
                    // Example: bytes 01 02 03 04 become 0x04030201; XOR-ing that with a next word
                    // of 0x00000001 gives 0x04030200.
                    val num = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getInt().toUInt()

                    println(
                        index.toString() + " 转换后: " + num.toString(
                        ) + " (十六进制: " + num.toString(16).uppercase() + ")"
                    )
                    crc = crc xor num
                    index += 4u
                }
            }
            crc
        }
    }

    /**
     * Removes all pending delayed tasks, unregisters the event decoder and the state callback, and
     * cancels OtaUpgrader.
     */
    fun releaseOta() {
        handler.removeCallbacksAndMessages(null)
        AlarmDevice.getInstance(ElnetroApp.sContext).unregisterListener(eventHandler)
        PikaManager.getInstance().setStateCallback(null)
        otaManager.cancelUpgrade()
    }


    fun beginUpgrade(pathList: List<String>, forceUpgrade: Boolean) {
        this.forceUpgrade = forceUpgrade
        PikaLogRecorder.getInstance().writeOtaLog("开始升级")
        // Clears the state left by an earlier run before the new file set is collected.
        upgradeCache.clear()
        startIndex = 0
        upgradePaths = collectUpgradeFiles(pathList)

        if (upgradePaths == null || upgradePaths!!.isEmpty()) {
            PikaLogRecorder.getInstance().writeOtaLog("升级完成:本地设备版本已经是最新，无需升级")
            stateLiveData.postValue(UpgradeState.NO_NEED_TO_UPGRADE)
            return
        }

        // If only the vCode entry survived filtering, no board image is newer, so there is nothing
        // to flash.
        if (upgradePaths!!.size == 1 && !TextUtils.isEmpty(upgradePaths!!["vCode"])) {
            PikaLogRecorder.getInstance().writeOtaLog("升级完成:本地设备版本已经是最新，无需升级")
            stateLiveData.postValue(UpgradeState.NO_NEED_TO_UPGRADE)
            return
        }
        fileCount = upgradePaths!!.size
        PikaLogRecorder.getInstance().writeOtaLog("升级文件数:$fileCount")
        stateLiveData.postValue(UpgradeState.UPGRADING)

        // Device replies for the B stage start reaching OtaEventHandler from here on.
        AlarmDevice.getInstance(ElnetroApp.sContext).registerListener(eventHandler)

        PikaLogRecorder.getInstance().writeOtaLog("当前mtu:" + (BleManager2.chunkSize / 2))
        // The logged MTU is chunkSize / 2, so 40 here means 20. A 213 MTU is requested, and
        // startUpgrade runs 3 seconds later on a new thread, because it reads files and is marked
        // @WorkerThread.
        if (BleManager2.chunkSize == 40) {
            val mtu = 213
            PikaLogRecorder.getInstance().writeOtaLog("请求mtu:$mtu")
            AlarmDevice.getInstance(ElnetroApp.sContext).requestMtu(mtu)
            handler.postDelayed({
                Thread {
                    PikaLogRecorder.getInstance().writeOtaLog("当前mtu:" + (BleManager2.chunkSize / 2))
                    startUpgrade()
                }.start()
            }, 3000)
        } else {
            Thread {
                startUpgrade()
            }.start()
        }
    }

    /**
     * Receives OtaUpgrader callbacks for the A stage, which startDeviceOta attaches.
     */
    private val listener = object : OtaProgressListener {
        // OTA 升级过程出错
        override fun onError(error: BaseError?) {
            // Any non-null error posts FAILED; three specific codes also show a toast, and other
            // codes only post the state.
            if (error != null) {
                PikaLogRecorder.getInstance()
                    .writeOtaLog("控制板onError:" + error.code + "  " + error.message)
                stateLiveData.postValue(UpgradeState.FAILED)
                when (error.code) {
                    4114 -> {
                        ToastUtils.showRes(ElnetroApp.sContext, R.string.device_disconnected)
                    }

                    16392 -> {
                        ToastUtils.show(error.message, ElnetroApp.sContext)
                    }

                    20484 -> {
                        ToastUtils.show("File Not Found", ElnetroApp.sContext)
                    }
                }
            }
        }

        // 通知进度
        override fun onProgress(index: Int, percent: Float) {
            Log.d("控制板升级", "进度:$percent")
            // When a B path is present, the A stage fills the second half of the overall percent:
            // 40 becomes 50 + 20 = 70.
            val overallPercent = if (upgradePaths?.get("B") == null) {
                percent
            } else {
                50 + (percent / 2f)
            }
            PikaLogRecorder.getInstance()
                .writeOtaLog("控制板升级 进度:$percent  整体进度:$overallPercent")
            percentLiveData.postValue(overallPercent)
        }

        // 开始升级
        override fun onStartOTA() {
            PikaLogRecorder.getInstance().writeOtaLog("控制板升级 onStartOTA")
        }

        // 升级结束
        override fun onStopOTA() {
            PikaLogRecorder.getInstance().writeOtaLog("onStopOTA COMPLETED")
            // The final state is posted 5 seconds later; A_PART_COMPLETED means the B stage failed
            // or was skipped before A was flashed.
            if (isSuccess) {
                postStateDelayed(UpgradeState.COMPLETED)
            } else {
                postStateDelayed(UpgradeState.A_PART_COMPLETED)
            }
            Log.d("onStopOTA", "onStopOTA")
        }

        // 取消升级
        override fun onCancelOTA() {
            PikaLogRecorder.getInstance().writeOtaLog("控制板升级 onCancelOTA")
            stateLiveData.postValue(UpgradeState.FAILED)
        }

        // 需要重连
        override fun onNeedReconnect(message: String?, needReconnect: Boolean) {
            PikaLogRecorder.getInstance()
                .writeOtaLog("控制板升级 onNeedReconnect:$message  $needReconnect")
        }
    }

    /**
     * Returns null when PikaLiteManager has no device data. Files are matched by a
     * case-insensitive name prefix, and a later match of the same kind overwrites an earlier one.
     */
    private fun collectUpgradeFiles(pathList: List<String>): TreeMap<String, String>? {
        PikaLiteManager.getInstance().getPikaData() ?: return null

        val result = TreeMap<String, String>()

        for (path in pathList) {
            val file = File(path)
            val fileName = file.name

            when {
                fileName.startsWith("PikaLite_A", true) -> {
                    val version = extractVersion("A", fileName)
                    // An A file is kept only when its version is newer than the A board's current
                    // version.
                    val isUpdate = PikaUtils.isVersionNewer(version,PikaUtils.getABoardVersion())
                    if (isUpdate) {
                        result["A"] = path
                        PikaLogRecorder.getInstance().writeOtaLog("A板需升级")
                    }else{
                        PikaLogRecorder.getInstance().writeOtaLog("A板无需升级")
                    }
                }

                fileName.startsWith("PikaLite_B", true) -> {
                    //获取设备的A板版本以判断B板是否升级
                    if (PikaUtils.isVersionNewer("0.6.3", PikaUtils.getABoardVersion())) {
                        PikaLogRecorder.getInstance().writeOtaLog("A板版本太低不能升级B板")
                        continue
                    }
                    val version = extractVersion("B", fileName)
                    val isUpdate = PikaUtils.isVersionNewer(version,PikaUtils.getBBoardVersion())
                    if (isUpdate) {
                        result["B"] = path
                        PikaLogRecorder.getInstance().writeOtaLog("B板需升级")
                    }else{
                        PikaLogRecorder.getInstance().writeOtaLog("B板无需升级")
                    }
                }

                fileName.startsWith("vCode", true) -> {
                    // The vCode path is added whether or not any board image is kept, which is why
                    // beginUpgrade checks for a map holding only vCode.
                    result["vCode"] = path
                }
            }
        }
        return result
    }

    private fun readFirstLine(filePath: String): String {
        val file = File(filePath)

        val reader = BufferedReader(
            InputStreamReader(
                FileInputStream(file)
            )
        )

        // use closes the reader, and an empty file gives "" because readLine then returns null.
        return reader.use { it.readLine() } ?: ""
    }

    /**
     * Decodes the device's replies during the B stage; the overrides with empty bodies ignore
     * events that do not matter here.
     */
    inner class OtaEventHandler : OtaResponseDecoder() {

        override fun onPasswordDecoded(password: String) {
        }

        override fun onLossAlertChanged(state: Boolean) {
        }

        /**
         * A prepared reply is handled as a successful start result.
         */
        override fun onOtaPrepared() {
            PikaLogRecorder.getInstance().writeOtaLog("noNeedToUpgrade")
            onStartResult(true)
        }

        override fun onAutoPowerOffChanged(on: Boolean) {
        }

        override fun onAutoPowerOnChanged(left: Boolean) {
        }

        override fun onAuthResult(passed: Boolean) {
        }

        /**
         * On success, a run with a single file is complete; otherwise the A stage follows. On
         * failure the A stage starts marked as failed. The parameter shadows the outer isSuccess
         * field.
         */
        override fun onStartResult(isSuccess: Boolean) {
            PikaLogRecorder.getInstance().writeOtaLog("onOtaComplete isSuccess:$isSuccess")
            handler.removeCallbacks(timeoutTask)
            if (isSuccess) {
                // 升级结束
                postProgress(0, 7)
                if (fileCount == 1) {
                    postStateDelayed(UpgradeState.COMPLETED)
                } else {
                    startDeviceOta(false)
                }
            } else {
                postProgress(0, 8)
                startDeviceOta(true)
            }
        }

        /**
         * Failures 1 to 3 raise startFailCount from 0 to 3 and restart the B stage; the 4th
         * failure finds 3 > 2 and moves on to the A stage.
         */
        override fun onOtaError() {
            PikaLogRecorder.getInstance()
                .writeOtaLog("onOtaFailed(发送准备失败):第${startFailCount}次失败")
            handler.removeCallbacks(timeoutTask)
            postProgress(0, 1)
            Log.d(tag, "onOtaFailed")
            //重头重试
            if (startFailCount > 2) {
                //多次失败后直接升级控制板
                startDeviceOta(true)
                return
            }
            startFailCount++
            startUpgrade(true)
        }

        override fun onOtaStarted() {
            PikaLogRecorder.getInstance().writeOtaLog("onOtaStartSuccess 发送准备升级成功")
            handler.removeCallbacks(timeoutTask)
            // The packet list is built only after the device accepts the firmware info, and
            // sending starts at index 0.
            loadUpgradeCache()
            sendOtaPacket()
            postProgress(0, 2)
        }

        /**
         * Resends the index the device reported, up to 3 times; after that the A stage is started
         * first and the end of transfer is then sent.
         */
        override fun onReceiveFailed(index: Int) {
            PikaLogRecorder.getInstance()
                .writeOtaLog("sendOtaFailed(发送数据失败):index:$index   第${sendFailCount}次失败")
            handler.removeCallbacks(timeoutTask)
            postProgress(index, 5)
            Log.d(tag, "sendOtaFailed")
            if (sendFailCount > 2) {
                startDeviceOta(true)
                PikaLiteEncoder.sendOtaEnd()
            } else {
                sendFailCount++
                otaPacketIndex = index
                sendOtaPacket()
            }
        }

        override fun onReceiveSucceeded(index: Int) {
            PikaLogRecorder.getInstance().writeOtaLog("sendOtaSuccess(发送数据成功):index:$index")
            handler.removeCallbacks(timeoutTask)
            postProgress(index, 4)
            Log.d(tag, "sendOtaSuccess")
            sendFailCount = 0
            otaPacketIndex++
            val step = if (fileCount == 3) 2 else fileCount
            val percent = index * 1.0f / upgradeCache.size / step * 100
            percentLiveData.postValue(percent)
            // After the last packet is acknowledged, the end of transfer is sent 500 ms later
            // instead of another packet.
            if (otaPacketIndex >= upgradeCache.size) {
                handler.postDelayed(SendSuccessRunnable(index), 500)
            } else {
                sendOtaPacket()
            }
        }

        /**
         * Sends the end-of-transfer command; it is posted on the main-thread handler, so
         * releaseOta also cancels it.
         */
        inner class SendSuccessRunnable(private val index: Int) : Runnable {
            override fun run() {
                PikaLogRecorder.getInstance()
                    .writeOtaLog("sendOtaSuccess(升级传输结束):index:${index}")
                PikaLiteEncoder.sendOtaEnd()
            }
        }
    }

    /**
     * Requires a B path, since the double bang throws without one; it is only called after
     * onOtaStarted. A 450-byte file gives chunks of 200, 200 and 50 bytes, the last one trimmed
     * with copyOfRange.
     */
    private fun loadUpgradeCache() {
        val otaFilePath = upgradePaths!!["B"]!!
        upgradeCache.clear()
        val file = File(otaFilePath)
        var packetData = ByteArray(200)
        val inputStream = FileInputStream(file)
        var readCount = inputStream.read(packetData)
        while (readCount > 0) {
            if (packetData.size != readCount) {
                packetData = packetData.copyOfRange(0, readCount)
            }
            upgradeCache.add(packetData)
            // A fresh array per chunk keeps the entries already in the list from being overwritten
            // by the next read.
            packetData = ByteArray(200)
            readCount = inputStream.read(packetData)
        }
        inputStream.close()
        // Each new transfer starts from the first packet with no failures counted.
        otaPacketIndex = 0
        sendFailCount = 0
    }

    private fun startDeviceOta(driverBoardFailed: Boolean) {
        PikaLogRecorder.getInstance()
            .writeOtaLog("是否驱动板失败直接升级控制板:${driverBoardFailed}")
        val otaFilePath = upgradePaths?.get("A")
        PikaLogRecorder.getInstance().writeOtaLog("开始升级控制板:${otaFilePath}")
        // driverBoardFailed = true means the driver board stage failed or was skipped. With no A image,
        // that case ends as FAILED, while the normal path ends as COMPLETED.
        isSuccess = !driverBoardFailed
        if (otaFilePath != null) {
            val alarmDevice = AlarmDevice.getInstance(ElnetroApp.sContext)
            val device: BluetoothDevice? = alarmDevice.connectedDevice
            // Without a connected device the upgrade ends as FAILED, and the A image is not
            // started.
            if (device == null) {
                PikaLogRecorder.getInstance().writeOtaLog("device disconnected")
                stateLiveData.postValue(UpgradeState.FAILED)
                return
            }
            //升级
            otaManager.startUpgrade(otaFilePath, device)
            // OtaUpgrader is first given the file and device; the progress listener is attached 2
            // seconds later.
            handler.postDelayed({
                otaManager.startWithCallback(listener)
                PikaLogRecorder.getInstance().writeOtaLog("startOta jieli")
            }, 2000)
        } else {
            if (driverBoardFailed) {
                stateLiveData.postValue(UpgradeState.FAILED)
            } else {
                postStateDelayed(UpgradeState.COMPLETED)
            }
        }
    }

    /**
     * Delays every final state by 5 seconds; releaseOta removes a post still pending.
     */
    private fun postStateDelayed(state: UpgradeState) {
        handler.postDelayed({
            stateLiveData.postValue(state)
        }, 5000)
    }

    private fun sendOtaPacket() {
        PikaLogRecorder.getInstance().writeOtaLog("sendOtaPacket 发送数据包")
        // An empty list or an index past its end abandons the B stage rather than sending
        // anything.
        if (upgradeCache.isEmpty() || otaPacketIndex >= upgradeCache.size) {
            PikaLogRecorder.getInstance()
                .writeOtaLog("sendOtaPacket 发送数据包失败，数据包为空:isEmpty ${upgradeCache.isEmpty()},otaPacketIndex:$otaPacketIndex upgradeCache.size:${upgradeCache.size}")
            startDeviceOta(true)
            return
        }
        val packet = upgradeCache[otaPacketIndex]
        // isLast is true only for the final chunk, so the device can tell when the image is
        // complete.
        val isLast = otaPacketIndex >= upgradeCache.size - 1
        PikaLogRecorder.getInstance()
            .writeOtaLog("sendOtaPacket 发送数据包 index:${otaPacketIndex} isLast:$isLast")
        PikaLiteEncoder.sendOtaData(otaPacketIndex, packet, isLast)
        postProgress(otaPacketIndex, 3)
        // Every packet arms a 5-second timeout that the reply callbacks cancel; without a reply,
        // onUpgradeTimeout runs.
        handler.postDelayed(timeoutTask, 5 * 1000)
    }

    /**
     * The CRC is computed on the IO dispatcher inside viewModelScope, and the later steps continue
     * in that same coroutine.
     */
    private fun startDriverBoardOta(filePath: String, vCode: String) {
        viewModelScope.launch {
            val crc = calculateCrcAsync(filePath)
            val crcHex = crc.toString(16).padStart(8, '0')
            // The CRC is written as byte-reversed uppercase hex to compare it with vCode:
            // 0x04030200 becomes bytes 04 03 02 00, reversed to 00 02 03 04, giving "00020304".
            val byteArray = crcHex.chunked(2) // 按每两个字符分割
                .map { it.toInt(16).toByte() }   // 转换为字节
                .toByteArray()

            // 逆序 byteArray
            byteArray.reverse()

            var hexString =
                byteArray.joinToString("") { String.format("%02X", it) } // 转换为十六进制字符串
            // 根据长度补零或截断
            val length = hexString.length
            if (length > 8) {
                // 如果长度大于8，则取后八位
                hexString = hexString.substring(length - 8, length)
            } else if (length < 8) {
                // 如果长度小于8，则在后面补零
                repeat(8 - length) {
                    hexString = hexString + "0"
                }
            }
            // A mismatch means the B file does not match its vCode, so the B stage is skipped and
            // the A stage starts marked as failed.
            if (hexString != vCode) {
                PikaLogRecorder.getInstance()
                    .writeOtaLog("文件crc异常 文件crc:$hexString   vCode:$vCode")
                startDeviceOta(true)
                return@launch
            } else {
                PikaLogRecorder.getInstance()
                    .writeOtaLog("文件crc校验通过 文件crc:$hexString   vCode:$vCode")
            }

            PikaLogRecorder.getInstance().writeOtaLog("startDriverBoardOta 发送准备升级")
            val fileSize = File(filePath).length()
            PikaLogRecorder.getInstance()
                .writeOtaLog("startDriverBoardOta 文件大小(字节):${fileSize}")
            // Images larger than 61 KiB (62464 bytes) are rejected before anything is sent to the
            // device.
            if (fileSize > 61 * 1024) {
                PikaLogRecorder.getInstance()
                    .writeOtaLog("startDriverBoardOta 文件大小异常:${fileSize}")
                startDeviceOta(true)
                return@launch
            }
            val fileSizeHex = String.format("%08X", fileSize)
            val hexList = fileSizeHex.chunked(2)
            //文件名称
            val fileName = File(filePath).name
            val fileVersion = extractVersion("B", fileName)
            // Reverses the size's hex bytes into little-endian order: 1000 bytes is 0x000003E8 and
            // becomes "E8030000".
            val fileSizeStr =
                hexList[3] + hexList[2] + hexList[1] + hexList[0]
            // The device's reply to this info comes back through OtaEventHandler as a prepared,
            // start, started or error event.
            PikaLiteEncoder.sendFirmwareInfo(
                fileVersion,
                fileSizeStr,
                vCode
            )
            postProgress(0, 0)
            handler.postDelayed(timeoutTask, 5 * 1000)
        }
    }

    /**
     * Strips the prefix, "_v" and the extensions to leave the version: "PikaLite_B_1.2.3.bin"
     * gives "1.2.3". replace removes every occurrence, not just the first, and an unknown type or
     * a name without the prefix gives "".
     */
    private fun extractVersion(type: String, fileName: String): String {
        return when (type) {
            "A" -> {
                if (fileName.startsWith("PikaLite_A_", true)) {
                    return fileName.replace("PikaLite_A_", "")
                        .replace("_v", "")
                        .replace(".bin", "")
                        .replace(".ufw", "")
                } else {
                    ""
                }
            }

            "B" -> {
                if (fileName.startsWith("PikaLite_B_", true)) {
                    return fileName.replace("PikaLite_B_", "")
                        .replace("_v", "")
                        .replace(".bin", "")
                        .replace(".ufw", "")
                } else {
                    ""
                }
            }

            else -> ""
        }
    }

    /**
     * Packs the packet count, index, priority code and step into Options; ratio uses the same
     * formula as the percent in onReceiveSucceeded.
     */
    private fun postProgress(index: Int, priority: Int) {
        val progress = Options()
        progress.length = upgradeCache.size
        progress.flags = index
        progress.priority = priority
        progress.state = if (fileCount == 3) 2 else fileCount
        progress.ratio =
            index * 1.0f / upgradeCache.size / progress.state * 100
        progressLiveData.postValue(progress)
    }

    /**
     * Runs when no reply arrives within 5 seconds of a send; it closes the transfer on the device
     * and then moves on to the A stage marked as failed.
     */
    private fun onUpgradeTimeout() {
        PikaLogRecorder.getInstance().writeOtaLog("Upgrade timeout")
        PikaLiteEncoder.sendOtaEnd()
        startDeviceOta(true)
    }

    /**
     * States posted to stateLiveData, directly or after postStateDelayed's 5-second delay.
     */
    enum class UpgradeState {
        NOT_STARTED, FILE_NOT_FOUND, UPGRADING, FAILED, COMPLETED, A_PART_COMPLETED, DOWNLOAD_FAILED,NO_NEED_TO_UPGRADE
    }
}
