/*
 * Reads a whole response stream into a byte array at construction and stores it with the status
 * code, header map and byte count; json is left null.
 */
package net.jalvovia;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import streams.StreamUtils;

public class HttpResponse {
    public final int statusCode;
    public final long length;
    public final JSONObject json;
    /**
     * Unlike the other fields, body is not final, and getBody returns this same array.
     */
    public byte[] body;
    public final Map<String, List<String>> headers;

    public HttpResponse(InputStream inputStream, int statusCode, Map<String, List<String>> headers) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            // The finally block hands both streams to closeQuietly even when copying throws; the
            // IOException then escapes and no object is made.
            StreamUtils.copy(bufferedInputStream, outputStream);
            this.body = outputStream.toByteArray();
        } finally {
            StreamUtils.closeQuietly(bufferedInputStream);
            StreamUtils.closeQuietly(outputStream);
        }

        this.statusCode = statusCode;
        // length comes from the copied bytes, so a 12-byte reply gives 12 whatever the headers
        // say.
        this.length = this.body.length;
        this.headers = headers;
        this.json = null;
    }

    public byte[] getBody() {
        return body;
    }
}
