/*
 * Decodes hex-string frames that arrive through CommandListener.onCommand and turns each into a
 * typed callback. A frame must start with "55AA", the next two hex chars pick the command and the
 * two after them give the payload length in bytes, and the payload starts at char 8. decodeCommand
 * routes on the command code to a private decoder, which reads fixed hex offsets and calls an on*
 * hook that a subclass implements. The status decoder also writes into the shared PikaLiteData
 * held by PikaLiteManager, and the status and finish decoders send replies through
 * PikaLiteEncoder.
 */
package com.melvivan.module.device.pikalite

import android.text.TextUtils
import android.util.Log
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder
import com.melvivan.module.device.pikalite.model.PikaLiteData
import command.CommandListener
import sms.util.SmsHelper
import java.io.IOException

/**
 * Subclasses must implement the abstract on* hooks; the open hooks do nothing unless overridden.
 */
abstract class PikaLiteDecoder : CommandListener {

    val tag: String = "PikaLiteDecoder"

    /**
     * This is final, so every incoming command goes through decodeCommand; subclasses change
     * decoding by overriding decodeCommand instead.
     */
    final override fun onCommand(command: String) {
        decodeCommand(command)
    }

    @Throws(IOException::class)
    open fun decodeCommand(assembleCommand: String) {
        // The length check needs the 4-char prefix plus the command and length bytes, e.g.
        // "55AA5A0164" gives command "5A" and length 1.
        if (TextUtils.isEmpty(assembleCommand) || !assembleCommand.startsWith("55AA") || assembleCommand.length < 8) {
            Log.d(tag, "未知命令:" + assembleCommand)
            return
        }
        val cmd: CharSequence = assembleCommand.subSequence(4, 6)
        val dataLengthHex = assembleCommand.subSequence(6, 8)
        // The length counts bytes, so the payload spans dataLength * 2 hex chars, e.g. "06" means
        // 12 chars from index 8. A non-hex length makes toInt throw out of this method.
        val dataLength: Int = dataLengthHex.toString().toInt(16)
        // Command codes not listed below are dropped without a log or callback.
        if (cmd == "15") {
            decodeAutoLight(assembleCommand)
        } else if (cmd == "2A") {
            decodeLossAlert(assembleCommand)
        } else if (cmd == "31") {
            decodeAutoPowerOff(assembleCommand)
        } else if (cmd == "35") {
            decodeAutoPowerOn(assembleCommand)
        } else if (cmd == "51") {
            decodeConfig(assembleCommand, dataLength)
        } else if (cmd == "52") {
            decodeStatus(assembleCommand, dataLength)
        } else if (cmd == "5A") {
            decodeBatteryLevel(assembleCommand)
        } else if (cmd == "5C") {
            decodeAuth(assembleCommand, dataLength)
        } else if (cmd == "5F") {
            decodePair(assembleCommand)
        } else if (cmd == "61") {
            decodeVersionInfo(assembleCommand, dataLength)
        } else if (cmd == "A5") {
            decodeSnCode(assembleCommand)
        } else if (cmd == "AF") {
            decodeMode(assembleCommand, dataLength)
        } else if (cmd == "B2") {
            decodeFinish()
        } else if (cmd == "B3") {
            decodeSyncAck()
        } else if (cmd == "B4") {
            decodeHeartbeat(assembleCommand)
        } else if (cmd == "C0") {
            decodeDeviceNameResult(assembleCommand)
        } else if (cmd == "F0") {
            decodeInfo(assembleCommand)
        }
    }

    /**
     * Each byte becomes its decimal value and the values are joined with dots, e.g. "010A03"
     * becomes "1.10.3".
     */
    private fun convertVersion(sum: String): String {
        return sum.chunked(2) { it.toString().toInt(16) }.joinToString(".")
    }

    private fun decodeVersionInfo(command: String, dataLength: Int) {
        PikaLogRecorder.getInstance().writeOtaLog("decodeQueryVersionCommand:$command")
        val headLength = 8
        // Each version entry is 5 bytes (10 hex chars): a type byte, a version byte and three sum
        // bytes. Integer division drops an incomplete last entry, so dataLength 11 still yields
        // two entries.
        val payload: CharSequence = command.subSequence(headLength, headLength + dataLength * 2)
        val infoLength = payload.length / 10
        for (i in 0 until infoLength) {
            val item: CharSequence = payload.subSequence(i * 10, i * 10 + 10)
            val type: CharSequence = item.subSequence(0, 2)
            val version = item.subSequence(2, 4)
            val sum = item.subSequence(4, item.length).toString()
            Log.d(this.tag, "版本号:$command")
            onVersionDecoded(
                type.toString(),
                version.toString(),
                convertVersion(sum)
            )
        }
    }

