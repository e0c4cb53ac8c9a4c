// Stand-in for the app's backend (device screens): the firmware (OTA) endpoints the device
// update screens call, and the serial-number lookup behind the device QR codes. Firmware releases are kept in BackendServer.store; a test or the start
// command publishes them with publishFirmware, and the handlers answer from them for the device,
// hardware and software version each request names. Upgrade reports are checked and kept. Files
// published at one of the fixed download links the S1H and LTS update screens name are served
// where the app fetches them with a base URL set (ServerConfig.link).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DeviceRoutes {
    static final String FIRMWARE = "device.firmware";
    static final String REPORTS = "device.otaReports";
    static final String SERIALS = "device.serials";

    private DeviceRoutes() {
    }

    /** Registers the device endpoints on the server. */
    public static BackendServer register(BackendServer server) {
        server.store.putIfAbsent(FIRMWARE, new ArrayList<Map<String, Object>>());
        server.store.putIfAbsent(REPORTS, new ArrayList<Map<String, Object>>());
        server.route("Ota/getLastVersion", request -> lastVersion(server, request));
        server.route("Ota/reportUpgradeRes", request -> report(server, request));
        server.store.putIfAbsent(SERIALS, new java.util.concurrent.ConcurrentHashMap<String, Map<String, Object>>());
        server.route("common/QrcodeLink/getDeviceInfo", request -> deviceBySerial(server, request));
        return server;
    }

    /**
     * Publishes a firmware file for one device id and hardware version. Its content is served at
     * /firmware/ID.bin of this server; returns the release id.
     */
    public static String publishFirmware(BackendServer server, String deviceId, String hardwareVersion,
                                         String softVersion, String instruction, String content) {
        return publishFirmware(server, deviceId, hardwareVersion, softVersion, instruction, content, "1");
    }

    /** As above, with the file's bytes (a DFU package is a zip). */
    public static String publishFirmware(BackendServer server, String deviceId, String hardwareVersion,
                                         String softVersion, String instruction, byte[] content) {
        String id = publishFirmware(server, deviceId, hardwareVersion, softVersion, instruction, "", "1");
        server.route("/firmware/" + id + ".bin", request -> content);
        return id;
    }

    /** Serves a firmware file at a fixed download link ("https://downloads.example/MhtNgb"). */
    public static void publishFirmwareAt(BackendServer server, String link, byte[] content) {
        server.route("/" + link.replaceFirst("^[a-z]+://", ""), request -> content);
    }

    /**
     * As above, with how the app offers the update: "1" a prompt, "2" a forced update, "0" no
     * prompt.
     */
    @SuppressWarnings("unchecked")
    public static String publishFirmware(BackendServer server, String deviceId, String hardwareVersion,
                                         String softVersion, String instruction, String content, String promptType) {
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(FIRMWARE);
        String id;
        synchronized (list) {
            id = String.valueOf(list.size() + 1);
            Map<String, Object> fw = new LinkedHashMap<>();
            fw.put("id", id);
            fw.put("device_id", deviceId);
            fw.put("hardware_version", hardwareVersion);
            fw.put("soft_version", softVersion);
            fw.put("instruction", instruction);
            fw.put("prompt_type", promptType);
            list.add(fw);
        }
        server.route("/firmware/" + id + ".bin", request -> content);
        return id;
    }

    /**
     * Registers a device's serial number (printed on its QR code) with its model name and MAC
     * address, as the factory does.
     */
    @SuppressWarnings("unchecked")
    public static void registerSerial(BackendServer server, String sn, String deviceName, String mac) {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("device_name", deviceName);
        device.put("mac", mac);
        ((Map<String, Map<String, Object>>) server.store.get(SERIALS)).put(sn, device);
    }

    @SuppressWarnings("unchecked")
    static Object deviceBySerial(BackendServer server, BackendServer.Request request) {
        String sn = request.param("sn");
        if (isEmpty(sn)) {
            return fail(1001, "sn is required");
        }
        Map<String, Object> device = ((Map<String, Map<String, Object>>) server.store.get(SERIALS)).get(sn.trim());
        if (device == null) {
            return fail(1004, "unknown serial number " + sn);
        }
        return ok(device);
    }

    /** The upgrade reports received so far, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> reports(BackendServer server) {
        return (List<Map<String, Object>>) server.store.get(REPORTS);
    }

    @SuppressWarnings("unchecked")
    static Object lastVersion(BackendServer server, BackendServer.Request request) {
        String deviceId = request.param("device_id");
        String hardware = request.param("hardwareVersion");
        String soft = request.param("softVersion");
        if (isEmpty(deviceId)) {
            return fail(1001, "device_id is required");
        }
        List<Map<String, Object>> list = (List<Map<String, Object>>) server.store.get(FIRMWARE);
        Map<String, Object> latest = null;
        synchronized (list) {
            for (Map<String, Object> fw : list) {
                if (!deviceId.equals(fw.get("device_id"))) continue;
                Object hw = fw.get("hardware_version");
                // A release without a hardware version fits every hardware of the device.
                if (hw != null && !isEmpty(hardware) && !hw.equals(hardware)) continue;
                if (latest == null || compare((String) fw.get("soft_version"), (String) latest.get("soft_version")) > 0) {
                    latest = fw;
                }
            }
        }
        if (latest == null) {
            return fail(1004, "no firmware for device " + deviceId);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", latest.get("id"));
        data.put("soft_version", latest.get("soft_version"));
        data.put("hardware_version", latest.get("hardware_version"));
        String host = request.headers.get("host");
        data.put("url", "http://" + (host == null ? "127.0.0.1" : host) + "/firmware/" + latest.get("id") + ".bin");
        data.put("instruction", latest.get("instruction"));
        boolean newer = isEmpty(soft) || compare((String) latest.get("soft_version"), soft) > 0;
        data.put("is_need_upgrade", newer ? "1" : "0");
        data.put("prompt_type", latest.get("prompt_type"));
        data.put("is_report_record_log", 0);
        return ok(data);
    }

    @SuppressWarnings("unchecked")
    static Object report(BackendServer server, BackendServer.Request request) {
        String deviceId = request.param("device_id");
        String result = request.param("result");
        if (isEmpty(deviceId)) {
            return fail(1001, "device_id is required");
        }
        if (!"0".equals(result) && !"1".equals(result)) {
            return fail(1002, "result must be 0 or 1: " + result);
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        for (String key : new String[]{"device_id", "previousSoftVersion", "softVersion", "hardwareVersion",
                "mac", "version_id", "result", "result_err_code"}) {
            entry.put(key, request.param(key));
        }
        List<Map<String, Object>> reports = reports(server);
        synchronized (reports) {
            reports.add(entry);
        }
        return ok(null);
    }

    /**
     * Compares versions part by part on their digits: "1.10" is newer than "1.9", "V2.0.1" newer
     * than "V2.0".
     */
    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).replaceAll("[^0-9.]", "").split("\\.");
        String[] y = (b == null ? "" : b).replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("msg", "success");
        out.put("data", data);
        return out;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        return out;
    }
}
