/*
 * Holds the backend endpoint and H5 page addresses as public static strings that refresh()
 * rebuilds from the current v4, v5, H5 and API bases in ServerConfig. The static block calls
 * refresh() once when the class loads, so the fields are filled before first read. Later host
 * changes take effect only after another refresh() call. Readers use the fields directly, while
 * refresh() holds the class lock while it writes them.
 */
package app.config;

/**
 * Addresses of the backend endpoints and H5 pages. They are built from {@link ServerConfig} and
 * built again whenever its host changes (region, test mode or base URL).
 */
public class ApiUrls {
    /**
     * refresh() replaces this with the override base when one is set, or else with the release
     * default kept in BBS_RELEASE_BASE.
     */
    public static String baseUrl = "https://bbs-api.example";
    public static String testBaseUrl = "https://bbs-api-test.example";
    /**
     * Starts and ends with a slash so it sits between a host and a path.
     */
    public static String versionPath = "/v1/";

    /**
     * Static fields initialize in textual order before the static block runs, so these copy the
     * literal defaults before refresh() can overwrite baseUrl and testBaseUrl. That lets a later
     * refresh() restore them once the override is cleared.
     */
    private static final String BBS_RELEASE_BASE = baseUrl;
    private static final String BBS_TEST_BASE = testBaseUrl;

    // ---- account ----
    public static String loginUrl;
    public static String logoutUrl;
    public static String registerUrl;
    public static String accountUrl;
    public static String accountUpdateUrl;
    public static String avatarUploadUrl;
    public static String pwdChangeByMobileUrl;
    public static String pwdChangeByEmailUrl;
    public static String smsCodeH5Url;
    public static String pointsUrl;
    public static String stravaSyncConfigUrl;
    public static String stravaUpdateTokenUrl;

    // ---- riding records ----
    public static String ridingListsBaseUrl;
    public static String ridingListsUrl;
    public static String ridingDetailV5Url;
    public static String ridingUploadUrl;
    public static String ridingUploadV2Url;
    public static String ridingDeleteUrl;
    public static String ridingChangeNameUrl;
    public static String rideFeelingsUpdateUrl;

    // ---- app and safety ----
    public static String checkVersionUrl;
    public static String feedbackUrl;
    public static String mobileBannerUrl;
    public static String adProductUrl;
    public static String emergencyUrl;
    public static String emergencyUpdateUrl;
    public static String fallUrl;
    public static String weatherUrl;
    public static String reportErrorUrl;

    // ---- H5 pages ----
    public static String helpBaseUrl;
    public static String helpIndexUrl;
    public static String helpIndexSmartRidingUrl;
    public static String notApeHelpUrl;
    public static String cannotReceiveEmailHelpUrl;
    public static String siteIndexUrl;
    public static String siteIndexSmartUrl;

    static {
        refresh();
    }

    /**
     * Builds every address again from the current {@link ServerConfig} host.
     */
    static synchronized void refresh() {
        // The community host has its own address unless the whole backend is pointed elsewhere.
        String override = ServerConfig.isBaseUrlOverridden() ? ServerConfig.getApiBase() : null;
        // With an override, baseUrl and testBaseUrl both take the same API base, so the release
        // and test community hosts become identical.
        baseUrl = override != null ? override : BBS_RELEASE_BASE;
        testBaseUrl = override != null ? override : BBS_TEST_BASE;

        // Paths are appended with no separator, so the slash between a base and a path must come
        // from the base. For example, a base ending in "/v4/" yields ".../v4/user/Login/login".
        String v4 = ServerConfig.getV4Base();
        String v5 = ServerConfig.getV5Base();
        loginUrl = v4 + "user/Login/login";
        logoutUrl = v4 + "user/Login/logout";
        registerUrl = v4 + "user/Register/register";
        accountUrl = v4 + "user/Account/info";
        accountUpdateUrl = v4 + "user/Account/update";
        avatarUploadUrl = v4 + "user/Account/avatar";
        pwdChangeByMobileUrl = v4 + "user/Password/changeByMobile";
        pwdChangeByEmailUrl = v4 + "user/Password/changeByEmail";
        smsCodeH5Url = v4 + "user/Sms/sendCodeH5";
        pointsUrl = v4 + "user/Points/index";
        stravaSyncConfigUrl = v4 + "user/Strava/syncConfig";
        stravaUpdateTokenUrl = v4 + "user/Strava/updateToken";

        ridingListsBaseUrl = v4 + "riding/Record/baseList";
        ridingListsUrl = v4 + "riding/Record/list";
        // The detail address and the second upload address use the v5 base, while every other
        // riding address stays on v4.
        ridingDetailV5Url = v5 + "riding/Record/detail";
        ridingUploadUrl = v4 + "riding/Record/upload";
        ridingUploadV2Url = v5 + "riding/Record/upload";
        ridingDeleteUrl = v4 + "riding/Record/delete";
        ridingChangeNameUrl = v4 + "riding/Record/changeName";
        rideFeelingsUpdateUrl = v4 + "riding/Record/updateFeelings";

        checkVersionUrl = v4 + "app/Version/check";
        feedbackUrl = v4 + "app/Feedback/add";
        mobileBannerUrl = v4 + "app/Banner/mobile";
        adProductUrl = v4 + "app/Ad/product";
        emergencyUrl = v4 + "safety/Emergency/info";
        emergencyUpdateUrl = v4 + "safety/Emergency/update";
        fallUrl = v4 + "safety/Fall/send";
        weatherUrl = v4 + "app/Weather/info";
        reportErrorUrl = v4 + "app/Error/report";

        // These paths carry their own leading slash, so the H5 base is joined as is, and a base
        // ending in a slash would give a double slash.
        String h5 = ServerConfig.getH5Base();
        // Only this address ends with a slash, so a page name can be appended to it directly.
        helpBaseUrl = h5 + "/help/";
        helpIndexUrl = h5 + "/help/index";
        helpIndexSmartRidingUrl = h5 + "/help/smartriding";
        notApeHelpUrl = h5 + "/help/notape";
        cannotReceiveEmailHelpUrl = h5 + "/help/cannotReceiveEmail";
        siteIndexUrl = h5 + "/site/index";
        siteIndexSmartUrl = h5 + "/site/smart";
    }
}
