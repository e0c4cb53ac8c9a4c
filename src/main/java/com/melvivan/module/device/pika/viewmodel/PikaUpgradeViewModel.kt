/*
 * Runs a queued file transfer to a connected unit over PikaManager's command channel and reports
 * it through three LiveData streams. startUpgrade keeps only files whose name-embedded version is
 * newer than the unit's reported one, and queues them by type in key order. startNextFile then
 * sends a start command for the head of the queue. Replies arrive through onMessage: a start
 * acknowledgment splits the file into CRC-prefixed frames, and frame requests are answered by
 * sendFrameAt. A request past the last frame sends the finish command, and a finish acknowledgment
 * moves on to the next file. A single main-thread timeout, re-armed at each step, aborts and fails
 * the transfer after five seconds without progress.
 */
package com.melvivan.module.device.pika.viewmodel

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.config.ServerConfig
import codec.HexCodec
import ble2.BleManager2
import com.melvivan.module.base.BaseViewModel
import com.melvivan.module.device.pika.PikaManager
import settings.Options
import sms.util.SmsHelper
import java.io.File
import java.util.TreeMap

/**
 * Registers itself as PikaManager's state callback in startUpgrade, so from then on every device
 * reply reaches onMessage.
 */
class PikaUpgradeViewModel : BaseViewModel(), PikaManager.StateCallback {
    private var isPaused = false

    /**
     * Key of the file in flight ("A", "B" or "C"); sendAbortCommand and sendFinishCommand choose
     * their codes from it, and both send nothing while it is null.
     */
    private var currentType: String?= null
    private var currentFilePath:String?= null


    /**
     * Type-to-path queue. startNextFile removes the entry it starts, so the size excludes the file
     * in flight, and TreeMap order puts A before B before C.
     */
    private var pendingFiles: TreeMap<String, String>?= null
    /**
     * Queue size when the upgrade began; progress divides by it.
     */
    private var totalFileCount:Int= 0

    /**
     * Frame index the device should request next; a request for this index or the one before it
     * counts as in order.
     */
    private var expectedFrameIndex = 0
    private var retryCount = 0

    private val infoLiveData=MutableLiveData<Options>()//交互数据
    private val progressLiveData=MutableLiveData<Float>()//升级进度
    private val stateLiveData=MutableLiveData<UpgradeState>()//升级状态

    private val TAG = PikaUpgradeViewModel::class.java.simpleName

    /**
     * Latest raw start and end replies, used only for the status snapshot.
     */
    private var lastStartResponse = ""
    private var lastEndResponse = ""
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutMillis = 5000L
    /**
     * In debug mode every file counts as newer, and the start command carries a fixed version.
     */
    private val skipVersionCheck = ServerConfig.debugMode


    val upgradeInfo: MutableLiveData<Options>
        get() = infoLiveData
    val progress:MutableLiveData<Float>
        get() = progressLiveData
    val state: MutableLiveData<UpgradeState>
        get() = stateLiveData

    /**
     * Posts COMPLETED at once when there is no scooter data or nothing newer. Otherwise the
     * callback is set before the start command goes out, so the reply cannot be missed.
     */
    fun startUpgrade(pathList: List<String>){
        frames.clear()
        retryCount = 0
        pendingFiles= filterUpgradeFiles(pathList)
        if (pendingFiles == null || pendingFiles!!.isEmpty()){
            stateLiveData.postValue(UpgradeState.COMPLETED)
        }else{
            totalFileCount= pendingFiles!!.size
            stateLiveData.postValue(UpgradeState.UPGRADING)
            PikaManager.getInstance().setStateCallback(this)
            handler.postDelayed(timeoutTask, timeoutMillis)
            startNextFile()
        }
    }

