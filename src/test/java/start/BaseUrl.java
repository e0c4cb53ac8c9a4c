package start;

/**
 * Points the app's base-URL setting at the backend stand-in.
 */
final class BaseUrl {
    private BaseUrl() {
    }

    static void point(String baseUrl) {
        // Filled in once app.config.ServerConfig is in the build.
    }
}
