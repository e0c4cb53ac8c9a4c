/*
 * Decodes a response body as UTF-8 text, returning null for a null response or when decoding
 * throws.
 */
package net.jalvovia;

public final class ResponseUtils {
    public static String bodyToString(HttpResponse response) {
        if (response == null) {
            return null;
        }
        String body = null;
        try {
            body = new String(response.getBody(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }
}
