/*
 * Manages one process-wide chat room session on the NIMClient chat room service, reached through
 * getInstance. enterChatRoom starts an asynchronous enter request, and its result arrives in
 * onSuccess, onFailed or onException. Only onSuccess stores the room id and sets up the per-room
 * state: the talk counter, the message parser, the keep-awake timer, the member cache observers,
 * the message and online-status observers, and the riding-data location receiver. While in the
 * room, incoming text and location messages go to ParseNimMsgImp, member joins and exits are
 * forwarded to registered RoomMemberChangedObserver instances, and each accepted riding-data
 * broadcast is sent to the room as a location message. exitChatRoom undoes that setup and clears
 * the room id, so each successful enter needs a matching exit.
 */
package com.netease.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.KeepAwakeManager;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.entities.Gps;
import com.melvivan.entities.MemberLocation;
import com.melvivan.model.CallData;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.analytics.AnalyticsLogger;
import app.config.AppFlags;
import app.executor.AppExecutors;
import app.user.ImSessionManager;
import app.util3.CoordinateTransform;
import app.util3.DeviceUtils;
import app.util3.Logger2;
import app.voicecall.VoiceCallManager;

/**
 * 云信对讲
 */
public class ChatRoomUtils implements RequestCallback<EnterChatRoomResultData>, KeepAwakeManager.AwakeCallback {
    private static final String TAG = "ChatRoomUtils";
    /**
     * Page size for every member fetch here: each fetch asks for up to 120 members starting at
     * offset 0, so only the first page of each member type is requested.
     */
    private static final int LIMIT = 120;
    private final Logger2 log = new Logger2(TAG);
    /**
     * Created lazily by getInstance; all callers share this one object and its room state.
     */
    private static ChatRoomUtils sChatRoomUtils;
    /**
     * Set only in onSuccess from the enter result and cleared in exitChatRoom. A non-empty value
     * is what isEnterRoom, location sending and the keep-awake message rely on.
     */
    private String mRoomId;
    private String mRoomNumber;
    private KeepAwakeManager mKeepAwakeHandle;
    /**
     * Created in onSuccess and set to null in exitChatRoom, so incrementVoiceCount does nothing
     * outside a room.
     */
    private AtomicInteger sendVoiceCount;
    /**
     * Created on the first registration and set back to null when the last observer is removed or
     * the room is exited.
     */
    private List<RoomMemberChangedObserver> mMemberChangedObservers;
    /**
     * 进入聊天室回调
     */
    private EnterChatRoomCallBack<String> mEnterChatRoomCallBack;
    /**
     * Stored by enterChatRoom for getUserNimToken; cleared on enter failure, on enter exception
     * and on exit.
     */
    private String userNimToken;
    /**
     * 处理消息工具类
     */
    private ParseNimMsgImp mParseNimMsgImp;
    public final static boolean isUserChatRoomMembers = false;
    /**
     * 加入聊天室请求
     */
    private AbortableFuture<EnterChatRoomResultData> mEnterChatRoomReq;

