/*
 * Turns settings picked in the UI into device commands for one of two scooter families, chosen by
 * deviceType. BOOST settings go out as hex strings through PikaManager, while LITE settings go
 * through PikaLiteEncoder. LITE light levels are the exception and go through AlarmDevice. Several
 * setters copy the new value into the manager's cached data right after sending, without waiting
 * for any reply, so the cache holds the requested value. Call setDeviceType before any setter,
 * because the type starts as PIKA_BOOST.
 */
package com.melvivan.module.device.pika.viewmodel

import com.elnetro.ble.DeviceTypeEnum
import com.melvivan.application.ElnetroApp
import com.melvivan.module.base.BaseViewModel
import com.melvivan.module.device.pika.PikaManager
import com.melvivan.module.device.pikalite.PikaLiteEncoder
import com.melvivan.module.device.pikalite.manager.PikaLiteManager
import sms.util.SmsHelper
import alarm.AlarmDevice

class PikaCommonSelectorViewModel : BaseViewModel() {
    //设备版本
    private var deviceType: DeviceTypeEnum = DeviceTypeEnum.PIKA_BOOST

    /**
     * LITE相关
     */
    private fun sendLiteDampingLevel(level: Int) {
        PikaLiteEncoder.sendVolumeLevel(level)
    }

    /**
     * BOOST相关
     */
    private fun sendDampingLevel(level: Int) {
        // The command is "AC3701" followed by the level formatted by SmsHelper.toPaddedHex with
        // width 2. The cache update below is skipped when scooterData is null, but by then the
        // command has already been sent.
        PikaManager.getInstance().sendCommand("AC37" + "01" + SmsHelper.toPaddedHex(level.toLong(),2), true)
        //同步
        val data = PikaManager.getInstance().scooterData ?: return
        data.dampingLevel = level
    }

    /**
     * 辅助模式
     */
    fun setAssistMode(mode: Int) {
        if(deviceType == DeviceTypeEnum.PIKA_BOOST) {
            // The Int 39 and the mode are appended as decimal text, so mode 2 gives "AC390102".
            PikaManager.getInstance().sendCommand("AC" + 39 + "010" + mode, true)
        }else if(deviceType == DeviceTypeEnum.PIKA_LITE) {
            // The LITE encoder gets mode + 1, so mode 0 is sent as 1, followed by a clear-pairing
            // command. Types other than BOOST and LITE send nothing.
            PikaLiteEncoder.sendModeLevel(mode + 1)
            PikaLiteEncoder.sendClearPairing()
        }
    }

    fun setDeviceType(deviceTypeEnum : DeviceTypeEnum) {
        deviceType = deviceTypeEnum
    }

    /**
     * 阻尼等级
     */
    fun setDampingLevel(level: Int) {
        // Every type other than PIKA_BOOST takes the LITE path.
        if(deviceType == DeviceTypeEnum.PIKA_BOOST) {
            sendDampingLevel(level)
        }else{
            sendLiteDampingLevel(level)
        }
    }

    /**
     * 灯光等级
     */
    fun setLightLevel(level: Int) {
        if(deviceType == DeviceTypeEnum.PIKA_BOOST) {
            PikaManager.getInstance().sendCommand("AC" + 42 + "010" + level, true)
        }else{
            val command : String = when(level) {
                0->{
                    "55AA12020100"+"00"+"02"
                }
                1->{
                    "55AA12020100"+"02"+"02"
                }
                2->{
                    "55AA1301010102"
                }
                4->{
                    "55AA1801010102"
                }else->{
                    "55AA1001010802"
                }
            }
            // This fixed command is always sent before the chosen one on the non-BOOST path. Level
            // 3, and any level outside 0 to 4, takes the else command.
            AlarmDevice.getInstance(ElnetroApp.sContext).sendCommand("55AA1801010002")
            AlarmDevice.getInstance(ElnetroApp.sContext).sendCommand(command)
        }
    }

    /**
     * 油门等级
     */
    fun setAccelerationLevel(level : Int) {
        // This is sent to PikaManager whatever deviceType is, e.g. level 1 gives "AC360101".
        PikaManager.getInstance().sendCommand("AC" + 36 + "010" + level, true)
    }

    /**
     * 速度等级
     */
    fun setSpeedLevel(level: Int) {
        // The UI index is reversed before sending and caching: 0 becomes 2, 2 becomes 0, and every
        // other value, including out-of-range ones, becomes 1.
        val lv = when(level) {
            0->{
                //高
                2
            }
            2->{
                //低
                0
            }
            else->{
                //中
                1
            }
        }
        PikaManager.getInstance().sendCommand("AC" + 32 + "01" + SmsHelper.toPaddedHex(lv.toLong(),2), true)
        //同步
        val data = PikaManager.getInstance().scooterData ?: return
        data.speedLevel = lv
    }

    /**
     * 再生刹车等级
     */
    fun setRegenerativeBrakingLevel(level : Int) {
        // This uses the same reversal as setSpeedLevel, so level 0 sends and stores 2.
        val lv = when(level) {
            0->{
                //高
                2
            }
            2->{
                //低
                0
            }
            else->{
                //中
                1
            }
        }
        if(deviceType == DeviceTypeEnum.PIKA_LITE) {
            PikaLiteEncoder.sendBrightness(lv)
            // On LITE the cache is updated only when pikaData exists. The BOOST branch returns
            // early on a null scooterData, after the command has gone out.
            PikaLiteManager.getInstance().pikaData?.run {
                regenerativeBrakingLevel = lv
            }
        }else{
            PikaManager.getInstance().sendCommand("AC" + 34 + "01" + SmsHelper.toPaddedHex(lv.toLong(),2), true)
            val data = PikaManager.getInstance().scooterData ?: return
            data.regenerativeBrakingLevel = lv
        }
    }

    /**
     * 设置骑行模式
     */
    fun setRidingMode(ridingMode: Int) {
        if(deviceType == DeviceTypeEnum.PIKA_BOOST) {
            PikaManager.getInstance().sendCommand("AC" + 31 + "01" + SmsHelper.toPaddedHex(ridingMode.toLong(), 2), true)
            //同步
            val data = PikaManager.getInstance().scooterData ?: return
            data.ridingMode = ridingMode
        }else {
            // ridingMode is passed through unchanged on both paths, and LITE follows it with a
            // clear-pairing command.
            PikaLiteEncoder.sendSensitivity(ridingMode)
            PikaLiteEncoder.sendClearPairing()
            //同步
            val data = PikaLiteManager.getInstance().pikaData ?: return
            data.ridingMode = ridingMode
        }
    }
}
