/*
 * Keeps emergency contacts and the SOS language text in one process-wide instance, and stores the
 * SOS statement flag in shared preferences. loadContactsFromDb checks the database on a pool
 * thread. It then reports, through notifySetupEmergency, whether any contacts exist; that method
 * posts an RxBus UpdateAccountEvent with code 6. uploadEmergencyInfo turns contacts into request
 * objects and posts them as JSON through ApiClient. It maps the reply onto UploadCallback. On
 * transport or server failure it also builds an ErrorData report for AnalyticsEvents.
 */
package app.user;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvivan.api.exception.ApiException;
import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.entities.ErrorData;
import com.melvivan.model.EmergencyPhoneReq;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.UpdateAccountEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.badge.AnalyticsEvents;
import app.db.RidingDatabaseManager;
import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.net.ApiCallback;
import app.pref.SharedPrefs;
import app.remote.ApiClient;
import app.util3.AppUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;

/**
 * 紧急联系人管理器
 * 负责紧急联系人的数据同步、上传、SOS 声明状态管理
 */
public class EmergencyManager {

    // ==================== Listener ====================
    public interface UploadCallback {
        /**
         * Receives the server's "msg" field, or "" when the reply has none.
         */
        void onSuccess(String msg);

        /**
         * code is the server's nonzero "code", or the status passed to handleFailure, or -1000
         * when the reply is not a parsable JSON object; msg may be "".
         */
        void onError(int code, String msg);
    }

    // ==================== 单例 ====================

    private static EmergencyManager instance;
    private Logger2 logger = new Logger2("EmergencyManager");

    /**
     * Null until setContacts, and null again after clearContacts.
     */
    private List<EmergencyBean> contacts;
    private LangContent langContent;

    private EmergencyManager() {
    }

    public static EmergencyManager getInstance() {
        if (instance == null) {
            instance = new EmergencyManager();
        }
        return instance;
    }

    // ==================== 联系人管理 ====================

    public List<EmergencyBean> copyContacts() {
        // Returns a new list, so callers can add or remove entries without touching the held one;
        // the EmergencyBean objects themselves are shared. It is empty when no contacts are set.
        List<EmergencyBean> list = new ArrayList<>();
        if (contacts != null && contacts.size() > 0) {
            list.addAll(contacts);
        }
        return list;
    }

    /**
     * Reuses the held list by clearing and refilling it; contactList must not be null, because
     * ArrayList.addAll rejects null.
     */
    public void setContacts(List<EmergencyBean> contactList) {
        if (this.contacts == null) {
            contacts = new ArrayList<>();
        } else {
            contacts.clear();
        }
        contacts.addAll(contactList);
    }

    /**
     * Returns to the unset state, after which copyContacts yields an empty list.
     */
    public void clearContacts() {
        if (this.contacts != null) {
            contacts.clear();
        }
        this.contacts = null;
    }

    // ==================== SOS 语言内容 ====================

    public LangContent getLangContent() {
        return langContent;
    }

    public void setLangContent(LangContent content) {
        this.langContent = content;
    }

    // ==================== SOS 声明状态 ====================

    public boolean isSosStatementAccepted() {
        // Defaults to TRUE, so the statement counts as accepted until disableSosStatement writes
        // FALSE under the same key.
        return SharedPrefs.getBoolean(ElnetroApp.appContext, "sos_statement", Boolean.TRUE);
    }

    public void disableSosStatement() {
        SharedPrefs.putBoolean(ElnetroApp.appContext, "sos_statement", Boolean.FALSE);
    }

    // ==================== 数据同步 ====================

    /**
     * 从数据库加载联系人并通知是否已设置紧急联系人
     */
    public void loadContactsFromDb(String userId) {
        // The database read runs on a pool thread; only the presence flag is reported, and the
        // contacts field is not filled from the result.
        ThreadPools.getThreadPool().submit(new PriorityRunnable() {
            @Override
            public void run() {
                super.run();
                List<EmergencyBean> dbList = RidingDatabaseManager.getInstance().getEmergencyContacts(userId);
                // A null list and an empty list both report false.
                if (dbList != null && dbList.size() > 0) {
                    notifySetupEmergency(true);
                } else {
                    notifySetupEmergency(false);
                }
            }
        });
    }

