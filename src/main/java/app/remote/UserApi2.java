/*
 * Builds and posts the app's account requests to the server: avatar upload, login, registration,
 * password reset, profile read and update, logout, Strava settings and points. Each public method
 * follows the same path. It adds the request fields to a SignedParams created for the target URL
 * and calls sign(). It then copies the same fields, plus the result under "sign", into an
 * insertion-ordered map that HttpClient posts to that URL, and the response goes to the caller's
 * ResponseCallback. Callers reach these methods through the one instance from getInstance(), whose
 * logger they all share.
 */
package app.remote;

import android.text.TextUtils;
import android.util.Log;

import app.config.ApiUrls;
import app.config.ServerConfig;
import app.util3.Logger2;
import net.jalvovia.HttpClient;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import net.melsatia.ResponseCallback;
import app.net.sign.SignedParams;

public class UserApi2
{
    /**
     * Shared by every request method: each logs its SignedParams summary after dispatch, and some
     * also log the full details before building the request map.
     */
    private final Logger2 logger;

    /**
     * Stays null until the first getInstance() call creates it; later calls return the same
     * object.
     */
    private static UserApi2 instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share one logger.
     */
    public static UserApi2 getInstance()
    {
        if(instance == null)
            instance = new UserApi2();

        return instance;
    }

    /**
     * Private so that instances are only obtained through getInstance().
     */
    private UserApi2()
    {
        logger = new Logger2("UserApi");
    }


    /**
     * Posts a multipart request carrying the image under the form field "file" with the given
     * filename, alongside the signed text fields.
     */
    public void uploadUserIcon(File file, String filename,
                               String token, String version, String lang,
                               ResponseCallback responseTextCallback) {

        String url = ApiUrls.avatarUploadUrl;

        // Only the four text fields are added here, not the file, so the sign is computed from
        // token, device, version and lang alone.
        SignedParams signedParams = new SignedParams(url);
        signedParams.add("token", token);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", version);
        signedParams.add("lang", lang);
        String sign = signedParams.sign();

        logger.debug(signedParams.details());

        // LinkedHashMap keeps the insertion order, so the fields are posted in the same order they
        // were added to signedParams, with "sign" last.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", lang);
        params.put("sign", sign);

        HttpClient.post().tag("upload_uer_icon_tag").url(url)
                .addFile("file", filename, file)
                .params(params)
                .build().execute(responseTextCallback);

        logger.info("uploadUserIcon--" + signedParams.summary());
    }


    /**
     * Signs and posts the login fields. Note that mobAppkey travels under the key "code", and
     * deviceToken is always the literal "android".
     */
    public void login(final String name, final String zone, final String password, String uuid, String unionid,
                      String nick, int loginType, final String version, String lang, String mobAppkey,
                      String bindType, String bindName, String bindZone,
                      final ResponseCallback responseCallback) {
        String url = ApiUrls.loginUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("name", name);
        signedParams.add("zone", zone);
        signedParams.add("password", password);
        signedParams.add("uuid", uuid);
        signedParams.add("code",mobAppkey);
        // TextUtils.isEmpty is true for both null and "", so unionid is sent only when it has
        // content. For example, unionid == null adds the key neither here nor to the posted map,
        // which keeps the signed and posted fields matching.
        if (!TextUtils.isEmpty(unionid)) {
            signedParams.add("unionid", unionid);
        }
        signedParams.add("bind_type", bindType);
        signedParams.add("bind_name", bindName);
        signedParams.add("bind_zone", bindZone);
        signedParams.add("nick", nick);
        // The int is turned into its decimal text, so loginType 2 is signed and posted as "2".
        signedParams.add("loginType", String.valueOf(loginType));
        signedParams.add("deviceToken", "android");
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", version);
        signedParams.add("lang", lang);
        String sign = signedParams.sign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", name);
        params.put("zone", zone);
        params.put("password", password);
        params.put("uuid", uuid);
        params.put("code", mobAppkey);
        // Repeats the same emptiness check as the signing step, so that both field sets include
        // unionid together or leave it out together.
        if (!TextUtils.isEmpty(unionid)) {
            params.put("unionid", unionid);
        }
        params.put("bind_type", bindType);
        params.put("bind_name", bindName);
        params.put("bind_zone", bindZone);
        params.put("nick", nick);
        params.put("loginType", String.valueOf(loginType));
        params.put("deviceToken", "android");
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", lang);
        params.put("sign", sign);

        HttpClient.post().tag("login_request")
                .url(url)
                .params(params)
                .build()
                .execute(responseCallback);
        logger.info("login--" + signedParams.summary());
    }