    private fun decodePair(command: String) {
        // The first two payload bytes are passed to onPairInfo as decimal values, e.g. "0A"
        // becomes 10.
        val heart: String = command.substring(8, 10)
        val time: String = command.substring(10, 12)
        onPairInfo(heart.toInt(16), time.toInt(16))
    }

    private fun decodeInfo(command: String) {
        val dataLengthHex = command.substring(6, 8)
        val dataLength: Int = dataLengthHex.toInt(16)
        // The byte at chars 8–10 is skipped and dataLength bytes are taken from char 10. Speed is
        // one byte, cadence two big-endian bytes and headlight one byte, so "0A012C01" gives speed
        // 10, cadence 300 and headlight 1, listed in that order.
        val sub = command.substring(10, dataLength * 2 + 10)
        val list: ArrayList<Int> = ArrayList()

        val speedStr: String = sub.substring(0, 2)
        val speed: Int = speedStr.toInt(16)

        val cadenceStr: String = sub.substring(2, 6)
        val cadence: Int = cadenceStr.toInt(16)

        val headLightStr: String = sub.substring(6, 8)
        val headLight: Int = headLightStr.toInt(16)

        list.add(speed)
        list.add(cadence)
        list.add(headLight)
        onInfoReceived(list)
    }

    private fun decodeAutoLight(command: String) {
        // This reads the second-to-last byte of the frame, not a fixed offset, and only "01"
        // counts as on.
        val byteHex: String = command.substring(command.length - 4, command.length - 2)
        val isOn: Boolean = "01" == byteHex
        onAutoLightChanged(isOn)
    }

    private fun decodeSyncAck() {
        onSyncAck()
    }

    private fun decodeAutoPowerOff(command: String) {
        val byteHex: String = command.substring(8, 10)
        // Any byte other than "00" counts as on here, while auto light and loss alert treat only
        // "01" as on.
        val isOn = "00" != byteHex
        onAutoPowerOffChanged(isOn)
    }

    private fun decodeAutoPowerOn(command: String) {
        val byteHex: String = command.substring(8, 10)
        val isOn = "00" != byteHex
        onAutoPowerOnChanged(isOn)
    }

    private fun decodeConfig(command: String, dataLength: Int) {
        val headLength = 8
        // Config fields are read up to dataLength, or to the end of the frame if it is shorter,
        // so trailing bytes are not treated as payload.
        val payload: CharSequence = command.subSequence(headLength, minOf(command.length, headLength + dataLength * 2))

        // The first 28 hex chars are required: a shorter payload makes subSequence throw,
        // uncaught. toByte wraps values above 127, so "C8" (200) becomes -56, and toShort turns
        // "FFFF" into -1.
        val ridingNoBraking: Byte = payload.subSequence(0, 2).toString().toInt(16).toByte()
        val cruisingNoBraking: Byte = payload.subSequence(2, 4).toString().toInt(16).toByte()
        val smartNavigation: Int = payload.subSequence(4, 8).toString().toInt(16)

        val autoBrake: Short = payload.subSequence(8, 12).toString().toInt(16).toShort()
        val taillightMode: Short = payload.subSequence(12, 16).toString().toInt(16).toShort()
        val carBell: Short = payload.subSequence(16, 20).toString().toInt(16).toShort()

        val wheelCircumference: Byte = payload.subSequence(20, 22).toString().toInt(16).toByte()

        val volume: Byte = payload.subSequence(22, 24).toString().toInt(16).toByte()
        val mileageUnit: Byte = payload.subSequence(24, 26).toString().toInt(16).toByte()

        val speedUnit: Byte =  payload.subSequence(26, 28).toString().toInt(16).toByte()

        // 后四个字段可能缺失，缺失时为0
        var sidelight: Int = 0
        var standbyBrightness: Int = 0
        var highBeam: Int = 0
        var lowBeam: Int = 0
        // The last four fields are optional. Each is assigned as soon as it parses, so a frame cut
        // after 32 hex chars keeps sidelight and standbyBrightness and leaves highBeam and
        // lowBeam at 0.
        try {
            val side: CharSequence = payload.subSequence(28, 30)
            sidelight = side.toString().toInt(16)
            val standby: CharSequence = payload.subSequence(30, 32)
            standbyBrightness = standby.toString().toInt(16)

            val highBeamHex: CharSequence = payload.subSequence(32, 34)
            highBeam = highBeamHex.toString().toInt(16)
            val lowBeamHex: CharSequence = payload.subSequence(34, 36)
            lowBeam = lowBeamHex.toString().toInt(16)
        } catch (e: Exception) {
        }

        onConfigDecoded(
            ridingNoBraking,
            cruisingNoBraking,
            smartNavigation,
            autoBrake,
            taillightMode,
            carBell,
            wheelCircumference,
            volume,
            mileageUnit,
            speedUnit,
            sidelight,
            standbyBrightness,
            highBeam,
            lowBeam
        )

    }

