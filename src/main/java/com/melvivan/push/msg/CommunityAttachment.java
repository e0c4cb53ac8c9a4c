package com.melvivan.push.msg;

import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.module.community.data.CommunityMessageInfo;

public class CommunityAttachment extends CustomAttachment<CommunityMessageInfo> {

    public CommunityAttachment() {
        super(CustomMsgType.COMMUNITY_MESSAGE.getRawIntVal());
    }

    void parseData(String json) {
        parseData(json, CommunityMessageInfo.class);
    }
}
