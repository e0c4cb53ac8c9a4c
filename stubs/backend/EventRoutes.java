// Stand-in for the badge and riding-event part of the app's backend API (no server can be had
// here): badges won per rider (grouped by the activity that gave them), and the "Cycling Moon"
// event with its sign-up window and the riders signed up, all kept in memory.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventRoutes {
    /** One badge won: its id, the badge kind, the activity that gave it. */
    public static class Badge {
        final String id;
        final String badgeId;
        final String activity;
        final String title;
        final String icon;
        final String intro;
        final long addTime;

        Badge(String id, String badgeId, String activity, String title, String icon, String intro, long addTime) {
            this.id = id;
            this.badgeId = badgeId;
            this.activity = activity;
            this.title = title;
            this.icon = icon;
            this.intro = intro;
            this.addTime = addTime;
        }
    }

    private final Map<String, List<Badge>> badges = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> moonSignUps = new ConcurrentHashMap<>();
    private long nextId = 1;
    private long moonStart;
    private long moonEnd;
    private long signUpStart;
    private long signUpEnd;

    public static EventRoutes register(BackendServer server) {
        EventRoutes r = new EventRoutes();
        long now = System.currentTimeMillis() / 1000;
        r.setMoonEvent(now - 86400, now + 30 * 86400, now - 86400, now + 7 * 86400);
        server.route("Badge/index", r::badgeList)
                .route("Badge/detail", r::badgeDetail)
                .route("Activity/moonInfo", r::moonInfo)
                .route("Activity/moonSignUp", r::moonSignUp);
        server.store.put("events", r);
        return r;
    }

    public static EventRoutes of(BackendServer server) {
        return (EventRoutes) server.store.get("events");
    }

    /** Gives the token's rider a badge of an activity; returns the won badge's id. */
    public synchronized String award(String token, String activity, String badgeId, String title, String icon, String intro) {
        String id = String.valueOf(nextId++);
        badges.computeIfAbsent(token, t -> new ArrayList<>())
                .add(new Badge(id, badgeId, activity, title, icon, intro, System.currentTimeMillis() / 1000));
        return id;
    }

    /** The event's dates, in seconds. */
    public synchronized void setMoonEvent(long start, long end, long signUpStart, long signUpEnd) {
        this.moonStart = start;
        this.moonEnd = end;
        this.signUpStart = signUpStart;
        this.signUpEnd = signUpEnd;
    }

    private static Map<String, Object> badgeJson(Badge b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", b.id);
        m.put("badge_id", b.badgeId);
        m.put("title", b.title);
        m.put("icon", b.icon);
        m.put("intro", b.intro);
        m.put("add_time", String.valueOf(b.addTime));
        return m;
    }

    synchronized Object badgeList(BackendServer.Request req) {
        Map<String, Object> error = CommunityRoutes.checkSign(req);
        if (error != null) {
            return error;
        }
        String token = req.param("token");
        if (CommunityRoutes.empty(token)) {
            return CommunityRoutes.result(CommunityRoutes.TOKEN_INVALID, "token invalid", null);
        }
        Map<String, List<Map<String, Object>>> byActivity = new LinkedHashMap<>();
        for (Badge b : badges.getOrDefault(token, new ArrayList<>())) {
            byActivity.computeIfAbsent(b.activity, a -> new ArrayList<>()).add(badgeJson(b));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byActivity.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", e.getKey());
            m.put("list", e.getValue());
            out.add(m);
        }
        return CommunityRoutes.result(CommunityRoutes.OK, "ok", out);
    }

    /** One badge by the won badge's id, or else by the badge kind (id wins, as the app signs it). */
    synchronized Object badgeDetail(BackendServer.Request req) {
        String id = req.param("id");
        Map<String, Object> error = CommunityRoutes.empty(id) ? CommunityRoutes.checkSign(req, "badge_id")
                : CommunityRoutes.checkSign(req, "id");
        if (error != null) {
            return error;
        }
        String badgeId = req.param("badge_id");
        for (Badge b : badges.getOrDefault(String.valueOf(req.param("token")), new ArrayList<>())) {
            if (!CommunityRoutes.empty(id) ? id.equals(b.id) : b.badgeId != null && b.badgeId.equals(badgeId)) {
                return CommunityRoutes.result(CommunityRoutes.OK, "ok", badgeJson(b));
            }
        }
        return CommunityRoutes.result(CommunityRoutes.NOT_FOUND, "badge not found", null);
    }

    synchronized Object moonInfo(BackendServer.Request req) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", "1");
        info.put("active_key", "cycling_moon");
        info.put("title", "Cycling Moon");
        info.put("start_date", moonStart);
        info.put("end_date", moonEnd);
        info.put("sign_up_start_date", signUpStart);
        info.put("sign_up_end_date", signUpEnd);
        info.put("add_time", moonStart);
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, String> mine = moonSignUps.get(String.valueOf(req.param("token")));
        m.put("team_limit", 0);
        m.put("is_registered", mine == null ? 0 : 1);
        m.put("info", info);
        m.put("contribution_mileage", 0.0);
        if (mine != null) {
            m.put("my_sign_info", mine);
        }
        return CommunityRoutes.result(CommunityRoutes.OK, "ok", m);
    }

    /** Signs the rider up while the sign-up window is open; a name and an email or phone are needed. */
    synchronized Object moonSignUp(BackendServer.Request req) {
        String email = req.param("email");
        Map<String, Object> error = CommunityRoutes.empty(email)
                ? CommunityRoutes.checkSign(req, "name", "phone", "zone")
                : CommunityRoutes.checkSign(req, "name", "email");
        if (error != null) {
            return error;
        }
        String token = req.param("token");
        String name = req.param("name");
        String phone = req.param("phone");
        if (CommunityRoutes.empty(token)) {
            return CommunityRoutes.result(CommunityRoutes.TOKEN_INVALID, "token invalid", null);
        }
        if (CommunityRoutes.empty(name) || (CommunityRoutes.empty(email) && CommunityRoutes.empty(phone))) {
            return CommunityRoutes.result(CommunityRoutes.MISSING_FIELD, "name and a contact needed", null);
        }
        long now = System.currentTimeMillis() / 1000;
        if (now < signUpStart || now >= signUpEnd) {
            return CommunityRoutes.result(CommunityRoutes.FORBIDDEN, "sign-up closed", null);
        }
        Map<String, String> info = new LinkedHashMap<>();
        info.put("name", name);
        info.put("phone", phone == null ? "" : phone);
        info.put("email", email == null ? "" : email);
        moonSignUps.put(token, info);
        return CommunityRoutes.result(CommunityRoutes.OK, "ok", null);
    }
}
