package com.melvivan.push.msg;

import android.text.TextUtils;

import com.melvivan.module.community.data.CustomMsgType;

import org.json.JSONObject;

/**
 * Turns a custom message's JSON ({"type": n, "data": {...}}, "data" may also be a JSON string)
 * into the attachment of its type; null for text that is no such message or a type the app does
 * not know.
 */
public class CustomAttachmentParser {

    public CustomAttachment<?> parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            int type = object.optInt("type", -1);
            Object data = object.opt("data");
            String dataJson = data == null || data == JSONObject.NULL ? null : data.toString();
            if (CustomMsgType.COMMUNITY_MESSAGE.getRawIntVal() == type) {
                CommunityAttachment attachment = new CommunityAttachment();
                attachment.parseData(dataJson);
                return attachment;
            } else if (CustomMsgType.GENERAL_PURPOSE_MESSAGE.getRawIntVal() == type) {
                CommAttachment attachment = new CommAttachment();
                attachment.parseData(dataJson);
                return attachment;
            } else if (CustomMsgType.RIDING_MOON_MESSAGE.getRawIntVal() == type) {
                RidingMoonAttachment attachment = new RidingMoonAttachment();
                attachment.parseData(dataJson);
                return attachment;
            } else if (CustomMsgType.BADGE_MESSAGE.getRawIntVal() == type) {
                MedalAttachment attachment = new MedalAttachment();
                attachment.parseData(dataJson);
                return attachment;
            } else if (CustomMsgType.SYSTEM_NOTICE_MESSAGE.getRawIntVal() == type) {
                SystemNotificationAttachment attachment = new SystemNotificationAttachment();
                attachment.parseData(dataJson);
                return attachment;
            }
        } catch (Exception e) {
            // Not a custom message.
        }
        return null;
    }
}
