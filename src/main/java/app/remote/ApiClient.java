/*
 * Builds and sends signed POST requests to the app's server endpoints: version check, feedback,
 * banners, device cover, emergency info, verification codes, weather, fall alerts and error
 * reports. Every request method follows the same steps. It adds its fields to a SignedParams for
 * the endpoint URL and reads the sign from it, then copies the same fields plus sign into a
 * LinkedHashMap that HttpClient posts. Methods that return a Response throw IOException and hand
 * the reply back directly; the others take a ResponseCallback and pass it to execute. Callers
 * reach all of them through the single instance from getInstance.
 */
package app.remote;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

import app.config.ApiUrls;
import app.config.ServerConfig;
import app.net.sign.SignedParams;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;
import com.melvivan.application.ElnetroApp;
import app.util3.Logger2;
import net.jalvovia.HttpClient;
import net.melsatia.ResponseCallback;

public class ApiClient {
    /**
     * The one shared client; it stays null until the first getInstance call creates it.
     */
    private static ApiClient instance;
    /**
     * Shared by every request method; debug calls dump the full request info, and info calls log a
     * one-line summary after a request is sent.
     */
    Logger2 logger = new Logger2("CommApi");

    private ApiClient() {
    }

    /**
     * The first call creates the instance and every later call returns that same object, so the
     * private constructor runs once per process in the normal case.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Signs device, version and lang for the version-check endpoint and returns the server's
     * Response to the caller instead of using a callback.
     */
    public Response checkAppVersion(String version, String lang)
            throws IOException {
        SignedParams signedParams = new SignedParams(ApiUrls.checkVersionUrl);
        // The device field is ServerConfig.defaultEnv turned into a string, so a value of 1 is
        // sent as "1"; every request in this class sends it the same way.
        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        // The sign is read only after every field has been added, so it is computed over exactly
        // the fields above; a field added after this line would be posted but not signed.
        String sign = signedParams.getSign();

        logger.debug(signedParams.getRequestInfo());

        // The posted map repeats each signed field by name and value and then adds sign; a
        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);

        stringRequestParams.put("sign", sign);

        logger.info("checkAppVersion--" + signedParams.getSummary());

