package com.melvivan.push.msg;

import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.entities.MedalMsg;

public class MedalAttachment extends CustomAttachment<MedalMsg> {

    public MedalAttachment() {
        super(CustomMsgType.BADGE_MESSAGE.getRawIntVal());
    }

    void parseData(String json) {
        parseData(json, MedalMsg.class);
    }
}
