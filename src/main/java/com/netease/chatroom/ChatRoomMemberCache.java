/*
 * Keeps a process-wide cache of chat room members, keyed by room id and then by account. It is
 * filled from paged member queries and kept current from incoming chat room notification messages.
 * Members that are newly saved are announced to registered RoomMemberChangedObserver instances,
 * and exit notifications remove cached members and announce the exit. Other notifications change
 * the role, blacklist or mute fields of an already cached member in place, and members not in the
 * cache are ignored. Notifications arrive only after registerObservers(true).
 */
package com.netease.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppFlags;
import app.util3.Logger2;

class ChatRoomMemberCache {
    private static final String TAG = "ChatRoomMemberCache";
    private Logger2 log = new Logger2(TAG);

    /**
     * Holder idiom: class initialization creates the single instance once, when getInstance first
     * touches this class.
     */
    private static class InstanceHolder {
        private static final ChatRoomMemberCache sMemberCache = new ChatRoomMemberCache();
    }

    public static ChatRoomMemberCache getInstance() {
        return ChatRoomMemberCache.InstanceHolder.sMemberCache;
    }

    /**
     * Subscribes or unsubscribes the message observer with the SDK; until it is called with true,
     * no notification reaches handleNotification.
     */
    void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    /**
     * Null observers are ignored, and an observer already present is not added twice, so each gets
     * one callback per event.
     */
    void registerRoomMemberChangedObserver(ChatRoomUtils.RoomMemberChangedObserver o, boolean register) {
        if (o == null) {
            return;
        }

        if (!register) {
            roomMemberChangedObservers.remove(o);
        } else {
            if (!roomMemberChangedObservers.contains(o)) {
                roomMemberChangedObservers.add(o);
            }
        }
    }

