package com.melvivan.push.msg;

import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.entities.RidingMoonMsg;

public class RidingMoonAttachment extends CustomAttachment<RidingMoonMsg> {

    public RidingMoonAttachment() {
        super(CustomMsgType.RIDING_MOON_MESSAGE.getRawIntVal());
    }

    void parseData(String json) {
        parseData(json, RidingMoonMsg.class);
    }
}
