/*
 * Fetches device details for a serial number from the V5 server and publishes the result through
 * the deviceInfo LiveData. postValue is used for every result, so the network callback can deliver
 * from any thread.
 */
package com.melvivan.module.camera.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvivan.model.DeviceInfo;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;
import com.melvivan.net.http.request.PostRequest;

import app.config.ServerConfig;

import app.util3.JsonUtils;
import app.util3.LogUtils;

public class QRCodeViewModel extends ViewModel {
    /**
     * Holds the parsed DeviceInfo, a placeholder named "unKnow", or null; observers cannot tell a
     * network error from an unusable response.
     */
    public MutableLiveData<DeviceInfo> deviceInfo = new MutableLiveData<>();

    /**
     * Sends sn as a POST parameter. A valid JSON body with a non-null data object yields that
     * object mapped to DeviceInfo. A null data object with a non-zero code yields the placeholder.
     * Every other case yields null, including invalid JSON, a missing data key, code 0 or a
     * missing code.
     */
    public void fetchDeviceInfo(final String sn){
        PostRequest postRequest = EasyHttp.post(ServerConfig.getV5Base() + "common/QrcodeLink/getDeviceInfo").params("sn",sn);
        postRequest
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.i( " getMacAddressBySnCode onSuccess===" + result);
                        if(JsonUtils.isValidJson(result)){
                            JSONObject root = JSON.parseObject(result);
                            if(root.containsKey("data")){
                                com.alibaba.fastjson.JSON data = root.getJSONObject("data");
                                if(data != null){
                                    DeviceInfo deviceInfoObj = JsonUtils.fromJson(data.toString(),DeviceInfo.class);
                                    deviceInfo.postValue(deviceInfoObj);
                                    return;
                                }else if(root.containsKey("code") && root.getInteger("code").intValue() != 0){
                                    DeviceInfo unknownDevice = new DeviceInfo();
                                    unknownDevice.setDevice_name("unKnow");
                                    deviceInfo.postValue(unknownDevice);
                                    return;
                                }
                            }
                        }
                        deviceInfo.postValue(null);
                    }

                    @Override
                    public void onError(ApiException e) {
                        LogUtils.e("getMacAddressBySnCode onError===" + e.toString());
                        deviceInfo.postValue(null);
                    }
                });
    }
}
