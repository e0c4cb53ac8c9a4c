/*
 * Records OTA upgrade log lines to timestamped files in the app cache directory, and on request
 * zips them, uploads the archive and reports the OTA result to a server. Each file operation is
 * queued as a suspend lambda on an unlimited channel and run one at a time by a single IO
 * coroutine, so writer and logFile are only touched from that loop. The uploading flag, guarded by
 * lock and condition, holds the loop before its next task while it is set. Old .log and .zip files
 * are trimmed whenever the writer is closed.
 */
package com.melvivan.module.device.pikalite.manager

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.melvivan.api.retrofit.newapi.CommRetrofitClient
import com.melvivan.application.ElnetroApp
import com.melvivan.model.HttpResp
import com.melvivan.module.device.pika.utils.PikaUtils
import com.melvivan.module.me.viewmodel.UploadLogViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.withLock

/**
 * PIKA2 OTA 升级记录管理器
 */
class PikaOtaLogManager {
    @SuppressLint("ConstantLocale")
    private val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    /**
     * Unlimited capacity means trySend never fails for being full; it fails only after the channel
     * is closed by release, and such tasks are dropped silently.
     */
    private val logChannel = Channel<suspend () -> Unit>(Channel.UNLIMITED)
    private var writer: BufferedWriter? = null
    private val logDirPath: String = ElnetroApp.appContext.cacheDir.absolutePath + "/pika2Log/" //日志文件存储路径
    private val logDir = File(logDirPath)
    private var logFile: File? = null
    private val lock = ReentrantLock()
    private val condition = lock.newCondition()
    private var uploading: Boolean = false
    private var softwareVersion : String = ""
    private var mac : String = ""
    private var remark : String? = ""
    private val maxLogFiles= 6 //最多保存6个日志文件
    private val scope = CoroutineScope(Dispatchers.IO)
    init {
        //启动协程，单线程顺序执行
         scope.launch {
            // Tasks run strictly in send order; the loop ends once the channel is closed and
            // drained.
            for (task in logChannel) {
                lock.withLock {
                    // The while re-checks the flag after each wakeup; waiting happens before a
                    // task starts, never in the middle of one.
                    while (uploading) {
                        condition.await() // 原子释放锁并等待
                    }
                }
                try {
                    task.invoke() // 处理请求
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object{
        private  var instance : PikaOtaLogManager? = null
        /**
         * Creates the manager lazily under a class-level lock; after release clears instance, the
         * next call builds a new manager with its own channel and coroutine.
         */
        fun getInstance():PikaOtaLogManager{
            if(instance == null){
                synchronized(PikaOtaLogManager::class){
                    if(instance == null){
                        instance = PikaOtaLogManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 记录日志
     */
    fun recordLog(log:String){
        // The file is opened lazily on the first line after start or after any closeWriterAndTrim,
        // so each upload cycle begins a new log file.
        logChannel.trySend {
          if(logFile == null){
              openNewLogFile()
          }
          appendLogLine(log)
        }
    }

    /**
     * 释放资源
     */
    fun release(){
        // Later getInstance calls get a fresh manager while this one still drains its queued
        // tasks.
        instance = null
        logChannel.trySend {
            closeWriterAndTrim()
            // Closing from inside the task lets tasks sent earlier run first; elements already
            // sent before close are still delivered, then the for loop ends.
            logChannel.close()
        }
    }

    /**
     *上传日志
     */
    fun uploadLogs(softwareVersion : String, mac : String, remark : String?, success : Boolean){
        // Kept in fields because the report reads them later, when the upload result arrives.
        this.softwareVersion = softwareVersion
        this.mac = mac
        this.remark = remark
        logChannel.trySend {
            val timestamp = timestampFormat.format(System.currentTimeMillis())
            // Flushing first makes the current log complete in the archive; trimming runs before
            // the listing.
            closeWriterAndTrim()
            val files = logDir.listFiles { _, name -> name.endsWith(".log")}
            if (!files.isNullOrEmpty()) {
                //压缩文件
                val zipFile = File(logDirPath,"${timestamp}_log.zip")
                ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
                    files.forEach { file ->
                        FileInputStream(file).use { fis ->
                            try {
                                zos.putNextEntry(ZipEntry(file.name))
                                fis.copyTo(zos)
                                zos.closeEntry()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                // Logs are deleted once zipped, even when copying one entry failed.
                files.forEach { file ->
                    file.delete()
                }
                uploadFeedbackInfo(success,zipFile)
            }
        }
    }

    /**上传信息*/
    private suspend fun uploadFeedbackInfo(success: Boolean, log : File){
        val viewModel = UploadLogViewModel()
        viewModel.uploadLogAsync(log,true)
        // The task is still suspended below, so the loop cannot take its next task until the
        // result is handled.
        setUploading()
        // first suspends until the predicate returns true: an empty url returns false and keeps
        // waiting for another value, a non-empty url sends the report and ends the wait.
        viewModel.resultFlow.first { url ->
            if (TextUtils.isEmpty(url)) {  //日志上传失败
                clearUploadingFlag()
                return@first false
            }
            try {
                val softVersion = PikaUtils.getSoftwareVersion()
                val hardVersion = PikaUtils.getHardwareVersion()
                postOtaResult(
                    success,
                    0,
                    "PikaBoost2",
                    softVersion,
                    softwareVersion,
                    hardVersion,
                    mac = mac,
                    remark,
                    url
                )
                clearUploadingFlag()
            } catch (ex :Exception) {
                ex.printStackTrace()
                clearUploadingFlag()
            }
            true
        }
    }

    /**
     * Values go as strings: success "1" or "0", error code "0" on success, a null mac becomes
     * empty and a null remark becomes "0". The call is enqueued, so both callbacks only log.
     */
    private fun postOtaResult(success : Boolean, errorCode : Int, model : String, softVersion: String, softwareVersion: String, hardVersion: String, mac: String?, remark: String?, appLog: String?) {
        CommRetrofitClient.getPikaApi().reportOTAResult(model,
            softVersion,
            softwareVersion,
            hardVersion,
            mac ?: "",
            remark ?: "0",
            (if (success) 1 else 0).toString() + "",
            (if (success) 0 else errorCode).toString() + "",
            appLog ?: "").enqueue(object :retrofit2.Callback<HttpResp<Any>> {
            override fun onFailure(call: Call<HttpResp<Any>>, t: Throwable) {
                Log.e("uploadFeedbackInfo", "onFailure")
            }

            override fun onResponse(
                call: Call<HttpResp<Any>>,
                response: Response<HttpResp<Any>>
            ) {
                Log.e("uploadFeedbackInfo", "onResponse")
            }
        })
    }


    //清除上传标志
    private fun clearUploadingFlag(){
        lock.withLock {
            uploading = false
            // Wakes the worker loop blocked in condition.await.
            condition.signalAll() // 唤醒等待线程
        }
    }

    private fun setUploading(){
        lock.withLock {
            uploading = true
        }
    }

    //写入日志
    private fun appendLogLine(message: String){
        val timestamp = timestampFormat.format(System.currentTimeMillis())
        // If writer is null the line is silently dropped.
        writer?.write("$timestamp    $message")
        writer?.newLine()
    }

    //创建新的日志文件
    private fun openNewLogFile(){
        if (!logDir.exists()) logDir.mkdir()
        val timestampNow = timestampFormat.format(System.currentTimeMillis())
        val logFile = File(logDirPath, "${timestampNow}_ota.log")
        logFile.createNewFile()
        this.logFile = logFile
        // FileOutputStream without append truncates, so reopening an existing name starts empty.
        writer = BufferedWriter(OutputStreamWriter(FileOutputStream(logFile)))
    }

    private fun trimOldLogs() {
        // 获取所有日志文件
        val logFiles = logDir.listFiles { _, name -> name.endsWith(".log") || name.endsWith(".zip") }
        // Keeps the newest maxLogFiles by lastModified: with 8 files, 8 - 6 = 2 oldest are
        // deleted; with 5, nothing is.
        if (logFiles != null && logFiles.size - maxLogFiles >= 0) {
            val deleteFileList = logFiles.sortedBy { it.lastModified() }.take(logFiles.size - maxLogFiles)
            deleteFileList.forEach { file ->
                file.delete()
            }
        }
    }

    private fun closeWriterAndTrim() {
        writer?.flush()
        writer?.close()
        writer = null
        // Resetting logFile makes the next recordLog open a new file.
        logFile = null
        trimOldLogs()
    }


}