    override fun onMessage(command: String) {
        if(isPaused) return
        if (command.contains("CA62")) {
            //分包回调 依次检测包头的升级类型目前都是0x62
            val index = command.indexOf("CA62")
            // The four characters after the CA62 tag go through HexCodec.decode and are read as a
            // hex frame index; the next two are a flag, and flag 1 sends the requested frame
            // unconditionally.
            val requestedIndex = HexCodec.decode(command.substring(index + 4, index + 8)).toInt(16)
            val flag = command.substring(index + 8, index + 10).toInt(16)
            if (flag == 1) {
                sendFrameAt(requestedIndex)
                retryCount = 0
                expectedFrameIndex = requestedIndex + 1
                return
            }
            Log.d("重发包", "index:$requestedIndex  nextIndex:$expectedFrameIndex")
            // With expected 7, a request for 7 or 6 sends that frame, while a request for 3
            // resends frame 7. retryCount is 1 after an in-order frame and rises by one per
            // out-of-order request, so the fifth such request in a row fails and aborts.
            if (expectedFrameIndex != requestedIndex && expectedFrameIndex - 1 != requestedIndex) {
                if (retryCount >= 5) {
                    stateLiveData.postValue(UpgradeState.FAILED)
                    sendAbortCommand()
                    return
                }
                sendFrameAt(expectedFrameIndex)
            } else {
                //正常顺序包
                sendFrameAt(requestedIndex)
                retryCount = 0
                expectedFrameIndex = requestedIndex + 1
            }
            retryCount += 1
        } else if (command.contains("CA6101")) {
            //升级开始回调
            lastStartResponse = command
            handler.removeCallbacks(timeoutTask)
            val index = command.indexOf("CA6101")
            // The two hex digits after the CA6101 tag are the result code.
            when (command.substring(index + 6, index + 8).toInt(16)) {
                1 -> {
                    //success
                    startFrameTransfer()
                    // Frame 0 goes out only after a 3 s delay, so resetting the expected index
                    // here still happens before any request.
                    expectedFrameIndex = 0
                }

                2 -> {
                    //repeat
                    currentType?.let { t -> currentFilePath?.let { p -> pendingFiles?.put(t, p) } }
                    handler.postDelayed({ startNextFile() }, 3000L)
                }

                else -> {
                    //failed 终止
                    sendAbortCommand()
                    stateLiveData.postValue(UpgradeState.FAILED)
                }
            }
        } else if (command.contains("CA6102")) {
            //升级结束回调
            lastEndResponse = command
            handler.removeCallbacks(timeoutTask)
            val index = command.indexOf("CA6102")
            // Code 1 ends the current file; a non-empty queue starts the next one after three
            // seconds, otherwise the whole upgrade is COMPLETED.
            val code = command.substring(index + 6, index + 8).toInt(16)
            if (code == 1) {
                if (pendingFiles == null || pendingFiles!!.isEmpty()) {
                    stateLiveData.postValue(UpgradeState.COMPLETED)
                } else {
                    handler.postDelayed({ startNextFile() }, 3000L)
                }
            } else {
                //failed 终止
                stateLiveData.postValue(UpgradeState.FAILED)
                sendAbortCommand()
            }
        } else if (command.contains("CA6203")) {
            //升级终止
            handler.removeCallbacks(timeoutTask)
            stateLiveData.postValue(UpgradeState.FAILED)
        }
    }

    private fun startFrameTransfer(){
        try {
            // A null path returns with no frames and no state change, while any exception during
            // reading or splitting fails and aborts.
            val hex = readFileAsHex(currentFilePath?: return)
            val chunkSize = BleManager2.chunkSize
            // Payload length in hex characters: chunkSize 100 gives 82, chunkSize 50 gives 16
            // (since 32 < 40), and chunkSize 400 gives 360. The last chunk may be shorter.
            val mtu: Int = if (chunkSize - 18 < 40) {
                16
            } else if (chunkSize > 378) {
                360
            } else {
                chunkSize - 18
            }
            for (str in hex.chunked(mtu)) {
                addFrame(str)
            }
            handler.postDelayed({ sendFrameAt(0) }, 3000L) // 从第0包开始
        }catch (e:Exception){
            stateLiveData.postValue(UpgradeState.FAILED)
            sendAbortCommand()
        }
    }

    private fun isNewerVersion(fileVersion: String, deviceVersion: String): Boolean {
        if (skipVersionCheck) return true

        val f: MutableList<String> = fileVersion.replace("v", "").replace("V", "").split(".").toMutableList()
        val d: MutableList<String> = deviceVersion.replace("v", "").replace("V", "").split(".").toMutableList()
        if (f.size != 4 || d.size != 4) return false
        if (f[0].toInt() > d[0].toInt()) return true
        if (f[0].toInt() < d[0].toInt()) return false
        if (f[1].toInt() > d[1].toInt()) return true
        if (f[1].toInt() < d[1].toInt()) return false
        if (f[2].toInt() > d[2].toInt()) return true
        if (f[2].toInt() < d[2].toInt()) return false
        return f[3].toInt() > d[3].toInt()
    }


