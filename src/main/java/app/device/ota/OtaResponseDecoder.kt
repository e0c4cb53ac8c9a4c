/*
 * Decodes response strings from the device into OTA hooks. decodeCommand checks the "55AA" prefix
 * and a minimum length, reads a hex length from characters 6 to 8, and dispatches on the action at
 * characters 4 to 6. Action 62 goes to the start-result handler and 63 to the segment-receive
 * handler. Each handler reads fixed hex fields and calls an abstract hook. The remaining decoder
 * callbacks are overridden as empty, so subclasses implement only the OTA hooks.
 */
package app.device.ota

import android.text.TextUtils
import android.util.Log
import com.melvivan.module.device.pikalite.PikaLiteDecoder
import com.melvivan.module.device.pikalite.manager.PikaLogRecorder
import com.melvivan.module.device.pikalite.model.PikaLiteData

abstract class OtaResponseDecoder : PikaLiteDecoder() {
    //解析接收返回结果
    private fun handleReceiveResult(cmd: String, len: Int) {
        PikaLogRecorder.getInstance().writeOtaLog("decodeDeviceReceiveResult:${cmd}")
        val result = cmd.subSequence(8, 8 + len * 2)
        val segmentNum = result.subSequence(0, 4).toString()
        val flag = result.subSequence(4, 6).toString()
        val intSegmentNum = Integer.valueOf(segmentNum, 16)
        if (flag == "00") {
            onReceiveSucceeded(intSegmentNum)
        } else {
            onReceiveFailed(intSegmentNum)
        }
    }

    //解析开启升级结果反馈
    private fun handleStartOtaResult(cmd: String, len: Int) {
        PikaLogRecorder.getInstance().writeOtaLog("decodeStartOtaResult:${cmd}")
        val type = cmd.subSequence(8, 10).toString()
        val status = cmd.subSequence(10, 12).toString()
        val typeIntValue = Integer.valueOf(type, 16)
        val statusIntValue = Integer.valueOf(status, 16)
        //监听开启升级指令反馈
        if (typeIntValue == 1) {
            // For type 1, status 0 means started, 1 means prepared and 255 ("FF") means error.
            // Other statuses call nothing.
            if (statusIntValue == 0) {
                onOtaStarted()
            } else if (statusIntValue == 255) {
                onOtaError()
            } else if (statusIntValue == 1) {
                onOtaPrepared()
            }
        } else if (typeIntValue == 2) {
            onStartResult(statusIntValue == 0)
        }
    }

    abstract fun onStartResult(isStart: Boolean)
    abstract fun onOtaStarted()
    abstract fun onOtaPrepared()
    abstract fun onOtaError()
    //接收错误
    abstract fun onReceiveFailed(segmentNum: Int)
    //接收成功
    abstract fun onReceiveSucceeded(segmentNum: Int)

    override fun decodeCommand(assembleCommand: String) {
        // Empty strings, strings without the prefix and strings under 8 characters are logged and
        // dropped.
        if (TextUtils.isEmpty(assembleCommand) || !assembleCommand.startsWith("55AA") || assembleCommand.length < 8) {
            Log.d(tag, "未知命令:$assembleCommand")
            return
        }
        val actionChar = assembleCommand.subSequence(4, 6)
        // For example, "03" gives 3. Non-hex text makes parseInt throw NumberFormatException.
        val len = Integer.parseInt(assembleCommand.subSequence(6, 8).toString(), 16)
        // Actions other than 62 and 63 are ignored without logging.
        if (actionChar == "62") {
            handleStartOtaResult(assembleCommand, len)
        } else if (actionChar == "63") {
            handleReceiveResult(assembleCommand, len)
        }
    }

    override fun onVersionDecoded(versionType: String, boardType: String, version: String) {}
    override fun onBatteryLevel(batteryLevel: Int) {}

    override fun onDeviceNameResult(success: Boolean) {}
    override fun onConfigDecoded(
        gSensorSensitive: Byte,
        aSensSensitive: Byte,
        brightnessValue: Int,
        time1: Short,
        time2: Short,
        time3: Short,
        runTimeHours: Byte,
        autoPowerOnHours: Byte,
        autoPowerOffHours: Byte,
        rScreenSwitch: Byte,
        gLeft: Int,
        gRight: Int,
        gTop: Int,
        gDown: Int
    ) {
    }

    override fun onPairInfo(status: Int, battery: Int) {}

    override fun onAutoLightChanged(enable: Boolean) {}

    override fun onDataUpdated(pikaLiteData: PikaLiteData?, isHistory: Boolean) {
    }
}
