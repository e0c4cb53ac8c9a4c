// Stand-in for the community part of the app's backend API (no server can be had here): posts,
// comments, likes, favourites, follows, hidden users, reports, the feed's ads and topics and the
// inbox messages they cause, all kept in memory. A caller is known by the token it sends; a token
// seen for the first time becomes a new community user (a test names it with user()).
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class CommunityRoutes {
    public static final int OK = 0;
    public static final int SIGN_ERROR = 1001;
    public static final int TOKEN_INVALID = 104;
    public static final int MISSING_FIELD = 106;
    public static final int NOT_FOUND = 404;
    public static final int FORBIDDEN = 403;

    /** Fields the app signs only when they are not empty. */
    private static final Set<String> OPTIONAL = Set.of("start_id", "longitude", "latitude", "reply_cid", "create_time", "uid", "token");
    private static final String[] BASE = {"device", "version", "lang", "app_name", "token"};

    /** One community user. */
    public static class User {
        public final String id;
        public String nick;
        public String avatar = "";
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> hidden = new LinkedHashSet<>();
        final Set<String> favourites = new LinkedHashSet<>();
        final List<Map<String, Object>> messages = new ArrayList<>();

        User(String id, String nick) {
            this.id = id;
            this.nick = nick;
        }
    }

    /** One post. */
    public static class PostRec {
        public final long tid;
        public final String userId;
        public final String type;
        public final String content;
        public final String intro;
        public final long addTime;
        String position = "";
        String coverUrl = "";
        final Set<String> likes = new LinkedHashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
        final Set<String> complaints = new LinkedHashSet<>();

        PostRec(long tid, String userId, String type, String content, String intro, long addTime) {
            this.tid = tid;
            this.userId = userId;
            this.type = type;
            this.content = content;
            this.intro = intro;
            this.addTime = addTime;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<Long, PostRec> posts = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    private final List<Map<String, Object>> themes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 20001;
    private long nextTid = 1;
    private long nextCid = 1;
    /** The server clock in seconds; advances by one per post or comment so orderings are exact. */
    private long clock = System.currentTimeMillis() / 1000;

    /** Registers the community endpoints on the server. */
    public static CommunityRoutes register(BackendServer server) {
        CommunityRoutes r = new CommunityRoutes();
        server.route("user/Attention/index", req -> r.list(req, "attention"))
                .route("topic/Index/index", req -> r.list(req, "featured"))
                .route("topic/Latest/index", req -> r.list(req, "latest"))
                .route("topic/Index/detail", r::detail)
                .route("topic/Index/add", r::publish)
                .route("topic/Index/del", r::delete)
                .route("topic/Like/Add", req -> r.like(req, true))
                .route("topic/Like/Del", req -> r.like(req, false))
                .route("user/Collection/add", req -> r.favourite(req, true))
                .route("user/Collection/del", req -> r.favourite(req, false))
                .route("user/Collection/index", r::favouriteList)
                .route("topic/Complain/add", r::complain)
                .route("user/Fans/disableFans", req -> r.hide(req, true))
                .route("user/Fans/cancelsDisableFans", req -> r.hide(req, false))
                .route("user/Recommend/index", r::recommend)
                .route("topic/Comment/add", r::addComment)
                .route("topic/Comment/del", r::deleteComment)
                .route("topic/Comment/index", r::comments)
                .route("topic/Ad/index", r::ads)
                .route("topic/Theme/index", r::themes)
                .route("user/Attention/follow", req -> r.follow(req, true))
                .route("user/Attention/cancelFollow", req -> r.follow(req, false))
                .route("user/Fans/index", req -> r.fans(req, true))
                .route("user/Fans/attentionList", req -> r.fans(req, false))
                .route("user/Topic/userInfo", r::userInfo)
                .route("user/Topic/index", r::userPosts)
                .route("user/Message/index", r::messages)
                .route("Other/getSts", r::sts)
                .route("Other/getNewSts", r::sts);
        server.store.put("community", r);
        return r;
    }

    /** The routes registered on a server. */
    public static CommunityRoutes of(BackendServer server) {
        return (CommunityRoutes) server.store.get("community");
    }

    // ---- what a test or the start command sets up ----

    /** The user a token stands for, named nick (made on first use). */
    public synchronized User user(String token, String nick) {
        User u = byToken.get(token);
        if (u == null) {
            u = new User(String.valueOf(nextUserId++), nick);
            byToken.put(token, u);
            users.put(u.id, u);
        } else if (nick != null) {
            u.nick = nick;
        }
        return u;
    }

    /** Publishes a post as the token's user and returns it. content is the JSON list of its media. */
    public synchronized PostRec post(String token, String type, String content, String intro) {
        User u = user(token, null);
        PostRec p = new PostRec(nextTid++, u.id, type, content, intro, ++clock);
        posts.put(p.tid, p);
        return p;
    }

    public synchronized void addAd(String photoUrl, String link) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("photourl", photoUrl);
        ad.put("link", link);
        ad.put("jump", link != null && !link.isEmpty());
        ads.add(ad);
    }

    public synchronized void addTheme(String name) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("theme_id", String.valueOf(themes.size() + 1));
        t.put("theme_name", name);
        themes.add(t);
    }

    public PostRec find(long tid) {
        return posts.get(tid);
    }

    /** Whether the token's user follows the user userId. */
    public synchronized boolean follows(String token, String userId) {
        User u = byToken.get(token);
        return u != null && u.following.contains(userId);
    }

    /** Whether the token's user keeps the post among his favourites. */
    public synchronized boolean favours(String token, long tid) {
        User u = byToken.get(token);
        return u != null && u.favourites.contains(String.valueOf(tid));
    }

    /** Whether the token's user hides the user userId's posts. */
    public synchronized boolean hides(String token, String userId) {
        User u = byToken.get(token);
        return u != null && u.hidden.contains(userId);
    }

    /** How many riders reported the post. */
    public synchronized int reportCount(long tid) {
        PostRec p = posts.get(tid);
        return p == null ? 0 : p.complaints.size();
    }

    /** The posts of the token's user. */
    public synchronized List<PostRec> postsOf(String token) {
        List<PostRec> out = new ArrayList<>();
        User u = byToken.get(token);
        for (PostRec p : posts.values()) {
            if (u != null && p.userId.equals(u.id)) {
                out.add(p);
            }
        }
        return out;
    }

    public int likeCount(long tid) {
        PostRec p = posts.get(tid);
        return p == null ? 0 : p.likes.size();
    }

    public int commentCount(long tid) {
        PostRec p = posts.get(tid);
        return p == null ? 0 : p.comments.size();
    }

    // ---- helpers ----

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Null when the sign matches the MD5 of the base fields and the given ones, sorted by name. */
    static Map<String, Object> checkSign(BackendServer.Request req, String... fields) {
        Map<String, String> signed = new TreeMap<>();
        List<String> names = new ArrayList<>(List.of(BASE));
        names.addAll(List.of(fields));
        for (String f : names) {
            String v = req.param(f);
            if (v != null && !(v.isEmpty() && OPTIONAL.contains(f))) {
                signed.put(f, v);
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        String sign = req.param("sign");
        return sign != null && sign.equals(md5(text.toString())) ? null : result(SIGN_ERROR, "sign error", null);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller, or null when the request has no token. */
    private User caller(BackendServer.Request req) {
        String token = req.param("token");
        return empty(token) ? null : user(token, null);
    }

    private Map<String, Object> postJson(PostRec p, User viewer) {
        User author = users.get(p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tid", String.valueOf(p.tid));
        m.put("user_id", p.userId);
        m.put("nick", author == null ? "" : author.nick);
        m.put("avatar", author == null ? "" : author.avatar);
        m.put("type", p.type);
        m.put("content", p.content);
        m.put("intro", p.intro);
        m.put("label", "");
        m.put("postion_text", p.position);
        m.put("cover_url", p.coverUrl);
        m.put("add_time", p.addTime);
        m.put("like_num", p.likes.size());
        m.put("comment_num", p.comments.size());
        m.put("is_like", viewer != null && p.likes.contains(viewer.id) ? 1 : 0);
        m.put("is_follow", viewer != null && viewer.following.contains(p.userId) ? 1 : 0);
        m.put("is_collect", viewer != null && viewer.favourites.contains(String.valueOf(p.tid)) ? 1 : 0);
        m.put("is_deny", viewer != null && viewer.hidden.contains(p.userId) ? 1 : 0);
        List<Map<String, Object>> latest = new ArrayList<>(p.comments);
        latest.sort(Comparator.comparingLong((Map<String, Object> c) -> (Long) c.get("add_time")).reversed());
        m.put("comments", latest.subList(0, Math.min(2, latest.size())));
        return m;
    }

    /** One page of items: after start_id when given (items carry "tid" or "cid"), else by page number. */
    private static <T> List<T> page(BackendServer.Request req, List<T> items, java.util.function.Function<T, String> id) {
        int pageSize = (int) Math.max(1, parseLong(req.param("pageSize"), 10));
        String startId = req.param("start_id");
        int from = 0;
        if (!empty(startId)) {
            for (int i = 0; i < items.size(); i++) {
                if (startId.equals(id.apply(items.get(i)))) {
                    from = i + 1;
                    break;
                }
            }
        } else {
            from = (int) Math.max(0, (parseLong(req.param("page"), 1) - 1) * pageSize);
        }
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    // ---- endpoints ----

    synchronized Object list(BackendServer.Request req, String which) {
        Map<String, Object> error = checkSign(req, "page", "pageSize", "start_id");
        if (error != null) {
            return error;
        }
        User viewer = caller(req);
        if ("attention".equals(which) && viewer == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        List<PostRec> chosen = new ArrayList<>();
        for (PostRec p : posts.values()) {
            if (viewer != null && viewer.hidden.contains(p.userId)) {
                continue;
            }
            if ("attention".equals(which) && !viewer.following.contains(p.userId)) {
                continue;
            }
            chosen.add(p);
        }
        Comparator<PostRec> newest = Comparator.comparingLong((PostRec p) -> p.addTime).reversed();
        if ("featured".equals(which)) {
            // Featured: the posts with the most likes and comments first, then the newest.
            chosen.sort(Comparator.comparingInt((PostRec p) -> p.likes.size() + p.comments.size()).reversed().thenComparing(newest));
        } else {
            chosen.sort(newest);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (PostRec p : page(req, chosen, p -> String.valueOf(p.tid))) {
            out.add(postJson(p, viewer));
        }
        return result(OK, "ok", out);
    }

    synchronized Object detail(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "tid");
        if (error != null) {
            return error;
        }
        PostRec p = posts.get(parseLong(req.param("tid"), -1));
        return p == null ? result(NOT_FOUND, "post not found", null) : result(OK, "ok", postJson(p, caller(req)));
    }

    synchronized Object publish(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "type", "longitude", "latitude", "intro", "source_platform", "content", "device_name");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        String type = req.param("type");
        String content = req.param("content");
        if (!"pic".equals(type) && !"video".equals(type)) {
            return result(MISSING_FIELD, "bad post type", null);
        }
        if (empty(content) || !content.trim().startsWith("[")) {
            return result(MISSING_FIELD, "no media", null);
        }
        // Media uploaded to the object store are named by key; the post lists them by URL.
        String host = "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/Oss/get?key=";
        content = content.replaceAll("\"url\":\"(?!http)", "\"url\":\"" + host);
        PostRec p = new PostRec(nextTid++, u.id, type, content, req.param("intro") == null ? "" : req.param("intro"), ++clock);
        if (!empty(req.param("longitude")) && !empty(req.param("latitude"))) {
            p.position = "{\"en\":{\"formatted_address\":\"" + req.param("latitude") + "," + req.param("longitude") + "\"}}";
        }
        posts.put(p.tid, p);
        return result(OK, "ok", postJson(p, u));
    }

    synchronized Object delete(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "tid");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        PostRec p = posts.get(parseLong(req.param("tid"), -1));
        if (p == null) {
            return result(NOT_FOUND, "post not found", null);
        }
        if (u == null || !u.id.equals(p.userId)) {
            return result(FORBIDDEN, "not your post", null);
        }
        posts.remove(p.tid);
        for (User other : users.values()) {
            other.favourites.remove(String.valueOf(p.tid));
        }
        return result(OK, "ok", null);
    }

    private void notify(String toUserId, User from, String type, PostRec p, String content) {
        User to = users.get(toUserId);
        if (to == null || to == from) {
            return;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mid", String.valueOf(to.messages.size() + 1));
        m.put("msg_type", type);
        m.put("do_user_id", from.id);
        m.put("nick", from.nick);
        m.put("avatar", from.avatar);
        m.put("tid", p == null ? null : String.valueOf(p.tid));
        m.put("topic_type", p == null ? null : p.type);
        m.put("cover_url", p == null ? null : p.coverUrl);
        m.put("content", content);
        m.put("add_time", ++clock);
        to.messages.add(0, m);
    }

    synchronized Object like(BackendServer.Request req, boolean add) {
        Map<String, Object> error = checkSign(req, "tid");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        PostRec p = posts.get(parseLong(req.param("tid"), -1));
        if (p == null) {
            return result(NOT_FOUND, "post not found", null);
        }
        // Liking twice or taking back a like never given changes nothing.
        boolean changed = add ? p.likes.add(u.id) : p.likes.remove(u.id);
        if (add && changed) {
            notify(p.userId, u, "like", p, null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("like_num", p.likes.size());
        return result(OK, "ok", data);
    }

    synchronized Object favourite(BackendServer.Request req, boolean add) {
        Map<String, Object> error = checkSign(req, "tid");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        String tid = req.param("tid");
        if (!posts.containsKey(parseLong(tid, -1))) {
            return result(NOT_FOUND, "post not found", null);
        }
        if (add) {
            u.favourites.add(tid);
        } else {
            u.favourites.remove(tid);
        }
        return result(OK, "ok", null);
    }

    synchronized Object favouriteList(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "uid", "page", "pageSize", "start_id");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        List<PostRec> kept = new ArrayList<>();
        List<String> ids = new ArrayList<>(u.favourites);
        for (int i = ids.size() - 1; i >= 0; i--) {
            PostRec p = posts.get(parseLong(ids.get(i), -1));
            if (p != null) {
                kept.add(p);
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (PostRec p : page(req, kept, p -> String.valueOf(p.tid))) {
            out.add(postJson(p, u));
        }
        return result(OK, "ok", out);
    }

    synchronized Object complain(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "tid", "type");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        PostRec p = posts.get(parseLong(req.param("tid"), -1));
        if (p == null) {
            return result(NOT_FOUND, "post not found", null);
        }
        long type = parseLong(req.param("type"), 0);
        if (type < 1 || type > 5) {
            return result(MISSING_FIELD, "bad report type", null);
        }
        p.complaints.add(u.id);
        return result(OK, "ok", null);
    }

    synchronized Object hide(BackendServer.Request req, boolean hide) {
        Map<String, Object> error = checkSign(req, "uid");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        String uid = req.param("uid");
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        if (empty(uid) || !users.containsKey(uid) || uid.equals(u.id)) {
            return result(MISSING_FIELD, "bad user", null);
        }
        if (hide) {
            u.hidden.add(uid);
        } else {
            u.hidden.remove(uid);
        }
        return result(OK, "ok", null);
    }

    private int postCount(String userId) {
        int n = 0;
        for (PostRec p : posts.values()) {
            if (p.userId.equals(userId)) {
                n++;
            }
        }
        return n;
    }

    synchronized Object recommend(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req);
        if (error != null) {
            return error;
        }
        User viewer = caller(req);
        List<User> chosen = new ArrayList<>();
        for (User u : users.values()) {
            if (u != viewer && postCount(u.id) > 0 && (viewer == null || !viewer.following.contains(u.id))) {
                chosen.add(u);
            }
        }
        chosen.sort(Comparator.comparingInt((User u) -> postCount(u.id)).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : chosen.subList(0, Math.min(10, chosen.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("nick", u.nick);
            m.put("avatar", u.avatar);
            m.put("topic_num", postCount(u.id));
            m.put("is_follow", 0);
            out.add(m);
        }
        return result(OK, "ok", out);
    }

    synchronized Object addComment(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "tid", "content", "reply_cid", "create_time");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        PostRec p = posts.get(parseLong(req.param("tid"), -1));
        if (p == null) {
            return result(NOT_FOUND, "post not found", null);
        }
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return result(MISSING_FIELD, "empty comment", null);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        String cid = String.valueOf(nextCid++);
        c.put("cid", cid);
        c.put("tid", String.valueOf(p.tid));
        c.put("user_id", u.id);
        c.put("nick", u.nick);
        c.put("avatar", u.avatar);
        c.put("content", content.trim());
        String replyCid = req.param("reply_cid");
        String notifyUser = p.userId;
        if (!empty(replyCid)) {
            Map<String, Object> replied = null;
            for (Map<String, Object> other : p.comments) {
                if (replyCid.equals(other.get("cid"))) {
                    replied = other;
                }
            }
            if (replied == null) {
                return result(NOT_FOUND, "comment not found", null);
            }
            c.put("reply_cid", replyCid);
            c.put("reply_user_id", replied.get("user_id"));
            c.put("reply_nick", replied.get("nick"));
            notifyUser = (String) replied.get("user_id");
        }
        c.put("add_time", ++clock);
        p.comments.add(c);
        notify(notifyUser, u, "comment", p, content.trim());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cid", cid);
        return result(OK, "ok", data);
    }

    synchronized Object deleteComment(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "cid");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        String cid = req.param("cid");
        for (PostRec p : posts.values()) {
            for (Map<String, Object> c : p.comments) {
                if (cid != null && cid.equals(c.get("cid"))) {
                    // The comment's author or the post's author may delete it.
                    if (!u.id.equals(c.get("user_id")) && !u.id.equals(p.userId)) {
                        return result(FORBIDDEN, "not your comment", null);
                    }
                    p.comments.remove(c);
                    return result(OK, "ok", null);
                }
            }
        }
        return result(NOT_FOUND, "comment not found", null);
    }

    synchronized Object comments(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "tid", "page", "pageSize", "start_id");
        if (error != null) {
            return error;
        }
        PostRec p = posts.get(parseLong(req.param("tid"), -1));
        if (p == null) {
            return result(NOT_FOUND, "post not found", null);
        }
        List<Map<String, Object>> newest = new ArrayList<>(p.comments);
        newest.sort(Comparator.comparingLong((Map<String, Object> c) -> (Long) c.get("add_time")).reversed());
        return result(OK, "ok", page(req, newest, c -> (String) c.get("cid")));
    }

    synchronized Object ads(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req);
        return error != null ? error : result(OK, "ok", new ArrayList<>(ads));
    }

    synchronized Object themes(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req);
        return error != null ? error : result(OK, "ok", new ArrayList<>(themes));
    }

    synchronized Object follow(BackendServer.Request req, boolean follow) {
        Map<String, Object> error = checkSign(req, "uid");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        String uid = req.param("uid");
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        if (empty(uid) || !users.containsKey(uid) || uid.equals(u.id)) {
            return result(MISSING_FIELD, "bad user", null);
        }
        if (follow) {
            if (u.following.add(uid)) {
                notify(uid, u, "follow", null, null);
            }
        } else {
            u.following.remove(uid);
        }
        return result(OK, "ok", null);
    }

    /** fans true: the users following uid; false: the users uid follows. */
    synchronized Object fans(BackendServer.Request req, boolean fans) {
        Map<String, Object> error = checkSign(req, "uid", "page", "pageSize", "start_id");
        if (error != null) {
            return error;
        }
        User viewer = caller(req);
        User of = empty(req.param("uid")) ? viewer : users.get(req.param("uid"));
        if (of == null) {
            return result(MISSING_FIELD, "bad user", null);
        }
        List<User> chosen = new ArrayList<>();
        if (fans && "1".equals(req.param("status"))) {
            // status 1: the users that uid has blocked (the shield list)
            for (String id : of.hidden) {
                chosen.add(users.get(id));
            }
        } else if (fans) {
            for (User u : users.values()) {
                if (u.following.contains(of.id)) {
                    chosen.add(u);
                }
            }
        } else {
            for (String id : of.following) {
                chosen.add(users.get(id));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : page(req, chosen, u -> u.id)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("nick", u.nick);
            m.put("avatar", u.avatar);
            m.put("fan_user_id", fans ? u.id : of.id);
            m.put("fid", u.id);
            m.put("is_deny", viewer != null && viewer.hidden.contains(u.id) ? 1 : 0);
            out.add(m);
        }
        return result(OK, "ok", out);
    }

    synchronized Object userInfo(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "uid");
        if (error != null) {
            return error;
        }
        User viewer = caller(req);
        User of = users.get(req.param("uid"));
        if (of == null) {
            return result(NOT_FOUND, "user not found", null);
        }
        int likes = 0;
        for (PostRec p : posts.values()) {
            if (p.userId.equals(of.id)) {
                likes += p.likes.size();
            }
        }
        int fans = 0;
        for (User u : users.values()) {
            if (u.following.contains(of.id)) {
                fans++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", of.id);
        m.put("nick", of.nick);
        m.put("avatar", of.avatar);
        m.put("fans", fans);
        m.put("attention", of.following.size());
        m.put("collect", of.favourites.size());
        m.put("like_num", likes);
        m.put("is_follow", viewer != null && viewer.following.contains(of.id) ? 1 : 0);
        return result(OK, "ok", m);
    }

    synchronized Object userPosts(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "uid", "page", "pageSize", "start_id");
        if (error != null) {
            return error;
        }
        String uid = req.param("uid");
        List<PostRec> chosen = new ArrayList<>();
        for (PostRec p : posts.values()) {
            if (p.userId.equals(uid)) {
                chosen.add(p);
            }
        }
        chosen.sort(Comparator.comparingLong((PostRec p) -> p.addTime).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (PostRec p : page(req, chosen, p -> String.valueOf(p.tid))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("tid", String.valueOf(p.tid));
            m.put("type", p.type);
            m.put("cover_url", p.coverUrl);
            m.put("resource_num", p.content.split("\"url\"").length - 1);
            out.add(m);
        }
        return result(OK, "ok", out);
    }

    synchronized Object messages(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req, "uid", "page", "pageSize", "start_id");
        if (error != null) {
            return error;
        }
        User u = caller(req);
        if (u == null) {
            return result(TOKEN_INVALID, "token invalid", null);
        }
        return result(OK, "ok", page(req, u.messages, m -> (String) m.get("mid")));
    }

    /** New upload credentials, good for an hour. */
    synchronized Object sts(BackendServer.Request req) {
        Map<String, Object> error = checkSign(req);
        if (error != null) {
            return error;
        }
        byte[] secret = new byte[16];
        random.nextBytes(secret);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("AccessKeyId", "STS." + Long.toHexString(random.nextLong()));
        m.put("AccessKeySecret", md5(new String(secret, StandardCharsets.ISO_8859_1)));
        m.put("SecurityToken", md5(String.valueOf(random.nextLong())));
        m.put("Expiration", java.time.Instant.now().plusSeconds(3600).toString());
        m.put("bucket", "bbs-source");
        m.put("endpoint", "http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/");
        return result(OK, "ok", m);
    }
}
