// Stand-in for the app's backend (BLE stack): the geofence endpoints of the DH01 tracker
// helmet. Fences are kept in BackendServer.store; a test or the start command adds them with
// addFence, and "nearby" answers the fences whose centre lies within a distance of the position
// sent. Voice prompts are a name -> URL map; device data reports are checked and kept.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FenceRoutes {
    static final String FENCES = "fence.list";
    static final String VOICES = "fence.voices";
    static final String REPORTS = "fence.reports";
    /** Fences farther than this from the position sent are not answered. */
    static final double NEARBY_METRES = 5000;

    private FenceRoutes() {
    }

    public static BackendServer register(BackendServer server) {
        server.store.putIfAbsent(FENCES, new ArrayList<Map<String, Object>>());
        server.store.putIfAbsent(VOICES, new LinkedHashMap<String, String>());
        server.store.putIfAbsent(REPORTS, new ArrayList<Map<String, Object>>());
        server.route("lot/Fence/nearby", request -> nearby(server, request));
        server.route("lot/Fence/voice", request -> ok(server.store.get(VOICES)));
        server.route("lot/Fence/dataReporting", request -> report(server, request));
        return server;
    }

    /** Adds a circular fence (radius in metres) with the voice prompt played on leaving it. */
    @SuppressWarnings("unchecked")
    public static void addFence(BackendServer server, double latitude, double longitude, int radius, String voice) {
        Map<String, Object> fence = new LinkedHashMap<>();
        fence.put("latitude", latitude);
        fence.put("longitude", longitude);
        fence.put("radius", radius);
        fence.put("voice", voice);
        fence.put("polygon", "");
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(FENCES);
        synchronized (list) {
            list.add(fence);
        }
    }

    @SuppressWarnings("unchecked")
    public static void putVoice(BackendServer server, String name, String url) {
        ((Map<String, String>) server.store.get(VOICES)).put(name, url);
    }

    @SuppressWarnings("unchecked")
    static Object nearby(BackendServer server, BackendServer.Request request) {
        Double lat = number(request.param("latitude"));
        Double lng = number(request.param("longitude"));
        if (lat == null || lng == null) {
            return error(106, "latitude and longitude are required");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(FENCES);
        synchronized (list) {
            for (Map<String, Object> fence : list) {
                double d = distanceMetres(lat, lng, (Double) fence.get("latitude"), (Double) fence.get("longitude"));
                if (d <= NEARBY_METRES) {
                    out.add(fence);
                }
            }
        }
        return ok(out);
    }

    @SuppressWarnings("unchecked")
    static Object report(BackendServer server, BackendServer.Request request) {
        String deviceId = request.param("deviceId");
        String helmetData = request.param("hemetData");
        String baseData = request.param("baseData");
        if (deviceId == null || deviceId.isEmpty() || helmetData == null || baseData == null) {
            return error(106, "deviceId, hemetData and baseData are required");
        }
        if (!helmetData.matches("[0-9A-Fa-f]*") || !baseData.matches("[0-9A-Fa-f]*")) {
            return error(107, "report data must be hex");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("deviceId", deviceId);
        r.put("hemetData", helmetData);
        r.put("baseData", baseData);
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(REPORTS);
        synchronized (list) {
            list.add(r);
        }
        return ok(null);
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("msg", "");
        out.put("data", data);
        return out;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }
}
