/*
 * Static helpers that send usage and failure events to Umeng's MobclickAgent, several of them also
 * to AnalyticsLogger. Most of them build the payload by putting AppUtils.getDeviceInfo in front of
 * the caller's message, and some add the DeviceUtils language. Most methods return early when
 * Logger2.DEBUG is set, so debug builds report nothing from them. logHeartRateDevice has no such
 * check, and uploadErrorMsg instead writes the record to the Android log in debug builds. In other
 * builds uploadErrorMsg posts an ErrorData to ApiClient. If that call fails, it stores the record
 * through RidingDatabaseManager and asks ErrorUploadScheduler to upload stored errors.
 */
package app.badge;

import android.content.Context;
import android.util.Log;

import app.analytics.AnalyticsLogger;
import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;
import app.net.ApiCallback;
import app.remote.ApiClient;
import app.user.UserProfile;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.Logger2;

import com.melvivan.entities.ErrorData;
import com.umeng.analytics.MobclickAgent;

import ble2.BleManager;

import org.json.JSONObject;

public class AnalyticsEvents {

    public static void logHeartRateDevice(Context context, boolean isAMSUs) {
        // The flag picks one of two event ids, and the payload adds ';lg=' and the language after
        // the device info. There is no debug check here, so debug builds report this event too.
        String event = isAMSUs? "AMSU" : "norvaria";
        String name = AppUtils.getDeviceInfo(context)+";lg="+ DeviceUtils.getLanguage(context);
        MobclickAgent.onEvent(context,event,name);
    }

    public static void logCyclingMoonRegister(Context context, boolean isSuccess) {
        if (Logger2.DEBUG) return;

        // Both branches send the same device-info payload and differ only in the event id: success
        // reports the submit event and failure reports the page event.
        if (isSuccess){
            MobclickAgent.onEvent(context,"CyclingMoonRegisterSubmit",AppUtils.getDeviceInfo(context));
        }else {
            MobclickAgent.onEvent(context,"CyclingMoonRegisterPage",AppUtils.getDeviceInfo(context));
        }
    }

    public static void logHeadphoneOta(Context context,String message) {
        if (Logger2.DEBUG) return;

        // The message is joined to the device info with no separator, as in the other
        // single-message methods below.
        MobclickAgent.onEvent(context,"bh51mnso_headphone_ota",AppUtils.getDeviceInfo(context) + message);
    }

    public static void logMergeFbAccount(Context context,String message) {
        if (Logger2.DEBUG) return;

        MobclickAgent.onEvent(context, "mergeFBAccount", AppUtils.getDeviceInfo(context) + message);
    }

    public static void logOta(Context context, String message) {
        if (Logger2.DEBUG) return;

        MobclickAgent.onEvent(context,"bh51mnso_ota",AppUtils.getDeviceInfo(context) + message);
    }

    public static void logPublishFail(Context context, String error) {
        if (Logger2.DEBUG) return;

        MobclickAgent.onEvent(context, "PublishFail", AppUtils.getDeviceInfo(context) + error);
    }

    public static void logCommunityEvent(Context context) {
        if (Logger2.DEBUG) return;

        MobclickAgent.onEvent(context,"CommunityEvent",AppUtils.getDeviceInfo(context) + ";lang="+ DeviceUtils.getLanguage(context));
    }

    public static void logDeviceConnect(Context context, int type, String message) {
        if (Logger2.DEBUG) {
            return;
        }
        // The type picks the event id: 1 helmet, 2 ConnectRock, 3 heart rate, 4 cadence. Any other
        // value leaves eventId null, and nothing is sent.
        String eventId = null;
        switch (type) {
            case 1:
                eventId = "ConnectHelmet";
                // Only the helmet case adds '=spp=' and the BleManager SPP status. It sends to
                // both MobclickAgent and AnalyticsLogger, then returns before the shared send
                // below, so the event is not reported twice.
                String helmetMsg = AppUtils.getDeviceInfo(context) + message + "=spp=" + BleManager.getInstance().getSppStatus();
                MobclickAgent.onEvent(context, eventId, helmetMsg);
                AnalyticsLogger.logConnectHelmet(helmetMsg);
                return;
            case 2:
                eventId = "ConnectRock";
                break;
            case 3:
                eventId = "ConnectHeartrate";
                break;
            case 4:
                eventId = "ConnectCadence";
                break;
        }

        if (eventId != null){
            MobclickAgent.onEvent(context,eventId,AppUtils.getDeviceInfo(context) + message);
        }
    }