        // The call returns only once a Response is available or an IOException is thrown.
        return HttpClient.post().tag("checkAppVersionAds").url(ApiUrls.checkVersionUrl).params(stringRequestParams).build().execute();
    }

    public void sendFeedback(String osVersion, String content, String fileKey, File logFile, String errFile, String email, String version, String lang, ResponseCallback callback) {
        // Passing null for mac makes the private overload leave the mac field out of both the
        // signed fields and the posted map.
        sendFeedback(osVersion, content, fileKey, logFile, errFile, email, version, lang, null, callback);
    }

    /**
     * The feedback form of the settings screen: as sendFeedback in the app's language, with the
     * connected device's MAC address added as the field mac.
     */
    public void submitFeedback(String osVersion, String content, String fileKey, File logFile, String errFile, String email, String version, String deviceMac, ResponseCallback callback) {
        // The language comes from the device settings here, not from the caller, unlike the public
        // sendFeedback.
        String lang = DeviceUtils.getLanguage(ElnetroApp.appContext);
        // A null deviceMac becomes "", so this path always sends a mac field; for example, null
        // gives mac="" in both the sign and the post.
        sendFeedback(osVersion, content, fileKey, logFile, errFile, email, version, lang, deviceMac == null ? "" : deviceMac, callback);
    }

    /** mac is sent (and signed) only when it is not null. */
    private void sendFeedback(String osVersion, String content, String fileKey, File logFile, String errFile, String email, String version, String lang, String mac, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.feedbackUrl);
        signedParams.addParam("osversion", osVersion);
        signedParams.addParam("content", content);
        signedParams.addParam("email", email);
        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        // errFile is sent as the text field log_file, while logFile is the File that may be
        // attached as an upload below.
        signedParams.addParam("log_file", errFile);
        if (mac != null) {
            signedParams.addParam("mac", mac);
        }
        String sign = signedParams.getSign();
        logger.debug("httpURLBuilderTool = " + signedParams.getRequestInfo());
        logger.debug("" + logFile);

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("osversion", osVersion);
        stringRequestParams.put("content", content);
        stringRequestParams.put("email", email);
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);
        stringRequestParams.put("log_file", errFile);
        if (mac != null) {
            stringRequestParams.put("mac", mac);
        }

        // With a logFile the request also attaches that file under the name file together with
        // fileKey; without one the same fields are posted with no attachment, and both branches
        // use the same callback.
        if (logFile != null) {
            HttpClient.post().tag("feedback").url(ApiUrls.feedbackUrl).addFile("file", fileKey, logFile).params(stringRequestParams).build()
                    .execute(callback);
        } else {
            HttpClient.post().tag("feedback").url(ApiUrls.feedbackUrl).params(stringRequestParams).build()
                    .execute(callback);
        }

        // This summary is logged after the request has been handed to HttpClient.
        logger.info("feedBack--" + signedParams.getSummary());
    }

    /**
     * Same steps as checkAppVersion for the banner URL, with mappid sent and signed under the
     * field name type.
     */
    public Response getBannerData(String version, String lang, String mappid) throws IOException {
        SignedParams signedParams = new SignedParams(ApiUrls.mobileBannerUrl);
        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        signedParams.addParam("type", mappid);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("type", mappid);
        stringRequestParams.put("sign", sign);

        logger.info("getDeviceCover--" + signedParams.getSummary());

        return HttpClient.post().tag("BannerData").url(ApiUrls.mobileBannerUrl).params(stringRequestParams).build().execute();
    }

    /**
     * Signs and posts only device, version and lang to the ad product URL and returns the Response
     * directly.
     */
    public Response getDeviceCover(String version, String lang) throws IOException {
        SignedParams signedParams = new SignedParams(ApiUrls.adProductUrl);
        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);

        logger.info("getDeviceCover--" + signedParams.getSummary());

        return HttpClient.post().tag("GET_DEVICE_COVER_TAG").url(ApiUrls.adProductUrl).params(stringRequestParams).build().execute();
    }

    /**
     * The access token is sent as the field token and is part of the signed fields; the reply goes
     * to the callback.
     */
    public void getEmergencyInfo(String accessToken, String version, String lang, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.emergencyUrl);
        signedParams.addParam("token", accessToken);

        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("token", accessToken);
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);

        HttpClient.post().tag("getEmergencyInforequest").url(ApiUrls.emergencyUrl).params(stringRequestParams).build()
                .execute(callback);

        logger.info("getEmergencyInfo--" + signedParams.getSummary());
    }

    /**
     * Sends the email address with the usual device, version and lang fields to the register URL;
     * the reply goes to the callback.
     */
    public void sendEmailVerifyCode(String email, String version, String lang, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.registerUrl);
        signedParams.addParam("email", email);

        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("email", email);
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);

        HttpClient.post().tag("sendEmailVerifyCode").url(ApiUrls.registerUrl).params(stringRequestParams).build()
                .execute(callback);

        logger.info("sendEmailVerifyCode--" + signedParams.getSummary());
    }

    /**
     * areaCode is sent as zone and randStr as rand_str; ticket and rand_str are signed along with
     * the phone number.
     */
    public void sendSmsVerifyCode(String mobile, String areaCode, String version, String lang, String ticket, String randStr, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.smsCodeH5Url);
        signedParams.addParam("mobile", mobile);
        signedParams.addParam("zone", areaCode);

        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        signedParams.addParam("ticket", ticket);
        signedParams.addParam("rand_str", randStr);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("mobile", mobile);
        stringRequestParams.put("zone", areaCode);
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        // In this map, sign is put before ticket and rand_str, so it sits between the common
        // fields and those two, while it is still computed over all of them.
        stringRequestParams.put("sign", sign);
        stringRequestParams.put("ticket", ticket);
        stringRequestParams.put("rand_str", randStr);

        HttpClient.post().tag("sendSmsVerifyCode").url(ApiUrls.smsCodeH5Url).params(stringRequestParams).build()
                .execute(callback);

        logger.info("sendSmsVerifyCode--" + signedParams.getSummary());
    }

    /** Same as requestWeatherInfo; location is "longitude,latitude". */
    public void requestWeather(String location, String version, String lang, ResponseCallback callback) {
        requestWeatherInfo(location, version, lang, callback);
    }

    /**
     * Posts one location string with the common fields to the weather URL; the reply goes to the
     * callback.
     */
    public void requestWeatherInfo(String location, String version, String lang, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.weatherUrl);
        // The whole location string is sent under the single field lng, not split into longitude
        // and latitude.
        signedParams.addParam("lng", location);

        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("lng", location);
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);


        HttpClient.post().tag("REQUEST_WEATHER_INFO").url(ApiUrls.weatherUrl).params(stringRequestParams).build()
                .execute(callback);

        // Two info lines are logged for this request, the detailed form first and then the
        // summary.
        logger.info("requestWeatherInfo--" + signedParams.getDetails());

        logger.info("requestWeatherInfo--" + signedParams.getSummary());
    }

    /**
     * Reports a fall with its position; the doubles and the int are turned into strings before
     * they are signed and posted.
     */
    public void sendFallDownMsg(double longitude, double latitude, int postype, String uid, String version, String lang, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.fallUrl);
        // String.valueOf gives Java's shortest decimal form, so 116.4 is sent as "116.4" and 0.0
        // as "0.0".
        signedParams.addParam("longitude", String.valueOf(longitude));
        signedParams.addParam("latitude", String.valueOf(latitude));
        signedParams.addParam("postype", String.valueOf(postype));
        // The uid argument is sent under the field name token.
        signedParams.addParam("token", uid);

        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("longitude", String.valueOf(longitude));
        stringRequestParams.put("latitude", String.valueOf(latitude));
        stringRequestParams.put("postype", String.valueOf(postype));
        stringRequestParams.put("token", uid);

        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);

        HttpClient.post().tag("sendFallDownMsgrequest").url(ApiUrls.fallUrl).params(stringRequestParams).build()
                .execute(callback);

        logger.info("sendFallDownMsg--" + signedParams.getSummary());
    }

    /**
     * arrListInfo is sent as data and infoType as a string under type, together with the access
     * token.
     */
    public void updateEmergencyInfo(String arrListInfo, int infoType, String accessToken, String version, String lang, ResponseCallback callback) {
        SignedParams signedParams = new SignedParams(ApiUrls.emergencyUpdateUrl);
        signedParams.addParam("data", arrListInfo);
        signedParams.addParam("type", String.valueOf(infoType));
        signedParams.addParam("token", accessToken);

        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);
        String sign = signedParams.getSign();

        // The full request info is written at debug level before the posted map is built.
        logger.debug(signedParams.getRequestInfo());

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("data", arrListInfo);
        stringRequestParams.put("type", String.valueOf(infoType));
        stringRequestParams.put("token", accessToken);
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("sign", sign);

        // Keep the access token out of the log output
        Map<String, String> loggedParams = new LinkedHashMap<>(stringRequestParams);
        loggedParams.put("token", "***");
        logger.info("updateEmergencyInfo json=" + JsonUtils.toJson(loggedParams));

        // This request is the only one in the class that sets read and connect timeouts; both use
        // the value 15000 and are applied after build().
        HttpClient.post()
                .tag("updateEmergencyInforequest")
                .url(ApiUrls.emergencyUpdateUrl)
                .params(stringRequestParams).build()
                .readTimeout(15000L)
                .connTimeout(15000L)
                .execute(callback);

        logger.info("updateEmergencyInfo--" + signedParams.getSummary());
    }

    /**
     * Reports an error to the server: errType goes out as err_code, errMsg as err_desc, logfile as
     * app_data_sample, apiUri as api_addr, param as api_params and returnMsg as api_return.
     */
    public void uploadErrorMsg(String errType, String errMsg, String logfile, String apiUri, String param, String returnMsg, String errTime, String version, String lang, ResponseCallback callback) {
        // A null or empty errMsg is replaced before signing, so err_desc is "none" in both the
        // signed fields and the posted map.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "none";
        }
        SignedParams signedParams = new SignedParams(ApiUrls.reportErrorUrl);
        int deviceType = ServerConfig.defaultEnv;
        signedParams.addParam("device", String.valueOf(deviceType));
        signedParams.addParam("version", version);
        signedParams.addParam("lang", lang);

        signedParams.addParam("err_code", errType);
        signedParams.addParam("err_desc", errMsg);
        signedParams.addParam("app_data_sample", logfile);
        signedParams.addParam("api_addr", apiUri);
        signedParams.addParam("api_params", param);
        signedParams.addParam("api_return", returnMsg);
        signedParams.addParam("err_time", errTime);
        // All ten fields are added before the sign is read, so each one the server receives is
        // covered by it.
        String sign = signedParams.getSign();

        Map<String, String> stringRequestParams = new LinkedHashMap<>();
        stringRequestParams.put("device", String.valueOf(deviceType));
        stringRequestParams.put("version", version);
        stringRequestParams.put("lang", lang);
        stringRequestParams.put("err_code", errType);
        stringRequestParams.put("err_desc", errMsg);
        stringRequestParams.put("app_data_sample", logfile);
        stringRequestParams.put("api_addr", apiUri);
        stringRequestParams.put("api_params", param);
        stringRequestParams.put("api_return", returnMsg);
        stringRequestParams.put("err_time", errTime);

        stringRequestParams.put("sign", sign);

        // The reply goes only to the callback; unlike the other methods, no summary line is logged
        // after this request.
        HttpClient.post().tag("UPLOAD_ERROR_MSG_TAG").url(ApiUrls.reportErrorUrl).params(stringRequestParams).build()
                .execute(callback);

    }

}
