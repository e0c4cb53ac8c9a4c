package app.config;

import java.util.Locale;

/**
 * Build flags: which variant of the app this is (debug or release, overseas/Google Play or
 * mainland, which brand) and which features it has. The many names are the ones the callers use;
 * the derived ones follow the two base flags {@link #isDebug} and {@link #isOverseas}.
 * The variant is read once, when the class loads, from the system property
 * {@value #VARIANT_PROPERTY}: {@value #MAINLAND} is the mainland China build, anything else (or
 * none) the overseas one; {@link #setVariant(String)} sets it again with the flags that follow it.
 * WorkoutContentProvider sets {@link #isSmart4u} from the manifest meta-data at start.
 */
public class AppFlags {

    public static final String VARIANT_PROPERTY = "elnetro.variant";
    public static final String MAINLAND = "mainland";

    // ---- debug / test ----
    /** Debug build: no crash reporting, analytics or push set-up, extra logs. */
    public static boolean isDebug = false;
    public static boolean debug = isDebug;
    public static boolean DEBUG = isDebug;
    /** Geofences are started in test mode (all fences loaded, no voice-alert check). */
    public static boolean testMode = false;

    // ---- market (set by setVariant) ----
    /** Overseas (international) build; false is the mainland China build. */
    public static boolean isOverseas;
    public static boolean overseas;
    public static boolean overseasBuild;
    public static boolean isInternational;
    public static boolean isGlobalBuild;
    /** Distributed through Google Play (updates and permissions follow Play rules). */
    public static boolean isGooglePlay;
    /** Language of the guide images: English unless the device language is Chinese. */
    public static boolean isEnglish = !"zh".equals(Locale.getDefault().getLanguage());

    // ---- maps and location (the Google and coordinate flags set by setVariant) ----
    /** Google Maps (overseas) rather than AMap (mainland). */
    public static boolean HAS_GOOGLE;
    public static boolean isGoogleMap;
    public static boolean useGoogleMap;
    public static boolean usePlayServices;
    public static boolean useMapbox = false;
    /** Records migrated to database version 16 get map type 1 (Google) when set, else 2. */
    public static boolean mapTypeFlag;
    /** Coordinates are WGS-84 overseas; mainland maps use GCJ-02. */
    public static boolean isWgs84;
    public static boolean useGcj02;
    public static boolean offlineNavigation = false;
    public static boolean skipLocationSync = false;

    // ---- brand ----
    /** Smart4u brand (set from the manifest meta-data IS_SMART4U). */
    public static boolean isSmart4u = false;
    public static boolean isSmart = false;
    public static boolean isSmartRiding = false;
    public static boolean isViRide = false;
    public static boolean sVersion = false;
    public static boolean partnerBuild = false;
    public static boolean alternateBrand = false;
    public static boolean useSecondaryBrand = false;
    public static boolean useLegacyNaming = false;
    public static boolean useAltAgreementText = false;
    public static boolean alternateServer = false;
    public static boolean replaceAccountPrefix = false;
    public static boolean replaceMemberAccount = false;

    // ---- features ----
    /** No community tab in this build. */
    public static boolean hideCommunity = false;
    /** Crashlytics keys and the extra track-share rows. */
    public static boolean enabled = false;
    /** Location fix on the DH01 device screen is turned off. */
    public static boolean disabled = false;
    public static boolean fenceDisabled = false;
    public static boolean isGuest = false;
    public static boolean isOffline = false;
    /** Overseas: e-mail-only event sign-up, Strava, Facebook account merge (set by setVariant). */
    public static boolean emailOnly;
    public static boolean stravaEnabled;
    public static boolean mergeFacebookEnabled;
    public static boolean useBrowserUpdate = false;
    /** Riding does not start in the foreground unless the user turns it on. */
    public static boolean foregroundDisabledByDefault = false;
    public static boolean foregroundStartDisabled = foregroundDisabledByDefault;

    static {
        setVariant(System.getProperty(VARIANT_PROPERTY));
    }

    private AppFlags() {
    }

    /** Sets the variant ({@value #MAINLAND}, else overseas) and every flag that follows it. */
    public static void setVariant(String variant) {
        isOverseas = !MAINLAND.equals(variant == null ? null : variant.trim());
        overseas = isOverseas;
        overseasBuild = isOverseas;
        isInternational = isOverseas;
        isGlobalBuild = isOverseas;
        isGooglePlay = isOverseas;
        HAS_GOOGLE = isOverseas;
        isGoogleMap = isOverseas;
        useGoogleMap = isOverseas;
        usePlayServices = isOverseas;
        mapTypeFlag = isOverseas;
        isWgs84 = isOverseas;
        useGcj02 = !isOverseas;
        emailOnly = isOverseas;
        stravaEnabled = isOverseas;
        mergeFacebookEnabled = isOverseas;
    }
}
