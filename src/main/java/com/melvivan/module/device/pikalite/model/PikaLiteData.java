package com.melvivan.module.device.pikalite.model;

import com.melvivan.model.PikaBaseData;

public class PikaLiteData extends PikaBaseData {

    public String name,version,address,serial;
    /**
     * state and level start at -1, not 0, until something assigns them.
     */
    public int state=-1;
    public int level=-1;
}
