package com.melvivan.module.device.pika

import codec.HexUtils
import com.melvivan.module.base.BaseViewModel

class PikaCommonSelectorViewModel: BaseViewModel() {

    /**
     * The list index is appended to the fixed command prefix via HexUtils.intToHex with width 2.
     */
    fun setRidingMode(position: Int){
        PikaManager.getInstance().sendCommand("AC3101${HexUtils.intToHex(position,2)}",true)
    }

    fun setSpeedLevel(position: Int){
        PikaManager.getInstance().sendCommand("AC3201${HexUtils.intToHex(position,2)}",true)
    }

    fun setRegenerativeLevel(position: Int){
        PikaManager.getInstance().sendCommand("AC3401${HexUtils.intToHex(position,2)}",true)
    }
}
