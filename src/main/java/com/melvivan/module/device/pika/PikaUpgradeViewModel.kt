/*
 * Runs a chunked upgrade over PikaManager's command channel, with every step paced by device
 * replies. startUpgrade registers this object as the reply listener, arms a 5-second timeout and
 * sends the start command. A status-1 "CA6101" reply turns an asset into hex chunks in
 * upgradeCache, then sends the first packet after 3 seconds. Each "CA62" reply either advances to
 * the next packet or resends the current one, and the end command follows the last packet. The
 * shared timeoutRunnable is cancelled and re-armed around each send, so a silent device ends in
 * FAILED.
 */
package com.melvivan.module.device.pika

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.melvivan.application.ElnetroApp
import com.melvivan.module.base.BaseViewModel
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import util.HexUtil

class PikaUpgradeViewModel : BaseViewModel(), PikaManager.OnCommandListener {

    private val stateLiveData = MutableLiveData<UpgradeState>()
    private val progressLiveData = MutableLiveData<Int>()

    private val tag = PikaUpgradeViewModel::class.java.simpleName
    private var filePath: String? = null
    /**
     * Holds the checksum-prefixed chunks in file order; the entry at index i goes out as packet
     * number i + 1.
     */
    private val upgradeCache = ArrayList<String>()
    /**
     * Counts failure statuses since the last success; it is reset on success and at start.
     */
    private var retryCount = 0
    private val delayHandler = Handler(Looper.getMainLooper())
    private val timeoutHandler = Handler(Looper.getMainLooper())
    // 单次操作超时时间（毫秒）
    private val timeoutMillis = 5000L
    /**
     * Kept as one instance so removeCallbacks can cancel exactly this pending timeout.
     */
    private val timeoutRunnable = Runnable {
        onTimeout()
    }

    /**
     * Reverses byte order, two characters at a time: "0001" becomes "0100".
     */
    private fun reverseHex(hexString: String): String {

        require(hexString.length % 2 == 0) { "Invalid hexadecimal string length." }
        val reversed = StringBuilder()

        for (i in hexString.length - 2 downTo 0 step 2) {

            reversed.append(hexString[i])
            reversed.append(hexString[i + 1])
        }

        return reversed.toString()
    }


    /**
     * Computes an 8-bit CRC with polynomial 0x2B, starting at 0, over each hex pair. For "01":
     * seven shifts take crc from 0x01 to 0x80, and the eighth shift gives 0x100 xor 0x12B = 0x2B.
     */
    fun calculateChecksum(hexString: String): Byte {
        var crc = 0
        val hexPairs = hexString.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

        for (byte in hexPairs) { //循环数组字节

            crc = crc xor (byte.toInt() and 255) //异或8位数据

            for (bit in 0 until 8) {

                val poly = 0x12b //校验多项式:0x12b=100101011

                val crc_and_1000_0000 = crc and 0x80 //crc 与 10000000的按位与
                crc = crc shl 1 //crc向左移一

                if (crc_and_1000_0000 != 0) {

                    // Because 0x12B includes bit 8, this xor also clears the bit shifted out, so
                    // crc stays within one byte.
                    crc = crc xor poly
                }
            }

        }

        crc = crc and 0xFF //取低8位

        return crc.toByte()
    }

    private fun cacheCommand(cmd:String) {

        // The checksum byte is prefixed as two hex digits, e.g. 0xC8 becomes "C8".
        val cmdSendLocal = String.format("%02X", calculateChecksum(cmd).toInt() and 0xFF) + cmd

        upgradeCache.add(cmdSendLocal)

        Log.d(tag, "cacheUpgradeCommand:$cmdSendLocal")
    }


    /**
     * A null filePath returns without posting any state. An unreadable asset gives "", which
     * leaves the cache empty, so the delayed send posts FAILED.
     */
    private fun loadUpgradeFile() {

        try {

            val fPath = filePath ?: return

            val data: String = readFileFromAssets(ElnetroApp.sContext, fPath)


            val batchSize = 10 // Number of hex characters per batch
            // Ten hex characters are five bytes, and the final chunk may be shorter.
            val batches = data.chunked(batchSize)

            batches.forEach {

                // Cache each batch of data
                cacheCommand(it)
            }

            // No timeout is armed during this 3-second wait, since the start reply already
            // cancelled it.
            delayHandler.postDelayed({
                sendUpgradePacket(0)

            }, 3000)

        } catch (e: Exception) {
            stateLiveData.postValue(UpgradeState.FAILED)

        }

    }

    /**
     * Reads the hex as a Long, so it handles at most 16 digits, and it returns lowercase digits.
     */
    private fun swapEndian(hexString: String): String {

        require(hexString.length % 2 == 0) { "Invalid hexadecimal string length." }

        // Convert the hexadecimal string to a long value
        val value = hexString.toLong(16)

        // Swap the endianness by shuffling the bytes
        var result = 0L
        val bytes = hexString.length / 2
        for (i in 0 until bytes) {
            val byte: Long = (value shr (8 * i)) and 0xFF
            result = result or (byte shl (8 * (bytes - 1 - i)))
        }

        // Pad the result with zeros if necessary
        return result.toString(16).padStart(hexString.length, '0')
    }


