/*
 * Turns incoming chat room messages into app-side state and events. Location messages update a
 * per-account coordinate map and post a refresh event on RxBus. Text messages either act as begin
 * and end markers or carry voice data for VoicePlayManager. Location handling is throttled through
 * lastUpdateTime. Text handling shares isSendStartNotify and isFirstEnter with sendNotify, so a
 * start notice comes from a voice payload only until sendNotify has first run. The map is created
 * lazily, read through getMemberLocations and dropped by release.
 */
package com.netease.chatroom;

import app.chatroom.transport.VoicePlayManager;
import app.config.AppFlags;
import app.util3.CoordinateTransform;
import app.util3.Logger2;
import com.melvivan.entities.Gps;
import com.melvivan.entities.MemberLocation;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.MemberLocationEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.TeamEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ParseNimMsgImp implements IParseMsg {
    private static final String TAG = "ParseNimMsgImp";
    /**
     * Keyed by sender account; null until the first location attachment arrives and again after
     * release, so getMemberLocations may return null.
     */
    private ConcurrentHashMap<String, MemberLocation> mMemberLocations;
    private Logger2 log = new Logger2(TAG);

    /**
     * Epoch milliseconds of the last location pass; starting at 0 lets the first message through
     * the throttle.
     */
    private long lastUpdateTime;
    private static final int UPDATE_LOCATION_DELAY = 5000;//用户位置信息更新的时间
    /**
     * Cleared by the first sendNotify call and never set back.
     */
    private boolean isFirstEnter = true;//是否是第一次进

    private boolean isSendStartNotify;//从网易云收到开始指示
    @Override
    public void parseLocationMsg(ChatRoomMessage chatRoomMessage) {
        handlerLocationMsg(chatRoomMessage);
    }

    @Override
    public void parseTextMsg(ChatRoomMessage chatRoomMessage) {
        handlerTextMsg(chatRoomMessage);
    }

    private void handlerLocationMsg(ChatRoomMessage msg) {
        long currentTime = System.currentTimeMillis();
        // Messages within 5000 ms of the previous pass are dropped: last pass at 10000 and a
        // message at 14999 gives 4999, which returns; at 15000 it proceeds.
        if (currentTime - lastUpdateTime < UPDATE_LOCATION_DELAY) return;
        log.debug("handlerLocationMsg ===");
        final String fromAccount = msg.getFromAccount();
        if (msg.getAttachment() instanceof LocationAttachment) {
            LocationAttachment attachment = (LocationAttachment) msg.getAttachment();
            String address = attachment.getAddress();
            double latitude = attachment.getLatitude();
            double longitude = attachment.getLongitude();
            double lat;
            double lon;
            Map<String, Object> remoteExtension = msg.getRemoteExtension();
            int locationType = 0;
            log.debug("fromAccount:" + fromAccount + "--address:" + address + "--latitude:" +
                    latitude + "--longitude:" + longitude + "-locationType +=" + locationType);
            // CoordType stays 0 when the extension is missing or lacks the key; a stored value
            // must be an Integer for the cast to succeed.
            if (remoteExtension != null && remoteExtension.containsKey("CoordType")) {
                locationType = (int) remoteExtension.get("CoordType");
            } else {
                log.debug("fromAccount: remoteExtension=locationType=" + locationType);
            }
            log.debug("fromAccount: remoteExtension=locationType=" + locationType);
            // Type 0 goes through wgs84ToGcj02Direct only when useGcj02 is false; any other type
            // goes through gcj02ToWgs84 only when useGcj02 is true; otherwise coordinates are kept
            // as received.
            if (locationType == 0) {
                if (!AppFlags.useGcj02) {
                    Gps gps = CoordinateTransform.wgs84ToGcj02Direct(latitude, longitude);
                    lat = gps.getWgLat();
                    lon = gps.getWgLon();
                    gps.recycle();
                } else {
                    lat = latitude;
                    lon = longitude;
                }
            } else {
                if (AppFlags.useGcj02) {
                    Gps gps = CoordinateTransform.gcj02ToWgs84(latitude, longitude);
                    lat = gps.getWgLat();
                    lon = gps.getWgLon();
                    gps.recycle();
                } else {
                    lat = latitude;
                    lon = longitude;
                }
            }
            // Recreated here after release, so a later location message starts a fresh map.
            if (null == mMemberLocations) {
                mMemberLocations = new ConcurrentHashMap<>();
            }
            // An existing entry is updated in place; only a new entry gets its account set.
            MemberLocation memberLocation = mMemberLocations.get(fromAccount);
            if (memberLocation != null) {
                memberLocation.lat = lat;
                memberLocation.lon = lon;
            } else {
                memberLocation = new MemberLocation();
                memberLocation.lat = lat;
                memberLocation.lon = lon;
                memberLocation.account = fromAccount;
                mMemberLocations.put(fromAccount, memberLocation);
            }
        }

        //发送位置信息
        if (mMemberLocations != null && mMemberLocations.size() > 0) {
            RxEvent rxEvent = new MemberLocationEvent();
            rxEvent.code = MemberLocationEvent.UPDATE_MEMBER_LOCATION;
            RxBus.getInstance().postObj(rxEvent);
        }
        // Set after every pass that got past the throttle, whether or not it carried a location.
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * The content is the switch key: two fixed marker strings act as control signals and any other
     * content goes to the player as voice data.
     */
    private void handlerTextMsg(ChatRoomMessage httpMessage) {
        final String fromAccount = httpMessage.getFromAccount();
        final String fromNick = httpMessage.getFromNick();
        final String flag = httpMessage.getContent();
        log.debug("receive chat room message " + fromAccount + "; fromNick ==" + fromNick);
        switch (flag) {
            case "KMesssageBeginIdentifer":
                /*开始的说话标识*/
                log.debug("receive chat room message " + fromAccount + "==START_FLAG");
                isSendStartNotify = true;
                break;
            case "KMessageEndIdentifer":
                log.error("receive chat room message " + fromAccount + "==END_FLAG");
                isSendStartNotify = false;
                VoicePlayManager.getInstance().queueVoiceData(fromAccount);
                /*结束的说话标识*/
                sendNotify(false, fromAccount);
                break;
            default:
                // A voice payload posts a start notice only while no begin marker is in effect and
                // sendNotify has never run.
                if (!isSendStartNotify && isFirstEnter) {
                    isSendStartNotify = true;
                    sendNotify(true, fromAccount);
                }
                //播放或者加入播放队列
                VoicePlayManager.getInstance().playVoice(flag, fromAccount);
                break;
        }
    }

    /**
     * Returns the live map itself, or null.
     */
    ConcurrentHashMap<String, MemberLocation> getMemberLocations() {
        return mMemberLocations;
    }

    /**
     * Only the map is reset; the throttle time and text flags keep their values.
     */
    void release() {
        if (null != mMemberLocations) {
            mMemberLocations.clear();
            mMemberLocations = null;
        }
    }

    /**
     * @param start       开始 /结束
     * @param userAccount 控制用户的账号
     */
    private void sendNotify(boolean start, String userAccount) {
        // Set before the early returns, so even a suppressed notice ends the first-entry phase.
        isFirstEnter = false;//标识不是第一次接收消息
        // Start notices are skipped while SCO is active; stop notices continue.
        if (VoicePlayManager.getInstance().isScoActive() && start) {
            return;
        }
        if (VoicePlayManager.getInstance().isAudioPaused()) {
            log.info("当前用户正在录音 不做处理===========");
            return;
        }
        TeamEvent rxEvent = new TeamEvent();
        rxEvent.userAccount = userAccount;
        // Start posts code 5; stop sets code 6 only when the player is speaking or not busy,
        // otherwise the event is posted without a code set here.
        if (start) {
            rxEvent.code = 5;
        } else {
            if (VoicePlayManager.getInstance().isSpeaking() || !VoicePlayManager.getInstance().isPlayerBusy()) {
                log.info("stop ==========");
                rxEvent.code = 6;
            }
        }
        RxBus.getInstance().postObj(rxEvent);
    }
}
