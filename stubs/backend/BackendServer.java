// Stand-in for the app's backend API (no server can be had here): one small in-memory HTTP server
// on the loopback address. Each part registers the endpoints its jobs call in a *Routes class of
// this package; the handlers do the real work on what they are sent and keep their state in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One endpoint: gets the request, returns the object sent back as JSON. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** What a handler reads: method, path, query and form parameters, JSON body, headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public String body = "";
        /** The body as sent (a multipart upload's file bytes survive here). */
        public byte[] raw = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A parameter from the query, the form or the JSON body. */
        public String param(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** The server's in-memory state, shared by the routes of all parts. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Registers a handler for a path; the path is matched at its end, so "/v5/" prefixes don't matter. */
    public BackendServer route(String path, Handler handler) {
        routes.put(path.startsWith("/") ? path : "/" + path, handler);
        return this;
    }

    /** Starts on 127.0.0.1 at a free port and returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private Handler find(String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (path.endsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        request.raw = exchange.getRequestBody().readAllBytes();
        request.body = new String(request.raw, StandardCharsets.UTF_8);
        String type = request.headers.getOrDefault("content-type", "");
        if (type.contains("json") && !request.body.isEmpty()) {
            JsonElement e = JsonParser.parseString(request.body);
            if (e.isJsonObject()) {
                request.json = e.getAsJsonObject();
            }
        } else if (type.contains("form-urlencoded")) {
            parseForm(request.body, request.params);
        }
        Handler handler = find(request.path);
        int status = 200;
        String out = null;
        byte[] raw = null;
        if (handler == null) {
            status = 404;
            out = "{\"code\":404,\"msg\":\"no such endpoint: " + request.path + "\"}";
        } else {
            try {
                Object result = handler.handle(request);
                if (result instanceof byte[]) raw = (byte[]) result; // a file, sent as it is
                else out = result instanceof String ? (String) result : GSON.toJson(result);
            } catch (Exception e) {
                status = 500;
                out = "{\"code\":500,\"msg\":" + GSON.toJson(String.valueOf(e.getMessage())) + "}";
            }
        }
        byte[] bytes = raw != null ? raw : out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        // Each answer closes its connection: no client keeps one to a server a test has stopped.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