    /**
     * Emits two hex digits per character from its low eight bits, so "v1" becomes "7631".
     */
    private fun toHexString(text: String): String {
        val hexDigits = "0123456789ABCDEF"
        val sb = StringBuilder()
        for (i in text.toCharArray()) {
            sb.append(hexDigits[(i.code ushr 4) and 15])
            sb.append(hexDigits[i.code and 15])
        }
        return sb.toString()
    }

    /**
     * UI snapshot: total files, current path, files still queued, frame count, the frame index
     * being sent, and the last start and end replies.
     */
    private fun postStatus(index:Int) {
        val options = Options().apply {
            this.index=totalFileCount
            label= currentFilePath
            offset= pendingFiles!!.size
            length= frames.size
            flags= index
            prefix= lastStartResponse
            suffix= lastEndResponse
        }
        infoLiveData.postValue(options)
    }

    /**
     * Frames of the current file, each a two-digit CRC followed by payload hex; cleared by
     * startUpgrade and startNextFile and rebuilt by startFrameTransfer.
     */
    private val frames = ArrayList<String>()
    private fun addFrame(dataHex: String) {
        frames.add(
            SmsHelper.toPaddedHex(computeCrc(dataHex).toLong(), 2) + dataHex
        )
    }
    /**
     * Bitwise CRC-8 over the decoded bytes. It starts at 0xFF, XORs each byte in, then shifts left
     * eight times, XORing 0x4D whenever the top bit was set. The result is in 0..255, and empty
     * input returns 0xFF.
     */
    private fun computeCrc(hex: String): Short {
        var crc: Byte = -1
        var bytes = ByteArray(hex.length / 2)
        hex.chunked(2).forEachIndexed { index, s ->  bytes[index]= s.toInt(16).toByte() }

        var length = bytes.size.toShort()

        while (length > 0) {
            crc = (crc.toInt() xor bytes[0].toInt()).toByte()
            for (i in 8 downTo 1) {
                crc = if ((crc.toInt() and 0x80) != 0) {
                    ((crc.toInt() shl 1) and 0xFF) xor 0x4D
                } else {
                    ((crc.toInt() shl 1) and 0xFF)
                }.toByte()
            }
            length = (length - 1).toShort()
            // Drops the byte just processed so that bytes[0] is always the next input.
            bytes = bytes.copyOfRange(1, bytes.size)
        }

        return (crc.toInt() and 0xFF).toShort()
    }

    /**
     * Returns null when the manager holds no scooter data. Each name is matched by
     * case-insensitive prefix against the matching version field. A later file of the same type
     * replaces an earlier accepted one without the two being compared, and other names are
     * skipped.
     */
    private fun filterUpgradeFiles(paths: List<String>):TreeMap<String, String>?{
        if(PikaManager.getInstance().getScooterData() == null){
            return null
        }
        val data= PikaManager.getInstance().getScooterData()
        val result= TreeMap<String, String>()
        for (path in paths) {
            val fileName= File(path).name
            if (fileName.startsWith("PikaA", ignoreCase = true)) {
                val version=stripFileNameAffixes("A", fileName)
                if (isNewerVersion(version, data!!.aSoftWareVersion)) {
                    result["A"] = path
                }
            } else if (fileName.startsWith("PikaB", ignoreCase = true)) {
                val version=stripFileNameAffixes("B", fileName)
                if(isNewerVersion(version, data!!.bSoftWareVersion)){
                    result["B"] = path
                }
            }else if (fileName.startsWith("PikaC", ignoreCase = true)) {
                val version=stripFileNameAffixes("C", fileName)
                if(isNewerVersion(version, data!!.cSoftWareVersion)){
                    result["C"] = path
                }
            }
        }
        return result
    }

    private fun stripFileNameAffixes(type:String, fileName:String): String {
        when(type){
            "A" -> if (fileName.startsWith("PikaA", ignoreCase = true)) return fileName
                .replace("PikaA", "", ignoreCase = true)
                .replace("_v", "", ignoreCase = true)
                .replace(".bin", "", ignoreCase = true)
            "B" -> return if (fileName.startsWith("PikaB", ignoreCase = true)) fileName
                .replace("PikaB", "", ignoreCase = true)
                .replace("_v", "", ignoreCase = true)
                .replace(".bin", "", ignoreCase = true) else ""
            "C" -> return if (fileName.startsWith("PikaC", ignoreCase = true)) fileName
                .replace("PikaC", "", ignoreCase = true)
                .replace("_v", "", ignoreCase = true)
                .replace(".bin", "", ignoreCase = true) else ""
        }
        return ""
    }

