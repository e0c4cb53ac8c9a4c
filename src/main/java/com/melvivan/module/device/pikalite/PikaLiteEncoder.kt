package com.melvivan.module.device.pikalite

import com.melvivan.application.ElnetroApp
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder
import com.melvivan.module.device.pikalite.manager.Pika2CCodeLibManager
import alarm.AlarmDevice

class PikaLiteEncoder {
    companion object {
        private fun sendCommand(command: String) {
            // Every frame is written to the OTA log before it goes to the device.
            PikaLogRecorder.getInstance().writeOtaLog("sendToBle:$command")
            AlarmDevice.getInstance(ElnetroApp.sContext).sendCommand(command)
        }

        // XOR of all bytes encoded in the hex string
        private fun checksumOfHex(hexStr: String): Byte {
            val byteArr = ByteArray(hexStr.length / 2)
            val chunkL = hexStr.chunked(2)
            chunkL.mapIndexed { index, strSub ->
                byteArr[index] = strSub.toInt(16).toByte()
            }
            var result = 0
            for (i in byteArr.indices) {
                result = result xor byteArr[i].toInt()
            }
            return result.toByte()
        }

        fun sendQueryInfo() = sendCommand("55AA0B000102")

        fun sendQueryStatus() = sendCommand("55AAA5000102")

        fun sendQueryLossAlert() = sendCommand("55AA2A000102")

        fun sendVersionInfo(versionType: String, board: String) =
            sendCommand("55AA610201$versionType${board}02")

        fun sendOtaData(dataIndex: Int, data: ByteArray, isLastPacket: Boolean) {
            // %02X on a Byte prints negatives as two unsigned digits, so each byte is exactly two
            // characters.
            val dataStr = data.joinToString("") { "%02X".format(it) }
            val index = "%04X".format(dataIndex)
            // Length counts index (2), checksum (1), first-packet flag (1) and data; 16 data bytes
            // give 0x14.
            val len = "%02X".format(dataStr.length / 2 + 4)
            // The checksum covers only the data bytes, not the header, index or flag.
            val checkSum = "%02X".format(checksumOfHex(dataStr))
            // The last packet is flagged 00, the ones before it 01 (more to come).
            val isFirst = if (isLastPacket) "00" else "01"
            // Frames follow 55AA, command, payload length, 01, payload, 02.
            val command = "55AA63${len}01${index}${checkSum}${isFirst}${dataStr}02"
            sendCommand(command)
        }

        fun sendOtaStart() = sendCommand("55AA10020101FF02")

        // The region's limits: area index, top speed and whether cruising is allowed, in the
        // order the Boost's AC35 command sends them.
        fun sendAreaSpeedLimit(areaIndex: Int, cruiseAllowed: Boolean, speed: Int) {
            // Cruise allowed is sent as 00 and not allowed as 01, as the scooter reports it.
            val enable = if (cruiseAllowed) "00" else "01"
            // Each value must be 0..255; larger or negative ones widen the field and shift the
            // frame.
            val type = "%02x".format(areaIndex)
            val level = "%02x".format(speed)
            val config = type + level + enable
            val len = "%02x".format(config.length / 2)
            val command = "55AA56${len}01${config}02"
            sendCommand(command)
        }

        fun sendVolumeLevel(level: Int) {
            val levelHex = "%02x".format(level)
            val command = "55AA580101${levelHex}02"
            sendCommand(command)
        }

        fun sendFirmwareInfo(
            firmwareVersion: String,
            firmwareLen: String,
            vCode: String
        ) {
            //firmwareVersion 转16进制
            val fVersion = firmwareVersion.split(".").fold("") { acc, s ->
                acc + "%02X".format(s.toInt())
            }
            // firmwareLen and vCode go in unchanged, so they must already be even-length hex.
            val v = "0102$fVersion${firmwareLen}${vCode}"
            // With fVersion "010203", firmwareLen "00010000" and vCode "0001", v holds 11 bytes
            // and len is "0B".
            val len = "%02X".format(v.length / 2)
            val command = "55AA62${len}01${v}02"
            sendCommand(command)
        }

        // The two sides of the turn-light test (the device screen's TurnLightTestView): command
        // 10 with side 04 (left) or 05 (right), each blinking for 0A.
        fun testLeftTurnLight() = sendCommand("55AA100201040A02")

        fun testRightTurnLight() = sendCommand("55AA100201050A02")

        fun setAutoLightEnabled(isEnable: Boolean) {
            val command = if (isEnable) "55AA1501010102" else "55AA1501010002"
            sendCommand(command)
        }

        fun sendReset() = sendCommand("55AAAE07010355AA4200010202")

        fun sendDisconnect() = sendCommand("55AA100201000002")

        // The helmets' fall-alarm cancel (HelmetSosKit) is this same frame.
        fun cancelFallAlarm() = sendDisconnect()

        fun sendModeLevel(modeLevel: Int) {
            val levelHex = "%02x".format(modeLevel)
            val command = "55AA590101${levelHex}02"
            sendCommand(command)
        }

        fun setAutoPowerOffEnabled(isEnable: Boolean) {
            // On is sent as 0F, not 01.
            val enable = if (isEnable) "0F" else "00"
            val command = "55AA310101${enable}02"
            sendCommand(command)
        }

        fun setAutoPowerOnEnabled(isEnable: Boolean) {
            val enable = if (isEnable) "01" else "00"
            val command = "55AA350101${enable}02"
            sendCommand(command)
        }

        fun sendPassword(hexPwd: String) {
            val encodePwd = hexPwd
            // The input must already be even-length hex; over 255 bytes overflows the length
            // field.
            val len = "%02x".format(encodePwd.length / 2)
            val command = "55AA5C${len}01${encodePwd}02"
            sendCommand(command)
        }

        // Controller priority on or off; the scooter reports the level back in its 5F pair info.
        fun setPriority(isEnable: Boolean) {
            val enable = if (isEnable) "01" else "00"
            val command = "55AA5F0101${enable}02"
            sendCommand(command)
        }

        fun sendBrightness(brightness: Int) {
            val param = "%02x".format(brightness)
            val command = "55AA550101${param}02"
            sendCommand(command)
        }

        fun sendSensitivity(sensitivity: Int) {
            val param = "%02x".format(sensitivity)
            val command = "55AA530101${param}02"
            sendCommand(command)
        }

        fun setLossAlertEnabled(isEnable: Boolean) {
            val state = if (isEnable) "01" else "00"
            // Same command byte as sendQueryLossAlert, here with a two-byte payload.
            val command = "55AA2A0201${state}FF02"
            sendCommand(command)
        }

        fun sendMacAddress(versionType: Int, mac: String) {
            // dropLastWhile discards the empty piece a trailing colon would leave.
            val macEncode = mac.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                .map { element -> element.toInt(16).toByte() }
                .toByteArray()
            val macEncrypt = Pika2CCodeLibManager.getInstance()
                .encodeVersionConvertCommand(macEncode, versionType)
            val macStr = macEncrypt.fold("") { acc, b ->
                acc + "%02x".format(b)
            }
            // The length byte is fixed at 07, so the frame matches only when macEncrypt holds
            // seven bytes.
            val command = "55AAAF0701${macStr}02"
            sendCommand(command)
        }

        fun sendFactoryReset() = sendCommand("55AAD2000102")

        // Brake calibration (the controller screen). No frame for it is known here (5A is the
        // horizontal calibration, sendCalibration), so nothing is sent and the caller is told it failed.
        fun startCalibration(): Boolean = false

        fun sendOtaEnd() {
            // Reuses command 62 from sendFirmwareInfo with a two-byte payload.
            val endCommand = "55AA62${"%02X".format(0x02)}01020202"
            sendCommand(endCommand)
        }

        fun sendCalibration(calibrationType: Int) {
            val type = "%02x".format(calibrationType)
            val command = "55AA5A0101${type}02"
            sendCommand(command)
        }

        fun sendDeviceName(hexDeviceName: String) {
            val nameHex = hexDeviceName
            // Like sendPassword, the name must be even-length hex under 256 bytes.
            val len = "%02x".format(nameHex.length / 2)
            val command = "55AAC0${len}01${nameHex}02"
            sendCommand(command)
        }

        fun sendClearPairing() = sendCommand("55AA52000102")

        fun sendQueryAutoLight() = sendCommand("55AA15000102")

        fun sendQueryAutoPowerOff() = sendCommand("55AA31000102")

        fun sendQueryAutoPowerOn() = sendCommand("55AA35000102")

        // Asks for the info report (F0: speed, cadence, headlight) that fault detection reads.
        fun requestFaultDetection() = sendCommand("55AAF0000102")

        fun sendQueryConfig() = sendCommand("55AA5C000102")

        fun sendQueryAlert() = sendCommand("55AAAF000102")

        fun sendQueryPairing() = sendCommand("55AA5F000102")

        fun sendQueryPassword() = sendCommand("551D4ABA1A89D669E6")

        // Answers a status report (52) with the same command and an empty payload, which ends
        // the scooter's status reporting.
        fun sendStop() = sendCommand("55AA52000102")

        // Acknowledges the scooter's finish frame (B2) with the same command.
        fun sendFinish() = sendCommand("55AAB2000102")

    }

}
