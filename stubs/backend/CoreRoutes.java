// Stand-in for the app's backend (start and core): the endpoints of the app start and the
// version check. It keeps the published splash ads and app releases in BackendServer.store; a
// test or the start command publishes them with publishSplashAd / publishRelease, and the handlers
// answer from them for the version, language and app each request names.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class CoreRoutes {
    static final String ADS = "core.splashAds";
    static final String RELEASES = "core.releases";

    private CoreRoutes() {
    }

    /** Registers the core endpoints on the server. */
    public static BackendServer register(BackendServer server) {
        server.store.putIfAbsent(ADS, new ArrayList<Map<String, Object>>());
        server.store.putIfAbsent(RELEASES, new ArrayList<Map<String, Object>>());
        server.route("Ad/splash", request -> splashAd(server, request));
        server.route("Version/check", request -> checkVersion(server, request));
        return server;
    }

    /**
     * Publishes a splash ad: its picture and the page a tap opens, for one language (null: all).
     */
    @SuppressWarnings("unchecked")
    public static void publishSplashAd(BackendServer server, String photoUrl, String link, String lang) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("photourl", photoUrl);
        ad.put("link", link);
        ad.put("lang", lang);
        ((List<Map<String, Object>>) server.store.get(ADS)).add(ad);
    }

    /**
     * Publishes an app release with its package (text content: the server answers text). Clients below minVersion must update
     * (forced); clients below version are offered it with the release notes. The package is
     * served at /download/elnetro-VERSION.apk of this server.
     */
    @SuppressWarnings("unchecked")
    public static void publishRelease(BackendServer server, String version, String minVersion, String renew, String apk) {
        String path = "/download/elnetro-" + version + ".apk";
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("version", version);
        release.put("min_version", minVersion);
        release.put("path", path);
        release.put("renew", renew);
        ((List<Map<String, Object>>) server.store.get(RELEASES)).add(release);
        server.route(path, request -> apk);
    }

    @SuppressWarnings("unchecked")
    static Object splashAd(BackendServer server, BackendServer.Request request) {
        Object error = checkSign(request, "device", "version", "lang", "app_name");
        if (error != null) {
            return error;
        }
        String lang = request.param("lang");
        List<Map<String, Object>> ads = (List<Map<String, Object>>) server.store.get(ADS);
        Map<String, Object> chosen = null;
        synchronized (ads) {
            // The newest ad for the client's language wins; an ad without a language fits all.
            for (Map<String, Object> ad : ads) {
                Object adLang = ad.get("lang");
                if (adLang == null || adLang.equals(lang)) {
                    chosen = ad;
                }
            }
        }
        Map<String, Object> data = null;
        if (chosen != null) {
            data = new LinkedHashMap<>();
            data.put("photourl", chosen.get("photourl"));
            data.put("link", chosen.get("link"));
        }
        return ok(data);
    }

    @SuppressWarnings("unchecked")
    static Object checkVersion(BackendServer server, BackendServer.Request request) {
        Object error = checkSign(request, "device", "version", "lang");
        if (error != null) {
            return error;
        }
        String clientVersion = request.param("version");
        if (clientVersion == null || !clientVersion.matches("[0-9]+(\\.[0-9]+)*")) {
            return fail(1002, "bad version: " + clientVersion);
        }
        List<Map<String, Object>> releases = (List<Map<String, Object>>) server.store.get(RELEASES);
        Map<String, Object> latest = null;
        synchronized (releases) {
            for (Map<String, Object> release : releases) {
                if (latest == null || compare((String) release.get("version"), (String) latest.get("version")) > 0) {
                    latest = release;
                }
            }
        }
        if (latest == null) {
            return ok(null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("version", latest.get("version"));
        String host = request.headers.get("host");
        data.put("url", "http://" + (host == null ? "127.0.0.1" : host) + latest.get("path"));
        String min = (String) latest.get("min_version");
        int isforce;
        if (min != null && compare(clientVersion, min) < 0) {
            isforce = 1;
        } else if (compare(clientVersion, (String) latest.get("version")) < 0) {
            isforce = 0;
        } else {
            isforce = 2;
        }
        data.put("isforce", isforce);
        data.put("renew", isforce == 2 ? "" : latest.get("renew"));
        return ok(data);
    }

    /** Compares dotted versions part by part: "2.10" is newer than "2.9". */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * The app signs its fields: MD5 of the non-null fields sorted by name as "k=v&k=v". A request
     * whose sign is missing or differs is refused.
     */
    static Object checkSign(BackendServer.Request request, String... fields) {
        Map<String, String> signed = new TreeMap<>();
        for (String field : fields) {
            String value = request.param(field);
            if (value != null) {
                signed.put(field, value);
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        String sign = request.param("sign");
        if (sign == null || !sign.equals(md5(text.toString()))) {
            return fail(1001, "sign error");
        }
        return null;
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

    static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 0);
        out.put("msg", "ok");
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
