/*
 * Keeps the signed-in user's state in one lazily created instance: network token, user id, the
 * UserInfo record, manager role and scooter authorizations. The state comes from shared
 * preferences (app_net_token, app_user_id), from the local database via initUserInfoFromDb, and
 * from the server via syncUserRole. dbLoaded gates isLoggedIn and also decides whether getUserId
 * rereads preferences. So a database load, through initUserInfoFromDb or setUserInfo, must happen
 * before the in-memory id is relied on. clearSession returns every session field to its empty
 * value.
 */
package app.user;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.api.retrofit.model.ScooterAuthInfo;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.UserBean;
import com.melvivan.model.UserInfo;
import com.melvivan.model.UserRoleBean;
import com.melvivan.module.userInfoCollect.UserInfoCollector;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import app.config.ServerConfig;
import app.db.RidingDatabaseManager;
import app.config.AppFlags;
import app.util3.NumberUtils;
import app.pref.SharedPrefs;
import app.util3.DateUtils2;
import app.util3.LogUtils;
import app.util3.Logger2;

/**
 * 用户资料管理器
 * 管理登录状态、用户信息、骑行等级、年龄组、设备授权等
 */
public class UserProfile {

    /**
     * volatile, together with the locked second check in getInstance, makes the single instance
     * visible to other threads once it is built.
     */
    private static volatile UserProfile instance;
    private static final Object lock = new Object();

    private Logger2 logger = new Logger2("ElnetroUserProfile");
    private String netToken = "";
    /**
     * "00000" is the no-user value, used as the default here, in clearSession, in getUserId and in
     * initUserInfoFromDb.
     */
    private String userId = "00000";
    /**
     * Set once initNetToken runs, even when no token is found; resetTokenCheck clears it so the
     * next call reads preferences again.
     */
    private boolean netTokenChecked;
    private boolean dbLoaded;
    private boolean manager;
    private UserInfo userInfo;
    private List<ScooterAuthInfo> scooterAuthList = new ArrayList<>();
    /**
     * Posted true after a database record is loaded, and false when no user id is stored or the
     * stored id has no record.
     */
    private final MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    private UserProfile() {
    }

