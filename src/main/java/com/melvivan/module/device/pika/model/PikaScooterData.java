package com.melvivan.module.device.pika.model;

import com.melvivan.model.PikaBaseData;

public class PikaScooterData extends PikaBaseData {
    public String name,version,address;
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
