package com.melvivan.api.retrofit.newapi.services

import com.melvivan.api.retrofit.model.ActivationCodeInfo
import com.melvivan.api.retrofit.model.PikaSpeedLimit
import com.melvivan.model.HttpResp
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PikaServiceApi {
    @FormUrlEncoded
    @POST("Scooter/speed_limit")
    fun getCountrySpeedList(
        @Field("last_time") lastTime:Int,
    ):Call<HttpResp<PikaSpeedLimit>>

    /**
     * 获取OTA升级激活码信息
     * @param activationCode 激活码
     */
    @FormUrlEncoded
    @POST("Ota/getActivationCodeInfo")
    fun getActivationCodeInfo(@Field("activation_code") activationCode: String): Call<HttpResp<ActivationCodeInfo>>

    /**
     * 提交激活码信息
     * @param deviceId 设备id
     * @param activationCode 激活码
     * @param mac Mac地址
     * @param upgradeResult 升级结果
     */
    @FormUrlEncoded
    @POST("Ota/activated")
    fun reportActivationCodeActivated(
        @Field("device_id") deviceId: String,
        @Field("activation_code") activationCode: String,
        @Field("mac") mac: String,
        @Field("upgrade_result") upgradeResult: Int
    ): Call<HttpResp<Any>>

    /**
     * 提交升级更新的结果
     * @param deviceId 设备id
     * @param previousSoftVersion 之前的软件版本
     * @param softVersion 软件版本
     * @param hardwareVersion 硬件版本
     * @param mac MAC地址
     * @param versionId 版本id
     * @param result 成功or失败
     * @param resultErrCode 错误码
     * @param logFile log日志
     * */
    @FormUrlEncoded
    @POST("Ota/reportUpgradeRes")
    fun reportOTAResult(
        @Field("device_id") deviceId: String,
        @Field("previousSoftVersion") previousSoftVersion: String,
        @Field("softVersion") softVersion: String,
        @Field("hardwareVersion") hardwareVersion: String,
        @Field("mac") mac: String,
        @Field("version_id") versionId: String,
        @Field("result") result: String,
        @Field("result_err_code") resultErrCode: String,
        @Field("log_file") logFile: String
    ): Call<HttpResp<Any>>

}
