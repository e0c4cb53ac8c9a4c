package com.melvivan.push.msg;

import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.entities.SystemMsg;

public class SystemNotificationAttachment extends CustomAttachment<SystemMsg> {

    public SystemNotificationAttachment() {
        super(CustomMsgType.SYSTEM_NOTICE_MESSAGE.getRawIntVal());
    }

    void parseData(String json) {
        parseData(json, SystemMsg.class);
    }
}
