// Stand-in for the app's backend (settings and feedback): the user's push settings
// ("PushConfig/list", "PushConfig/update") and the feedback form ("app/Feedback/add", a form or a
// multipart form with a photo). Every request's sign is checked over the fields it carries. The
// push categories are server configuration (set with setPushCategory; two are there from the
// start); each user's switches and every feedback received are kept in memory.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SettingRoutes {
    public static final int OK = 0;
    public static final int MISSING_FIELD = 101;
    public static final int TOKEN_INVALID = 104;
    public static final int SIGN_ERROR = 1001;

    /** One feedback as the server stored it. */
    public static class Feedback {
        public final Map<String, String> fields;
        public final byte[] photo;

        Feedback(Map<String, String> fields, byte[] photo) {
            this.fields = fields;
            this.photo = photo;
        }
    }

    private final BackendServer server;
    /** Category id -> [category name, then key, item name, key, item name, ...]. */
    private final Map<String, String[]> categories = Collections.synchronizedMap(new LinkedHashMap<>());
    /** User id -> switches turned off or on by the user (key -> on); others are on. */
    private final Map<Long, Map<String, Boolean>> switches = new ConcurrentHashMap<>();
    private final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<>());

    SettingRoutes(BackendServer server) {
        this.server = server;
    }

    public static SettingRoutes register(BackendServer server) {
        SettingRoutes r = new SettingRoutes(server);
        r.setPushCategory("1", "Community", "follow", "New followers", "comment", "Comments", "like", "Likes and favourites");
        r.setPushCategory("2", "Notices", "badge", "Badges", "system_notice", "System notices");
        server.route("PushConfig/list", r::pushList)
                .route("PushConfig/update", r::pushUpdate)
                .route("app/Feedback/add", r::addFeedback);
        server.store.put("settings", r);
        return r;
    }

    /** Sets a push category: its id, its name, then pairs of item key and item name. */
    public void setPushCategory(String cid, String name, String... keysAndNames) {
        String[] entry = new String[keysAndNames.length + 1];
        entry[0] = name;
        System.arraycopy(keysAndNames, 0, entry, 1, keysAndNames.length);
        categories.put(cid, entry);
    }

    /** Whether the signed-in user with this token has the push item on. */
    public boolean isPushOn(String token, String key) {
        AccountRoutes.Account a = account(token);
        Map<String, Boolean> mine = a == null ? null : switches.get(a.userId);
        return mine == null || mine.getOrDefault(key, Boolean.TRUE);
    }

    /** The feedbacks received, oldest first. */
    public List<Feedback> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    private AccountRoutes.Account account(String token) {
        AccountRoutes accounts = (AccountRoutes) server.store.get("accounts");
        BackendServer.Request probe = new BackendServer.Request("POST", "");
        probe.params.put("token", token == null ? "" : token);
        return accounts == null ? null : accounts.byToken(probe);
    }

    /** The sign the app computes: MD5 of every field but the sign, sorted by name, "k=v" joined with '&'. */
    static boolean signed(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        return CommunityRoutes.md5(text.toString()).equals(fields.get("sign"));
    }

    Object pushList(BackendServer.Request req) {
        if (!signed(req.params)) {
            return AccountRoutes.result(SIGN_ERROR, "sign error", null);
        }
        AccountRoutes.Account a = account(req.param("token"));
        if (a == null) {
            return AccountRoutes.result(TOKEN_INVALID, "token invalid", null);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (categories) {
            for (Map.Entry<String, String[]> c : categories.entrySet()) {
                List<Map<String, Object>> items = new ArrayList<>();
                String[] entry = c.getValue();
                for (int i = 1; i + 1 < entry.length; i += 2) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("key", entry[i]);
                    item.put("name", entry[i + 1]);
                    item.put("selected", String.valueOf(isPushOn(req.param("token"), entry[i])));
                    items.add(item);
                }
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("cid", c.getKey());
                category.put("c_name", entry[0]);
                category.put("list", items);
                out.add(category);
            }
        }
        return AccountRoutes.result(OK, "ok", out);
    }

    Object pushUpdate(BackendServer.Request req) {
        if (!signed(req.params)) {
            return AccountRoutes.result(SIGN_ERROR, "sign error", null);
        }
        AccountRoutes.Account a = account(req.param("token"));
        if (a == null) {
            return AccountRoutes.result(TOKEN_INVALID, "token invalid", null);
        }
        String[] entry = categories.get(String.valueOf(req.param("cid")));
        String key = req.param("key");
        String value = req.param("value");
        boolean known = false;
        for (int i = 1; entry != null && i < entry.length; i += 2) {
            known |= entry[i].equals(key);
        }
        if (!known || !("1".equals(value) || "0".equals(value))) {
            return AccountRoutes.result(MISSING_FIELD, "no such push item or value", null);
        }
        switches.computeIfAbsent(a.userId, id -> new ConcurrentHashMap<>()).put(key, "1".equals(value));
        return AccountRoutes.result(OK, "ok", null);
    }

    Object addFeedback(BackendServer.Request req) {
        Map<String, String> fields = new LinkedHashMap<>(req.params);
        Map<String, byte[]> parts = AccountRoutes.multipart(req);
        byte[] photo = parts.remove("file");
        parts.forEach((name, value) -> fields.put(name, new String(value, StandardCharsets.UTF_8)));
        if (!signed(fields)) {
            return AccountRoutes.result(SIGN_ERROR, "sign error", null);
        }
        if (AccountRoutes.empty(fields.get("content"))) {
            return AccountRoutes.result(MISSING_FIELD, "content needed", null);
        }
        fields.remove("sign");
        feedbacks.add(new Feedback(fields, photo));
        return AccountRoutes.result(OK, "ok", null);
    }
}
