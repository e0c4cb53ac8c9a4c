package app.net.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * The parameters of one API request and their signature. The signature is the lower-case MD5 hex
 * of the parameters sorted by key and joined as "k1=v1&k2=v2"; parameters whose value is null are
 * left out. The server computes the same over the fields it receives (without "sign") and rejects
 * a request whose sign differs.
 */
public class SignedParams {
    private final String url;
    private final Map<String, String> params = new TreeMap<>();

    public SignedParams() {
        this("");
    }

    public SignedParams(String url) {
        this.url = url == null ? "" : url;
    }

    public SignedParams add(String key, String value) {
        if (key != null) {
            if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return this;
    }

    public SignedParams addParam(String key, String value) {
        return add(key, value);
    }

    public SignedParams put(String key, String value) {
        return add(key, value);
    }

    /** The signature of the parameters added so far. */
    public String sign() {
        return md5(join(params));
    }

    public String getSign() {
        return sign();
    }

    public String buildSign() {
        return sign();
    }

    public String build() {
        return sign();
    }

    /** The url with every parameter and the sign as its query, e.g. for a log line. */
    public String buildUrl() {
        StringBuilder sb = new StringBuilder(url);
        String query = join(params);
        sb.append(url.contains("?") ? '&' : '?');
        if (!query.isEmpty()) {
            sb.append(query).append('&');
        }
        return sb.append("sign=").append(sign()).toString();
    }

    /** The url and the parameter names, without their values. */
    public String summary() {
        return url + " " + params.keySet();
    }

    public String getSummary() {
        return summary();
    }

    /** The url, every parameter with its value, and the sign. */
    public String details() {
        return url + " " + params + " sign=" + sign();
    }

    public String getDetails() {
        return details();
    }

    public String getRequestInfo() {
        return details();
    }

    /** The string that is signed: the entries in key order, joined with '&'. */
    public static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
