package com.melvivan.push.msg;

import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.entities.CommMsg;

public class CommAttachment extends CustomAttachment<CommMsg> {

    public CommAttachment() {
        super(CustomMsgType.GENERAL_PURPOSE_MESSAGE.getRawIntVal());
    }

    void parseData(String json) {
        parseData(json, CommMsg.class);
    }
}