    /**
     * Sends the full profile in one request. Numeric fields are sent as decimal strings, for
     * example weight 70 becomes "70".
     */
    public void updateUserInfo(String nick, String avatar, String birth, int weight,
                               int height, int gender,String wishplace,
                               String token, String version, String lang, ResponseCallback callback) {

        // Null text fields become "" before they are used, so both signedParams and the posted map
        // hold an empty value rather than null. Token, version and lang get no such default.
        if (nick == null) {
            nick = "";
        }
        if (avatar == null) {
            avatar = "";
        }
        if (birth == null) {
            birth = "";
        }
        if (wishplace == null) {
            wishplace = "";
        }

        String url = ApiUrls.accountUpdateUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("nick", nick);
        signedParams.add("avatar", avatar);
        signedParams.add("birth", birth);
        signedParams.add("weight", String.valueOf(weight));
        signedParams.add("height", String.valueOf(height));
        signedParams.add("gender", String.valueOf(gender));
        signedParams.add("wishplace", wishplace);
        signedParams.add("token", token);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", version);
        signedParams.add("lang", lang);
        String sign = signedParams.sign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("nick", nick);
        params.put("avatar", avatar);
        params.put("birth", birth);
        params.put("weight", String.valueOf(weight));
        params.put("height", String.valueOf(height));
        params.put("gender", String.valueOf(gender));
        params.put("wishplace", wishplace);
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", lang);
        params.put("sign", sign);

        HttpClient.post().tag("updateUserInforequest")
                .url(url)
                .params(params)
                .build()
                .execute(callback);

        logger.info("updateUserInfo--" + signedParams.summary());
    }

    /**
     * Resets the password through a phone number: phone is sent under the key "mobile", along with
     * the verification code and mobAppkey.
     */
    public void findPwdByPhone(String phone, String zone, String password, String code,String mobAppkey,
                               String idVersion, String language, ResponseCallback callback) {
        String url = ApiUrls.pwdChangeByMobileUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("mobile", phone);
        signedParams.add("zone", zone);
        signedParams.add("password", password);
        signedParams.add("code", code);
        signedParams.add("mobAppkey",mobAppkey);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", idVersion);
        signedParams.add("lang", language);

        String sign = signedParams.sign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", phone);
        params.put("zone", zone);
        params.put("password", password);
        params.put("code", code);
        params.put("mobAppkey", mobAppkey);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", idVersion);
        params.put("lang", language);
        params.put("sign", sign);

        HttpClient.post().tag("findPwdByPhonerequest")
                .url(url)
                .params(params)
                .build()
                .execute(callback);

        logger.info("findPwdByPhone--" + signedParams.summary());
    }

    /**
     * Registers an account. The phone number is sent under the key "name", and type is sent as its
     * decimal text.
     */
    public void register(final String phone, final String zone, final String password, final int type, final String code,final String mobAppkey,
                         final String version, final String language, ResponseCallback callback) {
        String url = ApiUrls.registerUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("name", phone);
        signedParams.add("zone", zone);
        signedParams.add("password", password);
        signedParams.add("type", String.valueOf(type));
        signedParams.add("code", code);
        signedParams.add("mobAppkey", mobAppkey);
        signedParams.add("deviceToken", "android");
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", version);
        signedParams.add("lang", language);
        String sign = signedParams.sign();

        // The keys and values here must match those given to signedParams one for one, because
        // sign was computed only from what was added there.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", phone);
        params.put("zone", zone);
        params.put("password", password);
        params.put("type", String.valueOf(type));
        params.put("code", code);
        params.put("mobAppkey", mobAppkey);
        params.put("deviceToken", "android");
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("sign", sign);

        HttpClient.post().tag("register_request")
                .url(url)
                .params(params)
                .build()
                .execute(callback);

        logger.info("register--" + signedParams.summary());
    }


    /**
     * Resets the password through email: userName is sent under the key "email" and newPwd under
     * "password".
     */
    public void findPwdByEmail(final String userName, final String newPwd, final String code,
                               final String idVersion, final String language, ResponseCallback callback) {
        String url = ApiUrls.pwdChangeByEmailUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("email", userName);
        signedParams.add("password", newPwd);
        signedParams.add("code", code);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", idVersion);
        signedParams.add("lang", language);

        String sign = signedParams.sign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("email", userName);
        params.put("password", newPwd);
        params.put("code", code);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", idVersion);
        params.put("lang", language);
        params.put("sign", sign);

        HttpClient.post().tag("findPwdByEmailrequest")
                .url(url)
                .params(params)
                .build()
                .execute(callback);

        logger.info("findPwdByEmail--" + signedParams.summary());
    }

    /**
     * Fetches the account for the given token. This carries the same four base fields as logout
     * and points, posted to accountUrl.
     */
    public void getUserInfo(String token, String dev_version, String lang, ResponseCallback callback) {
        String url = ApiUrls.accountUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("token", token);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", dev_version);
        signedParams.add("lang", lang);
        String sign = signedParams.sign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", dev_version);
        params.put("lang", lang);
        params.put("sign", sign);

        HttpClient.post().tag("get_UserInfo_request")
                .url(url)
                .params(params)
                .build()
                .execute(callback);
        logger.info("getUserInfo--" + signedParams.summary());
    }

