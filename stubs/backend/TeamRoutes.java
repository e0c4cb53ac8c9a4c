// Stand-in for the app's backend (team riding): the team voice rooms. Rooms and their
// members are kept in memory; a room is created under a new six-digit number (the number the
// invites carry) or joined by it, and each member gets the call's channel, a token and its RTC uid.
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TeamRoutes {
    /** The code the app shows as "room number does not exist". */
    public static final int ROOM_NOT_FOUND = 42005;
    static final String CODE_CHARS = "0123456789";
    static final long TOKEN_SECONDS = 24 * 3600;

    /** One team room: its code, chat room id and members by uid. */
    public static class Room {
        final String channelName;
        final String chatRoomId;
        final Set<Long> members = new LinkedHashSet<>();

        Room(String channelName, String chatRoomId) {
            this.channelName = channelName;
            this.chatRoomId = chatRoomId;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final BackendServer server;
    private long nextChatRoomId = 80000001L;
    private final java.util.List<Map<String, Object>> servers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, Map<String, Object>> texts = new ConcurrentHashMap<>();

    private TeamRoutes(BackendServer server) {
        this.server = server;
    }

    /** Registers the team endpoints on the server. */
    public static TeamRoutes register(BackendServer server) {
        TeamRoutes r = new TeamRoutes(server);
        server.route("ChatRoom/token", r::token)
                .route("ChatRoom/userInfoListByIds", r::userInfos)
                .route("ChatRoom/serverList", r::serverList)
                .route("Lang/index", r::langContent);
        server.store.put("team", r);
        return r;
    }

    /** Adds a regional voice server to the list the app offers (names in English and Chinese). */
    public void addServer(String host, String nameEn, String nameCn) {
        Map<String, Object> name = new LinkedHashMap<>();
        name.put("en", nameEn);
        name.put("cn", nameCn);
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("host", host);
        server.put("name", name);
        servers.add(server);
    }

    /** Publishes a text (e.g. "team_intercom_reminders") for one language. */
    public void putLangContent(String identification, String lang, String title, String content) {
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("title", title);
        text.put("content", content);
        text.put("lang", lang);
        texts.put(identification + "/" + lang, text);
    }

    /** The members (RTC uids) of a room, empty when there is no such room. */
    public Set<Long> members(String channelName) {
        Room room = rooms.get(channelName);
        return room == null ? new LinkedHashSet<>() : room.members;
    }

    private AccountRoutes.Account account(BackendServer.Request req) {
        Object accounts = server.store.get("accounts");
        return accounts instanceof AccountRoutes ? ((AccountRoutes) accounts).byToken(req) : null;
    }

    /** Creates a room (no channel_name) or joins the named one, and answers the call data. */
    private Object token(BackendServer.Request req) {
        AccountRoutes.Account account = account(req);
        if (account == null) {
            return AccountRoutes.result(AccountRoutes.TOKEN_INVALID, "token invalid", null);
        }
        String name = req.param("channel_name");
        Room room;
        if (name == null || name.isEmpty()) {
            room = newRoom();
        } else {
            room = rooms.get(name.toUpperCase());
            if (room == null) {
                return AccountRoutes.result(ROOM_NOT_FOUND, "room does not exist", null);
            }
        }
        synchronized (room) {
            room.members.add(account.userId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channel_name", room.channelName);
        data.put("rtc_token", newToken());
        data.put("expiration_at", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        data.put("uid", account.userId);
        data.put("yx_chat_room_id", room.chatRoomId);
        return AccountRoutes.result(AccountRoutes.OK, "ok", data);
    }

    /** The nick and avatar of each listed user id that is a known account. */
    private Object userInfos(BackendServer.Request req) {
        if (account(req) == null) {
            return AccountRoutes.result(AccountRoutes.TOKEN_INVALID, "token invalid", null);
        }
        Object accounts = server.store.get("accounts");
        Map<String, Object> data = new LinkedHashMap<>();
        String ids = req.param("user_id_arr");
        if (ids != null && accounts instanceof AccountRoutes) {
            for (String id : ids.split(",")) {
                AccountRoutes.Account a = ((AccountRoutes) accounts).byUserId(AccountRoutes.parseInt(id.trim(), -1));
                if (a != null) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("userId", String.valueOf(a.userId));
                    info.put("nick", a.nick);
                    info.put("avatar", a.avatar);
                    data.put(id.trim(), info);
                }
            }
        }
        return AccountRoutes.result(AccountRoutes.OK, "ok", data);
    }

    /** The regional voice servers, for a signed-in user. */
    private Object serverList(BackendServer.Request req) {
        if (account(req) == null) {
            return AccountRoutes.result(AccountRoutes.TOKEN_INVALID, "token invalid", null);
        }
        return AccountRoutes.result(AccountRoutes.OK, "ok", servers);
    }

    /** The text published under an identification for the asked language, else its English one. */
    private Object langContent(BackendServer.Request req) {
        String id = req.param("identification");
        String lang = req.param("lang");
        Map<String, Object> text = texts.get(id + "/" + lang);
        if (text == null) {
            text = texts.get(id + "/en");
        }
        if (text == null) {
            return AccountRoutes.result(AccountRoutes.MISSING_FIELD, "no content for " + id, null);
        }
        return AccountRoutes.result(AccountRoutes.OK, "ok", text);
    }

    private synchronized Room newRoom() {
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            }
            code = sb.toString();
        } while (rooms.containsKey(code));
        Room room = new Room(code, String.valueOf(nextChatRoomId++));
        rooms.put(code, room);
        return room;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
