package analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encodes request parameters for an application/x-www-form-urlencoded body.
 */
public final class ParamsEncoder {

    private ParamsEncoder() {
    }

    /**
     * "k1=v1&k2=v2" in the map's order, keys and values URL-encoded as UTF-8; a null value is sent
     * as an empty one. A null or empty map gives "".
     */
    public static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
