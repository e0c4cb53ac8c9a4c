package start;

import app.config.ServerConfig;

/**
 * Points the app's base-URL setting at the backend stand-in: the system property ServerConfig
 * reads when it loads, and ServerConfig itself when it is already loaded.
 */
final class BaseUrl {
    private BaseUrl() {
    }

    static void point(String baseUrl) {
        System.setProperty(ServerConfig.BASE_URL_PROPERTY, baseUrl);
        ServerConfig.setBaseUrl(baseUrl);
    }
}
