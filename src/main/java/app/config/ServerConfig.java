package app.config;

/**
 * Where the backend is. The API host follows the region (default, USA, Germany) and the test-mode
 * switch of the HTTP test screen. The whole backend can be pointed at another server (for example
 * a stand-in on http://127.0.0.1:PORT): set the system property {@value #BASE_URL_PROPERTY} or the
 * environment variable {@value #BASE_URL_ENV} before the app starts, or call
 * {@link #setBaseUrl(String)}. With such a base URL every API, H5 page and resource address is
 * served under it, and so are the fixed download links the code names ({@link #link(String)}).
 */
public class ServerConfig {

    public static final String BASE_URL_PROPERTY = "elnetro.server.url";
    public static final String BASE_URL_ENV = "ELNETRO_SERVER_URL";

    /** Client code sent as the "device" parameter of each request: 1 is the Android app. */
    public static int defaultEnv = 1;

    private static final int REGION_DEFAULT = 0;
    private static final int REGION_USA = 1;
    private static final int REGION_GERMANY = 2;

    private static final String[] RELEASE_HOSTS = {
            "https://api.vendor.example", "https://api-usa.vendor.example", "https://api-de.vendor.example"
    };
    private static final String[] TEST_HOSTS = {
            "https://api-test.vendor.example", "https://api-usa-test.vendor.example", "https://api-de-test.vendor.example"
    };
    private static final String[] H5_HOSTS = {
            "https://h5.vendor.example", "https://h5-usa-host.vendor.example", "https://h5-de.vendor.example"
    };
    private static final String RESOURCES_HOST = "https://resources.vendor.example";
    private static final String PRIVATE_SOURCE_HOST = "https://bbs-source.vendor.example";

    /** True while the test servers are used. */
    public static boolean debugMode;
    public static boolean isDebugMode;

    /** Address of the captcha page; the caller adds "/language/token". */
    public static String captchaUrl;

    private static int region = REGION_DEFAULT;
    private static String baseUrlOverride = readOverride();

    static {
        captchaUrl = buildCaptchaUrl();
    }

    private ServerConfig() {
    }

    private static String readOverride() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = System.getenv(BASE_URL_ENV);
        }
        return normalize(url);
    }

    private static String normalize(String url) {
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Points the whole backend at url (e.g. "http://127.0.0.1:8080"); null goes back to the
     * region hosts.
     */
    public static void setBaseUrl(String url) {
        synchronized (ServerConfig.class) {
            baseUrlOverride = normalize(url);
        }
        onChanged();
    }

    static synchronized boolean isBaseUrlOverridden() {
        return baseUrlOverride != null;
    }

    /**
     * @return the API host, without a trailing slash
     */
    public static synchronized String getApiBase() {
        if (baseUrlOverride != null) {
            return baseUrlOverride;
        }
        return debugMode ? TEST_HOSTS[region] : RELEASE_HOSTS[region];
    }

    public static String buildV1Url(String path) {
        return getApiBase() + "/v1/" + path;
    }

    /**
     * @return the v4 API root, ending in a slash
     */
    public static String getV4Base() {
        return getApiBase() + "/v4/";
    }

    /**
     * @return the v5 API root, ending in a slash
     */
    public static String getV5Base() {
        return getApiBase() + "/v5/";
    }

    /**
     * @return the root of the H5 pages, without a trailing slash
     */
    public static synchronized String getH5Base() {
        return baseUrlOverride != null ? baseUrlOverride + "/h5" : H5_HOSTS[region];
    }

    /**
     * @return the root of public resources (track thumbnails...), without a trailing slash
     */
    public static synchronized String getResourcesBase() {
        return baseUrlOverride != null ? baseUrlOverride + "/resources" : RESOURCES_HOST;
    }

    /**
     * @return the root of the user's private files (GPX tracks...), without a trailing slash
     */
    public static synchronized String getPrivateSourceBase() {
        return baseUrlOverride != null ? baseUrlOverride + "/private" : PRIVATE_SOURCE_HOST;
    }

    /**
     * A fixed download link of the code (firmware on a link host): with a base URL set it is
     * served under it, host and path kept ("https://links.example/P4C0i1" gives
     * BASE/links.example/P4C0i1); without one, the link as it is.
     */
    public static synchronized String link(String url) {
        return baseUrlOverride != null ? baseUrlOverride + "/" + url.replaceFirst("^[a-z]+://", "") : url;
    }

    public static void enableTestMode() {
        synchronized (ServerConfig.class) {
            debugMode = true;
            isDebugMode = true;
        }
        onChanged();
    }

    public static void disableTestMode() {
        synchronized (ServerConfig.class) {
            debugMode = false;
            isDebugMode = false;
        }
        onChanged();
    }

    public static void reloadDefault() {
        synchronized (ServerConfig.class) {
            region = REGION_DEFAULT;
        }
        onChanged();
    }

    public static void switchToUsa() {
        synchronized (ServerConfig.class) {
            region = REGION_USA;
        }
        onChanged();
    }

    public static void switchToGermany() {
        synchronized (ServerConfig.class) {
            region = REGION_GERMANY;
        }
        onChanged();
    }

    private static String buildCaptchaUrl() {
        return getH5Base() + "/captcha";
    }

    /**
     * Runs outside the ServerConfig lock, since ApiUrls reads ServerConfig under its own lock.
     */
    private static void onChanged() {
        captchaUrl = buildCaptchaUrl();
        ApiUrls.refresh();
    }
}
