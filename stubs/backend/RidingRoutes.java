// Stand-in for the app's riding record API (part of the backend stand-in, see BackendServer): keeps
// each account's uploaded rides in memory and answers the record list, time-range list, detail,
// rename, feelings, delete and upload calls from them, with the account's lifetime totals; and the
// account's Strava link (user/Strava/syncConfig, user/Strava/updateToken).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RidingRoutes {
    /** Page size of riding/Record/list. */
    static final int PAGE_SIZE = 20;

    private RidingRoutes() {
    }

    /** One uploaded ride: the form fields it was uploaded with, plus its id and name. */
    static final class Ride {
        final int id;
        final Map<String, String> fields;

        Ride(int id, Map<String, String> fields) {
            this.id = id;
            this.fields = fields;
        }

        String get(String key, String fallback) {
            String v = fields.get(key);
            return v == null || v.isEmpty() ? fallback : v;
        }

        double num(String key) {
            try {
                return Double.parseDouble(get(key, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    public static void register(BackendServer server) {
        server.route("riding/Record/upload", r -> upload(server, r));
        server.route("riding/Record/list", r -> list(server, r));
        server.route("riding/Record/baseList", r -> baseList(server, r));
        server.route("riding/Record/detail", r -> detail(server, r));
        server.route("riding/Record/delete", r -> delete(server, r));
        server.route("riding/Record/changeName", r -> edit(server, r, "activity_id", "activity_name"));
        server.route("riding/Record/updateFeelings", r -> edit(server, r, "id", "ride_feelings"));
        // The account's Strava link, under which the real server also sends uploaded rides on.
        server.route("user/Strava/syncConfig", r -> strava(server, r, true));
        server.route("user/Strava/updateToken", r -> strava(server, r, false));
    }

    /** The Strava link of the account behind a token: what the last syncConfig/updateToken set. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> stravaLink(BackendServer server, String token) {
        return (Map<String, String>) server.store.computeIfAbsent("riding.strava." + token,
                k -> new LinkedHashMap<String, String>());
    }

    /**
     * syncConfig stores the Strava token, refresh token, expiry and whether rides go to Strava
     * (sync_strava 1) or not (0); updateToken replaces the Strava token only. Both need the
     * account's token (101 without it) and answer with the stored link.
     */
    static Object strava(BackendServer server, BackendServer.Request r, boolean config) {
        String token = r.param("token");
        String stravaToken = r.param("strava_token");
        if (token == null || token.isEmpty() || stravaToken == null) {
            return answer(101, null);
        }
        Map<String, String> link = stravaLink(server, token);
        synchronized (link) {
            link.put("strava_token", stravaToken);
            if (config) {
                String sync = r.param("sync_strava");
                link.put("refresh_token", r.param("refresh_token") == null ? "" : r.param("refresh_token"));
                link.put("expires_at", r.param("expires_at") == null ? "" : r.param("expires_at"));
                link.put("sync_strava", "1".equals(sync) ? "1" : "0");
            }
            return answer(0, new LinkedHashMap<>(link));
        }
    }

    /** The rides of the account behind the request's token, newest upload last. */
    @SuppressWarnings("unchecked")
    static synchronized List<Ride> rides(BackendServer server, BackendServer.Request r) {
        String token = r.param("token");
        if (token == null || token.isEmpty()) {
            throw new IllegalArgumentException("token missing");
        }
        return (List<Ride>) server.store.computeIfAbsent("riding.rides." + token, k -> new ArrayList<Ride>());
    }

    private static synchronized int nextId(BackendServer server) {
        int id = (Integer) server.store.getOrDefault("riding.nextId", 1000);
        server.store.put("riding.nextId", id + 1);
        return id;
    }

    private static Map<String, Object> answer(int code, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", code == 0 ? "ok" : "failed");
        if (data != null) {
            out.put("data", data);
        }
        return out;
    }

    private static Ride find(List<Ride> rides, String id) {
        for (Ride ride : rides) {
            if (String.valueOf(ride.id).equals(id)) {
                return ride;
            }
        }
        return null;
    }

    static Object upload(BackendServer server, BackendServer.Request r) {
        List<Ride> rides = rides(server, r);
        Map<String, String> fields = new LinkedHashMap<>(r.params);
        for (String key : r.json.keySet()) {
            fields.put(key, r.param(key));
        }
        if (fields.get("start_date") == null || fields.get("distance") == null) {
            return answer(1, null);
        }
        Ride ride;
        synchronized (RidingRoutes.class) {
            ride = new Ride(nextId(server), fields);
            rides.add(ride);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityId", ride.id);
        data.put("distance", ride.get("distance", "0"));
        data.put("valid", 1);
        data.put("thumb", ride.get("thumb", ride.get("ThumbURL", "")));
        data.put("sts", totals(rides));
        return answer(0, data);
    }

    /** Lifetime totals of the account: distance (km), time (s), rides and calories. */
    static Map<String, Object> totals(List<Ride> rides) {
        double distance = 0;
        long duration = 0;
        double calories = 0;
        for (Ride ride : rides) {
            distance += ride.num("distance");
            duration += (long) ride.num("time_active");
            calories += ride.num("calories");
        }
        Map<String, Object> sts = new LinkedHashMap<>();
        sts.put("distance", distance);
        sts.put("duration", duration);
        sts.put("times", rides.size());
        sts.put("calories", (int) Math.round(calories));
        return sts;
    }

    static Object list(BackendServer server, BackendServer.Request r) {
        List<Ride> rides = rides(server, r);
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(r.param("pageindex")));
        } catch (RuntimeException ignored) {
        }
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (RidingRoutes.class) {
            // Newest first, PAGE_SIZE per page.
            for (int i = rides.size() - 1 - (page - 1) * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
                Ride ride = rides.get(i);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("activity_id", String.valueOf(ride.id));
                item.put("ThumbURL", ride.get("ThumbURL", ride.get("thumb", "")));
                item.put("activity_name", ride.get("activity_name", ""));
                item.put("distance", ride.get("distance", "0"));
                item.put("cdate", ride.get("start_date", "0"));
                item.put("isvalid", "1");
                item.put("time_active", (int) ride.num("time_active"));
                item.put("end_date", ride.get("end_date", "0"));
                item.put("label", ride.get("label", ""));
                items.add(item);
            }
        }
        return answer(0, items);
    }

    static Object baseList(BackendServer server, BackendServer.Request r) {
        List<Ride> rides = rides(server, r);
        double from = parse(r.param("start_time"), 0);
        double to = parse(r.param("end_time"), Double.MAX_VALUE);
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (RidingRoutes.class) {
            for (Ride ride : rides) {
                double start = ride.num("start_date");
                if (start >= from && start <= to) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("activity_id", String.valueOf(ride.id));
                    item.put("max_speed", ride.num("max_speed"));
                    item.put("cadence", ride.get("cadence", "0"));
                    item.put("start_date", ride.get("start_date", "0"));
                    item.put("distance", ride.num("distance"));
                    item.put("time_active", ride.get("time_active", "0"));
                    items.add(item);
                }
            }
        }
        return answer(0, items);
    }

    private static double parse(String value, double fallback) {
        try {
            return value == null ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Object detail(BackendServer server, BackendServer.Request r) {
        Ride ride;
        synchronized (RidingRoutes.class) {
            ride = find(rides(server, r), r.param("id"));
        }
        if (ride == null) {
            return answer(404, null);
        }
        Map<String, Object> data = new LinkedHashMap<>(ride.fields);
        data.remove("token");
        data.remove("sign");
        data.put("activity_id", String.valueOf(ride.id));
        return answer(0, data);
    }

    static Object delete(BackendServer server, BackendServer.Request r) {
        synchronized (RidingRoutes.class) {
            List<Ride> rides = rides(server, r);
            Ride ride = find(rides, r.param("activity_id"));
            if (ride == null) {
                return answer(404, null);
            }
            rides.remove(ride);
            return answer(0, totals(rides));
        }
    }

    static Object edit(BackendServer server, BackendServer.Request r, String idKey, String field) {
        synchronized (RidingRoutes.class) {
            Ride ride = find(rides(server, r), r.param(idKey));
            if (ride == null) {
                return answer(404, null);
            }
            String value = r.param(field);
            ride.fields.put(field, value == null ? "" : value);
            return answer(0, null);
        }
    }
}