    /**
     * Only the most recent acquireChatRoomMembers caller is kept here, so an earlier pending
     * caller gets no result once a newer call replaces it.
     */
    private EnterChatRoomCallBack<List<ChatRoomMember>> mAcquireCallback;
    /**
     * 监听位置变化
     */
    private LocationChangeBroadcastReceiver locationBroadcastReceiver;
    /**
     * 实现监听位置变化广播
     */
    private final class LocationChangeBroadcastReceiver extends SafeBroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each failed check returns early, so a broadcast only produces a message when the
            // room is entered and the intent carries a usable RIDING_DATA extra.
            if(null == intent)return;
            if(!isEnterRoom())return;
            String action=intent.getAction();
            if(TextUtils.isEmpty(action))return;
            if(!"com.livallsports_riding_data_action".equals(action))return;
            RidingMetaBean metaBean=intent.getParcelableExtra("RIDING_DATA");
            if(null != metaBean){
                // Readings whose second field is zero or negative are dropped before the
                // coordinates are looked at.
                if(metaBean.second<=0)return;
                if(Double.isNaN(metaBean.lat) || Double.isNaN(metaBean.lon))return;

                // A point at exactly 0,0 is dropped, as is one whose two coordinates both equal
                // Double.MIN_VALUE below; a reading with only one coordinate at zero still passes.
                if(metaBean.lat==0 && metaBean.lon==0)return;

                if(metaBean.lat==Double.MIN_VALUE && metaBean.lon==Double.MIN_VALUE)return;

                // Both values are read from gpsBean before recycle is called, and gpsBean is not
                // used after that.
                Gps gpsBean=CoordinateTransform.gcj02ToWgs84(metaBean.lat,metaBean.lon);
                sendCurrLocation(gpsBean.getWgLat(), gpsBean.getWgLon());
                gpsBean.recycle();
            }
        }
    }
    /**
     * 在线状态观察者
     */
    private final Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData status) {
            // 聊天室状态变化通知
            log.debug("ChatRoomStatusChangeData  statues ==" + status.status);
            // Only the UNLOGIN status is acted on. The enter error code for the current room
            // decides whether the whole IM session is logged out; codes not listed here leave the
            // session alone.
            if (status.status == StatusCode.UNLOGIN) {
                int code = NIMClient.getService(ChatRoomService.class)
                        .getEnterErrorCode(mRoomId);
                switch (code) {
                    case 13001:
                    case 13002:
                    case 13003:
                    case 403:
                    case 404:
                    case 414:
                        ImSessionManager.getInstance().logout();
                        break;
                }
            }
        };
    };
    /**
     * 房间中成员进入退出监听
     */
    private final RoomMemberChangedObserver roomMemberChangedObserver = new RoomMemberChangedObserver() {

        @Override
        public void onRoomMemberExit(ChatRoomMember member) {
            log.debug("onRoomMemberExit ==" + member.getAccount());
            // The account is rewritten in place on the member object, so every registered observer
            // sees the rewritten account; the second log line shows the value after rewriting.
            if (AppFlags.replaceAccountPrefix) {
                replaceMemberAccount(member);
            }
            log.debug("onRoomMemberExit ==" + member.getAccount());
            // With no registered observers the event is only logged.
            if (mMemberChangedObservers != null) {
                dispatchRoomMemberChangedObserver(false, member);
            } else
                log.debug("onRoomMemberIn =mRoomMemberChangedObserver = null");
        }

        @Override
        public void onRoomMemberIn(ChatRoomMember member) {
            log.debug("onRoomMemberIn ==" + member.getAccount());
            if (AppFlags.replaceAccountPrefix) {
                replaceMemberAccount(member);
            }
            log.debug("onRoomMemberIn ==" + member.getAccount());
            if (mMemberChangedObservers != null) {
                dispatchRoomMemberChangedObserver(true, member);
            } else
                log.debug("onRoomMemberIn =mRoomMemberChangedObserver = null");
        }
    };

    private final SimpleCallback<List<ChatRoomMember>> mRequestCallbackWrapper
            = new SimpleCallback<List<ChatRoomMember>>() {
        @Override
        public void onResult(int code, List<ChatRoomMember> result) {
            // There are three outcomes: code 200 with a list goes to onSuccess, code 200 with a
            // null list goes to onFailed(200), and any other code goes to onFailed with that code.
            // Nothing is notified once exitChatRoom has cleared mAcquireCallback.
            if (code == 200) {
                if (result != null) {
                    if (mAcquireCallback != null) {
                        mAcquireCallback.onSuccess(result);
                    }
                } else {
                    log.debug("没有成员");
                    if (mAcquireCallback != null) {
                        mAcquireCallback.onFailed(code);
                    }
                }
                // getMembers reads the cache for the current room id, so this logs the cached
                // member count, not the size of result.
                log.debug("mAcquireCallback ==null==" + (mAcquireCallback == null) + ":"+getMembers().size());
            } else {
                if (mAcquireCallback != null) {
                    mAcquireCallback.onFailed(code);
                }
                log.debug("fetch members by page failed, code:" + code);
            }
        }
    };
    /**
     * 消息观察者
     */
    private final Observer<List<ChatRoomMessage>> incomingChatRoomMsg
            = messages -> {
        // Null or empty batches are ignored, and message types other than notification, text and
        // location are skipped.
        if (messages != null && messages.size() > 0) {
            for (ChatRoomMessage message : messages) {
                log.verbose("onEvent ChatRoomMessage==" + message.getMsgType());
                if (MsgTypeEnum.notification == message.getMsgType()) {
                    /**
                     * 通知消息中获取用户 名称
                     */
                    String name = message.getFromAccount();
                    String nick = message.getFromNick();
                    // The cast assumes every notification message carries a
                    // ChatRoomNotificationAttachment.
                    ChatRoomNotificationAttachment attachment
                            = (ChatRoomNotificationAttachment) message.getAttachment();
                    NotificationType type = attachment.getType();
                    // A member-in notification refreshes the first page of both guest and online
                    // normal members of that room, with no callback; other notification types are
                    // ignored.
                    if (NotificationType.ChatRoomMemberIn == type) {
                        /**
                         *  处理新成员加入
                         */
                        // fetch all online members & normal members, update the room member data
                        ChatRoomMemberCache.getInstance().fetchRoomMembers(message.getSessionId(),
                                MemberQueryType.GUEST, 0, LIMIT, null);
                        ChatRoomMemberCache.getInstance().fetchRoomMembers(message.getSessionId(),
                                MemberQueryType.ONLINE_NORMAL, 0, LIMIT, null);
                    }
                    // Notifications never reach the parser.
                    continue;
                } else if (MsgTypeEnum.text == message.getMsgType()) {
                    // mParseNimMsgImp exists only between onSuccess and exitChatRoom, so messages
                    // arriving outside that span are dropped.
                    if (mParseNimMsgImp != null) {
                        mParseNimMsgImp.parseTextMsg(message);
                    }
                } else if (MsgTypeEnum.location == message.getMsgType()) {
                    if (mParseNimMsgImp != null) {
                        mParseNimMsgImp.parseLocationMsg(message);
                    }
                }

            }
        }
    };
    /**
     * 获取聊天室成员，先拉取另一类成员，再按指定类型拉取并回调
     */
    public void acquireChatRoomMembers(String roomId, MemberQueryType memberQueryType
            , EnterChatRoomCallBack<List<ChatRoomMember>> callback) {
        // Replaces any earlier pending callback.
        mAcquireCallback = callback;
        // The other member type is fetched first, with no callback, to fill the cache. For
        // example, asking for GUEST fetches ONLINE_NORMAL silently and then GUEST with
        // mRequestCallbackWrapper; asking for ONLINE_NORMAL or any other type fetches GUEST
        // silently first.
        ChatRoomMemberCache.getInstance().fetchRoomMembers(roomId,
                MemberQueryType.GUEST == memberQueryType
                        ? MemberQueryType.ONLINE_NORMAL : MemberQueryType.GUEST, 0, LIMIT, null);
        ChatRoomMemberCache.getInstance().fetchRoomMembers(roomId, memberQueryType, 0, LIMIT, mRequestCallbackWrapper);
    }

    /**
     * 替换名字
     *
     * @param member
     */
    public static void replaceMemberAccount(ChatRoomMember member) {
        String name = member.getAccount();
        // replaceAll takes a regular expression, but this literal has no special characters, so
        // every occurrence of the prefix becomes "10"; an account made of the prefix followed by
        // 123 becomes 10123. Accounts without the prefix are left unchanged.
        name = name.replaceAll("elnetro_smart4u_", "10");
        member.setAccount(name);
    }

    /**
     * 分发成员变化
     *
     * @param joined
     * @param member
     */
    private void dispatchRoomMemberChangedObserver(boolean joined, ChatRoomMember member) {
        // Observers are called in registration order, directly over the stored list.
        if (mMemberChangedObservers != null&&mMemberChangedObservers.size()>0) {
            for (RoomMemberChangedObserver observer : mMemberChangedObservers) {
                if (joined) {
                    observer.onRoomMemberIn(member);
                } else {
                    observer.onRoomMemberExit(member);
                }
            }
        }
    }

    /**
     * Drops the request future and the enter callback so a later enter starts clean. All three
     * result paths call this after the caller has been notified.
     */
    private void abortEnterReq() {
        if (mEnterChatRoomReq != null) {
            mEnterChatRoomReq.abort();
            mEnterChatRoomReq = null;
        }
        mEnterChatRoomCallBack = null;
    }

    public static ChatRoomUtils getInstance() {
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two threads that both passed the outer check from each creating an
        // instance.
        if (sChatRoomUtils == null) {
            synchronized (ChatRoomUtils.class) {
                if (sChatRoomUtils == null) {
                    sChatRoomUtils = new ChatRoomUtils();
                }
            }
        }
        return sChatRoomUtils;
    }

    /**
     * 进入聊天室
     *
     * @param roomId
     * @param userNimToken
     * @param callBack
     */
    public void enterChatRoom(String roomId, String userNimToken, EnterChatRoomCallBack<String> callBack) {
        // The token is only stored; the request itself is built from the room id alone. Results
        // come back to this object's onSuccess, onFailed or onException, which then notify
        // callBack.
        mEnterChatRoomCallBack = callBack;
        this.userNimToken = userNimToken;
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        mEnterChatRoomReq = NIMClient.getService(ChatRoomService.class).enterChatRoom(data);
        mEnterChatRoomReq.setCallback(this);
    }


    public void incrementVoiceCount() {
        if (sendVoiceCount != null) {
            // Every tenth increment reports a count of 10 and restarts at zero. For example, 23
            // talks give two reports while in the room and leave 3 for exitChatRoom to report.
            int count = sendVoiceCount.incrementAndGet();
            log.debug("incrementVoiceCount---==" + count);
            //满额发送一次数据
            if (count == 10) {
                sendVoiceCount.set(0);
                sendTalkCountEvent(count);
            }
        }

    }
    /**
     * 上报对讲次数
     *
     * @param count
     */
    private void sendTalkCountEvent(final int count) {
        String countParam = "count=" + count;
        // The count is sent as the text "count=N" together with device information.
        AnalyticsLogger.logTalkCountEvent(ElnetroApp.appContext, countParam, DeviceUtils.getDeviceInfo(ElnetroApp.appContext));
    }
    /**
     * 退出聊天室
     */
    public void exitChatRoom() {
        // Location updates stop first, so no location message is sent during teardown.
        // exitChatRoomClient must run before mRoomId is cleared below.
        unregisterLocationChangeListener();
        exitChatRoomClient();
        // Stops the periodic keep-awake callbacks so no empty message is sent for a cleared room
        // id.
        if(null!=mKeepAwakeHandle){
            mKeepAwakeHandle.stop();
            mKeepAwakeHandle=null;
        }
        if (sendVoiceCount != null) {
            int count = sendVoiceCount.get();
            // Reports the remainder below 10 so no talk count is lost on leaving; setting the
            // counter to null afterwards makes incrementVoiceCount a no-op.
            if (count > 0) {
                sendTalkCountEvent(count);
            }
            sendVoiceCount = null;
        }
        if (mMemberChangedObservers != null) {
            mMemberChangedObservers.clear();
            mMemberChangedObservers = null;
        }
        // Each observer registered in onSuccess is unregistered here, using the same object.
        registerReceiveMessageObservers(incomingChatRoomMsg, false);
        observerChatRoomOnlineListener(false);
        ChatRoomMemberCache.getInstance().clear();
        ChatRoomMemberCache.getInstance().registerObservers(false);
        ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(roomMemberChangedObserver, false);
        // Clearing the room id makes isEnterRoom false unless a voice call is still active.
        mRoomId = null;
        mRoomNumber = null;
        userNimToken = null;
        if (mParseNimMsgImp != null) {
            mParseNimMsgImp.release();
            mParseNimMsgImp = null;
        }
        mAcquireCallback = null;
    }
    /**
     * 是否进入聊天室
     *
     * @return
     */
    public boolean isEnterRoom() {
        // Returns true while a room id is held or while the voice call manager reports it is not
        // idle; either condition alone is enough.
        if (!TextUtils.isEmpty(mRoomId)
                || !VoiceCallManager.Companion.getSharedInstance().isIdle()) {
            return true;
        }
        return false;
    }

    /**
     * 加入聊天室后返回结果
     *
     * @param result
     */
    @Override
    public void onSuccess(EnterChatRoomResultData result) {
        // The room id is stored first: isEnterRoom, the keep-awake message and location sending
        // all read mRoomId.
        mRoomId = result.getRoomId();
        // The per-room helpers are created fresh for every successful enter and released in
        // exitChatRoom.
        sendVoiceCount = new AtomicInteger(0);
        mParseNimMsgImp = new ParseNimMsgImp();
        mKeepAwakeHandle = new KeepAwakeManager(this);
        mKeepAwakeHandle.start();
        ChatRoomMemberCache.getInstance().saveMember(result.getMember());
        // 注册监听
        ChatRoomMemberCache.getInstance().registerObservers(true);
        ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(roomMemberChangedObserver, true);
        registerReceiveMessageObservers(incomingChatRoomMsg, true);
        observerChatRoomOnlineListener(true);
        if (mEnterChatRoomCallBack != null) {
            mEnterChatRoomCallBack.onSuccess(mRoomId);
        }
        // The location receiver is registered after mRoomId is set, so location messages have a
        // room id to go to.
        registerLocationChangeListener();
        abortEnterReq();
    }

    @Override
    public void onFailed(int code) {
        if (mEnterChatRoomCallBack != null) {
            mEnterChatRoomCallBack.onFailed(code);
        }
        // A failed enter leaves mRoomId unchanged, so isEnterRoom does not become true from it;
        // only the stored token is cleared.
        userNimToken = null;
        abortEnterReq();

    }

    @Override
    public void onException(Throwable exception) {
        if (mEnterChatRoomCallBack != null) {
            mEnterChatRoomCallBack.onException(exception);
        }
        userNimToken = null;
        abortEnterReq();

    }

    /**
     * 退出聊天室
     */
    private void exitChatRoomClient() {
        // There is nothing to leave if no enter succeeded.
        if (mRoomId == null) return;
        // The id is copied because exitChatRoom clears mRoomId right after this returns, possibly
        // before the IO task runs.
        String roomId=mRoomId;
        // The exit call runs on the IO executor, so exitChatRoom returns without waiting for it.
        AppExecutors.getInstance().getIoExecutor().execute(()->{
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        });
    }

    /**
     * 保活包
     */
    private void sendKeepAwakeMsg() {
        // Called from awakeFunc on the KeepAwakeManager's schedule; sends an empty message stamped
        // with the current time to the current room.
        ChatRoomMessage keepAwake = ChatRoomMessageBuilder.createEmptyChatRoomMessage(mRoomId, System.currentTimeMillis());
        NIMClient.getService(ChatRoomService.class).sendMessage(keepAwake, false);
    }


    private void observerChatRoomOnlineListener(boolean register) {
        // Registering and unregistering must use the same onlineStatus object.
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(onlineStatus, register);
    }

    public String getRoomId() {
        return mRoomId;
    }


    /**
     * 注册聊天消息
     *
     * @param observer
     * @param register
     */
    private void registerReceiveMessageObservers(Observer<List<ChatRoomMessage>> observer, boolean register) {
        // A register value of true adds the given observer to the SDK's receive-message stream,
        // and false removes it.
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(observer, register);
    }

    ;

    /**
     * Removing the last observer sets the list back to null, which dispatch treats as having no
     * observers.
     */
    public void unregisterRoomMemberChangedObserver(RoomMemberChangedObserver observer) {
        if (mMemberChangedObservers != null) {
            mMemberChangedObservers.remove(observer);
            if (mMemberChangedObservers.size() <= 0) {
                mMemberChangedObservers = null;
            }
        }
    }


    public void registerRoomMemberChangedObserver(RoomMemberChangedObserver observer) {
        if (mMemberChangedObservers == null) {
            mMemberChangedObservers = new ArrayList<>();
        }
        // Duplicates are ignored by equals, so registering twice needs only one unregister.
        if (!mMemberChangedObservers.contains(observer)) {
            mMemberChangedObservers.add(observer);
        }
    }

    public List<ChatRoomMember> getMembers() {
        // Reads the member cache for the current room id; before enter or after exit, the cache is
        // queried with a null id.
        return ChatRoomMemberCache.getInstance().getMembers(mRoomId);
    }


    /**
     * Used both for entering, where T is the room id, and for member lists, where T is the member
     * list.
     */
    public interface EnterChatRoomCallBack<T> {
        void onSuccess(T result);

        void onFailed(int code);

        void onException(Throwable exception);
    }

    /**
     * 房间中的成员进出
     */
    public interface RoomMemberChangedObserver {

        void onRoomMemberIn(ChatRoomMember member);

        void onRoomMemberExit(ChatRoomMember member);
    }

    public void registerLocationChangeListener() {
        // The null check means repeated calls register only one receiver.
        if (locationBroadcastReceiver == null) {
            locationBroadcastReceiver = new LocationChangeBroadcastReceiver();
            IntentFilter filter = new IntentFilter("com.livallsports_riding_data_action");
            locationBroadcastReceiver.registerBroadcastReceiver(ElnetroApp.appContext, filter);
            log.debug("registerLocationChangeListener  ==");
        }
    }

    public void unregisterLocationChangeListener() {
        // Does nothing when no receiver is registered. The field is set to null so a later
        // register creates a fresh receiver.
        if (null != locationBroadcastReceiver) {
            locationBroadcastReceiver.unregisterBroadcastReceiver(ElnetroApp.appContext);
            locationBroadcastReceiver = null;
            log.debug("unregisterLocationChangeListener");
        }
    }

    public void setRoomNumber(String roomNumber) {
        // Stored separately from the room id and never set by enterChatRoom; exitChatRoom clears
        // it.
        this.mRoomNumber = roomNumber;
    }

    public String getRoomNumber() {
        return mRoomNumber;
    }

    @Override
    public void awakeFunc() {
        // Invoked by the KeepAwakeManager that onSuccess starts with this object as its callback.
        sendKeepAwakeMsg();
    }

    /**
     * 发送经纬度
     *
     * @param latitude
     * @param longitude
     */
    private void sendCurrLocation(double latitude, double longitude) {
        // Sends to whatever mRoomId holds at that moment, with an empty address.
        sendLocationMessage(mRoomId, latitude, longitude, "");
    }

    /**
     * 发送扩展消息用来描述经纬度消息的坐标
     *
     * @param roomId
     * @param latitude
     * @param longitude
     * @param addr
     */
    private void sendLocationMessage(String roomId, double latitude, double longitude, String addr) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomLocationMessage(roomId, latitude, longitude, addr);
        // 扩展数据类型
        Map<String, Object> map = new HashMap<>();
        // Every location message sent here carries a CoordType remote extension with the value 0.
        map.put("CoordType", 0);
        message.setRemoteExtension(map);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
    }

    /**
     * 获取  通过位置传递的数据
     *
     * @return
     */
    public ConcurrentHashMap<String, MemberLocation> getMemberLocations() {
        // Returns null outside a room, because the parser exists only between onSuccess and
        // exitChatRoom.
        return mParseNimMsgImp != null ? mParseNimMsgImp.getMemberLocations() : null;
    }


    public String getUserNimToken() {
        return userNimToken;
    }
    /**
     * @return
     */
    public List<CallData.SimpleUserInfo> getNewMembers(){
       // Copies the user list values into a new list, so changes to the returned list do not touch
       // the call data map.
       return new ArrayList<>(VoiceCallManager.getInstance().getCallData().userList.values());
    }

}
