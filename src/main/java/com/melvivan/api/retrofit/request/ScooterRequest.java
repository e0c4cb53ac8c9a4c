/*
 * Binds, unbinds and queries scooters through ScooterApi. All five calls re-sign before sending
 * and share one createSign: it signs the common fields and passes token, device name and serial to
 * checkParams. So a device name set for bind still reaches the sign builder on later calls from
 * the same instance.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.DeviceAccountInfo;
import com.melvivan.api.retrofit.model.ScooterAuthInfo;
import com.melvivan.api.retrofit.services.ScooterApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class ScooterRequest extends CommRequest{

    private String deviceName;
    private String deviceSn;
    private final ScooterApi mScooterApi;

    public ScooterRequest(ScooterApi api) {
        this.mScooterApi=api;
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device",device);
        tools.addParam("version",version);
        tools.addParam("lang",lang);
        // token goes through checkParams here, while device, version and lang use addParam.
        checkParams(tools,"token",token);
        checkParams(tools,"device_name",deviceName);
        checkParams(tools,"device_sn",deviceSn);
        sign=tools.buildSign();
    }

    public ScooterRequest withDeviceName(String deviceName) {
        this.deviceName=deviceName;
        return this;
    }

    public ScooterRequest withSn(String sn) {
        this.deviceSn=sn;
        return this;
    }

    /**
     * 绑定
     */
    public Observable<HttpResp> bind(){
        createSign();
        // Only bind sends deviceName; unbind, report and the account lookup send deviceSn, and the
        // auth list sends neither.
        return mScooterApi.bind(deviceName,deviceSn, device, version,sign,token,lang);
    }

    /**
     * 解绑
     */
    public Observable<HttpResp> unbind(){
        createSign();
        return mScooterApi.unbind(deviceSn,device, version,sign,token,lang);
    }

    /**
     * 获取设备授权列表
     */
    public Observable<HttpResp<List<ScooterAuthInfo>>> getScooterAuthList(){
        // Sends neither serial nor name, yet createSign still receives whichever of them were set.
        createSign();
        return mScooterApi.getAuthList(device, version,sign,token,lang);
    }

    /**
     * 非踢解绑
     */
    public Observable<HttpResp> report() {
        createSign();
        return mScooterApi.report(deviceSn, device, version,sign,token,lang);
    }

    /**
     * 根据设备sn查询其绑定账号信息
     */
    public Observable<HttpResp<DeviceAccountInfo>> getAccountByDeviceSn() {
        createSign();
        return mScooterApi.getAccountByDeviceSn(deviceSn, device, version,sign,token,lang);
    }
}
