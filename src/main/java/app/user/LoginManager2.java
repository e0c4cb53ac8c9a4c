/*
 * Runs the account flows against the user API (login, registration, profile sync, password reset,
 * verification codes and logout) and reports each outcome as an event on RxBus, with code 1 for
 * success and -1 for failure. Login, register and sync set flowType and feed their responses into
 * parseLoginResponse. That method caches the response and parameters in fields, then continues
 * synchronously through startNimLogin and completeNimLogin to save the session, prefs and IM
 * credentials. A thread-pool task then writes the user row and riding totals, posts the final
 * LoginEvent and LoginStatusEvent, and clears the cache; emergency contacts are fetched and stored
 * in the background the same way. Logout revokes the server token, clears profile, prefs and local
 * tables, and signs out of the IM client on another thread.
 */
package app.user;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvivan.api.exception.ApiException;
import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.RidingStatisticsManager;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.entities.ErrorData;
import com.melvivan.entities.UserBean;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.AccountParam;
import com.melvivan.model.EmergencyInfoResp;
import com.melvivan.model.LoginResp;
import com.melvivan.model.UserInfo;
import com.melvivan.module.userInfoCollect.UserInfoCollector;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.AccountEvent;
import com.melvivan.rxbus.event.LoginEvent;
import com.melvivan.rxbus.event.LoginStatusEvent;
import com.melvivan.rxbus.event.RegisterEvent;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.AnalyticsLogger;
import app.badge.AnalyticsEvents;
import app.config.AppFlags;
import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;
import app.executor.ThreadPools;
import app.im.LoginPrefs;
import app.im.NimChatManager;
import app.net.ApiCallback;
import app.pref.SharedPrefs;
import app.remote.ApiClient;
import app.remote.UserApi2;
import app.voicecall.VoiceCallManager;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;
import app.util3.LogUtils;
import app.util3.Logger2;

import net.melsatia.StringCallback;

class LoginManager2 {

    /**
     * Logger with a fixed tag; every debug line in this class goes through it.
     */
    private Logger2 logger = new Logger2("LoginManagerImpl");

    /**
     * Successful response from parseLoginResponse, kept until saveUserInfoToDb finishes on the
     * thread pool and clearLoginCache resets it; completeNimLogin returns early while it is null.
     */
    private LoginResp loginResp;
    /**
     * Request parameters of the flow that produced loginResp; null for syncUserInfo, which is why
     * saveLoginInfo skips saving login prefs then.
     */
    private AccountParam accountParam;
    /**
     * Current flow: 1 login, 2 register, 3 profile sync, set by the entry points. It is read when
     * a response arrives, so it reflects whichever of those calls ran last; failure branches act
     * only on 1 and 2, so a failed sync posts no event.
     */
    private int flowType;
    /**
     * Future of the last AuthService login started by loginNim; each call replaces it.
     */
    private AbortableFuture<LoginInfo> pendingNimFuture;

    /**
     * Success AccountEvent; callers pass type 1 for verification-code requests and 2 for password
     * changes, and msg carries the server's optional message.
     */
    private void postAccountSuccess(int type, String msg) {
        AccountEvent ev = new AccountEvent();
        ev.code = 1;
        ev.type = type;
        ev.msg = msg;
        postEvent(ev);
    }

    private void postLoginStatusSuccess() {
        LoginStatusEvent ev = new LoginStatusEvent();
        ev.code = 1;
        postEvent(ev);
    }

    /**
     * Generic login failure with code -1 and no errorCode, used for network errors (callback code
     * -1) and empty or unparsable responses; postLoginError adds the server's code instead.
     */
    private void postLoginFailed() {
        checkLoginToken();
        LoginEvent ev = new LoginEvent();
        ev.code = -1;
        postEvent(ev);
    }

    private void postLoginError(int code) {
        checkLoginToken();
        LoginEvent ev = new LoginEvent();
        ev.code = -1;
        ev.errorCode = code;
        postEvent(ev);
    }

    private void postLoginStatusFailed() {
        LoginStatusEvent ev = new LoginStatusEvent();
        ev.code = -1;
        postEvent(ev);
    }

    /**
     * Register failure without a server code, for network errors and unusable responses.
     */
    private void postRegisterFailed() {
        RegisterEvent ev = new RegisterEvent();
        ev.code = -1;
        postEvent(ev);
    }

    private void postRegisterError(int code) {
        RegisterEvent ev = new RegisterEvent();
        ev.code = -1;
        ev.errorCode = code;
        postEvent(ev);
    }

    /**
     * Posted by parseLoginResponse as soon as a register response has data, before the IM
     * credentials and profile are saved.
     */
    private void postRegisterSuccess() {
        RegisterEvent ev = new RegisterEvent();
        ev.code = 1;
        postEvent(ev);
    }

