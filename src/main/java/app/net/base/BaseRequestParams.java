package app.net.base;

import android.content.pm.PackageManager;

import com.melvivan.application.ElnetroApp;

import app.config.ServerConfig;
import app.config.AppFlags;
import app.net.sign.SignedParams;
import app.util3.AppUtils;
import app.util3.DeviceUtils;

public abstract class BaseRequestParams {
    protected String token;
    protected String deviceId;
    protected String language;
    protected String appVersion = String.valueOf(ServerConfig.defaultEnv);
    protected String platform = "android";
    //渠道号
    protected String appChannel = AppFlags.partnerBuild?"partner_riding":"vendor_riding";
    protected String packageName;

    /**
     * If either lookup throws, the trace is printed and construction still succeeds, leaving unset
     * fields null.
     */
    protected BaseRequestParams() {
        try {
            // Every request sends appVersion, packageName and deviceId as its "device", "version"
            // and "lang" fields, so they hold the client code, the app's version and its language.
            deviceId = DeviceUtils.getLanguage(ElnetroApp.sAppContext);
            packageName = AppUtils.getVersionName(ElnetroApp.sAppContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * These setters return the base type, so chained calls lose the subclass type.
     */
    public BaseRequestParams setToken(String token) {
        this.token = token;
        return this;
    }

    public BaseRequestParams setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    protected SignedParams createRequest(){
        return new SignedParams();
    }
}
