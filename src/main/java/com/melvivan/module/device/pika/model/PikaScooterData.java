package com.melvivan.module.device.pika.model;

import com.melvivan.model.PikaBaseData;

public class PikaScooterData extends PikaBaseData {
    public String name,version,address;
    /** Firmware versions of the A, B and C boards, e.g. "V1.0.2"; null until reported. */
    public String aSoftWareVersion,bSoftWareVersion,cSoftWareVersion;
    /**
     * Clears name, version and address back to null so no earlier device's values remain.
     */
    @Override
    public void reset(){
        name=null;
        version=null;
        address=null;
    }
}