    public static void logEnterChatRoom(Context context, String message) {
        if (Logger2.DEBUG) {
            return;
        }

        // The device info is computed once for each sink, and both sinks receive the same string.
        AnalyticsLogger.logEnterChatRoom(AppUtils.getDeviceInfo(context) + message);
        MobclickAgent.onEvent(context,"EnterChatRoom",AppUtils.getDeviceInfo(context) + message);
    }

    public static void logInitFail(Context context, String message) {
        if (Logger2.DEBUG) {
            return;
        }

        MobclickAgent.onEvent(context, "init_fail", AppUtils.getDeviceInfo(context) + message);
    }

    public static void logLoginFail(Context context, String message, String exception) {
        if (Logger2.DEBUG) return;

        // Exception text of 200 or more characters is cut to its first 100, and shorter text
        // passes unchanged. For example, 250 characters become 100, while 150 stay 150.
        if (exception.length() >= 200) {
            exception = exception.substring(0, 100);
        }

        // The message reaches only AnalyticsLogger. MobclickAgent gets only the exception text,
        // without device info.
        AnalyticsLogger.logLoginFail(message, exception);
        MobclickAgent.onEvent(context,"androidLoginFail",exception);
    }

    public static void logLogout() {
        if (Logger2.DEBUG) return;
        AnalyticsLogger.logLogout();
    }

    public static void logNimLoginFail(Context context, String message) {
        if (Logger2.DEBUG) {
            return;
        }

        // The payload takes the form 'id=<userId>;device=<info>;lg=<language>;<message>', with the
        // user id read from the UserProfile singleton.
        String userId = UserProfile.getInstance().getUserId();
        StringBuilder builder = new StringBuilder();
        builder.append("id="+ userId);
        builder.append(";");
        builder.append("device="+ AppUtils.getDeviceInfo(context));
        builder.append(";");
        builder.append("lg="+ DeviceUtils.getLanguage(context));
        builder.append(";");
        builder.append(message);
        MobclickAgent.onEvent(context,"NimLoginFailEvent",builder.toString());
    }

    public static void trackEvent() {
        if (Logger2.DEBUG) {
            return;
        }
        AnalyticsLogger.trackEvent();
    }

    public static void logStartRiding(Context context, String message) {
        if (Logger2.DEBUG) {
            return;
        }

        // Reassigning message lets both sinks receive the same prefixed string, built once.
        message = AppUtils.getDeviceInfo(context) + message;
        AnalyticsLogger.logStartRiding(message);
        MobclickAgent.onEvent(context,"StartRiding",message);
    }

    public static void uploadErrorMsg(final ErrorData errorData) {
        if (Logger2.DEBUG) {
            Log.i("uploadErrorMsg", errorData.toString());
        } else {
            // Each ErrorData field is passed to ApiClient in the order the upload call declares
            // them, with a callback that handles only failure.
            ApiClient.getInstance().uploadErrorMsg(errorData.err_code,
                    errorData.err_desc,
                    errorData.app_data_sample,
                    errorData.api_addr,
                    errorData.api_params,
                    errorData.api_return,
                    errorData.err_time,
                    errorData.version,
                    errorData.lang,
                    new ApiCallback() {
                        @Override
                        public void handleFailure(Exception exception, int code) {
                            // Only records whose isCache flag is false are inserted. The insert
                            // and the upload request run on the IO executor, in that order, so the
                            // scheduler's database read can see the new record.
                            // uploadPendingErrors returns at once if an upload round is already
                            // running.
                            if (!errorData.isCache) {
                                AppExecutors.getInstance().getIoExecutor().execute(() -> {
                                        RidingDatabaseManager.getInstance().insertError(errorData);
                                        ErrorUploadScheduler.getInstance().uploadPendingErrors();
                                });
                            }
                        }

                        @Override
                        public void handleSuccess(String response, JSONObject json, int code) {
                        }
                    }
            );
        }
    }

    /** Same as logInitFail. */
    public static void trackInitFail(Context context, String message) {
        logInitFail(context, message);
    }

    /** Same as logEnterChatRoom. */
    public static void trackChatRoomEnter(Context context, String message) {
        logEnterChatRoom(context, message);
    }

    /** A finished device firmware upgrade, as logOta. */
    public static void reportEvent(Context context, String message) {
        logOta(context, message);
    }

    /** Same as uploadErrorMsg. */
    public static void reportError(ErrorData errorData) {
        uploadErrorMsg(errorData);
    }

    /** A setting sent to a device from its screen (such as a scooter's mode); applied tells whether it was. */
    public static void trackDeviceEvent(Context context, boolean applied) {
        if (Logger2.DEBUG) return;

        // The boolean is appended as ';applied=true' or ';applied=false' after the device info.
        MobclickAgent.onEvent(context, "DeviceEvent", AppUtils.getDeviceInfo(context) + ";applied=" + applied);
    }
}
