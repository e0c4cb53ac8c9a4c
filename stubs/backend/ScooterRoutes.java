// Stand-in for the scooter part of the app's backend API (no server can be had
// here): scooter binding per account (bind, unbind, authorisation list, owner of a scooter), the
// Pika country speed-limit table, firmware activation codes, OTA results and device guides. State
// lives in memory. Activation codes are never sold here: a code counts as paid only after a test's
// own call to sellActivationCode for it; every other well-formed code is unpaid.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScooterRoutes {

    public static final int OK = 0;
    public static final int MISSING_FIELD = 106;
    public static final int TOKEN_INVALID = 104;
    /** The activation code is not one the server knows (the app shows "invalid activation code"). */
    public static final int INVALID_ACTIVATION_CODE = 42004;
    /** The code is known but not paid for, or already used by another scooter. */
    public static final int ACTIVATION_REFUSED = 42005;
    /** The scooter is bound to another account (the app shows "bind fail" for 117). */
    public static final int BOUND_ELSEWHERE = 117;
    /** The scooter is not bound to this account. */
    public static final int NOT_BOUND = 43002;

    /** Length of a Pika2 firmware activation code. */
    static final int ACTIVATION_CODE_LENGTH = 16;

    /** One firmware activation code: the version it unlocks, its sale state and the scooter using it. */
    static final class ActivationCode {
        final String code;
        final String version;
        final String expirationDate;
        String status;
        String deviceId = "";
        String mac = "";

        ActivationCode(String code, String version, String status, String expirationDate) {
            this.code = code;
            this.version = version;
            this.status = status;
            this.expirationDate = expirationDate;
        }
    }

    /** Scooter serial (upper case) -> binding of that scooter. */
    private final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<>();
    /** Token -> user id handed out for it. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, ActivationCode> codes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> speedLimits = new ArrayList<>();
    private long speedLimitsUpdated;
    private final Map<String, List<String>> guides = new ConcurrentHashMap<>();
    private int nextUser = 20001;

    /** Registers the scooter endpoints on the server; the routes object is kept in its store. */
    public static ScooterRoutes register(BackendServer server) {
        ScooterRoutes r = new ScooterRoutes();
        server.store.put("scooter.routes", r);
        server.route("Scooter/bind", r::bind);
        server.route("Scooter/unbind", r::unbind);
        server.route("Scooter/report", r::unbind);
        server.route("Scooter/auth_list", r::authList);
        server.route("Scooter/account_by_sn", r::accountBySn);
        server.route("Scooter/speed_limit", r::speedLimit);
        server.route("Ota/getActivationCodeInfo", r::activationCodeInfo);
        server.route("Ota/activated", r::activated);
        server.route("SmartDevice/get_device_guide", r::deviceGuide);
        return r;
    }

    /** Marks a code as sold for a version ("standard" or "pro"); only then can a scooter use it. */
    public void sellActivationCode(String code, String version) {
        codes.put(code, new ActivationCode(code, version, "sold", "2099-12-31"));
    }

    /** Publishes the speed limit of a country (its code, Chinese and English name, km/h, cruise 0/1). */
    public synchronized void publishSpeedLimit(String code, String cn, String en, int speed, boolean cruise) {
        Map<String, String> limit = new LinkedHashMap<>();
        limit.put("cn", cn);
        limit.put("en", en);
        limit.put("code", code);
        limit.put("speed", String.valueOf(speed));
        limit.put("cruise", cruise ? "1" : "0");
        speedLimits.removeIf(l -> l.get("code").equals(code));
        speedLimits.add(limit);
        speedLimitsUpdated = System.currentTimeMillis() / 1000;
    }

    /** Publishes the guide pictures of a device model, in order. */
    public void publishDeviceGuide(String deviceId, List<String> pictures) {
        guides.put(deviceId, new ArrayList<>(pictures));
    }

    /** The ScooterApi calls are signed over every common and scooter field they send. */
    private static Object badSign(BackendServer.Request request) {
        return CoreRoutes.checkSign(request, "device", "version", "lang", "token", "device_name", "device_sn");
    }

    private String user(BackendServer.Request request) {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        return users.computeIfAbsent(token, t -> String.valueOf(nextUser++));
    }

    private Object bind(BackendServer.Request request) {
        Object signError = badSign(request);
        if (signError != null) {
            return signError;
        }
        String user = user(request);
        if (user == null) {
            return fail(TOKEN_INVALID, "not logged in");
        }
        String sn = request.param("device_sn");
        if (sn == null || sn.isEmpty()) {
            return fail(MISSING_FIELD, "device_sn is required");
        }
        String key = sn.toUpperCase();
        Map<String, String> current = bindings.get(key);
        if (current != null && !current.get("user_id").equals(user)) {
            return fail(BOUND_ELSEWHERE, "the scooter is bound to another account");
        }
        Map<String, String> binding = new LinkedHashMap<>();
        binding.put("sid", String.valueOf(Math.abs(key.hashCode())));
        binding.put("user_id", user);
        binding.put("device_sn", sn);
        String name = request.param("device_name");
        binding.put("device_name", name == null ? "" : name);
        bindings.put(key, binding);
        return ok(null);
    }

    /** Unbind and report: the account gives the scooter up; another account's scooter is refused. */
    private Object unbind(BackendServer.Request request) {
        Object signError = badSign(request);
        if (signError != null) {
            return signError;
        }
        String user = user(request);
        if (user == null) {
            return fail(TOKEN_INVALID, "not logged in");
        }
        String sn = request.param("device_sn");
        if (sn == null || sn.isEmpty()) {
            return fail(MISSING_FIELD, "device_sn is required");
        }
        Map<String, String> current = bindings.get(sn.toUpperCase());
        if (current == null || !current.get("user_id").equals(user)) {
            return fail(NOT_BOUND, "the scooter is not bound to this account");
        }
        bindings.remove(sn.toUpperCase());
        return ok(null);
    }

    private Object authList(BackendServer.Request request) {
        Object signError = badSign(request);
        if (signError != null) {
            return signError;
        }
        String user = user(request);
        if (user == null) {
            return fail(TOKEN_INVALID, "not logged in");
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> binding : bindings.values()) {
            if (binding.get("user_id").equals(user)) {
                list.add(binding);
            }
        }
        return ok(list);
    }

    private Object accountBySn(BackendServer.Request request) {
        Object signError = badSign(request);
        if (signError != null) {
            return signError;
        }
        String sn = request.param("device_sn");
        if (sn == null || sn.isEmpty()) {
            return fail(MISSING_FIELD, "device_sn is required");
        }
        Map<String, String> current = bindings.get(sn.toUpperCase());
        if (current == null) {
            return ok(null);
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("user_id", current.get("user_id"));
        data.put("device_sn", current.get("device_sn"));
        return ok(data);
    }

    /** The whole table when it changed after last_time (seconds), else an empty "not updated" answer. */
    private synchronized Object speedLimit(BackendServer.Request request) {
        long lastTime;
        try {
            lastTime = Long.parseLong(request.param("last_time"));
        } catch (NumberFormatException e) {
            return fail(MISSING_FIELD, "last_time must be a number");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("last_update_time", speedLimitsUpdated);
        boolean updated = speedLimitsUpdated > lastTime;
        data.put("is_uploaded", updated);
        data.put("limit_list", updated ? new ArrayList<>(speedLimits) : new ArrayList<>());
        return ok(data);
    }

    /**
     * The purchase check: a 16-character code of letters and digits is known to the server; it is
     * "unpaid" unless sold through sellActivationCode. Anything else is an invalid code.
     */
    private Object activationCodeInfo(BackendServer.Request request) {
        String code = request.param("activation_code");
        if (code == null || code.length() != ACTIVATION_CODE_LENGTH || !code.matches("[A-Za-z0-9]+")) {
            return fail(INVALID_ACTIVATION_CODE, "invalid activation code");
        }
        ActivationCode known = codes.get(code);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("activation_code", code);
        data.put("version", known == null ? "" : known.version);
        data.put("status", known == null ? "unpaid" : known.status);
        data.put("device_id", known == null ? "" : known.deviceId);
        data.put("expiration_date", known == null ? "" : known.expirationDate);
        return ok(data);
    }

    /** A scooter reports that it used a code: only a sold code, and only for one scooter. */
    private synchronized Object activated(BackendServer.Request request) {
        String code = request.param("activation_code");
        String mac = request.param("mac");
        if (code == null || mac == null || mac.isEmpty()) {
            return fail(MISSING_FIELD, "activation_code and mac are required");
        }
        ActivationCode known = codes.get(code);
        if (known == null) {
            return fail(ACTIVATION_REFUSED, "the activation code is not paid for");
        }
        if (!known.mac.isEmpty() && !known.mac.equalsIgnoreCase(mac)) {
            return fail(ACTIVATION_REFUSED, "the activation code is used by another scooter");
        }
        if ("1".equals(request.param("upgrade_result"))) {
            known.mac = mac;
            known.deviceId = String.valueOf(request.param("device_id"));
            known.status = "activated";
        }
        return ok(null);
    }

    private Object deviceGuide(BackendServer.Request request) {
        String deviceId = request.param("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            return fail(MISSING_FIELD, "device_id is required");
        }
        List<String> pictures = guides.get(deviceId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("guide", pictures == null ? new ArrayList<String>() : pictures);
        return ok(data);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", OK);
        out.put("msg", "success");
        out.put("data", data);
        return out;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }
}