    /**
     * Reads the file into one array sized from its length and renders each byte as two uppercase
     * hex digits.
     */
    private fun readFileAsHex(filePath: String): String {
        val file = File(filePath)
        val inputStream = file.inputStream()
        val bytes = ByteArray(file.length().toInt())
        inputStream.read(bytes)
        inputStream.close()
        return bytes.joinToString("") { "%02X".format(it) }
    }

    /**
     * Appends a type code to AC6103: A gives 01, B gives 02, anything else gives 03. Nothing is
     * sent before a file has started.
     */
    private fun sendAbortCommand() {
        val type= currentType?:return
        val typeCode=if(type == "A"){
            "01"
        }else if(type == "B"){
            "02"
        }else{
            "03"
        }
        PikaManager.getInstance().sendCommand("AC6103${typeCode}", true)
    }

    private fun sendFrameAt(index:Int) {
        postStatus(index)
        Log.d("BleManager","index:$index  count:${frames.size}")
        // With 2 files, the first in flight (queue size 1), 100 frames and index 50, this gives
        // 0/2 + 50/100/2 = 0.25.
        val pro=(totalFileCount-pendingFiles!!.size-1) * 1f / totalFileCount+index*1f / frames.size/totalFileCount
        progressLiveData.postValue(pro)
        handler.removeCallbacks(timeoutTask)

        if (frames.size == 0) {
            stateLiveData.postValue(UpgradeState.FAILED)
            sendAbortCommand()
            return
        }

        // The timeout is re-armed only when a frame or the finish command is actually sent, not on
        // the empty-frames failure.
        handler.postDelayed(timeoutTask, timeoutMillis)
        // A request one past the last frame sends the finish command for the current type.
        if (index >= frames.size) {
            sendFinishCommand()
        }else {
            val frame = frames[index]
            // The wire sequence number is index + 1, padded to width 4, then passed through
            // HexCodec.encode.
            val seq = HexCodec.encode(SmsHelper.toPaddedHex((index+1).toLong(),4))
            val command = PikaManager.getInstance().makeCommand("ac62" + seq + frame)
            PikaManager.getInstance().sendCommand(command, false)
        }
    }

    private fun sendFinishCommand() {
        when(currentType){
            "A" -> PikaManager.getInstance().sendCommand("ac610201", true)
            "B" -> PikaManager.getInstance().sendCommand("ac610202", true)
            "C" -> PikaManager.getInstance().sendCommand("ac610203", true)
        }
    }

    /**
     * Sends the per-type start code followed by the version text, with a leading "v", as ASCII
     * hex; an unknown type sends nothing.
     */
    private fun sendTypeCommand(type: String, version: String) {
        val versionHex = if (skipVersionCheck) {
            toHexString("v1.0.0.1")
        } else {
            toHexString("v$version")
        }

        when (type) {
            "A" -> PikaManager.getInstance().sendCommand("ac610101$versionHex", true)
            "B" -> PikaManager.getInstance().sendCommand("ac610102$versionHex", true)
            "C" -> PikaManager.getInstance().sendCommand("ac610103$versionHex", true)
        }
    }

    /**
     * Starts the lowest queued key, records its path and removes it from the queue before the
     * reply arrives; a null or empty queue does nothing.
     */
    private fun startNextFile() {
        frames.clear()
        pendingFiles?.let {
            val entry=it.asIterable().firstOrNull()?:return
            currentType = entry.key
            val version=stripFileNameAffixes(currentType!!, File(entry.value).name)
            Log.d("startSendCommand", "type:$currentType  version:$version")
            sendTypeCommand(currentType!!, version)
            currentFilePath = entry.value
            it.remove(currentType!!)
            handler.removeCallbacks(timeoutTask)
            handler.postDelayed(timeoutTask, timeoutMillis)
        }
    }


    /**
     * Runs when no step re-armed it within timeoutMillis, then aborts the current type and reports
     * FAILED.
     */
    private val timeoutTask = Runnable {
        sendAbortCommand()
        stateLiveData.postValue(UpgradeState.FAILED)
    }
    /**
     * Only UPGRADING, FAILED and COMPLETED are posted by the code shown.
     */
    enum class UpgradeState{
        NOT_STARTED,//未开始
        FILE_NOT_FOUND,//文件不存在
        UPGRADING,//升级中
        FAILED,//失败 ,升级重试5次仍失败终止
        COMPLETED//完成 升级成功
    }
}