    /**
     * Runs on the thread pool after completeNimLogin. It relies on loginResp being set and on
     * LOGIN_TYPE already written by saveLoginPrefs, since buildUserBean reads it back. It replaces
     * the stored account, moves default-user rides over, loads riding totals, posts the final
     * events, then drops the cache.
     */
    private void saveUserInfoToDb() {
        // Only one account row is kept: all are removed before the new one is inserted.
        int deletedRows = RidingDatabaseManager.getInstance().deleteAllAccounts();
        logger.debug("删除数据库 用户信息 del ==" + deletedRows);
        //保存用户信息到数据库
        LoginResp.Data userInfo = loginResp.getData();
        UserBean user = buildUserBean(userInfo);
        int insertResult = RidingDatabaseManager.getInstance().insertAccount(user);
        logger.debug("添加用户 到数据库中  i ==" + insertResult);
        //将默认用户的骑行记录转到当前用户
        transformDefaultRecordToCurrUser(user.userId);
        logger.debug("添加用户 到数据库中  type ==" + flowType);

        applyRidingStats();
        // Bind tips show only for login or register, not sync, with a third-party type 4 to 9 and
        // no mobile or email. For example, loginType 5 with both empty gives account "" and
        // bindAction true.
        boolean showBindTips = false;
        if(flowType != 3) {
            if (user.loginType >= 4 && user.loginType <= 9) {
                if (TextUtils.isEmpty(user.account)) {
                    showBindTips = true;
                }
            }
        }
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.code = 1;
        loginEvent.stravaToken = userInfo.getStrava_token();
        loginEvent.bindAction = showBindTips;
        // Only the register flow asks the UI to open the user info page; login and sync leave it
        // false.
        if(flowType == 2){
            //注册
            loginEvent.showUserInfoPage = true;
        }
        // LoginEvent goes out before LoginStatusEvent, both with code 1.
        postEvent(loginEvent);
        //另外还需要发送到 LoginStatusEvent 处
        postLoginStatusSuccess();
        // Last step, so the fields stay valid for everything above.
        clearLoginCache();
    }

    /**
     * Called on the thread pool by scheduleLogoutNim and on the IO executor by logoutAsync; does
     * nothing unless the chat manager is initialised and has a login state.
     */
    private void logoutNim() {
        //退出网易
        if (NimChatManager.getInstance().isInitialized()){
            //只有已经有登录状态了，才登出
            if (NimChatManager.getInstance().hasLoginState()) {
                NIMClient.getService(AuthService.class).logout();
            }
        }
    }

    /**
     * Reached synchronously from parseLoginResponse through startNimLogin, so an exception here is
     * caught there and reported as a login or register failure. saveLoginInfo must run first
     * because it sets the session token and user id that the emergency-contact request and save
     * read from UserProfile.
     */
    private void completeNimLogin(LoginInfo loginInfo) {
        if(loginResp == null){
            return;
        }
        //网易 登陆 成功,保存登录信息
        saveLoginInfo(loginResp.getData(), accountParam);
        // Stores the IM account (accid, or the user id when accid is empty) and the imtoken that
        // parseLoginResponse passed on.
        saveAuthTokens(loginInfo.getAccount(), loginInfo.getToken());
        //保存用户信息到数据库
        scheduleSaveUserInfo();
        //请求紧急联系人
        requestEmergencyContacts();
        AnalyticsLogger.logLoginSuccess();
    }

    private void saveAuthTokens(String account, String token){
        LoginPrefs.setAccount(account);
        LoginPrefs.setToken(token);
    }

    /**
     * The task reads the loginResp and accountParam fields when it runs, not values captured at
     * submit time.
     */
    private void scheduleSaveUserInfo(){
        ThreadPools.getThreadPool().submit(this::saveUserInfoToDb);
    }


