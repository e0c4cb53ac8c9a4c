/*
 * Uploads a log file to an OSS bucket using short-lived STS credentials and reports the remote
 * path. uploadLogAsync fetches a token on an io thread. uploadAndGetPath then initialises the OSS
 * client with that token and uploads the file synchronously. The path, or an empty string on any
 * failure, is written to both uploadResult and resultFlow. The OssUpload instance is created on
 * first use and reused after that.
 */
package com.melvivan.module.me.viewmodel

import android.annotation.SuppressLint
import android.util.Log

import androidx.lifecycle.MutableLiveData

import app.community.request.StsRequest
import app.user.UserProfile
import app.config.ServerConfig
import io.reactivex.schedulers.Schedulers

import com.alibaba.oss.OssModel
import com.alibaba.oss.OssUpload
import com.alibaba.oss.StsAuth
import com.alibaba.oss.utils.OssUtil
import com.melvivan.api.retrofit.CommHttp
import com.melvivan.api.retrofit.api.OtherHandleApi
import com.melvivan.model.HttpResp
import com.melvivan.module.base.BaseViewModel
import com.melvivan.module.community.data.StsModel

import io.reactivex.Observable

import kotlinx.coroutines.flow.MutableStateFlow

import java.io.File

class UploadLogViewModel : BaseViewModel() {

    private var ossUpload: OssUpload? = null
    private val tag = "UploadLogViewModel"
    private val uploadResult = MutableLiveData<String>()
    /**
     * Carries the same result as the LiveData. It starts as an empty string, which is also the
     * value written on failure.
     */
    val resultFlow = MutableStateFlow("")

    @SuppressLint("CheckResult")
    fun uploadLogAsync(logFile: File?, type: Boolean): MutableLiveData<String> {
        // The token fetch and the blocking upload in the success branch both run on the io
        // scheduler. Every call returns the same uploadResult instance, so repeated uploads post
        // into one stream.
        fetchStsToken()
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                if (response.code == 0) {
                    val model = response.data
                    // If data is null, the !! throws inside onNext. The RxJava lambda observer
                    // passes that to the error handler below, which posts an empty path.
                    val filePath = uploadAndGetPath(logFile, model!!, type)
                    uploadResult.postValue(filePath)
                    resultFlow.value = filePath
                } else {
                    uploadResult.postValue("")
                    resultFlow.value = ""
                }
            }, {
                it.printStackTrace()
                uploadResult.postValue("")
                resultFlow.value = ""
            })
        return uploadResult
    }

    private fun fetchStsToken(): Observable<HttpResp<StsModel>> {
        ensureOssUpload()
        // The client is reset before every token fetch. ensureOssUpload has just made sure
        // ossUpload is set, so the !! holds.
        ossUpload!!.restOssClient()
        val request = OtherHandleApi(CommHttp.getHttpHostV5())
            .getStsTokenRequest()
            .setToken(UserProfile.getInstance().netToken) as StsRequest
        return request.fetchNewStsToken()
    }

    private fun ensureOssUpload() {
        if (ossUpload == null) {
            // The bucket is fixed on first use. A later change to ServerConfig.debugMode is not
            // picked up.
            ossUpload = if (ServerConfig.debugMode) {
                OssUpload("api-resources-test-elnetro")
            } else {
                OssUpload("api-resources-elnetro")
            }
        }
    }

    private fun uploadAndGetPath(
        logFile: File?,
        stsModel: StsModel, type: Boolean
    ): String {
        // The credentials are stored and handed to the client before the null check, so they are
        // refreshed even when there is no file to send.
        StsAuth.getInstance().setStsModel(stsModel)
        ossUpload?.initOssClient(stsModel)
        if (logFile == null) return ""
        val ossModel = OssModel()
        ossModel.srcFilePath = logFile.path
        // When type is true, the file goes to the OTA log location under a generated name. When
        // false, it goes under the general log segment and keeps its local file name.
        ossModel.uploadFilePath = if (type) {
            OssUtil.getOtaLogPathSegment() + OssUtil.getOtaLogFileName()
        } else {
            OssUtil.getLogPathSegment() + OssUtil.getFileName(logFile.path)
        }
        // syncPutObject blocks the io thread. Code 0 returns the remote path. Codes -1 (server
        // error) and -2 (network error), and any other code, all return an empty string.
        return when (ossUpload!!.syncPutObject(ossModel.uploadFilePath, ossModel.srcFilePath)) {
            0 -> {
                Log.d(tag, "上传oos,成功   ossModel:$ossModel")
                ossModel.uploadFilePath
            }
            -1 -> {
                Log.d(tag, "上传oos,服务器异常  ossModel:$ossModel")
                ""
            }
            -2 -> {
                Log.d(tag, "上传oos,网络异常   ossModel:$ossModel")
                ""
            }
            else -> {
                ""
            }
        }
    }
}
