package com.melvivan.entities;

import com.melvivan.module.community.data.CustomMsgType;

/**
 * One custom push as the home screen receives it: its kind and the message of that kind (the
 * other message fields stay null).
 */
public class PushMsgData {
    public CustomMsgType mType;
    public MedalMsg mMedalMsg;
    public CommMsg mCommMsg;
    public RidingMoonMsg mRidingMoonMsg;
    public SystemMsg mSystemMsg;
}
