// Stand-in for the app's backend (the SOS statement moved from the older version): the
// SOS event a helmet's fall alarm sends with the rider's position (other/fall), the SOS
// statement text per language (other/sosStatement) and the rider's emergency contacts
// (safety/Emergency/update, the whole list each time). Events are kept in BackendServer.store; an
// SOS event alerts each contact stored under the sender's token with the position (alerts). The
// statements are published per language with publishStatement by a test or the start command.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SosRoutes {
    static final String EVENTS = "sos.events";
    static final String STATEMENTS = "sos.statements";
    static final String CONTACTS = "sos.contacts";
    static final String ALERTS = "sos.alerts";
    /** The position is missing or no valid latitude/longitude. */
    public static final int BAD_POSITION = 106;
    /** The contact list is no JSON list, or a contact has neither phone nor email. */
    public static final int BAD_CONTACTS = 107;

    private SosRoutes() {
    }

    public static BackendServer register(BackendServer server) {
        server.store.putIfAbsent(EVENTS, new ArrayList<Map<String, Object>>());
        server.store.putIfAbsent(STATEMENTS, new LinkedHashMap<String, Map<String, Object>>());
        server.route("other/fall", request -> fall(server, request));
        server.route("other/sosStatement", request -> statement(server, request));
        server.store.putIfAbsent(CONTACTS, new java.util.concurrent.ConcurrentHashMap<String, List<Map<String, Object>>>());
        server.store.putIfAbsent(ALERTS, new ArrayList<Map<String, Object>>());
        server.route("safety/Emergency/update", request -> updateContacts(server, request));
        return server;
    }

    /** Publishes the statement shown for one language ("en" is the fallback for the others). */
    @SuppressWarnings("unchecked")
    public static void publishStatement(BackendServer server, String lang, String title, String content) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("title", title);
        s.put("content", content);
        s.put("lang", lang);
        ((Map<String, Map<String, Object>>) server.store.get(STATEMENTS)).put(lang, s);
    }

    /** The SOS events received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> events(BackendServer server) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(EVENTS);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The contacts stored under a token (none: an empty list). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> contacts(BackendServer server, String token) {
        List<Map<String, Object>> list = ((Map<String, List<Map<String, Object>>>) server.store.get(CONTACTS)).get(token);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The alerts sent to emergency contacts so far (phone, zone, email, name, position), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> alerts(BackendServer server) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(ALERTS);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    @SuppressWarnings("unchecked")
    static Object updateContacts(BackendServer server, BackendServer.Request request) {
        Object bad = CoreRoutes.checkSign(request, "data", "type", "token", "device", "version", "lang");
        if (bad != null) {
            return bad;
        }
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return CoreRoutes.fail(AccountRoutes.TOKEN_INVALID, "token invalid");
        }
        List<Map<String, Object>> list;
        try {
            list = BackendServer.GSON.fromJson(request.param("data"),
                    new com.google.gson.reflect.TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null) {
            return CoreRoutes.fail(BAD_CONTACTS, "data must be a list of contacts");
        }
        for (Map<String, Object> c : list) {
            Object phone = c.get("phone");
            Object email = c.get("email");
            if ((phone == null || phone.toString().isEmpty()) && (email == null || email.toString().isEmpty())) {
                return CoreRoutes.fail(BAD_CONTACTS, "a contact needs a phone or an email");
            }
        }
        ((Map<String, List<Map<String, Object>>>) server.store.get(CONTACTS)).put(token, list);
        return CoreRoutes.ok(null);
    }

    @SuppressWarnings("unchecked")
    static Object fall(BackendServer server, BackendServer.Request request) {
        Object bad = CoreRoutes.checkSign(request, "device", "version", "lang", "token", "latitude", "longitude");
        if (bad != null) {
            return bad;
        }
        Double lat = number(request.param("latitude"));
        Double lng = number(request.param("longitude"));
        if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return CoreRoutes.fail(BAD_POSITION, "latitude and longitude are required");
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("latitude", lat);
        event.put("longitude", lng);
        event.put("token", request.param("token"));
        event.put("lang", request.param("lang"));
        event.put("time", System.currentTimeMillis());
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(EVENTS);
        synchronized (list) {
            list.add(event);
        }
        List<Map<String, Object>> alerts = (List<Map<String, Object>>) server.store.get(ALERTS);
        for (Map<String, Object> contact : contacts(server, request.param("token"))) {
            Map<String, Object> alert = new LinkedHashMap<>(contact);
            alert.put("latitude", lat);
            alert.put("longitude", lng);
            synchronized (alerts) {
                alerts.add(alert);
            }
        }
        return CoreRoutes.ok(null);
    }

    @SuppressWarnings("unchecked")
    static Object statement(BackendServer server, BackendServer.Request request) {
        Object bad = CoreRoutes.checkSign(request, "device", "version", "lang");
        if (bad != null) {
            return bad;
        }
        Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) server.store.get(STATEMENTS);
        String lang = request.param("lang");
        Map<String, Object> s = lang == null ? null : all.get(lang);
        return CoreRoutes.ok(s != null ? s : all.get("en"));
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