    /**
     * packetOrder:包排第几位,从 0开始
     */
    private fun sendUpgradePacket(packetOrder: Int) {

        Log.d("BleManager", "BleManager:$packetOrder")

        // Cancels before re-arming at the later postDelayed, so only one timeout is ever pending.
        timeoutHandler.removeCallbacks(timeoutRunnable)

        // When this posts FAILED it returns before re-arming, so no timeout follows.
        if (upgradeCache.size == 0) {

            stateLiveData.postValue(UpgradeState.FAILED)

            return
        }

        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis)


        // Once every chunk is acknowledged, the end command is sent, and the timeout just armed
        // waits for "CA6102".
        if (upgradeCache.size <= packetOrder){

            sendUpgradeEnd()

            return
        }


        val dataPacket = upgradeCache[packetOrder]

        val packetPre = HexUtil.toHex(packetOrder + 1L, 4)

        val packetPreSwap = reverseHex(packetPre)

        // The command is built with the unswapped number, and only the sent text has that number
        // replaced by its byte-reversed form.
        var localSend  = PikaManager.getInstance().buildCommand("ac62${packetPre}${dataPacket}")

        localSend = localSend.replace("ac62${packetPre}","ac62${packetPreSwap}")

        PikaManager.getInstance().sendCommand(localSend,false)


    }

    private fun sendUpgradeEnd() {

        PikaManager.getInstance().sendCommand("ac6102", true)
    }

    private fun sendUpgradeStart() {

        PikaManager.getInstance().sendCommand("ac6101", true)
    }

    private fun onTimeout() {

        stateLiveData.postValue(UpgradeState.FAILED)
    }

    override fun onCommandReceived(command: String) {

        if (command.contains("CA62")) {

            var loc = command.indexOf("CA62")

            // The four hex digits after the marker are the echoed packet number, and the next two
            // are the status.
            val packetOrderHex = command.substring(loc + 4, loc + 8)

            // The echoed number is byte-swapped back before parsing, e.g. "0100" becomes "0001",
            // which is 1. A status of 1 passes this value to sendUpgradePacket,
            // while any other status resends at the value minus one.
            val packetOrder = swapEndian(packetOrderHex).toInt(16)

            var statu = command.substring(loc + 8, loc + 10)

            if (statu.toInt(16) == 1) {

                // An echoed number n belongs to index n - 1, so passing n sends the following
                // packet: an ack for packet 3 sends index 3, which is packet 4.
                sendUpgradePacket(packetOrder)

                retryCount = 0
            }else{
                // Five resends are allowed, and the sixth consecutive failure status posts FAILED.
                if (retryCount >= 5){

                    stateLiveData.postValue(UpgradeState.FAILED)

                    return
                }

                // Index n - 1 is packet n itself, so the same packet is sent again.
                sendUpgradePacket(packetOrder-1)

                retryCount ++

            }

        }
        else if (command.contains("CA6101")){

            timeoutHandler.removeCallbacks(timeoutRunnable)

            val loc = command.indexOf("CA6101")

            val statu = command.substring(loc + 6, loc + 8)

            if (statu.toInt(16) == 1) {

                loadUpgradeFile()

            }else{

                stateLiveData.postValue(UpgradeState.FAILED)
            }

        }
        else if (command.contains("CA6102")){

            timeoutHandler.removeCallbacks(timeoutRunnable)

            val loc = command.indexOf("CA6102")

            val statu = command.substring(loc + 6, loc + 8)

            if (statu.toInt(16) == 1) {

                stateLiveData.postValue(UpgradeState.COMPLETED)

            }else{

                stateLiveData.postValue(UpgradeState.FAILED)

            }
        }
        else if (command.contains("CA6203")){

            timeoutHandler.removeCallbacks(timeoutRunnable)
            stateLiveData.postValue(UpgradeState.FAILED)
        }

    }

    fun getProgressLiveData(): MutableLiveData<Int> {
        return progressLiveData
    }

    fun getStateLiveData(): MutableLiveData<UpgradeState> {
        return stateLiveData
    }

    enum class UpgradeState {
        NOT_STARTED,
        FILE_NOT_FOUND,
        UPGRADING,
        FAILED,
        COMPLETED
    }


    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun readFileFromAssets(context: Context, filePath: String): String = try {

        val inputStream: InputStream = context.assets.open(filePath)
        inputStream.use { stream ->
            stream.readBytes().joinToString("") {

                String.format("%02X", it)
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }

    /**
     * The listener is set and the timeout armed before the start command is sent, so both are in
     * place for the reply.
     */
    fun startUpgrade(filePath:String) {

        upgradeCache.clear()
        retryCount = 0
        this.filePath = filePath
        stateLiveData.postValue(UpgradeState.UPGRADING)

        PikaManager.getInstance().setCommandListener(this)

        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis)
        // 发送升级指令
        sendUpgradeStart()
    }

    /**
     * Unregisters the listener and drops pending sends and timeouts, so nothing runs against this
     * cleared instance.
     */
    override fun onCleared() {
        super.onCleared()
        PikaManager.getInstance().setCommandListener(null)
        delayHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
    }

}