    public static UserProfile getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserProfile();
                }
            }
        }
        return instance;
    }

    // ==================== 登录状态 ====================

    public LiveData<Boolean> getLoginState() {
        return loginState;
    }

    public boolean isLoggedIn() {
        if (TextUtils.isEmpty(netToken)) {
            // An empty in-memory token is refilled from preferences, but the result is still false
            // until dbLoaded is true.
            netToken = SharedPrefs.getString(ElnetroApp.appContext, "app_net_token", "");
        }
        return !TextUtils.isEmpty(netToken) && dbLoaded;
    }

    public int getLoginType() {
        // Returns -1 when no login type has been stored.
        return SharedPrefs.getInt(ElnetroApp.appContext, "LOGIN_TYPE", -1);
    }

    public String getNetToken() {
        return netToken;
    }

    /**
     * A userId set here is only returned by getUserId once dbLoaded is true; before that the
     * stored preference overrides it.
     */
    void setSession(String netToken, String userId) {

        this.netToken = netToken;
        this.userId = userId;
    }

    void clearSession() {
        UserInfoCollector.INSTANCE.clearUserInfo();

        this.netToken = "";
        this.userId = "00000";
        this.dbLoaded = false;
        this.userInfo = null;
        this.manager = false;
    }

    public boolean isManager() {
        return manager;
    }

    // ==================== 用户信息 ====================

    public String getUserId() {
        // Until a database load, each call rereads preferences and overwrites the in-memory id.
        if (!dbLoaded) {
            userId = SharedPrefs.getString(ElnetroApp.appContext, "app_user_id", "00000");
        }
        return userId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** Same as getUserInfo. */
    public UserInfo getUser() {
        return getUserInfo();
    }

    /** Same as getNetToken. */
    public String getToken() {
        return getNetToken();
    }

    /** Refreshes what the server holds about the user (its role) when online. */
    public void refresh() {
        syncUserRole();
    }

    /** Called when the app's service stops: the next start reads the token from preferences again. */
    public void release() {
        resetTokenCheck();
    }

    void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Marking the data loaded stops getUserId from rereading preferences. The riding level is
        // then recomputed from the new distance, and the role is requested from the server.
        this.dbLoaded = true;
        updateRidingLevel();
        syncUserRole();
    }

    /**
     * 从本地数据库加载当前用户信息，并通过 loginState 通知加载结果
     */
    public void initUserInfoFromDb() {
        String id = SharedPrefs.getString(ElnetroApp.appContext, "app_user_id", "00000");
        userId = id;
        logger.debug("initUserInfoFromDb ===" + id);
        boolean loaded = false;
        // When no user is stored, the database is not queried; dbLoaded still becomes true and
        // loginState receives false.
        if (!id.equals("00000")) {
            UserBean bean = RidingDatabaseManager.getInstance().findUser(id);
            if (bean == null) {
                // A missing record leaves dbLoaded false, so isLoggedIn stays false and getUserId
                // keeps reading preferences.
                dbLoaded = false;
                loginState.postValue(Boolean.FALSE);
                return;
            }
            UserInfo info = new UserInfo();
            info.account = bean.account;
            info.loginType = bean.loginType;
            // Long.valueOf throws NumberFormatException if the stored id is not numeric.
            info.userId = Long.valueOf(id);
            info.exercise_levels = bean.getSportLevel();
            info.avatar = bean.getHeadUrl();
            info.cover = bean.getCoverUrl();
            info.birthday = bean.getBirth();
            String weight = bean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                // Example: "70 kg" becomes "70" and then 70. A value that NumberUtils.isInteger
                // rejects leaves weight unset.
                String value = weight.replace("kg", "").replaceAll("\\s*", "").trim();
                if (NumberUtils.isInteger(value)) {
                    info.weight = Integer.parseInt(value);
                }
            }
            String height = bean.getHeight();
            if (!TextUtils.isEmpty(height)) {
                // Same parsing as weight; for example "175 cm" becomes 175.
                String value = height.replace("cm", "").replaceAll("\\s*", "").trim();
                if (NumberUtils.isInteger(value)) {
                    info.height = Integer.parseInt(value);
                }
            }
            info.nickName = bean.getNickname();
            info.gender = bean.getGender();
            info.points = bean.getPoints();
            info.totalDis = bean.getDistance();
            info.totalTime = bean.getDuration();
            info.times = bean.getTimes();
            userInfo = info;
            updateRidingLevel();
            loaded = true;
        }
        dbLoaded = true;
        // postValue hands the value to observers on the main thread, so this method can run on a
        // background thread.
        loginState.postValue(loaded);
    }

    // ==================== 骑行等级 ====================

    /**
     * 更新骑行等级
     * Lv1: 0~30km, Lv2: 30~100, ... Lv10: 10000+
     */
    public void updateRidingLevel() {
        if (userInfo == null) return;
        double dis = userInfo.totalDis;
        // Each range includes its lower bound but not its upper bound; for example 100 km is LV3
        // and 99.9 km is LV2. A negative or NaN distance matches no range and becomes LV10.
        if (dis >= 0 && dis < 30) {
            userInfo.ridingLevel = "Lv1";
        } else if (dis >= 30 && dis < 100) {
            userInfo.ridingLevel = "LV2";
        } else if (dis >= 100 && dis < 200) {
            userInfo.ridingLevel = "LV3";
        } else if (dis >= 200 && dis < 500) {
            userInfo.ridingLevel = "LV4";
        } else if (dis >= 500 && dis < 1000) {
            userInfo.ridingLevel = "LV5";
        } else if (dis >= 1000 && dis < 2000) {
            userInfo.ridingLevel = "LV6";
        } else if (dis >= 2000 && dis < 5000) {
            userInfo.ridingLevel = "LV7";
        } else if (dis >= 5000 && dis < 8000) {
            userInfo.ridingLevel = "LV8";
        } else if (dis >= 8000 && dis < 10000) {
            userInfo.ridingLevel = "LV9";
        } else {
            userInfo.ridingLevel = "LV10";
        }
    }

    // ==================== 年龄组 ====================

    /**
     * 从出生日期计算年龄（缺省 30），返回 (actScore - 年龄) / 10 四舍五入后乘 10
     *
     * @param actScore 原始分数
     * @return 调整后的分数
     */
    public int getAgeGroupScore(int actScore) {
        int age = 30; // 默认年龄
        if (userInfo != null) {
            String birthday = userInfo.birthday;
            // Only the year part of a digits-dash-digits-dash-digits birthday is used, so age
            // ignores whether the birthday has passed this year.
            if (!TextUtils.isEmpty(birthday) && birthday.matches("([0-9]+-[0-9]+-[0-9]+)")) {
                age = Integer.valueOf(DateUtils2.getCurrentYear()) - Integer.valueOf(birthday.split("-")[0]);
            }
        }
        // Example: actScore 87 and age 30 give 57/10 = 5.7, which rounds to 6, so the result is
        // 60. actScore 10 gives -2.0, so the result is -20.
        return Math.round((actScore - age) / 10F) * 10;
    }

    // ==================== 设备授权 ====================

    public List<ScooterAuthInfo> getScooterAuthList() {
        // Returns the live list, not a copy; setScooterAuthList clears and refills this same list,
        // so holders see the change.
        return scooterAuthList;
    }

    public void setScooterAuthList(List<ScooterAuthInfo> list) {
        scooterAuthList.clear();
        scooterAuthList.addAll(list);
    }

    public boolean hasScooter(String deviceSn) {
        for (ScooterAuthInfo info : scooterAuthList) {
            // deviceSn must not be null; entries whose device_sn is null never match.
            if (deviceSn.equalsIgnoreCase(info.device_sn)) {
                return true;
            }
        }
        return false;
    }

    // ==================== 初始化 ====================

    public boolean initNetToken() {
        // Only the first call reads preferences; later calls return true even if that first read
        // found no token.
        if (netTokenChecked) {
            return true;
        }
        try {
            String storedToken = SharedPrefs.getString(ElnetroApp.appContext, "app_net_token", "");
            this.netToken = storedToken;
            if (TextUtils.isEmpty(storedToken)) {
                return false;
            }
            // A stored token starts a user-info sync through ImSessionManager.
            ImSessionManager.getInstance().syncUserInfo(netToken);
            return true;
        } finally {
            // The finally block marks the check done on both return paths.
            netTokenChecked = true;
        }
    }

    public void resetTokenCheck() {
        netTokenChecked = false;
    }

    // ==================== 用户角色 ====================
    public void syncUserRole() {
        if (TextUtils.isEmpty(netToken)) {
            netToken = SharedPrefs.getString(ElnetroApp.appContext, "app_net_token", "");
        }
        if (TextUtils.isEmpty(netToken) || AppFlags.isOffline) {
            return;
        }
        // The token is captured so the reply can be matched against the current token.
        // clearSession empties netToken, so a reply that arrives after logout leaves manager
        // false.
        final String token = netToken;
        EasyHttp.post(ServerConfig.buildV1Url("user/Index/index"))
                .params("token", netToken)
                .execute(new SimpleCallBack<UserRoleBean>() {
                    @Override
                    public void onSuccess(UserRoleBean userRoleBean) {
                        LogUtils.debug("syncUserRole =" + userRoleBean.is_manage);
                        // 仅当 token 未变化时才更新角色
                        if (!TextUtils.isEmpty(UserProfile.this.netToken) && TextUtils.equals(token, UserProfile.this.netToken)) {
                            UserProfile.this.manager = userRoleBean.is_manage;
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Errors are only logged, and manager keeps its previous value.
                        LogUtils.error(e.getMessage());
                    }
                });
    }

}
