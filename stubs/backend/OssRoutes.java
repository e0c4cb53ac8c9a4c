// Stand-in for the object store (Aliyun OSS) the app uploads post pictures, videos and ride tracks
// to: files kept in memory by bucket and key, under whatever bucket name is given (the ride
// upload's is empty). "Oss/put" takes a file (base64) with the STS access
// key the backend handed out; "Oss/get" gives the file back by key, as it is (posts list their
// pictures and videos by that URL).
package backend;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssRoutes {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    public static OssRoutes register(BackendServer server) {
        OssRoutes r = new OssRoutes();
        server.route("Oss/put", r::put).route("Oss/get", r::get);
        server.store.put("oss", r);
        return r;
    }

    public static OssRoutes of(BackendServer server) {
        return (OssRoutes) server.store.get("oss");
    }

    /** The bytes stored under key in any bucket, or null. */
    public byte[] find(String key) {
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            if (e.getKey().endsWith("/" + key)) {
                return e.getValue();
            }
        }
        return null;
    }

    Object put(BackendServer.Request req) {
        String bucket = req.param("bucket");
        String key = req.param("key");
        String accessKey = req.param("access_key");
        if (CommunityRoutes.empty(accessKey) || !accessKey.startsWith("STS.")) {
            return CommunityRoutes.result(403, "no upload credentials", null);
        }
        if (bucket == null || CommunityRoutes.empty(key) || req.param("data") == null) {
            return CommunityRoutes.result(CommunityRoutes.MISSING_FIELD, "bucket, key and data needed", null);
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(req.param("data"));
        } catch (IllegalArgumentException e) {
            return CommunityRoutes.result(CommunityRoutes.MISSING_FIELD, "data is not base64", null);
        }
        objects.put(bucket + "/" + key, bytes);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key", key);
        data.put("size", bytes.length);
        return CommunityRoutes.result(CommunityRoutes.OK, "ok", data);
    }

    Object get(BackendServer.Request req) {
        String bucket = req.param("bucket");
        String key = req.param("key");
        byte[] bytes = CommunityRoutes.empty(bucket) ? find(key) : objects.get(bucket + "/" + key);
        if (bytes == null) {
            return CommunityRoutes.result(CommunityRoutes.NOT_FOUND, "no such object", null);
        }
        return bytes;
    }
}