    private fun decodeDeviceNameResult(command: String) {
        val byteHex: String = command.substring(8, 10)
        // Here "00" means success, unlike the toggles, where "00" means off.
        val success: Boolean = "00" == byteHex
        onDeviceNameResult(success)
    }

    /**
     * Heartbeat frames are accepted but produce no callback.
     */
    private fun decodeHeartbeat(command: String) {}
    private fun decodeBatteryLevel(command: String) {
        val byteHex: String = command.substring(8, 10)
        // The first payload byte is the level in decimal, e.g. "64" becomes 100.
        val batteryLevel: Int = byteHex.toInt(16)
        onBatteryLevel(batteryLevel)
    }

    private fun decodeLossAlert(command: String) {
        val byteHex: String = command.substring(8, 10)
        onLossAlertChanged("01" == byteHex)
    }

    private fun decodeStatus(command: String, dataLength: Int) {
        // The shared data object is read before parsing and may be null.
        val data: PikaLiteData? = PikaLiteManager.getInstance().pikaData
        val sub: String = command.subSequence(8, command.length).toString()
        val status: String = sub.substring(0, 2)
        // A status byte of 0xFF reports the current data with change = false and sends stop
        // without parsing any fields.
        if (status.toInt(16) == 0xFF) {
            onDataUpdated(data, false)
            PikaLiteEncoder.sendStop()
            return
        }
        // A one-byte payload holds only the status byte, so stop is sent and no callback is made.
        if (dataLength == 0x01) {
            PikaLiteEncoder.sendStop()
            return
        }
        // 值为0xFF的字段保持原值
        val assistLevelStr: String = sub.substring(2, 4)
        val assistLevel: Int = assistLevelStr.toInt(16)
        val acceStr: String = sub.substring(4, 6)
        val acce: Int = acceStr.toInt(16)
        val ledStr: String = sub.substring(6, 8)
        val led: Int = ledStr.toInt(16)
        val lampStr: String = sub.substring(8, 10)
        val lamp: Int = lampStr.toInt(16)
        val lockStr: String = sub.substring(10, 12)
        val lock: Int = lockStr.toInt(16)
        val batteryStr: String = sub.substring(12, 14)
        val battery: Int = batteryStr.toInt(16)
        val slopeStr: String = sub.substring(14, 16)
        val slope: Int = slopeStr.toInt(16)
        val areaIndexStr: String = sub.substring(16, 18)
        val areaIndex: Int = areaIndexStr.toInt(16)
        val dampingStr: String = sub.substring(18, 20)
        val damping: Int = dampingStr.toInt(16)
        val eassistStr: String = sub.substring(20, 22)
        val eassist: Int = eassistStr.toInt(16)
        val brakeStr: String = sub.substring(24, 26)
        val brakeInt: Int = brakeStr.toInt(16)
        // With no shared data object, a full status frame produces no callback at all.
        if (data == null) {
            return
        }
        if (assistLevel != 0xFF) {
            data.ridingMode = assistLevel
        }
        if (acce != 0xFF) {
            data.speedLevel = acce
        }
        if (led != 0xFF) {
            data.regenerativeBrakingLevel = led
        }
        if (lamp != 0xFF) {
            Log.d("灯光", lamp.toString())
            data.rearLightMode = lamp
        }
        if (lock != 0xFF) {
            data.lockState = lock
        }
        if (battery != 0xFF) {
            data.battery = battery
        }
        if (damping != 0xFF) {
            data.dampingLevel = damping
        }
        if (eassist != 0xFF) {
            data.assistanceLevel = eassist
        }
        // While data.areaIndex is still -1, the value is stored even if it is 0xFF, so -1 with an
        // incoming 0xFF becomes 255.
        if (areaIndex != 0xFF || data.areaIndex == -1) {
            data.areaIndex = areaIndex
        }
        if (slope != 0xFF) {
            data.slope = slope
        }
        if (brakeInt != 0xFF) {
            // Only 0x01 marks the brake as active; any other value other than 0xFF stores false.
            data.brakeActivation = brakeInt == 0x01
        }
        // This passes change = true even when every field was 0xFF and nothing was stored.
        onDataUpdated(data, true)
    }

