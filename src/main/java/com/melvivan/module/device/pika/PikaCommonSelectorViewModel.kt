package com.melvivan.module.device.pika

import sms.util.SmsHelper
import com.melvivan.module.base.BaseViewModel

class PikaCommonSelectorViewModel: BaseViewModel() {

    /**
     * The list index is appended to the fixed command prefix as two hex digits (SmsHelper.toPaddedHex).
     */
    fun setRidingMode(position: Int){
        PikaManager.getInstance().sendCommand("AC3101${SmsHelper.toPaddedHex(position.toLong(), 2)}",true)
    }

    fun setSpeedLevel(position: Int){
        PikaManager.getInstance().sendCommand("AC3201${SmsHelper.toPaddedHex(position.toLong(), 2)}",true)
    }

    fun setRegenerativeLevel(position: Int){
        PikaManager.getInstance().sendCommand("AC3401${SmsHelper.toPaddedHex(position.toLong(), 2)}",true)
    }
}
