// Stand-in for the app's backend (support): the switch that shows the Me tab's "AI
// customer service" row. The switch is server configuration kept in BackendServer.store; it starts
// off, and a test or the start command turns it on with setAiCustomerService.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SupportRoutes {
    static final String AI_CS = "support.aiCs";

    private SupportRoutes() {
    }

    /** Registers the support endpoints on the server. */
    public static BackendServer register(BackendServer server) {
        server.store.putIfAbsent(AI_CS, Boolean.FALSE);
        server.route("Other/ai_cs_setting", request -> aiCsSetting(server));
        return server;
    }

    /** Turns the AI customer-service row on or off for every client. */
    public static void setAiCustomerService(BackendServer server, boolean on) {
        server.store.put(AI_CS, on);
    }

    private static Object aiCsSetting(BackendServer server) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ai_cs_sw", Boolean.TRUE.equals(server.store.get(AI_CS)) ? "1" : "0");
        return AccountRoutes.result(AccountRoutes.OK, "ok", data);
    }
}
