package app.api.config;

public class ApiUrls {
    public static String baseUrl = "https://bbs-api.example";
    public static String testBaseUrl = "https://bbs-api-test.example";
    /**
     * Starts and ends with a slash so it sits between a host and a path.
     */
    public static String versionPath = "/v1/";
}