    /**
     * 上传紧急联系人到服务器
     */
    public void uploadEmergencyInfo(List<EmergencyBean> contacts, int type,
                                    String token, String userId, String lang,
                                    final UploadCallback callback) {
        List<EmergencyPhoneReq> reqList = new ArrayList<>();
        // contacts must not be null. An empty list skips the loop but still sends the request,
        // carrying the serialized empty request list.
        if (contacts.size() > 0) {
            for (EmergencyBean contact : contacts) {
                reqList.add(new EmergencyPhoneReq(contact.getContactName(),
                        contact.getPhone(), contact.getZone(), contact.getEmail()));
            }
        }
        String jsonData = JsonUtils.toJson(reqList);
        logger.debug("updateNetEmergencyInfo data ==" + jsonData);


        ApiClient.getInstance().updateEmergencyInfo(jsonData, type, token, userId, lang,
                new ApiCallback() {
                    @Override
                    public void handleSuccess(String result, JSONObject data, int statusCode) {
                        logger.debug("updateNetEmergencyInfo response ==" + result);
                        // The reply must at least look like a JSON object; for example "" or "[1]"
                        // goes straight to onError(-1000, "").
                        if (TextUtils.isEmpty(result) || !result.startsWith("{") || !result.endsWith("}")) {
                            if (callback != null) callback.onError(-1000, "");
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String msg = json.has("msg") ? json.getString("msg") : "";
                            // "msg" is optional, but a missing "code" makes getInt throw
                            // JSONException, which ends in onError(-1000, "").
                            int code = json.getInt("code");
                            // Example: {"code":3,"msg":"busy"} gives onError(3, "busy"), and
                            // {"code":0} gives onSuccess("").
                            if (code != 0) {
                                if (callback != null) callback.onError(code, msg);
                                logger.debug("deleteEmergency code ==" + code);
                                return;
                            }
                            if (callback != null) callback.onSuccess(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callback != null) callback.onError(-1000, "");
                        }
                    }

                    @Override
                    public void handleFailure(Exception e, int statusCode) {
                        // Only ApiException carries a server message; any other exception reports
                        // "".
                        String msg = e instanceof ApiException ? ((ApiException) e).getErrorMsg() : "";
                        // The caller is notified before the error report is built, so the report's
                        // work does not delay the callback.
                        if (callback != null) callback.onError(statusCode, msg);
                        ErrorData errorData = new ErrorData();
                        errorData.api_addr = "other/emergency/update";
                        errorData.err_code = String.valueOf(statusCode);
                        // A status of -1 is recorded as a network failure; any other status is
                        // recorded as a server error.
                        if (statusCode == -1) {
                            errorData.err_desc = "网络请求失败";
                        } else {
                            errorData.err_desc = "服务器返回错误";
                        }
                        errorData.api_params = "token=" + token;
                        errorData.api_return = "none";
                        // Seconds since the epoch, in whole seconds.
                        errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                        errorData.app_data_sample = e.getMessage() + ", updateEmergencyInfo error=" + AppUtils.getAppInfo(ElnetroApp.appContext);

                        // If the version lookup fails, the version is left unset but the report is
                        // still uploaded.
                        try {
                            errorData.version = AppUtils.getVersionName(ElnetroApp.appContext);
                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        errorData.lang = lang;
                        AnalyticsEvents.uploadErrorMsg(errorData);
                    }
                });
    }

    /**
     * 通知紧急联系人设置状态变更
     */
    public void notifySetupEmergency(boolean isSetupEmergency) {
        UpdateAccountEvent event = new UpdateAccountEvent();
        // Code 6 is the event code this class uses for the emergency-contact setup status.
        event.code = 6;
        event.isSetupEmergency = isSetupEmergency;
        RxBus.getInstance().postObj(event);
    }
}