    /**
     * Handles verification-code (type 1) and password-change (type 2) responses. Only text
     * starting with "{" and ending with "}" is parsed. Server code 0 posts success with "msg" if
     * present, and any other code is posted as the error code. Empty, non-object or unparsable
     * text posts -100.
     */
    private void parseVerifResponse(String response, int type) {
        logger.debug("parseVerifResponse   " + response);
        if (!TextUtils.isEmpty(response)) {
            if (response.startsWith("{") && response.endsWith("}")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException when "code" is missing or not numeric, which
                    // leads to the -100 branch below.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        String msg = "";
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        }
                        postAccountSuccess(type, msg);
                    } else {
                        // Logged under "register" for both verification codes and password
                        // changes.
                        AnalyticsEvents.logLoginFail(ElnetroApp.sAppContext,"register","findPasswordOrVerifCode=" + code);
                        logger.debug("code ===" + code);
                        postAccountError( type, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    logger.debug("json 解析错误");
                    postAccountError( type, -100);
                }
            } else {
                postAccountError(type, -100);
            }
        } else {
            postAccountError(type, -100);
        }
    }

    /**
     * Shared by login (1), register (2) and sync (3). Success needs non-empty object text, a
     * parsed LoginResp, code 0 and non-null data; then the response and params are cached and the
     * IM step runs. A non-zero server code is posted as the error code. Every other failure,
     * including exceptions thrown further down the success path, posts the generic failure for
     * flows 1 and 2.
     */
    private void parseLoginResponse(String response, AccountParam accountParam) {
        try {
            if (!TextUtils.isEmpty(response)) {
                if (response.startsWith("{") && response.endsWith("}")) {
                    LoginResp loginResp = JsonUtils.fromJson(response, LoginResp.class);
                    if (loginResp != null) {
                        int code = loginResp.getCode();
                        logger.debug("login response code ==" + code);
                        if (code == 0) {
                            LoginResp.Data data = loginResp.getData();
                            if (data != null) {
                                // Cached before startNimLogin because completeNimLogin and the
                                // background save read these fields, not the locals.
                                this.loginResp = loginResp;
                                this.accountParam = accountParam;
                                //如果是注册
                                if(flowType == 2){
                                    postRegisterSuccess();
                                    AnalyticsLogger.logRegister();
                                }
                                // IM account is accid when present, otherwise the numeric user id
                                // as text; for example, accid "" and user id 42 give "42".
                                startNimLogin(TextUtils.isEmpty(data.getAccid()) ? String.valueOf(data.getUser_id()) : data.getAccid(), data.getImtoken());
                                //是否需要更新 strava 授权
                                if (AppFlags.stravaEnabled) {
                                    int needUpdateStravaAuth = data.getNeedUpdateStravaAuth();
                                    if (needUpdateStravaAuth == 1) {
                                        LiveDataBus.getInstance().getLiveData("update_strava_auth").postValue(needUpdateStravaAuth);
                                    }
                                }
                            } else {
                                logger.debug("login response data null");
                                if (flowType == 1) {
                                    postLoginFailed();
                                } else if (flowType == 2) {
                                    postRegisterFailed();
                                }
                            }
                        } else {
                            // Non-zero server code: analytics tagged by flow, then the code itself
                            // is forwarded to the UI.
                            if (flowType == 1) {
                                AnalyticsEvents.logLoginFail(ElnetroApp.sAppContext,"login","LoginRespCode=" + code);
                                postLoginError(code);
                            } else if (flowType == 2) {
                                AnalyticsEvents.logLoginFail(ElnetroApp.sAppContext,"register","registerCode==" + code);
                                postRegisterError(code);
                            }
                        }
                    } else {
                        logger.debug("login response loginResp == null");
                        if (flowType == 1) {
                            postLoginFailed();
                        } else if (flowType == 2) {
                            postRegisterFailed();
                        }
                    }
                } else {
                    if (flowType == 1) {
                        postLoginFailed();
                    } else if (flowType == 2) {
                        postRegisterFailed();
                    }
                }
            } else {
                if (flowType == 1) {
                    postLoginFailed();
                } else if (flowType == 2) {
                    postRegisterFailed();
                }
            }
        } catch (Exception e) {
            // Can be reached after postRegisterSuccess has already gone out, when a later step
            // such as saveLoginInfo throws.
            e.printStackTrace();
            // The tag stays empty for sync, so a failed sync neither posts nor logs a failure.
            String logTag = "";
            if (flowType == 1) {
                postLoginFailed();
                logTag = "login";
            } else if (flowType == 2) {
                postRegisterFailed();
                logTag = "register";
            }
            if (!TextUtils.isEmpty(logTag)) {
                AnalyticsEvents.logLoginFail(ElnetroApp.sAppContext,logTag, "LoginResp=" + e.getMessage());
            }
        }
    }

    /**
     * Replaces the in-memory riding totals with the server's. Reset runs first so nothing from a
     * previous user survives; then distance, ride count, duration and calories are set, with
     * calories narrowed to int by the cast.
     */
    private void applyRidingStats() {
        RidingStatisticsManager statsMgr = RidingStatisticsManager.getInstance();
        statsMgr.reset();
        statsMgr.setDistance(loginResp.getData().getDistance());
        statsMgr.setTimes(loginResp.getData().getTimes());
        statsMgr.setTotalRidingTime(loginResp.getData().getDuration());
        statsMgr.setCalories((int) (loginResp.getData().getCalories()));
        statsMgr.updateStatistics(false);
    }

    /**
     * Runs on the thread pool through postSaveEmergency. A null phone list leaves stored contacts
     * untouched, while an empty list deletes them and, with index still 0, doesn't notify.
     * Contacts are stored under the current UserProfile id with their list position as index;
     * three entries get 0, 1 and 2.
     */
    private void saveEmergencyContacts(EmergencyInfoResp emergencyInfoResp) {
        // getData() is non-null here because handleSuccess checks it before posting.
        final List<EmergencyInfoResp.PhoneEmergencyInfo> phoneList = emergencyInfoResp.getData().getPhoneList();
        if (phoneList != null) {
            final String userId = UserProfile.getInstance().getUserId();
            int delEmergency = RidingDatabaseManager.getInstance().deleteEmergencyContacts(userId);
            logger.debug("删除旧的联系人记录----delEmergency ==" + delEmergency);
            int index = 0;
            for (EmergencyInfoResp.PhoneEmergencyInfo phoneEmergencyInfo : phoneList) {
                EmergencyBean emergencyBean = new EmergencyBean(phoneEmergencyInfo.getPhone(), phoneEmergencyInfo.getName(),
                        phoneEmergencyInfo.getZone(), userId, index,phoneEmergencyInfo.getEmail());
                int insertResult = RidingDatabaseManager.getInstance().insertEmergency(emergencyBean);
                logger.debug("添加紧急联系人----index ==" + insertResult);
                index++;
            }
            if (index > 0){
                //如果保存了紧急联系人数据，则更新偏好设置
                EmergencyManager.getInstance().notifySetupEmergency(true);
            }
        }
    }

    private void postSaveEmergency(final EmergencyInfoResp emergencyInfoResp) {
        ThreadPools.getThreadPool().submit(() -> saveEmergencyContacts(emergencyInfoResp));
    }

    /**
     * Requests the user's emergency contacts with the token saveLoginInfo just stored. Failures
     * are only reported as error data. Success with code 0 and data hands the response to a
     * background save. If the version name lookup throws, no request is sent.
     */
    private void requestEmergencyContacts() {
        try {
            String netToken = UserProfile.getInstance().getNetToken();
            String currentVersion = AppUtils.getVersionName(ElnetroApp.sAppContext);
            String lang = DeviceUtils.getLanguage(ElnetroApp.sAppContext);
            ApiClient.getInstance().getEmergencyInfo(netToken, currentVersion, lang, new ApiCallback() {
                @Override
                public void handleFailure(Exception e, int code) {
                    logger.debug("请求紧急联系人列表失败---" + e.getMessage());
                    //数据上报
                    ErrorData errorData = new ErrorData();
                    errorData.api_addr = "other/emergency";
                    errorData.err_code = String.valueOf(code);
                    errorData.err_desc = (code == -1?"网络请求失败":"服务器返回错误");
                    // A fixed placeholder is reported in place of the token.
                    errorData.api_params = "{\"token\",\"***\"}";
                    errorData.api_return = "none";
                    // Whole seconds: 12345 ms becomes "12".
                    errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                    errorData.app_data_sample = e.getMessage() +
                            ", requestEmergencyData error =" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                    try {
                        errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                    } catch (PackageManager.NameNotFoundException ex) {
                        ex.printStackTrace();
                        errorData.version = "none";
                    }
                    errorData.lang = lang;
                    AnalyticsEvents.uploadErrorMsg(errorData);
                }

                @Override
                public void handleSuccess(String response, JSONObject data, int rawCode) {
                    logger.debug("请求紧急联系人列表  onResponse---" + response);
                    if (!TextUtils.isEmpty(response)) {
                        if (response.startsWith("{") && response.endsWith("}")) {
                            EmergencyInfoResp emergencyInfoResp = JsonUtils.fromJson(response, EmergencyInfoResp.class);
                            // A null parse result counts as code -1 and falls into the failure
                            // log.
                            int code = emergencyInfoResp == null ? -1 : emergencyInfoResp.getCode();
                            if (code == 0) {
                                EmergencyInfoResp.Data emergencyData = emergencyInfoResp.getData();
                                if (emergencyData != null) {
                                    postSaveEmergency(emergencyInfoResp);
                                } else {
                                    logger.debug("没有数据------------");
                                }
                            } else {
                                logger.debug("请求失败 code ==" + code);
                            }
                        } else {
                            logger.debug("非法格式--------");
                        }
                    } else {
                        logger.debug(" null--------");
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this runs, completeNimLogin returns early until a new response is parsed.
     */
    private void clearLoginCache() {
        loginResp = null;
        accountParam = null;
    }

    private void scheduleLogoutNim(){
        ThreadPools.getThreadPool().submit(this::logoutNim);
    }

    /**
     * Builds the session from the server data: the token, user id and profile fields, the Strava
     * sync flag, stored login prefs, and a background collection of user info.
     */
    private void saveLoginInfo(LoginResp.Data data, AccountParam accountParam) {
        String userToken = data.getToken();
        // Sync keeps the token already held in UserProfile instead of the response's token.
        if(flowType == 3){
            //同步用户信息
            userToken = UserProfile.getInstance().getNetToken();
        }
        String userId = data.getUser_id() + "";
        final UserProfile profile = UserProfile.getInstance();
        profile.setSession(userToken, userId);
        final UserInfo userInfo = new UserInfo();
        //登陆方式
        userInfo.loginType = data.getLoginType();
        // Server loginType 0 means none given. Sync falls back to the profile's stored type and
        // the other flows to the request's type; sync can't use accountParam because it is null
        // then.
        if(userInfo.loginType == 0) {
            if (flowType == 3) {
                userInfo.loginType = UserProfile.getInstance().getLoginType();
            } else {
                userInfo.loginType = accountParam.loginType;
            }
        }
        String userEmail = data.getUser_email();
        // Account is the email, or the mobile number when the email is empty.
        if (TextUtils.isEmpty(userEmail)) {
            userInfo.account = data.getUser_mobile();
        } else {
            userInfo.account = userEmail;
        }
        userInfo.userId = data.getUser_id();

        userInfo.exercise_levels = data.getExercise_levels();
        userInfo.avatar = data.getAvatar();
        userInfo.cover = data.getCover();
        userInfo.birthday = data.getBirth();
        userInfo.height = data.getHeight();
        userInfo.weight = data.getWeight();
        userInfo.nickName = data.getNick();
        userInfo.gender = data.getGender();
        // A non-numeric points string makes parseInt throw NumberFormatException, which propagates
        // to parseLoginResponse's catch.
        userInfo.points = Integer.parseInt(data.getPoints());
        userInfo.totalDis = data.getDistance();
        userInfo.totalTime = data.getDuration();
        userInfo.times = data.getTimes();
        UserProfile.getInstance().setUserInfo(userInfo);
        //Strava 绑定
        String stravaToken = data.getStrava_token();
        if (!TextUtils.isEmpty(stravaToken)) {
            syncStravaToken(stravaToken, data.getSync_strava(), String.valueOf(userInfo.userId));
        }

        //保存 登录帐号的空间
        if (accountParam != null) {
            // Skipped for sync because accountParam is null there, so LOGIN_TYPE and app_net_token
            // keep their earlier values.
            saveLoginPrefs(accountParam.zone, accountParam.region, accountParam.account, accountParam.password, accountParam.loginType, userToken, String.valueOf(userInfo.userId));
        }

        //后台收集用户信息
        UserInfoCollector.INSTANCE.collectUserInfo(userInfo.userId);
    }


    /**
     * Writes the prefs that buildUserBean and later starts read. Keys depend on type: 2 saves
     * phone, zone and region; 3 saves email; 4 to 9 save the third-party uid and nick. User id,
     * type and token are written for every type.
     */
    private void saveLoginPrefs(String zone, String zoneName, String account, String pwd, int loginType, String token, String userId) {
        // The password is not kept on the phone: an empty value clears one stored earlier.
        if (loginType == 2) {
            SharedPrefs.putString(ElnetroApp.sAppContext, "KeyLoginInitCountryCode", zone);
            SharedPrefs.putString(ElnetroApp.sAppContext, "KeyLoginInitCountry", zoneName);
            SharedPrefs.putString(ElnetroApp.sAppContext, "KeyLoginInitPhone", account);
            SharedPrefs.putString(ElnetroApp.sAppContext, "KeyLoginInitPhonePwd", "");
        } else if (loginType == 3) {
            SharedPrefs.putString(ElnetroApp.sAppContext, "KeyLoginInitMail", account);
            SharedPrefs.putString(ElnetroApp.sAppContext, "KeyLoginInitMailPwd", "");
        } else if (loginType >= 4 && loginType <= 9) {
            // uuid and nick come from the accountParam field, which parseLoginResponse set to the
            // same object that saveLoginInfo received.
            SharedPrefs.putString(ElnetroApp.sAppContext, "KEY_THIRD_PLATFORM_UID", accountParam.uuid);
            SharedPrefs.putString(ElnetroApp.sAppContext, "KEY_THIRD_PLATFORM_NICK", accountParam.nick);
        }
        SharedPrefs.putString(ElnetroApp.sAppContext, "app_user_id", userId);
        SharedPrefs.putInt(ElnetroApp.sAppContext, "LOGIN_TYPE", loginType);
        SharedPrefs.putString(ElnetroApp.sAppContext, "app_net_token", token );
    }

    /**
     * The sync flag is saved per user id together with the token and the server's sync setting.
     */
    private void syncStravaToken(String stravaToken, int isStravaSync, String userId) {
        StravaSync.getInstance().saveSyncFlag(stravaToken, isStravaSync, userId);
    }

    private void checkLoginToken() {
        TextUtils.isEmpty(UserProfile.getInstance().getNetToken());
    }

    /**
     * Removes all account rows and the given user's emergency contacts; riding records stay.
     */
    private void deleteAllLocalData(String userId) {
        //删除数据库用户
        int deletedAccounts = RidingDatabaseManager.getInstance().deleteAllAccounts();
        logger.debug("del all userInfo i ==" + deletedAccounts);
        int deletedContacts = RidingDatabaseManager.getInstance().deleteEmergencyContacts(userId);
        logger.debug("del all Emergency d ==" + deletedContacts);
    }

    /**
     * Password reset by email. The response goes through parseVerifResponse with type 2. A network
     * failure (code -1) posts -100 and a server failure posts its code; either is followed by an
     * error upload.
     */
    private void changePasswordByEmail(AccountParam ap) {
        UserApi2.getInstance().findPwdByEmail(ap.account, ap.password, ap.verifyCode, ap.version, ap.language, new ApiCallback() {
            @Override
            public void handleFailure(Exception e, int code) {
                logger.debug("onError   " + e.getMessage());
                if (code == -1) {
                    postAccountError( 2, -100);
                } else {
                    postAccountError( 2, code);
                }
                //数据上报
                ErrorData errorData = new ErrorData();
                errorData.api_addr = "user/pwd/changeByEmail";
                errorData.err_code = String.valueOf(code);
                errorData.err_desc = (code == -1?"网络请求失败":"服务器返回错误");
                // Reported parameters include account, zone and verification code but not the new
                // password.
                errorData.api_params = "account=" + ap.account + ",zone=" + ap.zone + ",verifyCode=" + ap.verifyCode;
                errorData.api_return = "none";
                errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                errorData.app_data_sample = e.getMessage() +
                        ", findPasswordEmail error=" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                try {
                    errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                errorData.lang = ap.language;
                AnalyticsEvents.uploadErrorMsg(errorData);
            }

            @Override
            public void handleSuccess(String response, JSONObject data, int rawCode) {
                logger.debug("onResponse" + response);
                parseVerifResponse(response, 2);
            }
        });
    }

    /**
     * Same flow as the email variant, with zone and mobileKey added to the request.
     */
    private void changePasswordByMobile(AccountParam ap) {
        UserApi2.getInstance().findPwdByPhone(ap.account, ap.zone, ap.password, ap.verifyCode,ap.mobileKey, ap.version, ap.language, new ApiCallback() {
            @Override
            public void handleFailure(Exception e, int code) {
                logger.debug("onError   " + e.getMessage());
                if (code == -1) {
                    postAccountError( 2, -100);
                } else {
                    postAccountError( 2, code);
                }
                ErrorData errorData = new ErrorData();
                errorData.api_addr = "user/pwd/changeByMobile";
                errorData.err_code = String.valueOf(code);
                errorData.err_desc = (code == -1?"网络请求失败":"服务器返回错误");
                errorData.api_params = "account=" + ap.account + ",zone=" + ap.zone + ",verifyCode=" + ap.verifyCode;
                errorData.api_return = "none";
                errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                errorData.app_data_sample = e.getMessage() +
                        ", findPasswordPhone error=" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                try {
                    errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                errorData.lang = ap.language;
                AnalyticsEvents.uploadErrorMsg(errorData);
            }

            @Override
            public void handleSuccess(String response, JSONObject data, int rawCode) {
                logger.debug("onResponse   " + response);
                parseVerifResponse(response, 2);
            }
        });

    }

    /**
     * 将默认用户的骑行记录，转化为用户的骑行记录
     * @param userId 当前用户 id
     */
    private void transformDefaultRecordToCurrUser(String userId) {
        // "00000" is the id that logout stores as app_user_id.
        int updatedRows = RidingDatabaseManager.getInstance().updateRecord(userId, "00000");
        logger.debug("transformDefaultRecordToCurrUser i ==" + updatedRows);
    }

    /**
     * Builds the database row from the response, so LOGIN_TYPE must be saved first. Type 2 uses
     * the mobile and 3 the email. Anything else (third party, or -1 when unset) takes the first
     * non-empty of mobile and email, else "".
     */
    @NonNull
    private UserBean buildUserBean(LoginResp.Data data) {
        UserBean user = new UserBean();
        user.userId = String.valueOf(data.getUser_id());
        String mobile = data.getUser_mobile();
        String mail = data.getUser_email();
        user.loginType = SharedPrefs.getInt(ElnetroApp.sAppContext, "LOGIN_TYPE", -1);
        if (user.loginType == 2) {
            user.account = data.getUser_mobile();
        } else if (user.loginType == 3){
            user.account = data.getUser_email();
        } else {
            //三方不知道 哪个字段为空， 简单处理
            if(!TextUtils.isEmpty(mobile)){
                user.account = mobile;
            }else if(!TextUtils.isEmpty(mail)){
                user.account = mail;
            }else{
                user.account = "";
            }
        }
        user.pwd = data.getUser_password();
        user.headUrl = data.getAvatar();
        user.nickname = data.getNick();
        user.sportLevel = data.getExercise_levels();
        user.birth = data.getBirth();
        // Height and weight are stored as text.
        user.height = String.valueOf(data.getHeight());
        user.weight = String.valueOf(data.getWeight());
        user.gender = data.getGender();
        // Same parse as in saveLoginInfo, which runs earlier on the same data.
        user.points = Integer.parseInt(data.getPoints(), 10);
        user.duration = data.getDuration();
        user.calories = data.getCalories();
        user.topSpeed = data.getTopspeed();
        user.distance = data.getDistance();
        user.coverUrl = data.getCover();
        user.times = data.getTimes();
        user.wishPlace = data.getWishplace();
        return user;
    }

    /**
     * Every event in this class goes through RxBus.
     */
    private void postEvent(Object obj) {
        RxBus.getInstance().postObj(obj);
    }

    private void postAccountError( int type, int code) {
        AccountEvent ev = new AccountEvent();
        ev.code = -1;
        ev.type = type;
        ev.errorCode = code;
        postEvent(ev);
    }

    /**
     * Like postAccountError but also carries the server's message text.
     */
    private void postAccountErrorMsg(int type, int code, String msg) {
        AccountEvent ev = new AccountEvent();
        ev.code = -1;
        ev.type = type;
        ev.msg = msg;
        ev.errorCode = code;
        postEvent(ev);
    }

    /**
     * flowType is set before the request so that the response handler branches as a login.
     */
    void login(AccountParam ap) {
        flowType = 1;
        UserApi2.getInstance().login(ap.account, ap.zone, ap.password, ap.uuid, ap.unionId, ap.nick, ap.loginType, ap.version, ap.language, ap.verifyCode, String.valueOf(ap.bindType), ap.bindName, ap.bindZone, new ApiCallback() {
            @Override
            public void handleFailure(Exception e, int code) {
                ErrorData errorData = new ErrorData();
                // Callback code -1 is treated as a network failure and posts the generic event;
                // any other code is a server error and is forwarded.
                if (code == -1) {
                    errorData.err_desc = "网络请求失败";
                    postLoginFailed();
                } else {
                    errorData.err_desc = "服务器返回错误";
                    postLoginError(code);
                }
                AnalyticsEvents.logLoginFail(ElnetroApp.sAppContext,"login","login;" + e.getMessage());
                errorData.api_addr = "user/login";
                errorData.err_code = String.valueOf(code);
                // Reported parameters leave out the password.
                errorData.api_params = "account=" + ap.account + ",zone=" + ap.zone + ",loginType=" + ap.loginType;
                errorData.api_return = "none";
                errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                errorData.app_data_sample = e.getMessage() +
                        ", login error=" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                try {
                    errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                    errorData.version = "none";
                }
                errorData.lang = ap.language;
                AnalyticsEvents.uploadErrorMsg(errorData);
            }

            @Override
            public void handleSuccess(String response, JSONObject data, int rawCode) {
                logger.debug("login ----response ==" + response);
                parseLoginResponse(response,ap);
            }
        });
    }

    void register(AccountParam rap) {
        // Set before the request so parseLoginResponse posts register events.
        flowType = 2;
        UserApi2.getInstance().register(rap.account, rap.zone, rap.password, rap.loginType, rap.verifyCode, rap.mobileKey, rap.version, rap.language, new ApiCallback() {
            @Override
            public void handleFailure(Exception e, int code) {
                logger.debug("onError ====" + e.getMessage() + ": ==" + code);
                AnalyticsEvents.logLoginFail(ElnetroApp.sAppContext,"register", "registerFail==" + e.getMessage());
                if (code == -1) {
                    postRegisterFailed();
                } else {
                    postRegisterError( code);
                }
                //数据上报
                ErrorData errorData = new ErrorData();
                errorData.api_addr = "user/register";
                errorData.err_code = String.valueOf(code);
                errorData.err_desc = (code == -1?"网络请求失败":"服务器返回错误");
                errorData.api_params = "account=" + rap.account + ",zone=" + rap.zone + ",loginType=" + rap.loginType + ",verifyCode=" + rap.verifyCode;
                errorData.api_return = "none";
                errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                errorData.app_data_sample = e.getMessage() +
                        ",register error=" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                try {
                    errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                    errorData.version = "none";
                }
                errorData.lang = rap.language;
                AnalyticsEvents.uploadErrorMsg(errorData);
            }

            @Override
            public void handleSuccess(String response, JSONObject data, int rawCode) {
                logger.debug("onResponse ===" + response);
                // An empty response posts register failure directly. Otherwise parseLoginResponse
                // posts register success and then runs the same session setup as login, so a
                // registered user ends up logged in.
                if (!TextUtils.isEmpty(response)) {
                    parseLoginResponse(response,rap);
                } else {
                    postRegisterFailed();
                }
            }
        });
    }

    /**
     * id and token are read before clearSession so revokeToken and deleteAllLocalData still
     * receive them. Prefs are then reset to logged-out values.
     */
    void logout() {
        final String userId = UserProfile.getInstance().getUserId();
        String token = UserProfile.getInstance().getNetToken();
        // The revoke call is asynchronous and its result is only logged; local clearing doesn't
        // wait for it.
        revokeToken(token);
        //退出登录后，关闭媒体
        VoiceCallManager.getInstance().setMuteAllRemoteAudio(true);

        //清除网络token和user id,这样就判断为未登录
        UserProfile.getInstance().clearSession();
        SharedPrefs.putInt(ElnetroApp.sAppContext, "LOGIN_TYPE", -1);
        SharedPrefs.putString(ElnetroApp.sAppContext,"app_net_token","");
        // "00000" is the default user id whose rides transformDefaultRecordToCurrUser later moves
        // to a new login.
        SharedPrefs.putString(ElnetroApp.sAppContext, "app_user_id", "00000");
        StravaSync.getInstance().clearSyncFlag();
        SharedPrefs.putString(ElnetroApp.sAppContext, "KEY_THIRD_PLATFORM_UID", "");
        SharedPrefs.putString(ElnetroApp.sAppContext, "KEY_THIRD_PLATFORM_NICK", "");
        LoginPrefs.resetDefaults();
        deleteAllLocalData(userId);
        // IM sign-out runs on the pool, and the code -1 LoginStatusEvent is posted right away
        // without waiting for it.
        scheduleLogoutNim();
        postLoginStatusFailed();
    }

    /**
     * Only signs out of the IM client; session, prefs and local data stay as they are.
     */
    void logoutAsync() {
        AppExecutors.getInstance().getIoExecutor().execute(this::logoutNim);
    }

    /**
     * The result is only logged. A NameNotFoundException from the version lookup means no request
     * is sent.
     */
    void revokeToken(String token) {
        //请求服务器 退出
        try {
            String currentVersion = AppUtils.getVersionName(ElnetroApp.sAppContext);
            String language = DeviceUtils.getLanguage(ElnetroApp.sAppContext);
            UserApi2.getInstance().requestLogout(token, currentVersion, language, new StringCallback() {
                @Override
                public void onFailure(Call call, Exception e, int code) {
                    logger.debug("onError=======" + code);
                }

                @Override
                public void onResponse(String response, int rawCode) {
                    logger.debug("onResponse=======" + response);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts an AuthService login with the given credentials and attaches the caller's callback to
     * the returned future. startNimLogin doesn't go through here; it calls completeNimLogin
     * directly.
     */
    void loginNim(String account, String token, RequestCallback<LoginInfo> callback) {
        String message = "nimLogin userId=" + account;
        LogUtils.info(message);
        LoginInfo info = new LoginInfo(account, token);
        AuthService service = NIMClient.getService(AuthService.class);
        pendingNimFuture = service.login(info);
        pendingNimFuture.setCallback(callback);
    }

    void startNimLogin(String userId, String nimToken) {
        logger.debug("reqNimLogin ==" + userId);
        LoginInfo loginInfo = new LoginInfo(userId, nimToken);
        // Continues synchronously, so the save runs on whatever thread delivered the HTTP
        // response.
        completeNimLogin(loginInfo);
    }

    /**
     * Email verification code. The outcome is posted as AccountEvent type 1: -100 for a network
     * failure, the server code otherwise, or the parsed result on success.
     */
    void requestEmailCode(AccountParam ap) {
        ApiClient.getInstance().sendEmailVerifyCode(ap.account, ap.version, ap.language, new ApiCallback() {
            @Override
            public void handleFailure(Exception e, int code) {
                logger.debug("onError   " + e.getMessage());
                if (code == -1) {
                    postAccountError( 1, -100);
                } else {
                    postAccountError( 1, code);
                }
                //数据上报
                ErrorData errorData = new ErrorData();
                errorData.api_addr = "comm/scode/email";
                errorData.err_code = String.valueOf(code);
                errorData.err_desc = (code == -1?"网络请求失败":"服务器返回错误");
                errorData.api_params = "account=" + ap.account + ",zone=" + ap.zone;
                errorData.api_return = "none";
                errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                errorData.app_data_sample = e.getMessage() +
                        ", requestEmailCode error=" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                try {
                    errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                errorData.lang = ap.language;
                AnalyticsEvents.uploadErrorMsg(errorData);
            }

            @Override
            public void handleSuccess(String response, JSONObject data, int rawCode) {
                parseVerifResponse(response, 1);
            }
        });
    }

    void requestPhoneCode(AccountParam ap) {
        ApiClient.getInstance().sendSmsVerifyCode(ap.account, ap.zone, ap.version, ap.language, ap.ticket, ap.randomString, new ApiCallback() {
            @Override
            public void handleFailure(Exception e, int code) {
                logger.debug("onError   " + e.getMessage());
                if (code == -1) {
                    postAccountError( 1, -100);
                } else {
                    String msg = "";
                    // The server's message is attached only when the exception is an ApiException;
                    // otherwise msg stays empty.
                    if(e instanceof ApiException){
                        msg = ((ApiException) e).getErrorMsg();
                    }
                    postAccountErrorMsg(1, code,msg);
                }
                ErrorData errorData = new ErrorData();
                errorData.api_addr = "comm/scode/sms";
                errorData.err_code = String.valueOf(code);
                errorData.err_desc = (code == -1?"网络请求失败":"服务器返回错误");
                errorData.api_params = "account=" + ap.account + ",zone=" + ap.zone;
                errorData.api_return = "none";
                errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                errorData.app_data_sample = e.getMessage() +
                        ", requestPhoneCode error=" + AppUtils.getAppSource(ElnetroApp.sAppContext);
                try {
                    errorData.version = AppUtils.getVersionName(ElnetroApp.sAppContext);
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }
                errorData.lang = ap.language;
                AnalyticsEvents.uploadErrorMsg(errorData);
            }

            @Override
            public void handleSuccess(String response, JSONObject data, int rawCode) {
                parseVerifResponse(response, 1);
            }
        });
    }

    /**
     * Sync runs with flowType 3 and no accountParam. Failures are only logged and post no event.
     * Success reuses parseLoginResponse, which refreshes profile, database and riding totals and
     * still posts LoginEvent and LoginStatusEvent. If the version lookup throws, no request is
     * sent.
     */
    void syncUserInfo(String netToken) {
        try {
            flowType = 3;
            String currentVersion = AppUtils.getVersionName(ElnetroApp.sAppContext);
            String language = DeviceUtils.getLanguage(ElnetroApp.sAppContext);
            UserApi2.getInstance().getUserInfo(netToken, currentVersion, language, new ApiCallback() {
                @Override
                public void handleFailure(Exception e, int code) {
                    logger.debug("syncUserInfo ----error ==" + e.getMessage());
                }

                @Override
                public void handleSuccess(String response, JSONObject data, int rawCode) {
                    parseLoginResponse(response,null);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    void changePassword(AccountParam ap) {
        // Only types 2 (mobile) and 3 (email) are handled. Any other type just logs and posts no
        // AccountEvent.
        if (2 == ap.loginType) {
            changePasswordByMobile(ap);
        } else if (3 == ap.loginType) {
            changePasswordByEmail(ap);
        } else {
            logger.debug("不支持的登录类型------------");
        }
    }
}