    /**
     * **************************** 成员管理 **************************
     */
    void fetchRoomMembers(final String roomId, MemberQueryType type, long time, int limit, final SimpleCallback<List<ChatRoomMember>> callback) {
        // An empty or null room id skips the query and reports code 100 with a null list. On code
        // 200 the returned members are cached before the callback runs, and the callback receives
        // the code and list whether or not the query succeeded.
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onResult(100, null);
            }
            return;
        }

        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, type, time, limit).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> roomMembers, Throwable exception) {
                if (code == 200) {
                    saveMembers(roomMembers);
                } else {
                    log.info("fetch members by page failed, code:" + code);
                }

                if (callback != null) {
                    callback.onResult(code, roomMembers);
                }
            }
        });
    }

    /**
     * Returns null when the room has no map yet or the account is not cached in it.
     */
    private ChatRoomMember getChatRoomMember(String roomId, String account) {
        if (cache.containsKey(roomId)) {
            return cache.get(roomId).get(account);
        }

        return null;
    }

    /**
     * Builds a new list on each call, empty for an unknown room, so adding to or removing from it
     * leaves the cache unchanged.
     */
    private List<ChatRoomMember> getChatRoomMembers(String roomId) {
        List<ChatRoomMember> list = new ArrayList<>();
        Map<String, ChatRoomMember> map = cache.get(roomId);
        if (map != null && map.size() > 0) {
            list.addAll(map.values());
        }

        return list;
    }

    private void saveMembers(List<ChatRoomMember> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        for (ChatRoomMember member : list) {
            saveMember(member);
        }
    }

    /**
     * Returns true only for a member that has a room id and an account and is not yet cached under
     * them. A second save of the same account in that room returns false and does not notify
     * again. A new member is appended to mChatRoomMembers and announced before it is put in the
     * map, so a lookup made inside onRoomMemberIn will not find it yet.
     */
    boolean saveMember(ChatRoomMember roomMember) {
        if (AppFlags.replaceMemberAccount) {
            ChatRoomUtils.replaceMemberAccount(roomMember);
        }

        if (roomMember == null) {
            return false;
        }

        if (TextUtils.isEmpty(roomMember.getRoomId()) || TextUtils.isEmpty(roomMember.getAccount())) {
            return false;
        }

        Map<String, ChatRoomMember> map = cache.get(roomMember.getRoomId());
        if (map == null) {
            map = new HashMap<>();
            cache.put(roomMember.getRoomId(), map);
        }

        // 在map中缓存
        ChatRoomMember exist = map.get(roomMember.getAccount());
        if (exist != null) {
            return false;
        }

        log.info("saveMember " + roomMember.getAccount());
        mChatRoomMembers.add(roomMember);
        dispatchRoomMemberIn(roomMember);
        map.put(roomMember.getAccount(), roomMember);
        return true;
    }

    /**
     * Returns the removed member, or null if the room or account was not cached; the member is
     * also taken out of mChatRoomMembers.
     */
    ChatRoomMember removeMember(String roomId, String account) {
        Map<String, ChatRoomMember> map = cache.get(roomId);
        if (map != null) {
            ChatRoomMember removed = map.remove(account);
            mChatRoomMembers.remove(removed);
            return removed;
        }

        return null;
    }

    /**
     * Drops every room and the shared member list; registered observers stay registered.
     */
    public void clear() {
        cache.clear();
        mChatRoomMembers.clear();
    }

    /**
     * ************************ 观察者 ********************************
     */
    private void dispatchRoomMemberIn(ChatRoomMember member) {
        // Observers run synchronously, in registration order, on the calling thread.
        for (ChatRoomUtils.RoomMemberChangedObserver o : roomMemberChangedObservers) {
            o.onRoomMemberIn(member);
        }
    }

    private void dispatchRoomMemberExit(ChatRoomMember member) {
        for (ChatRoomUtils.RoomMemberChangedObserver o : roomMemberChangedObservers) {
            o.onRoomMemberExit(member);
        }
    }

    /**
     * ********************* 通知处理 *************************
     */
    private void handleMemberChanged(NotificationType type, ChatRoomMember roomMember) {
        // Only cached members reach the switch, because handleNotification passes null for unknown
        // accounts. Member-in only notifies observers and does not cache the member. Member-exit
        // removes the member and announces the exit if it was cached. The other cases edit the
        // cached object itself, so later lookups see the new role or flags.
        log.info("handleMemberChanged ==" + (roomMember == null ? "null" : roomMember.getAccount()));
        log.info("handleMemberChanged type==" + type);

        if (roomMember == null) {
            return;
        }

        switch (type) {
            case ChatRoomMemberIn:
                dispatchRoomMemberIn(roomMember);
                break;
            case ChatRoomMemberExit:
                removeMember(roomMember);
                break;
            case ChatRoomManagerAdd:
                roomMember.setMemberType(MemberType.ADMIN);
                break;
            case ChatRoomManagerRemove:
                roomMember.setMemberType(MemberType.NORMAL);
                break;
            case ChatRoomMemberBlackAdd:
                roomMember.setInBlackList(true);
                break;
            case ChatRoomMemberBlackRemove:
                roomMember.setInBlackList(false);
                break;
            case ChatRoomMemberMuteAdd:
                roomMember.setMuted(true);
                break;
            case ChatRoomMemberMuteRemove:
                roomMember.setMuted(false);
                roomMember.setMemberType(MemberType.GUEST);
                break;
            case ChatRoomCommonAdd:
                roomMember.setMemberType(MemberType.NORMAL);
                break;
            case ChatRoomCommonRemove:
                roomMember.setMemberType(MemberType.GUEST);
                break;
            default:
                break;
        }
    }

    /**
     * Goes through getInstance, which returns this same singleton, and announces the exit only
     * when something was removed, so a repeated exit notification is announced once.
     */
    private void removeMember(ChatRoomMember member) {
        ChatRoomMember target = ChatRoomMemberCache.getInstance().removeMember(member.getRoomId(), member.getAccount());
        if (target != null) {
            dispatchRoomMemberExit(member);
        }
    }

    /**
     * The attachment is cast to ChatRoomNotificationAttachment, so only notification messages may
     * be passed in; the session id serves as the room id when looking up each target account.
     */
    private void handleNotification(IMMessage message) {
        if (message.getAttachment() == null) {
            return;
        }

        String roomId = message.getSessionId();
        ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
        List<String> members = attachment.getTargets();
        if (members == null) {
            return;
        }

        for (String account : members) {
            ChatRoomMember member = getChatRoomMember(roomId, account);
            handleMemberChanged(attachment.getType(), member);
        }
    }

    /**
     * ****************************** 聊天室消息 **************************
     */
    private final Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        // Null entries and messages of any other type are skipped; only notifications change the
        // cache.
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (IMMessage msg : messages) {
                if (msg == null) {
                    log.info("receive chat room message null");
                    continue;
                }

                // 通知类消息
                if (msg.getMsgType() == MsgTypeEnum.notification) {
                    handleNotification(msg);
                }
            }
        }
    };

    private ChatRoomMemberCache() {
    }

    /**
     * Shared list that getMembers returns. Each getMembers call clears it and refills it with one
     * room's members, while saveMember appends members of any room, so a caller holding the list
     * may see its contents change.
     */
    private final List<ChatRoomMember> mChatRoomMembers = new ArrayList<>();

    List<ChatRoomMember> getMembers(String roomId) {
        mChatRoomMembers.clear();
        List<ChatRoomMember> members = getChatRoomMembers(roomId);
        mChatRoomMembers.addAll(members);
        return mChatRoomMembers;
    }

    private Map<String, Map<String, ChatRoomMember>> cache = new HashMap<>(); // <roomId : <account : member>>

    /**
     * Plain ArrayList walked by the dispatch methods, so registering or unregistering from inside
     * an observer callback would change it mid-iteration, and its iterator would throw
     * ConcurrentModificationException.
     */
    private List<ChatRoomUtils.RoomMemberChangedObserver> roomMemberChangedObservers = new ArrayList<>();
}