    /**
     * 退出
     */
    public void requestLogout(String token, String dev_version, String lang, ResponseCallback callback) {
        // Writes the full signing details to the debug log before building the request map, then
        // posts the base fields to logoutUrl.
        String url = ApiUrls.logoutUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("token", token);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", dev_version);
        signedParams.add("lang", lang);
        String sign = signedParams.sign();
        logger.debug(signedParams.details());

        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", dev_version);
        params.put("lang", lang);
        params.put("sign", sign);

        HttpClient.post().tag("REQ_LOGOUT_TAG")
                .url(url)
                .params(params)
                .build()
                .execute(callback);

        logger.info("requestLogout--" + signedParams.summary());
    }

    /**
     * 同步到strava
     */
    public void requestSyncStrava(String athleteToken,String refToken,String expiresAt,String ozToken, String dev_version,
                                  int syncType,String lang, ResponseCallback callback) {
        // Sends the Strava tokens and expiry together with syncType, which is posted as
        // "sync_strava" in decimal text.
        String url = ApiUrls.stravaSyncConfigUrl;

        SignedParams signedParams = new SignedParams(url);

        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", dev_version);
        signedParams.add("strava_token",athleteToken);
        signedParams.add("token", ozToken);
        signedParams.add("refresh_token",refToken);
        signedParams.add("expires_at",expiresAt);
        signedParams.add("lang", lang);
        signedParams.add("sync_strava", String.valueOf(syncType));

        String sign = signedParams.sign();
        logger.debug(signedParams.details());

        // In this map "sign" is added before refresh_token and expires_at, so the posted order
        // differs from the order used in signedParams, while the keys and values are the same.
        Map<String, String> params = new LinkedHashMap<>();

        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", dev_version);
        params.put("strava_token",athleteToken);
        params.put("token", ozToken);
        params.put("lang", lang);
        params.put("sync_strava", String.valueOf(syncType));
        params.put("sign", sign);
        params.put("refresh_token",refToken);
        params.put("expires_at",expiresAt);

        // Both the connect and read timeouts are set to 15 * 1000L = 15000 ms for this request
        // only.
        HttpClient.post().tag("REQ_SYNC_STRAVA_TAG")
                .url(url)
                .params(params)
                .build()
                .connTimeout(15 * 1000L)
                .readTimeout(15 * 1000L)
                .execute(callback);

        logger.info("requestSyncStrava--" + signedParams.summary());
    }

    /**
     * 更新strava token
     */
    public void updateStravaToken(String ozToken,String athleteToken, String dev_version,
                                  String lang, ResponseCallback callback) {
        // Posts only the new Strava athlete token, along with the account token and the base
        // fields. No refresh token or expiry is included.
        String url = ApiUrls.stravaUpdateTokenUrl;

        SignedParams signedParams = new SignedParams(url);

        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", dev_version);
        signedParams.add("strava_token",athleteToken);
        signedParams.add("lang", lang);
        signedParams.add("token", ozToken);

        String sign = signedParams.sign();
        logger.debug(signedParams.details());

        Map<String, String> params = new LinkedHashMap<>();

        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", dev_version);
        params.put("strava_token",athleteToken);
        params.put("token", ozToken);
        params.put("lang", lang);
        params.put("sign", sign);

        // Uses the same 15000 ms connect and read timeouts as requestSyncStrava.
        HttpClient.post().tag("REQ_UPDATE_STRAVA_TOKEN_TAG")
                .url(url)
                .params(params)
                .build()
                .connTimeout(15 * 1000L)
                .readTimeout(15 * 1000L)
                .execute(callback);

        logger.info("updateStravaToken--" + signedParams.summary());
    }

    /**
     * Requests the points for the given token, using the same base fields as getUserInfo.
     */
    public void getUserPoints(String token, String dev_version,String lang,ResponseCallback callback){
        String url = ApiUrls.pointsUrl;

        SignedParams signedParams = new SignedParams(url);
        signedParams.add("token", token);
        signedParams.add("device", String.valueOf(ServerConfig.defaultEnv));
        signedParams.add("version", dev_version);
        signedParams.add("lang", lang);
        String sign = signedParams.sign();
        logger.debug(signedParams.details());

        // The signing details go to Android's log under the tag "getUserPoints" in addition to the
        // shared logger's debug output.
        Log.d("getUserPoints",signedParams.details());

        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", dev_version);
        params.put("lang", lang);
        params.put("sign", sign);

        HttpClient.post().tag("getUserPointsrequest")
                .url(url)
                .params(params)
                .build()
                .execute(callback);

        // Runs after execute() has been called, so the summary is logged whatever the callback
        // later receives.
        logger.info("getUserPoints--" + signedParams.summary());

    }
}