    private fun decodeMode(command: String, dataLength: Int) {
        // A 2-byte payload is a settings ack that succeeds only for "0000". A 4-byte payload
        // carries the mode in its first byte and the rest is ignored. Other lengths produce no
        // callback.
        when (dataLength) {
            2 -> {
                val sub: String = command.substring(8, dataLength * 2 + 8)
                val result: Boolean = "0000" == sub
                onSettingAck(result)
            }

            4 -> {
                val hex: String = command.substring(8, 10)
                val mode: Int = hex.toInt(16)
                onDeviceMode(mode)
            }
        }
    }

    private fun decodeSnCode(command: String) {
        // The last byte is dropped and every "55AAA50E" in the text is removed before the
        // remaining hex is converted to text. If hexToString returns null, the !! throws
        // NullPointerException before onSnCode is called.
        val content: String = command.substring(0, command.length - 2)
        val snCode: String? = SmsHelper.hexToString(content.replace("55AAA50E", ""))
        Log.d(tag, "snCode:$snCode")
        onSnCode(snCode!!)
    }

    private fun decodeAuth(command: String, dataLength: Int) {
        val sub: String = command.substring(8, dataLength * 2 + 8)
        // With 6 bytes, each byte's decimal value is appended, so "010203040506" becomes "123456".
        // Bytes of 10 or more add two digits, so the length of the password varies.
        if (dataLength == 6) {
            val password: String = sub.chunked(2) { it.toString().toInt(16).toString() }.joinToString("")
            Log.d("decodePassword", password)
            onPasswordDecoded(password)
        } else {
            // Any other length succeeds only when the whole payload equals "00", which means one
            // zero byte.
            val result: Boolean = sub == RESULT_SUCCESS
            onAuthResult(result)
        }
    }

    /**
     * onReset runs before the finish reply is sent.
     */
    private fun decodeFinish() {
        onReset()
        PikaLiteEncoder.sendFinish()
    }

    /**
     * Abstract hooks that each subclass must implement, one for each decoded frame type.
     */
    abstract fun onPasswordDecoded(password: String)
    abstract fun onPairInfo(heart: Int, time: Int)
    abstract fun onVersionDecoded(type: String, version: String, sum: String)
    abstract fun onConfigDecoded(
        ridingNoBraking: Byte,
        cruisingNoBraking: Byte,
        smartNavigation: Int,
        autoBrake: Short,
        lampMode: Short,
        carBell: Short,
        wheelCircumference: Byte,
        volume: Byte,
        mileageUnit: Byte,
        speedUnit: Byte,
        sidelight: Int,
        standbyBrightness: Int,
        highBeam: Int,
        lowBeam: Int
    )

    abstract fun onDeviceNameResult(success: Boolean)
    abstract fun onBatteryLevel(battery: Int)
    abstract fun onAutoPowerOffChanged(isOn: Boolean)
    abstract fun onAutoPowerOnChanged(isOn: Boolean)
    abstract fun onAutoLightChanged(isOn: Boolean)
    abstract fun onAuthResult(result: Boolean)
    abstract fun onLossAlertChanged(isOn: Boolean)
    abstract fun onDataUpdated(data: PikaLiteData?, change: Boolean)
    /**
     * Optional hooks with empty defaults, so these frames are dropped unless a subclass overrides
     * them.
     */
    open fun onSyncAck() {}
    open fun onSettingAck(result: Boolean) {}
    open fun onInfoReceived(info: List<Int>) {}
    open fun onSnCode(code: String) {}
    open fun onDeviceMode(mode: Int) {}
    open fun onReset() {}

    companion object {
        /**
         * This is compared with the whole auth payload, not only its first byte.
         */
        private const val RESULT_SUCCESS = "00"
    }
}
